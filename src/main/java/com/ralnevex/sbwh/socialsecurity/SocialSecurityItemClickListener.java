/*
 * Opens the query activity for the tapped row, passing the row map's "name" and "url" as extras.
 */
package com.ralnevex.sbwh.socialsecurity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * Opens the chosen service's query page.
 */
class SocialSecurityItemClickListener implements AdapterView.OnItemClickListener {
	private final SocialSecurityFragment fragment;

	SocialSecurityItemClickListener(SocialSecurityFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<?, ?> item = (Map<?, ?>) parent.getItemAtPosition(position);
		Intent intent = new Intent(fragment.getActivity(), SocialSecurityQueryActivity.class);
		// String.valueOf turns a missing key into the text "null" rather than a null extra.
		intent.putExtra("name", String.valueOf(item.get("name")));
		intent.putExtra("url", String.valueOf(item.get("url")));
		fragment.startActivity(intent);
	}
}
