/*
 * Shows the logged-in member's prizes in a pull-to-refresh list, fetched one page at a time.
 * onCreate builds the views and calls checkLoginState. That call requests the current page when a
 * Member is cached and otherwise shows the login prompt; the receiver repeats it after a login
 * broadcast. requestPrizes sends the id, page number and page size with a response handler built
 * with this activity. prizeList, pageNumber and loading are package-private and are read by
 * showPrizeList and finishLoading.
 */
package com.ralnevex.sbwh.personalcenter.exchangeprizes;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnevex.common.network.HttpRequester;
import com.ralnevex.common.utility.ObjectCache;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.base.Base;
import com.ralnevex.sbwh.common.ApiUrls;
import com.ralnevex.sbwh.domain.Member;
import com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity;
import com.ralnevex.sbwh.widget.PublicHead;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import com.loopj.android.http.RequestParams;
import android.content.BroadcastReceiver;
import android.content.Context;

public class PersonalCenterExchangePrizesActivity extends Base {

	private PublicHead head;// 顶部标题布局
	private TextView loginTextView;// 登录提示文本

	TextView noDataText;

	private RelativeLayout loginLayout;// 提示登录的布局
	private RelativeLayout noDataLayout;// 提示暂无奖品的布局
	PullToRefreshListView listView;

	/** 广播接收者 */
	private ReceiveBroadCast receiver;
	/** 广播接收者参数 */
	private IntentFilter intentFilter;

	/** 我的奖品列表 */
	List prizeList = new ArrayList();
	/**
	 * Created on the first non-empty list; later calls only notify it of changes.
	 */
	private PrizeListAdapter adapter;

	/** 登录会员的id */
	private String memberId = "";

	/** 每页条数 */
	private int pageSize = 20;
	/** 页码 */
	int pageNumber = 1;
	/** 是否正在加载中 */
	boolean loading = false;

	/**
	 * Returns at once when no load is in progress, so a repeated call does nothing. Example: a
	 * failed load at page 3 sets pageNumber back to 2 and shows the no-more-data toast. A failure
	 * on page 1 keeps page 1 and shows no toast.
	 */
	final void finishLoading(boolean success) {
		if (!loading) {
			return;
		}
		loading = false;
		/** 页数大于1，即上拉加载更多的时候，请求失败，需要还原页码 */
		if (pageNumber > 1 && !success) {
			pageNumber--;
			Toast.makeText(PersonalCenterExchangePrizesActivity.this, getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
		}
		listView.onRefreshComplete();
	}

	/** 请求成功后从新绑定数据列表 */
	final void showPrizeList() {
		// When the list is null or empty, the empty view appears only on page 1. An empty later
		// page therefore leaves earlier items on screen.
		if (prizeList != null && prizeList.size() > 0) {
			Log.i("ExchangDialog", prizeList.toString());
			noDataLayout.setVisibility(View.GONE);
			if (adapter == null) {
				adapter = new PrizeListAdapter(prizeList, PersonalCenterExchangePrizesActivity.this);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		} else {
			if (pageNumber == 1) {
				// 第一页数据都为空的情况下，显示暂无数据。
				noDataLayout.setVisibility(View.VISIBLE);
			} else {
				noDataLayout.setVisibility(View.GONE);
			}
		}

		// Always called with true, so the page number is never rolled back from here.
		finishLoading(true);
	}

	/**
	 * Example: the second page is sent as pn=2, ps=20. This method does not set loading itself.
	 */
	final void requestPrizes() {
		RequestParams params = new RequestParams();
		params.put("id", memberId);
		params.put("pn", String.valueOf(pageNumber));
		params.put("ps", String.valueOf(pageSize));

		HttpRequester.get(ApiUrls.EXCHANGE_PRIZES, params, new PrizeListResponseHandler(PersonalCenterExchangePrizesActivity.this));
	}

	/**
	 * Called from onCreate and again after each login broadcast. Every call made while a member is
	 * cached requests the current pageNumber again.
	 */
	final void checkLoginState() {
		// 当前有登录的用户，显示奖品列表
		if (ObjectCache.getInstance().get("Member") != null) {
			loginLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);

			Member member = (Member) ObjectCache.getInstance().get("Member");
			memberId = String.valueOf(member.getId());
			// 请求奖品数据
			requestPrizes();
		} else {
			// 当前没有登录的用户，显示“请登录”
			loginLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	private void initViews() {
		head = (PublicHead) findViewById(R.id.PersonalCenter_exchange_prizes_header_ph);
		head.setTitle(getResources().getString(R.string.PersonalCenter_exchange_prizes));
		head.setButtonsVisible(false, false, true, false);
		head.setBackButtonClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		head.setOnClickListener(new HeaderClickListener(this));

		loginTextView = (TextView) findViewById(R.id.report_login_textview);
		noDataText = (TextView) findViewById(R.id.sbwh_nodata_tv);
		loginLayout = (RelativeLayout) findViewById(R.id.PersonalCenter_exchange_prizes_liginview);
		noDataLayout = (RelativeLayout) findViewById(R.id.PersonalCenter_exchange_prizes_nodata);
		listView = (PullToRefreshListView) findViewById(R.id.PersonalCenter_exchange_prizes_pulllistview);

		loginTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalCenterExchangePrizesActivity.this, PersonalCenterLoginActivity.class);
				startActivity(intent);
			}
		});

		listView.setOnRefreshListener(new PrizeRefreshListener(this));
		listView.setOnItemClickListener(new PrizeItemClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personalcenter_exchange_prizes_activity);
		initViews();

		// 检查登录状态：未登录的情况下显示提示登录的区域，登录的情况下显示奖品内容。
		checkLoginState();

		// 注册广播用户登录后刷新我的奖品
		receiver = new ReceiveBroadCast(PersonalCenterExchangePrizesActivity.this);
		// Registered after checkLoginState, so a login broadcast sent before this point is not
		// received.
		intentFilter = new IntentFilter();
		intentFilter.addAction("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
		PersonalCenterExchangePrizesActivity.this.registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate. Without it, the receiver would stay registered
		// while holding this activity.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	public static class ReceiveBroadCast extends BroadcastReceiver {
		final PersonalCenterExchangePrizesActivity exchangePrizesActivity;

		public ReceiveBroadCast(PersonalCenterExchangePrizesActivity activity) {
			super();
			exchangePrizesActivity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The key is the same as the action name, and only "ok" triggers a new login check.
			String action = intent.getStringExtra("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
			if (action != null && action.equals("ok")) {
				exchangePrizesActivity.checkLoginState();
			}
		}
	}
}
