/*
 * Re-queries a number picked from the water history list. It reads the "hh" value of the tapped
 * row's map, puts it in the number field, and starts the detail query against the water history
 * file.
 */
package com.ralnevex.sbwh.dianfei;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * A number from the history: put back in the field and queried again.
 */
class ShuifeiItemClickListener implements AdapterView.OnItemClickListener {
	private final ShuifeiActivity activity;

	ShuifeiItemClickListener(ShuifeiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String number = String.valueOf(((Map<?, ?>) parent.getItemAtPosition(position)).get("hh"));
		activity.numEdit.setText(number);
		FeeQuery.start(activity, number, ShuifeiActivity.shuiFileName);
	}
}
