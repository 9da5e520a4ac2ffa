/*
 * Real-time bus page with two lists, the bus stops the user follows and the stations nearby.
 * Refreshing the followed list calls getUserFollowedList. That method fetches the user's followed
 * ids, stores them in FavorSiteUtil, starts the nearby list's refresh and then has WisdomUtils
 * load the followed-stop details with the current position. The nearby list queries by a
 * configured virtual location when one exists, and by the current position otherwise. Both the
 * search field and the add-site row open the bus search screen. A "refresh_my_followed_site" event
 * reruns the whole chain while the activity is registered on the event bus between onCreate and
 * onDestroy.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenbefen.android.factory.adapter.BusFollowAdapter;
import com.zenbefen.android.factory.adapter.BusNearbyAdapter;
import com.zenbefen.android.factory.bean.WisdomMapApi;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmap.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.FavorSiteUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.WisdomUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerDataLoadListener;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerListener;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 实时公交页面
 */
public class ModWisdomMapStyle1RealTimeBusActivity extends ModWisdomMapBaseStyle1Activity {

    /**
     * Adapter for the followed-stop list; WisdomUtils.getUserFollowedSite fills it.
     */
    private BusFollowAdapter mapItemAdapter;
    private SmartRecyclerViewLayout sml_real_time_bus_page_my_followed_bus_details, sml_nearby_bus_station;
    /**
     * "More" row handed to WisdomUtils.getUserFollowedSite together with the followed list and its
     * adapter.
     */
    private RelativeLayout rl_my_follower_bus_line_more;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mod_map_activity_real_time_bus);
        initViews();
        // Registration happens after the lists exist, because a "refresh_my_followed_site" event
        // touches both of them.
        EventUtil.getInstance().register(this);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setBackgroundColor(0xFFF6F7F9);
        actionBar.setTitle("实时公交");
    }

    private void initViews() {
        // Both the add-site row and the search field open the same search screen, passing this
        // page's sign and bundle.
        findViewById(R.id.ll_add_site).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Go2Util.startDetailActivity(mContext, sign, "ModWisdomMapRealTimeBusSearch", null, bundle);
            }
        });
        findViewById(R.id.mod_wisdom_map_position_search_edittext).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Go2Util.startDetailActivity(mContext, sign, "ModWisdomMapRealTimeBusSearch", null, bundle);
            }
        });

        sml_real_time_bus_page_my_followed_bus_details = findViewById(R.id.sml_real_time_bus_page_my_followed_bus_details);
        // Pull-to-load and pull-to-refresh are both off, so this list loads only through
        // startRefresh and the listener below.
        sml_real_time_bus_page_my_followed_bus_details.setPullLoadEnable(false);
        sml_real_time_bus_page_my_followed_bus_details.setPullRefreshEnable(false);
        sml_real_time_bus_page_my_followed_bus_details.setWrapContentLayoutParam();//高度随子View数据撑开改变
        sml_real_time_bus_page_my_followed_bus_details.setLayoutManager(
                new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mapItemAdapter = new BusFollowAdapter(mContext, sign, api_data);
        sml_real_time_bus_page_my_followed_bus_details.setAdapter(mapItemAdapter);
        rl_my_follower_bus_line_more = findViewById(R.id.rl_my_follower_bus_line_more);
        // Passing true means the nearby list is refreshed only after the followed ids have been
        // stored.
        sml_real_time_bus_page_my_followed_bus_details.setSmartRecycleDataLoadListener(new SmartRecyclerDataLoadListener() {
            @Override
            public void onLoadMore(SmartRecyclerListener smartRecycleListener, boolean isPullUpLoad) {
                getUserFollowedList(true);
            }
        });
        // Starts the chain; the nearby list has no startRefresh here because getUserFollowedList
        // refreshes it once the followed ids are in.
        sml_real_time_bus_page_my_followed_bus_details.startRefresh();

        sml_nearby_bus_station = findViewById(R.id.sml_nearby_bus_station);
        sml_nearby_bus_station.setPullLoadEnable(false);
        sml_nearby_bus_station.setPullRefreshEnable(false);
        sml_nearby_bus_station.setWrapContentLayoutParam();//高度随子View数据撑开改变
        sml_nearby_bus_station.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Local adapter, captured by the load listener below.
        BusNearbyAdapter nearbyAdapter = new BusNearbyAdapter(mContext, sign, api_data);
        sml_nearby_bus_station.setAdapter(nearbyAdapter);
        sml_nearby_bus_station.setSmartRecycleDataLoadListener(new SmartRecyclerDataLoadListener() {
            @Override
            public void onLoadMore(SmartRecyclerListener smartRecycleListener, boolean isPullUpLoad) {
                Map<String, String> params = new HashMap<>();
                // An empty "attrs/virtual_location" means the real position is used. A nonempty
                // value must be a JSON object with string "lon" and "lat", so
                // {"lon":"120.1","lat":"30.2"} sends those two values.
                String virtual_location = ConfigureUtils.getMultiValue(module_data, "attrs/virtual_location", "");
                if (TextUtils.isEmpty(virtual_location)) {
                    // WisdomMapApi.currentPosition must already be set, because its fields are
                    // read directly.
                    params.put("lon", WisdomMapApi.currentPosition.longitude + "");
                    params.put("lat", WisdomMapApi.currentPosition.latitude + "");
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(virtual_location);
                        params.put("lon", jsonObject.getString("lon"));
                        params.put("lat", jsonObject.getString("lat"));
                    } catch (Exception e) {
                        // If parsing fails, only the error is logged and the request below still
                        // goes out, with no lon or lat.
                        LogUtil.e(e.toString());
                    }
                }

                // Requests the nearby stations and renders each one with the item_nearby_bus
                // layout.
                WisdomUtils.getDataList(mContext, api_data, params, sml_nearby_bus_station, nearbyAdapter,
                        R.layout.item_nearby_bus);
            }
        });
    }

    /**
     * When isRefreshNearBus is true, the nearby list is refreshed after the followed ids are
     * stored; both callers pass true.
     */
    private void getUserFollowedList(final boolean isRefreshNearBus) {
        Map<String, String> params = new HashMap<>();
        params.put("member_id", Variable.SETTING_USER_ID);
        String url2 = ConfigureUtils.getUrl2(api_data, "get_user_followed_bus_list", params);

        DataRequestUtil.getInstance(mContext).request(url2, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String json) {
                try {
                    if (!ValidateHelper.isValidData(mContext, json, false)) {
                        return;
                    }
                    String datas = WisdomUtils.getResponseDate(json);
                    JSONArray jsonArray = new JSONArray(datas);
                    // Clearing first means the stored ids match only this response, and an empty
                    // array leaves none.
                    FavorSiteUtil.clearBusSite();
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            // optString yields an empty string when "line_distance_id" is missing,
                            // so such entries add an empty id.
                            FavorSiteUtil.addFavorSite(jsonObject.optString("line_distance_id"));
                        }
                    }
                    if (isRefreshNearBus) {
                        sml_nearby_bus_station.startRefresh();
                    }

                    Map<String, String> params = new HashMap<>();
                    // The ids just stored in FavorSiteUtil are sent with the current position to
                    // load the followed-stop details.
                    params.put("ids", FavorSiteUtil.getIds());
                    LogUtil.d("已关注的站点：" + params.get("ids"));
                    params.put("lon", WisdomMapApi.currentPosition.longitude + "");
                    params.put("lat", WisdomMapApi.currentPosition.latitude + "");
                    WisdomUtils.getUserFollowedSite(mContext, api_data, params,
                            sml_real_time_bus_page_my_followed_bus_details, rl_my_follower_bus_line_more, mapItemAdapter);
                } catch (Exception e) {
                    showToast(R.string.data_exception);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String str) {
                // The error text from the network layer is shown to the user as it is.
                showToast(str);
            }
        });

    }

    @Override
    public void onEventMainThread(EventBean event) {
        super.onEventMainThread(event);
        // Another screen posts this action after follows change, which reloads the followed ids
        // and both lists.
        if (event.action.equals("refresh_my_followed_site")) {
            LogUtil.d("刷新我关注的站");
            getUserFollowedList(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so events stop arriving after the activity is
        // destroyed.
        EventUtil.getInstance().unregister(this);
    }
}
