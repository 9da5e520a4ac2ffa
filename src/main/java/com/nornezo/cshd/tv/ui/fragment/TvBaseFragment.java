/*
 * Base for TV fragments that pairs a view model of type VM with a view binding and
 * SmartRefreshLayout paging. onViewCreated resets paging, then calls initView, initEvent, observe
 * and initData in that order. Subclasses pass each ResultStatus to handleEvent, which sends data
 * to a listener or to onError. A failed request rolls back the view model's page number. The
 * fragment itself listens for refresh and load-more, so concrete subclasses supply those
 * callbacks.
 */
package com.nornezo.cshd.tv.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.nornezo.cbn.base.fragment.WasuBaseFragment;
import com.nornezo.cbn.common.utilcode.util.ObjectUtils;
import com.nornezo.cbn.network.base.ApiException;
import com.nornezo.cbn.network.base.entity.ResultStatus;
import com.nornezo.cshd.net.listener.OnSuccessListener;
import com.nornezo.cshd.tv.utils.TUtil;
import com.nornezo.cshd.tv.viewmodel.TvBaseViewModel;

import java.util.ArrayList;

abstract class TvBaseFragment<VM extends TvBaseViewModel, VB extends ViewBinding> extends WasuBaseFragment<VB> implements OnRefreshLoadMoreListener {
    /**
     * Must be set by initViewModel before onViewCreated runs, because pageNum is read from it
     * right away.
     */
    protected VM mViewModel;

    //判断是否加载完成首次数据
    public boolean isFirstLoad = true;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //重置分页
        mViewModel.pageNum = 1;
        // This is set back to true each time the view is created, so a recreated view starts again
        // as a first load.
        isFirstLoad = true;

        initView();
        initEvent();
        observe();
        initData();
    }

    @Override
    public void initViewModel() {
        // The view model class is the one TUtil.getInstance returns for index 0 on this fragment.
        // The raw Class and the cast to VM are unchecked, so a wrong type shows up only when
        // mViewModel is used.
        mViewModel = (VM) getFragmentScopeViewModel((Class) TUtil.getInstance(this, 0));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 处理Observer
     *
     * @param resultStatus 自定义返回
     * @param listener 返回成功监听
     * @param <T> 泛型
     */
    public <T> void handleEvent(ResultStatus<T> resultStatus, @NonNull OnSuccessListener listener) {

        // There is no default case, so any other status is ignored; a null status throws in the
        // switch.
        switch (resultStatus.getRequestStatus()) {
            case LOADING:
                onLoading();
                break;

            case SUCCESS:
                // A null or empty value becomes a new empty ArrayList, so the listener never
                // receives null on success.
                if (ObjectUtils.isNotEmpty(resultStatus.getValue())) {
                    listener.onSuccess(resultStatus.getValue());
                } else {
                    listener.onSuccess(new ArrayList<>());
                }
                break;

            case FAILED:
                onError(resultStatus.getError());
                break;
        }
    }


    private void onLoading() {
    }


    /**
     * 请求失败，回退分页
     */
    public void onError(ApiException error) {
        // Only a page number of 1 or less is changed. For example, pageNum 1 with loadMorePageNum
        // 3 becomes 3, and with -1 it stays 1; pageNum 4 is left as it is.
        if (mViewModel.pageNum <= 1) {
            //回滚到加载更多时记录的页，未记录时回到第一页
            if (mViewModel.loadMorePageNum != -1) {
                mViewModel.pageNum = mViewModel.loadMorePageNum;
            } else {
                mViewModel.pageNum = 1;
            }
        }
    }

    protected abstract void initView();

    /**
     * 初始化事件（RefreshLoadMore）
     */
    protected void initEvent() {
    }

    protected abstract void observe();

    protected abstract void initData();

    /**
     * 统一初始化SmartRefreshLayout
     *
     * @param refreshLayout SmartRefreshLayout
     */
    public void initSmartRefreshLayout(final @NonNull SmartRefreshLayout refreshLayout) {
        refreshLayout.setRefreshHeader(new ClassicsHeader(requireContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(requireContext()));
        // The fragment registers itself here, so the subclass's onRefresh and onLoadMore handle
        // the gestures.
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    /**
     * 关闭刷新，并加载更多是否有下一页
     *
     * @param refreshLayout SmartRefreshLayout
     * @param requestSize [每页]请求数量
     */
    public void stopSmartRefreshLayout(final @NonNull SmartRefreshLayout refreshLayout, int requestSize) {
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
        // Load-more stays on only when exactly 10 items came back. For example, 10 keeps it
        // enabled and 7 turns it off.
        refreshLayout.setEnableLoadMore(requestSize == 10);
    }

    /**
     * 关闭刷新
     *
     * @param refreshLayout SmartRefreshLayout
     */
    public void stopSmartRefreshLayout(final @NonNull SmartRefreshLayout refreshLayout) {
        // Unlike the two-argument overload, this leaves the load-more setting unchanged.
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }
}
