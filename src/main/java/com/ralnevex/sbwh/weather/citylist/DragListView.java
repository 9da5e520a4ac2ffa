/*
 * A ListView whose constructors only pass through; the AttributeSet constructor lets layout XML
 * declare it.
 */
package com.ralnevex.sbwh.weather.citylist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of the member's cities.
 */
public class DragListView extends ListView {

	public DragListView(Context context) {
		super(context);
	}

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
