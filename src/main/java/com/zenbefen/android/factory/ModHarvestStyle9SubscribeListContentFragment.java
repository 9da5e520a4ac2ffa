/*
 * Lists subscribable sites, either the user's own subscriptions when isMy is set or a subscription
 * index optionally narrowed by sort_id, paging through a SmartRecyclerViewLayout that reports
 * loads to onLoadMore. Arguments are read in getContentView before the list and action bar are
 * built. While registered on the event bus, subscribe or unsubscribe events patch matching rows in
 * place. Login events re-sync every row's state from SubscribeActionUtil.subscribeMap, and a
 * content-refresh event switches category and reloads. Registration happens in getContentView and
 * is undone in onDestroy.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.zenbefen.android.factory.adapter.ModHarvestStyle9SubscribeListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.SubscribeBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.constants.ModHarvestApi;
import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.modharveststyle9.R;
import com.zenbefen.android.factory.util.Harvest9JsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.fusion.SubscribeActionUtil;
import com.zenbefen.android.factory.variable.Variable;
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

public class ModHarvestStyle9SubscribeListContentFragment extends BaseSimpleFragment implements SmartRecyclerDataLoadListener {

    private String sort_id;

    private ModHarvestStyle9SubscribeListAdapter adapter;
    private SmartRecyclerViewLayout smartRecyclerViewLayout;
    private String title;
    private boolean isMy;
    private boolean isFromListContainer;
    /**
     * Holds the Variable.Mix12SubscribeRefreshTime value last applied by refreshAllData; it starts
     * at 0.
     */
    private long lastLoadTimestamp;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // These are read before anything else because the adapter is built with isMy and the
        // action bar is given the title.
        sort_id = getArguments().getString("id", "");
        title = getArguments().getString("title", "");
        // The flag arrives as a string argument and is converted with ConvertUtils.toBoolean; a
        // missing value becomes "".
        isMy = ConvertUtils.toBoolean(getArguments().getString("isMy", ""));
        initSmartRecyclerViewLayout();
        initActionBar();
        EventUtil.getInstance().register(this);
        return smartRecyclerViewLayout;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // String.valueOf turns a missing argument into the text "null" before it is converted.
        isFromListContainer = ConvertUtils.toBoolean(String.valueOf(getArguments().getString("isFromListContainer")));
        // Shown on its own, the screen gets a back button; when it is embedded in a list
        // container, the action bar is hidden entirely.
        if (!isFromListContainer) {
            actionBar.setBackView(R.drawable.nav_back_selector);
        } else {
            actionBar.setVisibility(View.GONE);
            actionBar.setHide_actionBar(true);
        }
        actionBar.setTitle(title);
    }

    private void initSmartRecyclerViewLayout() {
        smartRecyclerViewLayout = new SmartRecyclerViewLayout(mContext);
        smartRecyclerViewLayout.setSmartRecycleDataLoadListener(this);
        adapter = new ModHarvestStyle9SubscribeListAdapter(mContext, sign, isMy, getClass().getName());
        smartRecyclerViewLayout.setAdapter(adapter);
        // Pull-to-load stays off until a page of 20 or more items shows that more may exist.
        smartRecyclerViewLayout.setPullLoadEnable(false);
        smartRecyclerViewLayout.setBackgroundColor(ModuleData.getListBgColor(module_data, "#f6f6f6"));
        // Starts the first refresh; the layout's data-load listener was set to this fragment
        // above.
        smartRecyclerViewLayout.startRefresh();
    }

    @Override
    public void onLoadMore(final SmartRecyclerListener smartRecycleListener, final boolean isRefresh) {
        // A refresh starts at offset 0, while a load-more continues from the number of rows
        // already shown.
        int offset = isRefresh ? 0 : adapter.getAdapterItemCount();
        Map<String, String> map = new HashMap<>();
        map.put("offset", offset + "");
        String url;
        // The user's own list ignores sort_id, and the index adds sort_id only when it is
        // non-empty.
        if (isMy) {
            url = ModHarvestApi.getHarMySubscribe(api_data, map);
        } else {
            if (!Util.isEmpty(sort_id)) {
                map.put("sort_id", sort_id);
            }
            url = ModHarvestApi.getSubscribeIndex(api_data, map);
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    ArrayList<SubscribeBean> subscribeList = Harvest9JsonUtil.getSubscribeList(response, "");
                    if (isRefresh) {
                        adapter.clearData();
                    }
                    if (null != subscribeList && subscribeList.size() > 0) {
                        adapter.appendData(subscribeList);
                    } else {
                        if (isRefresh) {
                            adapter.clearData();
                            smartRecyclerViewLayout.showData(false);
                            return;
                        } else {
                            showToast(ResourceUtils.getString(mContext, R.string.no_more_data));
                        }
                    }
                    // Pull-to-load stays on only for a full page: 20 items leaves it on, while 13
                    // items, or an empty load-more, turns it off.
                    smartRecyclerViewLayout.setPullLoadEnable(subscribeList.size() >= 20);
                    smartRecyclerViewLayout.showData(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // The failure view appears only when the list is empty, so rows that are already
                // loaded stay visible.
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

    @Override
    public void onEventMainThread(EventBean eventBean) {
        super.onEventMainThread(eventBean);
        // A subscription change arrives as a Bundle carrying the site "id" and the "isSubsbried"
        // flag.
        if (EventUtil.isEvent(eventBean, "refresh_subscribe_sign", "action_refresh_subscribe_list")) {
            try {
                Bundle bundle = (Bundle) eventBean.object;
                String id = bundle.getString("id", "");
                boolean isSubsbried = bundle.getBoolean("isSubsbried");
                if (null != adapter && null != adapter.getItems()) {
                    for (int index = 0; index < adapter.getItems().size(); index++) {
                        SubscribeBean bean = (SubscribeBean) adapter.getItems().get(index);
                        // Every row with a matching site id has its flag set and its fan count
                        // moved by one; for example, "12" becomes "13" on subscribe and "11" on
                        // unsubscribe.
                        if (TextUtils.equals(id, bean.getSite_id())) {
                            int fansNum = ConvertUtils.toInt(bean.getFans_num());
                            if (isSubsbried) {
                                bean.setIs_subscribe("1");
                                fansNum++;
                                bean.setFans_num(String.valueOf(fansNum));
                            } else {
                                bean.setIs_subscribe("0");
                                fansNum--;
                                bean.setFans_num(String.valueOf(fansNum));
                            }
                        }
                    }
                    // The whole range is notified because any number of rows may have matched.
                    adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // If the event cannot be applied, for example because its payload is not a Bundle,
                // the list reloads from offset 0 instead.
                onLoadMore(smartRecyclerViewLayout, true);
            }
        } else if (TextUtils.equals("AUTHORITY_LOGIN_SUCCESS", eventBean.action)
                || TextUtils.equals("AUTHORITY_PRMS_FAIL", eventBean.action)) {
            // Both login success and a permission failure re-sync subscription flags rather than
            // reloading.
            refreshAllData();
        } else if (TextUtils.equals("SUB_ACTION_REFRESH_CONTENT", eventBean.action)) {
            Bundle bundle = (Bundle) eventBean.object;
            // Category, title and mode are replaced from the event before reloading; title is
            // stored but the action bar is not updated here.
            sort_id = bundle.getString("id", "");
            title = bundle.getString(Constants.Title, "");
            isMy = bundle.getBoolean("extra", false);
            // The loading view appears only over an empty list, so current rows stay visible until
            // the response replaces them.
            if (null != adapter && adapter.getAdapterItemCount() == 0) {
                smartRecyclerViewLayout.showLoading();
            }
            onLoadMore(smartRecyclerViewLayout, true);
        }
    }


    private void refreshAllData() {
        // The sync is skipped when this value was already applied, so repeated login events
        // without a new refresh time do no work.
        if (lastLoadTimestamp == Variable.Mix12SubscribeRefreshTime) {
            return;
        }
        try {
            if (null != adapter && null != adapter.getItems()) {
                // The timestamp is recorded before the loop, so a failure partway through still
                // counts as synced.
                lastLoadTimestamp = Variable.Mix12SubscribeRefreshTime;
                int size = adapter.getItems().size();
                for (int i = 0; i < size; i++) {
                    SubscribeBean bean = (SubscribeBean) adapter.getItems().get(i);
                    // Rows without a site id keep their current flag.
                    if (!TextUtils.isEmpty(bean.getSite_id())) {
                        Boolean result = SubscribeActionUtil.subscribeMap.get(bean.getSite_id());
                        // A site missing from the map counts as unsubscribed.
                        bean.setIs_subscribe(result != null && result ? "1" : "0");
                    }
                }
                adapter.notifyItemRangeChanged(0, adapter.getItemCount(), "notifyChange");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtil.getInstance().unregister(this);
    }
}
