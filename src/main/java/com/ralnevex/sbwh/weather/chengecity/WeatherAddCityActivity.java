/*
 * Lets the user pick a weather city either from a fixed grid of hot cities read from resources or
 * by typing a name, which is watched by a SearchTextWatcher. searchCity copies the bundled city
 * database from assets to dbPath when that file is absent. It then runs a LIKE query through an
 * ORMLite DAO and swaps the hot-city panel for a result list. Clicks on either list and on the
 * back and clear buttons go to separate listener classes given this activity, and onDestroy
 * releases the database helper.
 */
package com.ralnevex.sbwh.weather.chengecity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.ralnevex.common.config.Preferences;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.base.Base;
import com.ralnevex.sbwh.domain.Citys;
import com.ralnevex.sbwh.domain.CitysDatabaseHelper;
import com.ralnevex.sbwh.widget.PublicHead;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeatherAddCityActivity extends Base{
	private ListView searchResults;		//查询结果列表
	/**
	 * Counts every searchCity call and is never reset; it limits the retry that follows a database
	 * copy.
	 */
	private int copyAttempts=0;
	ArrayList searchResultList;
	private SimpleAdapter searchAdapter;	//查询结果填充
	private PublicHead titleHeader;  //头标题
	EditText searchInput;	//城市名输入框
	private RelativeLayout hotCityLayout;
	private RelativeLayout searchLayout;
	private ImageButton clearButton;
	private GridView hotCityGrid;
	private String[] hotCities;
	List hotCityList;
	private CitysDatabaseHelper dbHelper;
	private Dao citysDao;
	/**
	 * Where the asset copy is written and where the existence check looks; the copy only happens
	 * when this file is absent.
	 */
	public static String dbPath="data/data/com.ralnevex.sbwh/databases/db_weather.db";
	private static String dbDir="data/data/com.ralnevex.sbwh";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_add_city_activity);
		Preferences.init(WeatherAddCityActivity.this);
		initViews();
		// initViews must run first, since it assigns the hotCityGrid that initHotCities fills.
		initHotCities();
	}

	private void initHotCities() {
		hotCities = getResources().getStringArray(R.array.weather_hot_city);
		hotCityList = new ArrayList();
		// Each hot city becomes a one-entry map keyed cityname, the key the grid adapter binds to
		// its text view.
		for(int i=0;i<hotCities.length;i++){
			Map<String,Object> map = new HashMap();
			map.put("cityname", hotCities[i]);
			hotCityList.add(map);
		}
		SimpleAdapter gridAdapter = new SimpleAdapter(WeatherAddCityActivity.this, hotCityList, R.layout.weather_change_city_hot_city_item, new String[]{"cityname"}, 
				new int[]{R.id.weather_change_city_hot_city_txt});
		
		
		hotCityGrid.setAdapter(gridAdapter);
	}

	private void initViews() {
		titleHeader = (PublicHead) findViewById(R.id.weather_change_city_header_ph);
		titleHeader.setTitle("切换城市");
		titleHeader.setButtonsVisible(false, false, true, false);
		titleHeader.setBackButtonClickListener(new SearchBackClickListener(this));
		hotCityGrid = (GridView) findViewById(R.id.weather_change_city_hot_city);
		hotCityGrid.setOnItemClickListener(new HotCityItemClickListener(this));
		hotCityLayout = (RelativeLayout) findViewById(R.id.weather_change_city_hot_city_rl);
		searchLayout = (RelativeLayout) findViewById(R.id.weather_change_city_searchcity_rl);
		searchResults = (ListView) findViewById(R.id.weather_change_city_search_city_lv);
		searchInput = (EditText) findViewById(R.id.weather_change_city_searcher_InputEditText);
		clearButton= (ImageButton) findViewById(R.id.weather_change_city_searcher_del_btn);
		clearButton.setOnClickListener(new SearchClearClickListener(this));
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
	}

	/**
	 * 查询城市
	 * @param name 城市名称
	 */
	protected void searchCity(String name) {
		// Null or blank input shows the hot-city panel and hides the results without touching the
		// database.
		if(name == null || name.trim().length()<=0){
			searchLayout.setVisibility(View.GONE);
			hotCityLayout.setVisibility(View.VISIBLE);
			return;
		}
		Log.i("sss", name);
		// Example: a first search with no database file raises this to 1, copies, and since 1 < 2
		// calls itself. That call raises it to 2, finds the file and queries. If the file is
		// missing on a later search, the copy still runs but no query follows for that input.
		copyAttempts ++;
		//复制
		File file = new File(dbPath);
		if(!file.exists()){
			File dirFrom = file.getParentFile();  
			// mkdirs returns false when the directory already exists, which is the normal case for
			// the app's own databases directory.
			if (dirFrom.mkdirs()) {  
			   System.out.println("创建成功");  
			} else {  
			   System.out.println("目录已存在");  
			}   
			
			try {
				InputStream inputStream = getAssets().open("db_weather.db");
				FileOutputStream outputStream = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int length;
				// read returns -1 at end of stream, which ends the loop. Each chunk of up to 1024
				// bytes is written with its actual length.
				while((length = inputStream.read(buffer))>0){
					outputStream.write(buffer, 0, length);
				}
				outputStream.flush();
				outputStream.close();
				inputStream.close();
				if(copyAttempts<2)
				searchCity(name);
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("Database", "File not found");
			}
			
		}else{
			//从数据库中查询
			try {
				// The helper is kept in a field so that onDestroy knows a release is due.
				dbHelper = CitysDatabaseHelper.getHelper(this);
				citysDao = dbHelper.getDao(Citys.class);
				if(citysDao != null ){
					QueryBuilder<Citys, Integer> queryBuilder = citysDao.queryBuilder();
					// Rows come in _id order with only name and city_num selected and duplicates
					// removed. A name matches when it contains the input anywhere; input "ab"
					// matches both "abc" and "cab".
					queryBuilder.orderBy("_id", true);
					queryBuilder.selectColumns("name");
					queryBuilder.selectColumns("city_num");
					queryBuilder.where().like("name", "%"+name+"%");
					queryBuilder.distinct();
					PreparedQuery<Citys> preparedQuery = queryBuilder.prepare();
					List<Citys> query = citysDao.query(preparedQuery);
					if(query!=null && query.size()>0){
						searchLayout.setVisibility(View.VISIBLE);
						hotCityLayout.setVisibility(View.GONE);
						
						searchResultList = new ArrayList();
						for(int i=0;i<query.size();i++){
							// Null rows are skipped. city_num is stored alongside cityname, though
							// only cityname is bound to the row view.
							if(query.get(i)==null)continue;
							Map<String,Object> map = new HashMap();
							map.put("cityname", query.get(i).getName());
							map.put("city_num", query.get(i).getCity_num());
							searchResultList.add(map);
						}
						Log.i("sss", searchResultList.toString());
						searchAdapter = new SimpleAdapter(WeatherAddCityActivity.this, searchResultList, R.layout.search_history_list_item, 					
								 new String[] {"cityname"}, new int [] {R.id.searcherRecommendItemTextView});			
						searchResults.setAdapter(searchAdapter);
						searchResults.setOnItemClickListener(new SearchResultItemClickListener(this));
						
					}else{
						// With no match the hot-city panel returns, so a previous result list
						// stays hidden.
						searchLayout.setVisibility(View.GONE);
						hotCityLayout.setVisibility(View.VISIBLE);
					}
					
					
				}
			} catch (SQLException e) {
				// A query failure falls back to the hot-city panel, just like an empty result.
				searchLayout.setVisibility(View.GONE);
				hotCityLayout.setVisibility(View.VISIBLE);
				e.printStackTrace();
			}
			
			
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//关闭数据库
		if(dbHelper != null){
			OpenHelperManager.releaseHelper();
			dbHelper = null;
		}
	}

	

	

}
