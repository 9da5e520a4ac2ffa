/*
 * Shows a paged list of events in a SmartRecyclerViewLayout placed under a column bar.
 * getContentView builds the padded root and the list. onStart starts a refresh until a response
 * has been handled. onLoadMore first fills an empty list from the cached first page in fdb, then
 * requests the page, saving refresh responses under the request URL.
 */
package com.zenbefen.android.factory;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenbefen.android.factory.adpter.Moments2EventAdapter;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.hogewasutv.bean.ItemBaseBean;
import com.zenbefen.android.factory.modmomentsstyle2.R;
import com.zenbefen.android.factory.parse.Moments2JsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerDataLoadListener;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerListener;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;

/**
 *活动列表
 *Style2
 *
 */
public class ModMomentsStyle2EventFragment extends BaseSimpleFragment implements SmartRecyclerDataLoadListener {

    private RelativeLayout mContentView;

    private SmartRecyclerViewLayout listViewLayout;

    private Moments2EventAdapter adapter;

    /**
     * Set once a success response has been handled. Until then, every onStart shows the loading
     * layout and refreshes again.
     */
    private boolean dataIsInView = false;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        mContentView = (RelativeLayout) mLayoutInflater.inflate(R.layout.main_layout, null);
        // The top padding matches the column bar height from the module config, 35 dp by default,
        // so the list starts below the bar.
        int height = ConfigureUtils.getMultiNum(module_data, "attrs/CompColumnBar/columnHeight",35);
        mContentView.setPadding(0,Util.dip2px(height),0,0);
        mContentView.setBackgroundColor(Color.parseColor("#F7F7F9"));
        mContentView.findViewById(R.id.space).setVisibility(View.GONE);
        initBaseViews(mContentView);
        initSmartRecyclerViewLayout(mContentView);
        return mContentView;
    }

    @Override
    protected boolean isBelowActionBar() {
        return true;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // The fragment keeps no visible action bar of its own.
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        if(!dataIsInView){
            mRequestLayout.setVisibility(View.VISIBLE);
            mLoadingFailureLayout.setVisibility(View.GONE);
            listViewLayout.startRefresh();
        }
        if(mContentView != null){
            // Registers the root view with ConfigureUtils on every start.
            ConfigureUtils.addIngoreView(mContentView);
        }
    }

    private void initSmartRecyclerViewLayout(RelativeLayout mContentView){
        // Creates the layout only once, so a rebuilt content view reuses the same list.
        if(listViewLayout == null){
            listViewLayout = new SmartRecyclerViewLayout(mContext);
        }

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        listViewLayout.setLayoutManager(manager);
        listViewLayout.setPullRefreshEnable(true);
        listViewLayout.setPullLoadEnable(true);
        listViewLayout.setSmartRecycleDataLoadListener(this);
        adapter = new Moments2EventAdapter(mContext,sign);
        listViewLayout.setAdapter(adapter);
        mContentView.addView(listViewLayout, 0);
    }


    @Override
    public void onLoadMore(final SmartRecyclerListener smartRecyclerListener, final boolean isRefresh) {
        mRequestLayout.setVisibility(View.GONE);
        // A refresh asks from 0, and loading more continues from the adapter's row count, so with
        // 10 events shown it requests offset=10.
        int offset = isRefresh ? 0 : adapter.getAdapterItemCount();
        // Pages hold 10 items. Paging stops only when a page comes back empty, not when it is
        // short.
        final String url = ConfigureUtils.getUrl(api_data,"eventList") + "&offset=" + offset + "&count=" + 10;

        // 列表为空时先显示缓存数据
        if (isRefresh && adapter.getAdapterItemCount() == 0) {
            // The cache key is the full URL. On a refresh it always has offset=0, so the cached
            // entry is the first page.
            DBListBean fansListBean = Util.find(fdb, DBListBean.class, url);
            if (fansListBean != null) {
                ArrayList<ItemBaseBean> list = null;

                try {
                    list = Moments2JsonParse.getItemEventBeanList(fansListBean.getData());
                } catch (Exception e) {
                }
                // The cached rows are shown right away and then replaced when the network refresh
                // arrives.
                adapter.clearData();
                adapter.appendData(list);
            }
        }
        DataRequestUtil.getInstance(BaseApplication.getInstance()).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    if (!ValidateHelper.isValidData(mActivity,response)) {
                        return;
                    }
                    if (isRefresh) {
                        // Only refresh responses are cached, after validation, so the cache always
                        // holds a valid first page.
                        Util.save(fdb, DBListBean.class, response, url);
                    }

                    ArrayList<ItemBaseBean> data = Moments2JsonParse.getItemEventBeanList(response);

                    if (data.size() == 0) {
                        if (!isRefresh) {
                            CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                        }
                        // An empty page turns off loading more in both modes. On a refresh, the
                        // old rows are left as they are.
                        listViewLayout.setPullLoadEnable(false);
                    } else {
                        if (isRefresh) {
                            adapter.clearData();
                            // A non-empty refresh turns loading more back on after an earlier
                            // empty page turned it off.
                            listViewLayout.setPullLoadEnable(true);
                        }
                        adapter.appendData(data);
                    }
                } catch (Exception e) {
                } finally {
                    // Runs even when parsing fails, so onStart does not keep restarting the
                    // refresh.
                    dataIsInView = true;
                    listViewLayout.showData(true);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String message) {
                // Network errors switch the list to its failure view without touching
                // dataIsInView, so the next onStart retries.
                listViewLayout.showFailure();
                ValidateHelper.showFailureError(mActivity, message);
            }
        });
    }
}
