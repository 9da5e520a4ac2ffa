/*
 * Plays a radio channel's programme schedule through AudioService and shows the channel's
 * comments. onCreate starts the service, builds one empty ListFragment per page title from
 * LiveHelper, wires the tab strip, and reads the stream URL, id and channel name from the
 * launching intent. Each page's rows live in dayLists and dayAdapters, indexed by page.
 * onItemClick turns a row tap into a pause, playpause or play broadcast for the service, and
 * builds the play URL from the row's start_time and end_time. refreshProgress copies the position
 * of the service's shared LibVLC instance into the seek bar.
 */
package com.ralnevex.sbwh.live.broadcast;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.sharesdk.framework.PlatformActionListener;

import com.ralnevex.common.share.ShareManager;
import com.ralnevex.common.share.TextCache;
import com.ralnevex.common.network.HttpRequester;
import com.ralnevex.common.view.widget.BrPagerSlidingTabStrip;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.base.Base;
import com.ralnevex.sbwh.common.ApiUrls;
import com.ralnevex.sbwh.domain.Member;
import com.ralnevex.sbwh.live.AudioService;
import com.ralnevex.sbwh.live.BaseListAdapter;
import com.ralnevex.sbwh.live.BroadcastAdapter;
import com.ralnevex.sbwh.live.ItemClickListener;
import com.ralnevex.sbwh.live.ItemViewBinder;
import com.ralnevex.sbwh.live.LiveCommentActvity;
import com.ralnevex.sbwh.live.LiveHelper;
import com.ralnevex.sbwh.live.ProgramPagerAdapter;
import com.ralnevex.sbwh.widget.PublicHead;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.videolan.libvlc.LibVLC;

/**
 * @description 广播直播包含节目评论
 *
 */
public class LiveBroadcastActivity extends Base implements ItemClickListener {

	static String TAG = "broadcast";

	TextView commentCountText;

	/**
	 * 记录播放中的频道
	 */
	String channelName;
	/**
	 * 选择播放的节目名
	 */
	TextView playingNameText;
	/**
	 * 进度条
	 */
	public SeekBar seekBar;
	/**
	 * 播放状态图片
	 */
	ImageView playingImage;
	/**
	 * 返回按钮事件
	 */
	View.OnClickListener backClickListener = new BackButtonListener(this);
	View playerStateView;
	/**
	 * 播放状态栏
	 */
	View playingStatusView;
	/**
	 * 节目详情内嵌页
	 */
	ViewPager viewPager;
	/**
	 * 页卡内容
	 */
	List pageFragments;
	BrPagerSlidingTabStrip tabStrip;
	/**
	 * 直播地址
	 */
	String streamUrl;
	/**
	 * Kept so that onDestroy stops the same service that onCreate started.
	 */
	Intent audioServiceIntent;
	/**
	 * Registered in onCreate for the comment action and unregistered in onDestroy; the two calls
	 * must stay paired.
	 */
	public BroadcastReceiver commentReceiver = new CommentReceiver(this);
	public View.OnClickListener commentClickListener = new CommentClickListener(this);
	PlatformActionListener shareListener = new ShareActionListener(this);
	View commentButton;
	Handler uiHandler = new UiHandler(this);
	Handler progressHandler = new ProgressHandler(this);
	SeekBar.OnSeekBarChangeListener seekListener = new SeekBarListener(this);
	/**
	 * Set to true when a tap pauses the previous row and to false when a row starts playing; the
	 * play/pause icon is switched together with it.
	 */
	boolean paused = false;
	/**
	 * 所选中的频道
	 */
	int programId;
	com.loopj.android.http.AsyncHttpResponseHandler programCallback = new DayProgramsResponseHandler(this);
	/**
	 * One row list and one adapter per page, indexed by page position. createPage fills a slot, so
	 * only positions 0 to 6 fit, and a page must be created before onItemClick reads it.
	 */
	List[] dayLists = new ArrayList[7];
	BaseListAdapter[] dayAdapters = new BaseListAdapter[7];
	ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);
	/**
	 * selectedPage and selectedItem mark the highlighted row, or -1 when there is none.
	 * playingPage and playingIndex mark the row whose URL was last sent with a play action.
	 * selectedPage starts at 6, the page onCreate opens.
	 */
	int selectedItem = -1;
	int selectedPage = 6;
	long pendingTime = -1;
	protected int playingIndex = -1;
	int playingPage = -1;
	com.loopj.android.http.AsyncHttpResponseHandler dayDataCallback = new DayProgramsResponseHandler(this);
	boolean autoPlay = false;
	/**
	 * 进度条
	 */
	Thread progressThread = new ProgressThread(this);

	public View getPageItemView(int page, int index) {
		// getChildAt counts only the list's attached child views, so index is a position among the
		// rows on screen, not an adapter position.
		return getPage(page).getListView().getChildAt(index);
	}

	@Override
	public void onItemClick(View view, int position) {
		autoPlay = false;
		Intent intent = new Intent();
		// 停放上一节目
		if (selectedItem != -1 && selectedPage != -1) {
			// The previously selected row is paused first. If the tap selects another row, this
			// action is later overwritten by playpause or play, so only a re-tap of the selected
			// row ends in a bare pause.
			intent.setAction("com.vlc.audio.action.pause");
			((Map) dayLists[selectedPage].get(selectedItem)).put("playing", "false");
			dayAdapters[selectedPage].notifyDataSetChanged();

			paused = true;
			playingImage
					.setImageResource(R.drawable.ic_controller_small_play_normal);
		}

		int page = viewPager.getCurrentItem();
		// 如果恰好点击了正在播放的 隐藏播放状态 反之相反。

		if (selectedPage == page && selectedItem == position) {
			// A re-tap of the selected row clears the selection; the intent still carries the
			// pause action set above.
			selectedPage = -1;
			selectedItem = -1;
			playingStatusView.setVisibility(View.GONE);
		} else {
			selectedPage = page;
			selectedItem = position;

			((Map) dayLists[selectedPage].get(selectedItem)).put("playing", "true");
			dayAdapters[selectedPage].notifyDataSetChanged();
			// 播放选择的节目
			if (playingPage == page && playingIndex == position) {
				// The tapped row is the one already loaded, so the service toggles it instead of
				// reloading the stream.
				intent.setAction("com.vlc.audio.action.playpause");
			} else {
				// The row's time range is appended to the stream URL: a stream URL S with
				// start_time 100 and end_time 200 gives S/100,200.
				String playUrl = streamUrl
						+ "/"
						+ ((Map) dayLists[selectedPage].get(selectedItem)).get(
								"start_time")
						+ ","
						+ ((Map) dayLists[selectedPage].get(selectedItem)).get(
								"end_time");
				intent.setAction("com.vlc.audio.action.play");
				intent.putExtra("url", playUrl);
				// Records which row is loaded, so a later tap on it takes the playpause branch.
				playingPage = page;
				playingIndex = position;
			}

			paused = false;
			playingImage
					.setImageResource(R.drawable.ic_controller_small_pause_normal);
			playingNameText.setText(((Map) dayLists[selectedPage].get(selectedItem))
					.get("name").toString());
			playingStatusView.setVisibility(View.VISIBLE);
		}
		// The intent always has an action here: the pause branch needs a prior selection, and
		// without one a tap cannot match the -1 selection, so the else branch sets an action.
		sendBroadcast(intent);

	}

	public ListFragment createPage(int position) {
		ListFragment fragment = (ListFragment) pageFragments.get(position);

		// A fresh list replaces the page's rows, so calling createPage again drops rows loaded
		// before.
		dayLists[position] = new ArrayList<Map<String, Object>>();
		dayAdapters[position] = new BroadcastAdapter(this,
				dayLists[position]);
		dayAdapters[position].setViewBinder(new ItemViewBinder());
		dayAdapters[position].setOnItemClickListener(this);
		fragment.setListAdapter(dayAdapters[position]);

		return fragment;
	}

	public void loadDayPrograms(int programId, int dayOfWeek) {
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		// The id and day go as strings, and the reply is handled by dayDataCallback.
		params.put("id", "" + programId);
		params.put("day", "" + dayOfWeek);
		HttpRequester.request(ApiUrls.BROADCAST_PROGRAMS, params, dayDataCallback);
	}

	public ListFragment getPage(int position) {
		return (ListFragment) pageFragments.get(position);
	}

	public void comments(View view) {
		LiveHelper.openActivity(this, LiveCommentActvity.class, false);

	}

	public void loadComments() {
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		// Requests comments for the current channel id, with type fixed at "3".
		params.put("type", "3");
		params.put("id", "" + programId);
		HttpRequester.request(ApiUrls.COMMENTS, params, commentCallback);
	}

	/**
	 * Instance field initializers run in the constructor, so this is set before onCreate calls
	 * loadComments, even though it is declared after that method.
	 */
	com.loopj.android.http.AsyncHttpResponseHandler commentCallback = new CommentResponseHandler(this);

	/**
	 * @return 0代表停止播放了,大于零代表当前进度时间
	 */
	public int refreshProgress() {
		// Returns 0 and leaves the seek bar untouched when the service has no LibVLC instance.
		// Otherwise the bar's max becomes the media length and its progress the current time, both
		// cast from long to int.
		int time;
		LibVLC vlc = AudioService.libVlc;
		if (vlc == null) {
			time = 0;
		} else {
			time = (int) vlc.getTime();
			int length = (int) vlc.getLength();
			seekBar.setMax(length);
			seekBar.setProgress(time);
		}
		return time;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_broadcast_fragment);
		audioServiceIntent = new Intent(this, AudioService.class);
		// The service is started here and stopped in onDestroy, so it runs only while this screen
		// exists.
		startService(audioServiceIntent);
		playingStatusView = findViewById(R.id.broadcast_playing_status);
		playingStatusView.setVisibility(View.GONE);
		seekBar = (SeekBar) findViewById(R.id.broadcast_seekbar);
		seekBar.setOnSeekBarChangeListener(seekListener);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralnevex.sbwh.live.action.comment");
		registerReceiver(commentReceiver, filter);
		List channels = LiveHelper.getPageList();
		commentCountText = (TextView) findViewById(R.id.importdetailactivity_comment_count);
		viewPager = (ViewPager) findViewById(R.id.content_pager);
		ArrayList<String> pageTitles = new ArrayList<String>();
		pageTitles.addAll(LiveHelper.getPageTitles(channels));
		pageFragments = new ArrayList<ListFragment>();
		Iterator<String> iterator = pageTitles.iterator();
		// The titles are used only to count pages: one empty ListFragment is added per title, and
		// createPage attaches rows later.
		while (iterator.hasNext()) {
			iterator.next();
			pageFragments.add(new ListFragment());
		}
		ProgramPagerAdapter pagerAdapter = new ProgramPagerAdapter(
				getSupportFragmentManager(), pageFragments, pageTitles);
		viewPager.setAdapter(pagerAdapter);
		tabStrip = (BrPagerSlidingTabStrip) findViewById(R.id.type_indicator);
		tabStrip.setViewPager(viewPager);
		tabStrip.setOnPageChangeListener(pageChangeListener);
		LiveHelper.setupTabStrip(tabStrip);
		playingNameText = (TextView) findViewById(R.id.broadcast_program_playing_name_text);
		playingImage = (ImageView) findViewById(R.id.broadcast_program_playing_img);
		playerStateView = findViewById(R.id.player_state);
		playerStateView.setOnClickListener(new PlayerStateClickListener(this));
		commentButton = findViewById(R.id.broadcast_function_comment);
		commentButton.setOnClickListener(commentClickListener);
		// getExtras() must not be null, so the launching intent has to carry url, id and
		// program_channel.
		streamUrl = getIntent().getExtras().getString("url");
		programId = getIntent().getExtras().getInt("id");
		channelName = getIntent().getExtras().getString("program_channel");
		// 自定义标题栏
		PublicHead head = (PublicHead) findViewById(R.id.live_main_top_title);
		// 默认显示文字内容
		head.setTitle(channelName);
		// 隐藏不需要或者空视图
		head.setButtonsVisible(false, false, true, false);
		head.setBackButtonClickListener(backClickListener);

		// Opens on page 6, the same page that selectedPage starts at.
		viewPager.setCurrentItem(6);
		loadComments();
		Member member = LiveHelper.getMember();
		// The view is reported only when a member is signed in, and the empty response handler
		// ignores the reply.
		if (member != null) {
			LiveHelper.report("广播直播：" + channelName, member.getId() + "", programId
					+ "", "12", streamUrl, new com.loopj.android.http.AsyncHttpResponseHandler());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(commentReceiver);
		autoPlay = false;
		// Stopping the service started in onCreate ends its playback when the screen is destroyed.
		stopService(audioServiceIntent);

	}

	public void share(View view) {
		ShareManager manager = ShareManager.getInstance(this);
		// The channel name becomes the share text cache, and the image comes from the "cover"
		// extra, which is null if that extra is absent.
		TextCache shareContent = new TextCache(channelName);
		shareContent.setImageUrl(getIntent().getStringExtra("cover"));
		shareContent.setText("城市广播分享");
		shareContent.setTitleUrl("http://www.station.example/");
		shareContent.setSite("城市资讯平台");
		shareContent.setSiteUrl("http://www.station.example/");
		shareContent.setUrl("http://www.station.example/");
		manager.setPlatformActionListener(shareListener);
		manager.share(null, shareContent);
	}

}
