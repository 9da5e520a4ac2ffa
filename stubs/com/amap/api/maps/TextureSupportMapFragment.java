// Stand-in for com.amap.api.maps.TextureSupportMapFragment (AMap map SDK, not served): the texture-view variant of
// SupportMapFragment; the stand-in map is the same.
package com.amap.api.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class TextureSupportMapFragment extends Fragment {
    private AMap map;

    public static TextureSupportMapFragment newInstance() {
        return newInstance(new AMapOptions());
    }

    public static TextureSupportMapFragment newInstance(AMapOptions options) {
        TextureSupportMapFragment fragment = new TextureSupportMapFragment();
        fragment.setArguments(options.toBundle());
        return fragment;
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(SupportMapFragment.fromArguments(getArguments()));
        }
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty FrameLayout that only passes its size on to the map, whereas the real fragment
        // draws the map in this view.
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
