/*
 * Shows the signed-in member's favorites in a pull-to-refresh list, fetched page by page from the
 * favorites API. On each resume the page resets to 1, and checkLoginState chooses between the
 * login prompt and the list. With a cached Member it stores the member id and calls
 * requestFavorites, whose callback is given this activity. refreshList and onLoadComplete share
 * pageNumber, loading and the favorites list to choose between the empty view, a new or refreshed
 * adapter, and ending the refresh. A login broadcast re-runs the login check.
 */
package com.ralnevex.sbwh.personalcenter.favorites;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnevex.common.network.HttpRequester;
import com.ralnevex.common.utility.ObjectCache;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.base.Base;
import com.ralnevex.sbwh.common.ApiUrls;
import com.ralnevex.sbwh.domain.Member;
import com.ralnevex.sbwh.personalcenter.favorites.attr.FavoritesAdapter;
import com.ralnevex.sbwh.personalcenter.favorites.attr.LayoutMode;
import com.ralnevex.sbwh.widget.PublicHead;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import com.loopj.android.http.RequestParams;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 我的收藏  
 */
public class PersonalCenterFavoritesActivity extends Base {
	private PublicHead header;
	private TextView loginTextView;
	private RelativeLayout loginView;
	private RelativeLayout noDataView;
	PullToRefreshListView listView;
	private FavoritesAdapter adapter;
	private ReceiveBroadCast receiver;
	private IntentFilter filter;
	/**
	 * Raw list passed to the adapter; refreshList reads its size to choose between the list and
	 * the empty view.
	 */
	List favorites = new ArrayList();
	TextView noDataTextView;
	private String userId = "";
	private int pageSize = 20;
	/**
	 * 1-based page sent as pn; reset to 1 on each resume and stepped back by onLoadComplete when a
	 * later page fails.
	 */
	int pageNumber = 1;
	/**
	 * onLoadComplete only acts while this is true, so extra completion calls do nothing.
	 */
	boolean loading = false;

	private void initViews() {
		header = (PublicHead) findViewById(R.id.personalcenter_favorites_header_ph);
		header.setTitle(getResources().getString(
				R.string.personalcenter_favorites_myfavorites));
		header.setButtonsVisible(false,false,true,false);
		header.setBackButtonClickListener(new BackClickListener(this));
		header.setOnClickListener(new HeaderClickListener(this));
		loginTextView = (TextView) findViewById(R.id.report_login_textview);
		noDataTextView = (TextView) findViewById(R.id.sbwh_nodata_tv);
		loginView = (RelativeLayout) findViewById(R.id.personalcenter_favorites_liginview);
		noDataView = (RelativeLayout) findViewById(R.id.personalcenter_favorites_nodata);
		listView = (PullToRefreshListView) findViewById(R.id.personalcenter_favorites_pulllistview);
		
		
		listView.setOnItemClickListener(new ItemClickListener(this));
		
		loginTextView.setOnClickListener(new LoginClickListener(this));
		
		listView.setOnRefreshListener(new RefreshListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personalcenter_favorites_activity);
		initViews();
		
		// 注册登录状态广播
		receiver = new ReceiveBroadCast(this);
		filter = new IntentFilter();
		filter.addAction("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
		// Registered here and unregistered in onDestroy, so a login broadcast reaches this
		// activity for its whole life, even when it is not in the foreground.
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		// 取消注册
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		pageNumber = 1;
		checkLoginState();
	}

	final void checkLoginState() {
		if (ObjectCache.getInstance().get("Member") != null) {
			loginView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// The id is kept as a string because it is sent as the uid parameter and passed to the
			// adapter.
			userId = String.valueOf(((Member) ObjectCache.getInstance().get(
					"Member")).getId());
			requestFavorites();
		} else {
			loginView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	final void refreshList() {
		if (favorites != null && favorites.size() > 0) {
			noDataView.setVisibility(View.GONE);
			// The adapter is built only once with the favorites list; later results only notify it
			// of changes.
			if (adapter == null) {
				adapter = new FavoritesAdapter(this, favorites,userId);
				listView.setAdapter(adapter);
				adapter.setLayoutMode(LayoutMode.Single);
			}else if(adapter != null){
				adapter.notifyDataSetChanged();
			}
		} else {
			// An empty result shows the no-data view only for the first page; an empty later page
			// leaves the rows already shown.
			if (pageNumber == 1) {
				noDataView.setVisibility(View.VISIBLE);
			} else {
				noDataView.setVisibility(View.GONE);
			}
		}
		onLoadComplete(true);
	}

	final void requestFavorites() {
		RequestParams params = new RequestParams();
		params.put("uid", userId);
		params.put("pn", String.valueOf(pageNumber));
		params.put("ps", String.valueOf(pageSize));
		params.put("version", "new");
		HttpRequester.request(ApiUrls.favoritesUrl, params,
				new FavoritesRequestCallback(this));
	}

	final void onLoadComplete(boolean succeed) {
		if (loading) {
			loading = false;
			// A failed load of page 3 sets pageNumber back to 2, so the next pull asks for page 3
			// again, and shows the no-more-data toast; a failed first page is left as is.
			if (pageNumber > 1) {
				if (!succeed) {
					pageNumber--;
					Toast.makeText(this,
							getResources().getString(R.string.no_more_data),
							Toast.LENGTH_SHORT).show();
				}
			}
			listView.onRefreshComplete();
		}
	}

	/** 登录状态广播 */
	public static class ReceiveBroadCast extends BroadcastReceiver{

		final PersonalCenterFavoritesActivity activity;
	
		public ReceiveBroadCast(PersonalCenterFavoritesActivity activity){
		
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent
					.getStringExtra("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
			// Only the extra value "ok" re-checks login; any other value or a missing extra is
			// ignored.
			if (action != null && action.equals("ok")) {
				activity.checkLoginState();
			}
		}
	}
}
