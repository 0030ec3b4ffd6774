/*
 * Builds, without showing it, a MessageDialog announcing a rank and a money award, with a right
 * button that only closes it.
 */
package com.valtalia.weearn.utils;

import android.app.Dialog;
import android.content.Context;

import com.valtalia.weearn.popupwindow.MessageDialog;

public class KumaDialogFactory {

    public static Dialog buildActivityResultDialog(Context context, int rank, String money) {
        return new MessageDialog(context)
                .setMessage("恭喜您在活动中获得第" + rank + "名\n奖励" + money + "元")
                .setRight("我知道了", null);
    }
}
