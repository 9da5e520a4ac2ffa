/*
 * Holds the news detail layout's two views as final fields. The subclass constructor sets them
 * once, from the views that mapBindings found, and callers read them as binding.actionBar and
 * binding.webView.
 */
package com.zenbefen.android.mod_newsdetail.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.zenbefen.android.hoowebsdk.webview.framework.external.HogeWebView;
import com.zenbefen.android.lib_hogeview.view.ActionBar;

/**
 * Binding for activity_news_detail (as data binding generates it): the page's web view and its action bar.
 */
public abstract class ActivityNewsDetailBinding extends ViewDataBinding {
    @NonNull
    public final ActionBar actionBar;
    @NonNull
    public final HogeWebView webView;

    protected ActivityNewsDetailBinding(Object _bindingComponent, View _root, int _localFieldCount, ActionBar actionBar, HogeWebView webView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionBar = actionBar;
        this.webView = webView;
    }
}
