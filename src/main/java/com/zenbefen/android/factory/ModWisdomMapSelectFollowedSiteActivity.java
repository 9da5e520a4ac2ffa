/*
 * Lists the stations a bus line passes so the user can pick stations to follow. onCreate reads a
 * BusBean from the inherited bundle under "busBean" and finishes early without one. Otherwise it
 * requests "get_bus_line_pass_bus_station" with the line number, parses the reply into
 * allStationList and filters it by lineDirect into the adapter. The switch control toggles
 * lineDirect between "1" and "2" and filters again, and a label names the direction from the last
 * shown station or from a fallback taken from the bean. The follow button posts one follow request
 * per selected station. Each valid reply shows a toast, updates FavorSiteUtil, posts
 * "refresh_my_followed_site" and finishes the activity.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenbefen.android.factory.adapter.MapItemAdapter;
import com.zenbefen.android.factory.bean.BusBean;
import com.zenbefen.android.factory.bean.SiteBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmap.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.FavorSiteUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.WisdomUtils;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.util.ui.ToastUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModWisdomMapSelectFollowedSiteActivity extends ModWisdomMapBaseStyle1Activity {

    private TextView tvStationName, tv_line_direction;
    private SmartRecyclerViewLayout sml_bus_line_pass_station;
    private MapItemAdapter mapItemAdapter;
    /**
     * This is an unfiltered list from the server whose elements are cast to BusBean when filtered.
     * It stays null until the first valid response, and until then the switch does nothing.
     */
    private ArrayList allStationList;
    private BusBean bean;
    /**
     * Starts at "1", and the switch only ever assigns "1" or "2"; "3" is matched during filtering
     * but never stored here.
     */
    private String lineDirect = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mod_wisdom_map_bus_line_station);
        // Views are bound before the bean is read, so tvStationName exists when its text is set.
        initViews();
        bean = (BusBean) bundle.getSerializable("busBean");
        if (bean != null) {
            tvStationName.setText(bean.getBusLineName());
        } else {
            showToast("数据有误");
            finish();
            // Returning here keeps loadDataList from reading the line number of a null bean.
            return;
        }
        loadDataList();
    }

    private void initViews() {
        tvStationName = findViewById(R.id.tv_bus_station_name);
        tv_line_direction = findViewById(R.id.tv_line_direction);
        Util.setClickListener(findViewById(R.id.ll_switchover_bus_station), new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                showData(true);
            }
        });
        Util.setClickListener(findViewById(R.id.mod_wisdom_map_iv_mod_map_add_site_back), new
                OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View v) {
                        onBackPressed();
                    }
                });
        Util.setClickListener(findViewById(R.id.tv_follow_site), new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                List<SiteBean> list = mapItemAdapter.getItems();
                // Every selected station sends its own request, with null as the icon view. If
                // nothing is selected, no request is sent.
                for (SiteBean bean : list) {
                    if (bean.isSelectThisStation()) {
                        followSite(mContext, api_data, null, bean);
                    }
                }
            }
        });
        sml_bus_line_pass_station = findViewById(R.id.sml_bus_line_pass_station);
        sml_bus_line_pass_station.setPullRefreshEnable(false);
        sml_bus_line_pass_station.setPullLoadEnable(false);
        sml_bus_line_pass_station.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,
                false));
        mapItemAdapter = new MapItemAdapter(mContext, sign, api_data, R.layout.item_bus_line_pass_station);
        sml_bus_line_pass_station.setAdapter(mapItemAdapter);
    }

    /**
     * ifOnClick is true only from the switch control. The load path passes false, so the first
     * display keeps direction "1".
     */
    private void showData(boolean ifOnClick) {
        String stationName = "";
        if (allStationList != null && allStationList.size() > 0) {
            // Direction flips only once stations are loaded, e.g. "1" becomes "2", and "2" or any
            // other value becomes "1".
            if (ifOnClick) {
                if (TextUtils.equals(lineDirect, "1")) {
                    lineDirect = "2";
                } else {
                    lineDirect = "1";
                }
            }
            stationName = showFilerData();
        }
        // If nothing matched, the label falls back to ConvertUtils.outFirstNotEmpty over the
        // real-time target position (only when real-time details exist) and the line's end point.
        if (Util.isEmpty(stationName) && bean != null) {
            BusBean.BusLineRealTimeDetails busLineRealTimeDetails = bean.getBusLineRealTimeDetails();
            stationName = ConvertUtils.outFirstNotEmpty(busLineRealTimeDetails != null ? busLineRealTimeDetails
                    .getTargetPosition() : null, bean.getEndPoint());
        }
        if (!Util.isEmpty(stationName)) {
            // For a last station named A, the label reads "开往：A方向". If no name is found, the label
            // is hidden.
            tv_line_direction.setText("开往：" + stationName + "方向");
            tv_line_direction.setVisibility(View.VISIBLE);
        } else {
            tv_line_direction.setVisibility(View.GONE);
        }
    }

    /**
     * 筛选当前方向的站点，方向为 "3" 的站点始终保留
     */
    private String showFilerData() {
        ArrayList<Object> tempList = new ArrayList<>();
        for (int i = 0; i < allStationList.size(); i++) {
            BusBean temp = (BusBean) allStationList.get(i);
            // Example: with direction "1" and stations A("1"), B("2"), C("3"), the list keeps A
            // and C and returns C's name as the direction label.
            if (TextUtils.equals(temp.getLineDirect(), lineDirect) || TextUtils.equals(temp.getLineDirect(), "3")) {
                tempList.add(temp);
            }
        }
        if (tempList.size() > 0) {
            mapItemAdapter.clearData();
            mapItemAdapter.appendData(tempList);
            return ((BusBean) tempList.get(tempList.size() - 1)).getSiteName();
        } else {
            // With no match, the adapter is not cleared; only the empty view is shown over its
            // previous items.
            sml_bus_line_pass_station.showEmpty();
            return "";
        }
    }

    private void loadDataList() {
        Map<String, String> data = new HashMap<>();
        data.put("line_no", bean.getBusLineNo());
        // The request URL is built from api_data for the given operation key, with the line number
        // as its only parameter.
        String url = ConfigureUtils.getUrl2(api_data, "get_bus_line_pass_bus_station", data);
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
                    @Override
                    public void successResponse(String s) {
                        try {
                            // An invalid reply returns early, but the finally block still switches
                            // the list to data or empty.
                            if (!ValidateHelper.isValidData(mContext, s, false)) {
                                return;
                            }
                            allStationList = WisdomUtils.getBusLinePassedBusStation(WisdomUtils.getResponseResult
                                    (s));
                            // false keeps the current direction on load instead of toggling it.
                            showData(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // This runs after normal completion, early return or a caught parse
                            // error, so the list never stays in its loading state after a reply.
                            if (mapItemAdapter.getAdapterItemCount() > 0) {
                                sml_bus_line_pass_station.showData(true);
                            } else {
                                sml_bus_line_pass_station.showEmpty();
                            }
                        }
                    }
                }
                , new HGLNet.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String s) {
                        // On a network error, loaded items stay visible; the failure view appears
                        // only when the adapter is empty.
                        if (mapItemAdapter.getAdapterItemCount() > 0) {
                            sml_bus_line_pass_station.showData(true);
                        } else {
                            sml_bus_line_pass_station.showFailure();
                        }
                    }
                }
        );
    }

    /**
     * 关注站点
     */
    private void followSite(final Context mContext, final Map<String, String> api_data, final ImageView
            img, final Object object) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("member_id", Variable.SETTING_USER_ID);
        // The id is taken by runtime type: real-time details first, then BusBean, and anything
        // else is cast to SiteBean.
        if (object instanceof BusBean.BusLineRealTimeDetails) {
            map.put("id", ((BusBean.BusLineRealTimeDetails) object).getId());
        } else if (object instanceof BusBean) {
            map.put("id", ((BusBean) object).getId());
        } else {
            map.put("id", ((SiteBean) object).getId());
        }
        // The same endpoint is used to follow and unfollow; which one happened is decided from
        // isFavoured in the reply handler.
        String url = ConfigureUtils.getMultiValue(api_data, "follow_bus_site", "");
        DataRequestUtil.getInstance(mContext).post(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                try {
                    if (!ValidateHelper.isValidData(mContext, result)) {
                        return;
                    }
                    if ((object instanceof SiteBean)) {
                        SiteBean site = (SiteBean) object;
                        // For a BusBean the state toggles: already favoured means removed,
                        // otherwise added. A plain SiteBean is always added.
                        if ((site instanceof BusBean)) {
                            if (site.isFavoured()) {
                                ToastUtil.showToast(mContext, "取消关注成功");
                                ThemeUtil.setImageResource(img, R.drawable.map_icon_bus_line_favour);
                                FavorSiteUtil.removeFavor(site);
                            } else {
                                ToastUtil.showToast(mContext, "关注成功");
                                ThemeUtil.setImageResource(img, R.drawable.map_icon_bus_line_favoured);
                                FavorSiteUtil.addFavored(site);
                            }
                        } else {
                            ToastUtil.showToast(mContext, site.getSiteName() + "   关注成功");
                            FavorSiteUtil.addFavored(site);
                        }
                        // Other screens are notified to reload their followed-site lists.
                        EventUtil.getInstance().post("refresh_my_followed_site", null);
                    }
                    // Any valid reply closes the screen, so with several selected stations the
                    // first reply to arrive finishes the activity while the other requests are
                    // still pending.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String result) {
                // Failures are only logged; the screen stays open and shows no message.
                LogUtil.e("hoge", result);
            }
        }, map);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // The action bar is hidden because the layout has its own back control.
        actionBar.setVisibility(View.GONE);
    }
}
