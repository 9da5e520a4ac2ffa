/*
 * Loads a column's sub-columns through a SmartRecyclerViewLayout that calls onLoadMore both to
 * refresh and to page. A refresh over an empty list first fills it from the cache kept under the
 * first page's URL and then asks the network. A valid first page replaces the cache, each page is
 * appended, and paging stays on while pages come back with items. On error the list keeps what it
 * shows, and only an empty list shows the failure view.
 */
package com.zenbefen.android.factory.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.adapter.MixMedia18SubVodChannelAdapter;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.parse.MixMediaJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerDataLoadListener;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerListener;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;

/**
 * The sub-columns of the on-demand column whose id is in the arguments, a page at a time; the
 * cached first page shows while the list loads.
 */
public class MixMedia18SubVodChannelFragment extends BaseFragment implements SmartRecyclerDataLoadListener {

    private SmartRecyclerViewLayout mRecyclerView;
    private MixMedia18SubVodChannelAdapter mAdapter;
    private String id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The column id from the arguments is sent as fid with every request.
        id = getArguments().getString("id");
        mRecyclerView = new SmartRecyclerViewLayout(mContext);
        mRecyclerView.setViewBackGround(Color.WHITE);
        mRecyclerView.setSmartRecycleDataLoadListener(this);
        // Paging starts off and is switched on only after a page arrives with items.
        mRecyclerView.setPullLoadEnable(false);
        mAdapter = new MixMedia18SubVodChannelAdapter(mContext, sign);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.startRefresh();
        return mRecyclerView;
    }

    @Override
    public void onLoadMore(final SmartRecyclerListener smartRecycleListener, final boolean isRefresh) {
        // Paging asks from the number of items already shown: with 20 shown, the offset is 20.
        int offset = isRefresh ? 0 : mAdapter.getAdapterItemCount();
        final String url = ConfigureUtils.getUrl(api_data, "sub_column") + "&count=" + Variable.DEFAULT_COUNT + "&offset=" + offset + "&fid=" + id;
        // The cache is used only while nothing is shown yet; a refresh over a full list keeps that
        // list until the response arrives.
        if (isRefresh && mAdapter.getAdapterItemCount() == 0) {
            // The cache key is the refresh URL with offset 0, the same key the success path saves
            // under.
            DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
            if (dbListBean != null) {
                ArrayList<VodBean> list = MixMediaJsonParse.getVodList(dbListBean.getData());
                if (!list.isEmpty()) {
                    mAdapter.clearData();
                    mAdapter.appendData(list);
                    // Shows the cached page at once; the network request below still runs and
                    // replaces it.
                    smartRecycleListener.showData(false);
                }
            }
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    if (isRefresh) {
                        mAdapter.clearData();
                    }
                    if (ValidateHelper.isHogeValidData(mContext, response, false)) {
                        if (isRefresh) {
                            // Only first pages are saved, so the cache always holds the start of
                            // the list.
                            Util.save(fdb, DBListBean.class, response, url);
                        }
                        ArrayList<VodBean> list = MixMediaJsonParse.getVodList(response);
                        mAdapter.appendData(list);
                        // An empty page ends paging; a page with items keeps paging on.
                        smartRecycleListener.setPullLoadEnable(!list.isEmpty());
                    } else {
                        // An invalid response also ends paging.
                        smartRecycleListener.setPullLoadEnable(false);
                    }
                } finally {
                    // Placed in finally so showData runs even when parsing or appending throws.
                    smartRecycleListener.showData(false);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                mRecyclerView.stopRefresh();
                // Items already shown, whether cached or loaded, stay; the failure view appears
                // only over an empty list.
                if (mAdapter.getAdapterItemCount() == 0) {
                    mRecyclerView.showFailure();
                }
            }
        });
    }
}
