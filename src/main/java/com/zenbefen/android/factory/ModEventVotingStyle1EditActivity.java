/*
 * Screen for composing and publishing a vote post: the user picks a forum section, writes a title
 * and description, and fills in one of three kinds of options (plain text, text with picture, or
 * advanced options edited on another screen). The user also sets start and end times, vote limits,
 * location and optional attachments, then submits. onCreate builds the UI in a fixed order, loads
 * the section list from the network with a database cache fallback, and starts a location lookup.
 * Images and one video or audio clip are kept in drrContainer and videoList, and the grid adapter
 * shows them in that order. postingInterfaceStyle decides whether attachments are uploaded one by
 * one as they are added and referenced in the create request, or sent afterwards by an upload
 * service that receives the new post id.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.zenbefen.android.core.dialog.MMProgress;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.ModEventVotingColumnBean;
import com.zenbefen.android.factory.bean.ModEventVotingDetailBean;
import com.zenbefen.android.factory.bean.ModOptionPropertiesBean;
import com.zenbefen.android.factory.constants.CameraConfig;
import com.zenbefen.android.factory.eventvotingstyle1.R;
import com.zenbefen.android.factory.images.Bimp;
import com.zenbefen.android.factory.images.ImagesSelectionActivity;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.service.ModEventVotingUploadService;
import com.zenbefen.android.factory.ui.theme.util.ListUtils;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ImageCaptureUtil;
import com.zenbefen.android.factory.util.ModEventVotingJsonParse;
import com.zenbefen.android.factory.util.ModEventVotingUtil;
import com.zenbefen.android.factory.util.PermissionUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ViewBackGroundUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ImagePathUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.RecordImageView;
import com.zenbefen.android.factory.widget.CustomDialog;
import com.zenbefen.android.factory.widget.EventVotingDatePicker;
import com.zenbefen.android.factory.widget.EventVotingTimePicker;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.baidumap.bean.CurrentLocationListener;
import com.zenbefen.android.library.baidumap.util.LocationUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.StorageUtils;
import com.zenbefen.android.util.StringUtils;
import com.zenbefen.android.util.bitmap.ImageUtils;
import com.zenbefen.android.widget.fimg.viewimgs.FileSize;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * mod_eventvoting_style1(投票组件1-发布)
 * 
 */
public class ModEventVotingStyle1EditActivity extends BaseSimpleActivity {

	/** 版块选择弹窗 **/
	private LinearLayout mainLayout, itemLayout;
	private View operateView;
	private TextView tv_ok, tv_cancel;
	/**
	 * Date and time wheels inside the shared picker popup pw; the same two widgets edit both the
	 * start and the end time, and showDataPicker chooses which one each time it opens the popup.
	 */
	private EventVotingDatePicker dp_test;
	private EventVotingTimePicker tp_test;
	private GridView choose_plate_grid;
	private View postEditDivider01;

	private ImageView post_column_image;
	private TextView post_column_text;
	/**
	 * Full-screen section chooser opened from the title view; it wraps operateView and the grid
	 * choose_plate_grid built in initTitlePop.
	 */
	private PopupWindow moreOperatePop;

	/**
	 * Chooses the path-resolution branch for picked video and audio URIs in onActivityResult.
	 */
	private final boolean mIsKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; they must
	 * stay distinct from each other.
	 */
	private static final int IMAGE_CAPTURE_CODE = 11;// 完全版图片
	private static final int VIDEO_CAPTURE_CODE = 12;// 视频采集
	private static final int VIDEO_CODE = 22;// 完全版视频
	private static final int AUDIO_CODE = 23;// 完全版音频

	/**
	 * Camera output path, set just before the capture intent is launched and read back when the
	 * result arrives; the photo is then shrunk and copied into fileDir by MySavePic.
	 */
	private static String imgPath;

	private int btColor; // 主题色

	/**
	 * Decides where the next picked or captured image goes: 0 appends it to drrContainer as an
	 * attachment, 1 makes it the picture of the image option at function2_index.
	 */
	private int typeOfSelector = 0; // 0主题相册选择,1选项调用图片选择
	private int function2_index = 0;

	private Dialog locationDialog;
	protected String fileDir;
	private File dir;

	private NoScrollGridView noScrollgridview;
	private ScrollView editMainSv;
	private RelativeLayout editMainRl;

	/**
	 * -1 means no clip; the value picks the play icon and the delete prompt for the media cell of
	 * the grid.
	 */
	private int currentVideoType = -1;// 当前视频类型 :0视频 1音频
	/**
	 * Holds the thumbnail of the video or audio clip; recording and video selection clear it
	 * before adding, and the grid shows it after all images.
	 */
	private ArrayList<Bitmap> videoList = new ArrayList<Bitmap>();// 视频集合

	private EditText editTitle, editContentTv, leastCount,
			mostCount, totalNumberPerPerson, totalNumberPerDay;
	private GradientDrawable selected_nor, selected_pre;
	private PopupWindow pw;
	private Calendar calendar;
	/**
	 * Selected option tab; it is -1 only until setViews calls setFunction(0), and it decides
	 * vote_type and which option list is submitted.
	 */
	private int currentFunctionIndex = -1;// 0 投票 1图片投票 2高级投票
	private LinearLayout editLocationLayout, chooseType, editRecordLl,
			editPicLayout;
	private ImageView editCameraImg, editVideoImg, editRecordIv;
	private TextView function_1_tv, function_2_tv, function_3_tv;
	private ImageView function_1_iv, function_2_iv, function_3_iv;
	private LinearLayout function_1_ll, function_2_ll, function_3_ll;
	private RelativeLayout function_1_rl, function_2_rl, function_3_rl;
	private TextView timeBegainTv, timeEndTv, tvTips1, tvTips2, funtion_add_tv,
			editLocationBtn;
	private ImageView timeBegainIv, timeEndIv;
	private View timeTopView, timeCenterView, editDivider02;
	private CheckBox supportMultiselectCheckBox, needBindCheckBox;
	private RecordImageView editRecordBtn;
	private RelativeLayout timeRl;
	private LinearLayout editTitleLl, supportMultiselectLl;

	/**
	 * True while a resolved address is shown; getLocation then offers removal instead of starting
	 * a new lookup.
	 */
	private boolean location_is_add = false;
	/**
	 * Suppresses the progress dialog for the automatic lookup made while the screen is built; both
	 * location callbacks set it to false.
	 */
	private boolean isFirstIn = true;
	/**
	 * Set while the create request is in flight so the done menu can't send a second post; the
	 * separate upload callbacks also clear it.
	 */
	private boolean isUploading = false;
	private boolean hasAudioPermission = false;
	/**
	 * Number of attachments, images plus the media clip, as last counted by checkCurrentCount; a
	 * non-zero value sends complete_status "0" and routes to the local detail screen after
	 * posting.
	 */
	private int currentCount = 0,
	// 今天年 月 日 时 分
	current_year = 1990, current_month = 1, current_day = 1, current_hour = 0,
			current_minute = 0;

	/**
	 * Coordinates copied from the global location fields after a lookup; empty strings mean no
	 * location and keep the coordinate keys out of the request.
	 */
	private String latitude = "", longitude = "", videoUrl = "", audioUrl = "",
			duration, // 录音时长
			begain_time, end_time;
	private int totalCountPer = 1; // 每人投票总次数
	private int daily_times = 1; // 每人每天投票次数
	/**
	 * max and min are copied from the multi-select fields only after submmit has validated them.
	 */
	private int max = 2; // 最多可选项
	private int min = 2; // 最少可选项

	/**
	 * Upload size limit from module config; 0 turns the check in showVidoeDialog off.
	 */
	private Double videoLength;
	/**
	 * Path of the JPEG written for a video thumbnail, set when MySavePic finishes a video save.
	 */
	private String video_file;
	private String post_type;
	private String current_plate_id; // 当前子栏目ID
	private String title; // 标题

	/**
	 * Text halves of the last confirmed picker value, "yyyy-MM-dd " and "HH:mm"; joined they match
	 * the pattern parsed on submit.
	 */
	private String selectDate, selectTime;
	private GridViewAdapter gridViewAdapter;

	private List<String> function1_list = new ArrayList<>();
	private List<ModOptionPropertiesBean> function2_list = new ArrayList<>();
	private List<ModOptionPropertiesBean> function3_list = new ArrayList<>();
	private ArrayList<String> drrContainer = new ArrayList<>(); // 相册选择图片
	/**
	 * Date wheel index of today, fixed at picker setup; the start date can't be moved before it.
	 */
	private int cur_index1_base;
	/**
	 * Working date indexes for start and end while the popup is open; cur_index1 is the confirmed
	 * start index and is the earliest index the end wheel accepts.
	 */
	private int temp1, temp2, cur_index1 = -1, cur_index2 = -1;
	/**
	 * Wheel state while the popup is open, loaded from select1 or select2 on opening and written
	 * back on confirm; cur_hour and cur_mins are wheel positions, temp_hour and temp_mins the hour
	 * and minute values.
	 */
	private int temp_day, temp_year, temp_month, cur_hour = -1, cur_mins = -1,
			base_hour, base_minute;
	private int temp_hour, temp_mins;
	/**
	 * Row last opened for advanced editing; the result event replaces the bean at this index.
	 */
	private int function3_selected_position;
	private boolean isSupportMultiSelect;
	private boolean isNeedBindTel;
	private boolean isShowNoticePopup;
	private boolean isDefaultSelete;
	private boolean showAudioSelectMenu;

	private ModEventVotingDetailBean detailBean;
	private int postingInterfaceStyle; // 提交接口方式：1多参数一次提交，2分开提交

	/**
	 * plusvideos holds the raw response of the separate media upload; while it is non-empty
	 * uploadMediaFile does nothing, and deleting the clip clears it.
	 */
	private String plusimages = "";
	private String plusvideos = "";
	private List<String> plusimageslist;
	/**
	 * Maps each local image path to its separate upload response; a null value marks a request
	 * still running, and a failed upload removes the key so the next recount retries it.
	 */
	private HashMap<String, String> uploadedImages = new HashMap<>();

	/**
	 * Value of postingInterfaceStyle that selects per-file uploading.
	 */
	private final int SEPARATE_INTERFACE = 2;

	/**
	 * Menu id of the done button, registered in initMyActionBar and handled in onMenuClick.
	 */
	public final int POST_SEND = 8;

	@Override
	protected void onResume() {
		super.onResume();
		if (drrContainer == null) {
			drrContainer = new ArrayList<>();
		}
		// Bimp.drr carries images chosen on the selection screen; they are consumed here and then
		// cleared so a later resume doesn't add them twice.
		if (Bimp.drr.size() > 0) {
			if (typeOfSelector == 0) {
				for (int i = 0; i < Bimp.drr.size(); i++) {
					drrContainer.add(Bimp.drr.get(i));
				}
			} else if (typeOfSelector == 1
					&& function2_index < function2_list.size()) {
				// Only the first picked image is used, since the option picture selector is opened
				// with a maximum of one.
				ImageData imageData = new ImageData();
				imageData.setUrl(Bimp.drr.get(0));
				function2_list.get(function2_index).setIndex_pic(imageData);
				addViews2Function2(function2_list);
			}
			Bimp.clearContainer();
		}
		// The delayed recount also runs on resumes that bring no new images, so the grid and
		// pending uploads stay in step.
		Util.getHandler(mContext).postDelayed(new Runnable() {
			@Override
			public void run() {
				checkImageListCount();
			}
		}, 500);
	}

	/**
	 * Finishes any selection screens still open and recounts attachments, which also starts
	 * pending separate uploads.
	 */
	private void checkImageListCount() {
		currentCount = 0;
		if (ImagesSelectionActivity.choicePicsList != null) {
			for (int i = 0; i < ImagesSelectionActivity.choicePicsList.size(); i++) {
				ImagesSelectionActivity.choicePicsList.get(i).finish();
			}
		}
		checkCurrentCount();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration at the end of onCreate.
		EventUtil.getInstance().unregister(this);
	}

	/**
	 * Receives the result of the advanced option editor. The bean at function3_selected_position
	 * is removed, then replaced: type "0" means the option was cleared, and a blank bean goes back
	 * only while fewer than three rows exist, so the list keeps two rows; any other type inserts
	 * the returned bean. The rows are then rebuilt so titles update.
	 */
	@Override
	public void onEventMainThread(EventBean eventBean) {
		super.onEventMainThread(eventBean);
		if (currentFunctionIndex == 2) {
			if (EventUtil.isEvent(eventBean, sign,
					"EVENTBUS_ACTION_ADVANCEVOTING")) {
				Bundle bundle = (Bundle) eventBean.object;
				String editType = bundle.getString("type");
				// The size check skips events whose position no longer exists in the list.
				if (function3_list.size() > function3_selected_position) {
					function3_list.remove(function3_selected_position);
					if (TextUtils.equals("0", editType)) {
						if (function_3_ll.getChildCount() < 3) {
							function3_list.add(function3_selected_position,
									new ModOptionPropertiesBean());
						}
					} else {
						ModOptionPropertiesBean advanceVotingData = bundle
								.getParcelable("advanceVotingData");
						function3_list.add(function3_selected_position,
								advanceVotingData);
					}
					addViews2Function3(function3_list);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voting_edit_layout);
		// These configuration flags are read before the views are built because setViews and the
		// record listeners branch on them.
		showAudioSelectMenu = ConvertUtils.toBoolean(ConfigureUtils
				.getMultiValue(module_data, "attrs/showAudioSelectMenu", "0"));
		// 视频上传限制 M
		videoLength = ConvertUtils.toDouble(ConfigureUtils.getMultiValue(
				module_data, "attrs/videoLength", "0"));
		isShowNoticePopup = ConvertUtils.toBoolean(ConfigureUtils
				.getMultiValue(module_data, "attrs/isShowNoticePopup", ""));
		isDefaultSelete = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(
				module_data, "attrs/isDefaultSelete", ""));
		postingInterfaceStyle = ConfigureUtils.getMultiNum(module_data,
				"attrs/postingInterfaceStyle", 1);
		// Order matters: initGradientDrawable sets btColor and the calendar used by assignViews
		// and initTimePicker, assignViews must run before any view is touched, and initTitlePop
		// creates the section grid before getBundleData starts the request that fills it.
		initGradientDrawable();
		assignViews();
		showEnter();
		createDir();
		setViews();
		initTimePicker();
		initTitlePop();
		initMyActionBar();
		getBundleData();
		setListener();
		EventUtil.getInstance().register(this);
	}

	/**
	 * Wires all interactive views: tabs switch option type, the time fields open the picker, the
	 * add button appends a blank option and a matching row, the checkboxes mirror into flags, and
	 * the media buttons let only one of video or audio be attached.
	 */
	private void setListener() {
		function_1_rl.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {
				Util.hideSoftInput(v);
				setFunction(0);
			}
		});
		function_2_rl.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {
				Util.hideSoftInput(v);
				setFunction(1);
			}
		});
		function_3_rl.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {
				Util.hideSoftInput(v);
				setFunction(2);
			}
		});
		// 在多层嵌套的界面中使用时，需要给EditText做点击事件，否则会被父布局一层一层上去拦截
		editContentTv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.getParent().requestDisallowInterceptTouchEvent(false);
				}
				return false;
			}
		});
		editMainSv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Util.hideSoftInput(v);
				return false;
			}
		});
		// 获取位置信息
		editLocationBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getLocation();
			}
		});
		timeBegainTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDataPicker(1, timeBegainTv);
			}
		});
		timeBegainIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDataPicker(1, timeBegainTv);
			}
		});
		timeEndTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDataPicker(2, timeEndTv);
			}
		});
		timeEndIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDataPicker(2, timeEndTv);
			}
		});
		funtion_add_tv.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {
				// The new row's index is the current child count, which equals the new entry's
				// index because rows and list entries are kept one to one.
				switch (currentFunctionIndex) {
				case 0:
					function1_list.add("");
					addView2Index(function_1_ll, function_1_ll.getChildCount(),
							"", "", true);
					break;
				case 1:
					function2_list.add(new ModOptionPropertiesBean());
					addView2Index(function_2_ll, function_2_ll.getChildCount(),
							"", "", true);
					break;
				case 2:
					function3_list.add(new ModOptionPropertiesBean());
					addView2Function3(function_3_ll,
							function_3_ll.getChildCount(), "");
					break;
				default:
					break;
				}
			}
		});
		// Reveals the min and max fields, which submmit validates only while multi-select is on.
		supportMultiselectCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						isSupportMultiSelect = isChecked;
						if (isChecked) {
							supportMultiselectLl.setVisibility(View.VISIBLE);
						} else {
							supportMultiselectLl.setVisibility(View.GONE);
						}
					}
				});
		needBindCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						isNeedBindTel = isChecked;
					}
				});
		// With nothing attached the video chooser opens; with audio attached video is refused;
		// with a video attached the user confirms a replacement first.
		editVideoImg.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {
				if (TextUtils.isEmpty(videoUrl)
						&& TextUtils.isEmpty(audioUrl)) {
					// 上传视频
					onUploadVideoAction();
				} else {
					if (!TextUtils.isEmpty(audioUrl)) {
						showToast("视频和录音只能上传一个，请先删除音频文件", 0);
					} else {
						showSelect(0);
					}
				}
				
			}
		});
		// Mirrors the video button: depending on showAudioSelectMenu it opens the audio chooser or
		// swaps the icon for the hold-to-record button.
		editRecordIv.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {
				if (TextUtils.isEmpty(videoUrl)
						&& TextUtils.isEmpty(audioUrl)) {
					if (showAudioSelectMenu) {
						// 上传音频
						onUploadAudioAction();
					} else {
						// 设置录音
						Util.setVisibility(editRecordBtn, View.VISIBLE);
						Util.setVisibility(editRecordIv, View.GONE);
						editRecordBtn.setLongClickable(true);
					}
				} else {
					if (!TextUtils.isEmpty(videoUrl)) {
						showToast("视频和录音只能上传一个，请先删除视频文件", 0);
					} else {
						showSelect(1);
					}
				}
			}
		});
		// Checks the record permission on each touch until it is granted; a request with code 1 is
		// answered in onRequestPermissionsResult. Returning false lets the button handle the touch
		// itself.
		editRecordBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!hasAudioPermission) {
					if (!PermissionUtil.Audio(mActivity)) {
						hasAudioPermission = false;
						PermissionUtil.AudioPermission(mActivity, 1);
					} else {
						hasAudioPermission = true;
					}
				}
				return false;
			}
		});
		editRecordBtn
				.setOnStateChangedListener(new RecordImageView.OnStateChangedListener() {
					@Override
					public void onMove(boolean touchOnView) {
						// In menu mode the record button is hidden again once the touch moves.
						if (showAudioSelectMenu) {
							Util.setVisibility(editRecordIv, View.VISIBLE);
							Util.setVisibility(editRecordBtn, View.GONE);
							editRecordBtn.setLongClickable(false);
						}
					}

					@Override
					public void onFailure() {
					}

					@Override
					public void onFinish(String filePath, long duration) {
						// A finished recording becomes the media attachment: its path and duration
						// are stored, the thumbnail list is replaced by the audio icon, and the
						// recount shows the grid and, in separate mode, uploads the clip.
						audioUrl = filePath;
						ModEventVotingStyle1EditActivity.this.duration = duration
								+ "";
						Util.setVisibility(editRecordIv, View.VISIBLE);
						Util.setVisibility(editRecordBtn, View.GONE);
						Bitmap voice = BitmapFactory.decodeResource(mContext
								.getResources(),
								R.drawable.voting_edit_audio_icon);
						currentVideoType = 1;
						if (videoList != null && videoList.size() > 0) {
							videoList.clear();
						}
						videoList.add(voice);
						checkCurrentCount();
						gridViewAdapter.update();
					}

					@Override
					public void onStart() {
					}
				});
		// Returns true only when neither video nor audio is attached; a long press with a video
		// attached shows a toast instead.
		editRecordBtn.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(audioUrl)) {
					return true;
				} else if (!TextUtils.isEmpty(videoUrl)) {
					showToast("视频和录音只能上传一个，请先删除视频文件", 0);
				}
				return false;
			}
		});
		// Caps attachments at 15 images and gives the picker the remaining room, e.g. 12 chosen
		// gives a max of 3.
		editCameraImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (drrContainer != null && drrContainer.size() >= 15) {
					showToast("为保证上传效率，每次提交仅限15张图片", 0);
					return;
				}
				typeOfSelector = 0;
				showChoice(15 - drrContainer.size());
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 1:
				hasAudioPermission = grantResults.length > 0;
				// Audio counts as granted only when every requested permission is granted. An
				// empty result array (an interrupted request) counts as not granted.
				for (int grantResult : grantResults) {
					if (grantResult!= PackageManager.PERMISSION_GRANTED) {
						hasAudioPermission = false;
						break;
					}
				}
				// When denied and recording is the only audio route, the record button is swapped
				// back for its icon and a dialog offers to ask again; otherwise recording is
				// enabled.
				if (!hasAudioPermission && !showAudioSelectMenu) {
					Util.setVisibility(editRecordBtn, View.GONE);
					Util.setVisibility(editRecordIv, View.VISIBLE);
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle(Util.getString(R.string.app_tip));
					builder.setMessage(Util.getString(R.string.permission_audio));
					builder.setPositiveButton(Util.getString(R.string.app_continue),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									PermissionUtil.AudioPermission((Activity) mContext, 1);
								}
							});
					builder.setNegativeButton(Util.getString(R.string.hoge_exit),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				} else {
					Util.setVisibility(editRecordBtn, View.VISIBLE);
					Util.setVisibility(editRecordIv, View.GONE);
					editRecordBtn.setLongClickable(true);
				}
				break;
			default:
				break;
		}
	}


	/**
	 * Asks before replacing an attached clip: index 0 reopens the video chooser, 1 reveals the
	 * record button; any other index only shows a delete prompt whose confirm does nothing.
	 */
	protected void showSelect(final int index) {
		String content = "";
		String message = "";
		if (index == 0) {
			content = "你已经选择过视频了";
			message = "继续将会覆盖当前的视频，确认继续吗？";
		} else if (index == 1) {
			content = "你已经选择过音频了";
			message = "继续将会覆盖当前的音频，确认继续吗？";
		} else {
			content = "";
			message = "删除附件？";
		}
		MMAlert.showAlert(mContext, null, message, content, "继续", "取消",
				new MMAlert.OnDialogClick() {

					@Override
					public void onOkListener(String textValueStr) {
						if (index == 0) {
							onUploadVideoAction();
						} else if (index == 1) {
							// 设置录音
							Util.setVisibility(editRecordBtn, View.VISIBLE);
							Util.setVisibility(editRecordIv, View.GONE);
						}
					}

					@Override
					public void onClickPreListener(EditText message) {

					}

					@Override
					public void onCancelListener(EditText message) {

					}
				}, true);
	}

	/**
	 * Offers camera or album. The camera branch names the file by the current second and keeps its
	 * full path in imgPath for onActivityResult; the album branch passes the theme color and
	 * max_num to the selection screen, whose picks come back through Bimp.drr in onResume.
	 */
	protected void showChoice(final int max_num) {
		MMAlert.showAlert(mContext, "选择图片", getResources().getStringArray(
				R.array.select_img_item), null, new MMAlert.OnAlertSelectId() {

			@Override
			public void onClick(int whichButton) {
				switch (whichButton) {
				case 0:
					String sdcardPath = StorageUtils.getPath(BaseApplication
							.getInstance());
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyyMMdd_HHmmss");
					String fName = format.format(new Date()) + ".jpg";
					Intent imgIntent = ImageCaptureUtil.getCaptureIntent(
							mContext, sdcardPath, fName);
					imgPath = sdcardPath + fName;
					startActivityForResult(imgIntent, IMAGE_CAPTURE_CODE);
					break;
				case 1:
					Bundle bundle = new Bundle();
					bundle.putInt(CameraConfig.camera_button_color, btColor);
					bundle.putInt(CameraConfig.camera_image_max_num, max_num);
					Go2Util.go2ImagesSelection(mContext, bundle);
					break;
				}
			}
		});
	}

	private void onUploadVideoAction() {
		MMAlert.showAlert(mContext, "选择视频", getResources().getStringArray(
				R.array.select_img_item), null, new MMAlert.OnAlertSelectId() {

			@Override
			public void onClick(int whichButton) {
				switch (whichButton) {
				case 0:
					try {
						Intent intent = new Intent(
								MediaStore.ACTION_VIDEO_CAPTURE);
						intent.putExtra(
								android.provider.MediaStore.EXTRA_VIDEO_QUALITY,
								1);
						// Quality extra 1 asks for high-quality capture; when no app handles the
						// intent, startActivityForResult throws and the catch shows a no-camera
						// toast.
						startActivityForResult(intent, VIDEO_CAPTURE_CODE);
					} catch (Exception e) {
						showToast("该设备没有相机", 100);
					}
					break;
				case 1:
					Intent mIntent = new Intent();
					mIntent.setAction(Intent.ACTION_GET_CONTENT);
					mIntent.setType("video/*");
					mIntent.putExtra("return-data", true);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(mIntent, VIDEO_CODE);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Item 0 switches to in-app recording, item 1 opens an audio picker answered under AUDIO_CODE.
	 */
	private void onUploadAudioAction() {
		MMAlert.showAlert(mContext, "选择音频", getResources().getStringArray(
				R.array.select_micor_item), null, new MMAlert.OnAlertSelectId() {

			@Override
			public void onClick(int whichButton) {
				switch (whichButton) {
				case 0:
					Util.setVisibility(editRecordBtn, View.VISIBLE);
					Util.setVisibility(editRecordIv, View.GONE);
					editRecordBtn.setLongClickable(true);
					break;
				case 1:
					Intent mIntent = new Intent();
					mIntent.setAction(Intent.ACTION_GET_CONTENT);
					mIntent.setType("audio/*");
					mIntent.putExtra("return-data", true);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(mIntent, AUDIO_CODE);
					break;
				}
			}
		});
	}

	/**
	 * 弹出时间选择框
	 * 
	 * @param index
	 *            1投票开始时间 2投票结束时间
	 * @param tv
	 *            显示时间的文本框
	 */
	private void showDataPicker(final int index, final TextView tv) {
		// The picker edits either the start (select1) or the end (select2); the popup works on
		// temp fields and writes back only on confirm, so cancel leaves both selections unchanged.
		Util.hideSoftInput(tv);
		// Loads the wheels from the stored selection: slot 0 date index, 1 to 3 year, month and
		// day, 4 and 6 hour and minute wheel positions, 5 and 7 hour and minute values.
		switch (index) {
		case 1:
			temp1 = select1[0];
			dp_test.setCurrentItem(select1[0]);
			temp_year = select1[1];
			temp_month = select1[2];
			temp_day = select1[3];
			temp_hour = select1[5];
			temp_mins = select1[7];
			cur_hour = select1[4];
			cur_mins = select1[6];
			break;
		case 2:
			dp_test.setCurrentItem(select2[0]);
			temp2 = select2[0];
			temp_year = select2[1];
			temp_month = select2[2];
			temp_day = select2[3];
			temp_hour = select2[5];
			temp_mins = select2[7];
			cur_hour = select2[4];
			cur_mins = select2[6];
			break;
		default:
			break;
		}
		tp_test.setHourCurrentItem(cur_hour);
		tp_test.setMinsCurrentItem(cur_mins);
		// Listeners are reattached on every opening so the index captured in each closure matches
		// this call.
		dp_test.setOnChangeListener(new EventVotingDatePicker.OnChangeListener() {

			@Override
			public void onChange(int position1, int year, int month, int day,
					int weekDay) {
				switch (index) {
				case 1:
					// A start date before today's index snaps back to it; an end date before the
					// confirmed start date snaps back to that date.
					if (position1 == cur_index1_base || (position1 > cur_index1_base)) {
						temp1 = position1;
					} else {
						dp_test.setCurrentItem(cur_index1_base);
						return;
					}
					break;
				case 2:
					if (position1 == cur_index1 || (position1 > cur_index1)) {
						temp2 = position1;
					} else {
						dp_test.setCurrentItem(cur_index1);
						return;
					}
					break;
				}

				temp_year = year;
				temp_month = month;
				temp_day = day;
			}
		});
		tp_test.setOnChangeListener(new EventVotingTimePicker.OnChangeListener() {

			@Override
			public void onChange(int hour_position, int mins_position,
					int hour, int mins) {
				checkHourMimute(index, hour_position, mins_position, hour, mins);
			}
		});
		pw.showAtLocation(editMainRl, Gravity.BOTTOM, 0, 0);
		tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pads month, day, hour and minute to two digits, e.g. 2, 5, 9, 7 give month 02,
				// day 05 and 09:07.
				selectDate = temp_year
						+ "-"
						+ (temp_month < 10 ? ("0" + temp_month) : temp_month)
						+ "-"
						+ (temp_day < 10 ? ("0" + temp_day) : temp_day) + " ";
				selectTime = (temp_hour < 10 ? ("0" + temp_hour) : temp_hour)
						+ ":" + (temp_mins < 10 ? ("0" + temp_mins) : temp_mins);
				switch (index) {
				case 1:
					setSelect1(temp1, temp_year, temp_month, temp_day,
							cur_hour, temp_hour, cur_mins, temp_mins);
					// After a new start time, an existing end time that is not later is moved
					// forward and its text rebuilt from select2.
					if (!TextUtils
							.isEmpty(timeEndTv.getText().toString())) {
						long stringToTimestamp1 = DataConvertUtil
								.stringToTimestamp(selectDate + selectTime,
										"yyyy-MM-dd HH:mm");
						long stringToTimestamp2 = DataConvertUtil
								.stringToTimestamp(
										timeEndTv.getText().toString(),
										"yyyy-MM-dd HH:mm");
						if (stringToTimestamp2 < stringToTimestamp1
								|| stringToTimestamp2 == stringToTimestamp1) {
								// A start at 23:59 moves the end to 00:00 on the next date item
								// when the wheel has one.
								if (temp_mins == 59){ 
									if(temp_hour == 23){
									int[] customItem = dp_test.getCustomItem(temp1 + 1);
									if (customItem != null) {
										setSelect2(temp1 + 1,customItem[0],customItem[1],customItem[2],cur_hour + 1, 0, cur_mins + 1, 0);
									}else {
										setSelect1(temp1, temp_year, temp_month, temp_day, cur_hour, temp_hour, cur_mins, temp_mins);
									}
								}else {
									setSelect1(temp1, temp_year, temp_month, temp_day,cur_hour + 1, temp_hour + 1, cur_mins + 1, 0);
								}
							} else {
								// Usual case: the end becomes the start plus one minute, e.g.
								// start 10:15 gives end 10:16, in both value and wheel position.
								setSelect2(temp1, temp_year, temp_month,temp_day, cur_hour, temp_hour, cur_mins + 1, temp_mins + 1);
							}
							// Rebuilds the end text in the same yyyy-MM-dd HH:mm form from the
							// select2 slots.
							String endTime = select2[1]
									+ "-"
									+ ((select2[2] < 10) ? ("0" + select2[2])
											: select2[2])
									+ "-"
									+ ((select2[3] < 10) ? ("0" + select2[3])
											: select2[3]) + " ";
							String endTime2 = ((select2[5] < 10) ? ("0" + select2[5])
									: select2[5])
									+ ":"
									+ ((select2[7] < 10) ? ("0" + select2[7])
											: select2[7]);
								timeEndTv.setText(endTime + endTime2);
							}
						}
					break;
				case 2:
					// End times are stored as chosen; submmit checks that they come after the
					// start.
					setSelect2(temp2, temp_year, temp_month, temp_day, cur_hour,
							temp_hour, cur_mins, temp_mins);
					break;
				default:
					break;
				}
				tv.setText(selectDate + selectTime);
				pw.dismiss();
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});
	}
	/**
	 * Records the wheel positions and the hour and minute values the time wheel reports, for
	 * confirm to store.
	 */
	protected void checkHourMimute(final int index, int hour_position,
			int mins_position, int hour, int mins) {
		cur_hour = hour_position;
		cur_mins = mins_position;
		temp_hour = hour;
		temp_mins = mins;
		}

	/**
	 * 投票项
	 * 
	 * @param list
	 */
	private void addViews2Function1(final List<String> list) {
		// Rebuilds every text option row from the list, seeding two empty entries when it is
		// empty, and shows only this tab's container. The list becomes function1_list, which the
		// row listeners edit.
		if (list == null || list.size() == 0) {
			for (int i = 0; i < 2; i++) {
				list.add("");
			}
		}
		function1_list = list;
		if (function_1_ll.getChildCount() > 0) {
			function_1_ll.removeAllViews();
		}
		for (int i = 0; i < list.size(); i++) {
			addView2Index(function_1_ll, function_1_ll.getChildCount(),
					list.get(i), "", false);
		}
		Util.setVisibility(function_1_ll, View.VISIBLE);
		Util.setVisibility(function_2_ll, View.GONE);
		Util.setVisibility(function_3_ll, View.GONE);
	}

	/**
	 * Same as the text tab for picture options; each row also gets the option's picture path when
	 * one is set.
	 */
	private void addViews2Function2(List<ModOptionPropertiesBean> list) {
		if (list == null || list.size() == 0) {
			for (int i = 0; i < 2; i++) {
				list.add(new ModOptionPropertiesBean());
			}
		}
		function2_list = list;
		if (function_2_ll.getChildCount() > 0) {
			function_2_ll.removeAllViews();
		}
		for (int i = 0; i < list.size(); i++) {
			addView2Index(
					function_2_ll,
					function_2_ll.getChildCount(),
					list.get(i).getTitle(),
					list.get(i).getIndex_pic() == null ? null : list.get(i)
							.getIndex_pic().getUrl(), false);
		}
		Util.setVisibility(function_2_ll, View.VISIBLE);
		Util.setVisibility(function_1_ll, View.GONE);
		Util.setVisibility(function_3_ll, View.GONE);
	}

	/**
	 * Same rebuild for advanced options, using addView2Function3 rows that show only a title.
	 */
	private void addViews2Function3(List<ModOptionPropertiesBean> list) {
		if (list == null || list.size() == 0) {
			for (int i = 0; i < 2; i++) {
				list.add(new ModOptionPropertiesBean());
			}
		}
		function3_list = list;
		if (function_3_ll.getChildCount() > 0) {
			function_3_ll.removeAllViews();
		}
		for (int i = 0; i < list.size(); i++) {
			addView2Function3(function_3_ll, function_3_ll.getChildCount(),
					list.get(i).getTitle());
		}
		Util.setVisibility(function_3_ll, View.VISIBLE);
		Util.setVisibility(function_2_ll, View.GONE);
		Util.setVisibility(function_1_ll, View.GONE);
	}

	/**
	 * Inflates one editable option row labelled by index and appends it to parentLl. Its listeners
	 * capture index, so rows are rebuilt whenever an entry is removed; text edits go back into
	 * function1_list or function2_list at that index. Tab 0 rows allow 15 characters and no
	 * picture, tab 1 rows allow 10 and show a picture slot.
	 */
	private void addView2Index(final LinearLayout parentLl, final int index,
			String content, final String indexPicUrl, boolean has_focus) {
		View layout = mLayoutInflater.inflate(R.layout.voting_function_item,
				null);
		final EditText contentEt = (EditText) layout
				.findViewById(R.id.funtion_content);
		ImageView deleteIv = (ImageView) layout
				.findViewById(R.id.function_delete_icon);
		final ImageView editIv = (ImageView) layout
				.findViewById(R.id.function_indexPic);
		TextView indexTv = (TextView) layout.findViewById(R.id.function_index);
		indexTv.setText("选项" + (index + 1));
		int maxLength = 15;
		if (currentFunctionIndex == 0) {
			contentEt.setHint("写下你的选项内容噢（15字以内）");
			maxLength = 15;
			contentEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					maxLength) });
			Util.setVisibility(editIv, View.GONE);
		} else if (1 == currentFunctionIndex) {
			Util.setVisibility(editIv, View.VISIBLE);
			maxLength = 10;
			contentEt.setHint("写下你的标题（10字以内）");
			contentEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					maxLength) });
			if (!TextUtils.isEmpty(indexPicUrl)) {
				ImageLoaderUtil.loadingImg(mContext, new File(indexPicUrl),
						editIv, ImageLoaderUtil.loading_50);
			}
			// Routes the next picked image to this option: typeOfSelector 1 and a max of one
			// image.
			editIv.setOnClickListener(new OnClickEffectiveListener() {

				@Override
				public void onClickEffective(View v) {
					typeOfSelector = 1;
					function2_index = index;
					showChoice(1);
				}
			});
		}
		final int longeLength = maxLength;
		deleteIv.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {
				// Above two options the entry is removed and all rows rebuilt so labels and
				// indexes shift down; at two it is only blanked in place, keeping two rows.
				if (currentFunctionIndex == 0) {
					if (function1_list.size() > 2) {
						function1_list.remove(index);
						addViews2Function1(function1_list);
					} else {
						function1_list.remove(index);
						function1_list.add(index, "");
						contentEt.setText("");
					}
				} else if (currentFunctionIndex == 1) {
					if (function2_list.size() > 2) {
						function2_list.remove(index);
						addViews2Function2(function2_list);
					} else {
						if (function2_list.size() > index) {
							function2_list.remove(index);
							function2_list.add(index, new ModOptionPropertiesBean());
						}
						ThemeUtil.setImageResource(mContext, editIv,
								R.drawable.voting_add_icon);
						contentEt.setText("");
					}
				}
			}
		});
		contentEt.setText(TextUtils.isEmpty(content) ? "" : content);
		contentEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String content = s.toString();
				if (currentFunctionIndex == 0) {
					if (function1_list.size() > index) {
						function1_list.remove(index);
						function1_list.add(index, content);
					}
				} else if (1 == currentFunctionIndex) {
					function2_list.get(index).setTitle(s.toString());
				}
				// Warns once the text reaches the filter's limit, e.g. the 15th character of a
				// plain option.
				if (content.length() == longeLength) {
					CustomToast.showToast(mContext, "选项描述字数已达" + longeLength
							+ "(不能超过" + longeLength + "字)", 100);
				}
			}
		});
		parentLl.addView(layout);
		if (has_focus) {
			contentEt.setFocusable(true);
			contentEt.setFocusableInTouchMode(true);
			contentEt.requestFocus();
		}
	}

	/**
	 * Adds a read-only advanced option row showing its title or, when empty, a hint. Tapping it
	 * records the row in function3_selected_position and opens the advanced option screen with the
	 * label, index and current bean; the edited bean comes back through onEventMainThread.
	 */
	private void addView2Function3(final LinearLayout parentLl,
			final int index, String content) {
		View layout = mLayoutInflater.inflate(
				R.layout.voting_function3_item, null);
		final TextView indexTv = (TextView) layout
				.findViewById(R.id.function_index);
		TextView contentTv = (TextView) layout
				.findViewById(R.id.function_content);
		TextView tip = (TextView) layout.findViewById(R.id.function_tip);
		indexTv.setText("选项" + (index + 1));
		if (!TextUtils.isEmpty(content)) {
			contentTv.setText(content);
			Util.setVisibility(contentTv, View.VISIBLE);
			Util.setVisibility(tip, View.GONE);
		} else {
			Util.setVisibility(contentTv, View.GONE);
			Util.setVisibility(tip, View.VISIBLE);
		}
		layout.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {
				function3_selected_position = index;
				Bundle bundle = new Bundle();
				bundle.putString("optionText", indexTv.getText().toString());
				bundle.putInt("index", index);
				if (function3_list.get(index) != null) {
					bundle.putParcelable("advanceVotingData",
							(Parcelable) function3_list.get(index));
				}
				Go2Util.startDetailActivity(mContext, sign,
						"ModEventVotingStyle1AdvancedVoting", null, bundle);
			}
		});
		parentLl.addView(layout);
	}

	private void getBundleData() {
		// post_type defaults to "3" and is appended to the section list URL; id and title
		// preselect a section.
		post_type = bundle.getString("post_type", "3");
		current_plate_id = bundle.getString("id");
		title = bundle.getString("title");
		// The location lookup starts here without a progress dialog because isFirstIn is still
		// true.
		getLocation();
		getCurrentTime();
		//初始化开始时间
		selectDate = current_year + "-"
				+ (current_month < 10 ? ("0" + current_month) : current_month)
				+ "-" + (current_day < 10 ? ("0" + current_day) : current_day)
				+ " ";
		selectTime = (current_hour < 10 ? ("0" + current_hour) : current_hour)
				+ ":"
				+ (current_minute < 10 ? ("0" + current_minute) : current_minute);
				
		// The start field shows the moment captured by the calendar, in the yyyy-MM-dd HH:mm form
		// the picker writes; the end field starts empty and must be chosen before submitting.
		timeBegainTv.setText(selectDate + selectTime);
				timeEndTv.setText("");
		getColumns();
	}

	/** 获取版块列表 **/
	private void getColumns() {
		// Loads the section list. A successful response is cached in the database under the
		// request URL; on failure the cached copy is parsed instead, and a connection toast
		// appears only when the device is offline.
		plate = new ArrayList<ModEventVotingColumnBean>();
		final String url = ConfigureUtils.getUrl(api_data, "bbs_forum_for_post") + (TextUtils.isEmpty(post_type) ? "" : "&post_type=" + post_type);
		mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
			@Override
			public void successResponse(String returnString) {
				// The cache key is the full URL including post_type, so each post type has its own
				// cached list.
				Util.save(fdb, DBListBean.class, returnString, url);
				plate = ModEventVotingJsonParse.getColumnData(returnString);
				if (plate != null && plate.size() > 0) {
					setColumns();
				}
			}
		}, new HGLNet.ErrorResponseListener() {
			@Override
			public void errorResponse(String errorString) {
				DBListBean cache = Util.find(fdb, DBListBean.class, url);
				if (cache != null && !TextUtils.isEmpty(cache.getData())) {
					plate = ModEventVotingJsonParse.getColumnData(cache.getData());
					if (plate != null && plate.size() > 0) {
						setColumns();
					} else {
						if (!Util.isConnected()) {
							showToast(R.string.error_connection, 100);
						}
					}
				} else {
					if (!Util.isConnected()) {
						showToast(R.string.error_connection, 100);
					}
				}
			}
		});
	}

	// 版块列表弹窗
	private List<ModEventVotingColumnBean> plate = new ArrayList<>();

	/** 赋值版块 **/
	private void setColumns() {
		// Preselects a section: with no id from the bundle the first one is taken only when
		// isDefaultSelete is on, otherwise the entry with the matching id. It then fills the
		// chooser grid, highlighting current_plate_id; an empty list hides the item layout.
		if (plate != null && plate.size() > 0) {
			if (TextUtils.isEmpty(current_plate_id)) {
				if (isDefaultSelete) {
					setTitle(plate.get(0).getId(),plate.get(0).getTitle());
				}
			} else {
				for (int i = 0; i < plate.size(); i++) {
					if (TextUtils.equals(plate.get(i).getId(), current_plate_id)) {
						setTitle(plate.get(i).getId(),plate.get(i).getTitle());
					}
				}
			}
			choose_plate_grid.setAdapter(new BaseAdapter() {

				@Override
				public View getView(int paramInt, View view,
						ViewGroup paramViewGroup) {
					if (view == null) {
						view = mLayoutInflater.inflate(
								R.layout.voting_edit_select_plate_item, null);
					}
					TextView choose_plate_item_name = (TextView) view
							.findViewById(R.id.choose_plate_item_name);
					LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) choose_plate_item_name
							.getLayoutParams();
					// Each cell is a fifth of the screen wide and 30 percent of that high.
					layoutparams.width = (int) (Variable.WIDTH * 0.2);
					layoutparams.height = (int) (Variable.WIDTH * 0.2 * 0.3);
					ModEventVotingColumnBean bean = plate.get(paramInt);
					if (TextUtils.equals(current_plate_id,
							plate.get(paramInt).getId())) {
						choose_plate_item_name
								.setBackgroundDrawable(selected_pre);
						choose_plate_item_name.setTextColor(btColor);
					} else {
						choose_plate_item_name
								.setBackgroundDrawable(selected_nor);
						choose_plate_item_name.setTextColor(Color
								.parseColor("#8f8f8f"));
					}
					// Longer titles get smaller text: five or more characters use 16 minus the
					// length with a floor of 5, e.g. 7 characters give 9 and 12 give 5; shorter
					// titles use 13.
					if (bean.getTitle().length() >= 5) {
						int textSize = 16 - bean.getTitle().length();
						if (textSize > 5) {
							choose_plate_item_name.setTextSize(textSize);
						} else {
							choose_plate_item_name.setTextSize(5);
						}
					} else {
						choose_plate_item_name.setTextSize(13);
					}
					choose_plate_item_name.setText(bean.getTitle());
					return view;
				}

				@Override
				public long getItemId(int paramInt) {
					return 0;
				}

				@Override
				public Object getItem(int paramInt) {
					return null;
				}

				@Override
				public int getCount() {
					return plate.size();
				}
			});
			choose_plate_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> paramAdapterView,
						View paramView, int position, long paramLong) {
					// Picking a section updates the title and closes the chooser; the highlight
					// follows current_plate_id on the next bind.
					setTitle(plate.get(position).getId(),plate.get(position).getTitle());
					moreOperatePop.dismiss();
				}
			});
		} else {
			Util.setVisibility(itemLayout, View.GONE);
		}
	}

	// 赋值栏目名
	protected void setTitle(String id,String forumtitle) {
		// Stores the section id sent as forum_id on submit and shows its name in the title bar.
		current_plate_id = id;
		title = forumtitle;
		post_column_text.setText(forumtitle);
	}

	/** 获得位置信息 **/
	private void getLocation() {
		// Toggles location. With an address shown it asks to remove it and clears coordinates and
		// text; otherwise, when online, it starts a lookup. On success the coordinates and place
		// names are read from the global Variable fields, and the address is shown only when a
		// province name is present.
		if (location_is_add) {
			MMAlert.showAlert(mContext, null, "确定要删除地址信息吗？", "提示", null, null,
					new MMAlert.OnDialogClick() {

						@Override
						public void onOkListener(String textValueStr) {
							latitude = "";
							longitude = "";
							editLocationBtn.setText("");
							editLocationBtn.setHint(" 显示位置");
							setLeftDrawable(editLocationBtn,
									R.drawable.voting_edit_location_off);
							location_is_add = false;
						}

						@Override
						public void onClickPreListener(EditText message) {

						}

						@Override
						public void onCancelListener(EditText message) {

						}
					}, true);
		} else {
			if (!Util.isConnected()) {
				showToast(getResources().getString(R.string.no_connection), 0);
				return;
			}
			// No dialog on the first automatic lookup; later taps show one until a callback
			// arrives.
			if (!isFirstIn) {
				locationDialog = MMProgress.showProgress(mContext,
						"正在定位,请稍后...", true);
			}

			LocationUtil.getLocation(mContext, new CurrentLocationListener() {

				@Override
				public void onReceiveLocationSuccess(BDLocation location) {
					// Both callbacks close the progress dialog if one was shown.
					isFirstIn = false;
					if (locationDialog != null && locationDialog.isShowing()) {
						locationDialog.dismiss();
					}
					longitude = Variable.LNG;
					latitude = Variable.LAT;
					if (!TextUtils.isEmpty(Variable.LOCATION_PROVINCE_NAME)) {
						String mLoc = Variable.LOCATION_PROVINCE_NAME
								+ Variable.LOCATION_CITY_NAME
								+ Variable.LOCATION_DISTRICT_NAME;
						editLocationBtn
								.setTextColor(Color.parseColor("#22b4f1"));
						editLocationBtn.setText(" " + mLoc);
						setLeftDrawable(editLocationBtn,
								R.drawable.voting_edit_location_on);
						location_is_add = true;
					}
				}

				@Override
				public void onReceiveLocationFail() {
					isFirstIn = false;
					if (locationDialog != null && locationDialog.isShowing()) {
						locationDialog.dismiss();
					}
					CustomToast.showToast(mContext, "获取定位失败", 101);
				}
			});
		}// end location_is_add
	}// end getLocation

	/** 设置左侧icon **/
	private void setLeftDrawable(TextView tv, int resourceId) {
		// Sets only the left compound drawable; the other three sides are cleared.
		Drawable drawable = getResources().getDrawable(resourceId);
		// 这一步必须要做,否则不会显示
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tv.setCompoundDrawables(drawable, null, null, null);
	}

	private View infoContent = null;

	/**
	 * Adds the done menu item and replaces the bar title with a tappable section header. Tapping
	 * toggles moreOperatePop, which opens only once the section list has loaded.
	 */
	private void initMyActionBar() {
		// 右侧完成按钮
		TextView doneTv = Util.getNewTextView(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, Util.dip2px(15), 0);
		doneTv.setText("完成");
		doneTv.setTextSize(15);
		doneTv.setLayoutParams(params);
		doneTv.setTextColor(ModEventVotingUtil.getTitleColor(module_data));
		actionBar.addMenu(POST_SEND, doneTv, false);

		// 标题栏的右侧一个向下的箭头
		infoContent = LayoutInflater.from(mContext).inflate(
				R.layout.voting_edit_header, null);
		post_column_text = (TextView) infoContent
				.findViewById(R.id.post_edit_header_title);
		post_column_image = (ImageView) infoContent
				.findViewById(R.id.post_edit_header_img);
		post_column_image.setImageBitmap(ImageUtils.getBitMapFromResource(
				mContext, R.drawable.voting_edit_title_down));
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) post_column_image
				.getLayoutParams();
		layoutParams.height = Util.toDip(15);
		layoutParams.width = Util.toDip(15);
		post_column_image.setLayoutParams(layoutParams);
		// 吧这个view付给topactionbar上。在点击这个ActionBar时，去执行onclick方法里面的内容
		actionBar.setTitleView(infoContent);

		post_column_text.setTextColor(ConfigureUtils.getMultiColor(module_data,
				"attrs/navBarTitleColor", "#ffffff"));
		post_column_text.setText("选择版块");

		infoContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (moreOperatePop != null && moreOperatePop.isShowing()) {
					moreOperatePop.dismiss();
				} else {
					if (plate != null && plate.size() > 0) {
						Util.hideSoftInput(v);
						moreOperatePop.showAsDropDown(actionBar);
					}
				}
			}
		});
	}

	/**
	 * The done item submits unless a create request is already running; other items go to the base
	 * class.
	 */
	@Override
	public void onMenuClick(int itemId, View mMenuViews) {
		switch (itemId) {
		case POST_SEND:
			if (isUploading) {
				return;
			}
			submmit();
			break;
		default:
			super.onMenuClick(itemId, mMenuViews);
			break;
		}
	}

	/**
	 * @return 是否只填写了一种类型的投票
	 */
	private boolean checkSelectedOptions() {
		// Counts how many of the three option kinds hold any content: a non-empty text, a picture
		// or title, or an advanced option with an id; each loop stops at its first hit. Because
		// the lists survive tab switches, filling both text options and picture options gives 2
		// and the check fails.
		int size1 = function1_list.size();
		int size2 = function2_list.size();
		int size3 = function3_list.size();
		int index=0;
		for (int i = 0; i < size1; i++) {
			if (!TextUtils.isEmpty(function1_list.get(i))) {
				index++;
				break;
			}
		}
		for (int i = 0; i < size2; i++) {
			if (function2_list.get(i).getIndex_pic() != null ||!TextUtils.isEmpty(function2_list.get(i).getTitle())) {
				index++;
				break;
			}
		}
		for (int i = 0; i < size3; i++) {
			if (!TextUtils.isEmpty(function3_list.get(i).getId())) {
				index++;
				break;
			}
		}
		if (index > 1) {
			return false;
		}
		return true;
	}

	// 提交
	private void submmit() {
		// Validates the form in screen order, stopping at the first problem with a toast, builds
		// the create parameters and posts them. Only the current tab's options are sent.
		if (!checkSelectedOptions()) {
			CustomToast.showToast(mContext, "只能填写一种类型的投票哦", 0);
			return;
		}
		HashMap<String, Object> params = new HashMap<>();
		if (TextUtils.isEmpty(current_plate_id)) {
			CustomToast.showToast(mContext, "请选择所属版块", 0);
			return;
		}
		params.put("forum_id", current_plate_id);

		if (TextUtils.isEmpty(editTitle.getText().toString().trim())) {
			CustomToast.showToast(mContext, "请输入投票标题", 0);
			return;
		}
		params.put("title", editTitle.getText().toString());

		if (TextUtils.isEmpty(editContentTv.getText().toString())) {
			CustomToast.showToast(mContext, "请输入投票描述内容", 0);
			return;
		}
		params.put("content", editContentTv.getText().toString());

		// Vote limits: per-person total at least 1, daily count at least 1 and not above the
		// total; e.g. total 3 with daily 5 is refused.
		totalCountPer = ConvertUtils.toInt(totalNumberPerPerson.getText()
				.toString());
		if (totalCountPer < 1) {
			CustomToast.showToast(mContext, "请设置每人投票总次数", 0);
			return;
		}
		daily_times = ConvertUtils.toInt(totalNumberPerDay.getText()
				.toString());
		if (daily_times < 1) {
			CustomToast.showToast(mContext, "请设置每人每天投票总次数", 0);
			return;
		} else if (daily_times > totalCountPer) {
			CustomToast.showToast(mContext, "每人每天投票总次数不可大于每人投票总次数", 0);
			return;
		}
		params.put("times", totalCountPer + "");
		params.put("daily_times", daily_times + "");
		params.put("is_multi_select", isSupportMultiSelect ? "1" : "0");
		// vote_type is the tab index plus one: 0 gives "1", 1 gives "2", 2 gives "3".
		params.put("vote_type", (currentFunctionIndex < 0) ? "1" : ((currentFunctionIndex + 1) + ""));
		int size = 0;
		switch (currentFunctionIndex) {
		case 0:
			size = function1_list.size();
			int index1 = 0;
			// Empty text options are skipped and the rest renumbered densely, so A, empty, B are
			// sent as option[title][0]=A and option[title][1]=B, and size becomes 2.
			for (int i = 0; i < size; i++) {
				if (!TextUtils.isEmpty(function1_list.get(i))) {
					params.put("option[title][" + (index1) + "]",function1_list.get(i));
					index1++;
				}
			}
			size = index1;
			break;
		case 1:
			size = function2_list.size();
			int index2 = 0;
			for (int i = 0; i < size; i++) {
				ImageData imageData = function2_list.get(i).getIndex_pic();
				// A picture option left fully blank is skipped, but one with only a title or only
				// a picture stops the submission naming its 1-based position.
				if (!TextUtils.isEmpty(function2_list.get(i).getTitle())
						|| imageData != null) {
					if (imageData == null
							|| TextUtils.isEmpty(function2_list.get(i)
									.getTitle())) {
						showToast("请完善选项" + (i + 1));
						return;
					}
					params.put("option[title][" + index2 + "]", function2_list
							.get(i).getTitle());
					String path = imageData.getUrl();
					// The picture is sent as a File for the multipart request, or an empty string
					// when its path is empty.
					params.put("indexpic[" + index2 + "]",
							TextUtils.isEmpty(path) ? "" : new File(path));
					index2++;
				}
			}
			size = index2;
			break;
		case 2:
			size = function3_list.size();
			String option = "";
			int index3 = 0;
			for (int i = 0; i < size; i++) {
				// Advanced options are sent by id in one comma-joined option_ids value.
				if (!TextUtils.isEmpty(function3_list.get(i).getId())) {
					option = option
							+ function3_list.get(i).getId()
							+ ((i == size - 1) ? "" : ",");
					index3++;
				}
			}
			size = index3;
			params.put("option_ids", option);
			break;
		default:
			size = 0;
			break;
		}
		// Whatever the tab, at least two filled options are needed.
		if (size < 2) {
			showToast("选项数不可低于两个");
			return;
		}
		
		// Multi-select bounds: max between 2 and the number of filled options, min between 1 and
		// max; e.g. with 4 options, max 3 and min 2 pass, max 5 fails.
		if (isSupportMultiSelect) {
			int maxNum = ConvertUtils.toInt(mostCount.getText()
					.toString());
			if (maxNum < 2) {
				CustomToast.showToast(mContext, "最多可选项数需大于1", 0);
				return;
			} else if (maxNum > size) {
				showToast("最多可选项数不可超出总选项数");
				return;
			}
			max = maxNum;
			int minNum = ConvertUtils.toInt(leastCount.getText()
					.toString());
			if (minNum < 1) {
				CustomToast.showToast(mContext, "最少可选项不能为空", 0);
				return;
			} else if (minNum > max) {
				CustomToast.showToast(mContext, "最少可选项数不可大于最多可选项数", 0);
				return;
			}
			min = minNum;
			params.put("max", max);
			params.put("min", min);
		}
		long time1 = 0;
		begain_time = timeBegainTv.getText().toString();
		if (!TextUtils.isEmpty(begain_time)) {
			time1 = DataConvertUtil.stringToTimestamp(begain_time,
					"yyyy-MM-dd HH:mm");
		}
		end_time = timeEndTv.getText().toString();
		if (TextUtils.isEmpty(end_time)) {
			showToast("请选择投票结束时间");
			return;
		}
		long time2 = 0;
		if (!TextUtils.isEmpty(end_time)) {
			time2 = DataConvertUtil
					.stringToTimestamp(end_time, "yyyy-MM-dd HH:mm");
		}
		// The end must be strictly later than the start. Identical texts get a message depending
		// on whether that moment is already past; any other order gets the general message.
		if (time2 < time1 || time2 == time1) {
			if (TextUtils.equals(begain_time, end_time)) {
				if (time2 < System.currentTimeMillis()) {
					showToast("投票结束时间不能早于当前时间");
				} else {
					showToast("投票开始时间和投票结束时间不能相同");
				}
			} else {
				showToast("投票结束时间需大于投票开始时间");
			}
			return;
		}
		// Timestamps are sent in seconds by keeping the first ten digits of the millisecond value,
		// which relies on a 13-digit number.
		params.put("start_time", String.valueOf(time1).substring(0, 10));
		params.put("end_time", String.valueOf(time2).substring(0, 10));
		// complete_status is "0" when any attachment was counted and "1" otherwise.
		params.put("complete_status", (currentCount > 0) ? "0" : "1");
		params.put("is_activity", "2");
		
		// The address is the location text, empty when no location was added.
		String address = editLocationBtn.getText().toString();
		if (!TextUtils.isEmpty(address)) {
			params.put("address", address);
		}
		if (!TextUtils.isEmpty(latitude)) {
			params.put("baidu_latitude", latitude);
		}
		if (!TextUtils.isEmpty(longitude)) {
			params.put("baidu_longitude", longitude);
		}
		
		params.put("is_bind_mobile", isNeedBindTel ? "1" : "0");
			
		//新接口用，提交接口可能会一次提交，可能会多次提交
		if (postingInterfaceStyle == SEPARATE_INTERFACE) {
			// In separate mode only images whose own upload already returned a response are
			// listed; those still running or failed are left out of the post.
			plusimageslist = new ArrayList<>();
			for (String path : drrContainer) {
				String uploaded = uploadedImages.get(path);
				if (!TextUtils.isEmpty(uploaded)) {
					plusimageslist.add(uploaded);
				}
			}
			if (!ListUtils.isEmpty(plusimageslist)) {
				plusimages = list2json(plusimageslist);
				params.put("plusimages", plusimages);
			}
			if (!TextUtils.isEmpty(plusvideos)) {
				params.put("plusvideos", plusvideos);
			}
		}
		// isUploading is set before the request and cleared in both callbacks; the dialog is kept
		// in uploadingDialog so either callback can close it.
		isUploading = true;
		uploadingDialog = ModEventVotingUtil.showProgress(mContext, true);
		String url = ConfigureUtils
				.getUrl(api_data, "bbs_post_create");
		mDataRequestUtil.post(url, new HGLNet.SuccessResponseListener() {
			@Override
			public void successResponse(String returnString) {
				isUploading = false;
				if (uploadingDialog != null && uploadingDialog.isShowing()) {
					uploadingDialog.dismiss();
				}
				// An invalid response returns after the helper has handled it, leaving the screen
				// open for another try.
				if (!ValidateHelper.isHogeValidData(mContext, returnString)) {
					return;
				}
				update(returnString);
			}
		}, new HGLNet.ErrorResponseListener() {
			@Override
			public void errorResponse(String errorString) {
				isUploading = false;
				if (uploadingDialog != null && uploadingDialog.isShowing()) {
					uploadingDialog.dismiss();
				}
				if (!Util.isConnected()) {
					showToast(R.string.error_connection, 100);
				}
			}
		},params);
	}

	private Dialog uploadingDialog;

	/**
	 * Handles a created post. Without a parsed bean or an id it toasts and closes. With no
	 * attachments it opens the published detail screen, passing the toast text, and toasts here
	 * only when the notice popup is off. With attachments it opens the local detail screen with
	 * the local files and, outside separate mode, starts ModEventVotingUploadService with the new
	 * id to send them.
	 */
	private void update(String returnString) {
		Bundle bundle = new Bundle();
		detailBean = ModEventVotingJsonParse.getCommunityDetailList(returnString);
		String toast_tip = "发布成功";
		if (detailBean == null) {
			showToast(toast_tip);
			goBack();
			return;
		}
		String id = detailBean.getOrder_id();
		String notice = detailBean.getNotice();
		bundle.putString("id", id);
		bundle.putString("status", detailBean.getStatus());
		// A server notice replaces the default success text.
		if (!TextUtils.isEmpty(notice)) {
			toast_tip = notice;
		}

		if (TextUtils.isEmpty(id)) {
			showToast(toast_tip);
			goBack();
			return;
		}
		if (currentCount == 0) {
			if(!isShowNoticePopup){
			showToast(toast_tip);
			}
			bundle.putString("toast_tip", toast_tip);
			Go2Util.startDetailActivity(mContext, sign,
					"ModEventVotingStyle1Detail1", null, bundle);
			goBack();
		} else {
			if (!TextUtils.isEmpty(videoUrl)) {
				detailBean.setVideo_file(video_file);
				detailBean.setVideoUrl(videoUrl);
			}
			if (!TextUtils.isEmpty(audioUrl)) {
				detailBean.setAudioUrl(audioUrl);
				detailBean.setAudio_duration(duration);
			}
			detailBean.setPicListLocal(drrContainer);
			bundle.putSerializable("detailBean", detailBean);
			Go2Util.startDetailActivity(mContext, sign,
					"ModEventVotingStyle1LocalDetail", null, bundle);

			if (postingInterfaceStyle != SEPARATE_INTERFACE) {
				// 更新图片信息
				String url = ConfigureUtils.getUrl(api_data,
						"bbs_post_update");
				Intent intent = new Intent(this,
						ModEventVotingUploadService.class);
				intent.putExtra("id", id);
				intent.putExtra("uploadUrl", url);
				intent.putExtra("videoUrl", videoUrl);
				intent.putExtra("videoFile", video_file);
				intent.putExtra("audioUrl", audioUrl);
				intent.putExtra("duration", duration);
				intent.putStringArrayListExtra("picUrlList", drrContainer);
				intent.putExtra("buttonColor", btColor);
				intent.putExtra("isShowNoticePopup", isShowNoticePopup);
				startService(intent);
			}
			goBack();
		}
	}
	
	/**
	 * 上传图片
	 */
	private void uploadImageFile() {
		// Does nothing without images or outside separate mode. Each path gets a null entry before
		// its request, so repeated recounts don't send it twice.
		if (ListUtils.isEmpty(drrContainer)) {
			return;
		}
		// Each image not yet sent is posted separately and its server response is stored under
		// its path.
		if (postingInterfaceStyle == SEPARATE_INTERFACE) {
			HashMap<String, Object> params;
			params = new HashMap<>();
			String url = ConfigureUtils.getUrl(api_data, "separateUploadImage");
			for (int i = 0; i < drrContainer.size(); i++) {
				final String path = drrContainer.get(i);
				if (uploadedImages.containsKey(path)) {
					continue;
				}
				// The null marker is replaced by the response on success and removed on failure,
				// so the next recount retries it.
				uploadedImages.put(path, null);
				params.put("file", new File(path));
				// Each upload gets its own progress dialog, closed by its own callback.
				final Dialog upLoadImgDialog = ModEventVotingUtil.showProgress(mContext, false);
				mDataRequestUtil.postWithProgress(url, new HGLNet.SuccessResponseListener() {
					@Override
					public void successResponse(String returnString) {
						uploadedImages.put(path, returnString);
						if (upLoadImgDialog != null && upLoadImgDialog.isShowing()) {
							upLoadImgDialog.dismiss();
						}
						isUploading = false;
					}
				}, new HGLNet.ErrorResponseListener() {
					@Override
					public void errorResponse(String errorString) {
						uploadedImages.remove(path);
						ValidateHelper.showFailureError(mActivity, errorString);
						if (upLoadImgDialog != null && upLoadImgDialog.isShowing()) {
							upLoadImgDialog.dismiss();
						}
						isUploading = false;
					}
				},new HGLNet.ProgressResponseListener() {
					@Override
					public void progressResponse(int progress) {
					}
				},params);
			}
		}
	}

	/**
	 * 上传视频
	 */
	private void uploadMediaFile() {
		// Uploads the clip once in separate mode. It stops when no clip is attached or plusvideos
		// already holds a response; the video path is used when present, otherwise the audio path,
		// both under the videofile field.
		if (postingInterfaceStyle != SEPARATE_INTERFACE) {
			return;
		}
		if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(audioUrl)) {
			return;
		}
		if (!(TextUtils.isEmpty(plusvideos))) {
			return;
		}
		String url = ConfigureUtils.getUrl(api_data, "separateUploadVideo");
		HashMap<String, Object> params = new HashMap<>();
		if (!(TextUtils.isEmpty(videoUrl))) {
			params.put("videofile", new File(videoUrl));
		}else if (!(TextUtils.isEmpty(audioUrl))) {
			params.put("videofile", new File(audioUrl));
		}

		final Dialog upLoadMediaDialog = ModEventVotingUtil.showProgress(mContext, false);
		mDataRequestUtil.postWithProgress(url, new HGLNet.SuccessResponseListener() {
			@Override
			public void successResponse(String returnString) {
				// The raw response is kept and later sent as plusvideos by submmit.
				plusvideos = returnString;
				if (upLoadMediaDialog != null && upLoadMediaDialog.isShowing()) {
					upLoadMediaDialog.dismiss();
				}
				isUploading = false;
			}
		}, new HGLNet.ErrorResponseListener() {
			@Override
			public void errorResponse(String errorString) {
				ValidateHelper.showFailureError(mActivity, errorString);
				if (upLoadMediaDialog != null && upLoadMediaDialog.isShowing()) {
					upLoadMediaDialog.dismiss();
				}
				isUploading = false;
			}
		},new HGLNet.ProgressResponseListener() {
			@Override
			public void progressResponse(int progress) {
			}
		},params);
	}

	/**
	 * Joins the entries between brackets with commas and adds no quotes, so a and b give "[a,b]",
	 * and an empty or null list gives "[]". The trailing comma is overwritten by the closing
	 * bracket.
	 */
	private String list2json(List<String> imagesUrls) {
		StringBuilder array = new StringBuilder();
		array.append("[");
		if (imagesUrls != null && imagesUrls.size() > 0) {
			for (String url : imagesUrls) {
				array.append(url);
				array.append(",");
			}
			array.setCharAt(array.length() - 1, ']');
		} else {
			array.append("]");
		}
		return array.toString();
	}
	
	/** 设置版块列表 **/
	private void initTitlePop() {
		// Builds the section chooser once, sized to the whole screen, so a touch on its background
		// closes it while the grid inside handles selection.
		operateView = mLayoutInflater.inflate(R.layout.voting_edit_pop, null);
		mainLayout = (LinearLayout) operateView
				.findViewById(R.id.event_edit_pop_mainlayout);
		itemLayout = (LinearLayout) operateView
				.findViewById(R.id.event_edit_pop_itemlayout);
		choose_plate_grid = (GridView) operateView
				.findViewById(R.id.choose_plate_grid);
		moreOperatePop = new PopupWindow(operateView, Variable.WIDTH,
				Variable.HEIGHT, true);
		moreOperatePop.setContentView(operateView);
		moreOperatePop.setOutsideTouchable(true);
		moreOperatePop.setFocusable(true);
		operateView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (moreOperatePop != null && moreOperatePop.isShowing()) {
					moreOperatePop.dismiss();
				}
				return false;
			}
		});
		moreOperatePop
				.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
					}
				});
	}

	/** 投票时间选择弹窗 **/
	private void initTimePicker() {
		// Builds the date and time picker popup. On the first call the wheels' initial positions
		// become the base indexes and both select1 and select2 get the current date and time, so
		// start and end begin equal. It reads calendar, so initGradientDrawable must run first.
		getCurrentTime();
		View view = View.inflate(this, R.layout.voting_dialog_select_time,
				null);
		dp_test = (EventVotingDatePicker) view.findViewById(R.id.dp_test);
		if (cur_index1 == -1) {
			int currentItemIndex = dp_test.getCurrentItemIndex();
			cur_index1 = currentItemIndex;
			cur_index1_base = currentItemIndex;
			setTimes(currentItemIndex, current_year, current_month, current_day,
					current_hour, current_minute);
		}
		tp_test = (EventVotingTimePicker) view.findViewById(R.id.tp_test);
		if (cur_hour == -1) {
			cur_hour = tp_test.getHourCurrentItemIndex();
			base_hour = current_hour;
			cur_mins = tp_test.getMinsCurrentItemIndex();
			base_minute = current_minute;
			setPositions();
		}
		tv_ok = (TextView) view.findViewById(R.id.tv_ok);
		tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pw.setOutsideTouchable(true);
		// An empty BitmapDrawable background lets the popup close on outside touches on platform
		// versions that need one.
		pw.setBackgroundDrawable(new BitmapDrawable());
	}

	// 获取当前时间
	private void getCurrentTime() {
		// Copies fields from calendar, created once in initGradientDrawable, so each call returns
		// the moment the screen was created; Calendar months are zero-based, hence the plus one.
		current_year = calendar.get(Calendar.YEAR);
		current_month = calendar.get(Calendar.MONTH) + 1;
		current_day = calendar.get(Calendar.DAY_OF_MONTH);
		current_hour = calendar.get(Calendar.HOUR_OF_DAY);
		current_minute = calendar.get(Calendar.MINUTE);
	}

	// 创建缓存文件夹
	private void createDir() {
		// dir receives voice recordings and fileDir the JPEGs written by MySavePic; both are
		// created when missing.
		dir = new File(StorageUtils.getPath(this));
		if (!dir.exists())
			dir.mkdirs();
		fileDir = Variable.FILE_PATH;
		File path = new File(fileDir);
		if (!path.exists()) {
			path.mkdirs();
		}
	}

	/**
	 * Chooses between the record button and the audio menu icon, gives the recorder a save path
	 * stamped with the current milliseconds, attaches the attachment grid, and opens the plain
	 * option tab, which seeds two empty options.
	 */
	private void setViews() {
		if (showAudioSelectMenu) {
			Util.setVisibility(editRecordBtn, View.GONE);
			Util.setVisibility(editRecordIv, View.VISIBLE);
		} else {
			Util.setVisibility(editRecordBtn, View.VISIBLE);
			Util.setVisibility(editRecordIv, View.GONE);
			editRecordBtn.setLongClickable(true);
		}
		if (dir != null) {
			editRecordBtn.setSavePath(dir.getAbsolutePath() + "/"
					+ System.currentTimeMillis() + ".aac");
			editRecordBtn.setRecordType(3);
		}
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridViewAdapter = new GridViewAdapter(this);
		gridViewAdapter.update();
		noScrollgridview.setAdapter(gridViewAdapter);
		editLocationBtn.setBackgroundDrawable(ViewBackGroundUtil
				.myCustomShape(125, 0xfff2f2f2, 1.0, 0, 0xfff2f2f2));
		setFunction(0);
	}

	/**
	 * Switches option tabs: returns when the tab is already active, otherwise highlights it in
	 * btColor, shows its indicator and rebuilds its rows. Each tab keeps its own list, so
	 * switching never discards entries.
	 */
	private void setFunction(int index) {
		if (currentFunctionIndex == index) {
			return;
		}
		currentFunctionIndex = index;
		switch (index) {
		case 0:
			function_1_tv.setTextColor(btColor);
			function_2_tv.setTextColor(0xff333333);
			function_3_tv.setTextColor(0xff333333);
			Util.setVisibility(function_1_iv, View.VISIBLE);
			Util.setVisibility(function_2_iv, View.INVISIBLE);
			Util.setVisibility(function_3_iv, View.INVISIBLE);
			addViews2Function1(function1_list);
			break;
		case 1:
			function_1_tv.setTextColor(0xff333333);
			function_2_tv.setTextColor(btColor);
			function_3_tv.setTextColor(0xff333333);
			Util.setVisibility(function_1_iv, View.INVISIBLE);
			Util.setVisibility(function_2_iv, View.VISIBLE);
			Util.setVisibility(function_3_iv, View.INVISIBLE);
			addViews2Function2(function2_list);
			break;
		case 2:
			function_1_tv.setTextColor(0xff333333);
			function_2_tv.setTextColor(0xff333333);
			function_3_tv.setTextColor(btColor);
			Util.setVisibility(function_1_iv, View.INVISIBLE);
			Util.setVisibility(function_2_iv, View.INVISIBLE);
			Util.setVisibility(function_3_iv, View.VISIBLE);
			addViews2Function3(function3_list);
			break;
		}
	}

	/**
	 * Each enabled config flag, all defaulting to "1", reveals its button together with the shared
	 * divider and media bar; with all three off those keep their layout visibility.
	 */
	private void showEnter() {
		boolean canSelectImage = ConvertUtils.toBoolean(ConfigureUtils
				.getMultiValue(module_data, "attrs/showPicButton", "1"));
		boolean canSelectAudio = ConvertUtils.toBoolean(ConfigureUtils
				.getMultiValue(module_data, "attrs/showAudioButton", "1"));
		boolean canSelectVideo = ConvertUtils.toBoolean(ConfigureUtils
				.getMultiValue(module_data, "attrs/showVideoButton", "1"));
		if (canSelectImage) {
			Util.setVisibility(editDivider02, View.VISIBLE);
			Util.setVisibility(chooseType, View.VISIBLE);
			Util.setVisibility(editCameraImg, View.VISIBLE);
		}
		if (canSelectAudio) {
			Util.setVisibility(editDivider02, View.VISIBLE);
			Util.setVisibility(chooseType, View.VISIBLE);
			Util.setVisibility(editRecordLl, View.VISIBLE);
		}
		if (canSelectVideo) {
			Util.setVisibility(editDivider02, View.VISIBLE);
			Util.setVisibility(chooseType, View.VISIBLE);
			Util.setVisibility(editVideoImg, View.VISIBLE);
		}
	}

	/** 初始化GradientDrawable **/
	private void initGradientDrawable() {
		// Prepares the grey and theme-colored borders for section cells, and the calendar later
		// read as now.
		btColor = ModEventVotingUtil.getButtonBg(module_data); // 主题色
		selected_nor = new GradientDrawable();
		selected_nor.setStroke(1, Color.parseColor("#8f8f8f"));
		selected_nor.setCornerRadius(4);
		selected_pre = new GradientDrawable();
		selected_pre.setStroke(1, btColor);// btColor
		selected_pre.setCornerRadius(4);
		calendar = Calendar.getInstance();

	}

	/**
	 * 展示当前图片数量
	 */
	private void checkCurrentCount() {
		// Counts images plus the media clip into currentCount, starting any pending separate
		// uploads, and shows the grid only when the count is positive; the refresh is delayed 200
		// ms.
		currentCount = 0;
		if (drrContainer != null && drrContainer.size() > 0) {
			currentCount = drrContainer.size();
			uploadImageFile();
		}
		if (videoList != null && videoList.size() > 0) {
			currentCount += videoList.size();
			uploadMediaFile();
		}
		if (currentCount > 0) {
			Util.setVisibility(editPicLayout, View.VISIBLE);
			Util.getHandler(mContext).postDelayed(new Runnable() {

				@Override
				public void run() {
					gridViewAdapter.update();
				}
			}, 200);
		} else {
			Util.setVisibility(editPicLayout, View.GONE);
		}
	}

	/**
	 * Confirmed start and end selections in eight slots: date index, year, month, day, hour wheel
	 * position, hour, minute wheel position, minute.
	 */
	private int[] select1 = new int[8];
	private int[] select2 = new int[8];

	/**
	 * Writes the date index and calendar values into both arrays; slots 4 and 6 are filled by
	 * setPositions.
	 */
	private void setTimes(int index1, int cur_year, int cur_month,
			int cur_day, int cur_hour, int cur_mins) {
		select1[0] = index1;
		select1[1] = cur_year;
		select1[2] = cur_month;
		select1[3] = cur_day;
		select1[5] = cur_hour;
		select1[7] = cur_mins;
		select2[0] = index1;
		select2[1] = cur_year;
		select2[2] = cur_month;
		select2[3] = cur_day;
		select2[5] = cur_hour;
		select2[7] = cur_mins;
	}

	/**
	 * Copies the initial hour and minute wheel positions into both arrays.
	 */
	private void setPositions() {
		select1[4] = cur_hour;
		select2[4] = select1[4] = cur_hour;
		select2[6] = select1[6] = cur_mins;
	}

	/**
	 * Stores a confirmed start in select1 and mirrors it into the working fields; cur_index1 also
	 * becomes the earliest date the end wheel accepts. Parameters follow the slot order.
	 */
	private void setSelect1(int index1, int cur_year, int cur_month,
			int cur_day, int tmp_hour, int temp_hour, int temp_minutes,
			int temp_mins) {
		temp1 = index1;
		cur_index1 = index1;
		select1[0] = index1;
		temp_year = cur_year;
		select1[1] = cur_year;
		temp_month = cur_month;
		select1[2] = cur_month;
		temp_day = cur_day;
		select1[3] = cur_day;
		cur_hour = tmp_hour;
		select1[4] = tmp_hour;
		this.temp_hour = temp_hour;
		select1[5] = temp_hour;
		cur_mins = temp_minutes;
		select1[6] = temp_minutes;
		this.temp_mins = temp_mins;
		select1[7] = temp_mins;
	}

	/**
	 * Same as setSelect1 for the end selection, recording its date index in cur_index2.
	 */
	private void setSelect2(int index1, int cur_year, int cur_month,
			int cur_day, int tmp_hour, int temp_hour, int temp_minutes,
			int temp_mins) {
		temp2 = index1;
		cur_index2 = index1;
		select2[0] = index1;
		temp_year = cur_year;
		select2[1] = cur_year;
		temp_month = cur_month;
		select2[2] = cur_month;
		temp_day = cur_day;
		select2[3] = cur_day;
		cur_hour = tmp_hour;
		select2[4] = tmp_hour;
		this.temp_hour = temp_hour;
		select2[5] = temp_hour;
		cur_mins = temp_minutes;
		select2[6] = temp_minutes;
		this.temp_mins = temp_mins;
		select2[7] = temp_mins;
	}

	/**
	 * Handles camera, video and audio results only when the result is OK. Photos are shrunk and
	 * saved by MySavePic. Videos are resolved to a path and thumbnail, checked against the size
	 * limit and become the media attachment; audio is resolved to a path and its duration read
	 * with MediaPlayer before an icon is added.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		ContentResolver cr = mContext.getContentResolver();
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case IMAGE_CAPTURE_CODE:
				// savaType is set before execute because the task reads it.
				savaType = "image";
				Bitmap bmp = Bimp.getSmallBitmap(imgPath);
				MySavePic myAsycnTask = new MySavePic();
				myAsycnTask.execute(bmp);
				break;
			case VIDEO_CAPTURE_CODE:
				// The id and file path come from the media store row of the returned URI; any
				// failure, such as a null cursor, lands in the catch with a toast.
				if (null != data) {
					Cursor cursor = null;
					String selectionID = "";
					String columnId = MediaStore.Video.Media._ID;
					String columnData = MediaStore.Video.Media.DATA;
					String[] ID_PROJECTION = new String[] { columnId,
							columnData };
					try {
						// 录制视频的URI
						Uri selectImageUri = data.getData();
						// 通过ContentProvider查询录制的视频
						cursor = cr.query(selectImageUri, ID_PROJECTION, null,
								null, null);
						// 获取游标中的视频ID值
						cursor.moveToFirst();
						// 获取视频的ID
						selectionID = cursor.getString(cursor
								.getColumnIndex(columnId));
						videoUrl = cursor.getString(cursor
								.getColumnIndex(columnData));
						cursor.close();
						if (showVidoeDialog()) {
							Bitmap bitmap = MediaStore.Video.Thumbnails
									.getThumbnail(cr, Long.parseLong(selectionID), MediaStore.Video.Thumbnails.MINI_KIND, null);
							savaType = "video";
							new MySavePic().execute(bitmap);
							currentVideoType = 0;
							if (videoList != null && videoList.size() > 0) {
								videoList.clear();
							}
							videoList.add(bitmap);
							gridViewAdapter.update();
							Util.setVisibility(editRecordIv, View.VISIBLE);
							Util.setVisibility(editRecordBtn, View.GONE);
						}
						} catch (Exception e) {
						showToast("视频资源错误，请进入媒体库选择", 0);
						}
					}
				break;
			case VIDEO_CODE:
				if (null != data) {
					try {
						String[] videoProjection = { MediaStore.Video.Media._ID,
								MediaStore.Video.Media.DATA };
						String selectionID = "";
						String columnId = "";
						String columnData = "";
						Bitmap bitmap = null;
						if (data.getData() != null
								&& data.getData().toString()
										.startsWith("file:///")) {
							videoUrl = data.getData().getPath();
							bitmap = ThumbnailUtils.createVideoThumbnail(
									videoUrl, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
						} else {
							// 选择视频的URI
							Uri selectImageUri = data.getData();
							Cursor cursor = cr.query(selectImageUri,videoProjection, null, null, null);
							if (mIsKitKat) {
								videoUrl = ImagePathUtil.getPath(mContext,selectImageUri);
								selectionID = ImagePathUtil.getSelectionId();
								if (TextUtils.isEmpty(selectionID)) {
									if (cursor == null) {
										showToast("视频选择不正确", 0);
										return;
									}
									cursor.moveToFirst();
									columnId = cursor.getString(cursor.getColumnIndex(videoProjection[0]));
									cursor.close();
									selectionID = columnId;
								}
							} else {
								if (cursor == null) {
									showToast("视频选择不正确", 0);
									return;
								}
								cursor.moveToFirst();
								columnId = cursor.getString(cursor.getColumnIndex(videoProjection[0]));
								columnData = cursor.getString(cursor.getColumnIndex(videoProjection[1]));
								cursor.close();
								videoUrl = columnData;
								selectionID = columnId;
							}

							// A media store id allows the stored mini thumbnail; without one a
							// micro thumbnail is made from the path.
							if (!TextUtils.isEmpty(selectionID)) {
								bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr,
										Long.parseLong(selectionID),
										MediaStore.Video.Thumbnails.MINI_KIND, null);
							} else {
								bitmap = ThumbnailUtils.createVideoThumbnail(videoUrl,
										android.provider.MediaStore.Images.Thumbnails.MICRO_KIND);
							}
						}
						if (bitmap != null) {
							if (showVidoeDialog()) {
								savaType = "video";
								new MySavePic().execute(bitmap);
								currentVideoType = 0;
								if (videoList != null && videoList.size() > 0) {
									videoList.clear();
								}
								videoList.add(bitmap);
								gridViewAdapter.update();
								Util.setVisibility(editRecordIv, View.VISIBLE);
								Util.setVisibility(editRecordBtn, View.GONE);
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
						showToast("视频资源错误", 0);
					}
				}
				break;
			case AUDIO_CODE:
				if (null != data) {
					Uri selectImageUri = data.getData();
					String[] proj_image = {MediaStore.Images.Media.DATA};
					// On older versions the path comes from the DATA column of the picked row.
					if (mIsKitKat) {
						audioUrl = ImagePathUtil.getPath(mContext,
								selectImageUri);
					} else {
						Cursor cursor = cr.query(selectImageUri, proj_image,
								null, null, null);
						if (cursor != null) {
							cursor.moveToFirst();
							audioUrl = cursor.getString(cursor.getColumnIndex(proj_image[0]));
						}
					}
					if (!StringUtils.isEmpty(audioUrl)) {
						MediaPlayer player = new MediaPlayer();
						try {
							player.setDataSource(audioUrl);
							player.prepare();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// getDuration gives milliseconds, kept as text in duration.
						duration = ConvertUtils.toString(player.getDuration());
						if (!StringUtils.isEmpty(duration)) {
							Bitmap voice = ImageUtils.getBitMapFromResource(mContext, R.drawable.audio_2x);
							currentVideoType = 1;//录音
							// The icon becomes the media cell; the recount starts the separate
							// upload when enabled.
							videoList.add(voice);
							checkCurrentCount();
							gridViewAdapter.update();
						}else {
							showToast("音频选择不正确", 0);
						}
						}else {
							showToast("音频选择不正确", 0);
						}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Returns false and clears videoUrl when the file exceeds videoLength, showing a dialog with
	 * the limit; a limit of 0 or less skips the check.
	 */
	private boolean showVidoeDialog() {
		if (videoLength > 0) {
			double size = FileSize.getFileOrFilesSize(videoUrl, 3);
			if (size > videoLength) {
				videoUrl = "";
				CustomDialog dialog = new CustomDialog(mContext);
				dialog.setTitle(mContext.getString(R.string.app_tip), 17);
				dialog.setMessage("上传视频不能超过" + videoLength + "M", 15);
				dialog.addButton("我知道了", null);
				dialog.show();
				return false;
			}
		}
		return true;
	}

	/**
	 * Binds layout views and tints the tab indicators, counters and add button with btColor, which
	 * must already be set.
	 */
	private void assignViews() {
		funtion_add_tv = (TextView) findViewById(R.id.funtion_add_tv);
		funtion_add_tv.setTextColor(btColor);
		function_1_rl = (RelativeLayout) findViewById(R.id.function_1_rl);
		function_1_ll = (LinearLayout) findViewById(R.id.function_1_ll);
		function_1_tv = (TextView) findViewById(R.id.function_1_tv);
		function_1_iv = (ImageView) findViewById(R.id.function_1_iv);
		function_2_rl = (RelativeLayout) findViewById(R.id.function_2_rl);
		function_2_ll = (LinearLayout) findViewById(R.id.function_2_ll);
		function_2_tv = (TextView) findViewById(R.id.function_2_tv);
		function_2_iv = (ImageView) findViewById(R.id.function_2_iv);
		function_3_rl = (RelativeLayout) findViewById(R.id.function_3_rl);
		function_3_ll = (LinearLayout) findViewById(R.id.function_3_ll);
		function_3_tv = (TextView) findViewById(R.id.function_3_tv);
		function_3_iv = (ImageView) findViewById(R.id.function_3_iv);
		function_1_iv.setBackgroundColor(btColor);
		function_1_iv.setImageDrawable(null);
		function_2_iv.setBackgroundColor(btColor);
		function_2_iv.setImageDrawable(null);
		function_3_iv.setBackgroundColor(btColor);
		function_3_iv.setImageDrawable(null);
		editMainRl = (RelativeLayout) findViewById(R.id.edit_main_rl);
		editMainSv = (ScrollView) findViewById(R.id.edit_main_sv);
		editTitleLl = (LinearLayout) findViewById(R.id.edit_title_ll);
		editTitle = (EditText) findViewById(R.id.edit_title);
		postEditDivider01 = findViewById(R.id.post_edit_divider01);
		editContentTv = (EditText) findViewById(R.id.edit_content_tv);
		editPicLayout = (LinearLayout) findViewById(R.id.edit_pic_layout);
		noScrollgridview = (NoScrollGridView) findViewById(R.id.noScrollgridview);
		editLocationLayout = (LinearLayout) findViewById(R.id.edit_location_layout);
		editLocationBtn = (TextView) findViewById(R.id.edit_location_btn);
		editDivider02 = findViewById(R.id.edit_divider02);
		chooseType = (LinearLayout) findViewById(R.id.choose_type);
		editCameraImg = (ImageView) findViewById(R.id.edit_camera_img);
		editVideoImg = (ImageView) findViewById(R.id.edit_video_img);
		editRecordLl = (LinearLayout) findViewById(R.id.edit_record_ll);
		editRecordBtn = (RecordImageView) findViewById(R.id.edit_record_btn);
		editRecordIv = (ImageView) findViewById(R.id.edit_record_iv);
		timeRl = (RelativeLayout) findViewById(R.id.time_rl);
		timeTopView = findViewById(R.id.time_top_view);
		timeBegainTv = (TextView) findViewById(R.id.time_begain_tv);
		timeBegainIv = (ImageView) findViewById(R.id.time_begain_iv);
		timeCenterView = findViewById(R.id.time_center_view);
		timeEndTv = (TextView) findViewById(R.id.time_end_tv);
		timeEndIv = (ImageView) findViewById(R.id.time_end_iv);
		totalNumberPerPerson = (EditText) findViewById(R.id.total_number_perPerson);
		totalNumberPerPerson.setTextColor(btColor);
		tvTips1 = (TextView) findViewById(R.id.tv_tips1);
		totalNumberPerDay = (EditText) findViewById(R.id.total_number_perDay);
		totalNumberPerDay.setTextColor(btColor);
		tvTips2 = (TextView) findViewById(R.id.tv_tips2);
		supportMultiselectCheckBox = (CheckBox) findViewById(R.id.support_multiselect_checkBox);
		supportMultiselectLl = (LinearLayout) findViewById(R.id.support_multiselect_ll);
		mostCount = (EditText) findViewById(R.id.most_count);
		leastCount = (EditText) findViewById(R.id.least_count);
		mostCount.setTextColor(btColor);
		leastCount.setTextColor(btColor);
		needBindCheckBox = (CheckBox) findViewById(R.id.need_bind_checkBox);
	}

	/**
	 * Request code 8 retries the location lookup once its permission arrives.
	 */
	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		super.onPermissionsGranted(requestCode, perms);
		if (requestCode == 8) {
			getLocation();
		}
	}

	/**
	 * "image" or "video"; MySavePic reads it both while writing and when finished, so it decides
	 * the JPEG quality and where the saved path goes.
	 */
	private String savaType;

	/**
	 * Writes a bitmap to fileDir as a JPEG named by the current second, at quality 100 for video
	 * thumbnails and 80 for photos. On completion a video save stores the path in video_file, and
	 * an image save goes to the attachments or to the picture option chosen by typeOfSelector.
	 */
	protected class MySavePic extends AsyncTask<Bitmap, String, String> {

		Bitmap bitmap = null;
		String filepath2;

		@Override
		protected String doInBackground(Bitmap... bmp) {
			bitmap = bmp[0];
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss",
					Locale.CHINA);
			String filename = sdf.format(new Date());
			filepath2 = fileDir + filename + ".jpg";
			File f = new File(filepath2);
			try {
				FileOutputStream fos = new FileOutputStream(f.getPath());
				if (TextUtils.equals(savaType, "video")) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				} else {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
				}
				fos.flush();
				fos.close();
				return "Handler Success";
			} catch (Exception e) {
				e.printStackTrace();
				return "Handler Fail";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			if (TextUtils.equals(savaType, "video")) {
				video_file = filepath2;
			} else {
				if (typeOfSelector == 0) {
					// Adding to drrContainer and then recounting starts the separate upload of the
					// new image.
					drrContainer.add(filepath2);
					checkImageListCount();
					gridViewAdapter.update();
				} else if (typeOfSelector == 1
						&& function2_index < function2_list.size()) {
					ImageData imageData = new ImageData();
					imageData.setUrl(filepath2);
					function2_list.get(function2_index).setIndex_pic(imageData);
					addViews2Function2(function2_list);
				}
			}
		}

	}

	/**
	 * Shows images first, then the media thumbnail. update posts a message so the refresh runs on
	 * the handler's thread at its next turn.
	 */
	private class GridViewAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public GridViewAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void update() {
			loading();
		}

		/**
		 * Created with the adapter during onCreate, so it is bound to the main looper.
		 */
		Handler picsHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					gridViewAdapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		@Override
		public int getCount() {
			// 相片个数
			int picCount = drrContainer.size();
			return picCount + videoList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		private class ViewHolder {
			ImageView image;
			ImageView video_image;
			ImageView video_icon_image;
			ImageView delete_image;
			RelativeLayout images_rl;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.voting_grid_edit_pic_item, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.grid_item_image);
				holder.delete_image = (ImageView) convertView
						.findViewById(R.id.grid_item_delete);
				holder.video_icon_image = (ImageView) convertView
						.findViewById(R.id.grid_item_video_icon);
				holder.video_image = (ImageView) convertView
						.findViewById(R.id.grid_item_video_image);
				ThemeUtil.setImageResource(mContext,
						holder.video_icon_image, R.drawable.video_play_icon);
				holder.images_rl = (RelativeLayout) convertView
						.findViewById(R.id.images_rl);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.images_rl
						.getLayoutParams();
				params.height = (int) (Variable.WIDTH * 0.222);
				params.width = (int) (Variable.WIDTH * 0.222);
				holder.images_rl.setLayoutParams(params);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 显示图片
			if (position < drrContainer.size() && position >= 0) {
				// Empty or web addresses go through the URL loader sized to the cell; anything
				// else is loaded as a local file.
				String string = drrContainer.get(position);

				if (TextUtils.isEmpty(string) || string.startsWith("http://") || string.startsWith("https://"))
					ImageLoaderUtil.loadingImgWithOutAnim(mContext, string,
							holder.image, (int) (Variable.WIDTH * 0.222),
							(int) (Variable.WIDTH * 0.222));
				else
					ImageLoaderUtil.loadingImg(mContext, new File(string),
							holder.image, ImageLoaderUtil.loading_50);

				holder.delete_image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteImage(position);
					}
				});
				Util.setVisibility(holder.video_image, View.GONE);
				Util.setVisibility(holder.image, View.VISIBLE);
				Util.setVisibility(holder.video_icon_image, View.GONE);
			} else {
				// 展示视频和音频
				if (currentVideoType == 0) {
					Util.setVisibility(holder.video_icon_image, View.VISIBLE);
					holder.delete_image
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									deleteAtt(position);
								}
							});
				}else if(currentVideoType == 1){
					Util.setVisibility(holder.video_icon_image, View.GONE);
					holder.delete_image.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							deleteAtt(position);
						}
					});
				}
				// Positions past the images index videoList after subtracting the image count,
				// e.g. with 3 images, position 3 maps to index 0.
				holder.video_image.setImageBitmap(videoList.get(position
						- drrContainer.size()));
				Util.setVisibility(holder.video_image, View.VISIBLE);
				Util.setVisibility(holder.image, View.GONE);
			}
			return convertView;
		}

		/**
		 * After confirmation removes the clip, resets video, audio and plusvideos so another clip
		 * can be attached and uploaded, and shows the record button again.
		 */
		protected void deleteAtt(final int position) {
			String msg = "";
			if (currentVideoType == 0) {
				msg = "删除视频？";
			} else if(currentVideoType == 1){
				msg = "删除录音？";
			}else {
				msg = "删除附件？";
			}
			MMAlert.showAlert(mContext, null, msg, "提示", null, null,
					new MMAlert.OnDialogClick() {

						@Override
						public void onOkListener(String textValueStr) {
							Util.setVisibility(editRecordIv, View.GONE);
							Util.setVisibility(editRecordBtn, View.VISIBLE);
							videoList.remove(position - drrContainer.size());
							currentVideoType = -1;
							audioUrl = "";
							videoUrl = "";
							plusvideos = "";
							checkCurrentCount();
							gridViewAdapter.update();
						}

						@Override
						public void onClickPreListener(EditText message) {

						}

						@Override
						public void onCancelListener(EditText message) {

						}
					}, true);
		}

		/**
		 * Removes the image at position after confirmation and recounts; its uploadedImages entry
		 * stays, but submmit lists only paths still in drrContainer.
		 */
		protected void deleteImage(final int position) {
			MMAlert.showAlert(mContext, null, "删除图片?", "提示", null, null,
					new MMAlert.OnDialogClick() {

						@Override
						public void onOkListener(String textValueStr) {
							drrContainer.remove(position);
							checkCurrentCount();
							gridViewAdapter.update();
						}

						@Override
						public void onClickPreListener(EditText message) {

						}

						@Override
						public void onCancelListener(EditText message) {

						}
					}, true);
		}

		/**
		 * Sends message 1 to picsHandler, which calls notifyDataSetChanged.
		 */
		public void loading() {
			Message message = new Message();
			message.what = 1;
			picsHandler.sendMessage(message);
		}
	}
}
