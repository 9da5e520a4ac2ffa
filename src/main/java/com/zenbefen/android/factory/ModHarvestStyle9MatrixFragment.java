/*
 * Shows a paged list of subscribable media sites. Results can be filtered by type, and one site
 * can be excluded. It registers for events that toggle pull-to-refresh, update the subscribe state
 * of a single site, or resync every row after a login or permission change. Rows are updated in
 * place and rebound with a "notifyChange" payload instead of being reloaded.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.adapter.ModHarvestStyle9SubscribeListAdapter;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.SubscribeBean;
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
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 订阅媒体列表
 */
public class ModHarvestStyle9MatrixFragment extends BaseFragment implements SmartRecyclerDataLoadListener {
    private SmartRecyclerViewLayout smartRecyclerViewLayout;
    private ModHarvestStyle9SubscribeListAdapter adapter;
    private String type_id;
    private String site_id;
    /**
     * Refresh time last applied by refreshAllData, used to skip repeated syncs for the same
     * Variable.Mix12SubscribeRefreshTime.
     */
    private long lastLoadTimestamp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must exist before registering for events, because the handlers use it.
        initSmartRecyclerViewLayout();
        EventUtil.getInstance().register(this);
        return smartRecyclerViewLayout;
    }

    private void initSmartRecyclerViewLayout(){
        smartRecyclerViewLayout = new SmartRecyclerViewLayout(mContext);
        smartRecyclerViewLayout.setSmartRecycleDataLoadListener(this);
        adapter = new ModHarvestStyle9SubscribeListAdapter(mContext, sign, false,getClass().getName());
        smartRecyclerViewLayout.setAdapter(adapter);
        // Loading more stays off until a full page arrives in onLoadMore.
        smartRecyclerViewLayout.setPullLoadEnable(false);
        if (getArguments()!=null){
            // Both filters default to "" and are then left out of the request when empty.
            type_id = getArguments().getString("type_id","");
            site_id = getArguments().getString("site_id","");
        }
        smartRecyclerViewLayout.setBackgroundColor(ModuleData.getListBgColor(module_data,"#f6f6f6"));
        smartRecyclerViewLayout.startRefresh();
    }
    @Override
    public void onLoadMore(final SmartRecyclerListener smartRecycleListener, final boolean isRefresh) {
        // A refresh requests offset 0; loading more uses the current item count, for example 20
        // after one full page.
        int offset=isRefresh ? 0 : adapter.getAdapterItemCount();
        Map<String,String> map=new HashMap<>();
        if(!Util.isEmpty(type_id)){
            map.put("type_id",type_id);
        }
        if(!Util.isEmpty(site_id)){
            // The passed site is sent as except_site_id, so it is left out of the results.
            map.put("except_site_id",site_id);
        }
        map.put("offset",offset+"");
        String url=ModHarvestApi.getSubscribeIndex(api_data,map);
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String info) {
                try {
                    ArrayList<SubscribeBean> list = Harvest9JsonUtil.getSubscribeList(info, "");
                    if (isRefresh) {
                        adapter.clearData();
                    }
                    if (list != null && list.size()>0) {
                        adapter.appendData(list);
                    } else if(isRefresh){
                        adapter.clearData();
                        smartRecyclerViewLayout.showData(true);
                        return;
                    }
                    // Loading more stays on only while a page returns 20 or more sites; a page of
                    // 12 turns it off.
                    smartRecyclerViewLayout.setPullLoadEnable(list.size() >= 20 );
                    smartRecyclerViewLayout.showData(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // Errors still call showData, so the list leaves its loading state.
                smartRecyclerViewLayout.showData(true);
                smartRecyclerViewLayout.stopRefresh();
                if (!Util.isConnected()) {
                    showToast(ResourceUtils.getString(R.string.error_connection));
                }
            }
        });
    }

    @Override
    public void onEventMainThread(final EventBean eventBean) {
        super.onEventMainThread(eventBean);
        if (EventUtil.isEvent(eventBean, "scroll_to_top_sign", "scroll_to_top_action")){
            final boolean enabled= (boolean) eventBean.object;
            // Enabling is delayed 300 ms while disabling is immediate, so a pull gesture cannot
            // start during that window.
            if (enabled){
                Util.getHandler(mContext).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        smartRecyclerViewLayout.setPullRefreshEnable(enabled);
                    }
                },300);

            } else {
                smartRecyclerViewLayout.setPullRefreshEnable(enabled);
            }

        }else if (EventUtil.isEvent(eventBean, "refresh_subscribe_sign", "action_refresh_subscribe_list")) {
            try {
                Bundle bundle = (Bundle) eventBean.object;
                String id = bundle.getString("id","");
                // Every row whose site_id matches gets "1" or "0"; an absent flag counts as false
                // and yields "0".
                boolean isSubscribed = bundle.getBoolean("isSubsbried");
                if (adapter != null && adapter.getItems() != null) {
                    for (int i = 0; i < adapter.getItems().size(); i++) {
                        SubscribeBean subscribeBean = (SubscribeBean) adapter.getItems().get(i);
                        if (TextUtils.equals(id, subscribeBean.getSite_id())) {
                            subscribeBean.setIs_subscribe(isSubscribed ? "1" : "0");
                        }
                    }
                    // Rebinds all rows with the "notifyChange" payload so adapters can update only
                    // the subscribe state.
                    adapter.notifyItemRangeChanged(0, adapter.getItemCount(), "notifyChange");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // If the event bundle is unusable (for example a null or non-Bundle object), the
                // whole list is reloaded from offset 0.
                onLoadMore(smartRecyclerViewLayout, true);
            }
        } else if (TextUtils.equals("AUTHORITY_LOGIN_SUCCESS", eventBean.action)
                || TextUtils.equals("AUTHORITY_PRMS_FAIL", eventBean.action)) {//登录和权限有变化
            refreshAllData();
        }
    }

    private void refreshAllData() {
        // Returns early when this refresh time was already applied, so repeated login or
        // permission events do not resync the rows again.
        if (lastLoadTimestamp == Variable.Mix12SubscribeRefreshTime) {
            return;
        }

        try {
            if (adapter != null && adapter.getItems() != null) {
                // The timestamp is recorded only when the adapter has items, so an empty list will
                // try again on the next event.
                lastLoadTimestamp = Variable.Mix12SubscribeRefreshTime;
                int size = adapter.getItems().size();
                for (int i = 0; i < size; i++) {
                    SubscribeBean subscribeBean = (SubscribeBean) adapter.getItems().get(i);
                    if (!TextUtils.isEmpty(subscribeBean.getSite_id())) {
                        // The shared subscription map is the source of truth; a site missing from
                        // it is marked "0".
                        Boolean isClub = SubscribeActionUtil.subscribeMap.get(subscribeBean.getSite_id());
                        subscribeBean.setIs_subscribe(isClub != null && isClub.booleanValue() ? "1" : "0");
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
