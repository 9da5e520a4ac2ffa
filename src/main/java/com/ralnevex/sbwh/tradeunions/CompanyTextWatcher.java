/*
 * Starts a company search with the trimmed text after every edit of the company field. The
 * fragment's searchCompany makes the request.
 */
package com.ralnevex.sbwh.tradeunions;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Looks up the companies whose name holds what has been typed, for the company field's suggestions.
 */
class CompanyTextWatcher implements TextWatcher {
	private final TradeUnionsMemberFragment fragment;

	CompanyTextWatcher(TradeUnionsMemberFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String name = s.toString().trim();
		// Empty or blank text sends no search, so the earlier suggestions remain.
		if (name.length() > 0) {
			fragment.searchCompany(name);
		}
	}
}
