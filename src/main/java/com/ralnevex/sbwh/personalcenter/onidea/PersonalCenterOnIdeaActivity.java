/*
 * Shows the signed-in member's ideas in a pull-to-refresh list, loaded by page number with 20
 * items per page. onCreate builds the views, then checks the shared ObjectCache for a "Member"
 * entry. With a member it hides the login panel, stores the id and requests a page; without one it
 * shows the login panel. A registered broadcast receiver repeats the check when the login result
 * "ok" arrives. updateList keeps one adapter bound to dataList and refreshes it in place, and it
 * shows a no-data panel only when the first page comes back empty. The package-private fields are
 * shared with the separate listener and callback classes.
 */
package com.ralnevex.sbwh.personalcenter.onidea;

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

public class PersonalCenterOnIdeaActivity extends Base {

	private IntentFilter filter;
	private ReceiveBroadCast receiver;
	
	private PublicHead header;
	private TextView loginTextView;
	TextView noDataText;
	private RelativeLayout loginView, noDataView;
	PullToRefreshListView listView;
	private IdeaAdapter adapter;
	List dataList = new ArrayList();
	private String userId = "";
	private int pageSize = 20;
	int pageNumber = 1;
	
	boolean loading = false;
	/**
	 * Runs only while loading is true. If the load did not complete and this was not the first
	 * page, it steps pageNumber back by one (page 4 becomes 3) and shows the no-more-data toast.
	 * In every case it then stops the refresh indicator.
	 */
	final void finishLoading(boolean completed) {
		if(loading){
			loading = false;
			if(pageNumber>1&&!completed)
				{
				pageNumber--;
				Toast.makeText(this, getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
				}
			listView.onRefreshComplete();
		}
		
	}
	
	/**
	 * An empty result shows the no-data panel on page 1 and hides it on any later page. The first
	 * non-empty result creates the adapter over dataList and userId. Later results only notify
	 * that adapter, which works only if dataList stays the same list object. It always ends with
	 * finishLoading(true).
	 */
	final void updateList() {
		if(dataList==null||dataList.size()<=0)
		{
			if(pageNumber==1){
				noDataView.setVisibility(View.VISIBLE);
			}else{
				noDataView.setVisibility(View.GONE);
			}
		}else{
			noDataView.setVisibility(View.GONE);
			if(adapter==null){
				adapter = new IdeaAdapter(this, dataList, userId);
				listView.setAdapter(adapter);
			}else {
				adapter.notifyDataSetChanged();
			}
		}
		finishLoading(true);
	}
	
	final void requestIdeas() {
		RequestParams params = new RequestParams();
		  // The member id goes under the key "id", along with the page number and the page size;
		  // page 1 sends pn "1" and ps "20".
		  params.put("id",userId);
		  params.put("pn", String.valueOf(pageNumber));
		  params.put("ps", String.valueOf(pageSize));
		  HttpRequester.request(ApiUrls.IDEA_LIST, params, new IdeaDataCallback(this));
	}
	
	final void checkLoginState(){
		if(!(ObjectCache.getInstance().get("Member") == null))
		{
		loginView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		// userId must be set before requestIdeas and before the adapter is first created, because
		// both read it.
		userId = String.valueOf( ((Member) ObjectCache.getInstance().get("Member")).getId());
		requestIdeas();
		}else {
			loginView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}
	
	private void initViews(){
		header = (PublicHead) findViewById(R.id.personalcenter_on_idea_header_ph);
		header.setTitle(getResources().getString(R.string.personalcenter_on_idea));
		header.setButtonsVisible(false, false, true, false);
		header.setBackButtonClickListener(new IdeaBackListener(this));
		header.setOnClickListener(new IdeaHeaderListener(this));
		loginTextView = (TextView) findViewById(R.id.report_login_textview);
		noDataText = (TextView) findViewById(R.id.sbwh_nodata_tv);
		loginView = (RelativeLayout) findViewById(R.id.personalcenter_on_idea_liginview);
		noDataView = (RelativeLayout) findViewById(R.id.personalcenter_on_idea_nodata);
		listView = (PullToRefreshListView) findViewById(R.id.personalcenter_on_idea_pulllistview);
		listView.setOnItemClickListener(new IdeaItemClickListener(this));
		loginTextView.setOnClickListener(new IdeaLoginListener(this));
		listView.setOnRefreshListener(new IdeaRefreshListener(this));
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personalcenter_on_idea_activity);
		initViews();
		checkLoginState();
		
		
	        // Registered after the first check and unregistered in onDestroy, so the two calls
	        // stay paired.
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
	 * Holds the activity in a final field so onReceive can call its package-private
	 * checkLoginState.
	 */
	public static class ReceiveBroadCast extends BroadcastReceiver{
		 final  PersonalCenterOnIdeaActivity activity;

	public ReceiveBroadCast(PersonalCenterOnIdeaActivity personalCenterOnIdeaActivity)
	{
	   activity = personalCenterOnIdeaActivity;
	}


	@Override
	public void onReceive(Context context, Intent intent) {
    
	
		// The same string serves as both action and extra key. A null or any non-"ok" value leaves
		// the screen unchanged.
		String loginResult=intent.getStringExtra("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
		if(loginResult!=null&&loginResult.equals("ok"))
			activity.checkLoginState();
	}


	}
}
