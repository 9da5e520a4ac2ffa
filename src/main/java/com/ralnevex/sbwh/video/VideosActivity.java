/*
 * Shows one program's videos as a pull-to-refresh grid, nine per page, and opens PlayerActivity
 * for a tapped item. onCreate sets up the header, adapter and refresh listener, then requests the
 * first page. Responses, refreshes and the back button are handled by separate listener classes
 * that receive this activity and share its list, page and flag fields.
 */
package com.ralnevex.sbwh.video;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;

import com.ralnevex.common.network.HttpRequester;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.base.Base;
import com.ralnevex.sbwh.common.ApiUrls;
import com.ralnevex.sbwh.live.ItemClickListener;
import com.ralnevex.sbwh.live.ItemViewBinder;
import com.ralnevex.sbwh.widget.PublicHead;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideosActivity extends Base implements ItemClickListener{

	/** 刷新列表控件 */
	PullToRefreshGridView refreshGridView;

	VideosAdapter videosAdapter;

	Handler handler=new Handler();

	PublicHead publicheadView;
	String name;
	int pageId;
	PullToRefreshBase.OnRefreshListener<GridView> onRefreshListener=new VideosRefreshListener(this);
	/**
	 * Each element is a map whose url, title, cover and id entries are read by onItemClick.
	 */
	List mDataList=new ArrayList();
	/** 当前页码 **/
	int pageNumber=1;
	/** 每页显示数量 **/
	int pageSize=9;
	boolean refreshFlag=false;
	boolean suspendFlag=false;
	/** 悬挂队列 **/
	List pendingMap=new ArrayList();
	AsyncHttpResponseHandler responseHandler=new VideosResponseHandler(this);
	/** 返回按钮事件 */
	View.OnClickListener backClickListener=new VideosBackClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demandvideosfragment);
		publicheadView=(PublicHead) findViewById(R.id.video_public_head);
		name=getIntent().getStringExtra("program_name");
		publicheadView.setButtonsVisible(false, false, true, false);
		publicheadView.setTitle(name);
		publicheadView.setBackButtonClickListener(backClickListener);
		refreshGridView=(PullToRefreshGridView)findViewById(R.id.video_program_pull_to_refresh_gv);
		videosAdapter=new VideosAdapter(this,mDataList);
		videosAdapter.setViewBinder(new ItemViewBinder());
		videosAdapter.setOnItemClickListener(this);
		pageId=getIntent().getIntExtra("id",-1);

		refreshGridView.setAdapter(videosAdapter);
		refreshGridView.setOnRefreshListener(onRefreshListener);

		// The first load uses pageNumber 1; pageId is read above, so it is set before this call.
		requestVideos();
	}

	/**
	 * Uses the same list endpoint and parameter names as the broadcast screen; only the page size
	 * and the handler differ.
	 */
	public void requestVideos() {		
		RequestParams params=new RequestParams();
		params.put("id", pageId+"");
		params.put("pn", pageNumber+"");
		params.put("ps", pageSize+"");	
		HttpRequester.request(ApiUrls.PROGRAM_LIST_URL, 
				params, responseHandler);
	}

	@Override
	public void onItemClick(View view, int position) {
		// url, title, cover and id must each be present in the row map, since toString on a
		// missing entry throws NullPointerException.
		String url=((Map)mDataList.get(position)).get("url").toString();
		String name=((Map)mDataList.get(position)).get("title").toString();
		String cover=((Map)mDataList.get(position)).get("cover").toString();
		// The url travels as itemLocation and playback starts from the beginning. The local name
		// shadows the page-title field.
		Intent intent= new Intent(this,PlayerActivity.class);
		intent.putExtra("id", ((Map)mDataList.get(position)).get("id").toString());
		intent.putExtra("itemLocation", url);
		intent.putExtra("fromStart", true);
		intent.setAction("org.videolan.vlc.gui.video.PLAY_FROM_VIDEOGRID");
		intent.putExtra("name", name);
		intent.putExtra("cover", cover);
		 
		startActivity(intent);
	}

}
