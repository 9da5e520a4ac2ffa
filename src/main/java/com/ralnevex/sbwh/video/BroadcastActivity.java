/*
 * Shows a paged, pull-to-refresh list of broadcast programs for one program id. Playback runs in a
 * separately started AudioService, which this activity drives by sending broadcast intents rather
 * than calling the service directly. onCreate starts the service, wires the header, list, seek bar
 * and player state bar, then requests the first page. The response, refresh, seek, back and
 * state-bar listeners are separate classes that are given this activity. onItemClick keeps
 * mPlayingPosition, mLastPlayingPos and firstPlay in step with a "playing" flag in each row map,
 * and syncPlaybackProgress copies the player's time and length into the seek bar.
 */
package com.ralnevex.sbwh.video;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralnevex.common.network.HttpRequester;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.base.Base;
import com.ralnevex.sbwh.common.ApiUrls;
import com.ralnevex.sbwh.domain.Member;
import com.ralnevex.sbwh.live.AudioService;
import com.ralnevex.sbwh.live.BaseListAdapter;
import com.ralnevex.sbwh.live.BroadcastAdapter;
import com.ralnevex.sbwh.live.ItemClickListener;
import com.ralnevex.sbwh.live.ItemViewBinder;
import com.ralnevex.sbwh.live.LiveHelper;
import com.ralnevex.sbwh.widget.PublicHead;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.videolan.libvlc.LibVLC;

public class BroadcastActivity extends Base implements ItemClickListener{
		
	

	PullToRefreshListView refreshListView;
	BaseListAdapter mAdapter;
	/**
	 * Rows are maps: onItemClick reads each row's "url" and writes its "playing" flag as the
	 * string "true" or "false".
	 */
	List mDataList=new ArrayList();
	int pageNumber=1;
	int pageSize=10;
	boolean suspendFlag=false;
	List pendingMap=new ArrayList();
	boolean loadFlag=false;
	boolean refreshFlag=false;
	
	/** 当前播放内容的位置 */
	int mPlayingPosition=-1;
	/** 最后播放内容的位置 */
	int mLastPlayingPos=0;
	/** 是否首次播放 */
	boolean firstPlay=true;
	
	/**
	 * Holds the AudioService intent from onCreate so that onDestroy stops the same service.
	 */
	Intent intent;
	
	int pageId;
	
	PublicHead mPublicHeadView;
	
	View mPlayingStatusView;
	
	View mPlayState;
	ImageView mPlayImage;
	TextView mPlayingName;
	String name;
	
	public SeekBar seekbar;
	
	Handler handler=new Handler();
	
	/**
	 * Field initializers run at construction, so this and the other listener fields exist before
	 * onCreate attaches them.
	 */
	View.OnClickListener playerStateBarListener=new PlayerStateClickListener(this);
	 

	 
	@Override
	public void onItemClick(View view, int position) {
		
		// A fresh broadcast intent for each tap, shadowing the service intent field. Only one
		// broadcast is sent, so when switching rows the pause action set below is replaced by
		// play.
		Intent intent = new Intent();
		
		if( mPlayingPosition != -1){
			Map map=(Map)mDataList.get(mPlayingPosition);
			map.put("playing", "false");
			intent.setAction("com.vlc.audio.action.pause");
			suspendFlag=true;
			
			mPlayImage.setImageResource(R.drawable.ic_controller_small_play_normal);
		}
		// Example: with row 2 playing, tapping row 2 sets pause above, then the else branch clears
		// mPlayingPosition and hides the bar. Tapping row 2 again enters here with mLastPlayingPos
		// 2 and firstPlay false, so playpause resumes it. Tapping row 3 instead sends play with
		// row 3's url.
		if(mPlayingPosition != position){
			Map map=(Map)mDataList.get(position);
			map.put("playing", "true");
			mPlayingPosition=position;
			String url=null;
			if( mLastPlayingPos == position && !firstPlay){
				intent.setAction("com.vlc.audio.action.playpause");
			}else{
				mLastPlayingPos = mPlayingPosition;			
				url = ((Map)mDataList.get(position)).get("url").toString();
				intent.setAction("com.vlc.audio.action.play");
				intent.putExtra("url", url);
				//上报广播点播
				Member m=LiveHelper.getMember();
				// The play is reported only when LiveHelper returns a member; the report carries
				// the program name, member id, page id and url.
				if (m!=null){
					LiveHelper.report("广播点播："+name, m.getId()+"", pageId+"", "13", url, new AsyncHttpResponseHandler());
				}
			}
			suspendFlag=false;
			
			mPlayImage.setImageResource(R.drawable.ic_controller_small_pause_normal);
			//更改播放状态条
			mPlayingStatusView.setVisibility(View.VISIBLE);
		}else{
			mPlayingPosition=-1;
			mPlayingStatusView.setVisibility(View.GONE);
			//更改播放状态条
		}
		// Cleared after any tap. On the very first tap mPlayingPosition is -1 and firstPlay is
		// true, so that tap always takes the play-with-url path.
		firstPlay=false;
		//发送广播
		
		sendBroadcast(intent);
		// Redraws the rows so the changed "playing" flags show.
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopService(intent);
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demandbroadcastfragment);
		//启动Service
		intent=new Intent(this, AudioService.class);
		startService(intent);
		mPlayingStatusView=findViewById(R.id.broadcast_playing_status);
		mPlayingStatusView.setVisibility(View.GONE);
		seekbar=(SeekBar)findViewById(R.id.broadcast_seekbar);
		seekbar.setOnSeekBarChangeListener(mSeekListener);
		
		mPublicHeadView=(PublicHead)findViewById(R.id.video_public_head);
		// The program name titles both the header and the state bar. pageId falls back to -1 when
		// the launching intent has no id, and that value is still sent in requests.
		name=getIntent().getStringExtra("program_name");
		pageId=getIntent().getIntExtra("id",-1);
			
		
		
		mPublicHeadView.setBackButtonClickListener(backClickListener);
		mPublicHeadView.setButtonsVisible(false, false, true, false);
		mPublicHeadView.setTitle(name);
		mPublicHeadView.setBackButtonClickListener(backClickListener);
		refreshListView=(PullToRefreshListView)findViewById(R.id.video_program_pull_to_refresh_lv);
		refreshListView.setOnRefreshListener(onRefreshListener);
		
		//将Adapter给contentListView
		mAdapter=new BroadcastAdapter(this, mDataList);
		mAdapter.setViewBinder(new ItemViewBinder());
		mAdapter.setOnItemClickListener(this);
		refreshListView.setAdapter(mAdapter);
		refreshListView.setOnRefreshListener(onRefreshListener);
		
		mPlayState=findViewById(R.id.player_state);
		mPlayImage=(ImageView)findViewById(R.id.broadcast_program_playing_img);
		mPlayImage.setImageResource(R.drawable.ic_controller_small_play_normal);
		mPlayState.setOnClickListener(playerStateBarListener);
		mPlayingName=(TextView)findViewById(R.id.broadcast_program_playing_name_text);
		mPlayingName.setText(name);
		// Loads page pageNumber, which is 1 at start, once all views and the adapter exist.
		requestPrograms();
	}
	
	
	SeekBar.OnSeekBarChangeListener mSeekListener=new BroadcastSeekBarListener(this);
	/**
	 * Returns 0 and leaves the bar untouched while no LibVLC instance exists. Otherwise the bar's
	 * max becomes the media length and its progress the current time, both LibVLC millisecond
	 * longs cast to int. For example, 60000 of 180000 puts the thumb a third along and returns
	 * 60000.
	 */
	public int syncPlaybackProgress() {
		int i;
		LibVLC libvlc =AudioService.libVlc;
		if (libvlc == null)
			return 0;	
		i = (int) libvlc.getTime();
		int j = (int) libvlc.getLength();
		seekbar.setMax(j);
		seekbar.setProgress(i);
		return i;		
	}
		
	View.OnClickListener backClickListener = new BroadcastBackClickListener(this);
	 
	
	 
	/**
	 * Sends id, pn from pageNumber and ps from pageSize as strings. The results go to
	 * responseHandler, which holds this activity.
	 */
	public void requestPrograms() {		
		RequestParams params=new RequestParams();
		params.put("id", pageId+"");
		params.put("pn", pageNumber+"");
		params.put("ps", pageSize+"");	
		HttpRequester.request(ApiUrls.PROGRAM_LIST_URL, 
				params, responseHandler);
	}
 

	AsyncHttpResponseHandler responseHandler=new BroadcastResponseHandler(this);
	PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener=new BroadcastRefreshListener(this);
 
 

}
