/*
 * Tests the web screen. The standard page loads the rule URL with the saved token added, registers
 * five JavaScript objects, and takes its title from the page. The title bar back button steps back
 * through history before it finishes the screen. Video pages swap the title bar for a back icon
 * and fullscreen whenever the page that starts is a video detail page. injectParams adds the token
 * only to https URLs of the H5 host that lack one.
 */
package com.valtalia.weearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.valtalia.weearn.activity.AgentWebActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class AgentWebActivityTest extends AppTest {

    private static final String RULE = "https://www.h5-host.example/h5/rule.html";

    private static WebView webView(AgentWebActivity page) {
        // The WebView is the first child of ll_main, and it is found by that position.
        return (WebView) ((ViewGroup) page.findViewById(R.id.ll_main)).getChildAt(0);
    }

    /**
     * In video mode the title bar is gone, the floating back icon is visible and FLAG_FULLSCREEN
     * is set on the window; otherwise all three are reversed.
     */
    private static void assertVideoBars(AgentWebActivity page, boolean video) {
        assertEquals(video ? View.GONE : View.VISIBLE, page.findViewById(R.id.titlebar_titlebar).getVisibility());
        assertEquals(video ? View.VISIBLE : View.GONE, page.findViewById(R.id.iv_back).getVisibility());
        assertEquals(video, (page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void opensThePageWithTheTokenTitleAndJavaScriptObjects() {
        login("token-reader");
        AgentWebActivity page = open(AgentWebActivity::openForStandard, AgentWebActivity.class);
        TextView title = page.findViewById(R.id.titlebar_title);
        assertEquals("新手必读", title.getText().toString());
        assertVideoBars(page, false);
        WebView web = webView(page);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(RULE + "?maicaitoken=token-reader", shadow.getLastLoadedUrl());
        for (String name : new String[]{"myVideo", "activity", "article", "global", "draw"}) {
            assertNotNull(name, shadow.getJavascriptInterface(name));
        }
        // Calling the chrome client directly simulates the page reporting its title, which
        // replaces the one set at open.
        shadow.getWebChromeClient().onReceivedTitle(web, "新手规则");
        assertEquals("新手规则", title.getText().toString());

        // With two history entries the first press goes back one page instead of finishing. After
        // that goBack one entry remains, so the second press finishes the screen.
        shadow.pushEntryToHistory(RULE);
        shadow.pushEntryToHistory("https://www.h5-host.example/h5/user/member.html");
        page.findViewById(R.id.titlebar_back).performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(page.isFinishing());
        page.findViewById(R.id.titlebar_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void videoPagesHideTheTitleAndStatusBars() {
        AgentWebActivity page = open(context -> AgentWebActivity.openForVideo(context, "7"), AgentWebActivity.class);
        assertVideoBars(page, true);
        WebView web = webView(page);
        assertEquals("https://www.h5-host.example/h5/video-detail.html?id=7", shadowOf(web).getLastLoadedUrl());
        // onPageStarted is called by hand to simulate navigation: a rule page leaves video mode,
        // and another video detail page with id 8 enters it again.
        shadowOf(web).getWebViewClient().onPageStarted(web, RULE, null);
        assertVideoBars(page, false);
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://www.h5-host.example/h5/video-detail.html?id=8", null);
        assertVideoBars(page, true);
        page.findViewById(R.id.iv_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void injectParamsAddsTheTokenToH5HostUrlsOnly() {
        // Before login there is no saved token, so the URL comes back unchanged.
        assertEquals(RULE, AgentWebActivity.injectParams(RULE));
        login("token-reader");
        assertNull(AgentWebActivity.injectParams(null));
        assertEquals(RULE + "?maicaitoken=token-reader", AgentWebActivity.injectParams(RULE));
        // An existing query gets the token appended with an ampersand, while a URL that already
        // carries maicaitoken keeps its own value.
        assertEquals(RULE + "?a=1&maicaitoken=token-reader", AgentWebActivity.injectParams(RULE + "?a=1"));
        assertEquals(RULE + "?maicaitoken=other", AgentWebActivity.injectParams(RULE + "?maicaitoken=other"));
        // Plain http, another host and a file URL that has the host only in its path are all left
        // as they are.
        assertEquals("http://www.h5-host.example/h5/rule.html", AgentWebActivity.injectParams("http://www.h5-host.example/h5/rule.html"));
        assertEquals("http://other.example/rule.html", AgentWebActivity.injectParams("http://other.example/rule.html"));
        assertEquals("file:///www.h5-host.example/x", AgentWebActivity.injectParams("file:///www.h5-host.example/x"));
    }
}
