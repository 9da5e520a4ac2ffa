/*
 * Builds a dialog from the tapped row's map, with "title" as the title and "content" as the body,
 * adding the reply on its own paragraph when one is present.
 */
package com.ralnevex.sbwh.personalcenter.message;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * Shows a 消息 in full, with the reply when there is one.
 */
class MessageItemClickListener implements AdapterView.OnItemClickListener {
	private final PersonalCenterOnMessageActivity activity;

	MessageItemClickListener(PersonalCenterOnMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<?, ?> item = (Map<?, ?>) parent.getItemAtPosition(position);
		String message = String.valueOf(item.get("content"));
		Object reply = item.get("reply");
		// A null reply and an empty reply are both skipped. Because MessageDataCallback stores
		// optString results, a message without a reply has empty text and shows its content alone.
		if (reply != null && String.valueOf(reply).length() > 0) {
			message = message + "\n\n回复:" + reply;
		}
		// The OK button has a null listener, so it only dismisses the dialog.
		new AlertDialog.Builder(activity).setTitle(String.valueOf(item.get("title"))).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
