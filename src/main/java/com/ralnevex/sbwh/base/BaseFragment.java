package com.ralnevex.sbwh.base;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.ralnevex.sbwh.common.ApiUrls;

/**
 * Base of the app's fragments: reads the server settings once attached.
 */
public class BaseFragment extends Fragment {

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ApiUrls.load(activity);
	}
}
