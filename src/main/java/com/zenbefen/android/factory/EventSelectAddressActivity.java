/*
 * Lets the user pick an event location on a Baidu map and returns it to the calling screen as
 * longitude, latitude and address strings. On start it locates the device and reverse-geocodes
 * that point. The result becomes a list whose first row is the geocoded place and whose other rows
 * are nearby POIs. Finishing a map drag, tapping the locate button, or submitting a keyword search
 * rebuilds that list through showSuccess, and tapping a row recenters the map and replaces the
 * pending values. The isCanUpdateMap flag lets one touch-finish after a search or row tap pass
 * without a new reverse geocode.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.zenbefen.android.factory.adapter.EventAroundPoiAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.modeventstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ViewBackGroundUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.EventBaiduMapUtilByRacer;
import com.zenbefen.android.library.baidumap.BaiduMapUtils;
import com.zenbefen.android.library.baidumap.bean.LocationBean;
import com.zenbefen.android.util.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

public class EventSelectAddressActivity extends BaseSimpleActivity {
    private RelativeLayout address_search_rl;
    private ImageView address_search_icon;
    private EditText address_edit;
    private MapView address_mapview;
    private ImageView address_map_loc;
    private ListView address_mapview_list;
    
    private BaiduMapUtils mBaiduMapUtils;
    private BaiduMap mBaiduMap;
    private LocationBean mLocationBean;
    /**
     * latitude, longitude and address are the pending selection returned by the done item. They
     * stay empty strings until a geocode succeeds or a row is tapped, so an early done returns
     * empty values.
     */
    protected String latitude = "";
    protected String longitude = "";
    private String address = "";
    /**
     * Index into aroundPoiList of the highlighted row; showSuccess resets it to 0.
     */
    private int preCheckedPosition = 0;
    /**
     * Menu id used both to register the done item and to recognise its clicks in onMenuClick.
     */
    public final int RIGHT_COMPLETE = 9;
    /**
     * When false, the next touchMapFinish only sets it back to true instead of reverse geocoding,
     * so the list chosen by a search or row tap is not replaced.
     */
    private boolean isCanUpdateMap = true;
    private EventAroundPoiAdapter adapter;
    /**
     * Row 0 is a synthetic entry built from the geocoded LocationBean; the rest are POIs from the
     * same lookup. The list object is reused and handed to the adapter.
     */
    private ArrayList<PoiInfo> aroundPoiList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_edit_select_address);
        // Views must be bound before initMap, which needs address_mapview. initMap must run before
        // setListener, which uses mBaiduMapUtils.
        assignViews();
        address_search_rl.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(10, Color.WHITE, 1.0, 0, Color.WHITE));
        initMap();
        initMyActionBar();
        setListener();
    }

    private void assignViews() {
        address_search_rl = (RelativeLayout) findViewById(R.id.address_search_rl);
        address_search_icon = (ImageView) findViewById(R.id.address_search_icon);
        address_edit = (EditText) findViewById(R.id.address_edit);
        address_mapview = (MapView) findViewById(R.id.address_mapview);
        address_map_loc = (ImageView) findViewById(R.id.address_map_loc);
        address_mapview_list = (ListView) findViewById(R.id.address_mapview_list);
    }

    private void initMyActionBar() {
        actionBar.setTitle("活动地点");
        TextView rightTv = Util.getNewTextView(mContext);
        LinearLayout.LayoutParams rightLayoutP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rightLayoutP.setMargins(0, 0, Util.dip2px(15), 0);
        rightTv.setText("完成");
        rightTv.setTextSize(15);
        rightTv.setLayoutParams(rightLayoutP);
        rightTv.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/navBarTitleColor", "#ffffff"));
        TextView backTv = Util.getNewTextView(mContext);
        LinearLayout.LayoutParams backLayoutP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        backLayoutP.setMargins(Util.dip2px(15), 0, 0, 0); 
        backTv.setText("取消");
        backTv.setTextSize(15);
        backTv.setLayoutParams(backLayoutP);
        backTv.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/navBarTitleColor", "#ffffff"));
        // The default left views are cleared so the cancel text becomes the only back control.
        actionBar.removeAllLeftView();
        actionBar.setBackView(backTv);
        // The id RIGHT_COMPLETE routes taps on the done text to onMenuClick.
        actionBar.addMenu(RIGHT_COMPLETE, rightTv, false);
    }
    
    @Override
    public void onMenuClick(int mid, View view) {
        // The bundle keys longitude, latitude and address carry the pending selection as strings
        // back to the caller with RESULT_OK.
        if (mid == RIGHT_COMPLETE) {
            Intent data = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("longitude", longitude);
            bundle.putString("latitude", latitude);
            bundle.putString("address", address);
            data.putExtras(bundle);
            setResult(RESULT_OK, data);
            goBackFI_SR();
        }
        // The base handler still runs for every id, including the done item.
        super.onMenuClick(mid, view);
    }

    private void setListener() {
        address_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Accepts either the IME search action or a hardware Enter key; event can be null
                // for IME actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String str = view.getText().toString();
                    if (TextUtils.isEmpty(str)) {
                        // An empty query is not consumed, so the keyboard's default handling
                        // continues.
                        return false;
                    }
                    // Cleared before searching because showSuccess with updateMap true animates
                    // the map. The touch-finish that follows should not reverse-geocode and
                    // overwrite the search results.
                    isCanUpdateMap = false;
                    Util.hideSoftInput(view);
                    EventBaiduMapUtilByRacer.getPoisByGeoCode(str, new EventBaiduMapUtilByRacer.EventGeoCodePoiListener() {
                        
                        @Override
                        public void onGetSucceed(LocationBean bean, List<PoiInfo> poiList) {
                            // true makes showSuccess animate the map to the found location at zoom
                            // 17.
                            showSuccess(bean, poiList, true);
                        }

                        @Override
                        public void onGetFailed() {
                            // isCanUpdateMap stays false here, so the next touch-finish only
                            // resets it.
                            showToast("未搜索到相关地址", 100);
                        }
                    });
                    return true;
                }
                return false;
            }
        });
        
        mBaiduMapUtils.setMapTouchListener(new BaiduMapUtils.MapTouchListener() {
            
            @Override
            public void touchMapStart(MapStatus mapStatus) {}
            
            @Override
            public void touchMaping(MapStatus mapStatus) {}
            
            @Override
            public void touchMapFinish(MapStatus mapStatus) {
                // Reverse-geocodes the map centre (target) after the user lets go, rebuilding the
                // list for that point.
                if (isCanUpdateMap) {
                    LatLng position = new LatLng(mapStatus.target.latitude, mapStatus.target.longitude);
                    reverseGeoCode(position);
                }else {
                    isCanUpdateMap = true;
                }
            }
        });
        
        address_mapview_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {
                // Tapping the already-selected row does nothing. showSuccess resets
                // preCheckedPosition to row 0 whenever it rebuilds the list.
                if (preCheckedPosition != pos) {
                    // Row taps move the map themselves, so the following touch-finish is skipped.
                    isCanUpdateMap = false;
                    preCheckedPosition = pos;
                    adapter.setSelectedItem(pos);
                    MapStatusUpdate latelng = MapStatusUpdateFactory.newLatLngZoom(aroundPoiList.get(pos).location, 17);
                    mBaiduMap.animateMapStatus(latelng);
                    longitude = ConvertUtils.toString(aroundPoiList.get(pos).location.longitude);
                    latitude = ConvertUtils.toString(aroundPoiList.get(pos).location.latitude);
                    // Row 0 carries the fixed label as its name, so its address field is used;
                    // other rows use the POI name. For example, tapping row 2 sets address to that
                    // POI's name, and coordinates to its location.
                    if (pos == 0) {
                        address = aroundPoiList.get(0).address;
                    }else {
                        address = aroundPoiList.get(pos).name;
                    }
                }
            }
        });
        
        address_map_loc.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                // Re-enables touch-driven updates, then reverse-geocodes the device position
                // directly and animates the map there.
                isCanUpdateMap = true;
                mBaiduMapUtils.getLocation(new BaiduMapUtils.LocationListener() {
                    
                    @Override
                    public void getLocationSuccess(BDLocation bdLoc) {
                        LatLng position = new LatLng(bdLoc.getLatitude(), bdLoc.getLongitude());
                        reverseGeoCode(position);
                        MapStatusUpdate latelng = MapStatusUpdateFactory.newLatLngZoom(position, 17);
                        mBaiduMap.animateMapStatus(latelng);
                    }
                });
            }
        });
    }

    private void initMap() {
        // One map helper instance wraps address_mapview and is reused for location, touch events
        // and lifecycle calls.
        mBaiduMapUtils = BaiduMapUtils.getInstance(address_mapview, Variable.IS_DEBUG);
        mBaiduMap = mBaiduMapUtils.getBaiduMap();
        mBaiduMapUtils.setOpenToastShow(true);
        // Follows the user's location with the default marker.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, false, null, 0, 0));
        // The first location is only reverse-geocoded; the map camera is not animated here.
        mBaiduMapUtils.getLocation(new BaiduMapUtils.LocationListener() {
            
            @Override
            public void getLocationSuccess(BDLocation bdLoc) {
                LatLng position = new LatLng(bdLoc.getLatitude(), bdLoc.getLongitude());
                reverseGeoCode(position);
            }
        });
    }
    
    private void reverseGeoCode(LatLng position) {
        // Failures are ignored, so the existing list and pending selection stay unchanged.
        EventBaiduMapUtilByRacer.getPoisByGeoCode(position.latitude, position.longitude, new EventBaiduMapUtilByRacer.EventGeoCodePoiListener() {
            
            @Override
            public void onGetSucceed(LocationBean bean, List<PoiInfo> poiList) {
                // false because the point came from the map or device position, which the camera
                // already shows or is being moved to.
                showSuccess(bean, poiList, false);
            }

            @Override
            public void onGetFailed() {}
        });
    }

    protected void showSuccess(LocationBean bean, List<PoiInfo> poiList, boolean updateMap) {
        mLocationBean = (LocationBean) bean.clone();
        if(aroundPoiList == null) {
            aroundPoiList = new ArrayList<PoiInfo>();
        }
        // Cleared on every result so rows from a previous lookup never mix with the new ones.
        aroundPoiList.clear();
        // The synthetic first row also becomes the pending selection, so pressing done without
        // tapping a row returns the geocoded address.
        if (mLocationBean != null) {
            PoiInfo info = new PoiInfo();
            info.address = mLocationBean.getAddress();
            info.name = "位置";
            info.location = new LatLng(mLocationBean.getLatitude(), mLocationBean.getLongitude());
            aroundPoiList.add(info);
            longitude = ConvertUtils.toString(mLocationBean.getLongitude());
            latitude = ConvertUtils.toString(mLocationBean.getLatitude());
            address = mLocationBean.getAddress();
            // Only keyword searches pass true; other callers have already positioned the map.
            if (updateMap) {
                MapStatusUpdate latelng = MapStatusUpdateFactory.newLatLngZoom(info.location, 17);
                 mBaiduMap.animateMapStatus(latelng);
            }
        }
        // With no POIs a toast is shown, but the list still shows the geocoded row if there is
        // one.
        if (poiList != null) {
            aroundPoiList.addAll(poiList);
        }else {
            showToast("该周边没有热点");
        }
        // The highlight is reset to row 0 to match the pending values just set.
        preCheckedPosition = 0;
        updatePoiListAdapter(aroundPoiList, 0);
    }
    
    private void updatePoiListAdapter(List<PoiInfo> curCirclePoi, int checkedPotion) {
        address_mapview_list.setVisibility(View.VISIBLE);
        // The first call creates the adapter around the passed list; later calls hand it the list
        // and checked index through setNewList.
        if (adapter == null) {
            adapter = new EventAroundPoiAdapter(module_data, mContext, curCirclePoi);
            address_mapview_list.setAdapter(adapter);
        }else {
            adapter.setNewList(curCirclePoi, checkedPotion);
        }
    }

    /**
     * Overridden with an empty body, so this hook does nothing on this screen.
     */
    @Override
    protected void left2Right() {}

    @Override
    protected void onResume() {
        super.onResume();
        // onResume, onPause and onDestroy forward the activity lifecycle to the map helper, which
        // the Baidu MapView requires.
        mBaiduMapUtils.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mBaiduMapUtils.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBaiduMapUtils.onDestroy();
    }
}
