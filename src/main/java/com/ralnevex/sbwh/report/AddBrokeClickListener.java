/*
 * Opens the add report activity, passing the menu index read from the shared stateMap under
 * "currentMenu".
 */
package com.ralnevex.sbwh.report;

import android.content.Intent;
import android.view.View;

import java.util.Map;

/**
 * Opens the new report form for the menu on screen.
 */
class AddBrokeClickListener implements View.OnClickListener {
	private final ReportBrokeListFragment fragment;
	private final Map stateMap;

	AddBrokeClickListener(ReportBrokeListFragment fragment, Map stateMap) {
		this.fragment = fragment;
		this.stateMap = stateMap;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(), ReportBrokeAddActivity.class);
		// The value is read at click time, so the menu current at that moment is the one passed.
		intent.putExtra("currentMenu", (Integer) stateMap.get("currentMenu"));
		fragment.startActivity(intent);
	}
}
