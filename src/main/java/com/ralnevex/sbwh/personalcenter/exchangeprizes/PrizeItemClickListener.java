/*
 * Builds a dialog from the tapped row's map: the title comes from "title", and the body is the
 * exchange code followed by the "content" text on the next line.
 */
package com.ralnevex.sbwh.personalcenter.exchangeprizes;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * Shows how to collect the prize chosen.
 */
class PrizeItemClickListener implements AdapterView.OnItemClickListener {
	private final PersonalCenterExchangePrizesActivity activity;

	PrizeItemClickListener(PersonalCenterExchangePrizesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The map comes from the list's adapter. A missing key shows as the text null, since both
		// String.valueOf and string concatenation turn null into that.
		Map<?, ?> prize = (Map<?, ?>) parent.getItemAtPosition(position);
		// The OK button has a null listener, so it only dismisses the dialog.
		new AlertDialog.Builder(activity).setTitle(String.valueOf(prize.get("title")))
				.setMessage("兑换码:" + prize.get("code") + "\n" + prize.get("content"))
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
