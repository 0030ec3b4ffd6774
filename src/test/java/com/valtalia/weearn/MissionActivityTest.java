/*
 * Drives the mission hall screen under Robolectric for a logged-in user and checks the automatic
 * sign-in, the seven-day strip, the novice and daily task rows, the lucky money flow and where
 * each task button leads. Every test logs in with a token and opens the hall through openHall,
 * which waits until the sign button is disabled, before it reads views, dialogs, toasts and
 * started intents. The two tokens stand for different users: "token-reader" signs for the third
 * time and still has novice tasks, while "token-lucky" is past the week and has the daily shares
 * done.
 */
package com.valtalia.weearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valtalia.weearn.activity.GetMoneyActivity;
import com.valtalia.weearn.activity.MainActivity;
import com.valtalia.weearn.activity.MissionActivity;
import com.valtalia.weearn.activity.ShareMeActivity;
import com.valtalia.weearn.popupwindow.CoinDialog;
import com.valtalia.weearn.popupwindow.NewHongBaoDialog;
import com.valtalia.weearn.view.ExpandableLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MissionActivityTest extends AppTest {

    /**
     * The seven day icons in order, so index i is day i + 1; the tests compare each icon's
     * selected state with the sign count.
     */
    private static final int[] DAYS = {R.id.iv_day1, R.id.iv_day2, R.id.iv_day3, R.id.iv_day4, R.id.iv_day5, R.id.iv_day6, R.id.iv_day7};

    /**
     * A disabled sign button means the day's sign state has reached the screen, so every test
     * starts from a settled hall.
     */
    private MissionActivity openHall(String token) throws Exception {
        login(token);
        MissionActivity hall = open(MissionActivity::open, MissionActivity.class);
        waitFor(() -> !((Button) hall.findViewById(R.id.btn_sign)).isEnabled());
        return hall;
    }

    /**
     * Every task row holds its action button under the same btn_share id, so a row is found
     * through its outer layout id first.
     */
    private static Button row(MissionActivity hall, int id) {
        return (Button) hall.findViewById(id).findViewById(R.id.btn_share);
    }

    /**
     * getNextStartedActivity takes the intent off Robolectric's queue, so each call checks only
     * the launch caused by its own click. A missing mode extra reads as -1 and fails the
     * comparison.
     */
    private static void assertMainMode(MissionActivity hall, int rowId, int mode) {
        row(hall, rowId).performClick();
        // Waits on a condition that is already true, only so waitFor gets one pass after the click
        // before the intent is read.
        waitFor(() -> true);
        Intent next = shadowOf(hall).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(mode, next.getIntExtra(MainActivity.INTENT_MODE, -1));
    }

    @Test
    public void signsByItselfAndShowsTheTasks() throws Exception {
        MissionActivity hall = openHall("token-reader");
        waitFor(() -> shownDialog(CoinDialog.class) != null);
        // The replacement server pays 10 × min(signTimes, 7) coins per sign, so the third sign
        // gives 30, which matches the "3天" count and the first three day icons being selected.
        assertTrue(((TextView) shownDialog(CoinDialog.class).findViewById(R.id.tv_message)).getText().toString().contains("+30金币"));
        assertEquals("3天", ((TextView) hall.findViewById(R.id.tv_day)).getText().toString());
        for (int i = 0; i < 7; i++) {
            assertEquals(i < 3, hall.findViewById(DAYS[i]).isSelected());
        }
        assertEquals("今日已签到", ((TextView) hall.findViewById(R.id.btn_sign)).getText().toString());
        assertEquals(View.VISIBLE, hall.findViewById(R.id.ll_new).getVisibility());
        ExpandableLayout done = (ExpandableLayout) hall.findViewById(R.id.el_new_1);
        assertEquals("首次分享阅读至朋友圈", ((TextView) done.findViewById(R.id.tv_header)).getText().toString());
        assertEquals("已完成", row(hall, R.id.el_new_1).getText().toString());
        // A finished novice row is collapsed and an unfinished one stays open.
        assertEquals(View.GONE, done.getContentRelativeLayout().getVisibility());
        assertEquals("去完成", row(hall, R.id.el_new_2).getText().toString());
        assertEquals(View.VISIBLE, ((ExpandableLayout) hall.findViewById(R.id.el_new_2)).getContentRelativeLayout().getVisibility());

        // The server turns down a second sign on the same date, and the button is then expected to
        // show the tomorrow text and stay disabled.
        hall.findViewById(R.id.btn_sign).performClick();
        waitFor(() -> "明日签到获取金币".equals(((TextView) hall.findViewById(R.id.btn_sign)).getText().toString()));
        assertFalse(hall.findViewById(R.id.btn_sign).isEnabled());
    }

    @Test
    public void noviceBlockHiddenAndAllDaysMarkedOutsideTheWeek() throws Exception {
        MissionActivity hall = openHall("token-lucky");
        // Nine signs run past the seven icons, so all of them are selected, and a user with that
        // history no longer sees the novice block.
        waitFor(() -> "9天".equals(((TextView) hall.findViewById(R.id.tv_day)).getText().toString()));
        assertEquals(View.GONE, hall.findViewById(R.id.ll_new).getVisibility());
        for (int day : DAYS) {
            assertTrue(hall.findViewById(day).isSelected());
        }
    }

    @Test
    public void taskButtonsLeadToTheirScreens() throws Exception {
        MissionActivity hall = openHall("token-reader");
        assertMainMode(hall, R.id.el_new_2, MainActivity.MODE_NORMAL);
        assertMainMode(hall, R.id.el_new_3, MainActivity.MODE_DISCIPLE);
        assertMainMode(hall, R.id.el_everyday_2, MainActivity.MODE_HIGH);
        row(hall, R.id.el_everyday_3).performClick();
        // peekNextStartedActivity leaves the intent in the queue, so launchStarted can still start
        // the share screen from it.
        waitFor(() -> shadowOf(hall).peekNextStartedActivity() != null);
        ShareMeActivity share = launchStarted(hall, ShareMeActivity.class);
        // These values come from the server's /disciple/index reply: nickname, coin, QR code,
        // share URL and avatar.
        assertEquals("小读者", ((TextView) share.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("我已赚取1230金币", ((TextView) share.findViewById(R.id.tv_coin)).getText().toString());
        assertEquals("http://www.h5-host.example/qrcode/reader.png", ((TextView) share.findViewById(R.id.tv_qrcode)).getText().toString());
        assertEquals("http://www.h5-host.example/h5/share.html?u=reader", ((TextView) share.findViewById(R.id.tv_url)).getText().toString());
        assertEquals("http://www.h5-host.example/avatar/reader.png", ((TextView) share.findViewById(R.id.tv_avatar)).getText().toString());
    }

    @Test
    public void luckyMoneyOpensOnceTheDailySharesAreDone() throws Exception {
        MissionActivity hall = openHall("token-lucky");
        waitFor(() -> shownDialog(NewHongBaoDialog.class) != null);
        // The server picks the prize at random, from 1 to 3000 coins, so only the message's shape
        // is checked: some text, a line break, then digits and 金币.
        assertTrue(((TextView) shownDialog(NewHongBaoDialog.class).findViewById(R.id.tv_message)).getText().toString().matches("(?s).*\\n\\d+金币"));
        shownDialog(NewHongBaoDialog.class).findViewById(R.id.btn_right).performClick();
        assertEquals(GetMoneyActivity.class.getName(), shadowOf(hall).getNextStartedActivity().getComponent().getClassName());
        // After the prize is taken, the row, the hint and the red packet image all switch to the
        // claimed state.
        waitFor(() -> "已领取".equals(row(hall, R.id.el_everyday_4).getText().toString()));
        assertEquals("今日已领取幸运红包，再接再厉", ((TextView) hall.findViewById(R.id.tv_luckmoney_hint)).getText().toString());
        assertFalse(hall.findViewById(R.id.iv_luckmoney).isEnabled());
    }

    @Test
    public void luckyMoneyLockedUntilTheDailySharesAreDone() throws Exception {
        MissionActivity hall = openHall("token-reader");
        // This user's daily shares are not all done, and the server refuses the lucky money until
        // the common share, the high share and the show-money task are each marked 1.
        assertEquals("去领取", row(hall, R.id.el_everyday_4).getText().toString());
        row(hall, R.id.el_everyday_4).performClick();
        assertEquals("必须要完成日常任务才可拆红包哦！", ShadowToast.getTextOfLatestToast());
        waitFor(() -> true);
        hall.findViewById(R.id.iv_luckmoney).performClick();
        waitFor(() -> true);
        // The toast count covers the whole test, so a count of 2 means the row button and the
        // image each showed one toast and nothing else showed a toast.
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
