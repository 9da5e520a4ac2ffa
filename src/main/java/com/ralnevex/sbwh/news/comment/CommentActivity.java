/*
 * Screen listing a news item's comments, with a posting path. On creation it registers a login
 * broadcast receiver and binds a CommentAdapter to a static list. It then loads the first page of
 * comments for the news id passed as the "newsid" intent extra. Each request reads the logged-in
 * Member from ObjectCache under the key "Member" and posts through HttpRequester. The response is
 * handled by callback objects that receive this activity. The receiver registered in onCreate is
 * always unregistered in onDestroy.
 */
package com.ralnevex.sbwh.news.comment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralnevex.common.network.HttpRequester;
import com.ralnevex.common.utility.ObjectCache;
import com.ralnevex.common.view.widget.BrListView;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.base.Base;
import com.ralnevex.sbwh.common.ApiUrls;
import com.ralnevex.sbwh.domain.Member;
import com.ralnevex.sbwh.news.detail.CommentAdapter;
import com.ralnevex.sbwh.widget.PublicHead;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;
import com.loopj.android.http.RequestParams;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 新闻评论-评论列表界面
 * 
 * 
 */
public class CommentActivity extends Base {

	// 显示评论列表的ListView
	private BrListView commentListView;
	// 标题
	private PublicHead headerView;
	// 登录提示
	private View loginPromptView;
	// 评论内容区域
	private LinearLayout commentContainer;
	// 刷新列表
	PullToRefreshScrollView refreshScrollView;
	/**
	 * Static, so every instance of this activity and its adapter share the same list, and entries
	 * outlive a single activity.
	 */
	static List commentList = new ArrayList();
	/**
	 * Page index sent as "pn" by loadCommentPage; it starts at 1.
	 */
	int pageNumber = 1;
	String memberId;
	// 广播
	private ReceiveBroadCast receiver;
	private IntentFilter receiverFilter;
	com.ralnevex.sbwh.news.detail.LoadingDialog loadingDialog;
	CommentAdapter commentAdapter;

	// 加载提示
	final void showLoadingDialog() {
		// The dialog is built once and reused; full screen width and bottom gravity are set only
		// at creation and persist for later show calls.
		if (loadingDialog == null) {// 如果没有加载提示->新建->显示
			loadingDialog = new com.ralnevex.sbwh.news.detail.LoadingDialog(this,
					R.style.processDialog, new LoadingDialogListener(this));
			loadingDialog.setCancelable(true);
			loadingDialog.show();
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			WindowManager.LayoutParams params = loadingDialog.getWindow().getAttributes();
			params.width = dm.widthPixels;
			loadingDialog.getWindow().setAttributes(params);
			loadingDialog.getWindow().setGravity(Gravity.BOTTOM);
		} else {
			loadingDialog.show();
		}
	}

	// 评论列表加载接口
	public void loadComments(Integer type, String id, String isNew) {
		// uid is added only when a Member is cached, so anonymous requests omit it rather than
		// sending "-1".
		Member member = (ObjectCache.getInstance().get("Member") == null ? null
				: (Member) ObjectCache.getInstance().get("Member"));
		RequestParams params = new RequestParams();
		if (member != null) {
			params.put("uid",
					String.valueOf((member == null ? "-1" : member.getId())));
		}
		// Asks for one large first page (pn=1, ps=10000) with type fixed at "4"; the type argument
		// only reaches the callback. For example, loadComments(1, "42", "1") posts id=42, type=4.
		params.put("pn", "1");
		params.put("ps", "10000");
		params.put("type", "4");
		params.put("id", id);
		HttpRequester.post(ApiUrls.baseUrl + "/e/comment/list", params,
				new CommentListCallback(this, type, isNew));
	}

	// 评论接口
	public void postComment(String content) {
		Member member = (ObjectCache.getInstance().get("Member") == null ? null
				: (Member) ObjectCache.getInstance().get("Member"));
		// Falls back to "-1" when no Member is cached, so the post is still sent with that member
		// value.
		memberId = String.valueOf((member == null ? "-1" : member.getId()));
		loginPromptView.setVisibility(View.GONE);
		commentContainer.setVisibility(View.VISIBLE);
		// The emptiness check trims, but the untrimmed text is sent; "  " shows the toast and
		// makes no request.
		if (content.trim().length() <= 0) {
			Toast.makeText(CommentActivity.this, "你还没有评论", Toast.LENGTH_SHORT)
					.show();
		} else {
			RequestParams params = new RequestParams();
			params.put("comment.content", content);
			params.put("comment.news", getIntent().getStringExtra("newsid"));
			params.put("comment.member", memberId);
			params.put("comment.type", "0");
			HttpRequester.post(ApiUrls.baseUrl + "/e/news/comment", params,
					new CommentPostCallback(this));
		}

	}

	// 评论列表加载接口
	public void loadCommentPage() {
		Member member = (ObjectCache.getInstance().get("Member") == null ? null
				: (Member) ObjectCache.getInstance().get("Member"));
		RequestParams params = new RequestParams();
		if (member != null) {
			params.put("uid",
					String.valueOf((member == null ? "-1" : member.getId())));
		}
		// Pages of 10 with type "0", keyed by the intent's "newsid".
		params.put("pn", "" + pageNumber);
		params.put("ps", "10");
		params.put("type", "0");
		params.put("id", getIntent().getStringExtra("newsid"));
		Log.i("sss", ApiUrls.baseUrl + "/e/news/listComment?id="
				+ getIntent().getStringExtra("newsid"));
		HttpRequester.post(ApiUrls.baseUrl + "/e/comment/list", params,
				new CommentListLoadCallback(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_comment);
		receiver = new ReceiveBroadCast(this);// 广播注册
		receiverFilter = new IntentFilter();
		receiverFilter.addAction("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
		this.registerReceiver(receiver, receiverFilter);
		headerView = (PublicHead) findViewById(R.id.commentactivity_header_ph);
		commentListView = (BrListView) findViewById(R.id.commentactivity_comment_listview);
		commentListView.setDividerHeight(0);// 去掉分割线
		// Each list entry must supply the keys nickname, time and content, which map in order onto
		// the three text views.
		commentAdapter = new CommentAdapter(this, commentList,
				R.layout.news_comment_detail, new String[] { "nickname",
						"time", "content" }, new int[] {
						R.id.commentdetailactivity_username_textview,
						R.id.commentdetailactivity_date_textview,
						R.id.commentdetailactivity_comment_textview }, this);
		commentListView.setAdapter(commentAdapter);
		loginPromptView = findViewById(R.id.commentactivity_wdl_include);
		commentContainer = (LinearLayout) findViewById(R.id.commentactivity_list_ll);
		commentListView.setHaveScrollbar(false);
		refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.news_commentFragment_pull_refresh_scrollview);
		headerView.setTitle("新闻评论");
		headerView.setBackButtonClickListener(new BackButtonListener(this));
		headerView.setButtonsVisible(false, false, true, false);
		((EditText) findViewById(R.id.write_comment_pic)).setOnClickListener(new PicClickListener(
				this));
		refreshScrollView.setOnRefreshListener(new RefreshListener(this));
		loadCommentPage();// 加载评论列表
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate; unregistering before super keeps the
		// receiver from outliving the activity.
		unregisterReceiver(receiver);// 注销广播
		super.onDestroy();
	}

	/**
	 * 
	 * 广播过滤器
	 * 
	 */

	public static class ReceiveBroadCast extends BroadcastReceiver {

		/**
		 * Holds the activity directly because the class is static and has no implicit outer
		 * reference.
		 */
		final CommentActivity activity;

		public ReceiveBroadCast(CommentActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra is keyed by the same string as the filtered action.
			String str = intent
					.getStringExtra("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
			if (str != null) {// 如果过滤成功
				if (!str.equals("ok")) {
				
				}
			}
		}
	}
}
