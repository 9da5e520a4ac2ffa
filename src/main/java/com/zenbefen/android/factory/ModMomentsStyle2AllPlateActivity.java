/*
 * Lists every forum plate in a two-column grid and returns the chosen one to its caller. onCreate
 * builds a SmartRecyclerViewLayout in code, attaches the adapter and grid manager, registers this
 * activity as the data-load listener, starts a refresh and adds the layout to the container.
 * onLoadMore requests the module's "forum_list" URL with an offset, replaces or appends adapter
 * data, and enables paging only after a full page. Tapping a plate posts its position on
 * "plate_select" and closes the screen. mContext, sign, api_data and mDataRequestUtil come from
 * BaseSimpleActivity.
 */
package com.zenbefen.android.factory;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.adpter.Moments2MorePlatesAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.Moments2ForumListBean;
import com.zenbefen.android.factory.modmomentsstyle2.R;
import com.zenbefen.android.factory.parse.Moments2JsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerDataLoadListener;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerListener;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;

import java.util.ArrayList;

/**
 * @Description 更多版块
 */
public class ModMomentsStyle2AllPlateActivity extends BaseSimpleActivity implements SmartRecyclerDataLoadListener {
    private RelativeLayout rl_listview;
    private SmartRecyclerViewLayout smartRecyclerViewLayout;
    private Moments2MorePlatesAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moments2_all_plate_layout);
        rl_listview = (RelativeLayout) findViewById(R.id.rl_listview);
        smartRecyclerViewLayout = new SmartRecyclerViewLayout(mContext);
        adapter = new Moments2MorePlatesAdapter(mContext, sign);
        smartRecyclerViewLayout.setAdapter(adapter);
        // Two spans, matching the even/odd column test in the decoration below.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        smartRecyclerViewLayout.setLayoutManager(layoutManager);
        smartRecyclerViewLayout.setSmartRecycleDataLoadListener(this);
        // Load-more starts off; onLoadMore turns it on only after a response of at least 20 items.
        smartRecyclerViewLayout.setPullLoadEnable(false);
        smartRecyclerViewLayout.setBackgroundColor(Color.parseColor("#FAFAFA"));
        smartRecyclerViewLayout.setPadding(0, 0, 0, Util.dip2px(10));
        smartRecyclerViewLayout.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Even positions (0, 2, 4, …) fall in the left column of the two-span grid and get
                // a zero left offset.
                if (parent.getChildLayoutPosition(view) % 2 == 0) {
                    outRect.left = 0;
                }
            }
        });
        smartRecyclerViewLayout.startRefresh();
        rl_listview.addView(smartRecyclerViewLayout);
        initListener();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("所有版块");
    }

    private void initListener() {
        adapter.setOnSelectItem(new Moments2MorePlatesAdapter.OnSelectItem() {
            @Override
            public void onSelect(int position) {
                // Sends the chosen position under "plate_select" with "exitAllPlateActivity" so a
                // subscriber can switch plates, then closes.
                EventUtil.getInstance().post("plate_select", "exitAllPlateActivity", position);
                finish();
            }
        });
    }

    @Override
    public void onLoadMore(final SmartRecyclerListener smartRecycleListener, final boolean isRefresh) {
        // A refresh starts at offset 0, while load-more continues from the current item count,
        // e.g. 20 items already shown give "&offset=20".
        int offset = 0;
        if (!isRefresh) {
            offset = adapter.getAdapterItemCount();
        }
        String url = ConfigureUtils.getUrl(api_data, "forum_list") + "&offset=" + offset;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    ArrayList<Moments2ForumListBean> list = Moments2JsonParse.getForumList(response);
                    // On refresh the old items are cleared first, so the list is replaced; an
                    // empty refresh leaves it empty, and an empty load-more only shows a
                    // no-more-data toast.
                    if (isRefresh) {
                        adapter.clearData();
                    }
                    if (list != null && list.size() > 0) {
                        adapter.appendData(list);
                    } else {
                        if (isRefresh) {
                            adapter.clearData();
                        } else {
                            showToast(ResourceUtils.getString(mContext, R.string.no_more_data));
                        }
                    }
                    // Fewer than 20 items, e.g. 15, is taken as the last page and disables
                    // load-more.
                    smartRecyclerViewLayout.setPullLoadEnable(list != null && list.size() >= 20);//大于一页才显示
                    smartRecyclerViewLayout.showData(false);
                } catch (Exception e) {
                    // A parse failure is only logged, so showData is skipped for that response.
                    e.printStackTrace();
                }
            }
        }, new HGLNet.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                // The failure view appears only when nothing is displayed, so items already loaded
                // stay visible; the offline toast is added only when there is no connection.
                if (adapter.getAdapterItemCount() == 0) {
                    smartRecyclerViewLayout.showFailure();
                }
                smartRecyclerViewLayout.stopRefresh();
                if (!Util.isConnected()) {
                    CustomToast.showToast(mContext, ResourceUtils.getString(R.string.error_connection), 100);
                }
            }
        });
    }
}
