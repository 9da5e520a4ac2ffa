/*
 * Shows one column's content list in a SmartRecyclerViewLayout and adds or removes a trailing
 * subscribe row. The arguments give column_id, site_id, the subscribe state and columnPosition.
 * 500 ms after creation, onLoadMore runs as a refresh: it first shows the cached response for the
 * same URL from fdb, then the network result, which replaces the cache. Events from elsewhere
 * switch pull-to-refresh, update is_subscribe for a matching site_id, or reread it from
 * SubscribeActionUtil after login results. When the site is not subscribed, a row with cssid "100"
 * ends the list and paging is off; subscribing removes the row and turns paging back on.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.adapter.ModHarvestStyle9ContentAdapter;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.Harvest9ItemBean;
import com.zenbefen.android.factory.constants.ModHarvestApi;
import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.modharveststyle9.R;
import com.zenbefen.android.factory.util.Harvest9JsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.fusion.SubscribeActionUtil;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerDataLoadListener;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerListener;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class ModHarvestStyle9ContentFragment extends BaseFragment implements SmartRecyclerDataLoadListener {

    private String column_id;
    private String site_id;
    /**
     * While false, the list ends in the subscribe row and load-more stays off.
     */
    private boolean is_subscribe;
    /**
     * Lets footer refresh events that share this site_id act only on the fragment whose position
     * matches.
     */
    private int columnPosition;
    private SmartRecyclerViewLayout smartRecyclerViewLayout ;
    private ModHarvestStyle9ContentAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initSmartRecyclerViewLayout();
        EventUtil.getInstance().register(this);
        return smartRecyclerViewLayout;
    }

    private void initSmartRecyclerViewLayout() {

        if (getArguments() != null) {
            column_id = getArguments().getString("column_id", "");
            site_id = getArguments().getString("site_id", "");
            is_subscribe = getArguments().getBoolean("is_subscribe", false);
            // Falls back to 0 when the argument is missing, as Bundle.getInt does.
            columnPosition = getArguments().getInt("columnPosition");
        }

        smartRecyclerViewLayout = new SmartRecyclerViewLayout(mContext);
        smartRecyclerViewLayout.setSmartRecycleDataLoadListener(this);
        adapter = new ModHarvestStyle9ContentAdapter(mContext, module_data, sign, getClass().getName());
        smartRecyclerViewLayout.setAdapter(adapter);
        // Paging starts off and is turned on only once a response or an event shows the site is
        // subscribed.
        smartRecyclerViewLayout.setPullLoadEnable(false);
        smartRecyclerViewLayout.setBackgroundColor(ModuleData.getListBgColor(module_data, "#f6f6f6"));
        // The first load passes true, so it runs as a refresh from offset 0.
        Util.getHandler(mContext).postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoadMore(smartRecyclerViewLayout, true);
            }
        }, 500);
    }


    @Override
    public void onLoadMore(SmartRecyclerListener smartRecycleListener, final boolean isRefresh) {
        // A refresh starts at offset 0; loading more uses the current item count, so after 20
        // items offset is 20.
        int offset = isRefresh ? 0 : adapter.getAdapterItemCount();

        Map<String, String> params = new HashMap<>();
        // column_id and site_id are sent only when non-empty; offset is always sent. The full URL
        // also serves as the cache key.
        if (!Util.isEmpty(column_id)) {
            params.put("column_id", column_id);
        }
        if (!Util.isEmpty(site_id)) {
            params.put("site_id", site_id);
        }
        params.put("offset", offset + "");
        final String finalUrl = ModHarvestApi.getContents(api_data, params);

        if (isRefresh) {
            // On refresh, a cached response for this exact URL is shown before the request
            // returns; parse failures are only logged.
            try {
                final DBListBean cache = Util.find(fdb, DBListBean.class, finalUrl);
                if (cache != null) {
                    ArrayList<Harvest9ItemBean> list = Harvest9JsonUtil.getItemBeanList(new JSONArray(cache.getData()));
                    if (list != null && list.size() > 0) {
                        adapter.clearData();
                        adapter.appendData(list);
                    }
                    smartRecyclerViewLayout.showData(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mDataRequestUtil.request(finalUrl, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String json) {
                try {
                    ArrayList<Harvest9ItemBean> list = Harvest9JsonUtil.getItemBeanList(new JSONArray(json));
                    // Only refresh responses are cached, and only they clear old items; paging
                    // appends to what is shown.
                    if (isRefresh) {
                        Util.save(fdb, DBListBean.class, json, finalUrl);
                        adapter.clearData();
                    }
                    if (list != null && list.size() > 0) {
                        adapter.appendData(list);
                        smartRecyclerViewLayout.showData(true);
                    } else if (isRefresh) {
                        adapter.clearData();
                        smartRecyclerViewLayout.showEmpty();
                    }
                    // After every successful load, subscribed sites get paging on and the rest get
                    // the subscribe row appended.
                    if (is_subscribe) {
                        smartRecyclerViewLayout.setPullLoadEnable(true);
                    } else {
                        insertSubscribe();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String content) {
                // On error the current data stays visible and the refresh stops; the toast appears
                // only when there is no connection.
                smartRecyclerViewLayout.showData(true);
                smartRecyclerViewLayout.stopRefresh();
                if (!Util.isConnected()) {
                    showToast(ResourceUtils.getString(R.string.error_connection));
                }
            }
        });
    }


    @Override
    public void onEventMainThread(EventBean eventBean) {
        super.onEventMainThread(eventBean);
        if (EventUtil.isEvent(eventBean, "scroll_to_top_sign", "scroll_to_top_action")) {
            // Enabling waits 300 ms, while disabling takes effect at once.
            final boolean enable = (Boolean) eventBean.object;
            if (enable) {
                Util.getHandler(mContext).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        smartRecyclerViewLayout.setPullRefreshEnable(enable);
                    }
                }, 300);
            } else {
                smartRecyclerViewLayout.setPullRefreshEnable(enable);
            }
        } else if (EventUtil.isEvent(eventBean, "refresh_subscribe_sign", "action_refresh_subscribe_list")) {
            try {
                Bundle data = (Bundle) eventBean.object;
                String id = data.getString("id", "");
                final int position = data.getInt("columnPosition");
                // Only events for this fragment's site_id are handled, and isSubsbried gives the
                // new state.
                if (TextUtils.equals(id, site_id)) {
                    is_subscribe = data.getBoolean("isSubsbried", false);
                    boolean isFooterRefresh = data.getBoolean("subscribeIsfooterRefresh", false);
                    if (is_subscribe) {
                        removeSubscribe();
                        // After a subscribe from the footer, the next page loads 50 ms after the
                        // row is removed, but only in the fragment whose columnPosition matches.
                        if (isFooterRefresh) {
                            Util.getHandler(mContext).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (columnPosition == position) {
                                        onLoadMore(smartRecyclerViewLayout, false);
                                    }
                                }
                            }, 50);
                        }
                    } else {
                        insertSubscribe();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals("AUTHORITY_LOGIN_SUCCESS", eventBean.action) || TextUtils.equals("AUTHORITY_PRMS_FAIL", eventBean.action)) {
            try {
                // A missing map entry counts as not subscribed. The value goes through "1" or "0"
                // and ConvertUtils to set is_subscribe.
                Boolean subscribeAuthority = SubscribeActionUtil.subscribeMap.get(site_id);
                String isSubscribe = (subscribeAuthority != null && subscribeAuthority) ? "1" : "0";
                is_subscribe = ConvertUtils.toBoolean(isSubscribe);
                if (is_subscribe) {
                    removeSubscribe();
                } else {
                    insertSubscribe();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only when the last item is the subscribe row, which keeps insert and remove from acting
     * twice.
     */
    private boolean showSubscribe() {
        ArrayList<Harvest9ItemBean> itemBeans = adapter.getItems();
        return itemBeans != null && itemBeans.size() > 0 && TextUtils.equals(itemBeans.get(itemBeans.size() - 1).getCssid(), "100");
    }

    private void insertSubscribe() {
        try {
            if (!showSubscribe()) {
                // The subscribe row is a bean carrying only cssid "100". Appending it turns paging
                // off.
                Harvest9ItemBean bean = new Harvest9ItemBean();
                bean.setCssid("100");
                adapter.getItems().add(bean);
                adapter.notifyItemInserted(adapter.getAdapterItemCount());
                smartRecyclerViewLayout.setPullLoadEnable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeSubscribe() {
        try {
            if (showSubscribe()) {
                ArrayList<Harvest9ItemBean> itemBeans = adapter.getItems();
                // Notifies removal of the last index, then removes it from the list. Paging comes
                // back on once the row is gone.
                adapter.notifyItemRemoved(itemBeans.size() - 1);
                itemBeans.remove(itemBeans.size() - 1);
                smartRecyclerViewLayout.setPullLoadEnable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreateView, so events stop reaching a destroyed fragment.
        EventUtil.getInstance().unregister(this);
    }
}
