/*
 * Shows the detail of one notification. The id comes from the launching intent's "extra" bundle
 * and is sent to the "notification_detail" endpoint; the parsed bean then fills the title, the
 * HTML content and the creation time. When the response has a nonzero Baidu latitude and
 * longitude, the map takes 60% of the screen height, the action bar turns transparent and a dotted
 * circle of the push distance is drawn around the point. Otherwise the map is hidden and the
 * content is padded below an opaque white action bar. Resume, pause and destroy are forwarded to
 * the map helper.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.CircleDottedStrokeType;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.zenbefen.android.factory.bean.NotificationBean;
import com.zenbefen.android.factory.modmap.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.MapStyle1Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.WisdomUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.baidumap.BaiduMapUtils;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;

import java.util.HashMap;

public class ModWisdomMapStyle1MSGContentDetailActivity extends ModWisdomMapBaseStyle1Activity {

    private MapView mapView;

    private BaiduMapUtils baiduMapUtils;

    private LinearLayout map_msg_detail_layout;

    private TextView map_msg_detail_content, map_msg_detail_create_date, map_msg_detail_title;

    /**
     * Notification id read in onCreate and sent as the "id" request parameter.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mod_map_msg_content_detail_activity, false);

        // The launching intent must carry a bundle under "extra", because getBundleExtra returns
        // null when it is absent and the next line reads from it.
        Bundle bundle = getIntent().getBundleExtra("extra");
        id = bundle.getString("id");
        initViews();
    }

    private void initViews() {
        mapView = findViewById(R.id.msg_content_detail_map);
        // Map helper bound to this MapView; drawing and the lifecycle callbacks go through it.
        baiduMapUtils = BaiduMapUtils.getInstance(mapView);
        map_msg_detail_layout = findViewById(R.id.map_msg_detail_layout);

        map_msg_detail_content = findViewById(R.id.map_msg_detail_content);
        map_msg_detail_create_date = findViewById(R.id.map_msg_detail_create_date);
        map_msg_detail_title = findViewById(R.id.map_msg_detail_title);
        // The request starts only after every view is looked up, because the success callback
        // writes straight into them.
        getMSGDetailNet();
    }

    private void getMSGDetailNet() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        String url = ConfigureUtils.getUrl(api_data, "notification_detail", params);

        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // On invalid data the callback returns early, so the title, content, date and map
                // stay as the layout left them.
                if (!ValidateHelper.isValidData(mContext, response, false)) {
                    return;
                }
                NotificationBean notificationBean = WisdomUtils.convertInterfaceData2NotificationBean(WisdomUtils.getResponseDate(response));

                map_msg_detail_title.setText(notificationBean.getTitle());
                // The content is HTML, so Html.fromHtml turns its tags into styled text instead of
                // showing them raw.
                map_msg_detail_content.setText(Html.fromHtml(notificationBean.getContent()));
                map_msg_detail_create_date.setText(notificationBean.getCreateTime());

                double latitude = ConvertUtils.toDouble(notificationBean.getBaidu_latitude());
                double longitude = ConvertUtils.toDouble(notificationBean.getBaidu_longitude());
                int push_distance = ConvertUtils.toInt(notificationBean.getPush_distance());

                // A zero in either coordinate counts as "no location"; for example, latitude 31.2
                // with longitude 0 hides the map.
                if (latitude != 0 && longitude != 0) {
                    // The map sits under a transparent action bar, so the top padding is removed
                    // to let the layout start at the screen edge.
                    actionBar.setBackgroundColor(0x00000000);
                    Util.setVisibility(mapView, View.VISIBLE);
                    map_msg_detail_layout.setPadding(0, 0, 0, 0);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mapView.getLayoutParams();
                    // Multiplying before dividing keeps integer precision; a height of 1920 gives
                    // 1920 * 6 / 10 = 1152 pixels.
                    layoutParams.height = Variable.HEIGHT * 6 / 10;
                    LatLng latLng = new LatLng(latitude, longitude);
                    drawMapCircle(latLng, push_distance);
                } else {
                    actionBar.setBackgroundColor(0xFFFFFFFF);
                    Util.setVisibility(mapView, View.GONE);
                    // With the map gone, padding by the action bar height keeps the title from
                    // sliding under the now opaque bar.
                    map_msg_detail_layout.setPadding(0, actionBar.getActionBarHeight(), 0, 0);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // An error response is reported only when the device is offline; other errors
                // leave the screen unchanged.
                if (!Util.isConnected()) {
                    showToast(R.string.error_connection);
                }
            }
        });
    }

    /**
     * Centers the camera on the point, adds a filled dotted circle with push_distance as its
     * radius, then applies a zoom level that MapStyle1Util derives from that same radius.
     */
    private void drawMapCircle(LatLng latLng, int push_distance) {
        baiduMapUtils.animateMapStatus(latLng);
        CircleOptions options = new CircleOptions().center(latLng)// 圆心
                .radius(push_distance)// 半径
                .fillColor(0x1A006FFF) // 填充颜色
                .dottedStroke(true) // 是否是虚线
                .dottedStrokeType(CircleDottedStrokeType.DOTTED_LINE_CIRCLE)
                .stroke(new Stroke(5, 0xFF006FFF));// 边框宽度和颜色

        baiduMapUtils.getBaiduMap().addOverlay(options);

        MapStatus.Builder mapStatusBuilder = new MapStatus.Builder();
        mapStatusBuilder.zoom(MapStyle1Util.getZoomLevel(push_distance));// 按半径调整缩放级别
        MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(mapStatusBuilder.build());
        baiduMapUtils.getBaiduMap().setMapStatus(u);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // baiduMapUtils is assigned only in initViews, so the null check covers lifecycle calls
        // made before that has run.
        if (baiduMapUtils != null) {
            baiduMapUtils.onResume();
        }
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
        super.onDestroy();
        if (baiduMapUtils != null) {
            baiduMapUtils.onDestroy();
        }
    }
}
