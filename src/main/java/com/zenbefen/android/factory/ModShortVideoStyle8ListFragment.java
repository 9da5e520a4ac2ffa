/*
 * Shows one column's videos as a two-column grid, fetched a page at a time, and opens a detail
 * screen when an item is tapped. getModuleData reads column_id from the arguments. getContentView
 * builds the grid, registers this fragment as its load listener and starts a refresh straight
 * away. onLoadMore takes its offset from the adapter's current size. Its callbacks then reset,
 * append or empty the list, and allow further paging only when a full page came back. openDetail
 * passes a copy of the loaded items, so the detail screen walks the same items in the same order.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.zenbefen.android.factory.bean.ShortVideo8Bean;
import com.zenbefen.android.factory.modshortvideostyle8.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ShortVideo8JsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One column page of the short video 8 home: the column's videos (video_publish_list by
 * column_id), offset/count paging; a tapped video opens the module's detail screen, which loads the
 * detail its detailOutlink names, with the list so it can move through the same items.
 */
public class ModShortVideoStyle8ListFragment extends ModShortVideoBaseFragment implements RecyclerDataLoadListener {

    private RecyclerViewLayout recyclerViewLayout;
    private ListAdapter mAdapter;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        mContentView = inflater.inflate(R.layout.short_video8_list_layout, null);
        recyclerViewLayout = mContentView.findViewById(R.id.short_video8_list_layout);
        // Two items per row; this matches onBindViewHolder, which sizes each picture to half the
        // screen width.
        recyclerViewLayout.setLayoutManager(new GridLayoutManager(mContext, 2));
        mAdapter = new ListAdapter(mContext);
        recyclerViewLayout.setAdapter(mAdapter);
        recyclerViewLayout.setListLoadCall(this);
        recyclerViewLayout.setPullRefreshEnable(true);
        // Load-more stays off until a response shows a full page; successResponse sets it from the
        // size of each page.
        recyclerViewLayout.setPullLoadEnable(false);
        // The first page is requested at once as a refresh, so it uses offset 0 whatever the
        // adapter holds.
        onLoadMore(recyclerViewLayout, true);
        return mContentView;
    }

    @Override
    protected void getModuleData() {
        super.getModuleData();
        if (getArguments() != null) {
            column_id = getArguments().getString("column_id");
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // A page of the home's pager: the home keeps the title bar.
        actionBar.setHide_actionBar(true);
    }

    @Override
    public void onLoadMore(RecyclerListener recyclerLayout, final boolean isRefresh) {
        // A refresh restarts at 0, and load-more continues after the items already shown. For
        // example, with 20 items loaded the next request asks for offset 20.
        int offset = isRefresh ? 0 : mAdapter.getAdapterItemCount();
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(column_id)) {
            params.put("column_id", column_id);
        }
        params.put("offset", offset + "");
        params.put("count", Variable.DEFAULT_COUNT + "");
        String url = ConfigureUtils.getUrl(api_data, "video_publish_list", params);
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                Util.setVisibility(mRequestLayout, View.GONE);
                recyclerViewLayout.showData(true);
                // On an invalid answer, a refresh clears the old items and shows the empty view. A
                // failed load-more keeps what is shown and returns before the paging switch is
                // touched.
                if (!ValidateHelper.isHogeValidData(mContext, result, false)) {
                    if (isRefresh) {
                        mAdapter.clearData();
                        recyclerViewLayout.showEmpty();
                    }
                    return;
                }
                ArrayList<ShortVideo8Bean> list = ShortVideo8JsonUtil.getShortVideoList(result);
                // Old items are cleared only after a valid answer has been parsed, so a bad
                // refresh never leaves half a list behind.
                if (isRefresh) {
                    mAdapter.clearData();
                }
                if (list.size() > 0) {
                    mAdapter.appendData(list);
                } else if (isRefresh) {
                    recyclerViewLayout.showEmpty();
                }
                // A page shorter than Variable.DEFAULT_COUNT is taken as the last one and switches
                // load-more off; a full page leaves it on.
                recyclerViewLayout.setPullLoadEnable(list.size() >= Variable.DEFAULT_COUNT);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                Util.setVisibility(mRequestLayout, View.GONE);
                // On a network error the loaded items stay in the adapter, and the layout switches
                // to its failure state.
                recyclerViewLayout.showFailure();
            }
        });
    }

    private void openDetail(int position) {
        ArrayList items = mAdapter.getItems();
        ShortVideo8Bean bean = (ShortVideo8Bean) items.get(position);
        Bundle b = new Bundle();
        b.putString("id", bean.getId());
        b.putString("column_id", column_id);
        // The list is copied, so clearing or appending in this adapter later does not change what
        // the detail screen received.
        b.putSerializable("VIDEO_LIST", new ArrayList<>(items));
        // The detail host reads the module's detailOutlink and loads the fragment it names.
        Go2Util.goTo(mContext, Go2Util.join(sign, "ModShortVideoStyle4Detail", null), null, "", b);
    }

    private class ListAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {

        ListAdapter(Context context) {
            super(context);
        }

        @Override
        public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
            return new RVBaseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.short_video8_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RVBaseViewHolder holder, final int position, boolean isItem) {
            ShortVideo8Bean bean = (ShortVideo8Bean) items.get(position);
            // Screen width minus a 9 dip gap, halved. For example, at 1080 px wide with 9 dip at
            // 27 px, this gives (1080 - 27) / 2 = 526, and the height is (int) (526 * 1.33) = 699.
            int width = (Variable.WIDTH - Util.dip2px(9)) / 2;
            ImageView pic = holder.itemView.findViewById(R.id.short_video8_list_pic);
            TextView title = holder.itemView.findViewById(R.id.short_video8_list_title);
            title.setText(bean.getTitle());
            ImageLoaderUtil.loadingImg(mContext, bean.getImgUrl(), pic, width, (int) (width * 1.33));
            // The listener captures the position of this binding, and a recycled row gets a new
            // listener when it is rebound, so taps always open the item currently shown.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetail(position);
                }
            });
        }
    }
}
