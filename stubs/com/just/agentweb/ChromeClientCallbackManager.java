/*
 * Stand-in for AgentWeb's ChromeClientCallbackManager, which no registry here serves: the callback
 * that receives each page's title.
 */
package com.just.agentweb;

import android.webkit.WebView;

public class ChromeClientCallbackManager {

    public interface ReceivedTitleCallback {
        void onReceivedTitle(WebView view, String title);
    }
}
