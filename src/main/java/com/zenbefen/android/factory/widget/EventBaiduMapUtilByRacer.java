/*
 * Static helpers that turn a coordinate or a place name into a LocationBean and a list of PoiInfo
 * using Baidu Map search. Results go back through callback interfaces kept in static fields. A
 * coordinate lookup reverse-geocodes with one shared GeoCoder. A name lookup uses a new
 * SuggestionSearch limited to Variable.CITY_NAME. Each request overwrites the stored listener, so
 * only the latest caller hears back. Any geocoder callback, success or failure, ends in
 * destroyGeoCode, which releases the coder and clears both listeners. The suggestion path clears
 * neither.
 */
package com.zenbefen.android.factory.widget;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.baidumap.bean.LocationBean;

import java.util.ArrayList;
import java.util.List;

public class EventBaiduMapUtilByRacer {

    /**
     * Created on demand and set back to null after every geocoder callback, so each coordinate
     * request may build a new one.
     */
    public static GeoCoder mGeoCoder;

    /**
     * No method in this class assigns this field. Because it is public it can be set directly, and
     * destroyGeoCode clears it.
     */
    public static GeoCodeListener mGeoCodeListener;

    public static void getPoisByGeoCode(double lat, double lng, EventGeoCodePoiListener listener) {
        mGeoCodePoiListener = listener;
        if (mGeoCoder == null) {
            mGeoCoder = GeoCoder.newInstance();
        }
        // The result listener is attached again on every call, so a freshly created coder also
        // reports back.
        mGeoCoder.setOnGetGeoCodeResultListener(new MyGeoCodeListener());
        mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(lat, lng)));
    }

    /**
     * Overwritten by each request from either getPoisByGeoCode overload, so an earlier caller that
     * is still waiting loses its callback.
     */
    public static EventGeoCodePoiListener mGeoCodePoiListener;

    /**
     * 使用百度地图sug检索，根据地理名称搜索
     *
     * @param address
     * @param poiListener
     */
    public static void getPoisByGeoCode(String address, EventGeoCodePoiListener poiListener) {
        mGeoCodePoiListener = poiListener;
        SuggestionSearch mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(listener);
        // The keyword search is limited to the city in Variable.CITY_NAME.
        mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().city(Variable.CITY_NAME).keyword(address));
    }

    static OnGetSuggestionResultListener listener = new OnGetSuggestionResultListener() {
        @Override
        public void onGetSuggestionResult(SuggestionResult res) {
            // A null or empty result returns without calling onGetFailed, so the caller gets no
            // callback at all.
            if (res == null || res.getAllSuggestions() == null || res.getAllSuggestions().isEmpty()) {
                return;
            }
            //获取在线建议检索结果
            List<PoiInfo> poiInfos = new ArrayList<>();
            List<SuggestionResult.SuggestionInfo> list = res.getAllSuggestions();
            //默认选择第一个地址为现在选择地址
            LocationBean locationBean = new LocationBean();
            // The first suggestion becomes the selected location. The full list, including that
            // first entry, still goes out as PoiInfo items.
            locationBean.setCity(list.get(0).city);
            locationBean.setDistrict(list.get(0).district);
            locationBean.setAddress(list.get(0).getAddress());
            locationBean.setLatitude(list.get(0).pt.latitude);
            locationBean.setLongitude(list.get(0).pt.longitude);
            for (int i = 0; i < list.size(); i++) {
                PoiInfo info = new PoiInfo();
                info.setCity(list.get(i).city);
                info.location = new LatLng(list.get(i).pt.latitude, list.get(i).pt.longitude);
                info.setAddress(list.get(i).getAddress());
                // The PoiInfo name field holds the suggestion's district.
                info.name = list.get(i).district;
                poiInfos.add(info);
            }
            if (mGeoCodePoiListener != null) {
                mGeoCodePoiListener.onGetSucceed(locationBean, poiInfos);
            }
        }
    };

    /**
     * Releases the shared coder and clears both listeners. A second call only clears fields that
     * are already null.
     */
    public static void destroyGeoCode() {
        if (mGeoCoder != null) {
            mGeoCoder.destroy();
            mGeoCoder = null;
        }
        mGeoCodeListener = null;
        mGeoCodePoiListener = null;
    }

    public interface GeoCodeListener {
        void onGetSucceed(LocationBean locationBean);

        void onGetFailed();
    }

    public interface EventGeoCodePoiListener {
        void onGetSucceed(LocationBean locationBean, List<PoiInfo> poiInfos);

        void onGetFailed();
    }

    public static class MyGeoCodeListener implements OnGetGeoCoderResultListener {

        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            // This handles forward geocode results, which the public methods here never request.
            // On success it chains into a reverse geocode of the found location, so
            // onGetReverseGeoCodeResult builds the final answer.
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(result.getLocation()));
            } else {
                if (mGeoCodeListener != null) {
                    mGeoCodeListener.onGetFailed();
                }
                if (mGeoCodePoiListener != null) {
                    mGeoCodePoiListener.onGetFailed();
                }
                // On failure both listeners are told before they are cleared.
                destroyGeoCode();
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // On success the city and district come from the address detail, and the coordinates
            // from the result's location. The result's POI list goes to the caller as it is.
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                LocationBean locationBean = new LocationBean();
                locationBean.setCity(result.getAddressDetail().city);
                locationBean.setDistrict(result.getAddressDetail().district);
                locationBean.setAddress(result.getAddress());
                locationBean.setLatitude(result.getLocation().latitude);
                locationBean.setLongitude(result.getLocation().longitude);
                if (mGeoCodeListener != null) {
                    mGeoCodeListener.onGetSucceed(locationBean);
                }
                if (mGeoCodePoiListener != null) {
                    mGeoCodePoiListener.onGetSucceed(locationBean, result.getPoiList());
                }
                // The coder is destroyed after delivery, so the next request starts with a new
                // coder and no leftover listeners.
                destroyGeoCode();
            } else {
                if (mGeoCodeListener != null) {
                    mGeoCodeListener.onGetFailed();
                }
                if (mGeoCodePoiListener != null) {
                    mGeoCodePoiListener.onGetFailed();
                }
                destroyGeoCode();
            }
        }
    }
}
