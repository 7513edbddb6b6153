/*
 * Screen that shows an HTML string taken from the intent in a WebView, with a toolbar title from
 * another extra. findMyViews reads both extras, configures the WebView, sends link clicks back
 * into the same WebView and loads the HTML. setViews then puts the stored title on the toolbar.
 * Back steps through the WebView's history before closing the screen, and onDestroy clears cookies
 * and tears the WebView down, so the WebView must not be used afterward.
 */
package com.cyberia.yandu.yanduclient;

import android.os.Build;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyberia.yandu.yanduclient.base.BaseToolBarAct;

public class WebviewActivity extends BaseToolBarAct {
    private WebView mWebView;
    private String html = "";
    private String title = "";

    @Override
    protected void bindEvent() {

    }

    @Override
    protected void setViews() {
       // title is filled only in findMyViews; if that has not run yet, this shows the empty
       // initial value.
       showTitle(title);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void findMyViews() {
        html = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        mWebView = (WebView) findViewById(R.id.webView);
        initWeb();
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                mWebView.loadUrl(url);
                return true;
            }
        });
        // the "url" extra carries HTML content, not an address
        mWebView.loadDataWithBaseURL(null, html, "text/html; charset=UTF-8", "UTF-8", null);

    }

    /**
     * Several settings are set twice, and the later call wins; for example, the layout algorithm
     * ends as NARROW_COLUMNS.
     */
    private void initWeb() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true); //支持缩放
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setSavePassword(false);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSavePassword(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // Pages are always loaded from the network, never from the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // setMixedContentMode exists only from API 21; there it blocks http resources inside https
        // pages.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous WebView page and consumes the key. With no history it finishes
        // the activity, and the key still goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        CookieSyncManager.createInstance(this);  //Create a singleton CookieSyncManager within a context
        CookieManager cookieManager = CookieManager.getInstance(); // the singleton CookieManager instance
        // The CookieManager is process-wide, so this clears cookies for every WebView in the app,
        // not just this one.
        cookieManager.removeAllCookie();// Removes all cookies.
        CookieSyncManager.getInstance().sync(); // forces sync manager to sync now
        // Both clients are detached before destroy(); once destroy() has run, the WebView must not
        // be used again.
        mWebView.setWebViewClient(null);
        mWebView.setWebChromeClient(null);
        mWebView.getSettings().setJavaScriptEnabled(false);
        mWebView.clearCache(true);
        mWebView.destroy();
    }


}
