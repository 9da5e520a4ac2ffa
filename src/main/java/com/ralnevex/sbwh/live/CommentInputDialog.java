/*
 * Dialog that inflates the comment input layout in onCreate. On send it passes itself and the
 * typed text to the listener, and closing it is left to that listener.
 */
package com.ralnevex.sbwh.live;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ralnevex.sbwh.R;

/**
 * The comment box that rises from the bottom of a screen: what is typed goes to its listener on send.
 */
public class CommentInputDialog extends Dialog {

	/** Gets the typed comment when send is tapped. */
	public interface Listener {
		void onSend(CommentInputDialog dialog, String comment);
	}

	private final Listener listener;
	/**
	 * Assigned only in onCreate, so it is null until the dialog is first shown.
	 */
	private EditText input;

	public CommentInputDialog(Context context, int theme, Listener listener) {
		super(context, theme);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_comment_input_dialog);
		input = (EditText) findViewById(R.id.news_comment_input_et);
		findViewById(R.id.news_comment_input_send_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is passed so the listener can dismiss it. The text may be empty, and
				// checking it is up to the listener.
				listener.onSend(CommentInputDialog.this, input.getText().toString());
			}
		});
	}
}
