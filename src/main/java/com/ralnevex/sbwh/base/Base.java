package com.ralnevex.sbwh.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ralnevex.sbwh.common.ApiUrls;

/**
 * Base of the app's screens: reads the server settings before the screen's own setup asks the server
 * anything.
 */
public class Base extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApiUrls.load(this);
	}
}
