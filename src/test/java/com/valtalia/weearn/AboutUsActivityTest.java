/*
 * Opens the about screen in its two modes through the public open calls. It checks the title,
 * which contact section is visible and what each copy button puts on the clipboard. copied clicks
 * a button, runs the main looper and then reads the first clip item's text.
 */
package com.valtalia.weearn;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valtalia.weearn.activity.AboutUsActivity;

import org.junit.Test;

public class AboutUsActivityTest extends AppTest {

    private static String copied(AboutUsActivity screen, int buttonId) {
        screen.findViewById(buttonId).performClick();
        // A condition that is always true makes waitFor idle the main looper exactly once, so
        // posted click work runs before the clipboard is read.
        waitFor(() -> true);
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the primary clip is read, so each call sees the latest copy, and the buttons have
        // to be checked one at a time.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void showsTheVersionAndCopiesTheContacts() {
        AboutUsActivity contact = open(AboutUsActivity::open, AboutUsActivity.class);
        assertEquals("当前版本号：2.4.1r2", ((TextView) contact.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("联系我们", ((TextView) contact.findViewById(R.id.titlebar_title)).getText().toString());
        assertEquals(View.VISIBLE, contact.findViewById(R.id.ll_service).getVisibility());
        assertEquals(View.GONE, contact.findViewById(R.id.ll_comeon).getVisibility());
        assertEquals("example_wechat", copied(contact, R.id.btn_copy_wechat));
        assertEquals("100000000", copied(contact, R.id.btn_copy_qq));

        // The business mode reverses the section visibility of the contact mode: ll_comeon is
        // visible and ll_service is gone.
        AboutUsActivity business = open(AboutUsActivity::openForComeOn, AboutUsActivity.class);
        assertEquals("商务合作", ((TextView) business.findViewById(R.id.titlebar_title)).getText().toString());
        assertEquals(View.VISIBLE, business.findViewById(R.id.ll_comeon).getVisibility());
        assertEquals(View.GONE, business.findViewById(R.id.ll_service).getVisibility());
        assertEquals("13800000000", copied(business, R.id.btn_comeon));
    }
}
