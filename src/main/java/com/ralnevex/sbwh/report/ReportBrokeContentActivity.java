/*
 * Shows the detail of one broke item, whose ID comes from the "itemId" extra, along with entry
 * points for commenting. onCreate caches the logged-in Member, registers a LoginReceiver for the
 * personal-center login broadcast, sets up the header and list, and shows the comment count passed
 * in the extras. It then calls loadContent, which fetches the detail through
 * ContentResponseHandler; onContentLoaded puts the result into the list. updateCount shows a new
 * positive count and broadcasts it under the action ReportBrokeListFragment listens on. onDestroy
 * releases the receiver and the adapter's WebView.
 */
package com.ralnevex.sbwh.report;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnevex.common.network.HttpRequester;
import com.ralnevex.common.utility.ObjectCache;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.base.Base;
import com.ralnevex.sbwh.domain.Member;
import com.ralnevex.sbwh.live.CommentInputDialog;
import com.ralnevex.sbwh.widget.PublicHead;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.loopj.android.http.RequestParams;

public class ReportBrokeContentActivity extends Base implements View.OnClickListener {

	/**
	 * Refers to this activity; used for the dialog, the toast and the adapter.
	 */
	Context context;
	private PublicHead header;
	private TextView countText;
	long brokeId;
	private PullToRefreshListView listView;
	private ContentAdapter adapter;
	private List contents = new ArrayList();
	Map contentMap;
	int page = 1;
	boolean loadingMore = false;
	public LoginReceiver loginReceiver;
	/**
	 * Read from ObjectCache once, in onCreate. postComment uses this field rather than reading the
	 * cache again.
	 */
	Member member;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.report_broke_detailed);

		context = this;

		member = (Member) ObjectCache.getInstance().get("Member");

		loginReceiver = new LoginReceiver(this);
		// Unregistered in onDestroy, so these two calls must stay paired.
		IntentFilter intentFilter = new IntentFilter("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
		registerReceiver(loginReceiver, intentFilter);

		Bundle bundle = getIntent().getExtras();
		brokeId = bundle.getLong("itemId");

		header = (PublicHead) findViewById(R.id.report_detailed_header_ph);
		initHeader();
		listView = (PullToRefreshListView) findViewById(R.id.report_commentlist_pull_refresh_scrollview);
		initList();

		countText = (TextView) findViewById(R.id.importdetailactivity_comment_count);
		// The initial count is the caller's "commentCount" string, shown before any detail has
		// loaded.
		countText.setText(bundle.getString("commentCount"));
		
		View v = findViewById(R.id.write_comment_pic);
		v.setOnClickListener(new ContentWriteCommentClickListener(this));

		View commentView = findViewById(R.id.importdetailactivity_comment);
		commentView.setOnClickListener(new ContentCommentClickListener(this));

		loadContent();

	}

	void showInputDialog() {
		/**
		 *带数据回调的输入窗口。
		 */
		CommentInputDialog commentInput = new CommentInputDialog(context, R.style.processDialog,
				new ContentCommentInputListener(this));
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
	 * Only a positive count is shown and broadcast. The bundle carries "brokeID" and "count" and
	 * is stored under an extra key equal to the action name. A null count fails when unboxed, and
	 * the empty catch swallows that failure, so nothing changes.
	 */
	void updateCount(Long count) {

		try {
			if (count > 0) {
				countText.setText(count.toString());
				Bundle bundle = new Bundle();
				bundle.putLong("brokeID", brokeId);
				bundle.putLong("count", count);
				Intent intent = new Intent();
				intent.putExtra("com.ralnevex.sbwh.report.ReportBrokeListFragment", bundle);
				intent.setAction("com.ralnevex.sbwh.report.ReportBrokeListFragment");
				sendBroadcast(intent);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Same rules as the comment list screen: empty text only shows a toast, and otherwise the
	 * comment goes to the member's ID or to the guest ID when there is no member.
	 */
	void postComment(String value, CommentInputDialog target) {
		if (value.length() <= 0) {
			Toast.makeText(context, R.string.report_add_noword_hint, Toast.LENGTH_SHORT).show();
			return;
		} else {
			RequestParams params = new RequestParams();
			params.put("comment.type", "" + 1);
			params.put("comment.news", "" + brokeId);
			params.put("comment.content", value);
			if (member != null && member.getId() != null) {
				params.put("comment.member", "" + member.getId());
			} else {
				params.put("comment.member", "" + ReportConfig.GUEST_MEMBER_ID);
			}
			HttpRequester.post(ReportConfig.COMMENT_ADD_URL, params, new ContentPostCommentResponseHandler(this, target));
		}
	}

	private void initHeader() {
		header.setTitle(getResources().getString(R.string.report_main_title));
		header.setButtonsVisible(false, false, true, false);
		header.setBackButtonClickListener(new ContentBackListener(this));
	}

	private void initList() {
		// With the mode DISABLED, the refresh listener is attached but the list cannot be pulled
		// until the mode changes.
		listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.DISABLED);
		listView.setOnRefreshListener(new ContentRefreshListener(this));
	}

	/**
	 * A null content means the load failed. If a load-more was running, page steps back by one
	 * (never below 1), the flag clears and the refresh indicator stops. Otherwise, when first is
	 * true, the list is reset to hold just this map. The adapter is created on the first non-null
	 * result and is only notified after that.
	 */
	public void onContentLoaded(boolean first, Map content) {
		if (content == null) {

			Log.i("contentMap", "contentMap为空");
			if (loadingMore) {
				if (page > 1)
					page--;

				loadingMore = false;
				listView.onRefreshComplete();
			}

		} else {
			if (first) {
				contents.clear();
				contents.add(content);
			}
			if (adapter == null) {
				adapter = new ContentAdapter(context, contents);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	public void loadContent() {
		HttpRequester.get(ReportConfig.BROKE_DETAIL_URL + brokeId, new ContentResponseHandler(this));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		unregisterReceiver(loginReceiver);

		// The adapter stays null until content first arrives, so both checks are needed before the
		// WebView is destroyed.
		if (adapter != null && adapter.webView != null) {
			adapter.webView.destroy();
		}

	}

	@Override
	public void onStart() {
		super.onStart();
	}

}
