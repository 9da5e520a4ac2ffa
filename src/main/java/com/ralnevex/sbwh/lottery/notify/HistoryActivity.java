/*
 * Loads lottery draw history for the type passed in the launching intent's "cz" extra. onCreate
 * binds the header, list and pull-to-refresh views and attaches their listeners, then requests the
 * first page. Each loadHistory call posts the type, the current page number and a fixed page size
 * of 10 to the history endpoint. A new HistoryResponseHandler takes each reply.
 */
package com.ralnevex.sbwh.lottery.notify;

import android.content.Intent;
import android.os.Bundle;

import com.ralnevex.common.network.HttpRequester;
import com.ralnevex.common.view.widget.BrListView;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.base.Base;
import com.ralnevex.sbwh.common.ApiUrls;
import com.ralnevex.sbwh.widget.PublicHead;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;
import com.loopj.android.http.RequestParams;

/**
 * @description 开奖详情
 */
public class HistoryActivity extends Base {

	private PublicHead headView;

	/**
	 * 列表
	 */
	BrListView listView;
	/**
	 * 列表数据适配器
	 */
	HistoryAdapter historyAdapter;

	/**
	 * 历史数据下拉更新控件
	 */
	PullToRefreshScrollView refreshView;
	/**
	 * 启动该界面的Intent
	 */
	private Intent launchIntent;

	/**
	 * 请求的类型参数
	 */
	private String historyType;

	/**
	 * 历史开奖列表数据
	 */
	List historyItems = new ArrayList();

	/**
	 * 历史列表页数
	 */
	int pageNumber = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		launchIntent = getIntent();
		// getStringExtra returns null when "cz" is absent, and that value is sent unchanged as the
		// type parameter.
		historyType = launchIntent.getStringExtra("cz");

		setContentView(R.layout.lottery_notify_history);
		headView = (PublicHead) findViewById(R.id.lottery_notify_history_head_pb);
		listView = (BrListView) findViewById(R.id.lottery_notify_history_number_lv);
		refreshView = (PullToRefreshScrollView) findViewById(R.id.lottery_notify_history_xl_ps);

		listView.setHaveScrollbar(false);

		headView.setButtonsVisible(false, false, true, false);
		headView.setBackButtonClickListener(new HistoryBackListener(this));
		headView.setOnClickListener(new HeadClickListener(this));

		refreshView.setOnRefreshListener(new HistoryRefreshListener(this));

		// The first request uses pageNumber's initial value of 1.
		loadHistory();
	}

	/**
	 * 下载列表
	 */
	public void loadHistory() {
		// historyType and pageNumber are read at call time, so pageNumber must be changed before a
		// call to fetch another page; pn is the page number as a string, for example 1 becomes
		// "1".
		RequestParams params = new RequestParams();
		params.put("type", historyType);
		params.put("pn", "" + pageNumber);
		params.put("ps", "10");

		// A fresh handler per request means each reply is handled by its own instance, which holds
		// a reference to this activity.
		HttpRequester.request(ApiUrls.LOTTERY_HISTORY, params,
				new HistoryResponseHandler(this));
	}

}
