/*
 * Shows the comments for one live item in a pull-to-refresh list and loads them page by page from
 * the server. onCreate sets up the header, builds the adapter and presenter over the same mList,
 * reads the item's id, type and details from the intent, and then calls loadComments. loadComments
 * sends the current page request to CommentListCallback. loadCommentsFor fetches one item's full
 * comment list for CommentCountCallback, and sendCommentBroadcast tells listeners that a comment
 * was made. The callbacks and listeners each receive this activity, so they can use its fields
 * such as mCurPage, loading and refreshing.
 */
package com.ralnevex.sbwh.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralnevex.common.network.HttpRequester;
import com.ralnevex.common.utility.AppDirUtils;
import com.ralnevex.common.utility.ObjectCache;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.common.ApiUrls;
import com.ralnevex.sbwh.domain.Member;
import com.ralnevex.sbwh.widget.PublicHead;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveCommentActvity extends Activity{

	PublicHead ph;
	PullToRefreshListView mListView;
	LiveCommentAdapter mAdapter;
	CommentPresenter presenter;
	List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
	/**
	 * 对应的评论的键值对
	 */
	String[] from = new String[]{"nickname", "time", "content"};
	/**
	 * 对应的评论的视图资源
	 */
	int[] to = new int[]{R.id.commentdetailactivity_username_textview, R.id.commentdetailactivity_date_textview, R.id.commentdetailactivity_comment_textview};
	
	String name = "";
    String cover = "";
    String url = "";
    String type2 = "";
	
	View.OnClickListener backClickListener = new CommentBackClickListener(this);
	
	/**
	 * 评论的下拉刷新
	 */
	PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new CommentRefreshListener(this);
	Map map = new HashMap();
	/**
	 * Replaced in onCreate by the intent's "type" extra, with "-1" as the fallback.
	 */
	String type = "0";
	/**
	 * Replaced in onCreate by the intent's "id" extra, which is -1 when the extra is missing.
	 */
	int id = 0;
	/**
	 * Pages are 1-based, since mCurPage is sent as "pn" and the first request asks for page 1.
	 */
	int mCurPage = 1;
	int mPageCount = 10;
	boolean loading = false;
	boolean refreshing = false;
	List comments = new ArrayList<>();
	
	/**
	 * Reads type, id, mCurPage and mPageCount when it is called, so a caller that changes the page
	 * must update mCurPage before calling it.
	 */
	public void loadComments() {
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("id", "" + id);
		params.put("pn", "" + mCurPage);
		params.put("ps", "" + mPageCount);
		HttpRequester.sendRequest(ApiUrls.LIVE_COMMENT_URL, params, commentsCallback);
	}
	
	/**
	 * All three are set at construction, so commentsCallback already exists when onCreate first
	 * calls loadComments.
	 */
	AsyncHttpResponseHandler commentsCallback = new CommentListCallback(this);
	
	AsyncHttpResponseHandler detailCallback = new CommentDetailCallback(this);
	
	public void loadCommentsFor(final Integer index, final String newsId, final String type) {
		// The logged-in member is read from ObjectCache under the "Member" key; without one, the
		// request has no uid.
		Member loginMember = ObjectCache.getInstance().get("Member") == null ? null : (Member) ObjectCache.getInstance().get("Member");
		RequestParams params = new RequestParams();
		if (loginMember != null) {
			params.put("uid", String.valueOf(loginMember == null ? "-1" : loginMember.getId()));
		}
		params.put("pn", "1");
		// Page 1 with a page size of 10000 asks for up to 10000 comments in a single response.
		params.put("ps", "10000");
		// The type sent is always "4"; the method's type argument only goes to
		// CommentCountCallback, together with index.
		params.put("type", "4");
		params.put("id", newsId);
		HttpRequester.sendRequest(ApiUrls.BASE_URL + "/e/comment/list", params, new CommentCountCallback(this, index, type));
	}
	
	public void sendCommentBroadcast() {
		Intent intent = new Intent();
		// Carries iscomment=true to any receiver registered for this action.
		intent.setAction("com.ralnevex.sbwh.live.action.comment");
		intent.putExtra("iscomment", true);
		sendBroadcast(intent);
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);
		
		ph = (PublicHead) findViewById(R.id.comment_header_ph);
		ph.setTitle("评论");
		ph.setButtonsVisible(false, false, true, false);
		ph.setBackButtonClickListener(backClickListener);
		
		mListView = (PullToRefreshListView) findViewById(R.id.commentactivity_comment_listview);
		mAdapter = new LiveCommentAdapter(LiveCommentActvity.this, mList, R.layout.news_comment_detail, from, to, LiveCommentActvity.this);
		// The presenter gets the same mList and mAdapter that the list view shows, so its changes
		// appear on screen.
		presenter = new LiveCommentPresenter(this, LiveCommentActvity.this, mList, mAdapter);
		mListView.setAdapter(mAdapter);
		
		mListView.setOnRefreshListener(refreshListener);
		
		Intent intent = getIntent();
		// The extras must be read before loadComments, because the request sends id and type.
		// Calling it earlier would send id 0 and type "0".
		id = intent.getIntExtra("id", -1);
		// Each string extra goes through AppDirUtils.valueOrDefault with the fallback shown.
		type = AppDirUtils.valueOrDefault(intent.getStringExtra("type"), "-1");
		name = AppDirUtils.valueOrDefault(intent.getStringExtra("name"), "");
        cover = AppDirUtils.valueOrDefault(intent.getStringExtra("cover"), "");
        url = AppDirUtils.valueOrDefault(intent.getStringExtra("url"), "");
        type2 = AppDirUtils.valueOrDefault(intent.getStringExtra("type2"), "");
		
		EditText editText = (EditText) findViewById(R.id.write_comment_pic);
		
		editText.setOnClickListener(new WriteCommentClickListener(this));
		
		loadComments();
	}
}
