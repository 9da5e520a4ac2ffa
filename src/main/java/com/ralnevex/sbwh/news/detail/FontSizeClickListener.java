/*
 * Shows or hides a popup of three text size choices, anchored below the tapped view. The popup is
 * built on the first tap, and each choice gets its listener at the same time. A choice stores its
 * size code under "fontsize" in Preferences and applies the matching WebSettings text size to the
 * news WebView. It then highlights only its own option and closes the popup. Later taps toggle the
 * same popup.
 */
package com.ralnevex.sbwh.news.detail;

import android.view.View;
import android.webkit.WebSettings;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralnevex.common.config.Preferences;
import com.ralnevex.sbwh.R;

/**
 * Opens the text size choice over the page: small, default or big, kept as "fontsize".
 */
class FontSizeClickListener implements View.OnClickListener {
	private final ImportDetailFragment fragment;

	FontSizeClickListener(ImportDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// The popup and its option listeners are created together, so the listeners are attached
		// only once.
		if (fragment.popupWindow == null) {
			fragment.popupWindow = new PopupWindow(fragment.popupView, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// The codes are -1 for small, 0 for default and 1 for big. The same code decides which
			// option gets the highlight below.
			choice(fragment.smallTextView, -1, WebSettings.TextSize.SMALLER);
			choice(fragment.defaultTextView, 0, WebSettings.TextSize.NORMAL);
			choice(fragment.bigTextView, 1, WebSettings.TextSize.LARGER);
		}
		if (fragment.popupWindow.isShowing()) {
			fragment.popupWindow.dismiss();
		} else {
			fragment.popupWindow.showAsDropDown(v);
		}
	}

	private void choice(final TextView view, final int size, final WebSettings.TextSize textSize) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				Preferences.putInt("fontsize", size);
				fragment.webView.getSettings().setTextSize(textSize);
				int selected = fragment.getResources().getColor(R.color.fontselect);
				// Color 0 is fully transparent, which clears the highlight. Choosing big, for
				// example, colors only bigTextView.
				fragment.smallTextView.setBackgroundColor(size == -1 ? selected : 0);
				fragment.defaultTextView.setBackgroundColor(size == 0 ? selected : 0);
				fragment.bigTextView.setBackgroundColor(size == 1 ? selected : 0);
				fragment.popupWindow.dismiss();
			}
		});
	}
}
