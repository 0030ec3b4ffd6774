/*
 * MessageDialog whose right button opens MissionActivity with the constructor's Context and then
 * closes. The context is final so the listener can capture it.
 */
package com.valtalia.weearn.popupwindow;

import android.content.Context;
import android.view.View;

import com.valtalia.weearn.activity.MissionActivity;

public class MissionHongBaoDialog extends MessageDialog {

    public MissionHongBaoDialog(final Context context) {
        super(context);
        setMessage("每日任务礼包\n完成任务即可领取金币");
        setRight("去领取", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MissionActivity.open(context);
            }
        });
    }
}
