/*
 * Abstract fragment base that inflates a view binding from its generic type in onCreateView, then
 * in onViewCreated calls the subclass's initViewModel and attaches a FragmentLifecycleObserver
 * when isLifecycleObserve allows it. It wraps a LoadSir LoadService: subclasses register a view
 * with setLoadSir, then use the showContent overloads to switch between the real content and
 * callback layouts, with retry buttons routed to the abstract onRetry. ViewModels come from lazily
 * created providers scoped to the fragment or to its activity. The binding is cleared in
 * onDestroyView and the observer removed in onDestroy.
 */
package com.nornezo.cbn.base.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.kingja.loadsir.core.Transport;
import com.nornezo.cbn.base.staistic.FragmentLifecycleObserver;
import com.nornezo.cbn.base.staistic.entity.PageInfoEntity;
import com.nornezo.cbn.base.viewbinding.ViewBindingUtil;
import com.nornezo.cbn.common.utilcode.util.ActivityUtils;
import com.nornezo.cbn.common.utilcode.util.ObjectUtils;
import com.nornezo.cbn.common.utilcode.util.StringUtils;
import com.nornezo.cshd.R;

public abstract class WasuBaseFragment<VB extends ViewBinding> extends Fragment {

    public VB mFragmentViewBinding;

    public abstract void initViewModel();


    /**
     * Read in initLifecycleObserver; set it to false before onViewCreated runs to skip adding an
     * observer.
     */
    public boolean isLifecycleObserve = true;
    public FragmentLifecycleObserver mLifecycleObserver;
    public PageInfoEntity mPageInfo = new PageInfoEntity();

    /**
     * Removes any earlier observer first, so calling this again replaces the observer instead of
     * registering a second one.
     */
    public void initLifecycleObserver() {
        if (ObjectUtils.isNotEmpty(mLifecycleObserver))
            getLifecycle().removeObserver(mLifecycleObserver);
        if (isLifecycleObserve) {
            mLifecycleObserver = new FragmentLifecycleObserver();
            getLifecycle().addObserver(mLifecycleObserver);
        }
    }

    public ViewModelProvider mApplicationProvider;
    public ViewModelProvider mActivityProvider;
    public ViewModelProvider mFragmentProvider;

    //------------------new ViewModelProvider(this)获取的是FragmentLifecycle作用域ViewModel---------------
    //------------------应用场景：不同FragmentLifecycle不能持有同一个ViewModel实例------------------------------------
    public <T extends ViewModel> T getFragmentScopeViewModel(@NonNull Class<T> modelClass) {
        if (mFragmentProvider == null)
            mFragmentProvider = new ViewModelProvider(this);
        return mFragmentProvider.get(modelClass);
    }

    //------------------new ViewModelProvider(requireActivity())获取的是ActivityLifecycle作用域ViewModel-----------------
    //------------------应用场景：不同FragmentLifecycle需持有同一个ViewModel实例-----------------------------------
    public <T extends ViewModel> T getActivityScopeViewModel(@NonNull Class<T> modelClass) {
        if (mActivityProvider == null) {
            mActivityProvider = new ViewModelProvider(requireActivity());
        }
        return mActivityProvider.get(modelClass);
    }

    public abstract void initNewView();

    public abstract void loadNewData();

    public LoadService mLoadService;

    public void setLoadSir(View view) {
        // The retry callback of the registered layout goes straight to onRetry; the showContent
        // methods do nothing until this or its overload has run.
        mLoadService = LoadSir.getDefault().register(view, v -> onRetry());
    }

    public void setLoadSir(View view, Class<? extends Callback> emptyLayout, final int errorBtnId) {
        mLoadService = LoadSir.getDefault().register(view, v -> onRetry());
        // The retry button is only wired when both a callback class and a positive view id are
        // given; otherwise only the default retry from register applies.
        if (emptyLayout != null && errorBtnId > 0) {
            mLoadService.setCallBack(emptyLayout, new Transport() {
                @Override
                public void order(Context context, View view) {
                    Button retryView = (Button) view.findViewById(errorBtnId);
                    // findViewById returns null when the callback layout has no view with this id,
                    // so the listener is only set if the button exists.
                    if (ObjectUtils.isNotEmpty(retryView))
                        retryView.setOnClickListener(v -> onRetry());
                }
            });
        }
    }

    public void showContent() {
        if (ObjectUtils.isNotEmpty(mLoadService)) {
            mLoadService.showSuccess();
        }
    }

    public void showContent(Class<? extends Callback>  emptyLayout) {
        if (ObjectUtils.isNotEmpty(mLoadService)) {
            // 当前的加载布局没有被销毁时方可使用
            if (ActivityUtils.isActivityAlive(mLoadService.getLoadLayout().getContext())) {
                try {
                    mLoadService.showCallback(emptyLayout);
                } catch (IllegalStateException e) {
                    // 加载布局已失效时忽略
                }
            }
        }
    }

    public void showContent(Class<? extends Callback>  emptyLayout, @IdRes int errorViewId) {
        showContent(emptyLayout, errorViewId, null);
    }

    /**
     * Unlike the one-argument overload, this does not catch IllegalStateException from
     * showCallback. The Transport looks up the retry button by errorViewId and, when errorCode is
     * not empty, writes it into tv_empty_code using the lib_base_error_code_message_format string.
     */
    public void showContent(Class<? extends Callback>  emptyLayout, @IdRes int errorViewId, final String errorCode) {
        if (ObjectUtils.isNotEmpty(mLoadService)) {
            // 当前的加载布局没有被销毁时方可使用
            if (ActivityUtils.isActivityAlive(mLoadService.getLoadLayout().getContext())) {
                mLoadService.showCallback(emptyLayout);
                if (ObjectUtils.isNotEmpty(emptyLayout)) {
                    mLoadService.setCallBack(emptyLayout, new Transport() {
                        @Override
                        public void order(Context context, View view) {
                            Button retryView = (Button) view.findViewById(errorViewId);
                            if (ObjectUtils.isNotEmpty(retryView))
                                retryView.setOnClickListener(v -> onRetry());
                            if (!StringUtils.isEmpty(errorCode)) {
                                TextView errorCodeTv = view.findViewById(R.id.tv_empty_code);
                                if (ObjectUtils.isNotEmpty(errorCodeTv)) {
                                    errorCodeTv.setText(StringUtils.format(getString(R.string.lib_base_error_code_message_format, errorCode)));
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Replaces a missing page info object with a fresh one before returning it, so callers get a
     * non-null value.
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

    // 加载重试
    public abstract void onRetry();

    @Nullable
    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The concrete binding class comes from this fragment's VB type argument; attachToParent
        // is false because the fragment manager adds the returned root to the container.
        mFragmentViewBinding = ViewBindingUtil.inflateWithGeneric(WasuBaseFragment.this, getLayoutInflater(), container, false);
        return mFragmentViewBinding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers fragments where isLifecycleObserve was false, so no observer was
        // ever created.
        if (mLifecycleObserver != null)
            getLifecycle().removeObserver(mLifecycleObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the binding here lets the view tree be released while the fragment instance
        // lives on; getBinding returns null until onCreateView runs again.
        mFragmentViewBinding = null;
    }

    public VB getBinding() {
        return mFragmentViewBinding;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ViewModels are set up before the lifecycle observer is attached, and both happen only
        // once the view exists.
        initViewModel();
        initLifecycleObserver();
    }



    public LoadService getLoadSir() {
        return mLoadService;
    }

    public Boolean isPageView = true;
    public Boolean isForcePageView = false;

    /**
     * Checks that this fragment is attached and that the given activity has an Application, then
     * returns the shared AndroidViewModelFactory for that Application.
     */
    private ViewModelProvider.Factory getApplicationFactory(Activity activity) {
        checkActivity(this);
        Application application = checkApplication(activity);
        return ViewModelProvider.AndroidViewModelFactory.getInstance(application);
    }

    private Application checkApplication(Activity activity) {
        Application application = activity.getApplication();
        if (application == null) {
            // Fails early with a clear message instead of creating a factory with no Application.
            throw new IllegalStateException("Your activity/fragment is not yet attached to "
                    + "Application. You can't request ViewModel before onCreate call.");
        }
        return application;
    }

    private void checkActivity(Fragment fragment) {
        // getActivity returns null once the fragment is detached, which is the case rejected here.
        Activity activity = fragment.getActivity ();
        if (activity == null) {
            throw new IllegalStateException("Can't create ViewModelProvider for detached fragment");
        }
    }
}
