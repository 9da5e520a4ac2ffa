/*
 * Lists search results for the keyword passed under "keyword" in the arguments, paging through the
 * "vod_search" API. Pull-to-refresh is disabled, and the initial startRefresh is the only refresh.
 * Both refresh and load-more go through onLoadMore to loadSearchData. A refresh clears the adapter
 * and asks from offset 0; load-more asks from the current item count. An empty page shows the
 * empty view or ends load-more, and always shows a toast.
 */
package com.zenbefen.android.factory.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.adapter.ModSearchStyle8ResultAdapter;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.ModSearchStyle8Bean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Search8JsonUtil;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerDataLoadListener;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerListener;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;

public class ModSearchResultStyle8Fragment extends BaseFragment implements SmartRecyclerDataLoadListener{
    private ModSearchStyle8ResultAdapter mAdapter;
    private SmartRecyclerViewLayout mRecyclerViewLayout;
    /**
     * Stays null without arguments; the column_name parameter is then left out of the URL.
     */
    private String keyword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            keyword = bundle.getString("keyword");
        }
        mRecyclerViewLayout = new SmartRecyclerViewLayout(mContext);
        mRecyclerViewLayout.setSmartRecycleDataLoadListener(this);
        mRecyclerViewLayout.setPullRefreshEnable(false);
        mAdapter = new ModSearchStyle8ResultAdapter(mContext,module_data);
        mAdapter.setParams(sign, keyword);
        mRecyclerViewLayout.setAdapter(mAdapter);
        mRecyclerViewLayout.startRefresh();
        return mRecyclerViewLayout;
    }

    @Override
    public void onLoadMore(SmartRecyclerListener smartRecycleListener, boolean isRefresh) {
        loadSearchData(isRefresh);
    }

    private void loadSearchData(final boolean isRefresh) {
        int offset = 0;

        if (!isRefresh) {
            // Continues after the shown results, e.g. 20 items give offset=20.
            offset = mAdapter.getItemCount();
        } else {
            // Cleared before the request, so a refresh that fails leaves the list empty.
            mAdapter.clearData();
        }
        StringBuilder requestUrl = new StringBuilder(ConfigureUtils.getUrl(api_data, "vod_search"));
        requestUrl.append("&count=").append(Variable.DEFAULT_COUNT)
                .append("&offset=").append(offset)
                .append(TextUtils.isEmpty(keyword) ? "" : ("&column_name=" + keyword.replace(" ", "%20")));

        DataRequestUtil.getInstance(BaseApplication.getInstance()).request(requestUrl.toString(), new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                ArrayList<ModSearchStyle8Bean> list = Search8JsonUtil.getResultList(result);
                // A non-empty page is appended and load-more is kept on for the next page.
                if (null != list && !list.isEmpty()) {
                    mAdapter.appendData(list);
                    mRecyclerViewLayout.showData(false);
                    mRecyclerViewLayout.setPullLoadEnable(true);
                    return;
                }
                // With no results at all the empty view appears. Otherwise the existing results
                // stay and load-more is turned off because the end was reached.
                if (mAdapter.getItems() != null && mAdapter.getItems().size() < 1) {
                    mRecyclerViewLayout.showEmpty();
                } else {
                    mRecyclerViewLayout.showData(false);
                    mRecyclerViewLayout.setPullLoadEnable(false);
                }
                // Shown for every empty page, whether it was the first page or a later one.
                showToast("无数据");
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // Shows the failure view on any error, even when results are already listed.
                mRecyclerViewLayout.showFailure();
                ValidateHelper.showFailureError(mActivity, error);
            }
        });
    }
}
