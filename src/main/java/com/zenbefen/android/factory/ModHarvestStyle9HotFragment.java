/*
 * Lists the "hot" subscription content. It first fetches slider pictures, then requests a page of
 * items by offset. On a refresh it shows the cached copy of the first page before the network
 * answers, and it caches each fresh first page under its request URL.
 */
package com.zenbefen.android.factory;

import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.Harvest9ItemBean;
import com.zenbefen.android.factory.constants.ModHarvestApi;
import com.zenbefen.android.factory.fragment.HarvestStyle9ListFragment;
import com.zenbefen.android.factory.modharveststyle9.R;
import com.zenbefen.android.factory.ui.theme.util.ListUtils;
import com.zenbefen.android.factory.util.Harvest9JsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class ModHarvestStyle9HotFragment extends HarvestStyle9ListFragment {


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mod_harvest_style9_hot;
    }
    @Override
    protected void getSlideData() {
        // The content request runs in both callbacks, so the list loads whether or not the slider
        // request succeeds.
        String slideUrl = ModHarvestApi.getSubscribeHotSlidePics(api_data);
        mDataRequestUtil.request(slideUrl, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                harvest9Helper.adapterSliderData(response);
                getContentData(true);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String message) {
                getContentData(true);
            }
        });
    }
    @Override
    protected void getContentData(final boolean isRefresh) {
        // A refresh starts at offset 0; loading more continues after the items already shown, for
        // example offset 20 once 20 items are listed.
        int offerSet = isRefresh ? 0 : adapter.getAdapterItemCount();
        Map<String, String> params = new HashMap<>();
        params.put("offset", String.valueOf(offerSet));
        final String url = ModHarvestApi.getSubscribeHotContentList(api_data, params);
        if (isRefresh) {
            // Shows the cached first page right away, keyed by the same URL that the success path
            // saves under.
            loadDataFromDB(url);
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    ArrayList<Harvest9ItemBean> list = Harvest9JsonUtil.getItemBeanList(new JSONArray(response));
                    if (isRefresh) {
                        // Only a refreshed first page is cached, and the list is cleared so the
                        // fresh page replaces any cached rows.
                        Util.save(fdb, DBListBean.class, response, url);
                        adapter.clearData();
                    }
                    if (ListUtils.isEmpty(list)) {
                        // An empty refresh leaves an empty list and returns before
                        // pull-to-load-more is enabled.
                        if (isRefresh) {
                            adapter.clearData();
                            smartRecyclerViewLayout.showData(false);
                            return;
                        } else {
                            // An empty load-more page shows a toast but still falls through to
                            // re-enable loading more.
                            showToast(ResourceUtils.getString(mContext, R.string.no_more_data));
                        }
                    } else {
                        adapter.appendData(list);
                    }
                    smartRecyclerViewLayout.setPullLoadEnable(true);
                    smartRecyclerViewLayout.showData(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String message) {
                // The failure view appears only when nothing is shown, so cached or earlier rows
                // stay visible after an error.
                if (adapter.getAdapterItemCount() == 0) {
                    smartRecyclerViewLayout.showFailure();
                }
                smartRecyclerViewLayout.stopRefresh();
                if (!Util.isConnected()) {
                    showToast(ResourceUtils.getString(R.string.error_connection));
                }
            }
        });
    }
}
