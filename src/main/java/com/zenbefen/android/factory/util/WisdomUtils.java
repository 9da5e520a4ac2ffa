/*
 * Turns bus, station, favourite-site and notification JSON from the server into BusBean, SiteBean
 * and NotificationBean objects, and runs the requests that fill smart recycler adapters and switch
 * their layouts between data, empty and failure views. The request methods build a URL with
 * ConfigureUtils from api_data and an endpoint key, send it through DataRequestUtil, check the
 * body with ValidateHelper, take the "result" or "data" field and pass it to one of the converters
 * before appending the beans to the adapter. Search results are built in two stages: each line
 * name the server returns is looked up through BaiduMapUtils, and only when the callback count
 * reaches the number of lines are those lines merged with caller rows and server stations. Shared
 * state read along the way includes WisdomMapApi.currentPosition for distances, FavorSiteUtil for
 * favourite flags and a static bitmap cache filled by netToLocalBitmap.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zenbefen.android.factory.bean.BusBean;
import com.zenbefen.android.factory.bean.NotificationBean;
import com.zenbefen.android.factory.bean.SiteBean;
import com.zenbefen.android.factory.bean.WisdomMapApi;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmap.R;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;
import com.zenbefen.android.library.baidumap.BaiduMapUtils;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SizeUtils;
import com.zenbefen.android.util.json.CoreJsonUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地图智慧交通处理结果工具类
 */
public class WisdomUtils {

    /**
     * Holds the same text as the lowercase line constant below; JSON lookups are case sensitive,
     * so it does not match the uppercase LINE key.
     */
    public static final String BUS_STATION_CONTAIN_LINE = "line";

    /**
     * Uppercase keys read from station and line objects in the bus API responses. Where the server
     * may send a key in either case, as with TO_STATION and to_station, the converters try the
     * uppercase form first and fall back to the lowercase one.
     */
    public static final String BUS = "BUS";
    public static final String BUS_ID = "BUS_ID";
    public static final String TIME = "TIME";
    public static final String LINE = "LINE";
    public static final String ID = "ID";
    public static final String TO_STATION = "TO_STATION";
    public static final String DISTANCE = "DISTANCE";
    public static final String LINE_NAME = "LINE_NAME";
    public static final String STATION = "station";
    public static final String STATION_NAME = "STATION_NAME";
    public final static String SUB_START_TIME = "SUB_START_TIME";
    public final static String SUB_STOP_TIME = "SUB_STOP_TIME";
    public static final String LINE_DIRECT = "LINE_DIRECT";
    public static final String LOCATION_X = "LOCATION_X";
    public static final String LOCATION_Y = "LOCATION_Y";
    /**
     * Lowercase keys used in real-time bus entries (station_num, distance, min) and in line detail
     * payloads (station_name, station_distance). Some methods declare locals with the same names,
     * which is why the type 2 parser writes WisdomUtils.distance and WisdomUtils.min to reach the
     * constants.
     */
    public static final String station_num = "station_num";
    public static final String distance = "distance";
    public static final String line = "line";
    public static final String min = "min";
    public static final String line_distance_id = "line_distance_id";
    public static final String station_distance = "station_distance";
    public static final String station_name = "station_name";
    public static final String to_station = "to_station";

    /**
     * Station and line identifiers read by most of the converters below.
     */
    public static final String STATION_ID = "STATION_ID";
    public static final String LINE_NO = "LINE_NO";

    /**
     * Process-wide cache of decoded icons keyed by image URL, filled only by netToLocalBitmap;
     * nothing in this class removes entries, so it keeps one bitmap per distinct URL for as long
     * as the class is loaded.
     */
    private static final HashMap<String, Bitmap> iconBitmap = new HashMap<>();

    /**
     * Coordinate keys used in line lists; the converters store POINT_X as the latitude and POINT_Y
     * as the longitude, whereas LOCATION_Y is the latitude and LOCATION_X the longitude elsewhere.
     */
    public static final String POINT_X = "POINT_X";
    public static final String POINT_Y = "POINT_Y";

    /**
     * 获取数据列表
     */
    public static void getDataList(Context context, Map<String, String> api_data, SmartRecyclerViewLayout smartRecyclerViewLayout, BaseSimpleSmartRecyclerAdapter baseSimpleSmartRecyclerAdapter, int type) {
        // Passes null for the request params, the second layout, the second adapter and the bus
        // bean; the full overload null-checks the second layout and second adapter before it uses
        // them.
        getDataList(context, api_data, null, smartRecyclerViewLayout, null, baseSimpleSmartRecyclerAdapter, null, type, null);
    }

    public static void getDataList(Context context, Map<String, String> api_data, Map<String, String> requestParam, SmartRecyclerViewLayout smartRecyclerViewLayout, BaseSimpleSmartRecyclerAdapter baseSimpleSmartRecyclerAdapter, int type) {
        // Same as above but forwards the caller's request params, which the full overload copies
        // before adding anything.
        getDataList(context, api_data, requestParam, smartRecyclerViewLayout, null, baseSimpleSmartRecyclerAdapter, null, type, null);
    }

    /**
     * Loads the user's followed bus lines, keeps the first two as adapter rows and turns the rest
     * into tappable chips inside bus_line_more_layout, with tv_bus_line_more toggling between the
     * short and the full list. layoutRoot must contain both of those views, because they are
     * looked up on it without null checks.
     */
    public static void getUserFollowedSite(final Context context, Map<String, String> api_data, Map<String, String> requestParam, final SmartRecyclerViewLayout smartRecyclerViewLayout, RelativeLayout layoutRoot, final BaseSimpleSmartRecyclerAdapter baseSimpleSmartRecyclerAdapter) {

        // The endpoint is looked up in api_data under get_user_followed_bus_station_info and the
        // request params are appended to it.
        String url = ConfigureUtils.getUrl2(api_data, "get_user_followed_bus_station_info", requestParam);
        DataRequestUtil.getInstance(context).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String responseData) {
                try {
                    // When the body fails validation nothing is cleared, and the finally block
                    // decides between data and empty from whatever rows the adapter already holds.
                    if (ValidateHelper.isValidData(context, responseData, false)) {
                        // Clearing before parsing makes a repeated request replace the previous
                        // rows instead of adding to them.
                        baseSimpleSmartRecyclerAdapter.clearData();
                        final LinearLayout moreLayout = (LinearLayout) layoutRoot.findViewById(R.id.bus_line_more_layout);
                        final CheckedTextView checkedMore = (CheckedTextView) layoutRoot.findViewById(R.id.tv_bus_line_more);
                        String close = ResourceUtils.getString(R.string.map_realtime_line_close);
                        String open = ResourceUtils.getString(R.string.map_realtime_line_open);
                        final String result = getResponseResult(responseData);
                        // Chips from an earlier response are removed first; without this every
                        // refresh would add another copy of each extra line.
                        moreLayout.removeAllViews();
                        final ArrayList<BusBean> showList = new ArrayList<>();
                        // The converter returns an empty list when the result is null or
                        // malformed, so a bad payload ends in the two-or-fewer branch rather than
                        // throwing here.
                        final ArrayList<BusBean> allList = convertBusStationContainBusLineResponse1NoTime(result);
                        // Worked example: with 5 followed lines, showList gets indexes 0 and 1,
                        // and indexes 2, 3 and 4 each become one chip; with 2 or fewer lines no
                        // chip is built and showList stays empty.
                        if (allList.size() > 2) {
                            showList.addAll(allList.subList(0, 2));
                            for (int i = 2; i < allList.size(); i++) {
                                Object data = allList.get(i);
                                data = data instanceof BusBean ? data : null;
                                if (data == null) continue;
                                // bean is a fresh final local per iteration, so each chip's click
                                // listener keeps its own line rather than the last one of the
                                // loop.
                                final BusBean bean = (BusBean) data;
                                TextView view = new TextView(context);
                                view.setText(bean.getBusLineName());
                                // Chip styling: opaque blue text, 2dp padding on every side, 5dp
                                // top and 10dp right margin, and a 5dp-rounded background in the
                                // same blue with alpha 0x14, which is 20 of 255 or about 8%
                                // opacity.
                                view.setTextColor(0xFF006FFF);
                                view.setPadding(SizeUtils.dp2px(2), SizeUtils.dp2px(2), SizeUtils.dp2px(2), SizeUtils.dp2px(2));
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                params.setMargins(0, SizeUtils.dp2px(5), SizeUtils.dp2px(10), 0);
                                view.setLayoutParams(params);
                                GradientDrawable shape = new GradientDrawable();
                                shape.setCornerRadius(SizeUtils.dp2px(5));
                                shape.setColor(0x14006FFF);
                                view.setBackground(shape);
                                moreLayout.addView(view);
                                view.setOnClickListener(new OnClickEffectiveListener() {
                                    @Override
                                    public void onClickEffective(View v) {
                                        // Opens the line detail screen for the line this chip was
                                        // built from.
                                        WisdomMap1Go2Util.goBusLineDetail(context, bean);
                                    }
                                });

                            }
                        }

                        // Checked means the full list is on screen. A CheckedTextView does not
                        // flip its own state on click, so the listener flips it: from checked it
                        // shows showList and the chips with the open label, from unchecked it
                        // shows allList, hides the chips and uses the close label.
                        checkedMore.setOnClickListener(new OnClickEffectiveListener() {
                            @Override
                            public void onClickEffective(View v) {
                                if (checkedMore.isChecked()) {
                                    Util.setVisibility(moreLayout, View.VISIBLE);
                                    baseSimpleSmartRecyclerAdapter.clearData();
                                    baseSimpleSmartRecyclerAdapter.appendData(showList);
                                    checkedMore.setText(open);
                                    checkedMore.setChecked(false);
                                } else {
                                    Util.setVisibility(moreLayout, View.GONE);
                                    baseSimpleSmartRecyclerAdapter.clearData();
                                    baseSimpleSmartRecyclerAdapter.appendData(allList);
                                    checkedMore.setText(close);
                                    checkedMore.setChecked(true);
                                }
                            }
                        });
                        // The first render keeps the toggle's current checked state, so after a
                        // refresh the list stays expanded if the user had expanded it; the whole
                        // toggle area is only shown when there are more than two lines.
                        if (allList.size() > 2) {
                            Util.setVisibility(layoutRoot, View.VISIBLE);
                            if (checkedMore.isChecked()) {
                                baseSimpleSmartRecyclerAdapter.appendData(allList);
                                checkedMore.setText(close);
                                Util.setVisibility(moreLayout, View.GONE);
                            } else {
                                baseSimpleSmartRecyclerAdapter.appendData(showList);
                                checkedMore.setText(open);
                                Util.setVisibility(moreLayout, View.VISIBLE);
                            }
                        } else {
                            // With two or fewer lines every line is shown directly and the toggle
                            // area is hidden, since there is nothing to expand.
                            baseSimpleSmartRecyclerAdapter.appendData(allList);
                            Util.setVisibility(layoutRoot, View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block runs after success, invalid data and exceptions alike, so
                    // the layout leaves its loading state in every case; the choice between data
                    // and empty rests only on the adapter's item count.
                    if (baseSimpleSmartRecyclerAdapter.getAdapterItemCount() > 0) {
                        smartRecyclerViewLayout.showData(true);
                    } else {
                        smartRecyclerViewLayout.showEmpty();
                    }
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // On a network error, rows from an earlier load stay on screen; the failure view
                // is shown only when the adapter holds nothing.
                if (baseSimpleSmartRecyclerAdapter.getAdapterItemCount() > 0) {
                    smartRecyclerViewLayout.showData(true);
                } else {
                    smartRecyclerViewLayout.showFailure();
                }
            }
        });
    }

    /**
     * 获取已到达车辆数据
     */
    public static ArrayList<BusBean.BusLineRealTimeDetails> getArrivedBusData(String responseData) {
        // Reads result.between_bus and builds one detail per entry with its id from BUS_ID and its
        // target from STATION_NAME. A missing result or between_bus throws into the catch, so the
        // caller gets whatever was collected so far, which may be empty but is never null.
        ArrayList<BusBean.BusLineRealTimeDetails> datas = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(responseData);
            JSONObject result = jsonObject.getJSONObject("result");
            JSONArray between_bus = result.getJSONArray("between_bus");
            for (int i = 0; i < between_bus.length(); i++) {
                JSONObject bus = between_bus.getJSONObject(i);
                BusBean.BusLineRealTimeDetails realTime = new BusBean.BusLineRealTimeDetails();
                realTime.setId(JsonUtil.parseJsonBykey(bus, "BUS_ID"));
                realTime.setTargetPosition(JsonUtil.parseJsonBykey(bus, "STATION_NAME"));
                datas.add(realTime);
                // Logs the whole list collected so far on every iteration, not just the new entry.
                LogUtil.e("hoge", "实时结果：" + datas);
            }
        } catch (Exception e) {
            LogUtil.e("hoge", "");
        }

        return datas;
    }

    /**
     * Returns the "result" field as text through CoreJsonUtil, or null when the body is not a JSON
     * object; the converters that receive this wrap their parsing in catch blocks, so a null here
     * ends as an empty list.
     */
    public static String getResponseResult(String responseData) {
        String res = null;
        try {
            JSONObject jsonObject = new JSONObject(responseData);
            res = CoreJsonUtil.parseJsonBykey(jsonObject, "result");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Shared list loader in which type picks both the endpoint and the parser. Type codes mix
     * small integers (1, 2, 3, 5) with layout resource ids, and the URL branches and parse
     * branches are separate chains, so a new type needs an entry in both.
     */
    public static void getDataList(final Context context, Map<String, String> api_data, Map<String, String> requestParam,
                                   final SmartRecyclerViewLayout smartRecyclerViewLayout1,
                                   final SmartRecyclerViewLayout smartRecyclerViewLayout2,
                                   final BaseSimpleSmartRecyclerAdapter baseSimpleSmartRecyclerAdapter,
                                   final BaseSimpleSmartRecyclerAdapter baseSimpleSmartRecyclerAdapter1,
                                   final int type, final BusBean busBean) {

        // The params are copied so that adding member_id does not change the caller's map.
        HashMap<String, String> map = new HashMap<>();
        if (requestParam != null) {
            map.putAll(requestParam);
        }
        // Type 1 adds the logged-in user id from Variable.SETTING_USER_ID and, since no later URL
        // branch tests for 1, keeps the default collect-site endpoint set just below.
        if (type == 1) {
            map.put("member_id", Variable.SETTING_USER_ID);
        }
        // Default endpoint; each branch below replaces it, and any type that matches none of them
        // keeps this one.
        String url = ConfigureUtils.getUrl2(api_data, "get_user_collect_site_address", map);

        // item_search_history is a layout id used as a type code; it selects the same
        // search_bus_line endpoint that the search methods use.
        if (type == R.layout.item_search_history) {
            url = ConfigureUtils.getUrl2(api_data, "search_bus_line", map);
        } else if (type == 5) {
            // Type 5 is the only branch that uses getUrl instead of getUrl2.
            url = ConfigureUtils.getUrl(api_data, "get_store_list_url", map);
        } else if (type == 3) {//查看某公交站点作为终点的所有线路、BusStationContainBusLineDetails
            url = ConfigureUtils.getUrl2(api_data, "get_bus_station_detail", map);
        } else if (type == 2 || type == R.layout.item_bus_distance2_site_detail) {//查看公交详情、BusLineDetails
            url = ConfigureUtils.getUrl2(api_data, "get_bus_line_detail", map);
        } else if (type == R.layout.item_nearby_bus) {//附近公交信息
            url = ConfigureUtils.getUrl2(api_data, "get_nearly_bus_info", map);
        } else if (type == R.layout.map_item_more_bus) {
            // The map_item_more_bus type uses a fixed endpoint string, so api_data and the copied
            // params are not applied for it.
            url = "https://mapi.citynews.example/bus/api/bus/line_name_station?";
        }

        LogUtil.e("请求地址：" + url);
        DataRequestUtil.getInstance(context).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String responseData) {
                try {
                    // On invalid data neither adapter is touched and the finally block shows their
                    // existing rows or the empty view.
                    if (ValidateHelper.isValidData(context, responseData, false)) {
                        baseSimpleSmartRecyclerAdapter.clearData();
                        // The second adapter is optional; the five- and six-argument overloads
                        // pass null for it.
                        if (baseSimpleSmartRecyclerAdapter1 != null) {
                            baseSimpleSmartRecyclerAdapter1.clearData();
                        }
                        ArrayList<SiteBean> list = new ArrayList<>();
                        if (type == R.layout.item_real_time_bus_detail) {
                            ArrayList<BusBean> dataBeans = new ArrayList<>();
                            if (dataBeans.size() > 2) {
                                list.addAll(dataBeans.subList(0, 2));
                                ArrayList<BusBean> list1 = new ArrayList<>();
                                list1.addAll(dataBeans.subList(2, dataBeans.size() - 1));
                                //展示所有公交车
                                smartRecyclerViewLayout2.setVisibility(View.VISIBLE);
                                baseSimpleSmartRecyclerAdapter1.appendData(list1);
                            } else {
                                smartRecyclerViewLayout2.setVisibility(View.GONE);
                            }
                        } else if (type == R.layout.item_nearby_bus) {//附近公交站
                            // Nearby stations come from the "result" field as an array of station
                            // groups, parsed by getRealTimeBusNearestBusStationNoTime.
                            list = getRealTimeBusNearestBusStationNoTime(getResponseResult(responseData));
                        } else if (type == 1) {
                            // Favourite sites are read from the "data" field, unlike the other
                            // types which use "result".
                            list = convertFavouriteStoreData(getResponseDate(responseData));
                        } else if (type == 2) {// 公交线路详情——获取到的数据赋值给传入的busBean
                            // Type 2 fills the caller's busBean rather than building a new bean,
                            // so the caller keeps a reference to the updated object. busBean must
                            // be non-null here.
                            ArrayList<BusBean> beans = new ArrayList<>();
                            JSONObject busDetail = new JSONObject(getResponseResult(responseData));
                            busBean.setCurrentNearestSiteName(JsonUtil.parseJsonBykey(busDetail, station_name));
                            // station_distance is scaled by 1000 before it is stored as text:
                            // "0.35" becomes 350.0 and is stored as "350.0".
                            busBean.setCurrentMeDistance2NearestSite(ConvertUtils.toDouble(JsonUtil.parseJsonBykey(busDetail, station_distance)) * 1000 + "");
                            ArrayList<BusBean.BusLineRealTimeDetails> realTimeDetails = new ArrayList<>();

                            // The bus array is required; if it is absent getJSONArray throws, the
                            // catch logs it and the busBean is never appended, so the finally
                            // block may show the empty view.
                            JSONArray bus = busDetail.getJSONArray("bus");
                            for (int i = 0; i < bus.length(); i++) {
                                JSONObject busObject = bus.getJSONObject(i);
                                int remainSiteNum = busObject.getInt(station_num);
                                int distance = busObject.getInt(WisdomUtils.distance);
                                int min = busObject.getInt(WisdomUtils.min);
                                // Entries with any negative count, distance or minute value are
                                // dropped; for example station_num 2, distance 800, min -1 is
                                // skipped. The same list object is set on busBean each time an
                                // entry is kept, so if no entry passes, busBean keeps whatever
                                // list it had before.
                                if (min >= 0 && distance >= 0 && remainSiteNum >= 0) {
                                    BusBean.BusLineRealTimeDetails liteRealTimeBusDetails = new BusBean.BusLineRealTimeDetails();
                                    liteRealTimeBusDetails.setArriveNearestSiteRemainDistanceSpendTime(min + "");
                                    liteRealTimeBusDetails.setNearestBusArriveNearestSiteRemainCount(remainSiteNum + "");
                                    liteRealTimeBusDetails.setNearestBusArriveNearestSiteRemainDistance(distance + "");
                                    realTimeDetails.add(liteRealTimeBusDetails);
                                    busBean.setBusLineRealTimeDetailsArrayList(realTimeDetails);
                                }
                            }
                            // The updated bean is appended directly, and list stays empty for type
                            // 2, so the later appendData(list) adds no extra rows.
                            beans.add(busBean);

                            baseSimpleSmartRecyclerAdapter.appendData(beans);
                        } else if (type == 3) {//公交站详情——将公交站变成BusBean
                            // Type 3 reads the station id or ids from the "ids" request param, so
                            // requestParam must be non-null for this type.
                            String station_id = requestParam.get("ids");
                            list.addAll(convertBusStationContainBusLineResponse(getResponseResult(responseData), station_id));
                        }
                        // Common append for the list-producing types; when a second adapter is
                        // present it receives the same rows.
                        baseSimpleSmartRecyclerAdapter.appendData(list);
                        if (baseSimpleSmartRecyclerAdapter1 != null) {
                            baseSimpleSmartRecyclerAdapter1.appendData(list);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Both layouts are switched from the first adapter's count alone; the second
                    // adapter's contents are not checked.
                    if (baseSimpleSmartRecyclerAdapter.getAdapterItemCount() > 0) {
                        smartRecyclerViewLayout1.showData(true);
                        if (smartRecyclerViewLayout2 != null) {
                            smartRecyclerViewLayout2.showData(true);
                        }
                    } else {
                        smartRecyclerViewLayout1.showEmpty();
                        if (smartRecyclerViewLayout2 != null) {
                            smartRecyclerViewLayout2.showEmpty();
                        }
                    }
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // Same rule as in the success path: earlier rows stay visible, and failure views
                // appear only when the first adapter is empty.
                if (baseSimpleSmartRecyclerAdapter.getAdapterItemCount() > 0) {
                    smartRecyclerViewLayout1.showData(true);
                    if (smartRecyclerViewLayout2 != null) {
                        smartRecyclerViewLayout2.showData(true);
                    }
                } else {
                    smartRecyclerViewLayout1.showFailure();
                    if (smartRecyclerViewLayout2 != null) {
                        smartRecyclerViewLayout2.showFailure();
                    }
                }
            }
        });
    }

    /**
     * 公交线路经过的站点信息，并标记离当前位置最近的站点
     */
    public static ArrayList<BusBean> getBusLinePassedBusStation(String siteDataResult) {
        // Builds one BusBean per station on a line and marks the station or stations nearest to
        // WisdomMapApi.currentPosition as closest. The input must be a JSON array string; anything
        // else throws into the catch and gives an empty list.
        ArrayList<BusBean> datas = new ArrayList<>();
        try {
            JSONArray siteArray = new JSONArray(siteDataResult);
            if (siteArray.length() > 0) {
                // -1 works as a "nothing yet" marker because the distances are never negative, so
                // the first station always sets the running minimum.
                double minDistance = -1;
                for (int i = 0; i < siteArray.length(); i++) {
                    BusBean bean = new BusBean();
                    JSONObject siteObject = siteArray.getJSONObject(i);
                    bean.setSiteName(JsonUtil.parseJsonBykey(siteObject, STATION_NAME));
                    bean.setBusStationId(JsonUtil.parseJsonBykey(siteObject, STATION_ID));
                    bean.setId(JsonUtil.parseJsonBykey(siteObject, ID));
                    bean.setLineDirect(JsonUtil.parseJsonBykey(siteObject, LINE_DIRECT));
                    double locationX = ConvertUtils.toDouble(JsonUtil.parseJsonBykey(siteObject, LOCATION_X));
                    double locationY = ConvertUtils.toDouble(JsonUtil.parseJsonBykey(siteObject, LOCATION_Y));
                    // LatLng takes latitude first, so LOCATION_Y is used as the latitude and
                    // LOCATION_X as the longitude; the map SDK's DistanceUtil returns the
                    // straight-line distance in metres.
                    double distance = DistanceUtil.getDistance(new LatLng(locationY, locationX), WisdomMapApi.currentPosition);
                    // The distance is stored as the double's own string form, for example
                    // "123.45678"; the marking loop below depends on this exact formatting.
                    bean.setDistance(distance + "");
                    if (minDistance == -1) {
                        minDistance = distance;
                    } else {
                        if (distance < minDistance) {
                            minDistance = distance;
                        }
                    }

                    bean.setSiteLongitude(JsonUtil.parseJsonBykey(siteObject, LOCATION_X));
                    bean.setSiteLatitude(JsonUtil.parseJsonBykey(siteObject, LOCATION_Y));
                    // A station is flagged as favoured by its own id; FavorSiteUtil can only set
                    // the flag here, never clear it.
                    if (FavorSiteUtil.isFavored(bean.getId())) {
                        bean.setFavoured(true);
                    }
                    datas.add(bean);
                }
                // The second pass compares text: minDistance + "" formats the same way as the
                // distance + "" stored above for the same double, so the nearest station matches.
                // If two stations are equally near, both are marked.
                for (BusBean bean : datas) {
                    if (bean.getDistance().equals(minDistance + "")) {
                        bean.setClosest2me(true);
                    }
                }
            }
        } catch (Exception e) {
            // On a parse error the stations parsed so far are returned without any closest flag,
            // because the marking pass is skipped.
            LogUtil.e("hoge", "getBusLinePassedBusStation failed:" + e);
        }
        return datas;
    }

    /**
     * 附近公交站点、每个站点经过的线路及每条线路的实时到站站数
     */
    private static ArrayList<SiteBean> getRealTimeBusNearestBusStationNoTime(String realTimeBusResult) {
        // The input is an array of arrays: each inner array becomes one SiteBean group whose count
        // is the inner array's length and whose site list holds one SiteBean per entry. Each
        // entry's LINE array becomes BusBean lines, and each line gets real-time details from its
        // BUS array.
        ArrayList<SiteBean> datas = new ArrayList<>();
        try {
            JSONArray bus_stationArray = new JSONArray(realTimeBusResult);
            if (bus_stationArray.length() > 0) {
                for (int i = 0; i < bus_stationArray.length(); i++) {
                    JSONArray bus_stationContainBusInfoArray = bus_stationArray.getJSONArray(i);
                    SiteBean busStationBean = new SiteBean();
                    // The group is added to the result before its children are filled, so if a
                    // later entry throws, the partly filled groups are still returned.
                    datas.add(busStationBean);
                    ArrayList<SiteBean> busStationSites = new ArrayList<>();
                    // The count is stored as text, so an inner array of 3 stations gives "3".
                    busStationBean.setBusStationCount(bus_stationContainBusInfoArray.length() + "");
                    busStationBean.setBusStationSiteList(busStationSites);
                    if (bus_stationContainBusInfoArray.length() > 0) {
                        for (int j = 0; j < bus_stationContainBusInfoArray.length(); j++) {
                            SiteBean site = new SiteBean();
                            busStationSites.add(site);
                            JSONObject station = bus_stationContainBusInfoArray.getJSONObject(j);
                            site.setSiteName(JsonUtil.parseJsonBykey(station, STATION_NAME));
                            site.setDistance(JsonUtil.parseJsonBykey(station, DISTANCE));
                            site.setId(JsonUtil.parseJsonBykey(station, "STATION_ID"));
                            site.setSiteLongitude(JsonUtil.parseJsonBykey(station, LOCATION_X));
                            site.setSiteLatitude(JsonUtil.parseJsonBykey(station, LOCATION_Y));
                            ArrayList<BusBean> siteContainBusLines = new ArrayList<>();
                            site.setContainBusLines(siteContainBusLines);
                            // LINE is optional; when it is missing or empty the site keeps an
                            // empty line list instead of failing.
                            JSONArray arrayContainBusLine = station.optJSONArray(LINE);
                            if (arrayContainBusLine != null && arrayContainBusLine.length() > 0) {
                                for (int m = 0; m < arrayContainBusLine.length(); m++) {
                                    JSONObject busLineObject = arrayContainBusLine.getJSONObject(m);
                                    BusBean busLineBean = new BusBean();
                                    busLineBean.setId(JsonUtil.parseJsonBykey(busLineObject, ID));
                                    busLineBean.setBusLineNo(JsonUtil.parseJsonBykey(busLineObject, LINE_NO));
                                    // The line's LOCATION_X and LOCATION_Y are stored both as its
                                    // site coordinates and as its start point, with Y used as the
                                    // latitude.
                                    busLineBean.setSiteLongitude(JsonUtil.parseJsonBykey(busLineObject, LOCATION_X));
                                    busLineBean.setBusLineStartPointLatitude(JsonUtil.parseJsonBykey(busLineObject, LOCATION_Y));
                                    busLineBean.setBusLineStartPointLongitude(JsonUtil.parseJsonBykey(busLineObject, LOCATION_X));
                                    busLineBean.setSiteLatitude(JsonUtil.parseJsonBykey(busLineObject, LOCATION_Y));
                                    busLineBean.setBusLineName(JsonUtil.parseJsonBykey(busLineObject, LINE_NAME));
                                    busLineBean.setEndPoint(JsonUtil.parseJsonBykey(busLineObject, TO_STATION));
                                    if (FavorSiteUtil.isFavored(busLineBean.getId())) {
                                        busLineBean.setFavoured(true);
                                    }

                                    ArrayList<BusBean.BusLineRealTimeDetails> liteRealTimeBusDetailsArrayList = new ArrayList<>();
                                    // BUS is required on every line; if it is absent getJSONArray
                                    // throws and the whole parse ends in the outer catch,
                                    // returning only the groups built so far.
                                    JSONArray realTimeBusArrayContainBusLine = busLineObject.getJSONArray(BUS);

                                    if (realTimeBusArrayContainBusLine.length() > 0) {
                                        for (int n = 0; n < realTimeBusArrayContainBusLine.length(); n++) {
                                            JSONObject realTimeBusObjectContainBusLine = realTimeBusArrayContainBusLine.getJSONObject(n);
                                            // station_num is read as text and parsed with
                                            // Integer.parseInt, so a missing or non-numeric value
                                            // throws into the outer catch. Negative counts are
                                            // skipped.
                                            int remainSiteNum = Integer.parseInt(JsonUtil.parseJsonBykey(realTimeBusObjectContainBusLine, "station_num"));
                                            if (remainSiteNum >= 0) {
                                                BusBean.BusLineRealTimeDetails liteRealTimeBusDetails = new BusBean.BusLineRealTimeDetails();
                                                liteRealTimeBusDetails.setNearestBusArriveNearestSiteRemainCount(remainSiteNum + "");
                                                liteRealTimeBusDetailsArrayList.add(liteRealTimeBusDetails);
                                            }
                                        }
                                        // 排序后取第一条作为该线路展示的实时信息
                                        if (liteRealTimeBusDetailsArrayList.size() > 0) {
                                            LogUtil.e("hoge", "排序前" + liteRealTimeBusDetailsArrayList);
                                            // Sorting ascending by remaining station count puts
                                            // the bus with the fewest stops to go at index 0; for
                                            // example counts 5, 2, 7 become 2, 5, 7 and the line
                                            // shows the detail with 2. The comparator treats any
                                            // pair that fails to convert as equal.
                                            Collections.sort(liteRealTimeBusDetailsArrayList, new Comparator<BusBean.BusLineRealTimeDetails>() {
                                                @Override
                                                public int compare(BusBean.BusLineRealTimeDetails o1, BusBean.BusLineRealTimeDetails o2) {
                                                    double a;
                                                    double b;
                                                    try {
                                                        a = ConvertUtils.toDouble(o1.getNearestBusArriveNearestSiteRemainCount());
                                                        b = ConvertUtils.toDouble(o2.getNearestBusArriveNearestSiteRemainCount());
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        return 0;
                                                    }
                                                    // 车辆站数 从少到多 排列
                                                    if (a > b) {
                                                        return 1;
                                                    } else if (a == b) {
                                                        return 0;
                                                    } else {
                                                        return -1;
                                                    }
                                                }
                                            });
                                            LogUtil.e("hoge", "排序后" + liteRealTimeBusDetailsArrayList);
                                            busLineBean.setBusLineRealTimeDetails(liteRealTimeBusDetailsArrayList.get(0));
                                        }
                                    }
                                    // The whole sorted list is kept as well; a line with no valid
                                    // bus gets an empty list and no single detail.
                                    busLineBean.setBusLineRealTimeDetailsArrayList(liteRealTimeBusDetailsArrayList);
                                    siteContainBusLines.add(busLineBean);
                                }
                            }
                            site.setContainBusLines(siteContainBusLines);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e("hoge", "getRealTimeBusNearestBusStation报错了：" + e);
        }
        return datas;
    }

    /**
     * 经过公交站点的公交线路信息、服务时间及目标站点
     */
    public static ArrayList<BusBean> convertBusStationContainBusLineResponse(String busLineSiteDataResult, String station_id) {
        // Builds one BusBean per line passing a station, with service times, end point and a
        // single real-time detail, and marks the detail as favoured when its id appears in
        // station_id. A malformed input ends in the catch and gives a new empty list, never null.
        try {
            JSONArray busLineArray = new JSONArray(busLineSiteDataResult);
            ArrayList<BusBean> datas = new ArrayList<>();
            for (int i = 0; i < busLineArray.length(); i++) {
                JSONObject busLineObject = busLineArray.getJSONObject(i);
                BusBean bean = new BusBean();
                bean.setId(JsonUtil.parseJsonBykey(busLineObject, ID));
                // Every bean built here carries the bus line icon and the TYPE_BUS_LINE type.
                bean.setSiteIcon(R.drawable.map_icon_bus_line);

                bean.setBusLineNo(JsonUtil.parseJsonBykey(busLineObject, LINE_NO));
                bean.setType(MapConstants.TYPE_BUS_LINE);
                bean.setLineDirect(JsonUtil.parseJsonBykey(busLineObject, LINE_DIRECT));
                bean.setBusStationId(JsonUtil.parseJsonBykey(busLineObject, STATION_ID));
                // POINT_X is stored as the latitude and POINT_Y as the longitude.
                bean.setSiteLatitude(JsonUtil.parseJsonBykey(busLineObject, POINT_X));
                bean.setSiteLongitude(JsonUtil.parseJsonBykey(busLineObject, POINT_Y));
                // The station's own name becomes the line's start point on this screen.
                bean.setStartPoint(JsonUtil.parseJsonBykey(busLineObject, STATION_NAME));
                bean.setBusLineName(JsonUtil.parseJsonBykey(busLineObject, LINE_NAME));

                // Favoured by line id via FavorSiteUtil; this flag is separate from the
                // detail-level flag set from station_id below.
                if (FavorSiteUtil.isFavored(bean.getId())) {
                    bean.setFavoured(true);
                }

                String siteTime = JsonUtil.parseJsonBykey(busLineObject, TIME);
                String start;
                String end;
                // TIME text holding both 首 and 末 is split on 末, then its first part on 首. For
                // "首06:00末22:00" the split on 末 gives "首06:00" and "22:00", so end is "22:00", and
                // the split on 首 gives "" and "06:00", so start is "06:00".
                if (!Util.isEmpty(siteTime) && siteTime.contains("首") && siteTime.contains("末")) {
                    String[] times = siteTime.split("末");
                    // split drops trailing empty strings, so text ending in 末, such as "首06:00末",
                    // gives one part and leaves both times empty; a second 末 gives three parts
                    // with the same outcome.
                    if (times.length == 2) {
                        end = times[1].trim();
                        String[] starts = times[0].split("首");
                        if (starts.length == 2) {
                            start = starts[1].trim();
                        } else {
                            start = "";
                        }
                    } else {
                        start = "";
                        end = "";
                    }
                } else {

                    // Without usable TIME text, SUB_START_TIME and SUB_STOP_TIME in yyyy-MM-dd
                    // HH:mm:ss form are cut down to HH:mm, so a value whose time part is 06:30:00
                    // becomes "06:30". Either one that is missing leaves its time empty.
                    String subStartTime = JsonUtil.parseJsonBykey(busLineObject, SUB_START_TIME);
                    if (Util.isEmpty(subStartTime)) {
                        start = "";
                    } else {
                        start = DataConvertUtil.formatTime(subStartTime, "yyyy-MM-dd HH:mm:ss","HH:mm");
                    }
                    String subStopTime = JsonUtil.parseJsonBykey(busLineObject, SUB_STOP_TIME);
                    if (Util.isEmpty(subStopTime)) {
                        end = "";
                    } else {
                        end = DataConvertUtil.formatTime(subStopTime,"yyyy-MM-dd HH:mm:ss","HH:mm");
                    }
                }
                bean.setStartServiceTime(start);
                bean.setEndServiceTime(end);
                // The uppercase TO_STATION key is tried first and the lowercase one only when that
                // is empty; the result is used both as the line's end point and as the detail's
                // target.
                String endPoint = JsonUtil.parseJsonBykey(busLineObject, TO_STATION);
                if (Util.isEmpty(endPoint)) {
                    endPoint = JsonUtil.parseJsonBykey(busLineObject, to_station);
                }
                bean.setEndPoint(endPoint);
                ArrayList<BusBean.BusLineRealTimeDetails> busLineRealTimeDetails = new ArrayList<>();
                BusBean.BusLineRealTimeDetails liteBusLineRealTimeDetails = new BusBean.BusLineRealTimeDetails();
                liteBusLineRealTimeDetails.setId(JsonUtil.parseJsonBykey(busLineObject, ID));
                // The test is a substring match on the raw ids text, so a detail id of "30" is
                // matched by an ids value of "112,30" as well as by "30" alone.
                if (!Util.isEmpty(station_id) && station_id.contains(liteBusLineRealTimeDetails.getId())) {
                    liteBusLineRealTimeDetails.setFavoured(true);
                }
                liteBusLineRealTimeDetails.setTargetPosition(endPoint);
                busLineRealTimeDetails.add(liteBusLineRealTimeDetails);
                bean.setBusLineRealTimeDetailsArrayList(busLineRealTimeDetails);
                datas.add(bean);
            }
            return datas;
        } catch (Exception e) {
            LogUtil.e("hoge", "convertBusStationContainBusLineResponse failed:" + e);
        }
        return new ArrayList<>();
    }

    /**
     * 用户关注的公交线路信息及实时到站站数
     */
    private static ArrayList<BusBean> convertBusStationContainBusLineResponse1NoTime(String result) {
        // Builds the user's followed lines, all of them marked favoured, each with exactly one
        // real-time detail. A malformed result ends in the catch and gives a new empty list.
        try {
            JSONArray array = new JSONArray(result);
            ArrayList<BusBean> beans = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                BusBean bean = new BusBean();
                bean.setSiteIcon(R.drawable.map_icon_bus_line);
                bean.setId(JsonUtil.parseJsonBykey(object, ID));
                bean.setBusLineNo(JsonUtil.parseJsonBykey(object, LINE_NO));
                bean.setType(MapConstants.TYPE_BUS_LINE);
                bean.setLineDirect(JsonUtil.parseJsonBykey(object, LINE_DIRECT));
                bean.setBusLineName(JsonUtil.parseJsonBykey(object, LINE_NAME));
                // POINT_X is used as the latitude and POINT_Y as the longitude, both for the site
                // position and for the line's start point.
                bean.setSiteLatitude(JsonUtil.parseJsonBykey(object, POINT_X));
                bean.setSiteLongitude(JsonUtil.parseJsonBykey(object, POINT_Y));
                bean.setBusLineStartPointLatitude(JsonUtil.parseJsonBykey(object,POINT_X));
                bean.setBusLineStartPointLongitude(JsonUtil.parseJsonBykey(object,POINT_Y));
                bean.setCurrentNearestSiteName(JsonUtil.parseJsonBykey(object, STATION_NAME));
                bean.setCurrentNearestSiteID(JsonUtil.parseJsonBykey(object, STATION_ID));
                // The end point reads only the lowercase to_station key, while the detail's target
                // below tries the uppercase key first.
                bean.setEndPoint(JsonUtil.parseJsonBykey(object, to_station));
                bean.setFavoured(true);
                ArrayList<BusBean.BusLineRealTimeDetails> dataBeans = new ArrayList<>();
                BusBean.BusLineRealTimeDetails realTime = new BusBean.BusLineRealTimeDetails();
                bean.setBusLineRealTimeDetails(realTime);

                // The target position is set here from TO_STATION with a to_station fallback; the
                // branches below repeat the same lookup, so the value does not change.
                if (Util.isEmpty(JsonUtil.parseJsonBykey(object, TO_STATION))) {
                    realTime.setTargetPosition(JsonUtil.parseJsonBykey(object, to_station));
                } else {
                    realTime.setTargetPosition(JsonUtil.parseJsonBykey(object, TO_STATION));
                }
                // With no local named distance in this method, distance here is the lowercase
                // "distance" key constant.
                realTime.setNearestBusArriveNearestSiteRemainDistance(JsonUtil.parseJsonBykey(object, distance));
                // BUS is optional here, unlike in the nearby-station parser. firstBus's
                // station_num is read with getInt, so a missing or non-integer value throws and
                // the whole list falls back to empty.
                JSONArray bus = object.optJSONArray("BUS");
                if (bus != null && bus.length() > 0) {
                    JSONObject firstBus = bus.getJSONObject(0);
                    int station_num = firstBus.getInt("station_num");
                    // With two or more buses the first entry with a count of zero or more, in
                    // array order and without sorting, is used and then removed from the parsed
                    // JSON array. For counts -1, 3, 1 the detail gets "3" from index 1.
                    if (bus.length() >= 2) {
                        for (int j = 0; j < bus.length(); j++) {
                            JSONObject busEntry = bus.getJSONObject(j);
                            int num = busEntry.getInt("station_num");
                            if (num >= 0) {
                                if (Util.isEmpty(JsonUtil.parseJsonBykey(object, TO_STATION))) {
                                    realTime.setTargetPosition(JsonUtil.parseJsonBykey(object, to_station));
                                } else {
                                    realTime.setTargetPosition(JsonUtil.parseJsonBykey(object, TO_STATION));
                                }
                                realTime.setNearestBusArriveNearestSiteRemainCount(num + "");
                                bus.remove(j);
                                break;
                            }

                        }
                    } else if (station_num > 0) {
                        realTime.setNearestBusArriveNearestSiteRemainCount(station_num + "");
                        realTime.setBusLineRealTimeDetails(realTime);
                        if (Util.isEmpty(JsonUtil.parseJsonBykey(object, TO_STATION))) {
                            realTime.setTargetPosition(JsonUtil.parseJsonBykey(object, to_station));
                        } else {
                            realTime.setTargetPosition(JsonUtil.parseJsonBykey(object, TO_STATION));
                        }
                    }
                }


                // Exactly one detail is added per line, even when no bus count was set on it.
                dataBeans.add(realTime);
                bean.setBusLineRealTimeDetailsArrayList(dataBeans);
                beans.add(bean);
            }
            return beans;
        } catch (Exception e) {
            LogUtil.e("hoge", "convertBusStationContainBusLineResponse failed:" + e);
        }
        return new ArrayList<>();
    }

    /**
     * 地图上搜索公交站点&公交线路
     */
    public static void getSearchBusList(
            final Context context,
            Map<String, String> api_data,
            Map<String, String> requestParam,
            final SmartRecyclerViewLayout smartRecyclerViewLayout,
            final BaseSimpleSmartRecyclerAdapter baseSimpleSmartRecyclerAdapter,
            final int type, final BaiduMapUtils baiduMapUtils) {
        // Shows the loading view before the request; the longer overloads do not do this
        // themselves.
        if (smartRecyclerViewLayout != null) {
            smartRecyclerViewLayout.showLoading();
        }

        // Delegates with no extra rows to put ahead of the results.
        WisdomUtils.getSearchBusList(context, api_data, requestParam, smartRecyclerViewLayout, baseSimpleSmartRecyclerAdapter, type, baiduMapUtils, null);
    }

    /**
     * 地图上搜索公交站点&公交线路
     */
    public static void getSearchBusList(
            final Context context,
            Map<String, String> api_data,
            Map<String, String> requestParam,
            final SmartRecyclerViewLayout smartRecyclerViewLayout,
            final BaseSimpleSmartRecyclerAdapter baseSimpleSmartRecyclerAdapter,
            final int type, final BaiduMapUtils baiduMapUtils, final ArrayList<BusBean> appendList) {
        // The params are copied so the caller's map is not changed.
        HashMap<String, String> map = new HashMap<>();
        if (requestParam != null) {
            map.putAll(requestParam);
        }


        // The city is passed to every map SDK line lookup so that each line name is searched in
        // that city.
        final String city = map.get("city");

        // Both search overloads use the search_bus_line endpoint, which returns a "line" list and
        // a "station" list in one result.
        String url = ConfigureUtils.getUrl2(api_data, "search_bus_line", map);
        DataRequestUtil.getInstance(context).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(final String responseData) {
                try {
                    if (ValidateHelper.isValidData(context, responseData, false)) {
                        // The adapter is cleared as soon as the body passes validation, before the
                        // asynchronous line lookups finish.
                        baseSimpleSmartRecyclerAdapter.clearData();
                        // Only type 5 and the item_search_history layout id produce rows; for any
                        // other type the adapter is cleared and the layout is left in its current
                        // state.
                        if (type == 5 || type == R.layout.item_search_history) {
                            // The map lookups run asynchronously, so rows and the data or empty
                            // state are set inside this callback once every line has reported, or
                            // at once when there are no lines.
                            WisdomUtils.getBusLineSearchResult(getResponseResult(responseData), baiduMapUtils, city, new IgetMapSearchResult<BusBean>() {
                                @Override
                                public void result(ArrayList<BusBean> list) {

                                    // Row order is the caller's extra rows, then the lines found
                                    // by the map lookups, then the stations from the server; for
                                    // example 1 extra row, 2 lines and 3 stations give 6 rows in
                                    // that order.
                                    ArrayList<Object> objects = new ArrayList<>();

                                    if (appendList != null) {
                                        objects.addAll(0, appendList);
                                    }

                                    if (list != null && list.size() > 0) {
                                        objects.addAll(list);
                                    }

                                    // The server body is parsed again here for its stations, since
                                    // only the line list went through the map lookups.
                                    ArrayList<SiteBean> stationList = WisdomUtils.convertBusStationSearchResult(getResponseResult(responseData), type);
                                    if (stationList != null && stationList.size() > 0) {
                                        objects.addAll(stationList);
                                    }

                                    baseSimpleSmartRecyclerAdapter.appendData(objects);
                                    if (baseSimpleSmartRecyclerAdapter.getAdapterItemCount() > 0) {
                                        smartRecyclerViewLayout.showData(true);
                                    } else {
                                        smartRecyclerViewLayout.showEmpty();
                                    }
                                }
                            });
                        }

                    } else {
                        // An invalid body shows the failure view here, whereas the overload below
                        // leaves the layout unchanged in that case.
                        smartRecyclerViewLayout.showFailure();
                    }
                } catch (Exception e) {
                    // Exceptions are only printed, and the layout is not updated on this path.
                    System.out.println("getSearchBusList" + e);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                if (baseSimpleSmartRecyclerAdapter.getAdapterItemCount() > 0) {
                    smartRecyclerViewLayout.showData(true);
                } else {
                    smartRecyclerViewLayout.showFailure();
                }
            }
        });
    }

    /**
     * 地图上搜索公交站点&公交线路
     */
    public static void getSearchBusList(
            final Context context,
            Map<String, String> api_data,
            Map<String, String> requestParam,
            final SmartRecyclerViewLayout smartRecyclerViewLayout,
            final BaseSimpleSmartRecyclerAdapter baseSimpleSmartRecyclerAdapter,
            final int type, final BaiduMapUtils baiduMapUtils, final ArrayList<SiteBean> appendList, final BDLocation myLocation) {
        // Same flow as the overload above, but the extra rows are SiteBeans, station distances are
        // measured from myLocation, and the background changes with the result.
        HashMap<String, String> map = new HashMap<>();
        if (requestParam != null) {
            map.putAll(requestParam);
        }

        // The keyword param is copied under "keywords" so the request carries both names; when
        // there is no keyword, keywords is put with a null value.
        map.put("keywords", map.get("keyword"));
        final String city = map.get("city");

        String url = ConfigureUtils.getUrl2(api_data, "search_bus_line", map);

        DataRequestUtil.getInstance(context).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(final String responseData) {
                try {
                    if (ValidateHelper.isValidData(context, responseData, false)) {
                        baseSimpleSmartRecyclerAdapter.clearData();
                        if (type == 5 || type == R.layout.item_search_history) {
                            WisdomUtils.getBusLineSearchResult(getResponseResult(responseData), baiduMapUtils, city, new IgetMapSearchResult<BusBean>() {
                                @Override
                                public void result(ArrayList<BusBean> list) {

                                    ArrayList<Object> objects = new ArrayList<>();

                                    if (appendList != null) {
                                        objects.addAll(appendList);
                                    }

                                    if (list != null && list.size() > 0) {
                                        objects.addAll(list);
                                    }

                                    // The location-aware converter sets each station's distance
                                    // from myLocation when both the location and the station
                                    // coordinates are present.
                                    ArrayList<SiteBean> stationList = WisdomUtils.convertBusStationSearchResult(getResponseResult(responseData), type, myLocation);
                                    if (stationList != null && stationList.size() > 0) {
                                        objects.addAll(stationList);
                                    }

                                    baseSimpleSmartRecyclerAdapter.appendData(objects);
                                    if (baseSimpleSmartRecyclerAdapter.getAdapterItemCount() > 0) {
                                        // A transparent background is used behind rows, and the
                                        // rounded white drawable behind the empty view so that it
                                        // stands out on the map.
                                        smartRecyclerViewLayout.setBackgroundColor(Color.TRANSPARENT);
                                        smartRecyclerViewLayout.showData(true);
                                    } else {
                                        smartRecyclerViewLayout.setBackgroundResource(R.drawable.map_white_round_corner_bg);
                                        smartRecyclerViewLayout.showEmpty();
                                    }
                                }
                            });
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                if (baseSimpleSmartRecyclerAdapter.getAdapterItemCount() > 0) {
                    smartRecyclerViewLayout.setBackgroundColor(Color.TRANSPARENT);
                    smartRecyclerViewLayout.showData(true);
                } else {
                    // The error path uses the same background rule as the success path.
                    smartRecyclerViewLayout.setBackgroundResource(R.drawable.map_white_round_corner_bg);
                    smartRecyclerViewLayout.showFailure();
                }
            }
        });
    }

    /**
     * 获取公交站点&线路搜索数据
     */
    private static ArrayList<SiteBean> convertBusStationSearchResult(String responseData, int type) {
        // Each entry of the "station" array becomes a SiteBean of TYPE_STATION whose bus lines are
        // listed both as BusBeans and as one space-joined string. A missing station array is
        // caught by the inner try, so for type 0 the clear-history row is still added.
        ArrayList<SiteBean> datas = new ArrayList<>();
        try {
            JSONObject busSiteResultObject = new JSONObject(responseData);
            try {
                JSONArray busSiteResultArray = busSiteResultObject.getJSONArray("station");
                for (int m = 0; m < busSiteResultArray.length(); m++) {
                    JSONObject busSiteObject = busSiteResultArray.getJSONObject(m);
                    SiteBean siteBean = new SiteBean();
                    siteBean.setSiteIcon(R.drawable.map_bus_station_style);
                    siteBean.setId(JsonUtil.parseJsonBykey(busSiteObject, STATION_ID));
                    siteBean.setType(MapConstants.TYPE_STATION);
                    siteBean.setSiteName(JsonUtil.parseJsonBykey(busSiteObject, STATION_NAME));
                    // LOCATION_Y is stored as the latitude and LOCATION_X as the longitude.
                    siteBean.setSiteLatitude(JsonUtil.parseJsonBykey(busSiteObject, LOCATION_Y));
                    siteBean.setSiteLongitude(JsonUtil.parseJsonBykey(busSiteObject, LOCATION_X));

                    ArrayList<BusBean> containBusLines = new ArrayList<>();
                    // LINE is optional here; a station without it gets an empty line list and an
                    // empty name string.
                    JSONArray arrContainBusLine = busSiteObject.optJSONArray(LINE);
                    String busLineNameStr = "";
                    if (arrContainBusLine != null && arrContainBusLine.length() > 0) {
                        for (int j = 0; j < arrContainBusLine.length(); j++) {
                            String busLineName = arrContainBusLine.optString(j);
                            BusBean busBean = new BusBean();
                            busBean.setBusLineName(busLineName);
                            // Each name is followed by a space, so lines "1" and "5" give "1 5 "
                            // with a trailing space.
                            busLineNameStr += busLineName + " ";
                            containBusLines.add(busBean);
                        }
                    }
                    siteBean.setBusContainBusLineString(busLineNameStr);
                    siteBean.setContainBusLines(containBusLines);
                    datas.add(siteBean);
                }
            } catch (Exception e) {
                LogUtil.e("hoge", "" + e.toString());
            }
            if (type == 0) {
                // Type 0 ends the list with a BusBean row carrying the clear-history label; adding
                // it to a list of SiteBean works because BusBean is a SiteBean.
                datas.add(new BusBean("清空历史记录", true));
            }
        } catch (Exception e) {
            LogUtil.e("hoge", e.toString());
        }
        return datas;
    }

    /**
     * 获取公交站点&线路搜索数据
     */
    private static ArrayList<SiteBean> convertBusStationSearchResult(String responseData, int type, BDLocation myLocation) {
        // Same as the converter above, with two differences: coordinates and distance are set only
        // when both latitude and longitude are present, and LINE is required. A station without
        // LINE makes getJSONArray throw into the inner catch, which ends the loop but keeps the
        // stations already added.
        ArrayList<SiteBean> datas;
        try {
            JSONObject busSiteResultObject = new JSONObject(responseData);
            datas = new ArrayList<>();
            try {
                JSONArray busSiteResultArray = busSiteResultObject.getJSONArray("station");
                for (int m = 0; m < busSiteResultArray.length(); m++) {
                    JSONObject busSiteObject = busSiteResultArray.getJSONObject(m);
                    SiteBean siteBean = new SiteBean();
                    siteBean.setSiteIcon(R.drawable.map_bus_station_style);
                    siteBean.setId(JsonUtil.parseJsonBykey(busSiteObject, STATION_ID));
                    siteBean.setType(MapConstants.TYPE_STATION);
                    siteBean.setSiteName(JsonUtil.parseJsonBykey(busSiteObject, STATION_NAME));
                    String latitude = JsonUtil.parseJsonBykey(busSiteObject, LOCATION_Y);
                    String longitude = JsonUtil.parseJsonBykey(busSiteObject, LOCATION_X);
                    if (!(Util.isEmpty(latitude) || Util.isEmpty(longitude))) {

                        siteBean.setSiteLatitude(latitude);
                        siteBean.setSiteLongitude(longitude);

                        if (myLocation != null) {
                            // LatLng takes latitude first, so LOCATION_Y comes first; the distance
                            // is rounded to a whole number, so 1234.6 is stored as "1235".
                            LatLng startPoint = new LatLng(ConvertUtils.toDouble(latitude),
                                    ConvertUtils.toDouble(longitude));
                            LatLng endPoint = new LatLng(myLocation.getLatitude(),
                                    myLocation.getLongitude());
                            double distance = DistanceUtil.getDistance(startPoint, endPoint);
                            siteBean.setDistance(Math.round(distance) + "");
                        }
                    }

                    ArrayList<BusBean> containBusLines = new ArrayList<>();
                    JSONArray arrContainBusLine = busSiteObject.getJSONArray(LINE);
                    String busLineNameStr = "";
                    for (int j = 0; j < arrContainBusLine.length(); j++) {
                        String busLineName = arrContainBusLine.optString(j);
                        BusBean busBean = new BusBean();
                        busBean.setBusLineName(busLineName);
                        busLineNameStr += busLineName + " ";
                        containBusLines.add(busBean);
                    }
                    siteBean.setBusContainBusLineString(busLineNameStr);
                    siteBean.setContainBusLines(containBusLines);
                    datas.add(siteBean);
                }
            } catch (Exception e) {
                LogUtil.e("hoge", "convertBusStationSearchResult" + e);
            }
            if (type == 0) {
                datas.add(new BusBean("清空历史记录", true));
            }
        } catch (Exception e) {
            LogUtil.e("hoge", "convertBusStationSearchResult:" + e);
            // Only a body that is not a JSON object reaches this catch; the result is then an
            // empty list without the clear-history row.
            datas = new ArrayList<>();
        }
        return datas;
    }

    /**
     * 获取公交线路搜索数据
     */
    private static synchronized void getBusLineSearchResult(String responseData, BaiduMapUtils baiduMapUtils, final String city, final IgetMapSearchResult<BusBean> getMapSearchResult) {
        // Looks up each line name from the "line" list through BaiduMapUtils and reports the lines
        // it finds through getMapSearchResult. The synchronized lock is held only while the
        // lookups are being started; the callbacks run later and do not hold it.
        final ArrayList<BusBean> busBeans = new ArrayList<>();

        // Lines are deduplicated by their shortened name, so the same set must be shared by every
        // callback.
        final HashSet<String> lineNameSet = new HashSet<>();//按线路名去重
        // With an empty response the result is delivered at once on the calling thread, before
        // this method returns.
        if (Util.isEmpty(responseData)) {
            getMapSearchResult.result(busBeans);
            return;
        }
        try {
            JSONObject json = new JSONObject(responseData);
            final JSONArray lineArray = json.optJSONArray("line");


            // A one-element array acts as a counter that the anonymous callbacks can change, since
            // the locals they capture must be effectively final.
            final int[] lineCallbacks = {0};//每条线路的检索都回来后才返回结果
            if (lineArray != null && lineArray.length() > 0) {
                for (int i = 0; i < lineArray.length(); i++) {
                    JSONObject lineObject = lineArray.optJSONObject(i);

                    if (lineObject != null) {
                        String line_name = JsonUtil.parseJsonBykey(lineObject, LINE_NAME);
                        final String busLineNo = JsonUtil.parseJsonBykey(lineObject, LINE_NO);
                        baiduMapUtils.getBusLine(line_name, city, false, new OnGetBusLineSearchResultListener() {
                            @Override
                            public void onGetBusLineResult(BusLineResult busLineResult) {
                                LogUtil.e("hoge", lineArray.toString());
                                if (busLineResult != null && busLineResult.error == SearchResult.ERRORNO.NO_ERROR) {
                                    String line = busLineResult.getBusLineName();
                                    // The name is cut just after the first 路, so "5路(A-B)" becomes
                                    // "5路"; a name where 路 is missing or is the first character is
                                    // kept whole.
                                    int index = line.indexOf("路");
                                    if (index > 0) {
                                        line = line.substring(0, index + 1);
                                    }
                                    // Results that differ only after 路 collapse into one row, and
                                    // whichever of them calls back first is kept.
                                    if (!lineNameSet.contains(line)) {
                                        lineNameSet.add(line);
                                        List<BusLineResult.BusStation> stations = busLineResult.getStations();
                                        BusBean bean = new BusBean();
                                        bean.setSiteIcon(R.drawable.map_icon_bus_line);
                                        bean.setBusLineName(line);
                                        bean.setBusLineNo(busLineNo);
                                        bean.setType(MapConstants.TYPE_BUS_LINE);
                                        bean.setSiteCity(city);
                                        // The start coordinates and start name come from the first
                                        // station and the end name from the last one.
                                        bean.setBusLineStartPointLatitude(stations.get(0).getLocation().latitude + "");
                                        bean.setBusLineStartPointLongitude(stations.get(0).getLocation().longitude + "");
                                        bean.setStartPoint(stations.get(0).getTitle());
                                        bean.setEndPoint(stations.get(stations.size() - 1).getTitle());
                                        // The SDK's start and end times are formatted through
                                        // MapStyle1Util.getServiceTime.
                                        bean.setStartServiceTime(MapStyle1Util.getServiceTime(busLineResult.getStartTime()));
                                        bean.setEndServiceTime(MapStyle1Util.getServiceTime(busLineResult.getEndTime()));
                                        busBeans.add(bean);
                                    }
                                }
                                if (getMapSearchResult != null) {
                                    // The counter goes up on every callback, failed lookups
                                    // included, and the result is delivered when it reaches the
                                    // length of the line array; with 3 lines the third callback to
                                    // arrive delivers.
                                    if (++lineCallbacks[0] == lineArray.length()) {
                                        getMapSearchResult.result(busBeans);
                                    }
                                }
                            }

                        });
                    }
                }
            } else {
                // An absent or empty line list delivers an empty result at once.
                if (getMapSearchResult != null) {
                    getMapSearchResult.result(busBeans);
                }
            }
        } catch (Exception e) {
            LogUtil.e("hoge", e.toString());
            // A parse error delivers the list in its current state rather than leaving the caller
            // waiting.
            if (getMapSearchResult != null) {
                getMapSearchResult.result(busBeans);
            }
        }
    }

    /**
     * Callback used by the line search to hand its collected list back to the search methods.
     */
    private interface IgetMapSearchResult<T> {
        void result(ArrayList<T> list);
    }

    /**
     * 用户个人收藏站点
     */
    public static ArrayList<SiteBean> convertFavouriteStoreData(String responseDate) {
        // Builds one SiteBean per entry of the "data" array with contact, location, description
        // and favourite count. A parse error returns the sites built so far.
        ArrayList<SiteBean> datas = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(responseDate);
            for (int i = 0; i < array.length(); i++) {
                SiteBean bean = new SiteBean();
                JSONObject siteObjects = array.getJSONObject(i);
                bean.setId(JsonUtil.parseJsonBykey(siteObjects, "id"));
                bean.setSort_id(JsonUtil.parseJsonBykey(siteObjects, "sort_id"));
                bean.setSiteName(JsonUtil.parseJsonBykey(siteObjects, "title"));
                bean.setSiteContactNumber(JsonUtil.parseJsonBykey(siteObjects, "mobile"));
                bean.setSiteLongitude(JsonUtil.parseJsonBykey(siteObjects, "baidu_longitude"));
                bean.setSiteLatitude(JsonUtil.parseJsonBykey(siteObjects, "baidu_latitude"));
                bean.setSiteAddress(JsonUtil.parseJsonBykey(siteObjects, "address"));
                bean.setShop_id(JsonUtil.parseJsonBykey(siteObjects, "shop_id"));
                bean.setBrief(JsonUtil.parseJsonBykey(siteObjects, "brief"));
                bean.setDetail(JsonUtil.parseJsonBykey(siteObjects, "detail"));
                bean.setFavourCount(JsonUtil.parseJsonBykey(siteObjects, "collection_num"));
                // Favoured status is checked with the whole bean here, and FavorSiteUtil can only
                // set the flag, not clear it.
                if (FavorSiteUtil.isFavored(bean)) {
                    bean.setFavoured(true);
                }
                if (!Util.isEmpty(JsonUtil.parseJsonBykey(siteObjects, "distance"))) {
                    // A non-empty distance is formatted to two decimals, so "3.1" becomes "3.10";
                    // an empty distance leaves the bean's distance unset.
                    bean.setDistance(new DecimalFormat("0.00").format(ConvertUtils.toDouble(JsonUtil.parseJsonBykey(siteObjects, "distance"))) + "");
                }
                bean.setBusinessHours(JsonUtil.parseJsonBykey(siteObjects, "time"));
                datas.add(bean);
            }
        } catch (Exception e) {
            LogUtil.e("hoge", "convert net Data exception" + e);
        }
        return datas;
    }


    /**
     * Builds one NotificationBean per array entry; on a parse error the beans built so far are
     * returned, never null.
     */
    public static ArrayList<NotificationBean> convertInterfaceData2NotificationBeanList(String responseDate) {

        ArrayList<NotificationBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(responseDate);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                NotificationBean bean = new NotificationBean();
                bean.setId(JsonUtil.parseJsonBykey(object, "id"));
                bean.setPush_sort(JsonUtil.parseJsonBykey(object, "push_sort"));
                bean.setType(JsonUtil.parseJsonBykey(object, "type"));
                bean.setTitle(JsonUtil.parseJsonBykey(object, "title"));
                bean.setImage(JsonUtil.parseJsonBykey(object, "image"));
                bean.setContent(JsonUtil.parseJsonBykey(object, "content"));
                bean.setOutlink(JsonUtil.parseJsonBykey(object, "outlink"));
                bean.setBaidu_longitude(JsonUtil.parseJsonBykey(object, "baidu_longitude"));
                bean.setBaidu_latitude(JsonUtil.parseJsonBykey(object, "baidu_latitude"));
                bean.setAddress(JsonUtil.parseJsonBykey(object, "address"));
                bean.setCreateTime(JsonUtil.parseJsonBykey(object, "create_time"));
                list.add(bean);
            }

        } catch (Exception e) {
            LogUtil.e("hoge", "convertInterfaceData2Bean:" + e);
        }

        return list;
    }

    /**
     * Builds a single notification and, unlike the list form, also reads push_distance; it returns
     * null when the body is not a JSON object.
     */
    public static NotificationBean convertInterfaceData2NotificationBean(String responseDate) {
        NotificationBean bean = null;
        try {
            JSONObject object = new JSONObject(responseDate);
            bean = new NotificationBean();
            bean.setId(JsonUtil.parseJsonBykey(object, "id"));
            bean.setPush_sort(JsonUtil.parseJsonBykey(object, "push_sort"));
            bean.setType(JsonUtil.parseJsonBykey(object, "type"));
            bean.setTitle(JsonUtil.parseJsonBykey(object, "title"));
            bean.setImage(JsonUtil.parseJsonBykey(object, "image"));
            bean.setContent(JsonUtil.parseJsonBykey(object, "content"));
            bean.setOutlink(JsonUtil.parseJsonBykey(object, "outlink"));
            bean.setBaidu_longitude(JsonUtil.parseJsonBykey(object, "baidu_longitude"));
            bean.setBaidu_latitude(JsonUtil.parseJsonBykey(object, "baidu_latitude"));
            bean.setAddress(JsonUtil.parseJsonBykey(object, "address"));
            bean.setCreateTime(JsonUtil.parseJsonBykey(object, "create_time"));
            bean.setPush_distance(JsonUtil.parseJsonBykey(object, "push_distance"));

        } catch (Exception e) {
            LogUtil.e("hoge", "convertInterfaceData2Bean:" + e);
        }

        return bean;
    }

    /**
     * 用户个人收藏站点
     */
    public static ArrayList<SiteBean> convertFavouriteStoreData1(String responseDate) {
        // Like convertFavouriteStoreData, but the favoured flag starts from is_collection and the
        // bean also gets a link and a locate image. The bean is added to the list before the image
        // and favourite steps, so an error in those still leaves it in the result.
        ArrayList<SiteBean> datas = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(responseDate);
            for (int i = 0; i < array.length(); i++) {
                SiteBean bean = new SiteBean();
                JSONObject siteObjects = array.getJSONObject(i);
                bean.setId(JsonUtil.parseJsonBykey(siteObjects, "id"));
                bean.setSort_id(JsonUtil.parseJsonBykey(siteObjects, "sort_id"));
                bean.setSiteName(JsonUtil.parseJsonBykey(siteObjects, "title"));
                bean.setSiteContactNumber(JsonUtil.parseJsonBykey(siteObjects, "mobile"));
                // is_collection sets the first value of the flag; the FavorSiteUtil check at the
                // end can only turn it on.
                bean.setFavoured(JsonUtil.parseJsonBykeyBool(siteObjects, "is_collection"));
                bean.setSiteLongitude(JsonUtil.parseJsonBykey(siteObjects, "baidu_longitude"));
                bean.setSiteLatitude(JsonUtil.parseJsonBykey(siteObjects, "baidu_latitude"));
                bean.setSiteAddress(JsonUtil.parseJsonBykey(siteObjects, "address"));
                bean.setShop_id(JsonUtil.parseJsonBykey(siteObjects, "shop_id"));
                bean.setBrief(JsonUtil.parseJsonBykey(siteObjects, "brief"));
                bean.setDetail(JsonUtil.parseJsonBykey(siteObjects, "detail"));
                bean.setLink(JsonUtil.parseJsonBykey(siteObjects, "link"));
                bean.setFavourCount(JsonUtil.parseJsonBykey(siteObjects, "collection_num"));
                if (!Util.isEmpty(JsonUtil.parseJsonBykey(siteObjects, "distance"))) {
                    bean.setDistance(new DecimalFormat("0.00").format(ConvertUtils.toDouble(JsonUtil.parseJsonBykey(siteObjects, "distance"))) + "");
                }
                bean.setBusinessHours(JsonUtil.parseJsonBykey(siteObjects, "time"));
                datas.add(bean);
                JSONObject sort = siteObjects.optJSONObject("sort");
                if (sort != null) {
                    // s_image is preferred, with the sort's plain image as the fallback when it is
                    // empty.
                    String site_locate_image = JsonUtil.parseJsonBykey(sort, "s_image");
                    if (Util.isEmpty(site_locate_image)) {
                        site_locate_image = JsonUtil.parseJsonBykey(sort, "image");
                    }
                    bean.setSite_locate_image(site_locate_image);
                }
                if (FavorSiteUtil.isFavored(bean.getId())) {
                    bean.setFavoured(true);
                }
            }
        } catch (Exception e) {
            LogUtil.e("hoge", "convert net Data exception" + e);
        }
        return datas;
    }

    /**
     * 关键词搜索获取到的联想地点详情
     */
    public static ArrayList<SiteBean> convertSuggestionSiteInfo(List<SuggestionResult.SuggestionInfo> siteList) {
        // Maps the map SDK's keyword suggestions to SiteBeans flagged as coming from map search;
        // null or empty input gives an empty list.
        ArrayList<SiteBean> datas = new ArrayList<>();
        if (siteList != null && siteList.size() > 0) {
            for (SuggestionResult.SuggestionInfo site : siteList) {
                SiteBean siteBean = new SiteBean();
                siteBean.setSiteCity(site.getCity());
                siteBean.setSiteDistrict(site.getDistrict());
                siteBean.setSiteTag(site.getTag());
                siteBean.setSiteName(site.getKey());
                siteBean.setSiteAddress(site.getAddress());
                siteBean.setSiteFromLocationBaiduMap(true);
                // Coordinates are set only when the suggestion has a point; otherwise the bean
                // keeps only its name, city, district, tag and address.
                if (site.getPt() != null) {
                    siteBean.setSiteLatitude(site.getPt().latitude + "");
                    siteBean.setSiteLongitude(site.getPt().longitude + "");
                }
                datas.add(siteBean);
            }
        }
        LogUtil.e("hoge", "转化推荐地点结果：" + datas);
        return datas;
    }

    /**
     * Downloads and decodes an image on the calling thread and caches it by URL. Android does not
     * allow network access on the main thread, so this must run on a background thread; an empty
     * URL returns null without any request.
     */
    public static Bitmap netToLocalBitmap(String imgUrl) {

        if (Util.isEmpty(imgUrl)) return null;

        // A cached null, stored when an earlier download could not be decoded, counts as a miss,
        // so that URL is downloaded again on each call.
        Bitmap iconBitmap = WisdomUtils.iconBitmap.containsKey(imgUrl) ? WisdomUtils.iconBitmap.get(imgUrl) : null;
        if (iconBitmap != null) return iconBitmap;
        try {
            URL url = new URL(imgUrl);
            // Both the input and output streams use 1024-byte buffers, matching the chunk size in
            // copy.
            InputStream is = new BufferedInputStream(url.openStream(), 1024);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            BufferedOutputStream bos = new BufferedOutputStream(baos, 1024);
            copy(is, bos);
            // The buffered stream is flushed so its last bytes reach baos before toByteArray reads
            // them.
            bos.flush();
            byte[] bytes = baos.toByteArray();
            // decodeByteArray returns null when the bytes are not an image; that null is cached
            // and returned.
            iconBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            WisdomUtils.iconBitmap.put(imgUrl, iconBitmap);

            return iconBitmap;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies the stream in chunks of at most 1024 bytes until read returns -1 at the end of the
     * stream, writing only the count actually read each time.
     */
    private static void copy(InputStream in, OutputStream out)
            throws IOException {
        byte[] b = new byte[1024];
        int read;
        while ((read = in.read(b)) != -1) {
            out.write(b, 0, read);
        }
    }


    /**
     * Returns the "data" field as text, or "" rather than null when the body is not a JSON object,
     * unlike getResponseResult; the exception is swallowed without logging.
     */
    public static String getResponseDate(String responseData) {
        String res = "";
        try {
            JSONObject jsonObject = new JSONObject(responseData);
            res = JsonUtil.parseJsonBykey(jsonObject, "data");
        } catch (Exception e) {
        }
        return res;
    }
}
