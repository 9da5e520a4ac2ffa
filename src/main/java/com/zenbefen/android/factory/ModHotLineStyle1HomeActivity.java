/*
 * Builds a pull-to-refresh home screen out of three feeds: a slide list, a module list and a paged
 * content list. A refresh requests all three, while loading more requests only the next content
 * page. Each request first fills the screen from a copy stored in fdb under the request URL, but
 * only while the adapter is still empty, and then asks the network. A valid, non-empty reply is
 * saved back under that URL. Slide and module lists go to homeHelper and content goes to the
 * adapter, so initView must create both before the first refresh starts.
 */
package com.zenbefen.android.factory;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenbefen.android.factory.adapter.HotLineModMixListStyle12Adapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.HotLineDepartmentBean;
import com.zenbefen.android.factory.bean.HotLineMix12Bean;
import com.zenbefen.android.factory.modhotlinestyle1.R;
import com.zenbefen.android.factory.ui.theme.util.ListUtils;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.HotLineJsonParse;
import com.zenbefen.android.factory.util.HotLineModMixListStyle12JsonUtil;
import com.zenbefen.android.factory.util.HotLineStyle1HomeHelper;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerDataLoadListener;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerListener;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;

import java.util.ArrayList;

public class ModHotLineStyle1HomeActivity extends BaseSimpleActivity implements SmartRecyclerDataLoadListener {

    /**
     * Created in initView and used as the activity's whole content view, so it stays null until
     * initView runs.
     */
    private SmartRecyclerViewLayout mRecycleView;
    private HotLineModMixListStyle12Adapter adapter;
    /**
     * Receives the slide and module lists; only content items go into adapter.
     */
    private HotLineStyle1HomeHelper homeHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which passes mRecycleView and would get null otherwise.
        initView();
        setContentView(mRecycleView);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // Title comes from the module's navBarTitle attribute, or is empty when the attribute is
        // absent.
        actionBar.setTitle(ConfigureUtils.getMultiValue(module_data, "attrs/navBarTitle", ""));
    }

    private void initView() {
        mRecycleView = new SmartRecyclerViewLayout(mContext);
        mRecycleView.getRecyclerView().setBackgroundColor(Color.parseColor("#EEEEEE"));
        mRecycleView.setSmartRecycleDataLoadListener(this);
        mRecycleView.setPullRefreshEnable(true);
        // Load-more stays off until a content reply returns a full page (see the check near the
        // end of getContentData).
        mRecycleView.setPullLoadEnable(false);

        adapter = new HotLineModMixListStyle12Adapter(mContext, sign);
        mRecycleView.setAdapter(adapter);
        homeHelper = new HotLineStyle1HomeHelper(this, module_data, mRecycleView);
        // Runs last, so adapter and homeHelper already exist when the first data arrives.
        mRecycleView.startRefresh();
    }

    @Override
    public void onLoadMore(SmartRecyclerListener smartRecycleListener, boolean isRefresh) {
        // Slides and modules belong to the top of the screen, so they are fetched only on refresh;
        // a load-more only appends content.
        if (isRefresh) {
            getSlideData();
            getModulesData();
        }
        getContentData(isRefresh);
    }

    /**
     * 幻灯片数据
     */
    private void getSlideData() {
        final String url = ConfigureUtils.getUrl(api_data, "ghl_index_show");
        // The stored copy is shown only while the list is empty, for example on the first refresh,
        // so it never replaces data already on screen.
        if (adapter.getAdapterItemCount() == 0) {
            getSlideDataFromDB(url);
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // An invalid reply is dropped without a message, and whatever slides are showing
                // stay in place.
                if (!ValidateHelper.isHogeValidData(mContext, response, false)) {
                    return;
                }
                ArrayList<HotLineDepartmentBean> slideList = HotLineJsonParse.getIndexList(response);
                // Only a non-empty list is saved, so an empty reply never overwrites a usable
                // stored copy, but the empty list is still handed to homeHelper.
                if (!ListUtils.isEmpty(slideList)) {
                    Util.save(fdb, DBDetailBean.class, response, url);
                }
                homeHelper.adapterSliderData(slideList);
            }
        }, new HGLNet.ErrorResponseListener() {
            // Failures are ignored here; the content request's error handler stops the refresh
            // indicator.
            @Override
            public void errorResponse(String error) {
            }
        });
    }

    private void getSlideDataFromDB(String url) {
        DBDetailBean dbBean = Util.find(fdb, DBDetailBean.class, url);
        if (dbBean == null || TextUtils.isEmpty(dbBean.getData())) {
            return;
        }
        ArrayList<HotLineDepartmentBean> slideList = HotLineJsonParse.getIndexList(dbBean.getData());
        homeHelper.adapterSliderData(slideList);
    }

    /**
     * 模块数据
     */
    private void getModulesData() {
        final String url = ConfigureUtils.getUrl(api_data, "ghl_index_module");
        if (adapter.getAdapterItemCount() == 0) {
            getModuleDataFromDB(url);
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (!ValidateHelper.isHogeValidData(mContext, response, false)) {
                    return;
                }
                ArrayList<HotLineDepartmentBean> modulesList = HotLineJsonParse.getIndexModuleData(response);
                if (!ListUtils.isEmpty(modulesList)) {
                    Util.save(fdb, DBListBean.class, response, url);
                }
                homeHelper.adapterModulesData(modulesList);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {

            }
        });
    }

    private void getModuleDataFromDB(String url) {
        DBListBean dbBean = Util.find(fdb, DBListBean.class, url);
        // Returns when nothing is stored or the stored text parses to an empty module list;
        // otherwise it parses the text a second time and hands the result to homeHelper.
        if (dbBean == null || ListUtils.isEmpty(HotLineJsonParse.getIndexModuleData(dbBean.getData()))) {
            return;
        }
        ArrayList<HotLineDepartmentBean> modulesList = HotLineJsonParse.getIndexModuleData(dbBean.getData());
        homeHelper.adapterModulesData(modulesList);
    }

    /**
     * 内容数据
     */
    private void getContentData(final boolean isRefresh) {
        // A refresh always starts at 0, while load-more continues from the number of items shown;
        // with 20 items on screen the next request uses offset=20.
        int offset = 0;
        if (!isRefresh) {
            offset = adapter.getAdapterItemCount();
        }
        // Offset and count are part of the URL, so each page has its own storage key, and the
        // offset=0 page read below is the one a refresh saves.
        final String url = ConfigureUtils.getUrl(api_data, "news_list_request") + "&offset=" + offset + "&count=" + Variable.DEFAULT_COUNT;
        if (adapter.getAdapterItemCount() == 0) {
            getContentDataFormDB(url);
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (!ValidateHelper.isHogeValidData(mContext, response, false)) {
                    // On load-more, an invalid reply means the end of the list, so load-more is
                    // turned off; on refresh, the list is emptied.
                    if (!isRefresh) {
                        CustomToast.showToast(mContext, getResources().getString(R.string.no_more_data));
                        mRecycleView.setPullLoadEnable(false);
                    } else {
                        adapter.clearData();
                    }
                    // The indicator is stopped before the early return.
                    mRecycleView.showData(false);
                    return;
                }

                ArrayList<HotLineMix12Bean> lists = HotLineModMixListStyle12JsonUtil.getMix12List(response, "");
                if (ListUtils.isEmpty(lists)) {
                    if (!isRefresh) {
                        CustomToast.showToast(mContext, getResources().getString(R.string.no_more_data));
                    }
                } else {
                    // A refresh replaces the list and stores the reply under the offset=0 URL, so
                    // the next cold start can show it before the network answers.
                    if (isRefresh) {
                        adapter.clearData();
                        Util.save(fdb, DBListBean.class, response, url);
                    }
                    adapter.appendData(lists);
                }
                // A full page suggests more may follow. With DEFAULT_COUNT at 20, a 20-item page
                // enables load-more and a 12-item page disables it.
                mRecycleView.setPullLoadEnable(lists.size() >= Variable.DEFAULT_COUNT);
                mRecycleView.showData(false);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // Stops the indicator and leaves the current list untouched; the toast appears
                // only when the device reports no connection.
                mRecycleView.stopRefresh();
                if (!Util.isConnected()) {
                    CustomToast.showToast(mContext, ResourceUtils.getString(R.string.error_connection), 100);
                }
            }
        });
    }

    /**
     * Stored content replaces the list only when it parses to at least one item; otherwise the
     * screen waits for the network reply.
     */
    private void getContentDataFormDB(String url) {
        DBListBean dbBean = Util.find(fdb, DBListBean.class, url);
        if (dbBean != null) {
            ArrayList<HotLineMix12Bean> lists = HotLineModMixListStyle12JsonUtil.getMix12List(dbBean.getData(), "");
            if (!ListUtils.isEmpty(lists)) {
                adapter.clearData();
                adapter.appendData(lists);
                mRecycleView.showData(false);
            }
        }
    }
}
