/*
 * MessageDialog with a fixed warning message and a right button that only closes it.
 */
package com.valtalia.weearn.popupwindow;

import android.content.Context;

public class WarningDialog extends MessageDialog {

    public WarningDialog(Context context) {
        super(context);
        setMessage("系统检测到您的账号存在异常操作，请规范使用，否则将被限制提现");
        setRight("我知道了", null);
    }
}
