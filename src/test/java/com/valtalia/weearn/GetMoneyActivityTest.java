/*
 * Tests the withdrawal screen against the replacement server's seed users. The balance and fee
 * follow the chosen amount, and the withdraw button is enabled only when the balance covers that
 * amount. A withdrawal needs a real name and lowers the balance; the one-yuan withdrawal works
 * once. A failed first load shows a retry that loads again. openWithdrawal logs in, opens the
 * screen and waits until the server's balance fills the label.
 */
package com.valtalia.weearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valtalia.weearn.activity.GetMoneyActivity;
import com.valtalia.weearn.activity.MainActivity;
import com.valtalia.weearn.popupwindow.GetOneDialog;
import com.valtalia.weearn.popupwindow.MessageDialog;
import com.valtalia.weearn.view.MyRadioGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GetMoneyActivityTest extends AppTest {

    private GetMoneyActivity openWithdrawal(String token) {
        login(token);
        GetMoneyActivity screen = open(GetMoneyActivity::open, GetMoneyActivity.class);
        waitFor(() -> text(screen, R.id.tv_left).startsWith("余额"));
        return screen;
    }

    private static String text(GetMoneyActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void click(GetMoneyActivity screen, int id) {
        screen.findViewById(id).performClick();
        waitFor(() -> true);
    }

    @Test
    public void amountsSetTheFeeAndTheButtonFollowsTheBalance() {
        GetMoneyActivity screen = openWithdrawal("token-reader");
        assertEquals("余额：15.00元", text(screen, R.id.tv_left));
        assertEquals("提现手续费：0.10元", text(screen, R.id.tv_shouxu));
        assertTrue(screen.findViewById(R.id.iv_getmoney).isEnabled());
        MyRadioGroup group = (MyRadioGroup) screen.findViewById(R.id.rg_radiogroup);
        // Order matters, since each click leaves its amount checked. The list ends on rb_1, so the
        // last fee is 0.10, the same as at the start.
        int[] ids = {R.id.rb_moneyone, R.id.rb_2, R.id.rb_3, R.id.rb_4, R.id.rb_1};
        String[] fees = {"0.01", "0.20", "0.50", "1.00", "0.10"};
        // With a balance of 15.00 only the first and last amounts are covered; the middle three
        // disable the button.
        boolean[] covered = {true, false, false, false, true};
        for (int i = 0; i < ids.length; i++) {
            click(screen, ids[i]);
            assertEquals(ids[i], group.getCheckedRadioButtonId());
            assertEquals("提现手续费：" + fees[i] + "元", text(screen, R.id.tv_shouxu));
            assertEquals(covered[i], screen.findViewById(R.id.iv_getmoney).isEnabled());
        }
        assertEquals("", text(screen, R.id.et_name));
        // token-messages has a saved real name that fills the field in advance, while token-reader
        // has none.
        assertEquals("王五", text(openWithdrawal("token-messages"), R.id.et_name));
    }

    @Test
    public void withdrawsTheChosenAmountOrOneYuanOnce() throws Exception {
        GetMoneyActivity screen = openWithdrawal("token-reader");
        click(screen, R.id.iv_getmoney);
        // Without a name the click only shows a toast.
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        // Sleeping and then idling gives any stray server answer time to arrive. The missing
        // dialog and the single toast then show that no withdrawal answer came back.
        Thread.sleep(200);
        waitFor(() -> true);
        assertNull(shownDialog(MessageDialog.class));
        assertEquals(1, ShadowToast.shownToastCount());
        ((EditText) screen.findViewById(R.id.et_name)).setText("张三");
        click(screen, R.id.iv_getmoney);
        // The balance drops from 15.00 to 4.90, that is by 10.10 in all.
        waitFor(() -> "余额：4.90元".equals(text(screen, R.id.tv_left)));
        MessageDialog done = shownDialog(MessageDialog.class);
        assertTrue(((TextView) done.findViewById(R.id.tv_message)).getText().toString().startsWith("提现申请已提交"));
        done.findViewById(R.id.btn_right).performClick();
        // The dialog's right button starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertFalse(screen.findViewById(R.id.iv_getmoney).isEnabled());

        // The one-yuan withdrawal lowers the balance from 4.90 to 3.89, a drop of 1.01.
        click(screen, R.id.iv_one);
        waitFor(() -> "余额：3.89元".equals(text(screen, R.id.tv_left)));
        // A second one-yuan attempt shows GetOneDialog instead of lowering the balance again.
        click(screen, R.id.iv_one);
        waitFor(() -> shownDialog(GetOneDialog.class) != null);

        click(screen, R.id.iv_getmoney);
        // With 3.89 left, the withdraw click is refused with a toast.
        waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        click(screen, R.id.iv_copy);
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("example_wechat", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aFailedFirstLoadOffersARetry() throws Exception {
        // Stopping the server before the screen opens makes the first load fail.
        mServer.stop();
        login("token-reader");
        GetMoneyActivity screen = open(GetMoneyActivity::open, GetMoneyActivity.class);
        // Index 1 is the status TextView that LoadingLayout appends after its inflated content,
        // which assumes exactly one content child.
        TextView status = (TextView) ((ViewGroup) screen.findViewById(R.id.ll_loadinglayout)).getChildAt(1);
        waitFor(() -> "加载失败，点击重试".equals(status.getText().toString()));
        assertEquals("网络错误，请稍后重试", ShadowToast.getTextOfLatestToast());
        // Restarting on the same port lets the retry click succeed, after which the status view is
        // hidden again.
        startServer();
        status.performClick();
        waitFor(() -> "余额：15.00元".equals(text(screen, R.id.tv_left)));
        assertEquals(View.GONE, status.getVisibility());
    }
}
