/*
 * MessageDialog with the coin count in its message and a right button that only closes it.
 */
package com.valtalia.weearn.popupwindow;

import android.content.Context;

public class CoinDialog extends MessageDialog {

    public CoinDialog(Context context, long coin) {
        super(context);
        setMessage("签到成功\n+" + coin + "金币");
        setRight("好的", null);
    }
}
