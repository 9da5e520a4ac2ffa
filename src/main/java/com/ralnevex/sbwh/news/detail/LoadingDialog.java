/*
 * A dialog holding a text field and a send button. Its layout is set in onCreate, where the send
 * button is wired to pass the dialog and the current text to the listener given at construction.
 * The dialog does not close itself on send; clear and dismiss are called from outside.
 */
package com.ralnevex.sbwh.news.detail;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ralnevex.sbwh.R;

/**
 * The comment box that rises from the bottom of a news page: what is typed goes to its listener on
 * send.
 */
public class LoadingDialog extends Dialog {

	/** Gets the typed comment when send is tapped. */
	public interface Listener {
		void onSend(LoadingDialog dialog, String comment);
	}

	private final Listener listener;
	/**
	 * Set only in onCreate, so it stays null until the dialog is first shown.
	 */
	private EditText input;

	public LoadingDialog(Context context, int theme, Listener listener) {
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
				// The text is passed as typed, possibly empty, with no trimming or check here.
				listener.onSend(LoadingDialog.this, input.getText().toString());
			}
		});
	}

	/** Empties the box after a comment went out. */
	public void clear() {
		// Guards against clear being called before onCreate has run.
		if (input != null) {
			input.setText("");
		}
	}
}
