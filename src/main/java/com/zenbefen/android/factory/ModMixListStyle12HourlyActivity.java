/*
 * Shows a header image and a paged list of content items, and lets the user share the column they
 * belong to. onCreate builds the views, attaches the scroll listener, loads the column data and
 * starts the list refresh. loadColumnData fills bean, which holds the header image URL and the
 * share data, first from the fdb cache and then from the network. RecyclerViewLayout calls
 * onLoadMore for refresh and paging, and each page is cached under its offset URL. While the
 * AppBarLayout collapses, the transparent action bar fades in.
 */
package com.zenbefen.android.factory;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.zenbefen.android.factory.adapter.ModMixListStyle12HourlyAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.Mix12Bean;
import com.zenbefen.android.factory.modmixliststyle12.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ModMix12Util;
import com.zenbefen.android.factory.util.ModMixListStyle12JsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;

import java.util.ArrayList;

/**
 * 24小时
 */
public class ModMixListStyle12HourlyActivity extends BaseSimpleActivity implements RecyclerDataLoadListener {

    private AppBarLayout mAppBarLayout;
    private ImageView mHeaderImg;
    private RecyclerViewLayout mRecyclerView;
    private ModMixListStyle12HourlyAdapter mAdapter;
    /**
     * Menu id registered in addShareMenu and checked again in onMenuClick.
     */
    protected static final int MENU_RIGHT = 11;
    /**
     * Null until loadColumnData parses a column response, from the cache or the network; while
     * null the share menu does nothing.
     */
    private Mix12Bean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mix12_12hourly_layout, false);
        // initView must run first because setListener, loadColumnData and startRefresh use the
        // views and adapter it assigns.
        initView();
        setListener();
        loadColumnData();
        mRecyclerView.startRefresh();
    }

    private void initView() {
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        mHeaderImg = (ImageView) findViewById(R.id.iv_header);
        mRecyclerView = (RecyclerViewLayout) findViewById(R.id.rvl_list);

        ViewGroup.LayoutParams layoutParams = mHeaderImg.getLayoutParams();
        // Header height keeps a 148:375 ratio to the screen width, for example 1080 * 148 / 375 =
        // 426 with integer division; multiplying first keeps the result from truncating to 0.
        layoutParams.height = Variable.WIDTH * 148 / 375;
        mHeaderImg.setLayoutParams(layoutParams);

        mRecyclerView.setListLoadCall(this);
        mAdapter = new ModMixListStyle12HourlyAdapter(mContext, sign);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitleColor(Color.WHITE);
        actionBar.setTitle(ResourceUtils.getString(R.string.mix12_24_hour));
        actionBar.setBackView(R.drawable.mix12_hourly_back);
        // Background and title start fully transparent, and setListener raises them with the
        // scroll; mutate() keeps the alpha change off any other user of the same drawable state.
        actionBar.getBackground().mutate().setAlpha(0);
        actionBar.setDividerVisible(false);
        actionBar.getTitleView().setAlpha(0f);
        addShareMenu();
    }

    private void addShareMenu() {
        ImageView imageView = new ImageView(mContext);
        imageView.setPadding(0, Util.toDip(10), Util.toDip(10), Util.toDip(10));
        ThemeUtil.setImageResource(mContext, imageView, R.drawable.share_icon);
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(Util.toDip(37), Util.toDip(25));
        imageView.setLayoutParams(imgParams);
        actionBar.addMenu(MENU_RIGHT, imageView, false);
    }

    @Override
    public void onMenuClick(int mid, View v) {
        if (mid == MENU_RIGHT) {
            // Column data hasn't arrived yet, so there is nothing to share.
            if (bean == null) {
                return;
            }
            ModMix12Util.goColumnShareBundle(mContext, sign, bean, R.drawable.mix12_hourly_share);
        } else {
            super.onMenuClick(mid, v);
        }
    }

    private void loadColumnData() {
        String url = ConfigureUtils.getUrl(api_data, "twenty_four_column");
        // A cached column response is shown at once, before the network answers.
        DBDetailBean recordBean = Util.find(fdb, DBDetailBean.class, url);
        if (recordBean != null) {
            bean = ModMixListStyle12JsonUtil.getShareColumnBean(recordBean.getData());
            ImageLoaderUtil.loadingImg(mContext, bean.getImgUrl(), mHeaderImg, Variable.WIDTH, Variable.WIDTH * 148 / 375);
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (!ValidateHelper.isValidData(mContext, response)) {
                    return;
                }
                // A response that parses to null clears bean, which disables sharing, and isn't
                // cached.
                bean = ModMixListStyle12JsonUtil.getShareColumnBean(response);
                if (bean != null) {
                    Util.save(fdb, DBDetailBean.class, response, url);
                    ImageLoaderUtil.loadingImg(mContext, bean.getImgUrl(), mHeaderImg, Variable.WIDTH, Variable.WIDTH * 148 / 375);
                }
            }
        }, null);
    }

    private void setListener() {
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Pull-to-refresh only works when the app bar is fully expanded (offset 0), so a
                // pull gesture doesn't compete with collapsing the header.
                mRecyclerView.getxRefreshRecycleView().setEnabled(verticalOffset == 0 ? true : false);
                if (verticalOffset >= -Util.toDip(60)) {
                    // verticalOffset is negative while collapsing, and alpha scales over the first
                    // toDip(50). With toDip(50) = 150, an offset of -75 gives 0.5 * 255 = 127;
                    // from 50 to 60 the value is clamped to 255.
                    int alpha = (int) (-verticalOffset * 1f / Util.toDip(50) * 255);
                    actionBar.getBackground().mutate().setAlpha(alpha > 255 ? 255 : alpha);
                    actionBar.getTitleView().setAlpha(alpha <= 255 ? alpha / 255f : 1);
                    actionBar.setDividerVisible(false);
                } else {
                    // Past toDip(60) the bar is fully opaque and its divider is shown.
                    actionBar.getTitleView().setAlpha(1);
                    actionBar.getBackground().mutate().setAlpha(255);
                    actionBar.setDividerVisible(true);
                }
            }
        });
    }

    @Override
    public void onLoadMore(RecyclerListener recyclerLayout, final boolean isRefresh) {
        // A refresh asks for offset 0; paging asks from the number of items already shown, for
        // example 20.
        int offset = isRefresh ? 0 : mAdapter.getAdapterItemCount();
        final String url = ConfigureUtils.getUrl(api_data, "get_twenty_four_content_list") + "&offset=" + offset;
        DBDetailBean recordBean = Util.find(fdb, DBDetailBean.class, url);
        // The cached page is only used while the list is empty, so it isn't appended again on top
        // of loaded items.
        if (recordBean != null && mAdapter.getAdapterItemCount() == 0) {
            ArrayList<Mix12Bean> mixList = ModMixListStyle12JsonUtil.getMix12List(recordBean.getData());
            mAdapter.appendData(mixList);
            mRecyclerView.showData(false);
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (isRefresh) {
                    // Clearing comes before validation, so a refresh that returns invalid data
                    // leaves an empty list and shows the empty state.
                    mAdapter.clearData();
                }
                if (!ValidateHelper.isValidData(mContext, response)) {
                    if (mAdapter.getAdapterItemCount() == 0) {
                        mRecyclerView.showEmpty();
                    } else {
                        mRecyclerView.showData(false);
                    }
                    return;
                }
                ArrayList<Mix12Bean> mixList = ModMixListStyle12JsonUtil.getMix12List(response);
                if (mixList == null || mixList.size() <= 0) {
                    // An empty page ends paging; a non-empty one is cached under this offset URL
                    // and appended.
                    mRecyclerView.setPullLoadEnable(false);
                } else {
                    Util.save(fdb, DBDetailBean.class, response, url);
                    if (isRefresh) {
                        // On refresh, the first item's content_id is stored in the shared
                        // Variable.HOURLY_LAST_CONTENT_ID.
                        Variable.HOURLY_LAST_CONTENT_ID = mixList.get(0).getContent_id();
                    }
                    mAdapter.appendData(mixList);
                    mRecyclerView.setPullLoadEnable(true);
                }
                mRecyclerView.showData(false);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // A failed request keeps any items already shown and only shows the failure view
                // when nothing is loaded.
                if (mAdapter.getAdapterItemCount() == 0) {
                    mRecyclerView.showFailure();
                } else {
                    mRecyclerView.showData(false);
                }
            }
        });
    }
}
