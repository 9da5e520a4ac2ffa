/*
 * Shows the lottery sale points on a Baidu map inside a fragment. onCreateView initialises the
 * SDK, sets up the header and map, then requests LOTTERY_POINTS. Each point in the reply becomes a
 * marker, and the first one sets the map's centre and zoom. The lifecycle methods pass resume,
 * pause and destroy to the MapView, and onDestroyView clears the field so that a late reply can
 * tell the view is gone.
 */
package com.ralnevex.sbwh.lottery.point;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ralnevex.common.network.HttpRequester;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.common.ApiUrls;
import com.ralnevex.sbwh.widget.PublicHead;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lottery sale points on the map, one marker each under its name; the map centres on the
 * first.
 */
public class PointMapFragment extends Fragment {

	private MapView mapView;
	private BaiduMap baiduMap;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The map SDK must be initialized before the MapView is inflated.
		SDKInitializer.initialize(getActivity().getApplicationContext());
		View root = inflater.inflate(R.layout.lottery_point_map, container, false);
		PublicHead head = (PublicHead) root.findViewById(R.id.lottery_point_head_ph);
		head.setTitle(getString(R.string.lottery_point_title));
		head.setButtonsVisible(false, false, true, false);
		head.setBackButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		mapView = (MapView) root.findViewById(R.id.lottery_point_bmapView);
		baiduMap = mapView.getMap();
		baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		HttpRequester.get(ApiUrls.LOTTERY_POINTS, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				// mapView is null only after onDestroyView, so a reply that arrives after the view
				// is gone adds no markers.
				if (mapView == null) {
					return;
				}
				try {
					JSONArray points = new JSONObject(content).getJSONArray("data");
					for (int i = 0; i < points.length(); i++) {
						JSONObject point = points.getJSONObject(i);
						// lat and lng are required. getDouble throws on a missing or non-numeric
						// value, which stops the loop at that point, while markers already added
						// stay on the map.
						LatLng position = new LatLng(point.getDouble("lat"), point.getDouble("lng"));
						// name is optional; optString gives an empty title when it is absent.
						baiduMap.addOverlay(new MarkerOptions().position(position).title(point.optString("name"))
								.icon(BitmapDescriptorFactory.defaultMarker()));
						// Only the first point moves the camera, to zoom level 14. Later points
						// are added without changing the view, so they may lie off screen.
						if (i == 0) {
							baiduMap.setMapStatus(MapStatusUpdateFactory
									.newMapStatus(new MapStatus.Builder().target(position).zoom(14).build()));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The MapView needs its own resume and pause calls. Resume is forwarded after super, and
		// pause before it.
		mapView.onResume();
	}

	@Override
	public void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// The map is destroyed first, and the null written afterwards is what onSuccess checks.
		mapView.onDestroy();
		mapView = null;
		super.onDestroyView();
	}
}
