/*
 * Shows a web page in a WebView with JavaScript enabled, taking the address and the header title
 * from the starting intent's "url" and "title" extras. onBackPressed runs the default back
 * handling first, then stops and destroys the WebView.
 */
package com.ralnevex.sbwh.digitaltv;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.widget.PublicHead;

public class CableTVActivity extends Activity {

    PublicHead head;
    WebView webView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default handling, loading stops and the WebView is destroyed; the field is
        // then nulled, so nothing later in this activity may use webView.
        webView.stopLoading();
        webView.destroy();
        webView = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cable_tv);

        String title = getIntent().getStringExtra("title");

        head = (PublicHead) findViewById(R.id.top_title);
        head.setTitle(title);
        head.setButtonsVisible(false, false, true, false);
        head.setBackButtonClickListener(new CableTVBackClickListener(CableTVActivity.this));

        webView = (WebView) findViewById(R.id.pay_test);
        webView.setWebChromeClient(new WebChromeClient());

        // the second client replaces the first one
        webView.setWebViewClient(new CableTVPageClient(CableTVActivity.this));
        webView.setWebViewClient(new CableTVNavigationClient(CableTVActivity.this));

        WebSettings webSettings = webView.getSettings();

        // JavaScript is enabled, and window.open calls may open windows without a user gesture.
        webSettings.setJavaScriptEnabled(true);
        //JS中的window.open事件触发
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // A missing url extra yields null, which is passed to loadUrl as is.
        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
    }
}
