/*
 * MessageDialog with the coin count in its message. It has no button until
 * setOnClickGetMoneyListener adds the right one, which runs the listener and then closes.
 */
package com.valtalia.weearn.popupwindow;

import android.content.Context;
import android.view.View;

public class NewHongBaoDialog extends MessageDialog {

    public NewHongBaoDialog(Context context, long coin) {
        super(context);
        setMessage("恭喜获得幸运红包\n" + coin + "金币");
    }

    public void setOnClickGetMoneyListener(View.OnClickListener listener) {
        setRight("去提现", listener);
    }
}
