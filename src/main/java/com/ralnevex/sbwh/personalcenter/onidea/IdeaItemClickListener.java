/*
 * Opens an alert dialog for the tapped 意见 row, titled by its title and showing its content, with
 * one OK button that just closes it.
 */
package com.ralnevex.sbwh.personalcenter.onidea;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * Shows a 意见 in full, with the reply when there is one.
 */
class IdeaItemClickListener implements AdapterView.OnItemClickListener {
	private final PersonalCenterOnIdeaActivity activity;

	IdeaItemClickListener(PersonalCenterOnIdeaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<?, ?> item = (Map<?, ?>) parent.getItemAtPosition(position);
		String message = String.valueOf(item.get("content"));
		Object reply = item.get("reply");
		// The reply is added after a blank line only when it is present and non-empty. optString
		// stores an empty string for a missing reply, so rows without one show their content
		// alone.
		if (reply != null && String.valueOf(reply).length() > 0) {
			message = message + "\n\n回复:" + reply;
		}
		new AlertDialog.Builder(activity).setTitle(String.valueOf(item.get("title"))).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
