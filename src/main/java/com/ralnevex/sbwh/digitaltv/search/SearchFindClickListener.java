/*
 * Takes the smart card number typed into the search fragment. An empty entry shows a toast;
 * otherwise it opens the detail activity with the number as the "card" extra.
 */
package com.ralnevex.sbwh.digitaltv.search;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

/**
 * Queries the cable TV account of the smart card number typed in.
 */
class SearchFindClickListener implements View.OnClickListener {
	private final SearchFragment fragment;

	SearchFindClickListener(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Trimmed so that a field holding only spaces counts as empty, and so the number passed on
		// carries no surrounding spaces.
		String card = fragment.cardEdit.getText().toString().trim();
		if (card.length() == 0) {
			Toast.makeText(fragment.context, "请输入智能卡号", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(fragment.context, DetailActivity.class);
		intent.putExtra("card", card);
		fragment.startActivity(intent);
	}
}
