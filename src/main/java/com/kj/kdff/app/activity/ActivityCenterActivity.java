/*
 * Shows the web page named by the "url" intent extra in a WebView with JavaScript enabled, and
 * shows a loading dialog while each page loads. After any page that shares the scheme, host and
 * port of that entry URL finishes loading, the screen calls the page's getUserInfo function with
 * the stored token. Page script reaches JSHook as "Android": backHome closes the screen, and share
 * opens a popup whose first option sends a WeChat share built from the staffer's URL info. The
 * back key steps through web history before it closes the screen.
 */
package com.kj.kdff.app.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.githang.statusbar.StatusBarCompat;
import com.kj.kdff.app.R;
import com.kj.kdff.app.entity.UrlInfo;
import com.kj.kdff.app.entity.WebShareBean;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.MyDataUtils;
import com.kj.kdff.app.widget.LoadingDialog;
import com.kj.kdff.app.widget.QrcodePop;
import com.kj.kdff.share.ShareSdk;
import com.kj.kdff.share.entity.WeChatWebShare;
import com.kj.kdff.statistics.StatisticsSdk;

/**
 * 活动中心
 */
public class ActivityCenterActivity extends Activity {

    /**
     * Created in initView and destroyed in onDestroy; onKeyDown reads its history.
     */
    private WebView webView;
    private LoadingDialog dialog;
    /**
     * Origin reference for isSameOrigin, so the token goes only to pages on the same origin as the
     * page this screen opened.
     */
    private String entryUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_activity_center);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.color_top_back_blue), false);
        initView();
    }

    private void initView() {

        // If the extra is absent, url and entryUrl are null, and isSameOrigin then returns false
        // for every page, so getUserInfo is never called.
        String url = getIntent().getStringExtra("url");
        entryUrl = url;
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(url);
        // Registered under the name "Android", so page script calls these methods as
        // Android.backHome() and Android.share().
        webView.addJavascriptInterface(new JSHook(), "Android");

        dialog = new LoadingDialog(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                CommUtils.elog(ActivityCenterActivity.class.getSimpleName(), "url:" + url);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each page start shows the dialog and each page finish dismisses it, so the
                // dialog follows the most recent load.
                if (dialog != null) {
                    dialog.show();
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // An https entry URL and an http page on the same host do not match because the
                // schemes differ, so that page never receives the token.
                if (isSameOrigin(entryUrl, url)) {
                    // The token is wrapped in single quotes inside a javascript: URL, so the page
                    // receives it as a string argument.
                    webView.loadUrl("javascript:getUserInfo('" + MyDataUtils.token + "')");
                }
                super.onPageFinished(view, url);
            }
        });
    }

    private boolean isSameOrigin(String first, String second) {
        if (first == null || second == null) {
            return false;
        }
        Uri a = Uri.parse(first);
        Uri b = Uri.parse(second);
        return a.getScheme() != null && a.getScheme().equalsIgnoreCase(b.getScheme())
                && a.getHost() != null && a.getHost().equalsIgnoreCase(b.getHost())
                && a.getPort() == b.getPort();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * 分享微信好友
     */
    private void shareWeixin() {

        // Does nothing when staffers or its UrlInfo is null. The builder takes the wap-shop
        // address as the page URL, and both title and description come from the same fixed text
        // set on the bean.
        if (MyDataUtils.staffers != null) {
            UrlInfo urlInfo = MyDataUtils.staffers.getUrlInfo();
            if (urlInfo != null) {
                String path = urlInfo.getWxaPath();
                String webpageUrl = urlInfo.getWapShop();
                WebShareBean webShareBean = new WebShareBean();
                webShareBean.setTitle("点击在线下单");
                webShareBean.setContent("点击在线下单");
                webShareBean.setUrl(path);
                WeChatWebShare.Builder builder = new WeChatWebShare.Builder()
                        .setWebpageUrl(webpageUrl)
                        .setDescription(webShareBean.getContent())
                        .setTitle(webShareBean.getTitle());
                builder.setShareType(1);
                ShareSdk.getInstance().share(builder.create(), 1);
            }
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is always consumed: it moves one step back in web history when it can, and
        // otherwise finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class JSHook {

        @JavascriptInterface
        public void backHome() {
            CommUtils.elog(ActivityCenterActivity.class.getSimpleName(), "backHome");
            finish();
        }

        @JavascriptInterface
        public void share() {
            CommUtils.elog(ActivityCenterActivity.class.getSimpleName(), "share");

            // The page calls this on the WebView's bridge thread; the popup must be shown on the UI
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The first option records a statistics event before sharing. The second
                    // option only writes a log line.
                    QrcodePop qrcodePop = new QrcodePop(ActivityCenterActivity.this, "分享到微信", "", new QrcodePop.OnPopClickListener() {
                        @Override
                        public void onClickLayout1() {
                            StatisticsSdk.getInstance().stat("chick_EpressFafa_App_Share_MiniProgram");
                            shareWeixin();
                        }

                        @Override
                        public void onClickLayout2() {
                            CommUtils.log("");
                        }
                    });
                    // shareTxt only supplies the window for the popup; the popup itself is placed
                    // at the bottom of the screen.
                    qrcodePop.showAtLocation((android.view.View) findViewById(R.id.shareTxt),
                            Gravity.BOTTOM, 0, 0);
                }
            });
        }
    }
}
