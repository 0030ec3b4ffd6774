/*
 * MessageDialog with a fixed two-line message and a right button that only closes it.
 */
package com.valtalia.weearn.popupwindow;

import android.content.Context;

public class GetOneDialog extends MessageDialog {

    public GetOneDialog(Context context) {
        super(context);
        setMessage("一元提现机会已用完\n请选择其他金额提现");
        setRight("我知道了", null);
    }
}
