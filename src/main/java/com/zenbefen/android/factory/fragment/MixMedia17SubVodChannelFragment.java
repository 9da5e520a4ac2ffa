/*
 * Lists the on-demand items of one sub-column, paging through them with refresh and load-more. The
 * column id comes from the fragment arguments, and the recycler and adapter are created in code
 * before the first refresh starts in onCreateView. onLoadMore shows cached rows for an empty list,
 * then requests the network. Before rows are added, it passes the column id and the offset of that
 * page to the adapter through setColumnId.
 */
package com.zenbefen.android.factory.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zenbefen.android.factory.adapter.MixMedia17SubVodChannelAdapter;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.modmixmediastyle17.R;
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

public class MixMedia17SubVodChannelFragment extends BaseFragment implements SmartRecyclerDataLoadListener {

    private SmartRecyclerViewLayout mRecyclerView;
    private MixMedia17SubVodChannelAdapter mAdapter;
    /**
     * Sub-column id from the "id" argument; it is sent as the fid parameter and passed to the
     * adapter with each page's offset.
     */
    private String id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run first because it creates the recycler that is refreshed and returned
        // as the root view.
        initView();
        mRecyclerView.startRefresh();
        return mRecyclerView;
    }

    private void initView() {

        id = getArguments().getString("id");

        mRecyclerView = new SmartRecyclerViewLayout(mContext);
        mRecyclerView.setViewBackGround(Color.WHITE);
        mRecyclerView.setSmartRecycleDataLoadListener(this);
        mRecyclerView.setPullLoadEnable(false);
        // The adapter is built with the base fragment's sign value rather than module_data.
        mAdapter = new MixMedia17SubVodChannelAdapter(mContext, sign);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onLoadMore(final SmartRecyclerListener smartRecycleListener, final boolean isRefresh) {

        int offset = 0;
        // A refresh starts at 0; a load-more continues after the rows already shown, e.g. 20 rows
        // gives offset=20.
        if (!isRefresh) {
            offset = mAdapter.getAdapterItemCount();
        }

        final String url = ConfigureUtils.getUrl(api_data, "sub_column") + "&count=" + Variable.DEFAULT_COUNT + "&offset=" + offset + "&fid=" + id;

        // Rows cached for this exact URL fill an empty list on refresh, before the network request
        // completes.
        if (isRefresh && mAdapter.getAdapterItemCount() == 0) {
            DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
            if (dbListBean != null && dbListBean != null) {
                ArrayList<VodBean> list = MixMediaJsonParse.getVodList(dbListBean.getData());
                if (list != null && list.size() > 0) {
                    mAdapter.clearData();
                    mAdapter.appendData(list);
                    // Cached rows always come from a refresh, so the offset passed here is "0".
                    mAdapter.setColumnId(id, offset + "");
                    smartRecycleListener.showData(false);
                }
            }
        }

        // A final copy is needed because offset is reassigned above, and the anonymous callback
        // can only capture effectively final locals.
        final int finalOffset = offset;

        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    if (ValidateHelper.isHogeValidData(mContext, response, false)) {
                        if (isRefresh) {
                            // Only refresh responses are cached, keyed by the same URL used for
                            // the lookup above.
                            Util.save(fdb, DBListBean.class, response, url);
                        }
                        ArrayList<VodBean> list = MixMediaJsonParse.getVodList(response);

                        // An exception while parsing is caught below, and the finally block still
                        // ends the loading state.
                        if (list.size() == 0) {
                            if (isRefresh) {
                                mAdapter.clearData();
                            }

                            if (!isRefresh) {
                                CustomToast.showToast(mContext,
                                        getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                            }
                        } else {
                            if (isRefresh) {
                                mAdapter.clearData();
                            }
                            // Called before appendData so that the adapter already has the column
                            // id and this page's offset when the new rows arrive.
                            mAdapter.setColumnId(id, finalOffset + "");
                            mAdapter.appendData(list);

                        }
                        // Load-more is enabled after any valid response, even an empty one.
                        smartRecycleListener.setPullLoadEnable(true);
                    } else {
                        // An invalid response on refresh empties the list and still overwrites the
                        // cached entry for this URL.
                        if (isRefresh) {
                            mAdapter.clearData();
                        }

                        if (!isRefresh) {//refresh的时候，如果没数据，不弹出toast。
                            CustomToast.showToast(mContext, getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                            smartRecycleListener.setPullLoadEnable(false);
                        }
                        if (isRefresh) {
                            Util.save(fdb, DBListBean.class, response, url);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Always ends the loading indicator; this fragment keeps no first-load flag.
                    smartRecycleListener.showData(false);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // The failure view appears only when no rows, cached or fetched, are on screen.
                mRecyclerView.stopRefresh();
                if (mAdapter.getAdapterItemCount() == 0) {
                    mRecyclerView.showFailure();
                }
            }
        });
    }

}
