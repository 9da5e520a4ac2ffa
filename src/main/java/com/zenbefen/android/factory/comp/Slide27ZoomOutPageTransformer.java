package com.zenbefen.android.factory.comp;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Visible pages are not changed; only pages outside [-1, 1] are set back to full scale.
 */
public class Slide27ZoomOutPageTransformer implements ViewPager.PageTransformer {

	private static float defaultScale = 1.0f;

	@Override
	public void transformPage(View view, float position) {
		if (position < -1) { // [-Infinity,-1)
			// This page is way off-screen to the left.
			view.setScaleX(defaultScale);
			view.setScaleY(defaultScale);
		} else if (position <= 1) { // [-1,1]
			// Visible pages are left untouched.
		} else { // (1,+Infinity]
			// This page is way off-screen to the right.
			view.setScaleX(defaultScale);
			view.setScaleY(defaultScale);
		}
	}
}
