/*
 * Shows a list of city entries in a drag-enabled list under the shared header, with only the back
 * button visible. onCreate sets the layout, then initViews finds the views, loadCities builds the
 * strings, and bindAdapter passes them to a CityListAdapter. That order matters because
 * bindAdapter needs both dragListView and a filled list.
 */
package com.ralnevex.sbwh.weather.citylist;

import android.os.Bundle;

import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.base.Base;
import com.ralnevex.sbwh.widget.PublicHead;

import java.util.ArrayList;

public class CityListActivity extends Base{

	/**
	 * Field publicHead
	 */
	private PublicHead publicHead;

	/**
	 * Field dragListView
	 */
	private DragListView dragListView;
	/**
	 * Field adapter
	 */
	private CityListAdapter adapter = null;

	/**
	 * Field cities
	 */
	private ArrayList<String> cities = new ArrayList<String>();

	private void bindAdapter() {
		// With a null or empty list no adapter is set, so the list shows nothing.
		if (cities == null || cities.size() <= 0) {
			return;
		}
		
		adapter = new CityListAdapter(CityListActivity.this, cities);
		dragListView.setAdapter(adapter);
	}
	
	private void initViews() {

		publicHead = (PublicHead) findViewById(R.id.weather_city_list_header_ph);
		// 设置标题内容
		publicHead.setTitle("城市列表");
		// 设置按钮能见度
		publicHead.setButtonsVisible(false, false, true, false);

		
		// 返回按钮点击事件
		publicHead.setBackButtonClickListener(new CityListBackClickListener(
				CityListActivity.this));
		dragListView = (DragListView) findViewById(R.id.weather_city_list_dragListView);
	}
	public void loadCities() {

		cities = new ArrayList<String>();

		// Fills fifteen entries, "A选项0" through "A选项14", and replaces any earlier list.
		for (int i = 0; i < 15; i++) {
			cities.add("A选项" + i);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_city_list);		
		initViews();
		loadCities();
		bindAdapter();

	}
}
