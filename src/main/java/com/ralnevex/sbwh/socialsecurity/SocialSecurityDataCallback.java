/*
 * Fills the social security fragment's list from the reply's "data" array. Each entry becomes a
 * map holding "name" and "url", and the list's adapter is then told to redraw. A network failure
 * only raises a toast.
 */
package com.ralnevex.sbwh.socialsecurity;

import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ralnevex.sbwh.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The list of social security services: each with its name and the address of its query page.
 */
class SocialSecurityDataCallback extends AsyncHttpResponseHandler {
	private final SocialSecurityFragment fragment;

	SocialSecurityDataCallback(SocialSecurityFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String content) {
		// A reply that arrives after the fragment's view is gone is ignored, because the list view
		// is found through getView.
		if (fragment.getView() == null) {
			return;
		}
		try {
			JSONArray rows = new JSONObject(content).getJSONArray("data");
			// Old rows are cleared only after "data" has parsed, so a malformed reply keeps the
			// previous list. Missing fields become empty strings through optString.
			fragment.items.clear();
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				Map<String, String> item = new HashMap<String, String>();
				item.put("name", row.optString("name"));
				item.put("url", row.optString("url"));
				fragment.items.add(item);
			}
			ListView list = (ListView) fragment.getView().findViewById(R.id.socialsecurity_list);
			((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		// The toast needs an attached activity, so a detached fragment skips it.
		if (fragment.getActivity() != null) {
			Toast.makeText(fragment.getActivity(), R.string.legacy_network_error, Toast.LENGTH_SHORT).show();
		}
	}
}
