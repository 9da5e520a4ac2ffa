/*
 * Turns a company search reply into suggestions. Each "name" in "data" is collected into the
 * fragment's companyList, and a new dropdown adapter over that list is set on the company field.
 */
package com.ralnevex.sbwh.tradeunions;

import android.widget.ArrayAdapter;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The companies found for the typed name, offered as the company field's suggestions.
 */
class CompanySearchCallback extends AsyncHttpResponseHandler {
	private final TradeUnionsMemberFragment fragment;

	CompanySearchCallback(TradeUnionsMemberFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onSuccess(String content) {
		try {
			JSONArray rows = new JSONObject(content).getJSONArray("data");
			// The list is cleared only after "data" parses. An entry without "name" throws partway
			// through, which leaves the rows read so far and keeps the old adapter.
			fragment.companyList.clear();
			for (int i = 0; i < rows.length(); i++) {
				fragment.companyList.add(rows.getJSONObject(i).getString("name"));
			}
			// A new adapter is built on every reply, so the field always uses the current list.
			fragment.adapter = new ArrayAdapter(fragment.context, android.R.layout.simple_dropdown_item_1line,
					fragment.companyList);
			fragment.companyEdit.setAdapter(fragment.adapter);
		} catch (JSONException e) {
		}
	}
}
