/*
 * Base for screens whose layout is the shared fragment host layout.
 */
package com.ralnevex.sbwh.base;

import android.os.Bundle;

import com.ralnevex.sbwh.R;

/**
 * A screen that hosts one fragment in activity_base_fragment_layout.
 */
public class BaseActivity extends Base {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses call super.onCreate first and can then look up views from this layout.
		setContentView(R.layout.activity_base_fragment);
	}
}
