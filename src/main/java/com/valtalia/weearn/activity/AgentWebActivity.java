/*
 * Hosts an AgentWeb-backed WebView for the app's H5 pages, opened through static openFor helpers
 * that put the URL, title and mode into an intent. onCreate reads those extras, picks a title-bar
 * style, then builds the web view, which loads the URL and exposes five Java objects to page
 * scripts. injectParams appends the login token to URLs on the expected HTTPS host, both when the
 * intent is built and when the WebViewClient intercepts requests. Every page start picks the title
 * bar again from the URL, so the style follows in-page navigation rather than keeping the starting
 * mode, and lifecycle callbacks are forwarded to AgentWeb.
 */
package com.valtalia.weearn.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.valtalia.weearn.R;
import com.valtalia.weearn.app.BaseActivity;
import com.valtalia.weearn.jsinter.JSActivityInterface;
import com.valtalia.weearn.jsinter.JSArticleInterface;
import com.valtalia.weearn.jsinter.JSDrawInterface;
import com.valtalia.weearn.jsinter.JSGlobalInterface;
import com.valtalia.weearn.jsinter.JSVideoInterface;
import com.valtalia.weearn.utils.UserUtils;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.ChromeClientCallbackManager;

import java.util.Map;

public class AgentWebActivity extends BaseActivity {

    public final static String INTENT_TITLE = "INTENT_TITLE";
    public final static String INTENT_URL = "INTENT_URL";
    public final static String INTENT_MODE = "INTENT_MODE";
    public final static String INTENT_BUNDLE = "INTENT_BUNDLE";
    /**
     * MODE_VIDEO hides the title bar and shows a floating back icon for a full-screen look.
     * MODE_NORMAL and MODE_ACTIVITY both get the normal bar.
     */
    public final static int MODE_NORMAL = 0;
    public final static int MODE_VIDEO = 1;
    public final static int MODE_ACTIVITY = 2;
    @BindView(R.id.titlebar_titlebar)
    LinearLayout titlebarAll;
    @BindView(R.id.ll_main)
    LinearLayout llMain;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    private String mBundle;
    private String mTitle;
    private String mUrl;
    private int mMode = MODE_NORMAL;
    private AgentWeb mAgentWeb;
    private LinearLayout.LayoutParams mLp;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The extras are copied into fields before super.onCreate, so they are already set when
        // the base activity's setup runs.
        mUrl = getIntent().getStringExtra(INTENT_URL);
        mTitle = getIntent().getStringExtra(INTENT_TITLE);
        mMode = getIntent().getIntExtra(INTENT_MODE,MODE_NORMAL);
        mBundle = getIntent().getStringExtra(INTENT_BUNDLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agentweb);
        ButterKnife.bind(this);
        // Unknown mode values fall to the default branch with the normal bar. This is only the
        // starting style, since onPageStarted picks it again from each page URL.
        switch (mMode){
            case MODE_NORMAL:
            default:
                initNormalTitleBar();
                break;
            case MODE_VIDEO:
                initVideoTitleBar();
                break;
            case MODE_ACTIVITY:
                initNormalTitleBar();
                break;
        }
        initWebView();

    }

    private void initWebView() {
        setTitlebar(mTitle, true);
        // The title-bar back button walks back through the web history first. Only when
        // AgentWeb.back() reports nothing to go back to is the activity closed.
        findViewById(R.id.titlebar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mAgentWeb.back()) {
                    finish();
                }
            }
        });

        // With MATCH_PARENT and weight 1 inside llMain, the web view takes all the space the
        // linear layout leaves after its other children.
        mLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mLp.weight = 1f;
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(llMain, mLp)
                .closeProgressBar()
                .setReceivedTitleCallback(new ChromeClientCallbackManager.ReceivedTitleCallback() {
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        ((TextView) findViewById(R.id.titlebar_title)).setText(title);
                    }
                }).setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        // The match is by prefix, so a video URL still matches after injectParams
                        // adds the token, e.g. ...video-detail.html?id=7&maicaitoken=abc. Any
                        // other URL, including navigation away from the video page, restores the
                        // normal bar.
                        if (url.startsWith("https://www.h5-host.example/h5/video-detail.html?id=")){
                            initVideoTitleBar();
                        }else {
                            initNormalTitleBar();
                        }
                    }

                    @SuppressLint("NewApi")
                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, final WebResourceRequest request) {
                        if (request == null || request.getUrl() == null) {
                            return super.shouldInterceptRequest(view, request);
                        }
                        // Wrap the request so its URL carries the login token
                        return super.shouldInterceptRequest(view, new WebResourceRequest() {
                            @Override
                            public Uri getUrl() {
                                // The URL is rewritten on every getUrl call. injectParams leaves
                                // it alone once it already holds maicaitoken=, so repeated calls
                                // do not stack the parameter.
                                return Uri.parse(injectParams(request.getUrl().toString()));
                            }

                            // The remaining getters delegate to the original request, so only the
                            // URL differs from it.
                            @Override
                            public boolean isForMainFrame() {
                                return request.isForMainFrame();
                            }

                            @Override
                            public boolean isRedirect() {
                                return request.isRedirect();
                            }

                            @Override
                            public boolean hasGesture() {
                                return request.hasGesture();
                            }

                            @Override
                            public String getMethod() {
                                return request.getMethod();
                            }

                            @Override
                            public Map<String, String> getRequestHeaders() {
                                return request.getRequestHeaders();
                            }
                        });
                    }

                    // The deprecated String overload applies the same rewrite, so both
                    // interception paths see the injected URL.
                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                        return super.shouldInterceptRequest(view, injectParams(url));
                    }
                })
                .createAgentWeb()
                .ready()
                .go(mUrl);
        // Page scripts reach these objects under the names myVideo, activity, article, global and
        // draw. Each object is built with the activity context.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("myVideo", new JSVideoInterface(mContext));
        mAgentWeb.getJsInterfaceHolder().addJavaObject("activity", new JSActivityInterface(mContext));
        mAgentWeb.getJsInterfaceHolder().addJavaObject("article", new JSArticleInterface(mContext));
        mAgentWeb.getJsInterfaceHolder().addJavaObject("global", new JSGlobalInterface(mContext));
        mAgentWeb.getJsInterfaceHolder().addJavaObject("draw",new JSDrawInterface(mContext));
    }

    /**
     * Opens in video mode. The id is appended to the video-detail URL before injectParams runs, so
     * the token follows an & separator.
     */
    public static void openForVideo(Context context, String relationId) {
        Intent intent = new Intent(context,AgentWebActivity.class);
        intent.putExtra(INTENT_TITLE,"视频详情");
        intent.putExtra(INTENT_URL,injectParams("https://www.h5-host.example/h5/video-detail.html?id="+relationId));
        intent.putExtra(INTENT_MODE, MODE_VIDEO);
        context.startActivity(intent);
    }

    public static void openForActivity(Context context) {
        Intent intent = new Intent(context,AgentWebActivity.class);
        intent.putExtra(INTENT_TITLE,"活动详情");
        intent.putExtra(INTENT_URL,injectParams("https://www.h5-host.example/h5/wx/invite.html"));
        intent.putExtra(INTENT_MODE, MODE_ACTIVITY);
        context.startActivity(intent);
    }

    /**
     * Standard, question and money-cheats all open the same rule page and differ only in the
     * starting title, which the page title later replaces. No mode extra is set, so the activity
     * starts in MODE_NORMAL.
     */
    public static void openForStandard(Context context) {
        Intent intent = new Intent(context,AgentWebActivity.class);
        intent.putExtra(INTENT_URL,injectParams("https://www.h5-host.example/h5/rule.html"));
        intent.putExtra(INTENT_TITLE,"新手必读");
        context.startActivity(intent);
    }

    public static void openForQuestion(Context context) {
        Intent intent = new Intent(context,AgentWebActivity.class);
        intent.putExtra(INTENT_URL,injectParams("https://www.h5-host.example/h5/rule.html"));
        intent.putExtra(INTENT_TITLE,"常见问题");
        context.startActivity(intent);
    }

    public static void openForMoneyCheats(Context context) {
        Intent intent = new Intent(context,AgentWebActivity.class);
        intent.putExtra(INTENT_URL,injectParams("https://www.h5-host.example/h5/rule.html"));
        intent.putExtra(INTENT_TITLE,"赚钱秘籍");
        context.startActivity(intent);
    }

    public static void openForArticle(Context context, String relationId) {
        Intent intent = new Intent(context,AgentWebActivity.class);
        intent.putExtra(INTENT_URL,injectParams("https://www.h5-host.example/h5/news-detail.html?id="+relationId));
        intent.putExtra(INTENT_TITLE,"文章详情");
        context.startActivity(intent);
    }

    public static void openForDraw(Context context) {
        Intent intent = new Intent(context,AgentWebActivity.class);
        intent.putExtra(INTENT_URL,injectParams("https://www.h5-host.example/h5/user/choujiang.html"));
        intent.putExtra(INTENT_TITLE,"幸运抽奖");
        context.startActivity(intent);
    }

    public static void openForAgreement(Context context) {
        Intent intent = new Intent(context,AgentWebActivity.class);
        intent.putExtra(INTENT_URL,injectParams("https://www.h5-host.example/h5/user/agreement.html"));
        intent.putExtra(INTENT_TITLE,"登录协议");
        context.startActivity(intent);
    }

    public static void openForHongBaoRule(Context context) {
        Intent intent = new Intent(context,AgentWebActivity.class);
        intent.putExtra(INTENT_URL,injectParams("https://www.h5-host.example/h5/redRainRule.html"));
        intent.putExtra(INTENT_TITLE,"红包雨规则");
        context.startActivity(intent);
    }

    /**
     * The caller's URL gets the token only if it is an https URL on the H5 host. Any other URL is
     * loaded as given.
     */
    public static void openForNotice(Context context,String url) {
        Intent intent = new Intent(context,AgentWebActivity.class);
        intent.putExtra(INTENT_URL,injectParams(url));
        intent.putExtra(INTENT_TITLE,"公告");
        context.startActivity(intent);
    }

    public static void openForMember(Context context) {
        Intent intent = new Intent(context,AgentWebActivity.class);
        intent.putExtra(INTENT_URL,injectParams("https://www.h5-host.example/h5/user/member.html"));
        intent.putExtra(INTENT_TITLE,"会员等级");
        context.startActivity(intent);
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb sees the key first, so the hardware back key steps back through web history
        // before the default handling closes the activity.
        if (mAgentWeb.handleKeyEvent( keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Video style removes the title bar, shows the floating back icon, and hides the status bar,
     * making it transparent with content drawn under it. reset() clears the previous ImmersionBar
     * settings, so switching styles on each page start carries no flags over.
     */
    private void initVideoTitleBar() {
        titlebarAll.setVisibility(View.GONE);
        ivBack.setVisibility(View.VISIBLE);
        ImmersionBar.with(this)
                .reset()
                .transparentStatusBar()
                .fitsSystemWindows(false)
                .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                .init();
    }

    /**
     * Normal style is the reverse of initVideoTitleBar: the title bar is shown and the status bar
     * stays visible and transparent, with dark icons.
     */
    private void initNormalTitleBar(){
        ivBack.setVisibility(View.GONE);
        titlebarAll.setVisibility(View.VISIBLE);
        ImmersionBar.with(this)
                .reset()
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .fitsSystemWindows(false)
                .init();
    }

    /**
     * Left empty so that the status bar of this activity is set only by the two title-bar methods
     * above.
     */
    @Override
    protected void initStatusBar() {

    }

    @Override
    protected void onDestroy() {
        // Each lifecycle event is forwarded to AgentWeb before the super call. These overrides
        // rely on initWebView having created mAgentWeb in onCreate.
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    /**
     * The floating back icon shown in video style behaves the same as the title-bar back button.
     */
    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                if (!mAgentWeb.back()) {
                    finish();
                }
                break;
        }
    }

    public static String injectParams(String url) {
        if (url == null || url.contains("maicaitoken=") || !isH5Host(url)){
            return url;
        }
        if (UserUtils.isLogin()){
            if (url.contains("?")){
                url += "&maicaitoken="+ UserUtils.getToken();

            }else {
                url += "?maicaitoken="+ UserUtils.getToken();
            }
        }
        return url;
    }

    private static boolean isH5Host(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return "https".equalsIgnoreCase(scheme)
                && "www.h5-host.example".equalsIgnoreCase(uri.getHost());
    }
}
