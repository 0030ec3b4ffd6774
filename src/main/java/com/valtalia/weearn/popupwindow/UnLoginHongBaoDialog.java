/*
 * MessageDialog with a fixed two-line message and a right button that only closes it.
 */
package com.valtalia.weearn.popupwindow;

import android.content.Context;

public class UnLoginHongBaoDialog extends MessageDialog {

    public UnLoginHongBaoDialog(Context context) {
        super(context);
        setMessage("新人红包\n登录即可领取");
        setRight("我知道了", null);
    }
}
