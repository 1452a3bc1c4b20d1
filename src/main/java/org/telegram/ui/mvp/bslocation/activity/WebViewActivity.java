/*
 * Opens the URL passed in the arguments in a WebView with JavaScript and DOM storage on. The
 * page's title becomes the action-bar title, back steps through page history before closing, and
 * the WebView is destroyed with the screen.
 */
package org.telegram.ui.mvp.bslocation.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.guoliao.im.R;

import org.telegram.base.SimpleActivity;

/**
 * 网页: shows a web page in the app (the map's web directions); its title becomes the screen's
 * title, and back goes back in the page's history first.
 */
public class WebViewActivity extends SimpleActivity {

    private WebView mWebView;

    public WebViewActivity(Bundle args) {
        super(args);
    }

    public static WebViewActivity instance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        return new WebViewActivity(bundle);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initViewAndData() {
        mWebView = fragmentView.findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // With a WebViewClient set, links open in this WebView rather than being handed to another
        // app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                actionBar.setTitle(title);
            }
        });
        mWebView.loadUrl(arguments.getString("url"));
    }

    @Override
    public boolean onBackPressed() {
        // Returning false keeps the screen open while the page steps back.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return false;
        }
        return super.onBackPressed();
    }

    @Override
    public void onFragmentDestroy() {
        if (mWebView != null) {
            // Releases the WebView's resources. Nulling it makes a later back press skip the
            // history check.
            mWebView.destroy();
            mWebView = null;
        }
        super.onFragmentDestroy();
    }
}
