/*
 * A ViewPager subclass with no behavior of its own. One constructor is for creating it in code and
 * the other for inflating it from XML.
 */
package com.ralnevex.sbwh.news.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of a news page's pictures.
 */
public class ImageShowViewPager extends ViewPager {

	public ImageShowViewPager(Context context) {
		super(context);
	}

	public ImageShowViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
