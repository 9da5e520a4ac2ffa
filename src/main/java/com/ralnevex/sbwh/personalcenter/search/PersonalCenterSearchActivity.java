/*
 * News search screen that keeps a local history of keywords and pages through server results.
 * onCreate builds the views, creates the result list and loads the stored keywords into the
 * history list. A search from the button, the keyboard's search action or a history tap saves the
 * keyword, resets pageNumber to 1 and calls requestSearch, whose reply goes to
 * handleSearchResponse. Pull-down resets to page one and pull-up advances pageNumber; both pass
 * true so failures step the page back and end the refresh. keyword, pageNumber and resultItems are
 * shared by all these paths.
 */
package com.ralnevex.sbwh.personalcenter.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.ralnevex.common.utility.AppDirUtils;
import com.ralnevex.common.network.HttpRequester;
import com.ralnevex.common.view.widget.BrListView;
import com.ralnevex.common.view.widget.LoadingDialog;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.news.detail.ImportDetailActivity;
import com.ralnevex.sbwh.base.Base;
import com.ralnevex.sbwh.common.ApiUrls;
import com.ralnevex.sbwh.domain.Daos;
import com.ralnevex.sbwh.domain.Member;
import com.ralnevex.sbwh.domain.NewsSearchHistory;
import com.ralnevex.sbwh.live.LiveHelper;
import com.ralnevex.sbwh.news.NewsListAdapter;
import com.ralnevex.sbwh.widget.PublicHead;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 搜索
 */
public class PersonalCenterSearchActivity extends Base {
	private PublicHead head;
	PullToRefreshScrollView refreshScrollView;
	private RelativeLayout resultLayout;
	private BrListView resultList, historyList;
	EditText keywordEdit;
	private NewsListAdapter newsAdapter;
	private ImageButton searchButton, clearButton;
	TextView noValueText;// 占位
	LinearLayout emptyHistoryLayout;
	SimpleAdapter historyAdapter;
	/**
	 * resultItems holds one map per news item with image, title, id and url keys; historyItems
	 * holds one map with a key entry per stored keyword.
	 */
	List resultItems, historyItems;
	Daos daos;
	private String keyword = "";
	private int pageSize = 20;
	/**
	 * Sent as pn; starts at 1, is moved by the pull gestures and is rolled back when a pull
	 * returns nothing or fails.
	 */
	int pageNumber = 1;
	/**
	 * Sends uid, empty when LiveHelper has no member, plus the app version name, platform,
	 * keyword, page size and page number as a GET. pullupMore is true only for pull gestures and
	 * decides whether failures roll pageNumber back and close the refresh indicator.
	 */
	final void requestSearch(final boolean pullupMore){
		Member user =  LiveHelper.getMember();
		String uid = "";
		if(user == null){
			uid = "";
		}else {
			uid = user.getId() + "";
		}
		String lastDate =  AppDirUtils.getVersionName(this);
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("version", lastDate);
		params.put("platform", "android");
		params.put("wd", keyword);
		params.put("ps", String.valueOf(pageSize));
		params.put("pn", String.valueOf(pageNumber));
		HttpRequester.get(ApiUrls.NEWS_SEARCH, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String content) {
				handleSearchResponse(content, pullupMore);
				LoadingDialog.dismiss();
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				// Only pull requests roll back: a failed pull-up to page 3 returns to 2, while
				// page 1 stays at 1; a failed plain search only dismisses the dialog.
				if(pullupMore){
					if(pageNumber > 1){
						pageNumber--;
					}
					refreshScrollView.onRefreshComplete();
				}
				LoadingDialog.dismiss();
			}
		});
	}
	/*
	 * 加载查询历史
	 */
	private void loadSearchHistory() {
		// Selects only the key column, distinct, ordered by id descending, so each keyword appears
		// once.
		try {
			@SuppressWarnings("unchecked")
			QueryBuilder<NewsSearchHistory, Integer> queryBuilder = daos
					.getNewsSearchHistoryDao(this).queryBuilder();
			queryBuilder.orderBy("id", false);
			queryBuilder.selectColumns("key");
			queryBuilder.distinct();
			PreparedQuery<NewsSearchHistory> query = queryBuilder.prepare();
			List<NewsSearchHistory> list = daos.getNewsSearchHistoryDao(this).query(query);
			if (list != null && list.size() > 0) {
				// This layout doubles as the clear-history control, so it is shown only when rows
				// exist.
				emptyHistoryLayout.setVisibility(View.VISIBLE);
				historyItems = new ArrayList();
				for (int i = 0; i < list.size(); i++) {
					if(null == list.get(i)){
						continue;
					}else{
						Map map = new HashMap();
						map.put("key", list.get(i).getKey());
						historyItems.add(map);
					}
				}
				// Binds each map's key entry to the single text view of the history row layout.
				historyAdapter = new SimpleAdapter(this, historyItems,
						R.layout.search_history_list_item,
						new String[] { "key", }, new int[] {
								R.id.searcherRecommendItemTextView,
								});
				historyList.setAdapter(historyAdapter);
				historyList.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// A history tap fills the field, sets keyword and searches, which stores
						// that keyword again as a new history row; the distinct query keeps the
						// list showing it once.
						keywordEdit.setText(((Map) historyItems.get(position))
								.get("key").toString());
						keyword = ((Map) historyItems.get(position))
								.get("key").toString();
						onSearchClicked();
					}
				});
			} else {
				emptyHistoryLayout.setVisibility(View.GONE);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	private void initViews() {
		// 设置head
		head = (PublicHead) findViewById(R.id.personalcentersearchactivity_header_ph);
		head.setTitle("新闻搜索");
		head.setButtonsVisible(false,false,true,false);
		head.setBackButtonClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// Tapping the header opens the bare PersonalCenterSearch activity.
		head.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalCenterSearchActivity.this,
						PersonalCenterSearch.class);
				startActivity(intent);
			}
		});
		resultLayout = (RelativeLayout) findViewById(R.id.personalcentersearchactivity_searcherList_rl);
		refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.personalcentersearchactivity_pull_refresh_scrollview);
		emptyHistoryLayout = (LinearLayout) findViewById(R.id.personalcentersearchactivity_empty_searcher_ll);
		noValueText = (TextView) findViewById(R.id.personalcentersearchactivity_no_value_txt);
		clearButton = (ImageButton) findViewById(R.id.personalcentersearchactivity_searcher_del_btn);

		keywordEdit = (EditText) findViewById(R.id.personalcentersearchactivity_searcher_InputEditText);
		keywordEdit.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					onSearchClicked();
					return true;
				}
				return false;
			}
		});
		searchButton = (ImageButton) findViewById(R.id.personalcentersearchactivity_searcher_btn);
		resultList = (BrListView) findViewById(R.id.personalcentersearchactivity_searcherList);
		resultList.setHaveScrollbar(false);
		historyList = (BrListView) findViewById(R.id.personalcentersearchactivity_searcherHistoryListView);
		historyList.setHaveScrollbar(false);
		// Clears on press down; returning false leaves the rest of the touch to the button's own
		// handling.
		clearButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					keywordEdit.setText("");
					keyword = "";
				}
				return false;
			}
		});
		searchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onSearchClicked();
			}
		});

		// Deletes every history row whose id is not 0, hides this layout and empties the shown
		// list; historyAdapter is null when no history was loaded at start, so the list is cleared
		// only when it exists.
		emptyHistoryLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					@SuppressWarnings("deprecation")
					DeleteBuilder<NewsSearchHistory, Integer> deleteBuilder = daos.getNewsSearchHistoryDao(PersonalCenterSearchActivity.this).deleteBuilder();
					deleteBuilder.where().ne("id", 0);;
				     daos.getNewsSearchHistoryDao(PersonalCenterSearchActivity.this).delete(deleteBuilder.prepare());
				} catch (SQLException e) {
					e.printStackTrace();
				}
				emptyHistoryLayout.setVisibility(View.GONE);
				if (historyAdapter != null) {
					historyItems.clear();
					historyAdapter.notifyDataSetChanged();
				}
			}
		});
		refreshScrollView
				.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						pageNumber = 1;
						requestSearch(true);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Advanced before the request so the next page is asked for;
						// handleSearchResponse or onFailure steps it back if that page is empty or
						// fails.
						pageNumber++;
						requestSearch(true);
					}
				});

		// Items are the maps built in handleSearchResponse; the id string goes to the detail
		// screen as the id extra.
		resultList.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				@SuppressWarnings("unchecked")
				Map<String, String> map = (Map<String, String>) newsAdapter
						.getItem(position);
				Intent intent = new Intent(PersonalCenterSearchActivity.this, ImportDetailActivity.class);
				intent.putExtra("id", map.get("id"));
				startActivity(intent);
			}
		});
	}

	/**
	 * A message of ok shows the results area and hides history; a non-empty list adds one map per
	 * item and rebuilds the adapter over the whole list, while any other message brings history
	 * back.
	 */
	public void handleSearchResponse(String string, boolean pullup){
		try {
			// Page 1 clears old results before parsing, so a new search or pull-down replaces them
			// and later pages append.
			if(pageNumber == 1){
				resultItems.clear();
			}
			JSONObject json = new JSONObject(string);
			if(json.get("message").equals("ok")){
				resultLayout.setVisibility(View.VISIBLE);
				historyList.setVisibility(View.GONE);
				emptyHistoryLayout.setVisibility(View.GONE);
				JSONArray array = json.getJSONArray("list");
				if(array != null && array.length() > 0){
					refreshScrollView.setVisibility(View.VISIBLE);
					noValueText.setVisibility(View.GONE);
					for(int i = 0; i < array.length(); i++){
						JSONObject newsJSONObject = array.getJSONObject(i);
						Map newsMap = new HashMap();
						newsMap.put("image", newsJSONObject.getString("cover"));
						newsMap.put("title", newsJSONObject.getString("title"));
						newsMap.put("id", newsJSONObject.getString("id"));
						newsMap.put("url", newsJSONObject.getString("url"));
						resultItems.add(newsMap);
					}
					
					newsAdapter = new NewsListAdapter(this, resultItems);
					resultList.setAdapter(newsAdapter);
				}else{
					// Example: pulling up from page 2 to 3 with an empty list rolls back to 2,
					// keeps page 2's items and shows the no-more-data toast; a fresh search with
					// no items shows the no-data text instead.
					if(pullup){
						pageNumber--;
						Toast.makeText(this, this.getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
						
					}else{
						refreshScrollView.setVisibility(View.GONE);
						noValueText.setVisibility(View.VISIBLE);
						noValueText.setText(this.getResources().getString(R.string.no_data));
					}
					
				}
				if(pullup){
					refreshScrollView.onRefreshComplete();
				}
				
			}else{
				resultLayout.setVisibility(View.GONE);
				historyList.setVisibility(View.VISIBLE);
				emptyHistoryLayout.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			// A parse failure on a pull undoes the page step and stops the refresh indicator; on a
			// plain search only the stack trace is printed.
			if(pullup){
				pageNumber--;
				refreshScrollView.onRefreshComplete();
			}

			e.printStackTrace();
		}
		
	}
	
	/**
	 * Blank or whitespace-only input only shows a toast; otherwise the untrimmed keyword is stored
	 * as a history row and page one is requested, and a failed insert is logged while the search
	 * still runs.
	 */
	public void onSearchClicked() {
		keyword = keywordEdit.getText().toString();
		if(keyword.trim().length() < 1){
			Toast.makeText(PersonalCenterSearchActivity.this, "请输入关键字", Toast.LENGTH_SHORT).show();
		}else{
			NewsSearchHistory searchHistory = new NewsSearchHistory();
			searchHistory.setKey(keyword);
			try {
				daos.getNewsSearchHistoryDao(PersonalCenterSearchActivity.this).create(searchHistory);
			} catch (android.database.SQLException e) {
				e.printStackTrace();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			pageNumber = 1;
			requestSearch(false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.personalcentersearchactivity);
		// daos must exist before initViews' listeners and loadSearchHistory use it, and
		// resultItems before any reply reaches handleSearchResponse.
		daos = new Daos();
		initViews();
		resultItems = new ArrayList();
		loadSearchHistory();
	}
}
