/*
 * Shows the signed-in user's circle notices as a paged list, showing a cached first page before
 * the network reply arrives. onCreate wires a RecyclerViewLayout to a Moments2MessageAdapter and
 * starts a refresh through onLoadMore, which the layout also calls back for later pages. Each page
 * request asks for 10 items starting at the adapter's current item count. A valid refresh reply is
 * stored in the local database under its URL, replaces the list and posts a "message_success"
 * event. The activity is registered with EventUtil from onCreate until onDestroy.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;

import com.zenbefen.android.factory.adpter.Moments2MessageAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.Moments2CommentItemBean;
import com.zenbefen.android.factory.modmomentsstyle2.R;
import com.zenbefen.android.factory.parse.Moments2JsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;

public class ModMomentsStyle2NewsActivity extends BaseSimpleActivity implements RecyclerDataLoadListener {
    private RecyclerViewLayout xRefreshRecycleView;
    private Moments2MessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        xRefreshRecycleView = new RecyclerViewLayout(mContext);
        xRefreshRecycleView.setListLoadCall(this);
        adapter = new Moments2MessageAdapter(mContext, sign);
        xRefreshRecycleView.setAdapter(adapter);
        xRefreshRecycleView.setPullLoadEnable(false);
        xRefreshRecycleView.setItemAnimator(new DefaultItemAnimator());
        setContentView(xRefreshRecycleView);
        // Starts the first load as a refresh, so the offset is 0 and any cached copy of that page
        // is shown first.
        onLoadMore(xRefreshRecycleView, true);
        EventUtil.getInstance().register(this);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("消息");
    }

    @Override
    public void onLoadMore(final RecyclerListener recyclerLayout, final boolean isRefresh) {
        // This is the same adapter set in onCreate, read back through the layout that triggered
        // the load.
        final BaseSimpleRecycleAdapter adapter = (BaseSimpleRecycleAdapter) recyclerLayout.getAdapter();
        // A refresh always asks for the first page; loading more starts after the items already
        // shown, so with 25 items the URL ends in "&offset=25&count=10".
        int offset = 0;
        if (!isRefresh) {
            offset = adapter.getAdapterItemCount();
        }
        final String url = ConfigureUtils.getUrl(api_data, "getCircleNoticeDetail") + "&offset=" + offset + "&count=10";
        if (isRefresh && adapter.getAdapterItemCount() == 0) {
            DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
            if (dbListBean != null) {
                ArrayList<Moments2CommentItemBean> msCircleBeans = Moments2JsonParse.getReplyList(dbListBean.getData());
                if (msCircleBeans != null) {
                    try {
                        if (msCircleBeans.size() > 0) {
                            adapter.clearData();
                            adapter.appendData(msCircleBeans);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    if (ValidateHelper.isValidData(ModMomentsStyle2NewsActivity.this.mActivity, response)) {
                        // Only refresh replies are cached, because later pages use URLs with other
                        // offsets.
                        if (isRefresh) {
                            Util.save(fdb, DBListBean.class, response, url);
                        }
                        EventUtil.getInstance().post(sign, "message_success", null);
                        ArrayList<Moments2CommentItemBean> msCircleBeans = Moments2JsonParse.getReplyList(response);
                        // An empty reply clears the list on refresh, or tells the user on
                        // load-more that nothing is left.
                        if (msCircleBeans.size() == 0) {
                            if (isRefresh) {
                                adapter.clearData();
                            }
                            if (!isRefresh) {
                                CustomToast.showToast(mContext, getResources().getString(R.string.no_more_data), 0);
                            }
                        } else {
                            if (isRefresh) {
                                adapter.clearData();
                            }
                            adapter.appendData(msCircleBeans);
                        }
                        // A page of fewer than 10 items is taken as the last page, so load-more is
                        // turned off; 10 items keep it on.
                        recyclerLayout.setPullLoadEnable(msCircleBeans.size() >= 10 ? true : false);
                    } else {
                        if (isRefresh) {
                            adapter.clearData();
                        }
                        if (!isRefresh) {
                            CustomToast.showToast(mContext, getResources().getString(R.string.no_more_data), 0);
                            recyclerLayout.setPullLoadEnable(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether parsing succeeded or threw, so the layout always leaves its
                    // loading state.
                    recyclerLayout.showData(true);
                }

            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String response) {
                // Network failures only switch the layout to its failure view; the adapter's rows
                // stay as they were.
                recyclerLayout.showFailure();
                ValidateHelper.showFailureError(ModMomentsStyle2NewsActivity.this, response);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventUtil.getInstance().unregister(this);
    }
}
