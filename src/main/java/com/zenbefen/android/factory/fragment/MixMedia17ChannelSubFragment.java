/*
 * Lists the child channels of a parent column and, on the first load, selects a remembered channel
 * or the first one and reports it through a channel click listener. The parent id, the id of the
 * channel to reselect and a starting offset come from the fragment arguments read in initView. The
 * recycler is created in code, and its first refresh starts when the view is created. onLoadMore
 * fills an empty list from the cached response for the same URL, then requests the network and
 * replaces or appends rows in the success callback. The selection step runs only until the first
 * response has been handled.
 */
package com.zenbefen.android.factory.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zenbefen.android.factory.adapter.MixMediaStyle17ChannelAdapter;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.interfaces.MixMedia17VodChannelClickListener;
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

public class MixMedia17ChannelSubFragment extends BaseFragment implements SmartRecyclerDataLoadListener {

    private SmartRecyclerViewLayout mRecyclerView;
    private MixMediaStyle17ChannelAdapter mAdapter;
    /**
     * Handed to the adapter only in initView, so it must be set before the view is created.
     */
    private MixMedia17VodChannelClickListener channelClickListener;
    private String id;
    /**
     * Id of the channel to highlight on first load; when empty or absent, the first channel is
     * chosen.
     */
    private String last_channel_id;
    /**
     * Starting offset as text; empty or "0" means start from the beginning.
     */
    private String last_load_data_count;
    /**
     * Becomes true in the finally block of the first response and stops later loads from
     * reselecting a channel.
     */
    private boolean dataIsInView;

    /**
     * ItemView的点击事件
     *
     * @param channelClickListener
     */
    public void setMixMedia17VodChannelClickListener(final MixMedia17VodChannelClickListener channelClickListener) {
        this.channelClickListener = channelClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run first because it creates the recycler that startRefresh and the return
        // value use.
        initView();
        mRecyclerView.startRefresh();
        return mRecyclerView;
    }

    private void initView() {
        // Reads all three values from the arguments; getString returns null for a missing key, and
        // the TextUtils checks treat null as empty.
        id = getArguments().getString("id");
        last_channel_id = getArguments().getString("gb_channel_id");
        last_load_data_count = getArguments().getString(Constants.MixMediaLoadDataCount);
        mRecyclerView = new SmartRecyclerViewLayout(mContext);
        mRecyclerView.setViewBackGround(Color.WHITE);
        mRecyclerView.setSmartRecycleDataLoadListener(this);
        mRecyclerView.setPullLoadEnable(false);
        mAdapter = new MixMediaStyle17ChannelAdapter(mContext, module_data);
        mAdapter.setMixMedia17VodChannelClickListener(channelClickListener);
        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    public void onLoadMore(final SmartRecyclerListener smartRecycleListener, final boolean isRefresh) {
        int offset = 0;
        // The list starts at the stored offset instead of 0; for example "40" gives
        // offset=40. Integer.parseInt throws on text that is not a number.
        if (!TextUtils.isEmpty(last_load_data_count) && !TextUtils.equals("0", last_load_data_count)) {
            offset = Integer.parseInt(last_load_data_count);
        }
        // A load-more adds the rows already shown to the starting offset, e.g. base 40 with 20
        // rows gives offset=60.
        if (!isRefresh) {
            offset += mAdapter.getAdapterItemCount();
        }

        final String url = ConfigureUtils.getUrl(api_data, "sub_column") + "&count=" + Variable.DEFAULT_COUNT + "&offset=" + offset + "&fid=" + id;
        // Cached rows for this exact URL are shown only when the list is empty and a refresh
        // starts, before the network answers.
        if (isRefresh && mAdapter.getAdapterItemCount() == 0) {
            DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
            if (dbListBean != null && dbListBean != null) {
                ArrayList<VodBean> list = MixMediaJsonParse.getVodList(dbListBean.getData());
                if (list != null && list.size() > 0) {
                    mAdapter.clearData();
                    mAdapter.appendData(list);
                    smartRecycleListener.showData(false);
                }
            }
        }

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
                        // A parse error here is caught below, and the finally block still ends the
                        // loading state.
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
                            mAdapter.appendData(list);

                            // For example, with last_channel_id "7" and the item at index 3 having
                            // id "7", index 3 is selected; if no id matches, index 0 is kept.
                            if (!dataIsInView) {
                                // select the previously chosen channel, or the first one
                                int selectedIndex = 0;
                                if (!TextUtils.isEmpty(last_channel_id)) {
                                    for (int i = 0; i < list.size(); i++) {
                                        if (TextUtils.equals(last_channel_id, list.get(i).getId())) {
                                            selectedIndex = i;
                                            break;
                                        }
                                    }
                                }
                                mAdapter.setSelected(selectedIndex);
                                if (channelClickListener != null) {
                                    // The listener receives the chosen channel itself, not its
                                    // position, so the host can load that channel's content.
                                    channelClickListener.clickVodChannelAction(list.get(selectedIndex));
                                }
                            }
                        }

                        // Load-more is enabled after any valid response, including an empty one.
                        smartRecycleListener.setPullLoadEnable(true);
                    } else {
                        // An invalid response on refresh empties the list and still overwrites the
                        // cached entry for this URL.
                        if (isRefresh) {
                            mAdapter.clearData();
                        }

                        // On load-more, paging is switched off so no further empty pages are
                        // requested.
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
                    // Always ends the loading indicator and marks the data as shown, even if
                    // handling the response threw.
                    smartRecycleListener.showData(false);
                    dataIsInView = true;
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // The failure view appears only when neither cached nor fetched rows are on
                // screen.
                mRecyclerView.stopRefresh();
                if (mAdapter.getAdapterItemCount() == 0) {
                    mRecyclerView.showFailure();
                }
            }
        });
    }

}
