// Stand-in for com.google.android.gms.maps.SupportMapFragment (Google Maps SDK, not served): a fragment whose view is an empty frame and
// whose map is the GoogleMap stand-in, sized to that frame.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    public GoogleMap getMap() {
        if (map == null) {
            map = new GoogleMap();
        }
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is an empty frame that only passes its size on to the map, and unlike the Maps
        // SDK nothing is drawn in it.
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
