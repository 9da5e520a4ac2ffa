/*
 * Shows a pull-to-refresh list of live channels that is filled page by page from the "channel"
 * API. onCreateView builds the list layout only once, registers this fragment as its data-load
 * listener and starts a refresh. onLoadMore builds the paged URL. For a refresh into an empty
 * list, it first shows the cached first page from the local database. It then requests the
 * network, replacing the list on a refresh and appending on load-more. Load-more starts disabled
 * and is switched on by the first valid response.
 */
package com.zenbefen.android.factory.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zenbefen.android.factory.adapter.MixMedia18LiveChannelAdapter;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.MixMediaBean;
import com.zenbefen.android.factory.modmixmediastyle18.R;
import com.zenbefen.android.factory.parse.MixMediaJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerDataLoadListener;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerListener;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;

/***********直播Fragment**************/
public class ModMixMediaStyle18LiveFragment extends BaseFragment implements SmartRecyclerDataLoadListener {
    /**
     * Kept across onCreateView calls, so the loaded list survives the fragment's view being
     * recreated.
     */
    private SmartRecyclerViewLayout mRecyclerView;
    private MixMedia18LiveChannelAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A refresh starts only on first creation, so returning to the fragment keeps the existing
        // list instead of reloading it.
        if (mRecyclerView == null) {
            initView();
            mRecyclerView.startRefresh();
        }
        // A view can have only one parent, and adding a view that still has one throws
        // IllegalStateException, so the reused layout is detached first.
        ViewGroup parent = (ViewGroup) mRecyclerView.getParent();
        if (parent != null) {
            parent.removeView(mRecyclerView);
        }
        return mRecyclerView;
    }

    private void initView() {
        mRecyclerView = new SmartRecyclerViewLayout(mContext);
        mRecyclerView.setViewBackGround(0xfff6f6f6);
        mRecyclerView.setSmartRecycleDataLoadListener(this);
        // Stays off until a valid response in successResponse switches it on.
        mRecyclerView.setPullLoadEnable(false);
        mAdapter = new MixMedia18LiveChannelAdapter(mContext, sign);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onLoadMore(final SmartRecyclerListener smartRecycleListener, final boolean isRefresh) {
        // A refresh always asks from offset 0; load-more continues after what is shown, e.g. 20
        // loaded items give offset=20.
        String offset = !isRefresh ? mAdapter.getAdapterItemCount() + "" : "0";
        final String url = ConfigureUtils.getUrl(api_data, "channel")
                + "&count=" + Variable.DEFAULT_COUNT
                + "&offset=" + offset;
        // The cache is read only for a refresh of an empty list. The offset-0 URL is the same key
        // that Util.save uses below, so the stored first page appears before the network replies.
        if (isRefresh && (mAdapter.getAdapterItemCount() == 0)) {
            DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
            if (dbListBean != null) {
                if (dbListBean != null) {
                    ArrayList<MixMediaBean> dbList = MixMediaJsonParse.getLiveData(dbListBean.getData());
                    if (dbList != null && dbList.size() > 0) {
                        mAdapter.clearData();
                        mAdapter.appendData(dbList);
                        smartRecycleListener.showData(false);
                    }
                }
            }
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String json) {
                try {
                    if (ValidateHelper.isHogeValidData(mContext, json, false)) {
                        // Only refresh responses are stored, so the cache holds just the first
                        // page under its offset-0 URL.
                        if (isRefresh) {
                            Util.save(fdb, DBListBean.class, json, url);
                        }
                        ArrayList<MixMediaBean> liveData = MixMediaJsonParse.getLiveData(json);
                        // A valid but empty page empties the list on a refresh; on load-more it
                        // keeps the items and shows the "no more data" toast.
                        if (liveData.size() == 0) {
                            if (isRefresh) {
                                mAdapter.clearData();
                            }
                            if (!isRefresh) {
                                CustomToast.showToast(mContext, getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                            }
                        } else {
                            if (isRefresh) {
                                mAdapter.clearData();
                            }
                            mAdapter.appendData(liveData);
                        }
                        // Any valid response, even an empty page, re-enables load-more.
                        smartRecycleListener.setPullLoadEnable(true);
                    } else {
                        if (isRefresh) {
                            mAdapter.clearData();
                        }
                        // An invalid response on load-more is treated as the end of the data, so
                        // further load-more is turned off.
                        if (!isRefresh) {
                            CustomToast.showToast(mContext, getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                            smartRecycleListener.setPullLoadEnable(false);
                        }
                        if (isRefresh) {
                            Util.save(fdb, DBListBean.class, json, url);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs after every success callback, including one where parsing threw, so the
                    // loading state always ends.
                    smartRecycleListener.showData(false);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // The failure view appears only when nothing is shown, so cached or earlier items
                // stay visible after a network error.
                mRecyclerView.stopRefresh();
                if (mAdapter.getAdapterItemCount() == 0) {
                    mRecyclerView.showFailure();
                }
            }
        });
    }

}
