/*
 * Lets the member pick the news text size from a radio group and saves each choice at once under
 * the "fontsize" preference.
 */
package com.ralnevex.sbwh.personalcenter.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.ralnevex.common.config.Preferences;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.base.Base;
import com.ralnevex.sbwh.widget.PublicHead;

/**
 * The size of news text: small (-1), default (0) or big (1), kept as "fontsize" for the news pages.
 */
public class FontSizeAdjustActivity extends Base {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personalcenter_fontsize_activity);
		// Preferences is set up with this context before the getInt below reads from it.
		Preferences.init(this);
		PublicHead head = (PublicHead) findViewById(R.id.personalcenter_fontsize_head_ph);
		head.setTitle(getResources().getString(R.string.personalcenter_fontsize));
		head.setButtonsVisible(false, false, true, false);
		head.setBackButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		RadioGroup sizes = (RadioGroup) findViewById(R.id.personalcenter_fontsize_rg);
		int size = Preferences.getInt("fontsize", 0);
		// Any negative stored value checks small and any positive one checks big, so an
		// out-of-range 5 still shows big. The default 0 checks the default button.
		sizes.check(size < 0 ? R.id.personalcenter_fontsize_small_rb
				: size > 0 ? R.id.personalcenter_fontsize_big_rb : R.id.personalcenter_fontsize_default_rb);
		// The listener is attached after the first check, so showing the saved size does not write
		// it back.
		sizes.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any id other than small or big is saved as 0.
				Preferences.putInt("fontsize", checkedId == R.id.personalcenter_fontsize_small_rb ? -1
						: checkedId == R.id.personalcenter_fontsize_big_rb ? 1 : 0);
			}
		});
	}
}
