/*
 * A SimpleAdapter for the service list with no behaviour of its own. Rows bind map values to views
 * through the from and to arrays.
 */
package com.ralnevex.sbwh.socialsecurity;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * One row a social security service, by its name.
 */
class SocialSecurityListAdapter extends SimpleAdapter {

	SocialSecurityListAdapter(Context context, List<? extends Map<String, ?>> items, int resource, String[] from, int[] to) {
		super(context, items, resource, from, to);
	}
}
