/*
 * The content view is built once: a SmartRecyclerViewLayout with pull-to-refresh on, load-more off
 * and this fragment as its data loader, which starts a refresh at once. onLoadMore requests one
 * page, clears the adapter on refresh, appends what came back, and turns load-more on only when
 * the page was full. The title comes from the bundle's moduleTitle and replaces the action bar's
 * title, whose left views are removed.
 */
package com.zenbefen.android.factory;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.zenbefen.android.factory.adapter.HotLineModMixListStyle12Adapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.HotLineMix12Bean;
import com.zenbefen.android.factory.constants.HotLineApi;
import com.zenbefen.android.factory.ui.theme.util.ListUtils;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.HotLineModMixListStyle12JsonUtil;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerDataLoadListener;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerListener;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;

/**
 * The hot-line home's message tab: the module's news list (news_list_request), paged by offset.
 */
public class ModHotLineStyle1NewsFragment extends BaseSimpleFragment implements SmartRecyclerDataLoadListener {
    private SmartRecyclerViewLayout mRecycleView;
    private HotLineModMixListStyle12Adapter adapter;
    private String title;

    /**
     * A fragment recreated by the system goes through this no-argument constructor, so title is
     * null in that case.
     */
    public ModHotLineStyle1NewsFragment() {
    }

    public ModHotLineStyle1NewsFragment(Bundle bundle) {
        if (bundle != null) {
            title = bundle.getString("moduleTitle");
        }
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // The list is built only while mContentView is null; later calls return the same list
        // without reloading it.
        if (mContentView == null) {
            mRecycleView = new SmartRecyclerViewLayout(mContext);
            mRecycleView.getRecyclerView().setBackgroundColor(Color.parseColor("#EEEEEE"));
            mRecycleView.setSmartRecycleDataLoadListener(this);
            mRecycleView.setPullRefreshEnable(true);
            // Load-more stays off until a full first page arrives.
            mRecycleView.setPullLoadEnable(false);
            adapter = new HotLineModMixListStyle12Adapter(mContext, sign);
            mRecycleView.setAdapter(adapter);
            mContentView = mRecycleView;
            mRecycleView.startRefresh();
        }
        return mContentView;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.removeAllLeftView();
        actionBar.setTitle(title);
    }

    @Override
    public void onLoadMore(SmartRecyclerListener smartRecycleListener, final boolean isRefresh) {
        // A refresh starts at offset 0, and load-more continues after the items already shown:
        // with 20 shown, the next request uses offset=20.
        int offset = isRefresh ? 0 : adapter.getAdapterItemCount();
        String url = ConfigureUtils.getUrl(api_data, HotLineApi.NEWS_LIST_REQUEST) + "&offset=" + offset + "&count=" + Variable.DEFAULT_COUNT;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // On invalid data a refresh empties the list, and load-more is turned off in
                // either case.
                if (!ValidateHelper.isHogeValidData(mContext, response, false)) {
                    if (isRefresh) {
                        adapter.clearData();
                    }
                    mRecycleView.setPullLoadEnable(false);
                    mRecycleView.showData(false);
                    return;
                }
                ArrayList<HotLineMix12Bean> lists = HotLineModMixListStyle12JsonUtil.getMix12List(response, "");
                if (isRefresh) {
                    adapter.clearData();
                }
                if (!ListUtils.isEmpty(lists)) {
                    adapter.appendData(lists);
                }
                // A page shorter than DEFAULT_COUNT means there is no more: if DEFAULT_COUNT were
                // 20, a page of 20 keeps load-more on and a page of 19 turns it off.
                mRecycleView.setPullLoadEnable(lists != null && lists.size() >= Variable.DEFAULT_COUNT);
                mRecycleView.showData(false);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // On a network error the list keeps its items and its load-more setting; only the
                // refresh indicator stops.
                mRecycleView.stopRefresh();
            }
        });
    }
}
