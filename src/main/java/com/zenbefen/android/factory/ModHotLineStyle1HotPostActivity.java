/*
 * Shows a pull-to-refresh list of posts fetched from ghl_post_index, paged by an offset equal to
 * the number of items already shown. Each onLoadMore first fills the list from a reply stored in
 * fdb under the exact request URL, then requests the same URL from the network. Refresh replies
 * are stored under that URL. Every success callback ends the loading state through its finally
 * block, and the error callback stops the refresh.
 */
package com.zenbefen.android.factory;

import android.graphics.Color;
import android.os.Bundle;

import com.zenbefen.android.factory.adapter.HotLineHotListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.HotLineDataBean;
import com.zenbefen.android.factory.modhotlinestyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.HotLineJsonParse;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerDataLoadListener;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerListener;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;

import java.util.ArrayList;

public class ModHotLineStyle1HotPostActivity extends BaseSimpleActivity implements SmartRecyclerDataLoadListener {

    private SmartRecyclerViewLayout mRecyclerView;
    private HotLineHotListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setContentView(mRecyclerView);
        // Starts the first refresh only after the layout is built and set as the content view.
        mRecyclerView.startRefresh();
    }

    private void initView() {
        mRecyclerView = new SmartRecyclerViewLayout(mContext);
        mRecyclerView.getRecyclerView().setBackgroundColor(Color.parseColor("#EEEEEE"));
        mRecyclerView.setSmartRecycleDataLoadListener(this);
        mRecyclerView.setPullRefreshEnable(true);
        // Load-more stays off until a valid reply arrives; any valid reply then turns it on.
        mRecyclerView.setPullLoadEnable(false);

        mAdapter = new HotLineHotListAdapter(mContext, sign);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onLoadMore(final SmartRecyclerListener smartRecycleListener, final boolean isRefresh) {
        // Refresh uses offset 0; load-more uses the current item count, so 15 posts on screen give
        // offset=15.
        int offset = 0;
        if (!isRefresh) {
            offset = mAdapter.getAdapterItemCount();
        }
        // No count parameter is sent, so the server decides the page size.
        final String url = ConfigureUtils.getUrl(api_data, "ghl_post_index") + "&offset=" + offset;
        // The stored copy is checked on every call and, when it parses to posts, clears the list
        // before showing them. Only refresh replies are saved here, and their URL carries
        // offset=0.
        final DBListBean bean = Util.find(fdb, DBListBean.class, url);
        if (bean != null) {
            ArrayList<HotLineDataBean> beans = HotLineJsonParse.getModuleListData(bean.getData());
            if (beans != null && beans.size() > 0) {
                mAdapter.clearData();
                mAdapter.appendData(beans);
                smartRecycleListener.showData(false);
            }
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    if (ValidateHelper.isHogeValidData(mContext, response, false)) {
                        if (isRefresh) {
                            // On refresh the raw reply is saved before parsing, even when it turns
                            // out to hold no posts.
                            Util.save(fdb, DBListBean.class, response, url);
                        }

                        ArrayList<HotLineDataBean> beans = HotLineJsonParse.getModuleListData(response);
                        // An empty page on refresh empties the list; on load-more it only shows
                        // the no-more-data toast.
                        if (beans.size() == 0) {
                            if (isRefresh) {
                                mAdapter.clearData();
                            }
                            if (!isRefresh) {
                                CustomToast.showToast(mContext, getResources().getString(R.string.no_more_data), 0);
                            }
                        } else {
                            if (isRefresh) {
                                mAdapter.clearData();
                            }
                            mAdapter.appendData(beans);
                        }
                        // Any valid reply re-enables load-more, even an empty page, so the next
                        // load-more runs and reports no more data if it gets nothing.
                        smartRecycleListener.setPullLoadEnable(true);
                    } else {
                        // For an invalid reply, refresh clears the list and still stores the reply
                        // under the URL, while load-more shows the toast and turns load-more off.
                        if (isRefresh) {
                            mAdapter.clearData();
                        }
                        if (!isRefresh) {
                            CustomToast.showToast(mContext, getResources().getString(R.string.no_more_data), 0);
                            smartRecycleListener.setPullLoadEnable(false);
                        }
                        if (isRefresh) {
                            Util.save(fdb, DBListBean.class, response, url);
                        }
                    }
                } catch (Exception e) {
                    // Failures while parsing or filling the adapter are only printed; the finally
                    // block still ends the loading state.
                    e.printStackTrace();
                } finally {
                    smartRecycleListener.showData(false);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // The network error path stops the refresh indicator and warns only when there is
                // no connection.
                mRecyclerView.stopRefresh();
                if(!Util.isConnected()){
                    CustomToast.showToast(mContext, ResourceUtils.getString(R.string.error_connection), 100);
                }
            }
        });
    }
}
