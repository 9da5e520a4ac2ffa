package com.zenbefen.android.factory.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

/**
 * One page of the live channel carousel: the channel's logo in a round frame.
 */
public class ModMixMediaStyle17RoundFragment extends Fragment {

    private static final String KEY_LOGO = "logo";

    public static ModMixMediaStyle17RoundFragment newInstance(String logo) {
        ModMixMediaStyle17RoundFragment fragment = new ModMixMediaStyle17RoundFragment();
        Bundle args = new Bundle();
        args.putString(KEY_LOGO, logo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView logo = new ImageView(inflater.getContext());
        logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int size = Util.toDip(160);
        logo.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        String url = getArguments() == null ? null : getArguments().getString(KEY_LOGO);
        ImageLoaderUtil.loadingCircleImage(inflater.getContext(), url, logo, size, size);
        return logo;
    }
}
