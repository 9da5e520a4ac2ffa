/*
 * Base activity that inflates its view binding from the subclass's generic argument, sets it as
 * content, then calls initViewModel and initView in that order, so both can already use
 * mViewBinding. LoadSir state pages are optional: setLoadSir must run before any showContent call,
 * or every showContent variant does nothing. Retry taps on registered state pages all go back to
 * the subclass's onRetry. A page-statistics lifecycle observer is attached last in onCreate and
 * removed in onDestroy.
 */
package com.nornezo.cbn.base.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.kingja.loadsir.core.Transport;
import com.nornezo.cbn.base.staistic.ActivityLifecycleObserver;
import com.nornezo.cbn.base.staistic.entity.PageInfoEntity;
import com.nornezo.cbn.base.viewbinding.ViewBindingUtil;
import com.nornezo.cbn.common.utilcode.util.ActivityUtils;
import com.nornezo.cbn.common.utilcode.util.ObjectUtils;
import com.nornezo.cbn.common.utilcode.util.StringUtils;
import com.nornezo.cshd.R;

/**
 * Activity 基类：绑定类型 VB 取自泛型参数；onCreate 中依次 setContentView、initViewModel、initView、
 * 挂上页面统计的生命周期观察者。LoadSir 的状态页（加载中、空数据、网络错误）由 showContent 切换。
 */
public abstract class WasuBaseActivity<VB extends ViewBinding> extends AppCompatActivity {

    public VB mViewBinding;
    public LoadService mLoadService;
    public boolean isLifecycleObserve = true;
    public ActivityLifecycleObserver mLifecycleObserver;
    public PageInfoEntity mPageInfo = new PageInfoEntity();
    public Boolean isPageView = true;
    public Boolean isForcePageView = false;

    public ViewModelProvider mActivityProvider;

    public abstract void initViewModel();

    public abstract void initView();

    // 加载重试
    public abstract void onRetry();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding class comes from this subclass's generic superclass; a subclass that leaves
        // VB unbound makes this throw IllegalArgumentException before anything is shown.
        mViewBinding = ViewBindingUtil.inflateWithGeneric(this, getLayoutInflater());
        setContentView(mViewBinding.getRoot());
        initViewModel();
        initView();
        initLifecycleObserver();
    }

    public VB getBinding() {
        return mViewBinding;
    }

    /**
     * The provider is created on first use and then reused, so repeated calls with the same class
     * return the same ViewModel scoped to this activity.
     */
    public <T extends ViewModel> T getActivityScopeViewModel(@NonNull Class<T> modelClass) {
        if (mActivityProvider == null) {
            mActivityProvider = new ViewModelProvider(this);
        }
        return mActivityProvider.get(modelClass);
    }

    /**
     * Removing the earlier observer before adding a new one stops repeated calls from stacking
     * observers; with isLifecycleObserve false the old one is removed and none is added, though
     * the field still holds the removed instance.
     */
    public void initLifecycleObserver() {
        if (ObjectUtils.isNotEmpty(mLifecycleObserver))
            getLifecycle().removeObserver(mLifecycleObserver);
        if (isLifecycleObserve) {
            mLifecycleObserver = new ActivityLifecycleObserver();
            getLifecycle().addObserver(mLifecycleObserver);
        }
    }

    /**
     * For a PageInfoEntity, ObjectUtils.isEmpty is only a null check, so this never returns null
     * and recreates a blank entity if the field was cleared.
     */
    public PageInfoEntity getPageTypeName() {
        if (ObjectUtils.isEmpty(mPageInfo))
            mPageInfo = new PageInfoEntity();
        return mPageInfo;
    }

    public void setPageTypeName() {
        if (ObjectUtils.isEmpty(mPageInfo))
            mPageInfo = new PageInfoEntity();
    }

    public LoadService getLoadSir() {
        return mLoadService;
    }

    /**
     * Every state page registered here calls onRetry on reload, and the new LoadService replaces
     * any earlier one.
     */
    public void setLoadSir(Object target) {
        mLoadService = LoadSir.getDefault().register(target, v -> onRetry());
    }

    public void showContent() {
        if (ObjectUtils.isNotEmpty(mLoadService)) {
            mLoadService.showSuccess();
        }
    }

    public void showContent(Class<? extends Callback> emptyLayout) {
        // Casting to Activity picks the overload that checks isFinishing and isDestroyed on this
        // activity directly.
        if (ObjectUtils.isNotEmpty(mLoadService) && ActivityUtils.isActivityAlive((Activity) this)) {
            try {
                mLoadService.showCallback(emptyLayout);
            } catch (IllegalStateException e) {
                // 加载布局已失效时忽略
            }
        }
    }

    public void showContent(Class<? extends Callback> emptyLayout, @IdRes int errorViewId) {
        showContent(emptyLayout, errorViewId, null);
    }

    /**
     * Shows the callback page, then registers a Transport that wires it: only a Button with
     * errorViewId gets the retry listener, and the error code text is filled only when errorCode
     * is non-empty and the page has tv_empty_code.
     */
    public void showContent(Class<? extends Callback> emptyLayout, @IdRes int errorViewId, final String errorCode) {
        if (ObjectUtils.isNotEmpty(mLoadService) && ActivityUtils.isActivityAlive((Activity) this)) {
            mLoadService.showCallback(emptyLayout);
            mLoadService.setCallBack(emptyLayout, new Transport() {
                @Override
                public void order(Context context, View view) {
                    View retryView = view.findViewById(errorViewId);
                    if (retryView instanceof Button)
                        retryView.setOnClickListener(v -> onRetry());
                    if (!StringUtils.isEmpty(errorCode)) {
                        TextView errorCodeTv = view.findViewById(R.id.tv_empty_code);
                        if (ObjectUtils.isNotEmpty(errorCodeTv)) {
                            // getString already puts errorCode into the resource format;
                            // StringUtils.format with no extra args returns that text unchanged.
                            errorCodeTv.setText(StringUtils.format(getString(R.string.lib_base_error_code_message_format, errorCode)));
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors initLifecycleObserver so the observer does not stay on this lifecycle after
        // destruction.
        if (mLifecycleObserver != null)
            getLifecycle().removeObserver(mLifecycleObserver);
    }
}
