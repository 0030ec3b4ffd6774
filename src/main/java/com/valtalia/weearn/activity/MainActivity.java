/*
 * Hosts the app's five bottom-tab pages and decides which startup dialogs appear. onCreate reads a
 * mode and a show-dialog flag from the intent and builds the pager and tab strip. For a logged-in
 * user with dialogs enabled, it then fetches a pending message; the result either opens a message
 * dialog or falls through to the mission dialog, which is gated by a stored date. Later intents
 * and tagged EventBus posts switch tabs and forward codes to fragments, while page changes swap
 * the look of the first two tabs and the status bar font. The static open methods build the
 * intents that carry the mode and flag.
 */
package com.valtalia.weearn.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.barlibrary.ImmersionBar;
import com.valtalia.weearn.R;
import com.valtalia.weearn.adapter.BottomPagerAdapter;
import com.valtalia.weearn.adapter.BottomTabProvider;
import com.valtalia.weearn.app.EventActivity;
import com.valtalia.weearn.bean.message.MessageUserMessage;
import com.valtalia.weearn.bean.message.MsgActivity;
import com.valtalia.weearn.bean.user.MineIndex;
import com.valtalia.weearn.entity.EventBean;
import com.valtalia.weearn.fragment.HongBaoFragment;
import com.valtalia.weearn.fragment.IndexFragment;
import com.valtalia.weearn.fragment.InviteFragment;
import com.valtalia.weearn.fragment.MineFragment;
import com.valtalia.weearn.fragment.VideoIndexFragment;
import com.valtalia.weearn.http.KumaHttp;
import com.valtalia.weearn.http.observer.ProgressObserver;
import com.valtalia.weearn.http.utils.RxCompos;
import com.valtalia.weearn.popupwindow.MissionHongBaoDialog;
import com.valtalia.weearn.popupwindow.UnLoginHongBaoDialog;
import com.valtalia.weearn.popupwindow.WarningDialog;
import com.valtalia.weearn.utils.AutoUtils;
import com.valtalia.weearn.utils.GsonUtils;
import com.valtalia.weearn.utils.KumaDialogFactory;
import com.valtalia.weearn.utils.KumaLog;
import com.valtalia.weearn.utils.SPUtils;
import com.valtalia.weearn.utils.UserUtils;
import com.valtalia.weearn.view.UnScrollViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MainActivity extends EventActivity {

    /**
     * Values for INTENT_MODE; onNewIntent maps each to a tab and an event code for a fragment, and
     * any other value leaves the pager unchanged.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_DISCIPLE = 1;
    public static final int MODE_HIGH = 2;
    public static final String INTENT_MODE = "INTENT_MODE";
    public static final String INTENT_ISSHOWDIALOG = "INTENT_ISSHOWDIALOG";

    @BindView(R.id.ll_all)
    LinearLayout ll_all;
    @BindView(R.id.vpMain)
    UnScrollViewPager vpMain;
    @BindView(R.id.tl_bottom)
    SmartTabLayout tlBottom;
    /**
     * Last mode read from an intent; it defaults to MODE_NORMAL when the extra is absent.
     */
    private int mMode;
    /**
     * Lets onWindowFocusChanged run showHongBao only on the first focus gain of this instance.
     */
    private boolean mIsFirstOnWindowFocusChanged = true;
    private ImageView iv_message;
    /**
     * Child views of tab 0 and tab 1, looked up in initTabs after the tab strip builds its tabs;
     * onPageSelected toggles the main and refresh layouts inside them.
     */
    private RelativeLayout index_ll_main;
    private LinearLayout index_ll_refresh;
    private RelativeLayout video_ll_main;
    private LinearLayout video_ll_refresh;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Passes whether the device runs API 19 or lower, along with fixed width and height
        // values, to the sizing helper.
        AutoUtils.setSize(this, Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT, 750, 1334);
        // The mode is only stored here; only onNewIntent turns it into a tab choice. isShowDialog
        // must be read before fetchMessage, which does nothing when it is false. Both extras
        // default to normal mode with dialogs on.
        mMode = getIntent().getIntExtra(INTENT_MODE, MODE_NORMAL);
        isShowDialog = getIntent().getBooleanExtra(INTENT_ISSHOWDIALOG, true);
        // Binding has to follow setContentView and precede initTabs, which uses vpMain and
        // tlBottom.
        ButterKnife.bind(this);
        initTabs();
        fetchMessage();
        initPermission();
        // Turns off the analytics library's automatic per-activity duration tracking.
        MobclickAgent.openActivityDurationTrack(false);
    }

    /**
     * 启动权限
     */
    private void initPermission() {
        // Requests both storage permissions; the result is ignored, so the activity continues the
        // same way whether they are granted or denied.
        RxPermissions rxPermissions = new RxPermissions(mContext);
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {

                    }
                });
    }

    /**
     * Shows the mission dialog when no date is stored yet, or when the stored one is earlier and
     * falls on a different yyyyMMdd day, then stores the current time. For example, a value saved
     * earlier the same day formats to the same yyyyMMdd string, so nothing shows. Any exception,
     * including a failed parse of the stored JSON, is printed and ends the method before the save
     * line runs.
     */
    private void showMission() {
        try {
            KumaLog.kuma("showMission");
            if (UserUtils.isLogin()) {
                if (isShowDialog) {
                    Date date = new Date();

                    String dateJson = SPUtils.getString("TODAY_DATE", "");
                    if (!TextUtils.isEmpty(dateJson)) {
                        Date oldDate = GsonUtils.fromJson(dateJson, Date.class);

                        // Reached only when a stored date exists; the dialog shows only if both
                        // the time check and the calendar-day check pass.
                        if (date.after(oldDate) && !DateFormat.format("yyyyMMdd", date).equals(DateFormat.format("yyyyMMdd", oldDate))) {
                            new MissionHongBaoDialog(mContext).show();
                        }
                    } else {
                        new MissionHongBaoDialog(mContext).show();
                    }

                    // Written after every check made while logged in with dialogs on, whether or
                    // not a dialog appeared, so the next check compares against this call.
                    SPUtils.saveString("TODAY_DATE", GsonUtils.toJson(new Date()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set from the intent in onCreate before fetchMessage reads it; openRestart and openClearTask
     * pass false to skip the startup dialogs.
     */
    private boolean isShowDialog = true;

    /**
     * Shows the logged-out dialog only while the user is not logged in and the ONCE_LOGIN
     * preference is false or missing; exceptions are printed and swallowed.
     */
    private void showHongBao() {
        try {
            KumaLog.kuma("showHongBao");

            if (!UserUtils.isLogin()) {
                if (!SPUtils.getBoolean("ONCE_LOGIN", false)) {
                    new UnLoginHongBaoDialog(mContext).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only for a logged-in user with dialogs enabled, and it is the sole caller of
     * showMission. A status of 1 means a message exists: type 101001 opens a WarningDialog, type
     * 102001 parses the message JSON as MsgActivity and shows a result dialog with its rank and
     * money, and any other type shows nothing. Any other status falls through to showMission.
     */
    private void fetchMessage() {
        if (UserUtils.isLogin()) {
            if (isShowDialog) {
                KumaHttp.getService().messageUserMessage()
                        .compose(RxCompos.getBELoginCompos())
                        .subscribe(new ProgressObserver<MessageUserMessage>(mContext, false) {
                            @Override
                            public void onNext(MessageUserMessage messageUserMessage) {
                                if (messageUserMessage.getStatus() == 1) {
                                    switch (messageUserMessage.getType()) {
                                        case 101001:
                                            new WarningDialog(MainActivity.this.mContext).show();
                                            break;
                                        case 102001:
                                            MsgActivity msgActivity = GsonUtils.fromJson(messageUserMessage.getMessage(), MsgActivity.class);
                                            KumaDialogFactory.buildActivityResultDialog(MainActivity.this.mContext, msgActivity.getRank(), msgActivity.getMoney()).show();
                                            break;
                                        default:
                                            break;
                                    }
                                } else {//没有消息,礼包弹窗
                                    showMission();
                                }
                            }
                        });
            }
        }
    }

    /**
     * The fragment, title and icon lists are parallel, and their order fixes the tab indices that
     * onPageSelected, onNewIntent, onEvent and the getTabAt calls below rely on. Adding or
     * reordering a tab means updating all of them.
     */
    private void initTabs() {
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new IndexFragment());
        fragmentList.add(new VideoIndexFragment());
        fragmentList.add(new HongBaoFragment());
        fragmentList.add(new InviteFragment());
        fragmentList.add(new MineFragment());

        List<String> titleList = new ArrayList<>();
        titleList.add("首页");
        titleList.add("视频");
        titleList.add("红包");
        titleList.add("收徒");
        titleList.add("我的");

        List<Integer> iconList = new ArrayList<>();
        iconList.add(R.drawable.bottom_index_selector);
        iconList.add(R.drawable.bottom_video_selector);
        iconList.add(R.drawable.bottom_hongbao_selector);
        iconList.add(R.drawable.bottom_disciple_selector);
        iconList.add(R.drawable.bottom_mine_selector);

        BottomPagerAdapter pagerAdapter = new BottomPagerAdapter(mContext, getSupportFragmentManager(), fragmentList, titleList, iconList);

        vpMain.setAdapter(pagerAdapter);
        // A limit of 5 with five pages keeps every fragment alive instead of recreating it when
        // the user moves away.
        vpMain.setOffscreenPageLimit(5);
        vpMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int index) {
                // Index 0 shows the refresh layout on the first tab, and index 1 shows it on the
                // second. Every other index restores both main layouts. Only index 4 switches the
                // status bar to a light font.
                switch (index) {
                    case 0:
                        index_ll_main.setVisibility(View.GONE);
                        index_ll_refresh.setVisibility(View.VISIBLE);
                        video_ll_main.setVisibility(View.VISIBLE);
                        video_ll_refresh.setVisibility(View.GONE);
                        initDarkStatusBar();
                        break;
                    case 1:
                        index_ll_main.setVisibility(View.VISIBLE);
                        index_ll_refresh.setVisibility(View.GONE);
                        video_ll_main.setVisibility(View.GONE);
                        video_ll_refresh.setVisibility(View.VISIBLE);
                        initDarkStatusBar();
                        break;
                    case 2:
                        index_ll_main.setVisibility(View.VISIBLE);
                        index_ll_refresh.setVisibility(View.GONE);
                        video_ll_main.setVisibility(View.VISIBLE);
                        video_ll_refresh.setVisibility(View.GONE);
                        initDarkStatusBar();
                        break;
                    case 3:
                        index_ll_main.setVisibility(View.VISIBLE);
                        index_ll_refresh.setVisibility(View.GONE);
                        video_ll_main.setVisibility(View.VISIBLE);
                        video_ll_refresh.setVisibility(View.GONE);
                        initDarkStatusBar();
                        break;
                    case 4:
                        index_ll_main.setVisibility(View.VISIBLE);
                        index_ll_refresh.setVisibility(View.GONE);
                        video_ll_main.setVisibility(View.VISIBLE);
                        video_ll_refresh.setVisibility(View.GONE);
                        initHoloStatusBar();
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tlBottom.setCustomTabView(new BottomTabProvider(mContext));
        // Attaching the pager creates the tab views through BottomTabProvider, so the getTabAt
        // calls below only work after this call.
        tlBottom.setViewPager(vpMain);

        View mainView = tlBottom.getTabAt(0);
        View videoView = tlBottom.getTabAt(1);
        View mineView = tlBottom.getTabAt(4);
        index_ll_main = mainView.findViewById(R.id.ll_main);
        index_ll_refresh = mainView.findViewById(R.id.ll_refresh);
        video_ll_main = videoView.findViewById(R.id.ll_main);
        video_ll_refresh = videoView.findViewById(R.id.ll_refresh);
        // Matches the case 0 state of onPageSelected, because the pager starts on page 0 and no
        // selection callback fires for that initial page.
        index_ll_main.setVisibility(View.GONE);
        index_ll_refresh.setVisibility(View.VISIBLE);
        // The dot toggled by onEvent code 10, found inside tab 4's view.
        iv_message = mineView.findViewById(R.id.iv_message);
    }

    /**
     * Adds no task flags and sets the dialog flag to false. If the launch reaches an existing
     * instance through onNewIntent, only the mode is applied there.
     */
    public static void openClearTask(Context context, int mode) {
        Intent i = new Intent(context, MainActivity.class);
        i.putExtra(INTENT_MODE, mode);
        i.putExtra(INTENT_ISSHOWDIALOG, false);
        context.startActivity(i);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        KumaLog.kuma("onNewIntent");
        // A missing extra falls back to MODE_NORMAL, which selects tab 0; an unknown value matches
        // no case and changes nothing.
        mMode = intent.getIntExtra(INTENT_MODE, MODE_NORMAL);
        // Each case selects a tab and posts an EventBean with its own code to the default
        // EventBus, tagged with the target fragment's name.
        switch (mMode) {
            case MODE_NORMAL:
                vpMain.setCurrentItem(0);
                EventBus.getDefault().post(new EventBean(9, "MainActivity"), "IndexFragment");
                break;
            case MODE_DISCIPLE:
                vpMain.setCurrentItem(3);
                EventBus.getDefault().post(new EventBean(1, "MainActivity"), "InviteFragment");
                break;
            case MODE_HIGH:
                vpMain.setCurrentItem(0);
                EventBus.getDefault().post(new EventBean(8, "MainActivity"), "IndexFragment");
                break;
        }
    }

    /**
     * Clears the task and starts a fresh instance with no mode extra, so onCreate uses
     * MODE_NORMAL. Dialogs are turned off, so fetchMessage returns without a request.
     */
    public static void openRestart(Context context) {
        Intent i = new Intent(context, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra(INTENT_ISSHOWDIALOG, false);
        context.startActivity(i);
    }

    /**
     * Clears the task like openRestart but passes the mode and turns dialogs on, so the new
     * instance runs the message and mission checks in onCreate.
     */
    public static void openClearTaskShowMission(Context context, int mode) {
        Intent i = new Intent(context, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra(INTENT_MODE, mode);
        i.putExtra(INTENT_ISSHOWDIALOG, true);
        context.startActivity(i);
    }

    private long firstTime; // 声明一个long类型变量：用于存放上一点击“返回键”的时刻

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 判断用户是否点击了“返回键”

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            long secondTime = System.currentTimeMillis(); // 获取当前的时刻
            // 如果当前两次点击“返回键”的时刻相差超过2秒钟
            if ((secondTime - firstTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show(); // 提示用户
                // 将当前时刻记录下来
                firstTime = secondTime;
                return true; // 不再触发后续事件
            } else { // 如果当前两次点击“返回键”的时刻相差不到2秒钟
                // Ends the whole process at once instead of finishing the activity.
                System.exit(0); // 退出系统
            }
        }
        // Other keys, and back-key actions that are not ACTION_DOWN, go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only the first gain of focus counts; later focus changes, such as returning from a
        // dialog, do nothing.
        if (mIsFirstOnWindowFocusChanged && hasFocus) {
            mIsFirstOnWindowFocusChanged = false;
            showHongBao();
        }
    }


    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .fitsSystemWindows(false)
                .init();
    }

    /**
     * Receives posts tagged "MainActivity": code 1 selects tab 3, and code 4 selects tab 0. Code
     * 10 shows the message dot when either message flag equals 1 and hides it otherwise. Other
     * codes are ignored.
     */
    @Subscriber(tag = "MainActivity")
    private void onEvent(EventBean eb) {
        switch (eb.getCode()) {
            case 1:
                vpMain.setCurrentItem(3);
                break;
            case 4:
                vpMain.setCurrentItem(0);
                break;
            case 10:
                // Senders of code 10 must put a MineIndex in the body; the unchecked cast throws a
                // ClassCastException for any other type.
                MineIndex mineIndex = (MineIndex) eb.getBody();
                if (mineIndex.getIsMessageApp() == 1 || mineIndex.getIsMessageNotice() == 1) {//有小红点
                    iv_message.setVisibility(View.VISIBLE);
                } else {
                    iv_message.setVisibility(View.GONE);
                }

                break;

            default:
                break;
        }
    }

    private void initDarkStatusBar() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .fitsSystemWindows(false)
                .init();
    }

    /**
     * Light status bar font, used only when tab 4 is selected.
     */
    private void initHoloStatusBar() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .init();

    }
}
