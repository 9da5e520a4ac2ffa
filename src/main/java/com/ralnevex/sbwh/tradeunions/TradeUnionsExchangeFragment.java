/*
 * Shows the trade union exchange tab, which depends on login state. updateView reads the cached
 * member: with no member it shows an empty layout whose login text opens login, and with a member
 * it shows a pull-to-refresh list with a new adapter keyed by the member's uuid, then loads the
 * first page. The view is built once per fragment instance, and the login broadcast receiver is
 * registered only on that first build. On each broadcast the receiver re-reads or clears the
 * member and calls updateView, so the screen follows login and logout.
 */
package com.ralnevex.sbwh.tradeunions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.ralnevex.common.network.HttpRequester;
import com.ralnevex.common.utility.ObjectCache;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.common.ApiUrls;
import com.ralnevex.sbwh.domain.Member;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TradeUnionsExchangeFragment extends Fragment
{
	// Field
	private View contentView;
	Context context;
	/**
	 * Each logged-in update clears this list and gives it to a new adapter.
	 */
	List items = new ArrayList();	
	Map extras;
	Member member;
	// 登录广播
	private ReportLoginForAddReceiveBroadCast receiver;
	
	/**
	 * Set in updateView before loadData sends it.
	 */
	private String uuid;	
	
    // 分页索引
 	protected int pageIndex = 1;
 	// 分页大小
 	protected int pageSize = 20;
 	// 刷新标记
 	protected boolean refreshing = false;
 	
 	/**
 	 * 已登录
 	 */
 	PullToRefreshListView listView;
    ExchangeListAdapter adapter;
    
    /**
     * 未登录
     */
    private RelativeLayout emptyLayout;
	
	// Methods
	final void updateView() {
		// 未登录
		if (member == null) {
			// Hides the list and shows the login prompt for a user who is not logged in.
			listView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			
			TextView login_tv = (TextView) contentView.findViewById(R.id.report_login_textview);

			// The listener is set again on each logged-out update; a new one replaces the old.
			login_tv.setOnClickListener(new ExchangeLoginClickListener(
					TradeUnionsExchangeFragment.this));
		} 
		// 登录
		else {
			listView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			
			// uuid must be set before loadData, because the request carries it.
			uuid = member.getUuid();

			// Clearing prevents rows loaded for an earlier user from staying in the list.
			items.clear();
    		
			// 设置适配器
			adapter = new ExchangeListAdapter(getActivity(), items, uuid);
			listView.setAdapter(adapter);
    		
	        // 绑定刷新事件
	        setRefreshListener();
			
			// 加载列表
			loadData();
		}
	}
	
	/**
	 * 加载列表
	 */
	final void loadData()
	{
		// 刷新数据, 加载列表
        RequestParams extras = new RequestParams();
        extras.put("uuid", uuid);
        // With pageIndex 1 and pageSize 20, the request sends pn="1" and ps="20".
        extras.put("pn", String.valueOf(pageIndex));
        extras.put("ps", String.valueOf(pageSize));
        
        // The callback is given this fragment so it can reach items and the adapter.
        HttpRequester.requestWithParams(ApiUrls.TRADE_UNIONS_EXCHANGE_URL,
        		extras,
        		new ExchangeDataCallback(TradeUnionsExchangeFragment.this));
	}
	
	/**
     * 绑定刷新事件
     */
	private void setRefreshListener()
    {
    	listView.setOnRefreshListener(
    			new ExchangeRefreshListener(TradeUnionsExchangeFragment.this));
    }
	
	@Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
            Bundle savedInstanceState) 
    {
		// 不让Fragment里的ContentView重复创建
		if (contentView == null) {
			// 加载交流视图
			contentView = layoutInflater.inflate(
					R.layout.trade_unions_exchange, viewGroup, false);
			
			// 注册广播接收登录信息
			context = getActivity();
	        receiver = new ReportLoginForAddReceiveBroadCast();
	        IntentFilter filter = new IntentFilter("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
	        // Registered inside the one-time build, so it happens once, and onDestroy unregisters
	        // it.
	        context.registerReceiver(receiver, filter);
			
			emptyLayout = (RelativeLayout) contentView.findViewById(R.id.report_viewAfterLanding_rl);
			listView = (PullToRefreshListView) contentView.findViewById(
					R.id.trade_unions_activies_listview);
			
			// 获取当前用户
			member = (Member) ObjectCache.getInstance().get("Member");
			
			// 设置列表项点击事件
	        listView.setOnItemClickListener(
	        		new ExchangeItemClickListener(TradeUnionsExchangeFragment.this));
	        
	        // Must come after listView and emptyLayout are found, since updateView uses both.
	        updateView();
		}
		
		return contentView;
    }
	
    @Override
    public void onDestroy()
    {
    	// 注销广播
    	context.unregisterReceiver(receiver);
    	
    	super.onDestroy();
    }
	
	//广播接收
	public class ReportLoginForAddReceiveBroadCast extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String msg = intent.getStringExtra("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
			// A missing message falls to the else branch and is treated as a logout, as is any
			// text other than "ok".
			if (msg != null && msg.equals("ok")) {				
				// 获取当前用户
				member = (Member) ObjectCache.getInstance().get("Member");
			}
			else {
				member = null;
			}
			
			// The views exist by now, because the receiver is registered only after they are
			// found.
			updateView();
		}
    }
}
