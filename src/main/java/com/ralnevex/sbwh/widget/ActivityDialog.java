/*
 * Dialog that inflates activity_dialog in onCreate and shows the stored content text. Clicks on
 * both its exchange and close buttons go to one Listener, together with the trimmed card number.
 */
package com.ralnevex.sbwh.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnevex.sbwh.R;

/**
 * An activity's exchange dialog: what the member is told, a field for the card number, and the
 * exchange and close buttons, both handed to the listener.
 */
public class ActivityDialog extends Dialog {

	public interface Listener {
		void onClick(View button, String cardNumber);
	}

	private final Listener listener;
	/**
	 * Empty by default so that onCreate has text to show even if setContent was never called.
	 */
	private String content = "";
	private TextView contentView;
	private EditText cardNumberEdit;

	public ActivityDialog(Context context, int theme, Listener listener) {
		super(context, theme);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog);
		contentView = (TextView) findViewById(R.id.activity_dialog_content);
		cardNumberEdit = (EditText) findViewById(R.id.activity_dialog_card_number);
		contentView.setText(content);
		// The Listener tells the two buttons apart by the view it receives.
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v, cardNumberEdit.getText().toString().trim());
			}
		};
		findViewById(R.id.activity_dialog_exchange).setOnClickListener(click);
		findViewById(R.id.activity_dialog_close).setOnClickListener(click);
	}

	public String getContent() {
		return content;
	}

	/**
	 * Before onCreate the views don't exist yet, so only the field is stored and onCreate shows it
	 * later; after onCreate the text view updates at once.
	 */
	public void setContent(String content) {
		this.content = content;
		if (contentView != null) {
			contentView.setText(content);
		}
	}
}
