/*
 * Runs a bus search screen. Pressing Enter in the search box sends the keywords and
 * WisdomMapApi.busLineBelongCity to WisdomUtils.getSearchBusList, which fills the same list and
 * adapter that otherwise show the stored search history from fdb. The history panel is made
 * visible and reloaded on every resume and after clearing, and a search hides it. Tapping a line
 * or station row goes through one shared listener that stamps the city, opens the matching detail
 * screen and records the item in history. The BaiduMapUtils bound to the map view receives the
 * resume, pause and destroy callbacks.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zenbefen.android.factory.adapter.MapItemAdapter;
import com.zenbefen.android.factory.bean.BusBean;
import com.zenbefen.android.factory.bean.SiteBean;
import com.zenbefen.android.factory.bean.WisdomMapApi;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmap.R;
import com.zenbefen.android.factory.util.HistoryUtil;
import com.zenbefen.android.factory.util.MapConstants;
import com.zenbefen.android.factory.util.WisdomMap1Go2Util;
import com.zenbefen.android.factory.util.WisdomUtils;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;
import com.zenbefen.android.library.baidumap.BaiduMapUtils;
import com.zenbefen.android.util.ConvertUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 公交搜索
 */
public class ModWisdomMapRealTimeBusSearchActivity extends ModWisdomMapBaseStyle1Activity {

    /**
     * Visible while history is listed and hidden once a search has been sent.
     */
    private RelativeLayout rl_search_history;
    private SmartRecyclerViewLayout sml_search_history;
    /**
     * Shared by history rows and search results, so a search replaces whatever history was shown.
     */
    private MapItemAdapter mapItemAdapter;
    /**
     * Stays null until initBaseViews runs, which is why each lifecycle method checks it before
     * forwarding.
     */
    private BaiduMapUtils baiduMapUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initBaseViews, because every findViewById there depends on
        // it.
        setContentView(R.layout.mod_wisdom_map_real_time_bus_search_layout);
        initBaseViews();
    }

    @Override
    public void initBaseViews() {
        super.initBaseViews();
        baiduMapUtils = BaiduMapUtils.getInstance((MapView) findViewById(R.id.mod_map_baidu_map_view));
        rl_search_history = findViewById(R.id.rl_search_history);
        EditText editText = findViewById(R.id.mod_wisdom_map_et_search_edittext);
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the Enter key release starts a search, so the key-down of the same press
                // does not send a second one. Returning false on every path leaves the key event
                // unconsumed.
                if (event.getAction() != KeyEvent.ACTION_UP || event.getKeyCode() != KeyEvent.KEYCODE_ENTER) {
                    return false;
                }
                // Trimming makes a whitespace-only entry such as "   " count as empty, so it shows
                // the no-data toast instead of searching.
                String editSearch = editText.getText().toString().trim();
                if (TextUtils.isEmpty(editSearch)) {
                    showToast(R.string.map_search_tip_nodata);
                } else {
                    Map<String, String> data = new HashMap<>();
                    data.put("keywords", editSearch);
                    data.put("city", WisdomMapApi.busLineBelongCity);
                    // The results are written into the history list view and adapter.
                    WisdomUtils.getSearchBusList(mContext, api_data, data, sml_search_history, mapItemAdapter,
                            R.layout.item_search_history, baiduMapUtils);
                    // The history panel is hidden right after the request is sent, not when the
                    // results arrive.
                    rl_search_history.setVisibility(View.GONE);
                }
                return false;
            }
        });
        findViewById(R.id.mod_wisdom_map_iv_mod_map_add_site_back).setOnClickListener
                (new OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View v) {
                        onBackPressed();
                    }
                });
        findViewById(R.id.ll_clear_search_history).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // After clearing, the history is reloaded at once so the list shows the empty
                // store.
                HistoryUtil.clearHistory(fdb);
                getHistorySearchRecord();
            }
        });
        sml_search_history = findViewById(R.id.sml_search_history);
        // Paging and pull-to-refresh are both off, so the list shows only what is loaded into it.
        sml_search_history.setPullLoadEnable(false);
        sml_search_history.setPullRefreshEnable(false);
        sml_search_history.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mapItemAdapter = new MapItemAdapter(mContext, sign, api_data, R.layout.item_search_history);
        sml_search_history.setAdapter(mapItemAdapter);
        // Line rows and station rows share one listener, which tells them apart by the item's
        // type.
        mapItemAdapter.setBusLineClickListener(onClickEffectiveListener);
        mapItemAdapter.setBusStationClickListener(onClickEffectiveListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // History is reloaded on each return to the screen, so items recorded by the click
        // listener appear. This also shows the history panel again even if a search had hidden it.
        getHistorySearchRecord();
        if (baiduMapUtils != null) {
            baiduMapUtils.onResume();
        }
    }

    /**
     * 加载历史搜索记录【沿用历史搜索】
     */
    private void getHistorySearchRecord() {
        // The panel is shown before loading, so it is visible even when the history is empty.
        rl_search_history.setVisibility(View.VISIBLE);
        HistoryUtil.getHistorySearchRecord(sml_search_history, mapItemAdapter, fdb, false);
    }

    /**
     * getObject() supplies the tapped item. BusBean is tested before SiteBean, so an object
     * matching both checks takes the BusBean branch.
     */
    OnClickEffectiveListener onClickEffectiveListener = new OnClickEffectiveListener() {
        @Override
        public void onClickEffective(View v) {
            if (getObject() instanceof BusBean) {
                BusBean historyModel = (BusBean) getObject();
                int type = historyModel.getType();
                // The city is set before branching, so both detail screens and the stored history
                // entry carry it.
                historyModel.setSiteCity(WisdomMapApi.busLineBelongCity);
                // A BusBean whose type is neither line nor station opens no screen but is still
                // added to history.
                if (type == MapConstants.TYPE_BUS_LINE) {// 公交详情
                    WisdomMap1Go2Util.goSelectSite(mContext, historyModel);
                } else if (type == MapConstants.TYPE_STATION) { // 公交站点
                    // The site's string coordinates are parsed to doubles and measured against the
                    // current position, and Math.round turns the result into a whole number, e.g.
                    // 1234.6 becomes "1235".
                    historyModel.setDistance(String.valueOf(Math.round(DistanceUtil.getDistance(new LatLng(WisdomMapApi.currentPosition
                            .latitude, WisdomMapApi.currentPosition.longitude), new LatLng(ConvertUtils.toDouble
                            (historyModel.getSiteLatitude()), ConvertUtils.toDouble(historyModel.getSiteLongitude()))))));
                    WisdomMap1Go2Util.goBusSiteDetail(mContext, historyModel);
                }
                // History is written after navigation here, whereas the SiteBean branch writes it
                // first.
                HistoryUtil.addHistory(fdb, historyModel);
            } else if (getObject() instanceof SiteBean) {
                SiteBean busSiteBean = (SiteBean) getObject();
                busSiteBean.setSiteCity(WisdomMapApi.busLineBelongCity);
                busSiteBean.setDistance(String.valueOf(Math.round(DistanceUtil.getDistance(new LatLng(WisdomMapApi
                        .currentPosition.latitude, WisdomMapApi.currentPosition.longitude), new LatLng(ConvertUtils
                        .toDouble(busSiteBean.getSiteLatitude()), ConvertUtils.toDouble(busSiteBean.getSiteLongitude()))))));
                // The site is also stored in the inherited bundle under "siteBean".
                bundle.putSerializable("siteBean", busSiteBean);
                HistoryUtil.addHistory(fdb, busSiteBean);
                WisdomMap1Go2Util.goBusSiteDetail(mContext, busSiteBean);
            }
        }

    };

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // The default action bar is hidden because the layout provides its own back button.
        actionBar.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (baiduMapUtils != null) {
            baiduMapUtils.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // The map is released after the base class has run its own teardown.
        super.onDestroy();
        if (baiduMapUtils != null) {
            baiduMapUtils.onDestroy();
        }
    }

}
