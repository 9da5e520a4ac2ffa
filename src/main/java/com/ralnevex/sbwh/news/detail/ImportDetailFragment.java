/*
 * Shows one news article in a WebView and wires up the controls around it for font size, comments,
 * favorites and sharing. onCreateView reads the id, url and title extras from the hosting
 * activity's intent, records a per-day reading-history row for the cached member, and then loads
 * the article URL, adding the member's uid when one is known. Page scripts call into Java through
 * the "imagelistner" interface, which is attached only when no url was passed or the url is on the
 * ApiUrls.BASE_URL host. Favorite status and comment posting go through HttpRequester callbacks. A
 * broadcast receiver, registered in onCreateView and unregistered in onDestroy, updates the
 * comment badge.
 */
package com.ralnevex.sbwh.news.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnevex.common.config.Preferences;
import com.ralnevex.common.share.TextCache;
import com.ralnevex.common.network.HttpRequester;
import com.ralnevex.common.utility.DateUtil;
import com.ralnevex.common.utility.ObjectCache;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.common.ApiUrls;
import com.ralnevex.sbwh.domain.Daos;
import com.ralnevex.sbwh.domain.Member;
import com.ralnevex.sbwh.domain.ReadingHistory;
import com.ralnevex.sbwh.widget.PublicHead;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.List;
import com.loopj.android.http.RequestParams;
import android.content.BroadcastReceiver;
import android.content.Intent;

/**
 * 资讯详情界面（显示单个新闻）
 *
 */
@SuppressLint("JavascriptInterface")
public class ImportDetailFragment extends Fragment {

	protected static final String NO_VALUE = null;

	String newsId;
	/**
	 * Member id as text. It stays null until recordReadingHistory finds a cached Member, and
	 * postComment overwrites it with "-1" when none is cached, so its value depends on call order.
	 */
	String uid;
	String newsTitle;
	private LinearLayout fontSizeLayout;
	private LinearLayout commentLayout;
	PublicHead headerView;
	WebView webView;

	private String newsUrl;
	int screenWidth;
	Context context;
	private boolean needsRefresh = false;
	TextCache textCache;
	TextView commentCountView;

	TextView bigTextView;
	TextView defaultTextView;
	TextView smallTextView;
	LinearLayout popupView;
	PopupWindow popupWindow;

	private LinearLayout favoriteLayout;
	ImageView favoriteIcon;
	private ReceiveBroadCast receiver;
	private View rootView;

	IntentFilter intentFilter;
	boolean fontSizeApplied = false;
	LoadingDialog loadingDialog;

	final Handler uiHandler = new UiHandler(this, this);

	@SuppressLint("HandlerLeak")
	Handler messageHandler = new MessageHandler(this);

	public View.OnClickListener headerClickListener = new HeaderClickListener(this);

	LinearLayout fontSizeChangeLayout;

	/**
	 * 在本地数据库记录用户当天的阅读历史
	 * sqlite数据库，当前日期
	 */
	private void recordReadingHistory() {
		// The Member is read from the process-wide ObjectCache under the key "Member". With no
		// cached member, nothing is recorded and uid keeps its previous value.
		Object memberObject = ObjectCache.getInstance().get("Member");
		if (memberObject != null) {
			Member member = (Member) memberObject;
			uid = member.getId() + "";
			Log.i("uid", uid);
			Daos daos = new Daos();
			Dao readingHistoryDao = null;
			try {
				readingHistoryDao = daos.getReadingHistoryDao(context);
				String str = DateUtil.getCurrentDate();
				// Looks for an existing row with this uid and today's date. At most one row is
				// created per user per day, so opening three articles on the same day as uid 7
				// still leaves one row.
				QueryBuilder builder = readingHistoryDao.queryBuilder();
				builder.orderBy("date", false);
				builder.selectColumns("date");
				builder.where().eq("uid", uid).and().eq("date", str);
				builder.distinct();
				List historyList = readingHistoryDao
						.query(builder.prepare());
				// A null or empty result means today is not yet recorded for this uid.
				if (historyList == null || historyList.size() < 1) {
					ReadingHistory entity = new ReadingHistory();
					entity.setDate(str);
					entity.setUid(uid);
					readingHistoryDao.create(entity);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}

		}
	}

	final void injectPageScript() {
		String state = Preferences.getString("day_or_night", "day");
		Log.i("dayOrNaghtState", (state.equals("day") ? " $('*').css('background-color','#ffffff'); $('*').css('color','#000000'); "
						: " $('*').css('background-color','#151515'); $('*').css('color','#8D8D8D'); "));

		// 为页面图片绑定点击事件，并把评论数、标题、描述和封面传给本地接口
		String script = "javascript:(function(){var objs = document.getElementsByTagName(\"img\");var imgurl=''; for(var i=0;i<objs.length;i++) {imgurl+=objs[i].src+',';    objs[i].onclick=function() {          window.imagelistner.openImage(imgurl);      }  } window.imagelistner.getCommentCount(getCommentCount()); window.imagelistner.getTitle(getTitle()); window.imagelistner.getDescription(getDescription()); window.imagelistner.getCover(getCover());})()";
		// The script builds one comma-separated string of every img src, with a trailing comma
		// (for example "a.jpg,b.jpg,"). A click on any image passes that whole list to openImage.
		// The script also passes the page's getCommentCount, getTitle, getDescription and getCover
		// results to "imagelistner". These calls reach Java only when onCreateView attached that
		// interface.
		webView.loadUrl(script);
	}

	/**
	 * 显示进度条
	 */
	public void showLoadingDialog() {
		// The dialog is built once and then reused. Only the first call sizes it to the display
		// width (for example 1080 px on a 1080-wide display) and docks it at the bottom; later
		// calls just show it again.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity(),
					R.style.processDialog, new DismissListener(this));
			loadingDialog.setCancelable(true);
			loadingDialog.show();
			DisplayMetrics metrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);
			android.view.WindowManager.LayoutParams params = loadingDialog
					.getWindow().getAttributes();
			params.width = metrics.widthPixels;
			loadingDialog.getWindow().setAttributes(params);
			loadingDialog.getWindow().setGravity(Gravity.BOTTOM);
		} else {
			loadingDialog.show();
		}

	}

	/**
	 * 发表评论（此方法在自定义dialog中被调用）
	 * 
	 * @param comment
	 */
	public void postComment(String comment) {
		Member member = ObjectCache.getInstance().get("Member") == null ? null
				: (Member) ObjectCache.getInstance().get("Member");
		// Without a cached Member the comment is posted with uid "-1". This also replaces the uid
		// field that the rest of the fragment reads.
		uid = member == null ? "-1" : member.getId() + "";
		// A blank or whitespace-only comment only shows a toast and sends no request.
		if (comment.trim().length() <= 0) {
			Toast.makeText(getActivity(), "你还没有评论", Toast.LENGTH_SHORT).show();

		} else {

			RequestParams requestParams = new RequestParams();
			requestParams.put("comment.content", comment);
			requestParams.put("comment.news", newsId);
			requestParams.put("comment.member", uid);
			requestParams.put("comment.type", "0");
			HttpRequester.post(ApiUrls.BASE_URL + "/e/news/comment",
					requestParams, new CommentCallback(this));

		}
	}

	/**
	 * 是否需要刷新
	 * 
	 * @param needsRefresh
	 */
	public void setNeedsRefresh(boolean needsRefresh) {
		this.needsRefresh = needsRefresh;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// needsRefresh is set to true both here and again in onCreateView.
		setNeedsRefresh(true);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		// 从上一级活动得到参数：资讯id、资讯url和标题
		newsId = getActivity().getIntent().getStringExtra("id");
		newsUrl = getActivity().getIntent().getStringExtra("url");
		newsTitle = (getActivity().getIntent().getStringExtra("title"));
		Preferences.init(context);
		// Must run before the URL is built below, because it sets uid from the cached member.
		recordReadingHistory();
		textCache = new TextCache("");
		// rootView survives view recreation, so inflation and these lookups run only once per
		// fragment instance. Later calls reuse the same views.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.news_import_detail, null);
			fontSizeChangeLayout = (LinearLayout) rootView
					.findViewById(R.id.importdetailactivity_fontSizeChange_fl);
			headerView = (PublicHead) rootView
					.findViewById(R.id.importdetailactivity_header_ph);
			headerView.setOnClickListener(headerClickListener);
			webView = (WebView) rootView
					.findViewById(R.id.importdetailactivity_newsdetail_webView);
			commentCountView = (TextView) rootView
					.findViewById(R.id.importdetailactivity_comment_count);
			favoriteLayout = (LinearLayout) rootView
					.findViewById(R.id.importdetailactivity_favorite_rl);
			favoriteIcon = (ImageView) rootView
					.findViewById(R.id.importdetailactivity_favor);
		}
		WindowManager wManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wManager.getDefaultDisplay().getWidth();
		headerView.setTitle("");
		/**
		 * 设置返回按钮的点击事件
		 */
		headerView.setBackButtonClickListener(new BackClickListener(this));
		headerView.setButtonsVisible(false, false, true, true);
		setNeedsRefresh(true);
		android.webkit.WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);// 设置滚动条样式

		// With a uid, newsUrl gets "&uid=" appended, so it is expected to already carry a query
		// string. Without newsUrl, the URL is built from newsId, for example BASE_URL +
		// "/e/news/get?id=42&uid=7".
		if (uid != null && uid.length() > 0) {
			if (newsUrl != null && newsUrl.length() > 0) {
				webView.loadUrl(newsUrl + "&uid=" + uid);
			} else {
				webView.loadUrl(ApiUrls.BASE_URL
						+ "/e/news/get?id=" + newsId + "&uid=" + uid);
			}
		} else {
			if (newsUrl != null && newsUrl.length() > 0) {
				webView.loadUrl(newsUrl);
			} else {
				webView.loadUrl(ApiUrls.BASE_URL
						+ "/e/news/get?id=" + newsId);
			}
		}
		// The Java bridge is attached when no url was passed, so the page comes from BASE_URL. It
		// is also attached when isTrustedUrl finds that the url's host equals the BASE_URL host.
		if (newsUrl == null || newsUrl.length() == 0 || isTrustedUrl(newsUrl)) {
			webView.addJavascriptInterface(new JsImageInterface(this, context), "imagelistner");
		}
		webView.setWebChromeClient(new DetailWebChromeClient(this));
		webView.setWebViewClient(new DetailWebViewClient(this));
		// 加载字体大小弹出窗口的布局
		popupView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.news_popup_window, null);
		smallTextView = (TextView) popupView
				.findViewById(R.id.commentactivity_small_textview);
		defaultTextView = (TextView) popupView
				.findViewById(R.id.commentactivity_default_textview);
		bigTextView = (TextView) popupView
				.findViewById(R.id.commentactivity_big_textview);
		// A stored font size of -1, 0 or 1 selects SMALLER, NORMAL or LARGER and highlights the
		// matching popup option. The default 0 gives NORMAL; any other value changes neither the
		// WebView text size nor the highlights.
		int preferredFontSize = Preferences.getInt(
				"fontsize", 0);
		if (preferredFontSize == -1) {
			smallTextView.setBackgroundColor(getResources().getColor(
					R.color.fontselect));
			webView.getSettings().setTextSize(
					android.webkit.WebSettings.TextSize.SMALLER);
		} else if (preferredFontSize == 0) {
			defaultTextView.setBackgroundColor(getResources().getColor(
					R.color.fontselect));
			webView.getSettings()
					.setTextSize(
							android.webkit.WebSettings.TextSize.NORMAL);
		} else if (preferredFontSize == 1) {
			bigTextView.setBackgroundColor(getResources().getColor(
					R.color.fontselect));
			webView.getSettings().setTextSize(
					android.webkit.WebSettings.TextSize.LARGER);
		}
		// Uses the same view id as fontSizeChangeLayout, so both fields refer to one view.
		fontSizeLayout = (LinearLayout) rootView
				.findViewById(R.id.importdetailactivity_fontSizeChange_fl);
		fontSizeLayout.setOnClickListener(new FontSizeClickListener(this));
		ImageView writeCommentImageView = (ImageView) rootView
				.findViewById(R.id.write_comment_pic);
		writeCommentImageView
				.setOnClickListener(new WriteCommentClickListener(this));
		commentLayout = (LinearLayout) rootView
				.findViewById(R.id.importdetailactivity_comment_fl);
		commentLayout.setOnClickListener(new CommentClickListener(this));
		// Finds the header view from earlier again; it is the same instance and now receives the
		// share listener.
		headerView = (PublicHead) rootView
				.findViewById(R.id.importdetailactivity_header_ph);
		headerView.setShareClickListener(new ShareClickListener(this));
		favoriteLayout.setOnClickListener(new FavoriteClickListener(this));

		// Favorite status is requested only for a known uid. Without one, the icon_news_sc
		// drawable is shown and no request is made.
		if (uid != null && !uid.equals("")) {
			RequestParams params = new RequestParams();
			params.put("uid", uid);
			params.put("type", "0");
			params.put("oid", newsId);
			params.put("description", "");
			HttpRequester.get(ApiUrls.FAVORITE_STATUS_URL,
					params, new FavoriteCallback(this));

		} else {
			favoriteIcon.setImageResource(R.drawable.icon_news_sc);
		}// 接收广播：评论活动获取评论条数，另由此类动态添加咨询评论数
		// Registered on the activity context and paired with unregisterReceiver in onDestroy. The
		// action name also serves as the extra key that onReceive reads.
		receiver = new ReceiveBroadCast(this);
		intentFilter = new IntentFilter();
		intentFilter.addAction("com.ralnevex.sbwh.news.comment.CommentActivity");
		context.registerReceiver(receiver, intentFilter);
		return rootView;
	}

	/**
	 * Compares only the host part, ignoring letter case, scheme, port and path. A URL without a
	 * host, such as a relative path, gives a null host and returns false.
	 */
	private static boolean isTrustedUrl(String url) {
		String host = Uri.parse(url).getHost();
		return host != null
				&& host.equalsIgnoreCase(Uri.parse(ApiUrls.BASE_URL).getHost());
	}

	@Override
	public void onDestroy() {
		// The WebView is destroyed first. unregisterReceiver needs the receiver that onCreateView
		// registered on this same context.
		if (webView != null) {
			webView.destroy();
		}
		context.unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Static class holding an explicit reference to the fragment; it writes directly into the
	 * fragment's commentCountView.
	 */
	public static class ReceiveBroadCast extends BroadcastReceiver {

			final ImportDetailFragment fragment;

			public ReceiveBroadCast(ImportDetailFragment fragment) {
				super();
				this.fragment = fragment;
			}

			@Override
			public void onReceive(Context context, Intent intent) {
				// 评论活动发来的评论条数
				int commentCount = intent.getIntExtra(
						"com.ralnevex.sbwh.news.comment.CommentActivity", 0);
				// A missing extra reads as 0. A count of 0 or less leaves the badge unchanged, so
				// this method never hides it.
				if (commentCount > 0) {
					fragment.commentCountView.setVisibility(View.VISIBLE);
					fragment.commentCountView.setText(commentCount + "");

				}

			}
		}
}
