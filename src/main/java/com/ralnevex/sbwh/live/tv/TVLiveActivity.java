/*
 * Plays a live TV channel through libVLC on a SurfaceView, next to a program schedule list, a
 * favorite toggle and a comment count. onCreate finds the views and attaches listener and handler
 * objects, each built around this activity. It registers a broadcast receiver and the libVLC event
 * handler, then sends three HTTP requests whose callbacks fill the schedule, favorite and comment
 * state. Tapping a schedule row builds "itemLocation/start,end" and passes it to playLocation,
 * which replaces the media list and plays it. libVLC reports video geometry through
 * setSurfaceSize, which stores it and posts message 3 to uiHandler, while info text and overlay
 * timing run on delayed uiHandler messages 1, 2 and 4. onDestroy undoes the registrations made in
 * onCreate.
 */
package com.ralnevex.sbwh.live.tv;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralnevex.common.network.HttpRequester;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.base.Base;
import com.ralnevex.sbwh.common.ApiUrls;
import com.ralnevex.sbwh.domain.Member;
import com.ralnevex.sbwh.live.BaseListAdapter;
import com.ralnevex.sbwh.live.BroadcastAdapter;
import com.ralnevex.sbwh.live.ItemClickListener;
import com.ralnevex.sbwh.live.ItemViewBinder;
import com.ralnevex.sbwh.live.LiveHelper;
import com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity;
import com.ralnevex.sbwh.widget.PublicHead;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;
import org.videolan.libvlc.LibVlcUtil;
import org.videolan.libvlc.Media;
import org.videolan.vlc.Util;

public class TVLiveActivity extends Base implements ItemClickListener, IVideoPlayer {
	private SurfaceHolder surfaceHolder;
	SurfaceView surfaceView; // 播放界面容器
	LibVLC libVlc;
	/**
	 * Picks the branch of the changeSurfaceSize switch: 0 best fit, 1 fit width, 2 fit height, 3
	 * keep the screen box, 4 force 16:9, 5 force 4:3, 6 the visible video size unscaled.
	 */
	private int aspectMode = 0;
	private String location;
	private SharedPreferences preferences;
	boolean controlsEnabled = true;
	boolean showRemainingTime = false;
	boolean seeking;
	boolean overlayVisible;
	int audioTrackIndex = -1;
	/**
	 * Both hold "nothing pending" sentinels, -1 for audio and -2 for subtitles, because
	 * applyPendingTracks treats -1 as a valid subtitle value.
	 */
	private int pendingAudioTrack = -1;
	private int pendingSpuTrack = -2;
	boolean audioOnly;
	private boolean mediaLoaded;
	boolean seekEnabled;
	/**
	 * Index into the libVLC media list; -1 means nothing is chosen yet, and loadMedia replays this
	 * index when it is set.
	 */
	private int playlistIndex = -1;
	private Map audioTrackDescriptions;
	private Map spuTrackDescriptions;
	/**
	 * Stays true until the first brightness gesture copies the system brightness into the window;
	 * saveBrightness then clears it so the copy happens only once.
	 */
	private boolean brightnessRestorable = true;
	/**
	 * Subtitle paths collected in onActivityResult; applySubtitles adds them as tracks, and
	 * onPause serializes them.
	 */
	private final ArrayList subtitleFiles = new ArrayList<>();
	/**
	 * Set by loadMedia when it turns hardware acceleration off for transport-stream files;
	 * onDestroy uses it to put back originalHwAcceleration.
	 */
	boolean hwAccelerationOverridden = false;
	int originalHwAcceleration;
	boolean hasChapters = false;
	private boolean firstChapterTitle = false;
	boolean popupShowing = false;
	/**
	 * Cleared by onItemClick and onDestroy.
	 */
	boolean pendingFlag = false;
	private String programChannel = "";
	public PopupWindow popupWindow;

	// display surface
	private ImageView loadingImage;
	private TextView infoText;
	PublicHead titleBar;
	private RelativeLayout titleLayout;
	private LinearLayout middleFunctionBar;
	private ImageView backButton; // 返回键
	private RelativeLayout playbarLayout; // 操作区域
	private ImageView playButton; // 播放键
	private ImageView pauseButton; // 暂停键
	private TextView loadingText;
	TextView titleText;
	TextView startTimeText; // 开始时间
	private TextView stopTimeText; // 结束时间
	TextView commentCountText; // 评论数量
	private SeekBar seekBar; // 进度显示区域

	// 系统服务
	AudioManager audioManager;
	private int maxVolume; // 系统音量
	private AudioManager.OnAudioFocusChangeListener audioFocusListener; // 音频通道切换监听器

	// Size of the video
	int videoHeight, videoWidth, visibleHeight, visibleWidth, sarNum;
	public int sarDen;

	// Touch Events
	int touchMode;
	int gestureHeight;
	float touchY, touchX, touchVol;

	// List Item 设置
	ListView programList; // 节目单List
	/**
	 * Seven slots per array; slot 6 belongs to programList (setupProgramList), and createPageViews
	 * fills any slot that is still empty.
	 */
	BaseListAdapter[] adapters = new BroadcastAdapter[7];
	ArrayList[] itemLists = new ArrayList[7]; // 节目单详细信息列表
	List<View> views = new ArrayList<View>();
	ViewPager viewPager;
	ListView[] listViews = new ListView[7];
	int lastPage = -1;

	// 直播进入时默认选中项目
	int selectedTab = 6;
	int selectedItem = -1;
	int requestedItem = -1;

	// FunctionButton
	ImageView functionImage; // 收藏图标
	View commentView; // 评论入口

	int itemId;
	long lastPosition = -1L;
	/**
	 * -1 means the channel is not a favorite; keep() adds when -1 and deletes otherwise, and
	 * updateFavoriteIcon picks the icon from it.
	 */
	int favoriteId = -1;
	/**
	 * One shared params object, so each keep() call overwrites the same keys rather than starting
	 * from an empty set.
	 */
	com.loopj.android.http.RequestParams requestParams = new com.loopj.android.http.RequestParams();

	/**
	 * 屏幕转动控键
	 */
	public int savedHeight = 0;
	public int savedWidth = 0;
	boolean firstLayout = true;

	/**
	 * The listener and callback objects below each take this activity and reach back into its
	 * fields and methods.
	 */
	public View.OnClickListener commentClickListener = new CommentClickListener(this);
	com.loopj.android.http.AsyncHttpResponseHandler programScheduleCallback = new ProgramScheduleCallback(this);
	Thread updateThread = new UpdateThread(this);

	// Handler
	Handler loadHandler = new LoadHandler(this);
	public final View.OnClickListener controlClickListener = new ControlClickListener(this);
	public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener(this);
	public final BroadcastReceiver receiver = new ActivityReceiver(this);
	public final Handler vlcEventHandler = new VlcEventHandler(this);
	public final Handler uiHandler = new UiHandler(this);
	public final SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);
	public final View.OnTouchListener touchListener = new VideoTouchListener(this);
	ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);
	com.loopj.android.http.AsyncHttpResponseHandler favoriteQueryCallback = new FavoriteQueryCallback(this);
	com.loopj.android.http.AsyncHttpResponseHandler favoriteCallback = new FavoriteAddCallback(this);
	View.OnClickListener backClickListener = new BackClickListener(this);
	com.loopj.android.http.AsyncHttpResponseHandler commentCountCallback = new CommentCountCallback(this);
	com.loopj.android.http.AsyncHttpResponseHandler favoriteStatusCallback = new FavoriteDeleteCallback(this);

	@TargetApi(11)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 屏幕常亮
		// Keep-screen-on is set before the content view so the flag holds for the whole time the
		// activity is on screen.
		setContentView(R.layout.activity_tvlive);
		functionImage = (ImageView) findViewById(R.id.tvlive_left_function_img);
		FrameLayout player = (FrameLayout) findViewById(R.id.player);
		player.findViewById(R.id.paly_video_view_surfaceview_share_iv)
				.setVisibility(View.GONE);
		// 播放界面大小
		DisplayMetrics dm = LiveHelper.getScreenMetrics(TVLiveActivity.this);
		int width = dm.widthPixels;
		// `*` binds tighter than `>>`, so this is width*3/4, a 4:3 box; for example 1080 px wide
		// gives 3240 >> 2 = 810 px high.
		int height = width * 3 >> 2;
		LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(width,
				height);
		player.setLayoutParams(flp);

		preferences = PreferenceManager
				.getDefaultSharedPreferences(TVLiveActivity.this);
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		boolean enableCloneMode = preferences.getBoolean("enable_clone_mode",
				false);
		if (LibVlcUtil.isICSOrLater()) {
			View root = getWindow().getDecorView().findViewById(
					android.R.id.content);
			root.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(
					TVLiveActivity.this));
		}
		boolean enableBrightnessGesture = preferences
				.getBoolean("enable_brightness_gesture", true);
		boolean enableJumpButtons = preferences.getBoolean(
				"enable_jump_buttons", false);

		try {
			libVlc = Util.getLibVlcInstance();
		} catch (LibVlcException e) {
			Log.d("VLC/VideoPlayerActivity", "LibVLC initialisation failed");
		}

		commentCountText = (TextView) findViewById(R.id.importdetailactivity_comment_count);
		titleBar = (PublicHead) findViewById(R.id.top_title); // 标题栏
		titleBar.setTitle(getString(R.string.tv)); // 设置标题
		titleBar.setButtonsVisible(false, false, true, false);
		titleBar.setBackButtonClickListener(backClickListener);

		playbarLayout = (RelativeLayout) findViewById(R.id.paly_video_view_surfaceview_palybar_rl);
		commentView = findViewById(R.id.tvlive_function_comment); // 评论按钮
		commentView.setOnClickListener(commentClickListener);

		titleLayout = (RelativeLayout) findViewById(R.id.paly_video_view_surfaceview_palytitle_rl);

		loadingImage = (ImageView) findViewById(R.id.paly_video_view_surfaceview_loading_iv);
		backButton = (ImageView) findViewById(R.id.paly_video_view_surfaceview_backbutton_iv);
		backButton.setVisibility(View.GONE);

		playButton = (ImageView) findViewById(R.id.paly_video_view_surfaceview_paly_iv);
		playButton.setOnClickListener(new PlayClickListener(this));
		pauseButton = (ImageView) findViewById(R.id.paly_video_view_surfaceview_pause_iv);
		pauseButton.setOnClickListener(new PauseClickListener(this));
		loadingText = (TextView) findViewById(R.id.paly_video_view_surfaceview_loading_tv);
		surfaceView = (SurfaceView) findViewById(R.id.paly_video_view_surfaceview_sv);

		// finding the Touch Events needed.
		surfaceView.setOnTouchListener(touchListener);
		surfaceView.setLongClickable(true);

		/** 设置进度条 **/
		seekBar = (SeekBar) findViewById(R.id.player_overlay_seekbar);
		seekBar.setOnSeekBarChangeListener(seekBarListener);

		infoText = (TextView) findViewById(R.id.paly_video_view_surfaceview_info_tv);
		titleText = (TextView) findViewById(R.id.paly_video_view_surfaceview_title_tv);

		startTimeText = (TextView) findViewById(R.id.paly_video_view_surfaceview_starttime_tv);
		startTimeText.setOnClickListener(controlClickListener);
		stopTimeText = (TextView) findViewById(R.id.paly_video_view_surfaceview_stoptime_tv);
		stopTimeText.setOnClickListener(controlClickListener);

		programList = (ListView) findViewById(R.id.TVlive_programlist_listview);
		setupProgramList(programList);

		middleFunctionBar = (LinearLayout) findViewById(R.id.tvlive_middle_function_rl);
		middleFunctionBar.setOnClickListener(new MiddleFunctionClickListener(
				TVLiveActivity.this));

		/*** 自定义surfaceView支持格式 ***/
		surfaceHolder = surfaceView.getHolder();
		String chroma = preferences.getString("chroma_format", "");
		// YV12 is used only on Gingerbread or later; "RV16" maps to RGB_565; anything else,
		// including the empty default, gets RGBX_8888.
		if (LibVlcUtil.isGingerbreadOrLater() && chroma.equals("YV12")) {
			surfaceHolder.setFormat(ImageFormat.YV12);
		} else if (chroma.equals("RV16")) {
			surfaceHolder.setFormat(PixelFormat.RGB_565);
		} else {
			surfaceHolder.setFormat(PixelFormat.RGBX_8888);
		}
		surfaceHolder.addCallback(surfaceCallback);

		showLoading();
		audioOnly = false;
		mediaLoaded = false;

		// Listens for the login result, new comments, battery changes and the sleep intent;
		// onDestroy unregisters the receiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
		filter.addAction("com.ralnevex.sbwh.live.action.comment");
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction("org.videolan.vlc.SleepIntent");
		registerReceiver(receiver, filter);

		Log.d("VLC/VideoPlayerActivity",
				"Hardware Acceleration mode : "
						+ Integer.toString(libVlc.getHardwareAcceleration()));

		// Only in full hardware mode does libVLC get the "activity created" notice; onDestroy
		// always sends false.
		if (libVlc.getHardwareAcceleration() == LibVLC.HW_ACCELERATION_FULL) {
			libVlc.eventVideoPlayerActivityCreated(true);
		}

		EventHandler.getInstance().addHandler(vlcEventHandler);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		checkChapters();

		// If "program_channel" is missing, the title keeps the R.string.tv text set above.
		programChannel = getIntent().getStringExtra("program_channel");
		// The launching intent must carry extras with "id"; getExtras() returning null would throw
		// here.
		itemId = getIntent().getExtras().getInt("id");
		if (programChannel != null) {
			titleBar.setTitle(programChannel);
		}

		Member member = LiveHelper.getMember();
		// The view is reported only for a logged-in member, tagged with this channel's id and
		// location.
		if (member != null) {
			String location = getIntent().getExtras().getString("itemLocation");
			LiveHelper.report("\u89c6\u9891\u76f4\u64ad\uff1a" + programChannel, ""
					+ member.getId(), "" + itemId, "12", location,
					new com.loopj.android.http.AsyncHttpResponseHandler());
		}

		// 活动信息请求
		requestLiveInfo();
		// 节目单列表请求
		requestProgramList(itemId, 0);
		// 请求评论内容
		requestComments();

	}

	/**
	 * 设置亮度
	 */
	private void saveBrightness() {
		// Copies the system brightness (0–255) into the window as a 0–1 fraction, for example 128
		// becomes about 0.502, so gesture deltas start from the real level instead of the window's
		// "no override" value; 0.01 is used if the setting is missing.
		float brightness;
		try {
			brightness = Settings.System.getInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS) / 255f;
		} catch (Settings.SettingNotFoundException e) {
			brightness = 0.01f;
			e.printStackTrace();
		}
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = brightness;
		getWindow().setAttributes(lp);
		brightnessRestorable = false;
	}

	/**
	 * 播放或恢复
	 */
	final void playOrResume() {
		// Once the media has been loaded, resuming reloads it through applySubtitles (loadMedia,
		// then a delayed start); before that, play() resumes the current item.
		if (mediaLoaded) {
			applySubtitles();
		} else {
			libVlc.play();
		}
		surfaceView.setKeepScreenOn(true);
	}

	/**
	 * 暂停
	 */
	final void pausePlayback() {
		libVlc.pause();
		surfaceView.setKeepScreenOn(true);
	}

	private void deleteFavorite() {
		// deleteFavorite is reached only through keep(), which keep(View) calls only after the
		// isLogin check, so member is expected to be non-null here; type "1" matches the c.type
		// used when adding.
		Member member = LiveHelper.getMember();
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("uid", "" + member.getId());
		params.put("type", "1");
		params.put("id", "" + favoriteId);
		HttpRequester.request(ApiUrls.FAVORITE_DELETE, params,
				favoriteStatusCallback);
	}

	/**
	 * Volume gesture
	 */
	void doVolumeTouch(float yChanged) {
		if (touchMode == 0 || touchMode == 1) {
			// Upward drags have negative yChanged and raise the volume; for example gestureHeight
			// 1000, maxVolume 15, yChanged -200 gives delta 3, so touchVol 5 becomes 8, clamped to
			// 0..maxVolume.
			int delta = -(int) (yChanged / gestureHeight * maxVolume);
			int vol = (int) Math.min(Math.max(touchVol + delta, 0), maxVolume);
			// Moves smaller than one volume step leave touchMode unchanged, so another gesture can
			// still claim the touch.
			if (delta != 0) {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
				touchMode = 1;
				showInfoTimed(getString(R.string.volume) + "\u00A0"
						+ Integer.toString(vol), 1000);
			}
		}
	}

	/**
	 * Seek gesture
	 */
	void doSeekTouch(float coef, float gesturesize, boolean seek) {
		// Runs only for mostly horizontal moves (coef ≤ 0.5), sizes of at least 1, and when
		// seeking is enabled and no other gesture holds the touch.
		if (!(coef > 0.5) && !(Math.abs(gesturesize) < 1) && seekEnabled
				&& (touchMode == 0 || touchMode == 3)) {
			touchMode = 3;
			if (!overlayVisible) {
				showOverlay();
			}
			long length = libVlc.getLength();
			long time = libVlc.getTime();
			// The jump grows with the fourth power of the gesture size, in milliseconds: size 4
			// gives 600000·0.0625 + 3000 = 40500 ms, size 8 gives 603000 ms, and a negative size
			// gives the same value backwards.
			int jump = (int) (Math.signum(gesturesize) * (600000 * Math.pow(
					gesturesize / 8, 4) + 3000));
			// Clamps the target to [0, length]; for example at time 50 s of a 60 s item, a +40.5 s
			// jump is cut to +10 s.
			if (jump > 0 && jump + time > length) {
				jump = (int) (length - time);
			}
			if (jump < 0 && jump + time < 0) {
				jump = (int) -time;
			}
			// With seek false, or a length of 0 or less, nothing moves and the text below only
			// previews the target.
			if (seek && length > 0) {
				libVlc.setTime(jump + time);
			}
			if (length > 0) {
				showInfoTimed(String.format("%s%s (%s)", jump >= 0 ? "+" : "",
						Util.millisToString(jump),
						Util.millisToString(time + jump)), 1000);
			} else {
				showInfoResource(R.string.unseekable_stream, 1000);
			}
		}
	}

	/**
	 * Brightness gesture
	 */
	void doBrightnessTouch(float yChanged) {
		if (touchMode == 0 || touchMode == 2) {
			if (brightnessRestorable) {
				saveBrightness();
			}
			touchMode = 2;
			// Upward drags brighten; for example yChanged -500 over gestureHeight 1000 adds 0.035,
			// and the result is clamped to [0.01, 1] so the screen never goes fully dark.
			float delta = -yChanged / gestureHeight * 0.07f;
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.screenBrightness = Math.min(
					Math.max(delta + lp.screenBrightness, 0.01f), 1);
			getWindow().setAttributes(lp);
			// Brightness is shown on a 0–15 scale: 0.5 becomes round(7.5) = 8.
			showInfoTimed(getString(R.string.brightness) + "\u00A0"
					+ Math.round(lp.screenBrightness * 15), 1000);
		}
	}

	/**
	 * 点击关注执行方法
	 */
	public void keep() {
		// -1 means not yet a favorite, so an add request is sent; in every other case the favorite
		// stored in favoriteId is deleted.
		if (favoriteId == -1) {
			Member member = LiveHelper.getMember();
			String location = getIntent().getExtras().getString("itemLocation"); // 执行地址
			requestParams.put("c.title",
					getIntent().getStringExtra("program_channel")); // 名称
			requestParams.put("c.type", "1");
			requestParams.put("c.objId", "" + itemId);
			requestParams.put("c.createUser", "" + member.getId());
			requestParams.put("c.description", location);
			HttpRequester.request(ApiUrls.FAVORITE_ADD, requestParams,
					favoriteCallback);
		} else {
			deleteFavorite();
		}
	}

	public void keep(View view) {
		// Without a login this opens the login screen; the receiver registered in onCreate listens
		// for that screen's broadcast.
		if (LiveHelper.isLogin()) {
			keep();
		} else {
			LiveHelper.openActivity(this, PersonalCenterLoginActivity.class, false);
		}
	}

	protected void updateFavoriteIcon() {
		if (favoriteId == -1) {
			functionImage.setImageResource(R.drawable.icon_news_sc);
		} else {
			functionImage.setImageResource(R.drawable.icon_news_yes);
		}
	}

	public void updatePlayPauseIcon() {
		if (libVlc == null)
			return;
		// INVISIBLE rather than GONE keeps both buttons' layout space, so the bar does not shift
		// when they swap.
		if (libVlc.isPlaying()) {
			playButton.setVisibility(View.INVISIBLE);
			pauseButton.setVisibility(View.VISIBLE);
		} else {
			playButton.setVisibility(View.VISIBLE);
			pauseButton.setVisibility(View.INVISIBLE);
		}
	}

	public List<View> createPageViews(LayoutInflater inflater) {
		// Walks all seven slots, including slot 6, and reuses any list or adapter that already
		// exists so its data survives; each call appends fresh pages to the shared views list.
		for (int i = 0; i < adapters.length; i++) {
			View view = inflater.inflate(R.layout.listview_only, null);
			ListView lv = (ListView) view.findViewById(android.R.id.list);
			if (itemLists[i] == null) {
				itemLists[i] = new ArrayList<Map>();
			}
			if (adapters[i] == null) {
				adapters[i] = new BroadcastAdapter(this, itemLists[i]);
				adapters[i].setViewBinder(new ItemViewBinder());
			}
			adapters[i].setOnItemClickListener(this);
			lv.setAdapter(adapters[i]);
			views.add(view);
		}
		return views;
	}

	/****************** load list data *****************/
	void setupProgramList(ListView listView) {
		// Always replaces slot 6 with a new empty list and adapter; programScheduleCallback fills
		// it later.
		itemLists[6] = new ArrayList<Map>();
		adapters[6] = new BroadcastAdapter(this, itemLists[6]);
		adapters[6].setViewBinder(new ItemViewBinder());
		adapters[6].setOnItemClickListener(this);

		listView.setAdapter(adapters[6]);
	}

	/**
	 * 请求节目单(id=频道ID, type=day)
	 * 
	 * @param zid
	 */
	public void requestProgramList(int zid, int type) {
		// "day" selects which day of the schedule to fetch; onCreate asks for 0.
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("id", "" + zid);
		params.put("day", "" + type);
		HttpRequester.request(ApiUrls.PROGRAM_LIST, params,
				programScheduleCallback);
	}

	/**
	 * Finish when the video track is lost
	 */
	public void handleVideoOutput(Message msg) {
		// A zero "data" value before the media has loaded sets audioOnly, so onPause skips
		// stopping playback, and then finishes the activity.
		if (msg.getData().getInt("data") == 0 && !mediaLoaded) {
			Log.i("VLC/VideoPlayerActivity", "Video track lost, switching to audio");
			audioOnly = true;
			finish();
		}
	}

	/**
	 * 节目单点击事件
	 */
	@Override
	public void onItemClick(View view, int position) {
		pendingFlag = false;
		// The old row is unmarked using the old selectedTab before it is replaced, so the flag is
		// cleared on the page that set it.
		if (selectedItem != -1 && selectedTab != -1) {
			((Map) itemLists[selectedTab].get(selectedItem)).put("playing", "false");
			adapters[selectedTab].notifyDataSetChanged();
		}
		if (viewPager != null) {
			selectedTab = viewPager.getCurrentItem();
		}
		selectedItem = position;

		((Map) itemLists[selectedTab].get(selectedItem)).put("playing", "true");
		adapters[selectedTab].notifyDataSetChanged();

		// `+ ""` turns a missing key into the text "null" instead of throwing; with location L,
		// start S and end E, the played location is "L/S,E".
		String startTime = ((Map) itemLists[selectedTab].get(selectedItem))
				.get("start_time") + "";
		String endTime = ((Map) itemLists[selectedTab].get(selectedItem))
				.get("end_time") + "";

		String itemlocation = getIntent().getExtras()
				.getString("itemLocation");
		playLocation(itemlocation + "/" + startTime + "," + endTime);

		titleText.setText(((Map) itemLists[selectedTab].get(selectedItem)).get("name").toString());
		// Closes the schedule popup, if one is open, once a program has been chosen.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Fade out the info text
	 */
	public void fadeOutInfo() {
		// The fade runs only when the text is visible, but the view is set invisible in every
		// case.
		if (infoText.getVisibility() == View.VISIBLE)
			infoText
					.startAnimation(AnimationUtils
							.loadAnimation(this, android.R.anim.fade_out));
		infoText.setVisibility(View.INVISIBLE);
	}

	/**
	 * Hide the info text after the given delay
	 */
	public void hideInfoDelayed(int delay) {
		// Message 4 is the info-hide message; the show methods remove pending copies of it to
		// restart or cancel the countdown.
		uiHandler.sendEmptyMessageDelayed(4, delay);
	}

	public void hideInfo() {
		hideInfoDelayed(0);
	}

	/**
	 * Make info text visible
	 */
	public void showInfo(String text) {
		// Empty or null text keeps the previous text, and the pending hide is cancelled, so the
		// text stays until hideInfo.
		if (text != null && text.length() > 0) {
			infoText.setVisibility(View.VISIBLE);
			infoText.setText(text);
		}
		uiHandler.removeMessages(4);
	}

	/**
	 * Displays info text for a given duration
	 */
	public void showInfoTimed(String text, int duration) {
		// Each call restarts the countdown, so repeated gesture updates keep the text up until
		// 'duration' ms after the last one.
		if (text != null && text.length() > 0) {
			infoText.setVisibility(View.VISIBLE);
			infoText.setText(text);
		}
		uiHandler.removeMessages(4);
		uiHandler.sendEmptyMessageDelayed(4, duration);
	}

	/**
	 * Displays info text for a given duration
	 */
	public void showInfoResource(int text, int duration) {
		infoText.setVisibility(View.VISIBLE);
		infoText.setText(text);
		uiHandler.removeMessages(4);
		uiHandler.sendEmptyMessageDelayed(4, duration);
	}

	/**
	 * Normal play function
	 * 
	 * @param location
	 */
	public void playLocation(String location) {
		// Clearing first leaves one item in the list, so size() - 1 is always 0 here.
		libVlc.getMediaList().clear();
		libVlc.getMediaList().add(new Media(libVlc, location));
		libVlc.playIndex(libVlc.getMediaList().size() - 1);
		showLoading();
	}

	public void hideOverlay(boolean fromUser) {
		// Hides only while playing and when the call does not come from the user, so a paused
		// player keeps its controls on screen.
		if (libVlc.isPlaying() && !fromUser) {
			uiHandler.removeMessages(2);
			overlayVisible = false;
			infoText.setVisibility(View.GONE);
			playbarLayout.setVisibility(View.GONE);
			titleLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Show overlay
	 */
	public void showOverlay(int timeout) {
		// Schedules message 1 after the timeout; a timeout of 0 leaves any pending message 1 in
		// place and adds none.
		uiHandler.sendEmptyMessage(2);
		if (!overlayVisible) {
			overlayVisible = true;
			playbarLayout.setVisibility(View.VISIBLE);
			titleLayout.setVisibility(View.VISIBLE);
		}
		Message msg = uiHandler.obtainMessage(1);
		if (timeout != 0) {
			uiHandler.removeMessages(1);
			uiHandler.sendMessageDelayed(msg, timeout);
		}

		updatePlayPauseIcon();
	}

	public void showOverlay() {
		showOverlay(4000);
	}

	@TargetApi(8)
	public void changeAudioFocus(boolean gain) {
		if (LibVlcUtil.isFroyoOrLater()) {
			// The listener is created once and reused so that abandonAudioFocus releases the same
			// listener that requested focus.
			if (audioFocusListener == null) {
				audioFocusListener = new AudioFocusListener(this);
			}
			AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
			if (gain) {
				am.requestAudioFocus(audioFocusListener,
						AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
			} else {
				am.abandonAudioFocus(audioFocusListener);
			}
		}
	}

	/**
	 * Load the media and add the user-selected subtitles
	 */
	public void applySubtitles() {
		// The start is posted 500 ms after loadMedia; subtitle tracks are added in the meantime.
		loadMedia();
		uiHandler.postDelayed(new DelayedStart(this), 500);

		if (subtitleFiles.size() > 0) {
			for (String uri : (ArrayList<String>) subtitleFiles) {
				Log.i("VLC/VideoPlayerActivity",
						"Adding user-selected subtitle " + uri);
				libVlc.addSubtitleTrack(uri);
			}
		}
	}

	public void expandPlaylist() {
		// A return value of 0 means the item was a playlist that has been expanded; playback then
		// resumes via ExpandPlaylistTask after 1 s, otherwise the media counts as loaded.
		if (libVlc.getMediaList().expandMedia(playlistIndex) == 0) {
			Log.d("VLC/VideoPlayerActivity", "Found a video playlist, expanding it");
			vlcEventHandler.postDelayed(new ExpandPlaylistTask(this), 1000);
		} else {
			mediaLoaded = true;
		}
	}

	/**
	 * Detects and get the selected subtitle
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode and resultCode are ignored; any returned intent that carries a Uri adds its
		// path as a subtitle.
		if (data != null) {
			if (data.getDataString() == null)
				Log.d("VLC/VideoPlayerActivity",
						"Subtitle selection dialog was cancelled");

			if (data.getData() != null)
				subtitleFiles.add(data.getData().getPath());
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		// Resends the stored geometry through setSurfaceSize to trigger a relayout for the new
		// orientation; with no video size yet it returns at once.
		setSurfaceSize(videoWidth, videoHeight, visibleWidth, visibleHeight,
				sarNum, sarDen);
		super.onConfigurationChanged(newConfig);

		FrameLayout player = (FrameLayout) findViewById(R.id.player);
		// On the first change the player still has its portrait size, because its layout params
		// are replaced only below, so this captures the size to restore later.
		if (firstLayout) {
			savedHeight = player.getHeight();
			savedWidth = player.getWidth();
			firstLayout = false;
		}
		View title = this.findViewById(R.id.top_title);
		if (!isPortrait) {
			backButton.setVisibility(View.VISIBLE);
			// Change layout parameters
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			player.setLayoutParams(lp);

			title.setVisibility(View.GONE);
		} else {
			backButton.setVisibility(View.GONE);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					savedWidth, savedHeight);
			player.setLayoutParams(lp);
			title.setVisibility(View.VISIBLE);
		}
		player.postInvalidate();
		title.postInvalidate();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Reverses the registrations made in onCreate, so this must run exactly once per onCreate.
		unregisterReceiver(receiver);
		EventHandler.getInstance().removeHandler(vlcEventHandler);
		libVlc.eventVideoPlayerActivityCreated(false);

		// Restores the acceleration mode that loadMedia saved before turning it off for transport
		// streams.
		if (hwAccelerationOverridden) {
			libVlc.setHardwareAcceleration(originalHwAcceleration);
		}
		audioManager = null;
		pendingFlag = false;
	}

	/**
	 * loading animation
	 */
	public void showLoading() {
		// An endless 800 ms spin around the image centre; hideLoading must clear it, since setting
		// the view to GONE alone would not stop the animation.
		AnimationSet animationSet = new AnimationSet(true);
		RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(800);
		rotateAnimation.setInterpolator(new DecelerateInterpolator());
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		animationSet.addAnimation(rotateAnimation);

		loadingImage.startAnimation(animationSet);
		loadingImage.setVisibility(View.VISIBLE);
		loadingText.setVisibility(View.VISIBLE);

		Log.e("animation", "start");
	}

	public void hideLoading() {
		Log.e("animation", "stop");
		loadingImage.clearAnimation();
		loadingImage.setVisibility(View.GONE);
		loadingText.setVisibility(View.GONE);
	}

	public void showErrorDialog() {
		new AlertDialog.Builder(this).setPositiveButton(R.string.ok,
				new ErrorOkListener(this)).setTitle(
				R.string.encountered_error_title).setMessage(
				R.string.encountered_error_message).create().show();
	}

	public void showHardwareError() {
		// Playback stops before the dialog appears; the dialog is skipped when the activity is
		// finishing, so no window is attached to a closing activity.
		libVlc.stop();
		AlertDialog dialog = new AlertDialog.Builder(this).setPositiveButton(
				R.string.ok, new HardwareOkListener(this)).setNegativeButton(
				R.string.cancel, new HardwareCancelListener(this)).setTitle(
				R.string.hardware_acceleration_error_title).setMessage(
				R.string.hardware_acceleration_error_message).create();

		if (!isFinishing())
			dialog.show();
	}

	/**
	 * Resize the surface to the video size and the selected aspect mode
	 */
	public void changeSurfaceSize() {
		FrameLayout player = (FrameLayout) findViewById(R.id.player);
		boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		if (firstLayout) {
			savedHeight = player.getHeight();
			savedWidth = player.getWidth();
			firstLayout = false;
		}
		int screenWidth;
		int screenHeight;
		// Portrait fits into the saved player box; landscape uses the whole decor view.
		if (isPortrait) {
			screenWidth = savedWidth;
			screenHeight = savedHeight;
		} else {
			screenWidth = getWindow().getDecorView().getWidth();
			screenHeight = getWindow().getDecorView().getHeight();
		}
		double dw = screenWidth;
		double dh = screenHeight;
		// Swaps the dimensions when they disagree with the orientation, for example a 1080×1920
		// decor reported while in landscape.
		if (screenWidth > screenHeight && isPortrait || screenWidth < screenHeight && !isPortrait) {
			dw = screenHeight;
			dh = screenWidth;
		}
		if (dw * dh != 0 && videoWidth * videoHeight != 0) {
			double vw;
			double ar;
			// Applies the sample aspect ratio: 720×576 visible with sar 16/15 gives vw = 768 and
			// ar = 768/576 ≈ 1.333.
			if (sarDen == sarNum) {
				vw = visibleWidth;
				ar = (double) visibleWidth / visibleHeight;
			} else {
				vw = (double) visibleWidth * sarNum / sarDen;
				ar = vw / visibleHeight;
			}
			double dar = dw / dh;
			switch (aspectMode) {
			case 0:
				// Best fit: on a 1920×1080 box (dar 1.778) with ar 1.333, dar is not smaller, so
				// the width shrinks to 1080·1.333 = 1440.
				if (dar < ar) {
					dh = dw / ar;
					break;
				}
				dw = dh * ar;
				break;
			case 1:
				dh = dw / ar;
				break;
			case 2:
				dw = dh * ar;
				break;
			case 3:
				break;
			case 4:
				// Forces 16:9 into the box: a 1000×700 box (dar 1.43) keeps width 1000 and drops
				// to height 562.5.
				if (dar < 16.0 / 9.0) {
					dh = dw / (16.0 / 9.0);
					break;
				}
				dw = (16.0 / 9.0) * dh;
				break;
			case 5:
				if (dar < 4.0 / 3.0) {
					dh = dw / (4.0 / 3.0);
					break;
				}
				dw = (4.0 / 3.0) * dh;
				break;
			case 6:
				dh = visibleHeight;
				dw = vw;
				break;
			default:
				break;
			}
			SurfaceView view = surfaceView;
			// The buffer keeps the decoded size, while the view is scaled by
			// videoWidth/visibleWidth so that only the visible part fills dw×dh.
			surfaceHolder.setFixedSize(videoWidth, videoHeight);
			ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
			lp.width = (int) Math.ceil(dw * videoWidth / visibleWidth);
			lp.height = (int) Math.ceil(dh * videoHeight / visibleHeight);
			// In portrait the aspect ratio computed above is kept but the height is pinned to
			// savedHeight; for example a 16:9 ratio with savedHeight 810 gives width 1440.
			if (isPortrait) {
				float ratio = (float) lp.width / lp.height;
				lp.width = (int) (savedHeight * ratio);
				lp.height = savedHeight;
				Log.e("player", ratio + "/" + lp.width + "/" + lp.height);
			}
			view.setLayoutParams(lp);
			view.invalidate();
		} else {
			Log.e("VLC/VideoPlayerActivity", "Invalid surface size");
		}
	}

	/**
	 * Check for chapters (i.e. Blu-Ray).
	 */
	public void checkChapters() {
		// More than one chapter in title 0 counts as chapters; being on title 0 as well posts
		// message 1 after 4 s instead of loading tracks now.
		hasChapters = libVlc.getChapterCountForTitle(0) > 1 ? true : false;
		firstChapterTitle = hasChapters && libVlc.getTitle() == 0 ? true : false;

		if (firstChapterTitle) {
			Message msg = new Message();
			msg.what = 1;
			uiHandler.sendMessageDelayed(msg, 4000);
		} else if (hasChapters) {
			loadTrackDescriptions(true);
			applyPendingTracks();

		}
	}

	/**
	 * Load the audio and subtitle track descriptions
	 */
	public void loadTrackDescriptions(boolean updateExisting) {
		// Descriptions are fetched when missing or when updateExisting forces a refresh, and only
		// if there are more than two audio tracks or at least one subtitle track.
		if ((audioTrackDescriptions == null || updateExisting)
				&& libVlc.getAudioTracksCount() > 2) {
			audioTrackDescriptions = libVlc.getAudioTrackDescription();
		}

		if ((spuTrackDescriptions == null || updateExisting)
				&& libVlc.getSpuTracksCount() > 0) {
			spuTrackDescriptions = libVlc.getSpuTrackDescription();
		}
	}

	/**
	 * Apply the pending audio and subtitle tracks
	 */
	public void applyPendingTracks() {
		// Each pending choice is applied once and then reset to its sentinel, so later calls do
		// nothing until a new track is queued.
		if (pendingAudioTrack >= 0) {
			libVlc.setAudioTrack(pendingAudioTrack);
			pendingAudioTrack = -1;
		}

		if (pendingSpuTrack >= -1) {
			libVlc.setSpuTrack(pendingSpuTrack);
			pendingSpuTrack = -2;
		}
	}

	@Override
	public void setSurfaceSize(int width, int height, int visible_width,
			int visible_height, int sarNum, int sarDen) {
		// A zero-area size is ignored and the previous geometry is kept, so changeSurfaceSize
		// never sees 0 from this path.
		if (width * height == 0) {
			return;
		}

		// store video size
		videoHeight = height;
		videoWidth = width;
		visibleWidth = visible_width;
		visibleHeight = visible_height;
		this.sarNum = sarNum;
		this.sarDen = sarDen;
		// Views are not touched here; the relayout goes through uiHandler as message 3.
		Message msg = uiHandler.obtainMessage(3);
		uiHandler.sendMessage(msg);
	}

	/**
	 * 全屏与竖屏
	 */
	public void fullScreen(View view) {
		boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		// Asks for the other orientation; the layout switch itself happens in
		// onConfigurationChanged.
		if (isPortrait) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	public void goback(View view) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public boolean isOverlayActive() {
		return !seeking && overlayVisible && libVlc.isPlaying();
	}

	/**
	 * Update the seek bar and the time texts, returns the current time
	 */
	public int setOverlayProgress() {
		int time;
		// Returns 0 and leaves the widgets unchanged when there is no libVLC instance; otherwise
		// the seek bar runs in milliseconds from 0 to length.
		if (libVlc == null) {
			time = 0;
		} else {
			time = (int) libVlc.getTime();
			int length = (int) libVlc.getLength();
			seekBar.setMax(length);
			seekBar.setProgress(time);
			stopTimeText.setText(String.valueOf(length));
			if (time >= 0) {
				startTimeText.setText(Util.millisToString(time));
			}
			if (length >= 0) {
				// In remaining-time mode, length 600000 at time 150000 shows "- " followed by
				// 450000 ms formatted; a length of 0 always shows the plain length.
				stopTimeText.setText(showRemainingTime && length > 0 ? "- "
						+ Util.millisToString(length - time) : Util
						.millisToString(length));
			}
		}
		return time;
	}

	/**
	 * Read the location from the intent and start playing it
	 */
	public void loadMedia() {
		location = null;
		String title = getResources().getString(R.string.title);
		int itemPosition;
		boolean dontParse;
		// Only a VIEW intent or the video-grid action sets location; any other intent leaves it
		// null, so nothing new is queued below.
		if (getIntent().getAction() != null
				&& getIntent().getAction().equals(Intent.ACTION_VIEW)) {
			if (getIntent().getData() != null
					&& getIntent().getData().getScheme() != null
					&& getIntent().getData().getScheme().equals("content")) {
				// These two content hosts store a file path in the "_data" column, which is turned
				// into a file URI.
				if (getIntent().getData().getHost().equals("media")
						|| getIntent().getData().getHost().equals("mms")) {
					try {
						Cursor cursor = getContentResolver().query(
								getIntent().getData(), new String[] { "_data" },
								null, null, null);
						if (cursor != null) {
							int columnIndex = cursor.getColumnIndexOrThrow("_data");
							if (cursor.moveToFirst()) {
								location = LibVLC.PathToURI(cursor.getString(columnIndex));
							}
							cursor.close();
						}
					} catch (Exception e) {
						Log.e("VLC/VideoPlayerActivity",
								"Couldn't read the file from media or MMS");
						showErrorDialog();
					}
				} else if (getIntent().getData().getHost().equals("com.fsck.k9.attachmentprovider")
						|| getIntent().getData().getHost().equals("gmail-ls")) {
					// For these attachment hosts the content is copied into the Download folder
					// under its display name and played from there.
					try {
						Cursor cursor = getContentResolver().query(
								getIntent().getData(),
								new String[] { "_display_name" }, null, null, null);
						if (cursor != null) {
							cursor.moveToFirst();
							String filename = cursor.getString(cursor
									.getColumnIndex("_display_name"));
							cursor.close();
							Log.i("VLC/VideoPlayerActivity", "Getting file "
									+ filename + " from content:// URI");
							String downloadDir = Environment
									.getExternalStorageDirectory().getPath()
									+ "/Download/";
							File target = new File(downloadDir + filename);
							// Rejects names whose canonical path falls outside the Download
							// folder, for example one containing "../".
							if (!target.getCanonicalPath().startsWith(
									new File(downloadDir).getCanonicalPath()
											+ File.separator)) {
								throw new IOException("Invalid file name: "
										+ filename);
							}
							InputStream in = getContentResolver()
									.openInputStream(getIntent().getData());
							OutputStream out = new FileOutputStream(target);
							byte[] buffer = new byte[1024];
							int bytesRead;
							// Copies in 1 KB chunks until read() reports end of stream with -1.
							while ((bytesRead = in.read(buffer)) >= 0) {
								out.write(buffer, 0, bytesRead);
							}
							out.close();
							in.close();
							location = LibVLC.PathToURI(downloadDir + filename);
						}
					} catch (Exception e) {
						Log.e("VLC/VideoPlayerActivity",
								"Couldn't download file from mail URI");
						showErrorDialog();
					}
				} else {
					location = getIntent().getData().getPath();
				}
			} else if (getIntent().getDataString() == null) {
				Log.e("VLC/VideoPlayerActivity", "Couldn't understand the intent");
				showErrorDialog();
			} else {
				location = getIntent().getDataString();
				if (location.startsWith("vlc://")) {
					location = location.substring(6);
				}
				if (!location.contains("/")) {
					try {
						location = URLDecoder.decode(location, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
			itemPosition = -1;
			dontParse = false;
		} else if (getIntent().getAction() != null
				&& getIntent().getAction().equals(
						"org.videolan.vlc.gui.video.PLAY_FROM_VIDEOGRID")
				&& getIntent().getExtras() != null) {
			location = getIntent().getExtras().getString("itemLocation");
			String itemTitle = getIntent().getExtras().getString("itemTitle");
			dontParse = getIntent().getExtras().getBoolean("dontParse");
			itemPosition = getIntent().getExtras().getInt("itemPosition", -1);
		} else {
			itemPosition = -1;
			dontParse = false;
		}
		surfaceView.setKeepScreenOn(true);
		if (libVlc != null) {
			// On KitKat or later, transport-stream extensions turn hardware acceleration off, and
			// the old mode is kept for onDestroy.
			if (location != null && LibVlcUtil.isKitKatOrLater()) {
				String locationLower = location.toLowerCase(Locale.ENGLISH);
				if (locationLower.endsWith(".ts") || locationLower.endsWith(".tts")
						|| locationLower.endsWith(".m2t")
						|| locationLower.endsWith(".mts")
						|| locationLower.endsWith(".m2ts")) {
					hwAccelerationOverridden = true;
					originalHwAcceleration = libVlc.getHardwareAcceleration();
					libVlc.setHardwareAcceleration(0);
				}
			}
			// With dontParse and a valid index, playback continues at that index, and starts only
			// if nothing is already playing.
			if (dontParse && itemPosition >= 0) {
				Log.d("VLC/VideoPlayerActivity",
						"Continuing playback from AudioService at index "
								+ itemPosition);
				playlistIndex = itemPosition;
				if (!libVlc.isPlaying()) {
					libVlc.playIndex(playlistIndex);
					dontParse = false;
				} else {
					hideLoading();
				}
				checkChapters();
			} else if (playlistIndex > -1) {
				libVlc.setMediaList();
				libVlc.playIndex(playlistIndex);
			} else if (location != null && location.length() > 0 && !dontParse) {
				libVlc.setMediaList();
				libVlc.getMediaList().add(new Media(libVlc, location));
				playlistIndex = libVlc.getMediaList().size() - 1;
				libVlc.playIndex(playlistIndex);
			}
			// Reset on every load; doSeekTouch ignores gestures while this is false.
			seekEnabled = false;
			if (location != null && location.length() > 0 && !dontParse) {
				try {
					title = URLDecoder.decode(location, "UTF-8");
				} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				}
				if (title.startsWith("file:")) {
					String name = new File(title).getName();
					int dotIndex = name.lastIndexOf('.');
					if (dotIndex != -1) {
						name.substring(0, dotIndex);
					}
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// In audio-only mode playback keeps running; otherwise it stops, and the time values read
		// here are not used further.
		if (audioOnly) {
			Log.d("VLC/VideoPlayerActivity", "mLocation = \"" + location + "\"");
		} else {
			long time = libVlc.getTime();
			long length = libVlc.getLength();
			if (length - time >= 5000) {
				time = time - 5000;
			}
			libVlc.stop();
			surfaceView.setKeepScreenOn(false);

			if (subtitleFiles.size() > 0) {
				Log.d("VLC/VideoPlayerActivity", "Saving selected subtitle files");
				// The subtitle list is serialized into an in-memory buffer only.
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				try {
					ObjectOutputStream os = new ObjectOutputStream(out);
					os.writeObject(subtitleFiles);
				} catch (IOException ex) {
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Clears the audio-only state that handleVideoOutput may have set, then lets uiHandler act
		// on message 5.
		audioOnly = false;

		uiHandler.sendEmptyMessage(5);

	}

	public void requestLiveInfo() {
		// The favorite state is queried only for a logged-in member; favoriteQueryCallback
		// receives the result.
		if (LiveHelper.isLogin()) {
			Member member = LiveHelper.getMember();
			String location = getIntent().getExtras().getString("itemLocation");
			LiveHelper.queryFavorite(member, "" + itemId, "1", location,
					favoriteQueryCallback);
		}
	}

	public void requestComments() {
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		// Asks for this channel's comment count, with type "2" for the comment kind;
		// commentCountCallback handles the reply.
		params.put("type", "2");
		params.put("id", "" + itemId);
		HttpRequester.request(ApiUrls.COMMENT_COUNT, params,
				commentCountCallback);
	}

}
