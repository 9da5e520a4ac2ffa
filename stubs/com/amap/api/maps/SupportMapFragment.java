// Stand-in for com.amap.api.maps.SupportMapFragment (AMap map SDK, not served): a fragment whose view is an empty frame and
// whose map is the AMap stand-in, sized to that frame.
package com.amap.api.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private AMap map;

    public static SupportMapFragment newInstance() {
        return newInstance(new AMapOptions());
    }

    public static SupportMapFragment newInstance(AMapOptions options) {
        SupportMapFragment fragment = new SupportMapFragment();
        fragment.setArguments(options.toBundle());
        return fragment;
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(fromArguments(getArguments()));
        }
        return map;
    }

    static AMapOptions fromArguments(Bundle args) {
        AMapOptions options = new AMapOptions();
        if (args != null) {
            options.zoomControlsEnabled(args.getBoolean("zoomControlsEnabled", true))
                    .rotateGesturesEnabled(args.getBoolean("rotateGesturesEnabled", true))
                    .scrollGesturesEnabled(args.getBoolean("scrollGesturesEnabled", true))
                    .zoomGesturesEnabled(args.getBoolean("zoomGesturesEnabled", true))
                    .tiltGesturesEnabled(args.getBoolean("tiltGesturesEnabled", true))
                    .mapType(args.getInt("mapType", AMap.MAP_TYPE_NORMAL));
            double[] camera = args.getDoubleArray("camera");
            if (camera != null) {
                options.camera(new com.amap.api.maps.model.CameraPosition(new com.amap.api.maps.model.LatLng(camera[0], camera[1]),
                        (float) camera[2], (float) camera[3], (float) camera[4]));
            }
        }
        return options;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext()) {
            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                super.onSizeChanged(w, h, oldw, oldh);
                getMap().setSize(w, h);
            }
        };
        getMap();
        return view;
    }
}
