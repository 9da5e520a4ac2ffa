/*
 * Builds one page of the carousel. newInstance stores the logo URL in the fragment's arguments,
 * and onCreateView reads it back, loads it as a circle into a square ImageView, and centres that
 * view in a FrameLayout that fills the page.
 */
package com.zenbefen.android.factory.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

/**
 * One page of the live channel carousel: the channel's logo in a round frame, held in the page's
 * ViewGroup (the carousel treats each page view as one).
 */
public class ModMixMediaStyle17RoundFragment extends Fragment {

    private static final String KEY_LOGO = "logo";

    public static ModMixMediaStyle17RoundFragment newInstance(String logo) {
        ModMixMediaStyle17RoundFragment fragment = new ModMixMediaStyle17RoundFragment();
        Bundle args = new Bundle();
        // The URL is kept in the arguments rather than in a field, so it survives when the system
        // recreates the fragment.
        args.putString(KEY_LOGO, logo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView logo = new ImageView(inflater.getContext());
        logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The same value serves as the width, the height and the circle's load size, so the logo
        // stays square.
        int size = Util.toDip(160);
        // Without arguments, the URL is null.
        String url = getArguments() == null ? null : getArguments().getString(KEY_LOGO);
        ImageLoaderUtil.loadingCircleImage(inflater.getContext(), url, logo, size, size);
        FrameLayout page = new FrameLayout(inflater.getContext());
        page.addView(logo, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        return page;
    }
}
