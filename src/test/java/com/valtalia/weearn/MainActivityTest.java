/*
 * Tests the main screen. Five bottom tabs sit over the unswipeable pager, and the status bar font
 * follows the tab. The server's message chooses which dialog shows at start, and the logged-out
 * gift dialog appears only before any login. Open calls and EventBus events select tabs. Back and
 * the storage permissions are handled at start. The test subscribes itself to the InviteFragment
 * tag to capture the event that a disciple open posts.
 */
package com.valtalia.weearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.valtalia.weearn.activity.MainActivity;
import com.valtalia.weearn.activity.MissionActivity;
import com.valtalia.weearn.bean.user.MineIndex;
import com.valtalia.weearn.entity.EventBean;
import com.valtalia.weearn.popupwindow.MessageDialog;
import com.valtalia.weearn.popupwindow.MissionHongBaoDialog;
import com.valtalia.weearn.popupwindow.UnLoginHongBaoDialog;
import com.valtalia.weearn.popupwindow.WarningDialog;
import com.valtalia.weearn.utils.GsonUtils;
import com.valtalia.weearn.utils.SPUtils;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MainActivityTest extends AppTest {

    private EventBean mInviteEvent;

    private MainActivity launchMain() {
        return launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    private static View tab(MainActivity activity, int position) {
        // Tabs are looked up in SmartTabLayout by position, from 0 to 4.
        return ((SmartTabLayout) activity.findViewById(R.id.tl_bottom)).getTabAt(position);
    }

    private static boolean darkFont(MainActivity activity) {
        // LIGHT_STATUS_BAR being set means dark status bar icons and text.
        return (activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
    }

    @Test
    public void fiveTabsOverAnUnswipeablePager() {
        MainActivity activity = launchMain();
        String[] titles = {"首页", "视频", "红包", "收徒", "我的"};
        for (int i = 0; i < 5; i++) {
            assertEquals(titles[i], ((TextView) tab(activity, i).findViewById(R.id.tv_title)).getText().toString());
            assertNotNull(((android.widget.ImageView) tab(activity, i).findViewById(R.id.iv_icon)).getDrawable());
        }
        assertTrue(tab(activity, 0).isSelected());
        // While selected, the home tab shows ll_refresh and hides ll_main. Once another tab is
        // selected, ll_main shows again.
        assertEquals(View.VISIBLE, tab(activity, 0).findViewById(R.id.ll_refresh).getVisibility());
        assertEquals(View.GONE, tab(activity, 0).findViewById(R.id.ll_main).getVisibility());
        // The font is dark on the home and video tabs and light on the mine tab, as the later
        // checks show.
        assertTrue(darkFont(activity));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vpMain);
        // A horizontal move returns false, so only tab clicks change the page.
        assertFalse(pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 300, 10, 0)));
        tab(activity, 4).performClick();
        assertEquals(4, pager.getCurrentItem());
        assertFalse(darkFont(activity));
        assertEquals(View.VISIBLE, tab(activity, 0).findViewById(R.id.ll_main).getVisibility());
        tab(activity, 1).performClick();
        assertTrue(darkFont(activity));
        assertEquals(View.VISIBLE, tab(activity, 1).findViewById(R.id.ll_refresh).getVisibility());
    }

    @Test
    public void serverMessageDecidesTheDialog() throws Exception {
        // The same user gets a different dialog on each launch: a warning first, then a result
        // message naming rank 3 and 50.00, then the task gift.
        login("token-messages");
        launchMain();
        waitFor(() -> shownDialog(WarningDialog.class) != null);
        shownDialog(WarningDialog.class).dismiss();
        launchMain();
        waitFor(() -> shownDialog(MessageDialog.class) != null);
        String result = ((TextView) shownDialog(MessageDialog.class).findViewById(R.id.tv_message)).getText().toString();
        assertTrue(result, result.contains("第3名") && result.contains("50.00元"));
        shownDialog(MessageDialog.class).dismiss();
        MainActivity activity = launchMain();
        waitFor(() -> shownDialog(MissionHongBaoDialog.class) != null);
        // The gift's right button starts MissionActivity.
        shownDialog(MissionHongBaoDialog.class).findViewById(R.id.btn_right).performClick();
        assertEquals(MissionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A visit on the same weekday a week ago is another day: the gift shows again.
        SPUtils.saveString("TODAY_DATE", GsonUtils.toJson(new Date(System.currentTimeMillis() - 7 * 24 * 3600 * 1000L)));
        launchMain();
        waitFor(() -> shownDialog(MissionHongBaoDialog.class) != null);
    }

    @Test
    public void unLoginHongBaoOnlyBeforeTheFirstLogin() throws Exception {
        launchMain();
        waitFor(() -> shownDialog(UnLoginHongBaoDialog.class) != null);
        shownDialog(UnLoginHongBaoDialog.class).dismiss();
        // ONCE_LOGIN in the SPUtils file marks that a login has happened. commit writes it
        // synchronously, before the next launch reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences(SPUtils.FILE_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean("ONCE_LOGIN", true).commit();
        launchMain();
        // Idling once gives the launch its chance to show a dialog before the check that none is
        // showing.
        waitFor(() -> true);
        assertNull(shownDialog(UnLoginHongBaoDialog.class));
    }

    /**
     * EventBus calls this for events posted with the InviteFragment tag while the test is
     * registered.
     */
    @Subscriber(tag = "InviteFragment")
    private void onInvite(EventBean eb) {
        mInviteEvent = eb;
    }

    @Test
    public void openCallsSelectTabsOrStartAfresh() {
        ActivityController<MainActivity> controller = controller(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        MainActivity activity = controller.get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vpMain);
        EventBus.getDefault().register(this);
        // openClearTask only records the intent; newIntent then delivers it to the running
        // activity.
        MainActivity.openClearTask(activity, MainActivity.MODE_DISCIPLE);
        controller.newIntent(shadowOf(activity).getNextStartedActivity());
        // The event has already been captured at this point. MODE_DISCIPLE selects tab 3 and posts
        // code 1 to InviteFragment.
        EventBus.getDefault().unregister(this);
        assertEquals(3, pager.getCurrentItem());
        assertEquals(1, mInviteEvent.getCode());
        MainActivity.openClearTask(activity, MainActivity.MODE_HIGH);
        controller.newIntent(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, pager.getCurrentItem());
        MainActivity.openRestart(activity);
        Intent restart = shadowOf(activity).getNextStartedActivity();
        // openRestart asks for no dialogs and clears the task, while openClearTaskShowMission asks
        // for the dialogs.
        assertFalse(restart.getBooleanExtra(MainActivity.INTENT_ISSHOWDIALOG, true));
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        MainActivity.openClearTaskShowMission(activity, MainActivity.MODE_NORMAL);
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra(MainActivity.INTENT_ISSHOWDIALOG, false));
    }

    @Test
    public void eventsSelectTabsAndTheMineTabShowsItsDot() throws Exception {
        login("token-reader");
        Intent noDialogs = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.INTENT_ISSHOWDIALOG, false);
        MainActivity activity = launch(MainActivity.class, noDialogs);
        View dot = tab(activity, 4).findViewById(R.id.iv_message);
        waitFor(() -> dot.getVisibility() == View.VISIBLE);
        assertNull(shownDialog(MessageDialog.class));
        // Code 10 tagged MainActivity, carrying an empty MineIndex, hides the dot. The check that
        // follows runs without idling, so the delivery is synchronous.
        EventBus.getDefault().post(new EventBean(10, "MineFragment", GsonUtils.fromJson("{}", MineIndex.class)), "MainActivity");
        assertEquals(View.GONE, dot.getVisibility());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vpMain);
        // Code 1 selects tab 3 and code 4 selects tab 0.
        EventBus.getDefault().post(new EventBean(1, "test"), "MainActivity");
        assertEquals(3, pager.getCurrentItem());
        EventBus.getDefault().post(new EventBean(4, "test"), "MainActivity");
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void backOnceToastsAndStoragePermissionsAreAsked() {
        MainActivity activity = launchMain();
        // The first back press is consumed and shows a toast instead of exiting.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // The last permission request at start includes both storage permissions.
        List<String> asked = Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        assertTrue(asked.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }
}
