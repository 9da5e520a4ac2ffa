/*
 * Loads a paged feed of the newest content from subscribed sources into the adapter inherited from
 * HarvestStyle9ListFragment. getSlideData just starts a refresh through getContentData. A refresh
 * first shows the cached copy of the first page from the local database, then requests the
 * network. A successful refresh replaces both the cache and the adapter contents, while a
 * load-more appends to the end.
 */
package com.zenbefen.android.factory;

import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.Harvest9ItemBean;
import com.zenbefen.android.factory.fragment.HarvestStyle9ListFragment;
import com.zenbefen.android.factory.modharveststyle9.R;
import com.zenbefen.android.factory.ui.theme.util.ListUtils;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Harvest9JsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class ModHarvestStyle9NewestFragment extends HarvestStyle9ListFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mod_harvest_style9_hot;
    }

    @Override
    protected void getSlideData() {
        getContentData(true);
    }

    @Override
    protected void getContentData(final boolean isRefresh) {
        // The offset is the number of items already in the adapter, so a load-more after 20 rows
        // asks for offset 20; a refresh always starts at 0.
        int offset = isRefresh ? 0 : adapter.getAdapterItemCount();
        // This full URL, offset included, is also the cache key, and cache reads and writes happen
        // only on refresh, so only the offset-0 page is ever cached.
        String url = ConfigureUtils.getUrl(api_data, "get_subscribe_new_content_list") + "&offset=" + offset;
        if (isRefresh) {
            // The cached page appears at once, and the network response replaces it when it
            // arrives.
            loadDataFromDB(url);
        }

        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    JSONArray mJsonArray = new JSONArray(response);
                    ArrayList<Harvest9ItemBean> itemBeanList = Harvest9JsonUtil.getItemBeanList(mJsonArray);
                    if (isRefresh) {
                        // The raw response is stored under the same URL, so the next refresh reads
                        // this page back from the cache.
                        Util.save(fdb, DBListBean.class, response, url);
                        adapter.clearData();
                    }
                    if (!ListUtils.isEmpty(itemBeanList)) {
                        adapter.appendData(itemBeanList);
                    } else {
                        // An empty first page shows the empty state and returns early, leaving
                        // pull-to-load as it was.
                        if (isRefresh) {
                            adapter.clearData();
                            smartRecyclerViewLayout.showData(false);
                            return;
                        } else {
                            showToast(ResourceUtils.getString(mContext, R.string.no_more_data));
                        }
                    }
                    // Pull-to-load is switched on after any non-empty page and also after an empty
                    // load-more.
                    smartRecyclerViewLayout.setPullLoadEnable(true);
                    smartRecyclerViewLayout.showData(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // The failure view appears only when nothing is shown, so cached or earlier pages
                // stay visible on error.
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
