/*
 * Lists the signed-in member's messages in a pull-to-refresh list, fetched page by page with 20
 * items per page. onCreate builds the views, then checks the shared ObjectCache for a "Member"
 * entry. If one is found it hides the login panel, stores the member id and requests the current
 * page. Otherwise the login panel is shown. A broadcast receiver registered in onCreate runs that
 * login check again when a login result of "ok" arrives. The package-private fields (dataList,
 * pageNumber, loading, listView) are shared with the listener and callback classes built around
 * this activity.
 */
package com.ralnevex.sbwh.personalcenter.message;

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

public class PersonalCenterOnMessageActivity extends Base {

	private IntentFilter filter;
	private ReceiveBroadCast receiver;
	
	private PublicHead header;
	private TextView loginTextView;
	private RelativeLayout loginView;
	PullToRefreshListView listView;
	private MessageAdapter adapter;
	/**
	 * A raw list that outside classes fill; updateList wraps whatever it holds at the moment it is
	 * called.
	 */
	List dataList = new ArrayList();
	
	String userId = "";
	private int pageSize = 20;
	int pageNumber = 1;
	
	/**
	 * finishLoading does its work only while this is true, and it clears the flag so a second call
	 * does nothing.
	 */
	boolean loading = false;
	final void finishLoading(boolean completed) {
		if(loading){
			loading = false;
			// A failed request for a later page moves the counter back so the same page is asked
			// for next time; for example, a failure on page 3 returns pageNumber to 2. A failure
			// on page 1 is never rolled back.
			if(pageNumber>1&&!completed)
				{
				pageNumber--;
					Toast.makeText(this, getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
				}
			listView.onRefreshComplete();
		}
		
	}
	
	private void initViews(){
		header = (PublicHead) findViewById(R.id.personalcenter_on_message_header_ph);
		header.setTitle(getResources().getString(R.string.personalcenter_message));
		header.setButtonsVisible(false, false, true, false);
		header.setBackButtonClickListener(new MessageBackListener(this));
		header.setOnClickListener(new MessageHeaderListener(this));
		
		loginTextView = (TextView) findViewById(R.id.report_login_textview);
		loginView = (RelativeLayout) findViewById(R.id.personalcenter_on_message_liginview);
		listView = (PullToRefreshListView) findViewById(R.id.personalcenter_on_message_pulllistview);
		loginTextView.setOnClickListener(new MessageLoginListener(this));
		listView.setOnRefreshListener(new MessageRefreshListener(this));
		listView.setOnItemClickListener(new MessageItemClickListener(this));
	}
	/**
	 * An empty or null list only shows a long toast and leaves the old adapter in place. Either
	 * way it ends with finishLoading(true), so no page rollback happens.
	 */
	final void updateList() {
		if(dataList==null||dataList.size()<=0)
		{
			Toast.makeText(this, "未查到数据", Toast.LENGTH_LONG).show();
		}else{
			// A new adapter is attached on every non-empty update instead of the old one being
			// notified.
			adapter = new MessageAdapter(dataList, this);
			listView.setAdapter(adapter);
		}
		finishLoading(true);
	}
	
	/**
	 * Sends the member id, the page number and the page size as strings; for page 2 the request
	 * carries pn "2" and ps "20".
	 */
	final void loadMessages() {
		RequestParams params=new RequestParams();
		  params.put("uid",userId);
		  params.put("pn",String.valueOf(pageNumber));
		  params.put("ps",String.valueOf(pageSize));

		  HttpRequester.request(ApiUrls.MESSAGE_LIST, params, new MessageDataCallback(this));
	}
	
	final void checkLoginState(){
		if(!(ObjectCache.getInstance().get("Member") == null))
		{
		loginView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		// Reads the cache a second time and casts the entry to Member, so the cached object must
		// be a Member.
		userId = String.valueOf( ((Member) ObjectCache.getInstance().get("Member")).getId());
		loadMessages();
		}else {
			loginView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personalcenter_on_message_activity);
		initViews();
		checkLoginState();
		
		
		
		
	        // Registered after the first login check and removed in onDestroy; the two calls must
	        // stay paired, because an unregister without a matching register throws.
	        receiver=new ReceiveBroadCast(this);
	        filter=new IntentFilter();
	        filter.addAction("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
	        this.registerReceiver(receiver,filter);
	}
	
	@Override
	protected void onDestroy() {
		this.unregisterReceiver(this.receiver);
		super.onDestroy();
	}

	/**
	 * A static nested class that holds its activity through an explicit field rather than an
	 * implicit outer reference.
	 */
	public static class ReceiveBroadCast extends BroadcastReceiver{
		 final  PersonalCenterOnMessageActivity activity;

	public ReceiveBroadCast(PersonalCenterOnMessageActivity personalCenterOnMessageActivity)
	{
	   activity = personalCenterOnMessageActivity;
	}


	@Override
	public void onReceive(Context context, Intent intent) {
    
	
		// The extra key is the same string as the action. Only the exact value "ok" triggers a
		// reload, and a missing extra is ignored.
		String loginResult=intent.getStringExtra("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
		if(loginResult!=null&&loginResult.equals("ok"))
			activity.checkLoginState();
	}


	}
}
