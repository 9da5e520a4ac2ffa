/*
 * Shows a paged recommendation feed in a RecyclerView with pull-to-refresh and load-more.
 * Observing, retrying and refreshing all first check whether WSConfig holds a recommend URL. If it
 * does not, configs are fetched, the result is stored as JSON in shared preferences, and getData
 * runs afterwards. getData compares the app signature with the configured sign key and requests
 * the feed only when they match; a mismatch shows the empty layout. Paging state lives in the view
 * model: pageNum resets to 1 on refresh or retry and increments after each successful page, and
 * isFirstLoad decides whether a network error replaces the content or only shows a toast.
 */
package com.nornezo.cshd.tv.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.kingja.loadsir.callback.EmptyDataCallback;
import com.kingja.loadsir.callback.EmptyNetCallback;
import com.nornezo.cbn.base.config.entity.ConfigEntity;
import com.nornezo.cbn.base.entity.util.EntityUtils;
import com.nornezo.cbn.common.logger.Logger;
import com.nornezo.cbn.common.utilcode.util.ObjectUtils;
import com.nornezo.cbn.common.utilcode.util.SPUtils;
import com.nornezo.cbn.common.utilcode.util.SignUtils;
import com.nornezo.cbn.common.utilcode.util.ToastUtils;
import com.nornezo.cbn.network.base.ApiException;
import com.nornezo.cbn.network.base.entity.ProviderMultiEntity;
import com.nornezo.cbn.network.base.entity.ResultStatus;
import com.nornezo.cbn.ui.adapter.ProviderMultiAdapter;
import com.nornezo.cbn.ui.adapter.ext.ProLayoutEntity;
import com.nornezo.cbn.ui.ext.BaseQuickAdapterExtKt;
import com.nornezo.cshd.R;
import com.nornezo.cshd.WSConfig;
import com.nornezo.cshd.databinding.WasuFragmentTvBinding;
import com.nornezo.cshd.net.listener.OnSuccessListener;
import com.nornezo.cshd.tv.viewmodel.WSTvViewModel;

import java.util.List;


import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class WSTvFragment extends TvBaseFragment<WSTvViewModel, WasuFragmentTvBinding> {


    /**
     * Null until initView creates it, which is why setPageTypeName checks it before use.
     */
    public ProviderMultiAdapter mAdapter;

    public static WSTvFragment newInstance() {
        return new WSTvFragment();
    }

    @Override
    public void initView() {

        setLoadSir(getBinding().llContent);
        getBinding().rvList.setLayoutManager(new LinearLayoutManager(requireContext()));
        mAdapter = new ProviderMultiAdapter(getLifecycle(), getViewLifecycleOwner(),
                new ProLayoutEntity(20, 20)
        );
        getBinding().rvList.setAdapter(mAdapter);
        /**
         * 构建SmartRefreshLayout
         */
        initSmartRefreshLayout(getBinding().smartRefresh);

    }

    @Override
    public void initNewView() {

    }


    @Override
    public void initData() {

    }


    @Override
    public void initEvent() {

    }


    @Override
    public void observe() {
        // With no recommend URL, configs are fetched first and handleConfiData chains on to
        // getData. Otherwise the feed is requested directly.
        if (ObjectUtils.isEmpty(WSConfig.getConfigRecommendUrl())) {
            mViewModel.getConfigs().observe(this, (ResultStatus<ConfigEntity> data) -> handleConfiData(data));
        } else {
            getData();
        }
    }
    private void getData() {
        String configSignKey = null;
        configSignKey = SignUtils.getSign(getContext());
        // The check passes only when SignUtils returns a non-empty sign equal to WSConfig's sign
        // key. On failure, handleData(null) shows the empty layout without making any request.
        boolean isSignSuccess = ObjectUtils.isNotEmpty(configSignKey) && configSignKey.equals(WSConfig.getConfigSignKey());
        if (isSignSuccess ) {
            // Observed with the fragment as lifecycle owner, so handleData receives results only
            // while the fragment is at least started.
            mViewModel.getRecommend(WSConfig.getConfigRecommendUrl()).observe(this, this::handleData);
        } else {
            handleData(null);
        }
    }


    @Override
    public void onRetry() {
        // Retry and refresh both restart from page 1 and then make the same config-or-feed choice
        // as observe.
        mViewModel.pageNum = 1;
        if (ObjectUtils.isEmpty(WSConfig.getConfigRecommendUrl())) {
            mViewModel.getConfigs().observe(this, (ResultStatus<ConfigEntity> data) -> handleConfiData(data));
        } else {
            getData();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        mViewModel.pageNum = 1;
        if (ObjectUtils.isEmpty(WSConfig.getConfigRecommendUrl())) {
            mViewModel.getConfigs().observe(this, (ResultStatus<ConfigEntity> data) -> handleConfiData(data));
        } else {
            getData();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Load-more skips the config check and reuses the current pageNum, which handleData
        // advanced after the previous successful page.
        getData();
    }

    @Override
    public void onError(ApiException e) {
        super.onError(e);
        stopSmartRefreshLayout(getBinding().smartRefresh);

        // Before any page has loaded, the whole content area is replaced by the no-network layout
        // with its refresh button. After that, the list stays visible and only a toast appears.
        if (isFirstLoad) {
            showContent(EmptyNetCallback.class, R.id.btn_refresh);
        } else {
            ToastUtils.showLong("你的网络好像不太给力，请稍后再试");
        }
    }

    public void handleData(ResultStatus<List<ProviderMultiEntity>> data) {
        // A null result, which a failed sign check produces, goes straight to the empty layout.
        if (ObjectUtils.isEmpty(data)) {
            showContent(EmptyDataCallback.class, R.id.btn_refresh);
            return;
        }
        handleEvent(data, new OnSuccessListener<List<ProviderMultiEntity>>() {
            @Override
            public void onSuccess(List<ProviderMultiEntity> result) {
                getBinding().smartRefresh.setEnableLoadMore(true);

                // On page 1 the adapter list is replaced. An empty first page still sets the empty
                // list, clearing old items, but then shows the empty layout and returns before
                // pageNum advances, so the next request asks for page 1 again.
                if (mViewModel.pageNum == 1) {
                    if (result.size() == 0) {
                        showContent(EmptyDataCallback.class, R.id.btn_refresh);
                        mAdapter.setList(EntityUtils.checkListPos(result));
                        return;
                    }
                    mAdapter.setList(EntityUtils.checkListPos(result));
                    showContent();
                } else {
                    // Later pages are appended. checkListPos receives the adapter's current last
                    // item, which relies on page 1 having already put items in the adapter.
                    // loadMorePageNum records the page being appended.
                    mViewModel.loadMorePageNum = mViewModel.pageNum;
                    mAdapter.addData(EntityUtils.checkListPos(result, mAdapter.getData().get(mAdapter.getData().size() - 1)));
                }
                mAdapter.notifyDataSetChanged();
                // stopSmartRefreshLayout receives the size of this page to end the refresh or
                // load-more indicator.
                stopSmartRefreshLayout(getBinding().smartRefresh, result.size());
                // Example: a successful page 1 moves pageNum to 2, so the next onLoadMore asks for
                // page 2. isFirstLoad also turns false here, so later errors only show a toast.
                mViewModel.pageNum++;
                isFirstLoad = false;

            }
        });

    }

    private void handleConfiData(ResultStatus<ConfigEntity> data) {
        // An empty or missing config arrives from handleEvent as an empty ArrayList, so the
        // listener takes any object.
        handleEvent(data, new OnSuccessListener<Object>() {
            @Override
            public void onSuccess(Object result) {
                if(ObjectUtils.isEmpty(result)){
                    showContent(EmptyDataCallback.class, R.id.btn_refresh);
                }else{
                    // The config is saved as JSON under CONFIG_ENTITY in the WASU_SP_NAME
                    // preferences before getData runs. getData then reads the recommend URL and
                    // sign key from WSConfig.
                    SPUtils.getInstance("WASU_SP_NAME").put("CONFIG_ENTITY", new Gson().toJson(result));
                    getData();
                }

            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        isForcePageView = true;
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setPageTypeName() {
        super.setPageTypeName();
        mPageInfo.setPageType("view_recommend_feed");
        mPageInfo.setPageName("首页_大江看看");
        // The same page type and name are pushed into the adapter once it exists, so the adapter
        // carries the fragment's page info.
        if (mAdapter != null) {
            BaseQuickAdapterExtKt.setPageInfoEntity(mAdapter, mPageInfo);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.e("TvCommonFragment onResume()");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.e("TvCommonFragment onPause()");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.e("TvCommonFragment onStop()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.e("TvCommonFragment onDestroy()");
    }

    @Override
    public void loadNewData() {

    }
}
