/*
 * Shows one of two contact panels, chosen by an intent extra, under the installed version name,
 * and lets its buttons copy fixed contact strings to the clipboard. Callers use open or
 * openForComeOn, which differ only in the INTENT_MODE value they put in the intent.
 */
package com.valtalia.weearn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valtalia.weearn.R;
import com.valtalia.weearn.app.BaseActivity;
import com.valtalia.weearn.utils.CommonUtils;

public class AboutUsActivity extends BaseActivity {

    public final static String INTENT_MODE = "INTENT_MODE";
    public final static int MODE_SERVICE = 0;
    public final static int MODE_COMEON = 1;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.ll_comeon)
    LinearLayout llComeon;
    @BindView(R.id.ll_service)
    LinearLayout llService;
    private int mMode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        ButterKnife.bind(this);
        // A missing extra falls back to MODE_SERVICE. A value other than 0 or 1 matches neither
        // case below, so no title is set and neither panel is made visible.
        mMode = getIntent().getIntExtra(INTENT_MODE,MODE_SERVICE);
        tvVersion.setText("当前版本号："+ CommonUtils.getVersionName(mContext));
        switch (mMode){
            case MODE_SERVICE:
                setTitlebar("联系我们",true);
                llService.setVisibility(View.VISIBLE);
                break;
            case MODE_COMEON:
                setTitlebar("商务合作",true);
                llComeon.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * Each button copies its own fixed string through CommonUtils.copyToClipboard, and nothing
     * else on the screen changes.
     */
    @OnClick({R.id.btn_comeon, R.id.btn_copy_wechat, R.id.btn_copy_qq})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_comeon:
                CommonUtils.copyToClipboard(mContext, "13800000000");
                break;
            case R.id.btn_copy_wechat:
                CommonUtils.copyToClipboard(mContext, "example_wechat");
                break;
            case R.id.btn_copy_qq:
                CommonUtils.copyToClipboard(mContext, "100000000");
                break;
        }
    }

    /**
     * Opens the contact panel. openForComeOn below is the same except that it passes MODE_COMEON.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context,AboutUsActivity.class);
        intent.putExtra(INTENT_MODE, MODE_SERVICE);
        context.startActivity(intent);
    }

    public static void openForComeOn(Context context) {
        Intent intent = new Intent(context,AboutUsActivity.class);
        intent.putExtra(INTENT_MODE, MODE_COMEON);
        context.startActivity(intent);
    }

}
