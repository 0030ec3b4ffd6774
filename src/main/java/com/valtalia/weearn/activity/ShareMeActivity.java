/*
 * Shows one user's share card. openForMission packs a UserInfo into the launching Intent, and
 * onCreate reads it back. onCreate then writes the avatar, name, coin total, QR code and share URL
 * into the layout's text views. The card is filled once from the extra and is never reloaded.
 */
package com.valtalia.weearn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.valtalia.weearn.R;
import com.valtalia.weearn.app.BaseActivity;
import com.valtalia.weearn.entity.UserInfo;

/**
 * The income poster to share: the user's avatar, coins, name, QR code and share URL.
 */
public class ShareMeActivity extends BaseActivity {

    public static final String INTENT_USERINFO = "INTENT_USERINFO";

    /**
     * Any Context works, but the UserInfo must be non-null, because onCreate uses the extra
     * without a check.
     */
    public static void openForMission(Context context, UserInfo userInfo) {
        Intent intent = new Intent(context, ShareMeActivity.class);
        intent.putExtra(INTENT_USERINFO, userInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shareme);
        // Must come after setContentView, which supplies the title bar views that setTitlebar
        // looks up.
        setTitlebar("晒晒收入", true);
        UserInfo ui = (UserInfo) getIntent().getSerializableExtra(INTENT_USERINFO);
        ((TextView) findViewById(R.id.tv_avatar)).setText(ui.getAvatar());
        ((TextView) findViewById(R.id.tv_name)).setText(ui.getName());
        ((TextView) findViewById(R.id.tv_coin)).setText("我已赚取" + ui.getCoin() + "金币");
        ((TextView) findViewById(R.id.tv_qrcode)).setText(ui.getQrcode());
        ((TextView) findViewById(R.id.tv_url)).setText(ui.getWechatUrl());
    }
}
