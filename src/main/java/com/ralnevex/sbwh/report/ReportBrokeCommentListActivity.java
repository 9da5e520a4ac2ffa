/*
 * Shows the comments on one broke item, whose ID comes from the "brokeID" extra, in a
 * pull-to-refresh list, and lets the user post new comments. onCreate builds the header and the
 * list, then calls initData to request the first page. Response handling, refresh, clicks and
 * dialog input go to separate listener classes, each built with this activity. Posting starts in
 * showInputDialog, and its listener is handed the dialog that postComment later passes on with the
 * request.
 */
package com.ralnevex.sbwh.report;

import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.ralnevex.common.network.HttpRequester;
import com.ralnevex.common.utility.ObjectCache;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.base.Base;
import com.ralnevex.sbwh.common.ApiUrls;
import com.ralnevex.sbwh.domain.Member;
import com.ralnevex.sbwh.live.CommentInputDialog;
import com.ralnevex.sbwh.report.takevideo.CommentAdapter;
import com.ralnevex.sbwh.widget.PublicHead;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import com.loopj.android.http.RequestParams;

public class ReportBrokeCommentListActivity extends Base {

	private PublicHead header;
	private long brokeId;
	PullToRefreshListView commentListView;
	CommentAdapter commentAdapter;
	List comments = new ArrayList();
	/**
	 * The two arrays line up by position: index 3, for example, holds "likeCount" and
	 * R.id.likeCount. An entry added to one array needs its counterpart at the same index in the
	 * other.
	 */
	String[] fromKeys = new String[] { "nickname", "time", "content", "likeCount" , "commentCount"};
	int[] viewIds = new int[] { R.id.commentdetailactivity_username_textview, R.id.commentdetailactivity_date_textview,
			R.id.commentdetailactivity_comment_textview, R.id.likeCount, R.id.commentCount };
	/**
	 * Sent as "pn" by initData, starting from the first page.
	 */
	int page = 1;
	boolean loading = false;
	private EditText commentInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.report_broke_comment_list);
		header = (PublicHead) findViewById(R.id.commentactivity_header_ph);
		header.setTitle("评论.回复");
		header.setButtonsVisible(false, false, true, false);
		header.setBackButtonClickListener(new CommentListBackListener(this));

		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras. If the "brokeID" key is absent, the value read
		// is 0.
		brokeId = bundle.getLong("brokeID");

		commentListView = (PullToRefreshListView) findViewById(R.id.commentactivity_comment_listview);

		commentAdapter = new CommentAdapter(this, comments, R.layout.news_comment_detail, this.fromKeys, this.viewIds,
				this);
		commentListView.setAdapter(commentAdapter);
		commentListView.setOnRefreshListener(new CommentListRefreshListener(this));

		initData();

	}

	/**
	 * Requests one page of comments. "uid" is sent only when a Member is cached, "pn" is the
	 * current page, "ps" is fixed at 20 and "id" is the broke ID; the result goes to
	 * CommentListResponseHandler. This method also binds the write-comment field's click listener,
	 * so each call rebinds a fresh listener on the same view.
	 */
	final void initData() {
		Member member = (ObjectCache.getInstance().get("Member") == null ? null : (Member) ObjectCache.getInstance().get("Member"));
		RequestParams params = new RequestParams();
		if (member != null) {
			params.put("uid", "" + (member == null ? "-1" : member.getId()));
		}
		params.put("pn", "" + page);
		params.put("ps", "" + 20);
		params.put("id", brokeId + "");

		HttpRequester.get(ReportConfig.COMMENT_LIST_URL, params, new CommentListResponseHandler(this));

		commentInput = (EditText) findViewById(R.id.write_comment_pic);
		commentInput.setOnClickListener(new WriteCommentClickListener(this));
	}

	/**
	 * Width and bottom gravity are applied to the dialog's own window after show(), which
	 * stretches the dialog across the screen and pins it to the bottom.
	 */
	final void showInputDialog() {
		// 带数据回调的输入窗口。
		CommentInputDialog commentInput = new CommentInputDialog(this, R.style.processDialog,
				new CommentInputListener(this));
		commentInput.setCancelable(true);
		commentInput.show();

		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = commentInput.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = d.getWidth(); // 宽度设置为屏幕
		commentInput.getWindow().setAttributes(p);
		commentInput.getWindow().setGravity(Gravity.BOTTOM);
	}

	/**
	 * Empty text only shows a toast, and this method does not close the dialog. Any other text is
	 * posted as a type 1 comment on this broke item. It is credited to the cached member's ID, or
	 * to ReportConfig.GUEST_MEMBER_ID when no member or ID is cached.
	 */
	void postComment(String value, CommentInputDialog target) {
		if (value.length() <= 0) {
			Toast.makeText(this, R.string.report_add_noword_hint, Toast.LENGTH_SHORT).show();
			return;
		} else {
			RequestParams params = new RequestParams();
			params.put("comment.type", "" + 1);
			params.put("comment.news", "" + brokeId);
			params.put("comment.content", value);
			Member member = (ObjectCache.getInstance().get("Member") == null ? null : (Member) ObjectCache.getInstance().get("Member"));
			if (member != null && member.getId() != null) {
				params.put("comment.member", "" + member.getId());
			} else {
				params.put("comment.member", "" + ReportConfig.GUEST_MEMBER_ID);
			}
			HttpRequester.post(ReportConfig.COMMENT_ADD_URL, params, new PostCommentResponseHandler(this, target));
		}
	}

	/**
	 * Fetches all replies for one content ID in a single request: page 1, page size 10000 and type
	 * 4. firstResult and pullDowm are not sent to the server; they are only handed to
	 * ReplyListResponseHandler.
	 */
	public void loadCommentList(Integer firstResult, String contentId, final String pullDowm) {
		Member member = (ObjectCache.getInstance().get("Member") == null ? null : (Member) ObjectCache.getInstance().get("Member"));
		RequestParams params = new RequestParams();
		if (member != null) {
			params.put("uid", "" + (member == null ? "-1" : member.getId()));
		}
		params.put("pn", "" + 1);
		params.put("ps", "" + 10000);
		params.put("type", "" + 4);
		params.put("id", contentId);
		HttpRequester.post(ApiUrls.BASE_URL + "/e/comment/list", params, new ReplyListResponseHandler(this, firstResult, pullDowm));
	}

}
