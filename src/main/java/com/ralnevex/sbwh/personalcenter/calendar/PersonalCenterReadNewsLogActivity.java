/*
 * Lists the signed-in user's reading records in a pull-to-refresh list for one day, received as
 * the calendar's date extra. refreshLoginState either shows a login prompt or calls requestLog
 * with the member id, page and date, and ReadLogResponseHandler takes the reply. updateList and
 * finishLoading then update the views and the page state. A login broadcast reruns
 * refreshLoginState.
 */
package com.ralnevex.sbwh.personalcenter.calendar;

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
import com.ralnevex.sbwh.widget.PublicHead;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import com.loopj.android.http.RequestParams;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PersonalCenterReadNewsLogActivity extends Base {
	private PublicHead header;
	// 登录text
	private TextView loginText;
	// 空数据
	private RelativeLayout noDataView;
	// 登录显示view
	private RelativeLayout loginView;
	// list
	PullToRefreshListView listView;
	// 空数据文字提示
	TextView emptyText;
	// 广播接收控制器
	private ReceiveBroadCast receiver;
	private IntentFilter filter;
	 // 适配器
	private ReadLogAdapter adapter;
	//当前查询日期
	private String date;
	// list 数据
	List items = new ArrayList();
	//用户id
	private String userId = "";
	// 页码参数 每页20条
	private int pageSize = 20;
	// 当前页码
	int page = 1;
	// 刷新或者加载更多的标志
	boolean loading = false;

	/**
	 * 完成加载
	 */
	final void finishLoading(boolean succeed) {
		if (loading) {
			loading = false;
			
			// After a failed later page, the page number steps back by one, from 3 to 2 for
			// example, and a no-more-data toast shows; page 1 is never stepped back.
			if (page > 1 && !succeed){
				page--;
				Toast.makeText(this, getResources().getString(R.string.no_more_data),Toast.LENGTH_SHORT).show();
			}
			// Closes the pull-to-refresh indicator whenever loading had been set.
			listView.onRefreshComplete();
		}
	}
	
	/**
	 * 刷新列表
	 */
	final void updateList() {
		// The adapter is built from items the first time and later only notified. An empty result
		// shows the message naming the date only on page 1. Both paths end in finishLoading(true).
		if (items != null && items.size() > 0) {
			noDataView.setVisibility(View.GONE);
			// 首次创建适配器, 否则通知数据变化
			if (adapter == null) {
				adapter = new ReadLogAdapter(items, this);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}else{
			if(page ==1){
				noDataView.setVisibility(View.VISIBLE);
				emptyText.setText("未查到" + date + "的阅读记录");
			}else{
				noDataView.setVisibility(View.GONE);
			}
		}
		finishLoading(true);
	}

	/**
	 * 请求数据
	 */
	final void requestLog() {
		RequestParams params = new RequestParams();
		params.put("uid", userId);
		params.put("pn", String.valueOf(page));
		params.put("ps", String.valueOf(pageSize));
		// The type is fixed at "11"; date is the yyyy-MM-dd string from the intent.
		params.put("type", "11");
		params.put("date", date);

		HttpRequester.request(ApiUrls.READ_LOG_LIST, params,new ReadLogResponseHandler(this));
	}

	/**
	 * 刷新登录状态
	 */
	final void refreshLoginState() {
		Object obj = ObjectCache.getInstance().get(Member.class
				.getSimpleName());
		// Same member lookup as the calendar screen; the id is stored before requestLog runs.
		if (obj != null) {
			loginView.setVisibility(View.GONE);

			listView.setVisibility(View.VISIBLE);

			userId = String.valueOf(((Member) obj).getId());
			requestLog();
		} else {
			loginView.setVisibility(View.VISIBLE);

			listView.setVisibility(View.GONE);
		}
	}
	

	/**
	 * 初始化view
	 */
	private void initViews() {
		header = (PublicHead) findViewById(R.id.personalcenter_on_idea_header_ph);
		header.setTitle(getResources().getString(R.string.personalcenter_read_calendar));
		header.setButtonsVisible(false, false, true,false);
		header.setBackButtonClickListener(new ReadLogBackClickListener(this));
		header.setOnClickListener(new ReadLogHeaderClickListener(this));
		
		loginText = (TextView) findViewById(R.id.report_login_textview);
		emptyText = (TextView) findViewById(R.id.sbwh_nodata_tv);
		loginView = (RelativeLayout) findViewById(R.id.personalcenter_on_idea_liginview);
		noDataView = (RelativeLayout) findViewById(R.id.personalcenter_on_idea_nodata);
		listView = (PullToRefreshListView) findViewById(R.id.personalcenter_on_idea_pulllistview);
		
		
		// 监听登录动作
		loginText.setOnClickListener(new ReadLogLoginClickListener(this));
		// list刷新监听器
		listView.setOnRefreshListener(new ReadLogRefreshListener(this));
		// 条目点击响应
		listView.setOnItemClickListener(new ReadLogItemClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personalcenter_on_idea_activity);
		
		// Read before refreshLoginState, because requestLog sends it.
		date = getIntent().getStringExtra(PersonalCenterCalendarActivity.EXTRA_DATE);
		
		initViews();
		
		refreshLoginState();

		// 注册广播
		receiver = new ReceiveBroadCast(this);
		// Registered after the first refresh; onDestroy unregisters it.
		filter = new IntentFilter();
		filter.addAction("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	public static class ReceiveBroadCast extends
			BroadcastReceiver {

		final PersonalCenterReadNewsLogActivity activity;

		public ReceiveBroadCast(
				PersonalCenterReadNewsLogActivity personalCenterReadNewsLogActivity) {
			super();
			activity = personalCenterReadNewsLogActivity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String flag = intent
					.getStringExtra("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
			// Refreshes only when the extra named by the action string equals "ok".
			if (flag != null && flag.equals("ok")) {
				activity.refreshLoginState();
			}
		}
	}
}
