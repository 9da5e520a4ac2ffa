/*
 * Fragment form of the news comment screen. On its first onCreateView it registers a login
 * broadcast receiver on the host activity. It inflates the comment layout and requests the comment
 * list for the host intent's "newsid". submitComment either shows a login prompt or posts the
 * typed text. When the login broadcast carries "ok", the receiver calls submitComment again, so a
 * comment written before logging in is then sent. onDestroy unregisters the receiver through the
 * same context.
 */
package com.ralnevex.sbwh.news.comment;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnevex.common.network.HttpRequester;
import com.ralnevex.common.utility.ObjectCache;
import com.ralnevex.common.view.widget.BrListView;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.common.ApiUrls;
import com.ralnevex.sbwh.domain.Member;
import com.ralnevex.sbwh.widget.PublicHead;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.List;
import com.loopj.android.http.RequestParams;
import android.content.BroadcastReceiver;
import android.content.Intent;

/**
 * 新闻评论-评论列表界面
 * 
 * 
 */
public class CommentFragment extends Fragment {

	/**
	 * Caches the inflated view, so later onCreateView calls return it without re-inflating,
	 * re-registering or reloading.
	 */
	private View rootView;

	// 显示评论列表的ListView
	BrListView commentListView;

	// 标题
	private PublicHead headerView;

	// 登录提示
	private View loginPromptView;

	// 评论内容区域
	private LinearLayout commentContainer;

	// 刷新列表
	PullToRefreshScrollView refreshScrollView;

	// 评论列表显示的数据源
	SimpleAdapter commentListAdapter;
	/**
	 * Page index for loadComments; as an unset int field it starts at 0, so the first request
	 * sends pn=0.
	 */
	List commentData;

	// 列表第几页的页码
	int pageNumber;

	// 用户登录后的用户ID
	private String memberId;

	// 输入评论的输入框
	EditText commentInput;

	// 广播
	private ReceiveBroadCast receiver;
	private IntentFilter receiverFilter;

	// Activity的上下文
	Context appContext;

	// 评论列表加载接口
	public void loadComments() {
		RequestParams params = new RequestParams();
		// The news id travels in the URL query string while pn and ps go in the POST body.
		params.put("pn", "" + pageNumber);
		params.put("ps", "10");
		Log.i("sss", ApiUrls.baseUrl + "/e/news/listComment?id="
				+ getActivity().getIntent().getStringExtra("newsid"));
		HttpRequester.post(ApiUrls.baseUrl + "/e/news/listComment?id="
				+ getActivity().getIntent().getStringExtra("newsid"), params,
				new FragmentCommentListCallback(this));
	}

	// 评论列表提交评论接口
	public void submitComment() {
		// With no cached Member, the input area is hidden and the prompt's login text gets its
		// click listener each time this path runs.
		if (ObjectCache.getInstance().get("Member") == null) {
			Toast.makeText(appContext, "你还未登录，请先登录再评论", Toast.LENGTH_SHORT)
					.show();
			loginPromptView.setVisibility(View.VISIBLE);

			// 到登陆界面
			((TextView) loginPromptView.findViewById(R.id.report_login_textview))
					.setOnClickListener(new LoginClickListener(this));

			commentContainer.setVisibility(View.GONE);
		} else {
			Member member = (Member) ObjectCache.getInstance().get("Member");
			memberId = String.valueOf(member.getId());

			loginPromptView.setVisibility(View.GONE);
			commentContainer.setVisibility(View.VISIBLE);
			// A null Editable becomes "", and the length check is on untrimmed text.
			String comment = commentInput.getText() == null ? ""
					: commentInput.getText().toString();
			if (comment.length() <= 0) {
				Toast.makeText(getActivity(), "你还没有评论", Toast.LENGTH_SHORT)
						.show();
			} else {
				RequestParams params = new RequestParams();
				params.put("comment.content", comment);
				params.put("comment.news", getActivity().getIntent()
						.getStringExtra("newsid"));
				params.put("comment.member", memberId);
				params.put("comment.type", "0");
				HttpRequester.post(ApiUrls.baseUrl + "/e/news/comment", params,
						new FragmentPostCallback(this));
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// The receiver exists only after onCreateView has run; clearing it stops a second
		// unregister.
		if (receiver != null) {
			// Uses appContext because that context registered the receiver.
			appContext.unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Everything in this block runs once per fragment instance; appContext is captured here
		// and is the context later used to unregister.
		if (rootView == null) {
			appContext = getActivity();

			// 注册广播
			receiver = new ReceiveBroadCast(this);
			receiverFilter = new IntentFilter();
			receiverFilter.addAction("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
			appContext.registerReceiver(receiver, receiverFilter);
			rootView = inflater.inflate(R.layout.news_comment, null);
			headerView = (PublicHead) rootView
					.findViewById(R.id.commentactivity_header_ph);
			commentInput = ((EditText) rootView
					.findViewById(R.id.write_comment_pic));
			commentListView = (BrListView) rootView
					.findViewById(R.id.commentactivity_comment_listview);
			loginPromptView = rootView
					.findViewById(R.id.commentactivity_wdl_include);
			commentContainer = (LinearLayout) rootView
					.findViewById(R.id.commentactivity_list_ll);
			commentListView.setHaveScrollbar(false);
			refreshScrollView = (PullToRefreshScrollView) rootView
					.findViewById(R.id.news_commentFragment_pull_refresh_scrollview);
			headerView.setTitle("新闻评论");
			headerView.setButtonsVisible(false, false, true, false);
			refreshScrollView
					.setOnRefreshListener(new FragmentRefreshListener(this));
			loadComments();
		}
		return rootView;
	}

	/**
	 *  广播过滤器
	 * 
	 */

	public static class ReceiveBroadCast extends BroadcastReceiver {
	    final CommentFragment fragment;

	    public ReceiveBroadCast(CommentFragment commentFragment) {
	        super();
	        fragment = commentFragment;
        
	    }

	    @Override
	    public void onReceive(Context context, Intent intent) {
	        String s = intent.getStringExtra("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
	        // Only the value "ok" triggers a resubmit; other values and a missing extra are
	        // ignored.
	        if(s != null && s.equals("ok"))
	            fragment.submitComment();
	    }
	}
}
