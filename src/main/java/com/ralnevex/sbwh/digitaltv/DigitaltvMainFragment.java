/*
 * Builds the digital TV home screen: a header, a list of cable TV services and, in its own
 * container, the card search fragment. The list starts empty and is filled when the services
 * request answers. Tapping a row opens CableTVActivity with that service's title and url as
 * extras. The services list is shared by the adapter and the request callback, which replaces its
 * contents and then notifies the adapter.
 */
package com.ralnevex.sbwh.digitaltv;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ralnevex.common.network.HttpRequester;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.common.ApiUrls;
import com.ralnevex.sbwh.digitaltv.search.SearchFragment;
import com.ralnevex.sbwh.widget.PublicHead;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The digital TV home: the card search, and the cable TV services, each opening as a web page.
 */
public class DigitaltvMainFragment extends Fragment {

	/**
	 * The adapter's backing data. It is changed in place so the adapter sees the new rows without
	 * being rebuilt.
	 */
	private final List<Map<String, String>> services = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.digitaltv_main, container, false);
		PublicHead head = (PublicHead) root.findViewById(R.id.digitaltv_main_head_ph);
		head.setTitle(getString(R.string.digitaltv_main_title));
		head.setButtonsVisible(true, true, false, false);
		ListView list = (ListView) root.findViewById(R.id.digitaltv_main_services_lv);
		// Reuses the trade-unions category row layout and shows only each service's title; the url
		// stays in the map for the click handler.
		adapter = new SimpleAdapter(getActivity(), services, R.layout.trade_unions_category_item, new String[] { "title" },
				new int[] { R.id.trade_unions_category_item_tv });
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<?, ?> service = (Map<?, ?>) parent.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(), CableTVActivity.class);
				intent.putExtra("title", String.valueOf(service.get("title")));
				intent.putExtra("url", String.valueOf(service.get("url")));
				startActivity(intent);
			}
		});
		((FragmentActivity) getActivity()).getSupportFragmentManager().beginTransaction()
				.add(R.id.digitaltv_main_search_layout, new SearchFragment()).commit();
		// Requested every time the view is created, so the list is refreshed on each visit.
		HttpRequester.get(ApiUrls.DIGITALTV_SERVICES, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				try {
					JSONArray rows = new JSONObject(content).getJSONArray("data");
					// Cleared first so a repeated answer replaces the rows instead of adding to
					// them.
					services.clear();
					for (int i = 0; i < rows.length(); i++) {
						Map<String, String> service = new HashMap<String, String>();
						// optString gives empty text for a missing title or url rather than
						// failing the whole list.
						service.put("title", rows.getJSONObject(i).optString("title"));
						service.put("url", rows.getJSONObject(i).optString("url"));
						services.add(service);
					}
					// Tells the list to redraw from the refilled services.
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		return root;
	}
}
