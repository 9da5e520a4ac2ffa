/*
 * Drives the screen for creating or editing an event post: title, body, cover images, one audio or
 * video attachment, start, end and sign-up deadline times, fee type, category, venue, participant
 * limit, an audit switch and sign-up form options. onCreate reads module configuration, builds the
 * views, the date-time popup and the board popup, requests categories and boards, and then either
 * loads an existing post (an edit_id is present) or prefills the current time and location.
 * Attachments live in shared static containers: Bimp.drr holds image paths,
 * UploadFilesBean.uploadFilesList holds the grid items in display order, and videoList holds media
 * thumbnails. On submit the fields are checked and posted in one request. With posting style 2,
 * files are uploaded separately beforehand and the server replies are attached to the post;
 * otherwise a background upload service is started after the post succeeds. The static containers
 * are cleared on destroy and on back.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.baidu.location.BDLocation;
import com.zenbefen.android.core.dialog.MMProgress;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.EventColumnBean;
import com.zenbefen.android.factory.bean.EventLocalDataBean;
import com.zenbefen.android.factory.bean.EventMainBean;
import com.zenbefen.android.factory.bean.EventOptionBean;
import com.zenbefen.android.factory.bean.EventSignUpBean;
import com.zenbefen.android.factory.bean.EventTextBean;
import com.zenbefen.android.factory.bean.EventVideoBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.UploadFilesBean;
import com.zenbefen.android.factory.constants.CameraConfig;
import com.zenbefen.android.factory.constants.EventConstants;
import com.zenbefen.android.factory.images.Bimp;
import com.zenbefen.android.factory.images.ImagesSelectionActivity;
import com.zenbefen.android.factory.interfaces.IGoNextListener;
import com.zenbefen.android.factory.member.MemberManager;
import com.zenbefen.android.factory.modeventstyle1.R;
import com.zenbefen.android.factory.service.EventUploadService;
import com.zenbefen.android.factory.ui.theme.util.ListUtils;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.EventCommonUtil;
import com.zenbefen.android.factory.util.EventJsonParse;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ImageCaptureUtil;
import com.zenbefen.android.factory.util.PermissionUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ViewBackGroundUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ImagePathUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.util.ui.ToastUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.EventProgress;
import com.zenbefen.android.factory.views.RecordImageView;
import com.zenbefen.android.factory.wheel.secondary.ArrayWheelAdapter;
import com.zenbefen.android.factory.wheel.secondary.WheelView3;
import com.zenbefen.android.factory.widget.CustomDialog;
import com.zenbefen.android.factory.widget.DatePicker;
import com.zenbefen.android.factory.widget.EventDragGridView;
import com.zenbefen.android.factory.widget.EventScrollView;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.factory.widget.TimePicker;
import com.zenbefen.android.inter.LoadingImageListener;
import com.zenbefen.android.library.baidumap.bean.CurrentLocationListener;
import com.zenbefen.android.library.baidumap.util.LocationUtil;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.LogUtil;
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields such as module_data, api_data, bundle, sign, mDataRequestUtil, actionBar, fdb, mContext
 * and mActivity are used here without being declared, so they come from BaseSimpleActivity.
 * Several of them must already be set when onCreate runs.
 */
public class ModEventStyle1EditActivity extends BaseSimpleActivity {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. Each value
     * must stay distinct, or a result would be routed to the wrong branch.
     */
    private static final int IMAGE_CAPTURE_CODE = 11;
    private static final int VIDEO_CAPTURE_CODE = 12;
    private static final int VIDEO_CODE = 22;
    private static final int SET_NUMS = 23;
    private static final int GET_ACTIVE_ADDRESS = 24;
    private static final int SET_OPTIONS = 25;
    private static final int AUDIO_CODE = 26;

    private RelativeLayout edit_main_rl;
    private EventScrollView edit_main_sv;
    private LinearLayout post_edit_title_ll;
    private EditText post_edit_title;
    private View post_edit_divider01;
    private EditText post_edit_content_tv;
    private LinearLayout post_edit_pic_layout;
    private EventDragGridView noScrollgridview;
    private LinearLayout post_edit_location_layout;
    private TextView post_edit_location_btn;
    private View post_edit_divider02;
    private LinearLayout choose_type;
    private ImageView post_edit_camera_img;
    private ImageView post_edit_video_img;
    private LinearLayout post_edit_record_ll;
    private RecordImageView post_edit_record_btn;
    private ImageView post_edit_record_iv;
    private RelativeLayout event_time_rl;
    private View event_time_top_view;
    private TextView event_time_begain;
    private TextView event_time_begain_tv;
    private ImageView event_time_begain_iv;
    private View event_time_center_view;
    private TextView event_time_end;
    private TextView event_time_end_tv;
    private ImageView event_time_end_iv;
    private View event_time_bottom_view;
    private RelativeLayout event_type_rl;
    private View event_type_top_view;
    private TextView event_type;
    private TextView event_type_tv;
    private ImageView event_type_iv;
    private View event_type_bottom_view;
    private RelativeLayout event_fee_rl;
    private View event_fee_top_view;
    private TextView event_fee;
    private TextView event_fee_tv;
    private ImageView event_fee_iv;
    private View event_fee_bottom_view;
    private RelativeLayout event_fee_detail_rl;
    private View event_fee_detail_top_view;
    private TextView event_fee_detail;
    private TextView event_fee_detail_tv;
    private ImageView event_fee_detail_iv;
    private View event_fee_detail_bottom_view;
    private RelativeLayout event_address_rl;
    private View event_address_top_view;
    private TextView event_address;
    private TextView event_address_tv;
    private EditText event_address_et;
    private ImageView event_address_iv;
    private View event_address_bottom_view;
    private RelativeLayout event_options_rl;
    private View event_options_top_view;
    private TextView event_options;
    private TextView event_options_tv;
    private ImageView event_options_iv;
    private LinearLayout event_options_child_ll;
    private RelativeLayout event_options_child1_rl;
    private View event_options_child1_view;
    private TextView event_options_child1;
    private TextView event_options_child1_tv;
    private ImageView event_options_child1_iv;
    private RelativeLayout event_options_child2_rl;
    private View event_options_child2_view;
    private TextView event_options_child2;
    private TextView event_options_child2_tv;
    private ImageView event_options_child2_iv;
    private RelativeLayout event_options_child3_rl;
    private View event_options_child3_view;
    private TextView event_options_child3;
    private TextView event_options_child3_tv;
    private RelativeLayout event_options_child4_rl;
    private View event_options_child4_view;
    private TextView event_options_child4_1;
    private TextView event_options_child4_2;
    private ImageView event_options_child4_iv;
    private View event_options_bottom_view;
    private RelativeLayout event_bottom_rl;
    private CheckBox event_bottom_checkbox;
    private TextView event_bottom_tp1;
    private TextView event_bottom_tp2;

    private LinearLayout mainLayout;
    private LinearLayout itemLayout;
    private View operateView;
    private PopupWindow moreOperatePop;
    private View infoContent;
    private TextView cancel;
    private TextView send;
    private ImageView post_column_image;
    private TextView post_column_text;

    private GridViewAdapter gridViewAdapter;
    private File dir;
    //获取手机运行的版本信息
    private final boolean mIsKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    //定位相关操作
    private boolean location_is_add = false;
    private Dialog locationDialog;
    /**
     * The first location fetch is started automatically from getBundleData without a progress
     * dialog. Any location callback sets this to false, so later taps do show "locating" progress.
     */
    private boolean isFirstIn = true;
    // 获得当前位置经纬度
    private String latitude = "";
    private String longitude = "";
    //当前发帖选中版块
    private String current_plate_id;
    //标题文字
    private String title;
    private List<EventColumnBean> plate = new ArrayList<>();
    //当前视频或音频
    private int currentVideoType = -1;
    /**
     * Thumbnails of the attached audio or video. Their count is added to currentCount, and
     * onSubmitAction rebuilds the list from the grid order before posting.
     */
    private ArrayList<Bitmap> videoList = new ArrayList<>();
    private String videoUrl = "";
    private String audioUrl = "";
    private String duration;
    private String video_file;
    /**
     * Number of images plus media items. It decides whether the grid row is shown and, in
     * requestFirst, whether the post is flagged as still waiting for attachments.
     */
    private int currentCount = 0;
    /**
     * Camera output path chosen in showChoice before the capture intent is started.
     * onActivityResult reads it back when IMAGE_CAPTURE_CODE returns.
     */
    private static String imgPath;
    protected String fileDir;
    /**
     * Set to "image" or "video" just before a MySavePic task starts. The task reads it to pick the
     * JPEG quality and to decide whether the saved file becomes video_file or a new image path.
     */
    private String savaType = "";

    private boolean showPicButton;
    private boolean showAudioButton;
    private boolean showVideoButton;

    /**
     * Value of postingInterfaceStyle that selects separate file uploads: images and media are sent
     * to their own endpoints before the post, and the replies are attached as plusimages and
     * plusvideos.
     */
    private final int SEPARATE_INTERFACE = 2;
    /**
     * Menu id of the "完成" (done) button added in initMyActionBar. onMenuClick matches it to start
     * submission.
     */
    public final int POST_SEND = 8;

    private int postingInterfaceStyle;
    private boolean showAudioSelectMenu;

    private String post_type;
    private String attachment;

    private Animation bottomInAnimation;// 底部切换动画in
    private Animation bottomOutAnimation;// 底部切换动画out
    private String active_title;
    private String active_content;
    private String active_begain_time;
    private String active_end_time;
    private String active_registration_deadline;
    private String active_type;
    private String active_fee;
    private String active_nums;
    private String active_address;
    private String active_latitude;
    private String active_longitude;

    /**
     * Index into fee_arr. The server charge_type is this index plus one: requestFirst sends "1",
     * "2" or "3", and checkResponse subtracts one when loading.
     */
    private int current_fee_index = 0;
    private int current_type_index = 0;
    /**
     * Tells the shared wheel's confirm button what the wheel is showing: 0 means fee choices, 1
     * means category names, and -1 means the wheel has not been opened yet.
     */
    private int wheel_choose_type = -1;//选择类型
    /**
     * Order matters. Index 1, pay at the venue, is the only choice that shows the per-person
     * amount row and requires an amount on submit.
     */
    private String[] fee_arr = new String[]{"免费", "活动现场付款", "活动后再AA"};
    /**
     * Stays null until the category request succeeds. While it is null, tapping the category row
     * starts the request again instead of opening the wheel.
     */
    private String[] active_type_arr = null;
    private ArrayList<EventColumnBean> active_type_list;

    /**
     * Sent as is_audit "1" only when true. It is toggled by the switch icon and loaded from the
     * edited post.
     */
    private boolean is_open_audit = false;//是否需要个人审核
    /**
     * Sign-up form settings. They are sent to the EventOptionalSettings screen and replaced from
     * its result under SET_OPTIONS, then posted as custom, single_text, multiple_text, radio,
     * checkbox and attachment.
     */
    private ArrayList<String> selected_list = new ArrayList<>();
    private ArrayList<String> selected_text_list = new ArrayList<>();
    private ArrayList<String> list_single = new ArrayList<>();
    private ArrayList<String> list_muilText = new ArrayList<>();
    private ArrayList<String> list_attenchment = new ArrayList<>();
    private ArrayList<EventOptionBean> list_radio = new ArrayList<>();
    private ArrayList<EventOptionBean> list_multiSelect = new ArrayList<>();

    /**
     * True when the launch bundle carries an edit_id. It selects the edit endpoints and the
     * complete_status rules in requestFirst, and the image trimming in requestUpdate.
     */
    private boolean edit = false;
    private String edit_id;
    private Dialog upLoadDialog;
    private EventMainBean editBean;

    /**
     * Images already on the server for the post being edited. checkResponse appends their URLs to
     * Bimp.drr first, and requestUpdate relies on them being at the front of that list.
     */
    private ArrayList<ImageData> net_pics = new ArrayList<>();
    public static List<String> new_drr = new ArrayList<>();
    /**
     * Server ids of existing images removed in the grid. They are passed to the upload service in
     * edit mode.
     */
    private ArrayList<String> delete_pics_ids = new ArrayList<>();
    /**
     * True when the media attachment was removed, or the edited post had none. requestFirst uses
     * it to decide whether attachments are pending, and it is also passed to the upload service.
     */
    private boolean is_delete_video = false;
    private RelativeLayout wheel_main_layout;
    private TextView wheel_cancel;
    private TextView wheel_title;
    private TextView wheel_confirm;
    private RelativeLayout wheel_title_rl;
    private WheelView3 wheel_parent;

    /**
     * Replies from the separate upload endpoints. plusvideos also serves as a done marker:
     * uploadMediaFile does nothing while it is non-empty, and deleting the media item clears it.
     */
    private String plusimages = "";
    private String plusvideos = "";
    private List<String> plusimageslist;
    /**
     * Maps each image path to its upload reply. A path mapped to null has an upload in flight, and
     * a missing path has not been uploaded or has failed.
     */
    private Map<String, String> uploadedImages = new HashMap<>();
    private boolean isInputActivityAddress;
    private boolean isShowNoticePopup;
    /**
     * Video size limit from configuration, checked in showVidoeDialog. A value of 0 turns the
     * check off.
     */
    private Double videoLength;
    /**
     * When no board id arrives in the bundle, setColumns selects the first board only if this flag
     * is on.
     */
    private boolean isDefaultSelete;

    /**
     * Grid position drawn invisible, used while a cell is being dragged. -1 means every cell is
     * visible.
     */
    private int hidePosition = -1;


    /**
     * The call order matters. Views are bound first. buttonColor is read before
     * initGradientDrawable uses it for the selected outline. initGradientDrawable creates the
     * calendar that initTimePicker reads. createDir sets dir before setViews builds the recording
     * path. initMyActionBar creates post_column_text before getBundleData can call setTitle.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_edit_layout);
        initViewId();
        buttonColor = EventConstants.getButtonBg(module_data);
        // Configuration values arrive as strings and are converted with defaults: "0" or "" turns
        // a flag off, and the videoLength default of "0" disables the size check.
        showAudioSelectMenu = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showAudioSelectMenu", "0"));
        isInputActivityAddress = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isInputActivityAddress", "0"));
        videoLength = ConvertUtils.toDouble(ConfigureUtils.getMultiValue(module_data, "attrs/videoLength", "0"));
        isShowNoticePopup = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isShowNoticePopup", ""));
        isDefaultSelete = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isDefaultSelete", ""));
        // Defaults to 1, the combined style. Only 2 (SEPARATE_INTERFACE) enables the separate
        // uploads.
        postingInterfaceStyle = ConfigureUtils.getMultiNum(module_data, "attrs/postingInterfaceStyle", 1);
        initGradientDrawable();
        showEnter();
        createDir();
        setViews();
        initTimePicker();
        initTitlePop();
        getActiveType();
        initMyActionBar();
        getBundleData();
        setListener();
    }

    /**
     * Binds every view of event_edit_layout to its field. This has to run before any other setup
     * touches those views.
     */
    private void initViewId() {
        edit_main_rl = (RelativeLayout) findViewById(R.id.edit_main_rl);
        edit_main_sv = (EventScrollView) findViewById(R.id.edit_main_sv);
        post_edit_title_ll = (LinearLayout) findViewById(R.id.post_edit_title_ll);
        post_edit_title = (EditText) findViewById(R.id.post_edit_title);
        post_edit_divider01 = findViewById(R.id.post_edit_divider01);
        post_edit_content_tv = (EditText) findViewById(R.id.post_edit_content_tv);
        post_edit_pic_layout = (LinearLayout) findViewById(R.id.post_edit_pic_layout);
        noScrollgridview = (EventDragGridView) findViewById(R.id.noScrollgridview);
        post_edit_location_layout = (LinearLayout) findViewById(R.id.post_edit_location_layout);
        post_edit_location_btn = (TextView) findViewById(R.id.post_edit_location_btn);
        post_edit_divider02 = findViewById(R.id.post_edit_divider02);
        choose_type = (LinearLayout) findViewById(R.id.choose_type);
        post_edit_camera_img = (ImageView) findViewById(R.id.post_edit_camera_img);
        post_edit_video_img = (ImageView) findViewById(R.id.post_edit_video_img);
        post_edit_record_ll = (LinearLayout) findViewById(R.id.post_edit_record_ll);
        post_edit_record_btn = (RecordImageView) findViewById(R.id.post_edit_record_btn);
        post_edit_record_iv = (ImageView) findViewById(R.id.post_edit_record_iv);
        event_time_rl = (RelativeLayout) findViewById(R.id.event_time_rl);
        event_time_top_view = findViewById(R.id.event_time_top_view);
        event_time_begain = (TextView) findViewById(R.id.event_time_begain);
        event_time_begain_tv = (TextView) findViewById(R.id.event_time_begain_tv);
        event_time_begain_iv = (ImageView) findViewById(R.id.event_time_begain_iv);
        event_time_center_view = findViewById(R.id.event_time_center_view);
        event_time_end = (TextView) findViewById(R.id.event_time_end);
        event_time_end_tv = (TextView) findViewById(R.id.event_time_end_tv);
        event_time_end_iv = (ImageView) findViewById(R.id.event_time_end_iv);
        event_time_bottom_view = findViewById(R.id.event_time_bottom_view);
        event_type_rl = (RelativeLayout) findViewById(R.id.event_type_rl);
        event_type_top_view = findViewById(R.id.event_type_top_view);
        event_type = (TextView) findViewById(R.id.event_type);
        event_type_tv = (TextView) findViewById(R.id.event_type_tv);
        event_type_iv = (ImageView) findViewById(R.id.event_type_iv);
        event_type_bottom_view = findViewById(R.id.event_type_bottom_view);
        event_fee_rl = (RelativeLayout) findViewById(R.id.event_fee_rl);
        event_fee_top_view = findViewById(R.id.event_fee_top_view);
        event_fee = (TextView) findViewById(R.id.event_fee);
        event_fee_tv = (TextView) findViewById(R.id.event_fee_tv);
        event_fee_iv = (ImageView) findViewById(R.id.event_fee_iv);
        event_fee_bottom_view = findViewById(R.id.event_fee_bottom_view);
        event_fee_detail_rl = (RelativeLayout) findViewById(R.id.event_fee_detail_rl);
        event_fee_detail_top_view = findViewById(R.id.event_fee_detail_top_view);
        event_fee_detail = (TextView) findViewById(R.id.event_fee_detail);
        event_fee_detail_tv = (TextView) findViewById(R.id.event_fee_detail_tv);
        event_fee_detail_iv = (ImageView) findViewById(R.id.event_fee_detail_iv);
        event_fee_detail_bottom_view = findViewById(R.id.event_fee_detail_bottom_view);
        event_address_rl = (RelativeLayout) findViewById(R.id.event_address_rl);
        event_address_top_view = findViewById(R.id.event_address_top_view);
        event_address = (TextView) findViewById(R.id.event_address);
        event_address_tv = (TextView) findViewById(R.id.event_address_tv);
        event_address_et = (EditText) findViewById(R.id.event_address_et);
        event_address_iv = (ImageView) findViewById(R.id.event_address_iv);
        event_address_bottom_view = findViewById(R.id.event_address_bottom_view);
        event_options_rl = (RelativeLayout) findViewById(R.id.event_options_rl);
        event_options_top_view = findViewById(R.id.event_options_top_view);
        event_options = (TextView) findViewById(R.id.event_options);
        event_options_tv = (TextView) findViewById(R.id.event_options_tv);
        event_options_iv = (ImageView) findViewById(R.id.event_options_iv);
        event_options_child_ll = (LinearLayout) findViewById(R.id.event_options_child_ll);
        event_options_child1_rl = (RelativeLayout) findViewById(R.id.event_options_child1_rl);
        event_options_child1_view = findViewById(R.id.event_options_child1_view);
        event_options_child1 = (TextView) findViewById(R.id.event_options_child1);
        event_options_child1_tv = (TextView) findViewById(R.id.event_options_child1_tv);
        event_options_child1_iv = (ImageView) findViewById(R.id.event_options_child1_iv);
        event_options_child2_rl = (RelativeLayout) findViewById(R.id.event_options_child2_rl);
        event_options_child2_view = findViewById(R.id.event_options_child2_view);
        event_options_child2 = (TextView) findViewById(R.id.event_options_child2);
        event_options_child2_tv = (TextView) findViewById(R.id.event_options_child2_tv);
        event_options_child2_iv = (ImageView) findViewById(R.id.event_options_child2_iv);
        event_options_child3_rl = (RelativeLayout) findViewById(R.id.event_options_child3_rl);
        event_options_child3_view = findViewById(R.id.event_options_child3_view);
        event_options_child3 = (TextView) findViewById(R.id.event_options_child3);
        event_options_child3_tv = (TextView) findViewById(R.id.event_options_child3_tv);
        event_options_child4_rl = (RelativeLayout) findViewById(R.id.event_options_child4_rl);
        event_options_child4_view = findViewById(R.id.event_options_child4_view);
        event_options_child4_1 = (TextView) findViewById(R.id.event_options_child4_1);
        event_options_child4_2 = (TextView) findViewById(R.id.event_options_child4_2);
        event_options_child4_iv = (ImageView) findViewById(R.id.event_options_child4_iv);
        event_options_bottom_view = findViewById(R.id.event_options_bottom_view);
        event_bottom_rl = (RelativeLayout) findViewById(R.id.event_bottom_rl);
        event_bottom_checkbox = (CheckBox) findViewById(R.id.event_bottom_checkbox);
        event_bottom_tp1 = (TextView) findViewById(R.id.event_bottom_tp1);
        event_bottom_tp2 = (TextView) findViewById(R.id.event_bottom_tp2);
        wheel_main_layout = (RelativeLayout) findViewById(R.id.wheel_main_layout);
        wheel_cancel = (TextView) findViewById(R.id.wheel_cancel);
        wheel_title = (TextView) findViewById(R.id.wheel_title);
        wheel_confirm = (TextView) findViewById(R.id.wheel_confirm);
        wheel_title_rl = (RelativeLayout) findViewById(R.id.wheel_title_rl);
        wheel_parent = (WheelView3) findViewById(R.id.wheel_parent);
    }

    /**
     * A single date-time popup serves the start, end and deadline fields. showDataPicker loads the
     * chosen field's state and replaces the listeners on each open.
     */
    private DatePicker dp_test;
    private TimePicker tp_test;
    private TextView tv_ok, tv_cancel;
    private PopupWindow pw;
    /**
     * Clock hour and minute at the moment the picker was built. checkResponse uses them as the
     * reference when turning stored times into wheel positions.
     */
    private int base_hour;
    private int base_minute;

    /**
     * Reads "now" from the calendar and inflates the popup. On the first run it records the day
     * wheel's starting index as cur_index1_base, the earliest day allowed for start and deadline,
     * and seeds all three select arrays with the current time and wheel positions.
     */
    private void initTimePicker() {
        getCurrentTime();
        View view = View.inflate(this, R.layout.event_dialog_select_time, null);
        dp_test = (DatePicker) view.findViewById(R.id.dp_test);
        // cur_index1 starts at -1, so the seeding runs only once. Later values come from confirmed
        // picks.
        if (cur_index1 == -1) {
            cur_index1 = dp_test.getCurrentItemIndex();
            cur_index1_base = cur_index1;
            setTimes(cur_index1, current_year, current_month, current_day, current_hour, current_minute);
        }
        tp_test = (TimePicker) view.findViewById(R.id.tp_test);
        if (cur_hour == -1) {
            cur_hour = tp_test.getHourCurrentItemIndex();
            base_hour = current_hour;
            cur_mins = tp_test.getMinsCurrentItemIndex();
            base_minute = current_minute;
            setPositions(cur_hour, cur_mins);
        }
        tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        // A focusable popup with an empty drawable as background, which lets touches outside it
        // dismiss it.
        pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pw.setOutsideTouchable(true);
        pw.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Requests the category list with category=2 and fills active_type_list and the name array
     * used by the category wheel. On failure it only shows a toast, and only when the device is
     * offline.
     */
    private void getActiveType() {
        // The old list is replaced with an empty one before the request, so requestFirst's size
        // check sees no categories until a reply arrives.
        active_type_list = new ArrayList<>();
        String url = ConfigureUtils.getUrl(api_data, "bbs_type_list");
        url = url + "&category=2";
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (ValidateHelper.isValidData(mContext, response, false)) {
                    active_type_list = EventJsonParse.getColumnData(response);
                    if (active_type_list != null && active_type_list.size() > 0) {
                        active_type_arr = new String[active_type_list.size()];
                        for (int i = 0; i < active_type_list.size(); i++) {
                            active_type_arr[i] = active_type_list.get(i).getName();
                        }
                        // Only the label shows the first category. active_type stays unset until
                        // the wheel is confirmed, but requestFirst still sends the id at
                        // current_type_index, which is 0 by default.
                        event_type_tv.setText(active_type_arr[0]);
                    }
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String errorInfo) {
                if (!Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }

    /**
     * Placeholder values that getCurrentTime overwrites before any of them are used.
     */
    private int current_year = 1990, current_month = 1, current_day = 1, current_hour = 0, current_minute = 0;
    private Calendar calendar;
    private int cur_index1_base;

    /**
     * Reads from the calendar created once in initGradientDrawable. Every call therefore returns
     * the moment the screen was built, not a fresh clock reading. Calendar months start at 0,
     * hence the +1.
     */
    private void getCurrentTime() {
        current_year = calendar.get(Calendar.YEAR);
        current_month = calendar.get(Calendar.MONTH) + 1;
        current_day = calendar.get(Calendar.DAY_OF_MONTH);
        current_hour = calendar.get(Calendar.HOUR_OF_DAY);
        current_minute = calendar.get(Calendar.MINUTE);
    }

    /**
     * Left-pads a one-digit number with a zero, so 7 gives "07" and 12 stays "12".
     */
    private String getFDate(int f_data) {
        String data = f_data + "";
        if (String.valueOf(f_data).length() == 1) {
            data = "0" + data;
        }
        return data;
    }

    /**
     * Builds the board-choice popup at full screen size. A touch that reaches the root view,
     * rather than a grid cell, dismisses it. The touch listener returns false so the event is not
     * consumed.
     */
    private void initTitlePop() {
        operateView = mLayoutInflater.inflate(R.layout.event_edit_pop, null);
        mainLayout = (LinearLayout) operateView.findViewById(R.id.event_edit_pop_mainlayout);
        itemLayout = (LinearLayout) operateView.findViewById(R.id.event_edit_pop_itemlayout);
        choose_plate_grid = (GridView) operateView.findViewById(R.id.choose_plate_grid);
        moreOperatePop = new PopupWindow(operateView, Variable.WIDTH, Variable.HEIGHT, true);
        moreOperatePop.setContentView(operateView);
        moreOperatePop.setOutsideTouchable(true);
        moreOperatePop.setFocusable(true);
        mainLayout.setAlpha(0.98F);
        operateView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (moreOperatePop != null && moreOperatePop.isShowing()) {
                    moreOperatePop.dismiss();
                }
                return false;
            }
        });
        moreOperatePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Applies configuration to the record controls and the address row. The address is either
     * typed into event_address_et or chosen on a separate screen through event_address_tv. The
     * recording path is built once, from the storage dir and the setup time.
     */
    private void setViews() {
        //语音选择框
        if (showAudioSelectMenu) {
            Util.setVisibility(post_edit_record_btn, View.GONE);
            Util.setVisibility(post_edit_record_iv, View.VISIBLE);
        } else {
            Util.setVisibility(post_edit_record_btn, View.VISIBLE);
            Util.setVisibility(post_edit_record_iv, View.GONE);
            post_edit_record_btn.setLongClickable(true);
        }
        if (isInputActivityAddress) {
            Util.setVisibility(event_address_et, View.VISIBLE);
            Util.setVisibility(event_address_tv, View.GONE);
            Util.setVisibility(event_address_iv, View.GONE);
        } else {
            Util.setVisibility(event_address_et, View.GONE);
            Util.setVisibility(event_address_tv, View.VISIBLE);
            Util.setVisibility(event_address_iv, View.VISIBLE);
        }
        if (dir != null) {
            post_edit_record_btn.setSavePath(dir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".aac");
            post_edit_record_btn.setRecordType(3);
        }
        //占位
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The adapter reads the static uploadFilesList, so it shows whatever that list holds when
        // it refreshes.
        gridViewAdapter = new GridViewAdapter(this);
        gridViewAdapter.update();
        noScrollgridview.setAdapter(gridViewAdapter);

        // A light grey rounded background for the location button.
        post_edit_location_btn.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(125,
                0xffF2F2F2, 1.0, 0, 0xffF2F2F2));
    }

    /**
     * Attaches every handler on the screen. Most of them only change fields that onSubmitAction
     * and requestFirst read later.
     */
    private void setListener() {
        // While a finger is down or moving on the content box, the parent is stopped from taking
        // the gesture, so the text box can scroll on its own. Lifting the finger hands scrolling
        // back to the parent.
        post_edit_content_tv.setOnTouchListener(new View.OnTouchListener() {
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
        // Any touch on the scroll view hides the keyboard. Returning false lets the scroll itself
        // go on.
        edit_main_sv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Util.hideSoftInput(v);
                return false;
            }
        });
        post_edit_location_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLocation();
            }
        });
        post_edit_video_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one streaming attachment is allowed per post. If either an audio or a video
                // path is set, the request is refused with a toast.
                if (!TextUtils.isEmpty(videoUrl) || !TextUtils.isEmpty(audioUrl)) {
                    showToast("为保证上传效率，每次提交仅限音频或视频一种流媒体附件", 0);
                    return;
                }
                onUploadVideoAction();
            }
        });
        post_edit_record_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(videoUrl) || !TextUtils.isEmpty(audioUrl)) {
                    showToast("为保证上传效率，每次提交仅限音频或视频一种流媒体附件", 0);
                    return;
                }
                // With the select menu enabled, the user chooses between recording and picking a
                // file. Otherwise this icon only swaps back to the long-press record button.
                if (showAudioSelectMenu) {
                    onUploadAudioAction();
                } else {
                    Util.setVisibility(post_edit_record_btn, View.VISIBLE);
                    Util.setVisibility(post_edit_record_iv, View.GONE);
                    post_edit_record_btn.setLongClickable(true);
                }
            }
        });
        post_edit_record_btn.setOnFinishedRecordListener(new RecordImageView.OnFinishedRecordListener() {
            @Override
            public void onFinishedRecord(String audioPath) {
                audioUrl = audioPath;
                duration = ((post_edit_record_btn.getRecordTime()) + "");
                Util.setVisibility(post_edit_record_iv, View.VISIBLE);
                Util.setVisibility(post_edit_record_btn, View.GONE);
                Bitmap bitmap1 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.event_edit_audio_icon);
                currentVideoType = 1;
                videoList.add(bitmap1);
                UploadFilesBean.uploadFilesList.add(new UploadFilesBean(1, bitmap1));
                checkCurrentCount();
                gridViewAdapter.update();
            }
        });
        // Returning false when an attachment already exists leaves the long press unhandled.
        // Returning true reports it as handled.
        post_edit_record_btn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!TextUtils.isEmpty(videoUrl) || !TextUtils.isEmpty(audioUrl)) {
                    showToast("为保证上传效率，每次提交仅限音频或视频一种流媒体附件", 0);
                    return false;
                }

                return true;
            }
        });
        // Checks the audio permission on each touch until it has been granted. The request uses
        // code 1, which onRequestPermissionsResult handles. Returning false lets RecordImageView
        // carry on with its own touch handling.
        post_edit_record_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!TextUtils.isEmpty(videoUrl) || !TextUtils.isEmpty(audioUrl)) {
                    showToast("为保证上传效率，每次提交仅限音频或视频一种流媒体附件", 0);
                } else {
                    if (!hasAudioPermission) {
                        if (!PermissionUtil.Audio(mActivity)) {
                            hasAudioPermission = false;
                            PermissionUtil.AudioPermission(mActivity, 1);
                        } else {
                            hasAudioPermission = true;
                        }
                    }
                }
                return false;
            }
        });
        post_edit_camera_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 15-image cap matches the camera_image_max_num passed to the selection screen
                // in showChoice.
                if (Bimp.drr != null && Bimp.drr.size() >= 15) {
                    showToast("为保证上传效率，每次提交仅限15张图片", 0);
                    return;
                }
                // showChoice runs only after the camera permission is granted. A denial does
                // nothing.
                requestPermission(0, com.zenbefen.android.util.rom.PermissionUtil.getCameraPermission(),
                        new com.zenbefen.android.util.rom.PermissionUtil.IPermissionCallBack() {
                    @Override
                    public void permissionsGranted() {
                        showChoice();
                    }

                    @Override
                    public void permissionsDenied() {

                    }
                });

            }
        });
        // Shows or hides the optional settings block. When it opens, scrollToBottom is posted so
        // the scroll happens after the block is laid out.
        event_options_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (event_options_child_ll.getVisibility() == View.GONE) {
                    Util.setVisibility(event_options_child_ll, View.VISIBLE);
                    ThemeUtil.setImageResource(mContext, event_options_iv, R.drawable.event_options_up);
                    scrollToBottom();
                } else {
                    Util.setVisibility(event_options_child_ll, View.GONE);
                    ThemeUtil.setImageResource(mContext, event_options_iv, R.drawable.event_options_down);
                }
            }
        });
        // Sends the current sign-up option lists and the video note to the settings screen. The
        // edited lists come back through onActivityResult under SET_OPTIONS.
        event_options_child1_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("from_edit", edit);
                bundle.putStringArrayList(EventConstants.LIST_SELECTED_IDS, selected_list);
                bundle.putStringArrayList(EventConstants.LIST_SELECTED_TEXT, selected_text_list);
                bundle.putStringArrayList(EventConstants.LIST_SINGLE, list_single);
                bundle.putStringArrayList(EventConstants.LIST_MULTITEXT, list_muilText);
                bundle.putStringArrayList(EventConstants.LIST_ATTENCHMENT, list_attenchment);
                bundle.putParcelableArrayList(EventConstants.LIST_RADIO, list_radio);
                bundle.putParcelableArrayList(EventConstants.LIST_MULTISELECT, list_multiSelect);
                bundle.putString(EventConstants.VIDEO_BRIEF, video_brief);
                Go2Util.startDetailActivityForResult(mContext, sign, "EventOptionalSettings", null, bundle, SET_OPTIONS);
            }
        });
        event_options_child2_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picker index 3 is the sign-up deadline. The popup's confirm writes the result
                // into event_options_child2_tv.
                showDataPicker(3, event_options_child2_tv);
            }
        });
        event_options_child3_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the text-input screen with type 0 and the current limit. The result
                // returns under SET_NUMS.
                Bundle bundle = new Bundle();
                bundle.putInt(EventConstants.TYPE, 0);
                bundle.putString(EventConstants.BRIEF, active_nums);
                Go2Util.startDetailActivityForResult(mContext, sign, "EventDescribeInfo", null, bundle, SET_NUMS);
            }
        });
        // Flips the audit flag and its switch icon together, so the two always match.
        event_options_child4_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!is_open_audit) {
                    ThemeUtil.setImageResource(mContext, event_options_child4_iv, R.drawable.event_switchon);
                    is_open_audit = true;
                } else {
                    ThemeUtil.setImageResource(mContext, event_options_child4_iv, R.drawable.event_switchoff);
                    is_open_audit = false;
                }
            }
        });
        // Picker index 1 is the start time and index 2 is the end time. The text and the icon of
        // each row open the same picker.
        event_time_begain_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDataPicker(1, event_time_begain_tv);
            }
        });
        event_time_begain_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDataPicker(1, event_time_begain_tv);
            }
        });
        event_time_end_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDataPicker(2, event_time_end_tv);
            }
        });
        event_time_end_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDataPicker(2, event_time_end_tv);
            }
        });
        // If the categories have not loaded yet, the request is started again and the wheel does
        // not open, so the user has to tap once more.
        event_type_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (active_type_arr == null) {
                    getActiveType();
                    return;
                }
                wheel_choose_type = 1;
                wheel_parent.setViewAdapter(new ArrayWheelAdapter<String>(mContext, active_type_arr));
                wheel_parent.setVisibleItems(5);
                wheel_parent.setCurrentItem(current_type_index);
                wheel_title.setText("活动分类");
                viewAnimBottomIn();
            }
        });
        // The empty click listener makes the title bar consume its touches, so they do not reach
        // wheel_main_layout's touch listener, which closes the wheel.
        wheel_title_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        // Any touch that reaches the dimmed overlay closes the wheel. Returning false leaves the
        // event unconsumed.
        wheel_main_layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                viewAnimBottomOut();
                return false;
            }
        });
        // Opens the wheel with the fee choices and the current fee preselected.
        event_fee_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wheel_choose_type = 0;
                wheel_parent.setViewAdapter(new ArrayWheelAdapter<String>(mContext, fee_arr));
                wheel_parent.setVisibleItems(5);
                wheel_parent.setCurrentItem(current_fee_index);
                viewAnimBottomIn();
            }
        });
        wheel_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewAnimBottomOut();
            }
        });
        // Commits the wheel according to wheel_choose_type. Fee index 1 shows the amount row; any
        // other fee hides the row and clears the typed amount. A category choice stores its name
        // in active_type.
        wheel_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wheel_choose_type == 0) {
                    current_fee_index = wheel_parent.getCurrentItem();
                    if (current_fee_index == 1) {
                        Util.setVisibility(event_fee_bottom_view, View.GONE);
                        Util.setVisibility(event_fee_detail_rl, View.VISIBLE);
                    } else {
                        Util.setVisibility(event_fee_bottom_view, View.VISIBLE);
                        Util.setVisibility(event_fee_detail_rl, View.GONE);
                        event_fee_detail_tv.setText("");
                    }
                    event_fee_tv.setText(fee_arr[current_fee_index]);
                } else if (wheel_choose_type == 1) {
                    current_type_index = wheel_parent.getCurrentItem();
                    active_type = active_type_arr[current_type_index];
                    event_type_tv.setText(active_type);
                }
                viewAnimBottomOut();
            }
        });
        // The address picker opens only when the address is not typed in. Its result returns under
        // GET_ACTIVE_ADDRESS.
        event_address_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isInputActivityAddress) {
                    Go2Util.startDetailActivityForResult(mContext, sign, "EventSelectAddress", null, null, GET_ACTIVE_ADDRESS);
                }
            }
        });
        // Opens the image viewer only for image items. The viewer list holds image paths in grid
        // order, with non-image items skipped. LASTOTHER is one past the last non-image item; when
        // that is at or before the tapped position, the index drops by one. For example, with
        // [video, imgA, imgB] and a tap on position 2, pics is [imgA, imgB] and LASTOTHER is 1, so
        // the viewer opens at 1 (imgB). This single shift assumes one non-image item.
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (UploadFilesBean.uploadFilesList.get(position).getFileType() == 2) {
                    ArrayList pics = new ArrayList<>();
                    int LASTOTHER = -1;
                    for (int i = 0; i < UploadFilesBean.uploadFilesList.size(); i++) {
                        UploadFilesBean arrBean = UploadFilesBean.uploadFilesList.get(i);
                        if (arrBean.getFileType() == 2) {
                            pics.add(arrBean.getImgDrr());
                        } else {
                            LASTOTHER = i + 1;
                        }
                    }
                    int pos = position;
                    if (LASTOTHER != -1 && LASTOTHER <= position) {
                        pos = pos - 1;
                    }
                    String[] urls = new String[pics.size()];
                    pics.toArray(urls);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("urls", urls);
                    bundle.putInt("position", pos);
                    bundle.putString("needSave", "0");
                    Go2Util.goTo(mContext,
                            Go2Util.join(sign, "ImageViewer", null), "", "", bundle);
                }
            }
        });
    }

    /**
     * Request code 1 is the audio permission. The result counts as granted only when the array is
     * non-empty and every entry is 0 (granted). When it is denied and there is no select menu, the
     * record button is hidden and a dialog offers to ask again; in every other case the record
     * button is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            boolean result = grantResults.length > 0;
            for (Integer flag : grantResults) {
                if (flag != 0) {
                    result = false;
                }
            }

            hasAudioPermission = result;
            if (!result && !showAudioSelectMenu) {
                Util.setVisibility(post_edit_record_btn, View.GONE);
                Util.setVisibility(post_edit_record_iv, View.VISIBLE);
                MMAlert.showAlert(mContext,
                        getString(R.string.permission_audio),
                        getString(R.string.app_tip),
                        getString(R.string.app_continue),
                        getString(R.string.hoge_exit),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                PermissionUtil.AudioPermission((Activity) mContext, 1);
                            }
                        }, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
            } else {
                Util.setVisibility(post_edit_record_btn, View.VISIBLE);
                Util.setVisibility(post_edit_record_iv, View.GONE);
                post_edit_record_btn.setLongClickable(true);
            }
        }
    }

    /**
     * Clears the static containers so the next editor screen starts with no attachments.
     */
    @Override
    protected void onDestroy() {
        Bimp.clearContainer();
        UploadFilesBean.uploadFilesList.clear();
        super.onDestroy();
    }

    /**
     * Renders UploadFilesBean.uploadFilesList as thumbnail cells with delete buttons. hideView,
     * showHideView and swapView change hidePosition and the list order. getItem and getItemId
     * return fixed placeholder values.
     */
    public class GridViewAdapter extends BaseAdapter {
        private Context mContext;

        private class ViewHolder {
            ImageView image;
            ImageView delete_image;
            ImageView video_icon_image;
            ImageView video_image;
            RelativeLayout images_rl;
        }

        public GridViewAdapter(Context c) {
            mContext = c;

        }

        /**
         * Refreshes through a handler message instead of notifying directly, so the redraw runs
         * later on the handler's thread.
         */
        public void update() {
            loading();
        }

        @Override
        public int getCount() {
            return UploadFilesBean.uploadFilesList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Standard view holder reuse. Each new cell is sized to 22.2% of the screen width, so
            // a width of 1080 px gives 239 px square cells.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.event_grid_edit_pic_item, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.grid_item_image);
                holder.delete_image = (ImageView) convertView.findViewById(R.id.grid_item_delete);
                holder.video_icon_image = (ImageView) convertView.findViewById(R.id.grid_item_video_icon);
                holder.video_image = (ImageView) convertView.findViewById(R.id.grid_item_video_image);
                ThemeUtil.setImageResource(mContext, holder.video_icon_image, R.drawable.video_play_icon);
                holder.images_rl = (RelativeLayout) convertView.findViewById(R.id.images_rl);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.images_rl.getLayoutParams();
                params.height = (int) (Variable.WIDTH * 0.222);
                params.width = (int) (Variable.WIDTH * 0.222);
                holder.images_rl.setLayoutParams(params);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final UploadFilesBean arrBean = UploadFilesBean.uploadFilesList.get(position);
            // 文件类型：2 图片，0 视频，1 音频
            if (arrBean.getFileType() == 2) {
                String imgUrl = arrBean.getImgDrr();
                if (!TextUtils.isEmpty(imgUrl) && !imgUrl.startsWith("http://") && !imgUrl.startsWith("https://")) {
                    ImageLoaderUtil.loadingImg(mContext, new File(imgUrl), holder.image, ImageLoaderUtil.loading_50);
                } else {
                    ImageLoaderUtil.loadingImgWithOutAnim(mContext, imgUrl, holder.image, (int) (Variable.WIDTH * 0.222), (int) (Variable.WIDTH * 0.222));
                }
                Util.setVisibility(holder.video_image, View.GONE);
                Util.setVisibility(holder.image, View.VISIBLE);
                Util.setVisibility(holder.video_icon_image, View.GONE);
            } else {
                // Video cells show the play icon, except the cell being dragged. Audio cells hide
                // the icon. Both kinds show their bitmap in video_image.
                if (arrBean.getFileType() == 0) {
                    Util.setVisibility(holder.video_icon_image, View.VISIBLE);
                    if (position != hidePosition) {
                        Util.setVisibility(holder.video_icon_image, View.VISIBLE);
                        Util.setVisibility(holder.video_image, View.VISIBLE);
                    } else {
                        Util.setVisibility(holder.video_icon_image, View.INVISIBLE);
                        Util.setVisibility(holder.video_image, View.INVISIBLE);
                    }
                } else if (arrBean.getFileType() == 1) {
                    Util.setVisibility(holder.video_icon_image, View.GONE);
                }
                holder.video_image.setImageBitmap(arrBean.getMediaBitmap());
                Util.setVisibility(holder.video_image, View.VISIBLE);
                Util.setVisibility(holder.image, View.GONE);
            }
            // Deleting asks for confirmation first. For a media item, the media state is reset so
            // the record button returns, and the uploaded media reply is dropped. For an image,
            // the matching server image, if any, is queued for deletion.
            holder.delete_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String toast_text = "";
                    if (arrBean.getFileType() == 2) {
                        toast_text = "删除图片?";
                    } else {
                        toast_text = "删除附件?";
                    }
                    MMAlert.showAlert(mContext, null, toast_text, "提示", null, null, new MMAlert.OnDialogClick() {
                        @Override
                        public void onOkListener(String content) {
                            // position is the index captured when this cell was bound, so it
                            // points to the item shown in the cell at that time.
                            removeView(position);
                            if (arrBean.getFileType() != 2) {
                                is_delete_video = true;
                                Util.setVisibility(post_edit_record_iv, View.GONE);
                                Util.setVisibility(post_edit_record_btn, View.VISIBLE);
                                currentVideoType = -1;
                                audioUrl = "";
                                videoUrl = "";
                                plusvideos = "";
                            } else {
                                // net_pics holds the server images loaded for editing. An entry
                                // whose path matches a server image has that image's id queued
                                // for deletion on the server.
                                for (int i = 0; i < net_pics.size(); i++) {
                                    if (TextUtils.equals(net_pics.get(i).getUrl(), arrBean.getImgDrr())) {
                                        delete_pics_ids.add(net_pics.get(i).getModule_id());
                                        net_pics.remove(i);
                                        break;
                                    }
                                }
                            }
                            // Recounting can call uploadImageFile again. Paths already in
                            // uploadedImages are skipped rather than sent a second time.
                            checkCurrentCount();
                            gridViewAdapter.update();
                        }

                        @Override
                        public void onClickPreListener(EditText et) {
                        }

                        @Override
                        public void onCancelListener(EditText et) {
                        }
                    }, true);
                }
            });
            // The dragged cell keeps its space but draws invisible, both the image and the delete
            // button.
            if (position != hidePosition) {
                Util.setVisibility(holder.image, View.VISIBLE);
                Util.setVisibility(holder.delete_image, View.VISIBLE);
            } else {
                Util.setVisibility(holder.image, View.INVISIBLE);
                Util.setVisibility(holder.delete_image, View.INVISIBLE);
            }
            return convertView;
        }

        /**
         * Marks one position to be drawn invisible and redraws, for example while its content
         * follows a drag.
         */
        public void hideView(int pos) {
            hidePosition = pos;
            notifyDataSetChanged();
        }

        public void showHideView() {
            hidePosition = -1;
            notifyDataSetChanged();
        }

        /**
         * An out-of-range position is ignored. Bimp.drr is trimmed at the same index only for
         * image entries, and only when that index exists in it.
         */
        public void removeView(int pos) {
            if (pos < UploadFilesBean.uploadFilesList.size()) {
                UploadFilesBean arrBean = UploadFilesBean.uploadFilesList.get(pos);
                UploadFilesBean.uploadFilesList.remove(pos);
                if ((arrBean.getFileType() == 1 || arrBean.getFileType() == 0)
                        || (Bimp.drr == null || Bimp.drr.size() == 0 || Bimp.drr.size() <= pos)) {
                    // 音视频不在图片路径列表中
                } else {
                    Bimp.drr.remove(pos);
                }
                notifyDataSetChanged();
            }
        }

        /**
         * Moves the item rather than swapping it. With [A,B,C,D], dragging 0 to 2 inserts A at 3,
         * giving [A,B,C,A,D], then removes index 0, giving [B,C,A,D]. Dragging 3 to 1 inserts D at
         * 1 and removes index 4, giving [A,D,B,C]. Only uploadFilesList is reordered;
         * onSubmitAction rebuilds Bimp.drr from it.
         */
        public void swapView(int draggedPos, int destPos) {
            if (draggedPos < destPos) {
                UploadFilesBean.uploadFilesList.add(destPos + 1, UploadFilesBean.uploadFilesList.get(draggedPos));
                UploadFilesBean.uploadFilesList.remove(draggedPos);
            } else if (draggedPos > destPos) {
                UploadFilesBean.uploadFilesList.add(destPos, UploadFilesBean.uploadFilesList.get(draggedPos));
                UploadFilesBean.uploadFilesList.remove(draggedPos + 1);
            }
            // The hidden cell follows the moved item to its new position.
            hidePosition = destPos;
            notifyDataSetChanged();
        }

        /**
         * Message 1 is the only code the handler acts on.
         */
        public void loading() {
            Message message = new Message();
            message.what = 1;
            picsHandler.sendMessage(message);
        }

        /**
         * A Handler built without a Looper uses the Looper of the thread that creates it, here the
         * thread that constructs the adapter in setViews.
         */
        Handler picsHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        gridViewAdapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

    }

    /**
     * Confirmed day-wheel positions for start, end and deadline, -1 until set. The date picker's
     * change listener uses cur_index1 and cur_index2 as bounds.
     */
    private int cur_index1 = -1;
    private int cur_index2 = -1;
    private int cur_index3 = -1;
    /**
     * Pending values while the popup is open. tv_ok copies them into the matching select array.
     */
    private int temp1;
    private int temp2;
    private int temp3;
    private int temp_year;
    private int temp_month;
    private int temp_day;
    private int temp_hour;
    private int temp_mins;
    /**
     * Hour and minute wheel positions, not clock values, shared by all three fields.
     * showDataPicker reloads them from the chosen select array.
     */
    private int cur_hour = -1;
    private int cur_mins = -1;
    private String selectTime;
    private String selectDate;
    /**
     * Layout of select1 (start), select2 (end) and select3 (deadline). Slots 4 and 6 are wheel
     * positions, and slots 5 and 7 are the clock values.
     */
    private int[] select1 = new int[8]; //0位置 1年 2月 3日 4小时位置index 5小时 6分钟位置index 7分钟
    private int[] select2 = new int[8];
    private int[] select3 = new int[8];

    /**
     * Seeds the value slots (0, 1, 2, 3, 5, 7) of all three arrays with the same moment, so every
     * picker first opens at "now".
     */
    private void setTimes(int index_position, int year, int month, int day, int hour, int munite) {
        select1[0] = index_position;
        select1[1] = year;
        select1[2] = month;
        select1[3] = day;
        select1[5] = hour;
        select1[7] = munite;
        select2[0] = index_position;
        select2[1] = year;
        select2[2] = month;
        select2[3] = day;
        select2[5] = hour;
        select2[7] = munite;
        select3[0] = index_position;
        select3[1] = year;
        select3[2] = month;
        select3[3] = day;
        select3[5] = hour;
        select3[7] = munite;
    }

    /**
     * Fills the position slots 4 and 6 of all three arrays from the fields cur_hour and cur_mins.
     * In the only call, those fields hold the same values as the arguments.
     */
    private void setPositions(int hour_position, int munite_positon) {
        select1[4] = cur_hour;
        select2[4] = cur_hour;
        select3[4] = cur_hour;
        select1[6] = cur_mins;
        select2[6] = cur_mins;
        select3[6] = cur_mins;
    }

    /**
     * Commits a start time into select1. It also writes temp_*, cur_hour, cur_mins and cur_index1,
     * so those fields reflect the start time after the call.
     */
    private void setSelect1(int index_position, int year, int month, int day, int hour_position, int hour, int mins_position, int mins) {
        temp1 = index_position;
        cur_index1 = index_position;
        select1[0] = index_position;
        temp_year = year;
        select1[1] = year;
        temp_month = month;
        select1[2] = month;
        temp_day = day;
        select1[3] = day;
        cur_hour = hour_position;
        select1[4] = hour_position;
        temp_hour = hour;
        select1[5] = hour;
        cur_mins = mins_position;
        select1[6] = mins_position;
        temp_mins = mins;
        select1[7] = mins;
    }

    /**
     * Same as setSelect1 for the end time. The date listener uses cur_index2 as the upper bound
     * for the deadline.
     */
    private void setSelect2(int index_position, int year, int month, int day, int hour_position, int hour, int mins_position, int mins) {
        temp2 = index_position;
        cur_index2 = index_position;
        select2[0] = index_position;
        temp_year = year;
        select2[1] = year;
        temp_month = month;
        select2[2] = month;
        temp_day = day;
        select2[3] = day;
        cur_hour = hour_position;
        select2[4] = hour_position;
        temp_hour = hour;
        select2[5] = hour;
        cur_mins = mins_position;
        select2[6] = mins_position;
        temp_mins = mins;
        select2[7] = mins;
    }

    /**
     * Same as setSelect1 for the deadline, stored in select3.
     */
    private void setSelect3(int index_position, int year, int month, int day, int hour_position, int hour, int mins_position, int mins) {
        temp3 = index_position;
        cur_index3 = index_position;
        select3[0] = index_position;
        temp_year = year;
        select3[1] = year;
        temp_month = month;
        select3[2] = month;
        temp_day = day;
        select3[3] = day;
        cur_hour = hour_position;
        select3[4] = hour_position;
        temp_hour = hour;
        select3[5] = hour;
        cur_mins = mins_position;
        select3[6] = mins_position;
        temp_mins = mins;
        select3[7] = mins;
    }

    /**
     * Loads the chosen field's saved state into the pickers and the temp fields, replaces the
     * listeners with ones bound to index and tv, and shows the popup. Since the listeners are
     * replaced on each call, only the field opened last is updated on confirm.
     */
    private void showDataPicker(final int index, TextView tv) {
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
            case 3:
                dp_test.setCurrentItem(select3[0]);
                temp3 = select3[0];
                temp_year = select3[1];
                temp_month = select3[2];
                temp_day = select3[3];
                temp_hour = select3[5];
                temp_mins = select3[7];
                cur_hour = select3[4];
                cur_mins = select3[6];
                break;
        }
        tp_test.setHourCurrentItem(cur_hour);
        tp_test.setMinsCurrentItem(cur_mins);

        dp_test.setOnChangeListener(new DatePicker.OnChangeListener() {
            @Override
            public void onChange(int wheel_index_position, int year, int month, int day, int dayofweek) {
                // The start day cannot go before the day the screen opened; the wheel snaps back
                // to cur_index1_base.
                if (index == 1) {
                    if (wheel_index_position != cur_index1_base && wheel_index_position < cur_index1_base) {
                        dp_test.setCurrentItem(cur_index1_base);
                        return;
                    }
                    temp1 = wheel_index_position;
                } else if (index == 2) {
                    // The end day cannot go before the confirmed start day in cur_index1.
                    if (wheel_index_position != cur_index1 && wheel_index_position < cur_index1) {
                        dp_test.setCurrentItem(cur_index1);
                        return;
                    }
                    temp2 = wheel_index_position;
                } else if (index == 3) {
                    // The deadline day must lie between the opening day and the end day, when an
                    // end is set. For example, with a base of 0 and cur_index2 at 5, scrolling to
                    // 7 snaps back to 5.
                    if (wheel_index_position < cur_index1_base || (cur_index2 != -1 && wheel_index_position > cur_index2)) {
                        if (wheel_index_position < cur_index1_base) {
                            dp_test.setCurrentItem(cur_index1_base);
                        } else {
                            dp_test.setCurrentItem(cur_index2);
                        }
                        return;
                    }
                    temp3 = wheel_index_position;
                }
                // The date values are stored only for positions that were not snapped back.
                temp_year = year;
                temp_month = month;
                temp_day = day;
            }
        });
        tp_test.setOnChangeListener(new TimePicker.OnChangeListener() {
            @Override
            public void onChange(int hourSelectPosition, int minSelectPosition, int hourSelect, int minSelect) {
                checkHourMimute(index, hourSelectPosition, minSelectPosition, hourSelect, minSelect);

            }
        });
        pw.showAtLocation(edit_main_rl, Gravity.BOTTOM, 0, 0);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label strings are built before the switch because setSelect2 below
                // overwrites the temp fields. Month 3, day 7, 9:05 give "-03-07 09:05".
                selectDate = temp_year + "-" + (temp_month < 10 ? "0" + temp_month : temp_month) + "-"
                        + (temp_day < 10 ? "0" + temp_day : temp_day) + " ";
                selectTime = (temp_hour < 10 ? "0" + temp_hour : temp_hour) + ":" + (temp_mins < 10 ? "0" + temp_mins : temp_mins);
                switch (index) {
                    case 1:
                        setSelect1(temp1, temp_year, temp_month, temp_day, cur_hour, temp_hour, cur_mins, temp_mins);
                        // If an end time is already shown and it is not after the new start, the
                        // end is moved to one minute after the start. For example, 10:30 gives
                        // 10:31, and 10:59 rolls to 11:00. At 23:59 the end moves to 00:00 on the
                        // next wheel day, when getCustomItem returns one; otherwise the start is
                        // saved again and select2 keeps its values.
                        if (!TextUtils.isEmpty(event_time_end_tv.getText().toString())) {
                            long beginTime = DataConvertUtil.stringToTimestamp(selectDate + selectTime, "yyyy-MM-dd HH:mm");
                            long endTime = DataConvertUtil.stringToTimestamp(event_time_end_tv.getText().toString(), "yyyy-MM-dd HH:mm");
                            if (endTime < beginTime || endTime == beginTime) {
                                if (temp_mins == 59) {
                                    if (temp_hour == 23) {
                                        int[] nextDay = dp_test.getCustomItem(temp1 + 1);
                                        if (nextDay != null) {
                                            setSelect2(temp1 + 1, nextDay[0], nextDay[1], nextDay[2], cur_hour + 1, 0, cur_mins + 1, 0);
                                        } else {
                                            setSelect1(temp1, temp_year, temp_month, temp_day, cur_hour, temp_hour, cur_mins, temp_mins);
                                        }
                                    } else {
                                        setSelect2(temp1, temp_year, temp_month, temp_day, cur_hour + 1, temp_hour + 1, cur_mins + 1, 0);
                                    }
                                } else {
                                    setSelect2(temp1, temp_year, temp_month, temp_day, cur_hour, temp_hour, cur_mins + 1, temp_mins + 1);
                                }
                                // The end label is rebuilt from the value slots of select2, padded
                                // like the start label.
                                String et = select2[1] + "-"
                                        + (select2[2] < 10 ? "0" + select2[2] : select2[2]) + "-"
                                        + (select2[3] < 10 ? "0" + select2[3] : select2[3]) + " ";
                                String eet = (select2[5] < 10 ? "0" + select2[5] : select2[5]) + ":"
                                        + (select2[7] < 10 ? "0" + select2[7] : select2[7]);
                                event_time_end_tv.setText(et + eet);
                            }
                        }


                        break;
                    case 2:
                        setSelect2(temp2, temp_year, temp_month, temp_day, cur_hour, temp_hour, cur_mins, temp_mins);

                        break;
                    case 3:
                        setSelect3(temp3, temp_year, temp_month, temp_day, cur_hour, temp_hour, cur_mins, temp_mins);

                        break;
                }
                // Writes the formatted value into the field that opened the picker.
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
     * Called on every time-wheel change. It stores both the wheel positions and the clock values,
     * which the confirm button commits later.
     */
    protected void checkHourMimute(int index, int hourSelectPosition, int minSelectPosition, int hourSelect, int minSelect) {

        //1 2 3 分别为开始时间、结束时间、报名截止时间
        cur_hour = hourSelectPosition;
        cur_mins = minSelectPosition;
        temp_hour = hourSelect;
        temp_mins = minSelect;

    }

    //底部动画
    private void viewAnimBottomIn() {
        // The wheel panel is shown before its slide-in animation starts.
        wheel_main_layout.setVisibility(View.VISIBLE);
        wheel_main_layout.startAnimation(bottomInAnimation);
    }

    private void viewAnimBottomOut() {
        // The panel is hidden and the slide-out animation is then started on it.
        wheel_main_layout.setVisibility(View.GONE);
        wheel_main_layout.startAnimation(bottomOutAnimation);
    }

    /**
     * Recounts attachments each time the screen returns, for example from image selection or a
     * capture screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkImageListCount();
    }

    /**
     * Finishes every activity recorded in ImagesSelectionActivity.choicePicsList, then recounts.
     * currentCount is reset first, so stale counts do not carry over.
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

    /**
     * With images present, currentCount becomes the image count and uploadImageFile runs; with
     * none, plusimageslist is reset. The media count is then added and uploadMediaFile runs. Both
     * uploads return at once unless the separate style is on. A count above zero shows the grid
     * and refreshes it after 200 ms.
     */
    private void checkCurrentCount() {
        if (Bimp.drr != null && Bimp.drr.size() > 0) {
            currentCount = Bimp.drr.size();
            uploadImageFile();
        } else {
            plusimageslist = new ArrayList<>();
        }
        if (videoList != null && videoList.size() > 0) {
            currentCount += videoList.size();
            uploadMediaFile();
        }
        if (currentCount > 0) {
            Util.setVisibility(post_edit_pic_layout, View.VISIBLE);
            Util.getHandler(mContext).postDelayed(new Runnable() {

                @Override
                public void run() {
                    gridViewAdapter.update();
                }
            }, 200);
        } else {
            Util.setVisibility(post_edit_pic_layout, View.GONE);
        }
    }

    /**
     * Choice 0 takes a photo into the capture directory under a file name made from the current
     * date and time; if no capture activity exists, a toast is shown. Choice 1 opens multi-select
     * with the theme color and a cap of 15.
     */
    protected void showChoice() {
        MMAlert.showAlert(mContext, "选择图片",
                getResources().getStringArray(R.array.select_img_item), null,
                new MMAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                            case 0: {
                                try {
                                    String fileDir = ImageCaptureUtil.getPicSavePath(mContext);
                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
                                    String fileName = formatter.format(new Date()) + ".jpg";
                                    imgPath = fileDir + fileName;
                                    Intent intent = ImageCaptureUtil.getCaptureIntent(mContext, fileDir, fileName);
                                    startActivityForResult(intent, IMAGE_CAPTURE_CODE);
                                } catch (Exception e) {
                                    ToastUtil.showToast(mContext, mContext.getString(R.string.no_support_the_function));
                                }
                                break;
                            }
                            case 1: {
                                Bundle bundle = new Bundle();
                                bundle.putInt(CameraConfig.camera_button_color, buttonColor);
                                bundle.putInt(CameraConfig.camera_image_max_num, 15);
                                Go2Util.go2ImagesSelection(mContext,
                                        bundle);
                                break;
                            }
                        }

                    }
                });
    }

    private void onUploadVideoAction() {
        MMAlert.showAlert(mContext, "选择视频", getResources().getStringArray(R.array.select_img_item), null, new MMAlert.OnAlertSelectId() {
            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                    case 0: {
                        try {
                            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                            startActivityForResult(intent, VIDEO_CAPTURE_CODE);
                        } catch (Exception e1) {
                            showToast("该设备没有相机", 100);
                        }
                        break;
                    }
                    case 1: {
                        Intent intent = new Intent();
                        if (mIsKitKat) {
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                        } else {
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                        }
                        intent.setType("video/*");
                        intent.putExtra("return-data", true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent, VIDEO_CODE);
                        break;
                    }
                }

            }
        });
    }

    private void onUploadAudioAction() {
        MMAlert.showAlert(mContext, "选择音频", getResources().getStringArray(R.array.select_micor_item), null, new MMAlert.OnAlertSelectId() {
            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                    case 0: {
                        Util.setVisibility(post_edit_record_btn, View.VISIBLE);
                        Util.setVisibility(post_edit_record_iv, View.GONE);
                        post_edit_record_btn.setLongClickable(true);
                        break;
                    }
                    case 1: {
                        Intent intent = new Intent();
                        if (mIsKitKat) {
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                        } else {
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                        }
                        intent.setType("audio/*");
                        intent.putExtra("return-data", true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent, AUDIO_CODE);
                        break;
                    }
                }

            }
        });
    }

    // 选择位置
    private void getLocation() {
        // When a location is shown, a tap offers to remove it, clearing the coordinates and the
        // label. Otherwise it needs a network and asks the location library for a fix.
        if (location_is_add) {
            MMAlert.showAlert(mContext, null, "确定要删除地址信息吗？", "提示", null, null, new MMAlert.OnDialogClick() {
                @Override
                public void onOkListener(String content) {
                    latitude = "";
                    longitude = "";
                    post_edit_location_btn.setText("");
                    post_edit_location_btn.setHint(" 显示位置");
                    setLeftDrawable(post_edit_location_btn, R.drawable.event_edit_location_off);
                    location_is_add = false;
                }

                @Override
                public void onClickPreListener(EditText et) {

                }

                @Override
                public void onCancelListener(EditText et) {
                }
            }, true);

        } else {
            //是否有网络
            if (!Util.isConnected()) {
                showToast(getResources().getString(R.string.no_connection), 0);
                return;
            }
            // No dialog on the first, automatic fetch, as isFirstIn explains.
            if (!isFirstIn) {
                locationDialog = MMProgress.showProgress(mContext, "正在定位,请稍后...", true);
            }
            LocationUtil.getLocation(mContext, new CurrentLocationListener() {
                @Override
                public void onReceiveLocationSuccess(BDLocation mBaiduLocation) {
                    isFirstIn = false;
                    if (locationDialog != null && locationDialog.isShowing()) {
                        locationDialog.dismiss();
                    }
                    // The coordinates are read from the Variable globals rather than from the
                    // callback argument. The label and location_is_add are set only when a
                    // province name is known; without one the coordinates are kept but no label
                    // appears.
                    longitude = Variable.LNG;
                    latitude = Variable.LAT;
                    if (!TextUtils.isEmpty(Variable.LOCATION_PROVINCE_NAME)) {
                        String address = "";
                        address = Variable.LOCATION_PROVINCE_NAME + Variable.LOCATION_CITY_NAME + Variable.LOCATION_DISTRICT_NAME;
                        post_edit_location_btn.setTextColor(Color.parseColor("#22b4f1"));
                        post_edit_location_btn.setText(" " + address);
                        setLeftDrawable(post_edit_location_btn, R.drawable.event_edit_location_on);
                        location_is_add = true;
                    }
                }

                @Override
                public void onReceiveLocationFail() {
                    isFirstIn = false;
                    if (locationDialog != null && locationDialog.isShowing()) {
                        locationDialog.dismiss();
                    }
                    CustomToast.showToast(mContext, "获取定位失败",
                            101);
                }
            });

        }
    }

    /**
     * setCompoundDrawables draws nothing useful without bounds, so the bounds are set to the
     * drawable's minimum size first.
     */
    private void setLeftDrawable(TextView tv, int left_icon) {
        Drawable drawable = getResources().getDrawable(left_icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // 设置图片在文字的哪个方向
        tv.setCompoundDrawables(drawable, null, null, null);// 左上右下
    }

    /**
     * Cached result of the audio permission check. The record button's touch handler stops asking
     * once it is true.
     */
    private boolean hasAudioPermission = false;

    /**
     * Each enabled button, defaulting to "1", makes the shared toolbar and its divider visible
     * along with its own icon.
     */
    private void showEnter() {
        showPicButton = ConvertUtils.toBoolean(ConfigureUtils.getSingleValue(module_data, "attrs/showPicButton", "1"));
        showAudioButton = ConvertUtils.toBoolean(ConfigureUtils.getSingleValue(module_data, "attrs/showAudioButton", "1"));
        showVideoButton = ConvertUtils.toBoolean(ConfigureUtils.getSingleValue(module_data, "attrs/showVideoButton", "1"));
        if (showPicButton) {
            Util.setVisibility(post_edit_divider02, View.VISIBLE);
            Util.setVisibility(choose_type, View.VISIBLE);
            Util.setVisibility(post_edit_camera_img, View.VISIBLE);
        }
        if (showAudioButton) {
            Util.setVisibility(post_edit_divider02, View.VISIBLE);
            Util.setVisibility(choose_type, View.VISIBLE);
            Util.setVisibility(post_edit_record_ll, View.VISIBLE);
        }
        if (showVideoButton) {
            Util.setVisibility(post_edit_divider02, View.VISIBLE);
            Util.setVisibility(choose_type, View.VISIBLE);
            Util.setVisibility(post_edit_video_img, View.VISIBLE);
        }
    }


    /**
     * Board-choice grid in the popup, plus the two cell outlines: grey for normal and buttonColor
     * for selected.
     */
    private GridView choose_plate_grid;
    private GradientDrawable selected_nor;
    private GradientDrawable selected_pre;
    private int buttonColor;

    /**
     * Builds the board cell outlines, loads the wheel slide animations, and creates the calendar
     * that getCurrentTime reads. buttonColor is already set by onCreate when the selected stroke
     * is built, and it is read again here.
     */
    private void initGradientDrawable() {
        selected_nor = new GradientDrawable();
        selected_nor.setStroke(1, Color.parseColor("#8f8f8f"));
        selected_nor.setCornerRadius(4);
        selected_pre = new GradientDrawable();
        selected_pre.setStroke(1, buttonColor);
        selected_pre.setCornerRadius(4);
        buttonColor = EventConstants.getButtonBg(module_data);
        bottomInAnimation = AnimationUtils
                .loadAnimation(mContext, R.anim.anim_bottom_in);
        bottomOutAnimation = AnimationUtils.loadAnimation(mContext,
                R.anim.anim_bottom_out);
        calendar = Calendar.getInstance();
    }

    /**
     * Makes sure the storage directory exists. dir is the base for recorded audio, and fileDir is
     * the base for JPEG files written by MySavePic.
     */
    private void createDir() {
        dir = new File(StorageUtils.getPath(this));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        fileDir = StorageUtils.getPath(mContext);
        File file = new File(fileDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * A non-empty edit_id switches to edit mode: a progress dialog is shown and the post is
     * loaded. A new post instead gets an automatic location fetch, the current time as start, an
     * empty end and the free fee. Boards are requested in both cases.
     */
    private void getBundleData() {
        post_type = bundle.getString("post_type");
        current_plate_id = bundle.getString("id");
        title = bundle.getString("title");
        edit_id = bundle.getString("edit_id");
        if (!TextUtils.isEmpty(edit_id)) {
            upLoadDialog = EventProgress.showProgress(mContext, true);
            getEditContent(edit_id);
            edit = true;
        } else {
            edit = false;
            getLocation();
            getCurrentTime();
            selectDate = current_year + "-" + (current_month < 10 ? "0" + current_month : current_month) + "-"
                    + (current_day < 10 ? "0" + current_day : current_day) + " ";
            selectTime = (current_hour < 10 ? "0" + current_hour : current_hour) + ":" + (current_minute < 10 ? "0" + current_minute : current_minute);
            event_time_begain_tv.setText(selectDate + selectTime);
            event_time_end_tv.setText("");
            current_fee_index = 0;
            event_fee_tv.setText(fee_arr[current_fee_index]);
        }
        getColumns();
    }

    /**
     * Requests the post's current data for editing. A reply that passes validation goes to
     * checkResponse. On error, a toast is shown only when offline, and the loading dialog is
     * closed.
     */
    private void getEditContent(final String post_id) {
        String url = ConfigureUtils.getUrl(api_data, "bbs_activity_edit_detail");
        url = url + "&post_id=" + post_id;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (ValidateHelper.isHogeValidData(mContext, response, false)) {
                    checkResponse(response);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String errorInfo) {
                if (!Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
                if (upLoadDialog != null) {
                    upLoadDialog.dismiss();
                    upLoadDialog = null;
                }

            }
        });
    }

    /**
     * Copies a post loaded for editing into the fields, the labels, the picker state and the
     * attachment containers, then recounts and closes the loading dialog. The dialog is closed
     * even when the parse returns null.
     */
    protected void checkResponse(String response) {
        editBean = EventJsonParse.getEditContent(response);
        if (editBean != null) {

            String plate_id = editBean.getForum_id();
            current_plate_id = plate_id;
            //版块设置
            String plate_title = editBean.getForum_title();
            // Also makes this the selected board, so setColumns highlights it.
            setTitle(plate_id, plate_title);
            //活动标题
            String title = editBean.getTitle();
            active_title = title;
            post_edit_title.setText(title);
            //活动内容
            String content = editBean.getContent();
            active_content = content;
            post_edit_content_tv.setText(content);
            // Places the cursor at the end of the title, with the index capped at 40.
            if (!TextUtils.isEmpty(active_title)) {
                int length = active_title.length();
                if (length > 40) {
                    post_edit_title.setSelection(40);
                } else {
                    post_edit_title.setSelection(length);
                }
            }

            //活动开始时间
            String beginTime = "";
            String[] arr1 = null;
            String[] arr2 = null;
            Date beginDate = null;
            try {
                // The server sends times in seconds. Appending "000" turns a ten-digit seconds
                // value into a thirteen-digit milliseconds string before formatting.
                beginTime = editBean.getStart_time() + "000";
                active_begain_time = beginTime;
                beginTime = DataConvertUtil.timestampToString(Long.parseLong(beginTime), "yyyy-MM-dd HH:mm");
                event_time_begain_tv.setText(beginTime);
                String[] begainTime = beginTime.split(" ");
                arr1 = begainTime[0].split("-");
                arr2 = begainTime[1].split(":");

                beginDate = DataConvertUtil.formatTimeToDate(beginTime, "yyyy-MM-dd HH:mm");
            } catch (Exception e) {
                e.printStackTrace();
            }
            int dayd2 = 0;
            try {
                // Days from now to the start. This is added to the day-wheel baseline, so the
                // wheel opens on the stored day.
                dayd2 = DataConvertUtil.daysBetween(new Date(), beginDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            int temp1 = 0;
            int hour_position = -1;
            int mins_position = -1;
            try {
                temp1 = select1[0];
                hour_position = 0;
                // Turns the stored hour into a wheel position relative to base_hour. With
                // base_hour 14 and a stored hour of 16, the position is select1[4] + 2. With a
                // stored hour of 9, it is 24 - (14 - 9) = 19. Minutes use the same rule with 60.
                if (ConvertUtils.toInt(arr2[0], 0) > base_hour) {
                    hour_position = ConvertUtils.toInt(arr2[0], 0) - base_hour;
                    hour_position = select1[4] + hour_position;
                } else {
                    hour_position = 24 - (base_hour - ConvertUtils.toInt(arr2[0], 0));
                }
                mins_position = 0;
                if (ConvertUtils.toInt(arr2[1], 0) > base_minute) {
                    mins_position = ConvertUtils.toInt(arr2[1], 0) - base_minute;
                    mins_position = select1[6] + mins_position;
                } else {
                    mins_position = 60 - (base_minute - ConvertUtils.toInt(arr2[1], 0));
                }
                // If parsing failed earlier and left arr1 or arr2 null, this throws, is caught,
                // and select1 keeps its seeded values.
                setSelect1(temp1 + dayd2, Integer.valueOf(arr1[0]), Integer.valueOf(arr1[1]), Integer.valueOf(arr1[2]), hour_position, Integer.valueOf(arr2[0]), mins_position, Integer.valueOf(arr2[1]));
            } catch (Exception e) {
                e.printStackTrace();
            }
            //活动结束时间
            String endTime = "";
            arr1 = null;
            arr2 = null;
            Date endDate = null;
            try {
                endTime = editBean.getEnd_time() + "000";
                active_end_time = endTime;
                endTime = DataConvertUtil.timestampToString(Long.parseLong(endTime), "yyyy-MM-dd HH:mm");
                event_time_end_tv.setText(endTime);

                String[] end_Time = endTime.split(" ");
                arr1 = end_Time[0].split("-");
                arr2 = end_Time[1].split(":");

                endDate = DataConvertUtil.formatTimeToDate(endTime, "yyyy-MM-dd HH:mm");
            } catch (Exception e) {
                e.printStackTrace();
            }
            int dayd3 = 0;
            try {
                dayd3 = DataConvertUtil.daysBetween(new Date(), endDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                hour_position = 0;
                if (ConvertUtils.toInt(arr2[0], 0) > base_hour) {
                    hour_position = ConvertUtils.toInt(arr2[0], 0) - base_hour;
                    hour_position = select2[4] + hour_position;
                } else {
                    hour_position = 24 - (base_hour - ConvertUtils.toInt(arr2[0], 0));
                }
                mins_position = 0;
                if (ConvertUtils.toInt(arr2[1], 0) > base_minute) {
                    mins_position = ConvertUtils.toInt(arr2[1], 0) - base_minute;
                    mins_position = select2[6] + mins_position;
                } else {
                    mins_position = 60 - (base_minute - ConvertUtils.toInt(arr2[1], 0));
                }
                // The end uses select2's own baseline plus dayd3, as the start did with select1.
                setSelect2(select2[0] + dayd3, Integer.valueOf(arr1[0]), Integer.valueOf(arr1[1]), Integer.valueOf(arr1[2]), hour_position, Integer.valueOf(arr2[0]), mins_position, Integer.valueOf(arr2[1]));
            } catch (Exception e) {
                e.printStackTrace();
            }
            //报名截止时间
            if (!TextUtils.isEmpty(editBean.getEnroll_deadline()) && !TextUtils.equals("0", editBean.getEnroll_deadline())) {
                String registrationDeadline = "";
                arr1 = null;
                arr2 = null;
                Date deadLineDate = null;
                try {
                    registrationDeadline = editBean.getEnroll_deadline() + "000";
                    active_registration_deadline = registrationDeadline;
                    registrationDeadline = DataConvertUtil.timestampToString(Long.parseLong(registrationDeadline), "yyyy-MM-dd HH:mm");
                    event_options_child2_tv.setText(registrationDeadline);

                    String[] reg_deadline = registrationDeadline.split(" ");
                    arr1 = reg_deadline[0].split("-");
                    arr2 = reg_deadline[1].split(":");

                    deadLineDate = DataConvertUtil.formatTimeToDate(registrationDeadline, "yyyy-MM-dd HH:mm");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int dayd4 = 0;
                try {
                    dayd4 = DataConvertUtil.daysBetween(new Date(), deadLineDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    hour_position = 0;
                    if (ConvertUtils.toInt(arr2[0], 0) > base_hour) {
                        hour_position = ConvertUtils.toInt(arr2[0], 0) - base_hour;
                        hour_position = select3[4] + hour_position;
                    } else {
                        hour_position = 24 - (base_hour - ConvertUtils.toInt(arr2[0], 0));
                    }
                    mins_position = 0;
                    if (ConvertUtils.toInt(arr2[1], 0) > base_minute) {
                        mins_position = ConvertUtils.toInt(arr2[1], 0) - base_minute;
                        mins_position = select3[6] + mins_position;
                    } else {
                        mins_position = 60 - (base_minute - ConvertUtils.toInt(arr2[1], 0));
                    }
                    setSelect3(select3[0] + dayd4, Integer.valueOf(arr1[0]), Integer.valueOf(arr1[1]), Integer.valueOf(arr1[2]), hour_position, Integer.valueOf(arr2[0]), mins_position, Integer.valueOf(arr2[1]));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                event_options_child2_tv.setText("");
                setSelect3(select2[0], select2[1], select2[2], select2[3], select2[4], select2[5], select2[6], select2[7]);
            }
            //活动类型
            String active_type = editBean.getType_name();
            this.active_type = active_type;
            event_type_tv.setText(active_type);
            // The category index is found by name. If the category list has not arrived yet, the
            // index keeps its current value.
            if (active_type_list != null && active_type_list.size() > 0) {
                for (int i = 0; i < active_type_list.size(); i++) {
                    if (TextUtils.equals(this.active_type, active_type_list.get(i).getName())) {
                        current_type_index = i;
                        break;
                    }
                }
            }
            //活动费用
            current_fee_index = ConvertUtils.toInt(editBean.getCharge_type(), 1) - 1;
            event_fee_tv.setText(fee_arr[current_fee_index]);
            if (current_fee_index == 1) {
                active_fee = editBean.getPer_capita();
                Util.setVisibility(event_fee_bottom_view, View.GONE);
                Util.setVisibility(event_fee_detail_rl, View.VISIBLE);
                event_fee_detail_tv.setText(TextUtils.isEmpty(active_fee) ? "" : active_fee);
            } else {
                Util.setVisibility(event_fee_bottom_view, View.VISIBLE);
                Util.setVisibility(event_fee_detail_rl, View.GONE);
                event_fee_detail_tv.setText("");
            }
            //活动地址
            active_latitude = editBean.getAct_baidu_latitude();
            active_longitude = editBean.getAct_baidu_longitude();
            active_address = editBean.getAct_address();
            setActiveAddressText(TextUtils.isEmpty(active_address) ? "" : active_address);
            //活动参与人数
            if (TextUtils.isEmpty(editBean.getPerson_limit()) || TextUtils.equals("0", editBean.getPerson_limit())) {
                active_nums = "";
                event_options_child3_tv.setText("不限");
            } else {
                active_nums = editBean.getPerson_limit();
                event_options_child3_tv.setText(active_nums);
            }
            // The post's own location. Its label and location_is_add follow whether an address
            // text came back.
            latitude = editBean.getBaidu_latitude();
            longitude = editBean.getBaidu_longitude();
            if (TextUtils.isEmpty(editBean.getAddress())) {
                post_edit_location_btn.setText("");
                post_edit_location_btn.setHint(" 显示位置");
                setLeftDrawable(post_edit_location_btn, R.drawable.event_edit_location_off);
                location_is_add = false;
            } else {
                post_edit_location_btn.setTextColor(Color.parseColor("#22b4f1"));
                post_edit_location_btn.setText(" " + editBean.getAddress());
                setLeftDrawable(post_edit_location_btn, R.drawable.event_edit_location_on);
                location_is_add = true;
            }
            //是否需要个人审核
            is_open_audit = TextUtils.equals("1", editBean.getIs_audit());
            if (is_open_audit) {
                ThemeUtil.setImageResource(mContext, event_options_child4_iv, R.drawable.event_switchon);
            } else {
                ThemeUtil.setImageResource(mContext, event_options_child4_iv, R.drawable.event_switchoff);
            }
            //照片数据
            net_pics = editBean.getPicList();
            if (net_pics != null && net_pics.size() > 0) {
                for (int i = 0; i < net_pics.size(); i++) {
                    Bimp.drr.add(net_pics.get(i).getUrl());
                }
            }
            //视频、音频数据
            ArrayList<EventVideoBean> videoBeanList = editBean.getVideoList();
            // Only the first media entry is used. is_audio "1" marks audio; anything else is
            // treated as video.
            if (videoBeanList != null && videoBeanList.size() > 0) {
                videoList = new ArrayList<>();
                final EventVideoBean vb = videoBeanList.get(0);
                if (!TextUtils.isEmpty(vb.getIs_audio()) && "1".equals(vb.getIs_audio())) {//1,音频;0,视频
                    audioUrl = vb.getSource();
                    duration = vb.getTime();
                    currentVideoType = 1;
                    Bitmap bitmap13 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.event_edit_audio_icon);
                    videoList.add(bitmap13);
                    UploadFilesBean.uploadFilesList.add(new UploadFilesBean(1, bitmap13));
                } else {
                    HashMap<String, Object> map1 = EventCommonUtil.getPicMap(mContext, vb.getVideoImg(), (int) (0.222 * Variable.WIDTH), (int) (0.222 * Variable.WIDTH), 0);
                    videoUrl = vb.getSource();
                    currentVideoType = 0;
                    final Bitmap default_bimp = BitmapFactory
                            .decodeResource(mContext.getResources(),
                                    R.drawable.default_logo_50);
                    if (vb.getVideoImg() != null) {
                        video_file = ImageLoaderUtil.getImageUrlByWidthHeight(map1, (int) (0.222 * Variable.WIDTH), (int) (0.222 * Variable.WIDTH));
                        // The video thumbnail loads asynchronously. Its grid item is added in the
                        // callback, after the gridViewAdapter.update below, so it shows on a later
                        // refresh. A failed load uses the default logo.
                        ImageLoaderUtil.loadingImg(mContext, video_file, new LoadingImageListener() {
                            @Override
                            public <T> void onResourceReady(T resource) {
                                videoList.add((Bitmap) resource);
                                UploadFilesBean.uploadFilesList.add(new UploadFilesBean(0, (Bitmap) resource));
                            }

                            @Override
                            public void onLoadFailed() {
                                videoList.add(default_bimp);
                                UploadFilesBean.uploadFilesList.add(new UploadFilesBean(0, default_bimp));
                            }
                        });
                    } else {
                        videoList.add(default_bimp);
                        UploadFilesBean.uploadFilesList.add(new UploadFilesBean(0, default_bimp));
                    }
                }
            }
            // is_delete_video is set from what videoList holds at this point.
            if (videoList != null && videoList.size() >= 1) {
                is_delete_video = false;
            } else {
                is_delete_video = true;
            }
            gridViewAdapter.update();
            //活动要求
            EventSignUpBean rb = editBean.getRuleBean();
            // Sign-up rules are appended to the text lists. The radio and multi-select lists are
            // replaced by the server's lists.
            if (rb != null) {
                ArrayList<EventTextBean> customs = rb.getCustom_single_lines();
                if (customs != null && customs.size() > 0) {
                    for (int i = 0; i < customs.size(); i++) {
                        selected_text_list.add(customs.get(i).getTitle());
                    }
                }
                ArrayList<EventTextBean> singles = rb.getSingle_lines();
                if (singles != null && singles.size() > 0) {
                    for (int i = 0; i < singles.size(); i++) {
                        list_single.add(singles.get(i).getTitle());
                    }
                }

                ArrayList<EventTextBean> muilts = rb.getMuilt_lines();
                if (muilts != null && muilts.size() > 0) {
                    for (int i = 0; i < muilts.size(); i++) {
                        list_muilText.add(muilts.get(i).getTitle());
                    }
                }

                //单选按钮title
                list_radio = rb.getOptions_single();
                //多选按钮title
                list_multiSelect = rb.getOptions_muilt();
                //附件名称
                if (!TextUtils.isEmpty(rb.getAttachment_title())) {
                    list_attenchment.add(rb.getAttachment_title());
                }
                //视频说明文字
                video_brief = rb.getVideo_text();
            }
            // Recounts so the grid row appears and any separate uploads start for the loaded
            // items.
            checkCurrentCount();
        }
        if (upLoadDialog != null) {
            upLoadDialog.dismiss();
            upLoadDialog = null;
        }
    }

    /**
     * Writes the address into whichever address view is in use.
     */
    private void setActiveAddressText(String text) {
        if (isInputActivityAddress) {
            event_address_et.setText(text);
        } else {
            event_address_tv.setText(text);
        }
    }

    // 返回版块列表
    private void getColumns() {
        // Requests the boards, passing post_type when present. Each successful reply is saved to
        // the local database under the URL; on error that saved copy is used when it parses to at
        // least one board.
        plate = new ArrayList<EventColumnBean>();
        String url = ConfigureUtils.getUrl(api_data, "bbs_forum_for_post")
                + (TextUtils.isEmpty(post_type) ? "" : "&post_type=" + post_type);
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                Util.save(fdb, DBListBean.class, response, url);
                plate = EventJsonParse.getColumnData(response);
                if (plate != null && plate.size() > 0) {
                    setColumns();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String errorInfo) {
                DBListBean lbb = Util.find(fdb, DBListBean.class, url);
                if (lbb != null && !TextUtils.isEmpty(lbb.getData())) {
                    plate = EventJsonParse.getColumnData(lbb.getData());
                    if (plate != null && plate.size() > 0) {
                        setColumns();
                        return;
                    }
                }
                if (!Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }

    private void setColumns() {
        // Selects the board from current_plate_id, or the first board when none was given and
        // isDefaultSelete is on. It then fills the popup grid; picking a cell sets the title and
        // closes the popup. With no boards the item area is hidden.
        if (plate != null && plate.size() > 0) {
            //版块处理
            if (TextUtils.isEmpty(current_plate_id)) {
                if (isDefaultSelete) {
                    setTitle(plate.get(0).getId(), plate.get(0).getTitle());
                }
            } else {
                for (int i = 0; i < plate.size(); i++) {
                    if (TextUtils.equals(plate.get(i).getId(), current_plate_id)) {
                        setTitle(plate.get(i).getId(), plate.get(i).getTitle());
                    }
                }
            }
            // getView compares each board with current_plate_id, so the highlight follows the
            // latest choice whenever the grid redraws.
            choose_plate_grid.setAdapter(new BaseAdapter() {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    if (convertView == null) {
                        convertView = mLayoutInflater.inflate(R.layout.event_edit_select_plate_item, null);
                    }
                    TextView tv = (TextView) convertView.findViewById(R.id.choose_plate_item_name);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv.getLayoutParams();
                    lp.width = (int) (Variable.WIDTH * 0.2);
                    lp.height = (int) (Variable.WIDTH * 0.2 * 0.3);
                    EventColumnBean plateData = plate.get(position);
                    if (TextUtils.equals(current_plate_id, plate.get(position).getId())) {
                        tv.setBackgroundDrawable(selected_pre);
                        tv.setTextColor(buttonColor);
                    } else {
                        tv.setBackgroundDrawable(selected_nor);
                        tv.setTextColor(Color.parseColor("#8f8f8f"));
                    }
                    // Longer titles get smaller text: 16 minus the length, with a minimum of 5. A
                    // 5-letter title gets size 11, a 9-letter title gets 7, and 11 or more letters
                    // get 5. Shorter titles use 13.
                    if (plateData.getTitle().length() >= 5) {
                        int size = 16 - plateData.getTitle().length();
                        tv.setTextSize(size > 5 ? size : 5);
                    } else {
                        tv.setTextSize(13);
                    }
                    tv.setText(plateData.getTitle());
                    return convertView;
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public Object getItem(int position) {
                    return null;
                }

                @Override
                public int getCount() {
                    return plate.size();
                }
            });
            choose_plate_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    setTitle(plate.get(position).getId(), plate.get(position).getTitle());
                    moreOperatePop.dismiss();
                }
            });
        } else {
            Util.setVisibility(itemLayout, View.GONE);
        }
    }

    /**
     * 设置title版块
     */
    protected void setTitle(String plateId, String forumtitle) {
        // Stores both the board id and its title. doSth passes the title to the detail screen.
        current_plate_id = plateId;
        title = forumtitle;
        post_column_text.setText(forumtitle);
    }

    private void initMyActionBar() {
        // Adds "完成" (done) as menu POST_SEND and sets "取消" (cancel) as the back view. The board
        // title view opens the popup only after boards have loaded, and closes it if it is already
        // open.
        super.initActionBar();
        //完成
        send = Util.getNewTextView(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, Util.dip2px(15), 0);
        send.setText("完成");
        send.setTextSize(15);
        send.setLayoutParams(layoutParams);
        send.setTextColor(ConfigureUtils.getMultiColor(
                module_data, "attrs/navBarTitleColor", "#ffffff"));
        actionBar.addMenu(POST_SEND, send, false);
        //取消
        cancel = Util.getNewTextView(mContext);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.setMargins(Util.dip2px(15), 0, 0, 0);
        cancel.setText("取消");
        cancel.setTextSize(15);
        cancel.setLayoutParams(layoutParams2);
        cancel.setTextColor(ConfigureUtils.getMultiColor(
                module_data, "attrs/navBarTitleColor", "#ffffff"));
        actionBar.removeAllLeftView();
        actionBar.setBackView(cancel);
        infoContent = LayoutInflater.from(mContext).inflate(R.layout.event_edit_header, null);
        post_column_text = (TextView) infoContent.findViewById(R.id.post_edit_header_title);
        post_column_image = (ImageView) infoContent.findViewById(R.id.post_edit_header_img);
        post_column_image.setImageBitmap(ImageUtils.getBitMapFromResource(mContext, R.drawable.event_edit_title_down));
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) post_column_image.getLayoutParams();
        lp.height = Util.toDip(15);
        lp.width = Util.toDip(15);
        post_column_image.setLayoutParams(lp);
        actionBar.setTitleView(infoContent);
        post_column_text.setTextColor(ConfigureUtils.getMultiColor(
                module_data, "attrs/navBarTitleColor", "#ffffff"));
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

    @Override
    public void onMenuClick(int menuid, View view) {
        // Send goes ahead only for a verified member, through MemberManager.checkIsVerify. Menu id
        // -2 goes back and clears the static containers; other ids go to the base class.
        Util.hideSoftInput(getCurrentFocus());
        switch (menuid) {
            case POST_SEND:
                MemberManager.checkIsVerify(mContext, new IGoNextListener() {
                    @Override
                    public void goNext(boolean isVerify) {
                        if (isVerify) {
                            onSubmitAction();
                        }
                    }
                });
                break;
            case -2:
                // 返回
                back();
                break;
            default:
                super.onMenuClick(menuid, view);
                break;
        }

    }

    /**
     * Blocks a second submit while one is in progress. The upload callbacks and the submit error
     * paths reset it.
     */
    private boolean isUploading = false;

    @SuppressLint("SimpleDateFormat")
    private void onSubmitAction() {
        // Checks run in a fixed order and stop at the first failure: network, in-progress submit,
        // title, content, board, at least one image, address, end time present, end after start,
        // then the deadline rules and the fee amount.
        if (!Util.isConnected()) {
            showToast(getResources().getString(R.string.no_connection), 100);
            return;
        }
        if (isUploading) {
            showToast("正在上传,请稍后...", 0);
            return;
        }
        active_title = post_edit_title.getText().toString().trim();
        active_content = post_edit_content_tv.getText().toString().trim();
        if (TextUtils.isEmpty(active_title)) {
            showToast("请输入活动标题", 0);
            return;
        }
        if (TextUtils.isEmpty(active_content)) {
            showToast("请输入活动内容", 0);
            return;
        }
        if (TextUtils.isEmpty(current_plate_id)) {
            showToast("请选择版块", 0);
            return;
        }
        // At least one image is required as the event cover.
        if (Bimp.drr == null || Bimp.drr.size() == 0) {
            showToast("请至少上传一张图片作为活动封面", 0);
            return;
        }
        // Either the picked address label or the typed address must hold text.
        if (TextUtils.isEmpty(event_address_tv.getText().toString().trim()) && TextUtils.isEmpty(event_address_et.getText().toString().trim())) {
            showToast("请添加活动地点", 0);
            return;
        }
        String beginTime = event_time_begain_tv.getText().toString();
        long begainTime_l = 0;
        if (!TextUtils.isEmpty(beginTime)) {
            begainTime_l = DataConvertUtil.stringToTimestamp(beginTime, "yyyy-MM-dd HH:mm");
        }
        String endTime = event_time_end_tv.getText().toString();
        if (TextUtils.isEmpty(endTime)) {
            showToast("请选择活动结束时间");
            return;
        }
        long endTime_l = 0;
        if (!TextUtils.isEmpty(endTime)) {
            endTime_l = DataConvertUtil.stringToTimestamp(endTime, "yyyy-MM-dd HH:mm");
        }
        // The end must be strictly after the start. When both labels are the same, the message
        // depends on whether that time is already past.
        if (endTime_l < begainTime_l || endTime_l == begainTime_l || TextUtils.equals(beginTime, endTime)) { // 结束日期不大于开始日期
            if (TextUtils.equals(beginTime, endTime)) {
                // 时间不合法
                if (endTime_l < System.currentTimeMillis()) {
                    showToast("活动结束时间不能早于当前时间");
                } else {
                    showToast("活动开始时间和活动结束时间不能相同");
                }
            } else {
                showToast("活动结束时间需大于活动开始时间");
            }
            return;
        }
        // A deadline, if set, must not be in the past, must be strictly after the start, and must
        // not be later than the end.
        active_registration_deadline = event_options_child2_tv.getText().toString();
        if (!TextUtils.isEmpty(active_registration_deadline)) {
            long deadTime_l = DataConvertUtil.stringToTimestamp(active_registration_deadline, "yyyy-MM-dd HH:mm");
            if (deadTime_l < System.currentTimeMillis()) {
                showToast("报名截止时间不能早于系统当前时间");
                return;
            }
            if (deadTime_l < begainTime_l || deadTime_l == begainTime_l || TextUtils.equals(beginTime, active_registration_deadline)) { // 报名截止不大于开始日期
                // 时间不合法
                if (TextUtils.equals(beginTime, active_registration_deadline)) {
                    showToast("报名截止时间和活动结束时间不能相同");
                } else {
                    showToast("报名截止时间需大于活动开始时间");
                }
                return;
            }
            if (deadTime_l > endTime_l) {
                showToast("报名截止时间不能晚于活动结束时间");
                return;
            }
        }
        // Only the pay-at-venue fee needs an amount. It is read from the detail row.
        if (current_fee_index == 1) {
            active_fee = event_fee_detail_tv.getText().toString();
            if (TextUtils.isEmpty(active_fee)) {
                showToast("请输入人均金额", 0);
                return;
            }
        }
        // After the checks pass, the flag and the dialog are set. Bimp.drr and videoList are then
        // rebuilt from the grid order so that drags and deletions are reflected before
        // requestFirst reads them.
        isUploading = true;
        upLoadDialog = EventProgress.showProgress(mContext, true);
        List<String> imgLocalList = new ArrayList();
        ArrayList<Bitmap> videoLocalList = new ArrayList<>();
        // 过滤删除后的数据
        for (UploadFilesBean uploadFilesBean : UploadFilesBean.uploadFilesList) {
            if (uploadFilesBean.getFileType() == 2) {
                imgLocalList.add(uploadFilesBean.getImgDrr());
            } else {
                videoLocalList.add(uploadFilesBean.getMediaBitmap());
            }
        }
        Bimp.drr = imgLocalList;
        videoList = videoLocalList;
        requestFirst();
    }

    private boolean hasAttachment;

    /**
     * complete_status 0 tells the server that attachments will follow; 1 means the post is
     * complete. A new post with attachments always sends 0. An edit sends 0 when Bimp.drr holds
     * more than the server images (for example 3 paths against 2 server images), or when the media
     * changed and some remains; otherwise it sends 1.
     */
    private void requestFirst() {
        if (currentCount > 0) {
            if (edit) {
                if (net_pics != null && Bimp.drr.size() > net_pics.size()) {
                    hasAttachment = true;
                    attachment = "&complete_status=" + 0;
                } else {
                    if (!is_delete_video) {
                        hasAttachment = false;
                        attachment = "&complete_status=" + 1;
                    } else {
                        if (videoList != null && videoList.size() > 0) {
                            hasAttachment = true;
                            attachment = "&complete_status=" + 0;
                        } else {
                            hasAttachment = false;
                            attachment = "&complete_status=" + 1;
                        }
                    }
                }
            } else {
                hasAttachment = true;
                attachment = "&complete_status=" + 0;
            }
        } else {
            hasAttachment = false;
            attachment = "&complete_status=" + 1;
        }
        String url = "";
        if (edit) {
            url = ConfigureUtils.getUrl(api_data, "bbs_activity_edit") + attachment;
        } else {
            url = ConfigureUtils.getUrl(api_data, "bbs_post_create") + attachment;
        }
        // Builds the form fields and skips empty values. is_activity is always "1".
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("is_activity", 1 + "");
        if (!TextUtils.isEmpty(current_plate_id)) {
            map.put("forum_id", current_plate_id);
        }
        if (!TextUtils.isEmpty(edit_id)) {
            map.put("post_id", edit_id);
        }
        if (!TextUtils.isEmpty(active_title)) {
            map.put("title", active_title);
        }
        if (!TextUtils.isEmpty(active_content)) {
            map.put("content", active_content);
        }
        // The post's location is sent as the label text shown on the location button.
        if (!TextUtils.isEmpty(post_edit_location_btn.getText()
                .toString().trim())) {
            map.put("address", post_edit_location_btn.getText()
                    .toString().trim());
        }
        if (!TextUtils.isEmpty(latitude)) {
            map.put("baidu_latitude", latitude);
        }
        if (!TextUtils.isEmpty(longitude)) {
            map.put("baidu_longitude", longitude);
        }
        active_begain_time = event_time_begain_tv.getText().toString();
        if (!TextUtils.isEmpty(active_begain_time)) {
            // The millisecond timestamp is cut to its first 10 digits, which for a 13-digit value
            // gives whole seconds, the unit checkResponse reads back.
            map.put("start_time", (DataConvertUtil.stringToTimestamp(active_begain_time, "yyyy-MM-dd HH:mm") + "").substring(0, 10));
        }
        active_end_time = event_time_end_tv.getText().toString();
        if (!TextUtils.isEmpty(active_end_time)) {
            map.put("end_time", (DataConvertUtil.stringToTimestamp(active_end_time, "yyyy-MM-dd HH:mm") + "").substring(0, 10));
        }
        // charge_type is the fee index plus one. Only the pay-at-venue fee adds per_capita.
        switch (current_fee_index) {
            case 0:
                charge_type = "1";
                map.put("charge_type", charge_type);
                break;
            case 1:
                charge_type = "2";
                map.put("charge_type", charge_type);
                if (!TextUtils.isEmpty(active_fee)) {
                    map.put("per_capita", active_fee);
                }
                break;

            case 2:
                charge_type = "3";
                map.put("charge_type", charge_type);
                break;
        }
        // The type id is sent for current_type_index even if the wheel was never opened, so the
        // first category is the default.
        if (active_type_arr != null && current_type_index < active_type_list.size()) {
            map.put("type_id", active_type_list.get(current_type_index).getId());
        }
        // In typed-address mode, the typed text replaces the picked address.
        if (isInputActivityAddress) {
            active_address = event_address_et.getText().toString().trim();
        }
        if (!TextUtils.isEmpty(active_address)) {
            map.put("act_address", active_address);
        }
        if (!TextUtils.isEmpty(active_latitude)) {
            map.put("act_baidu_latitude", active_latitude);
        }
        if (!TextUtils.isEmpty(active_longitude)) {
            map.put("act_baidu_longitude", active_longitude);
        }
        if (!TextUtils.isEmpty(active_nums)) {
            map.put("person_limit", active_nums);
        }
        active_registration_deadline = event_options_child2_tv.getText().toString();
        if (!TextUtils.isEmpty(active_registration_deadline)) {
            map.put("enroll_deadline", (DataConvertUtil.stringToTimestamp(active_registration_deadline, "yyyy-MM-dd HH:mm") + "").substring(0, 10));
        }
        if (is_open_audit) {
            map.put("is_audit", "1");
        }
        List<String> single_radios = new ArrayList<>();
        List<String> muilt_checkboxs = new ArrayList<>();
        if (selected_text_list != null && selected_text_list.size() > 0) {
            map.put("custom", selected_text_list);
        }

        if (list_single != null && list_single.size() > 0) {
            map.put("single_text", list_single);
        }

        if (list_muilText != null && list_muilText.size() > 0) {
            map.put("multiple_text", list_muilText);
        }

        // Each question is sent as one string: its title followed by each option, joined by
        // "{/#?#/}". A title "Size" with options "S" and "M" becomes "Size{/#?#/}S{/#?#/}M".
        if (list_radio != null && list_radio.size() > 0) {
            String title = "";
            for (int i = 0; i < list_radio.size(); i++) {
                EventOptionBean data = list_radio.get(i);
                title = data.getTitle();
                int j = data.getSingle_options().size();
                for (int k = 0; k < j; k++) {
                    title = title + "{/#?#/}" + data.getSingle_options().get(k);
                }
                single_radios.add(title);
            }
            map.put("radio", single_radios);
        }

        if (list_multiSelect != null && list_multiSelect.size() > 0) {
            String title = "";
            for (int i = 0; i < list_multiSelect.size(); i++) {
                EventOptionBean data = list_multiSelect.get(i);
                title = data.getTitle();
                int j = data.getMuilt_options().size();
                for (int k = 0; k < j; k++) {
                    title = title + "{/#?#/}" + data.getMuilt_options().get(k);
                }
                muilt_checkboxs.add(title);
            }
            map.put("checkbox", muilt_checkboxs);
        }

        if (list_attenchment != null && list_attenchment.size() > 0) {
            map.put("attachment", list_attenchment);
        }

        if (!TextUtils.isEmpty(video_brief)) {
            map.put("video_text", video_brief);
        }
        // Only the separate style attaches the upload replies. plusimages is rebuilt from
        // plusimageslist at this moment.
        if (postingInterfaceStyle == SEPARATE_INTERFACE) {
            if (!ListUtils.isEmpty(plusimageslist)) {
                plusimages = list2json(plusimageslist);
                map.put("plusimages", plusimages);
            }

            if (!TextUtils.isEmpty(plusvideos)) {
                map.put("plusvideos", plusvideos);
            }
        }
        // On a valid reply, the response is parsed and doSth navigates and finishes. An exception
        // resets the flag and shows "提交失败" (submit failed). The dialog is closed in finally in
        // both cases. An invalid reply or a network error also resets the flag and closes the
        // dialog.
        mDataRequestUtil.post(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (ValidateHelper.isHogeValidData(mContext, response)) {
                    try {
                        resovleData(response);
                        doSth();
                    } catch (Exception e) {
                        e.printStackTrace();
                        isUploading = false;
                        CustomToast.showToast(
                                getApplicationContext(), "提交失败",
                                101);
                    } finally {
                        if (upLoadDialog != null) {
                            upLoadDialog.dismiss();
                            upLoadDialog = null;
                        }
                    }
                } else {
                    isUploading = false;
                    if (upLoadDialog != null) {
                        upLoadDialog.dismiss();
                        upLoadDialog = null;
                    }
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String errorResponse) {
                ValidateHelper.showFailureError(mActivity, errorResponse);
                if (upLoadDialog != null) {
                    upLoadDialog.dismiss();
                    upLoadDialog = null;
                }
                isUploading = false;
            }
        }, map);
    }

    /**
     * Values read from the submit reply in resovleData. doSth passes them to the detail screen.
     */
    private String order_id;
    private String my_user_name;
    private String my_create_time;
    private String my_user_head;
    private String is_have_title;
    private String status;
    private String my_audit_num;
    private String notice;
    private String copywriting_credit;
    /**
     * Note text for video sign-ups. It is exchanged with the settings screen and sent as
     * video_text.
     */
    private String video_brief;
    private String time_status;
    private String time_status_text;
    /**
     * Set in requestFirst from the fee index and passed to the detail screen in doSth.
     */
    private String charge_type = "";

    /**
     * Overwrites the active_* fields with the server's values, so doSth passes the server's copy
     * rather than the typed text. The avatar URL is host + dir + filepath + filename. A missing
     * user_info or avatar throws inside the inner try, which leaves my_user_head unset.
     */
    protected void resovleData(String response) {
        try {
            JSONObject json = new JSONObject(response);
            order_id = JsonUtil.parseJsonBykey(json, "order_id");
            my_user_name = JsonUtil.parseJsonBykey(json, "user_name");
            my_create_time = JsonUtil.parseJsonBykey(json, "create_time");
            active_title = JsonUtil.parseJsonBykey(json, "title");
            active_content = JsonUtil.parseJsonBykey(json, "content");
            is_have_title = JsonUtil.parseJsonBykey(json, "is_have_title");
            status = JsonUtil.parseJsonBykey(json, "status");
            notice = JsonUtil.parseJsonBykey(json, "notice");
            copywriting_credit = JsonUtil.parseJsonBykey(json, "copywriting_credit");
            active_begain_time = JsonUtil.parseJsonBykey(json, "start_time");
            active_end_time = JsonUtil.parseJsonBykey(json, "end_time");
            active_address = JsonUtil.parseJsonBykey(json, "act_address");
            active_fee = JsonUtil.parseJsonBykey(json, "per_capita");
            active_nums = JsonUtil.parseJsonBykey(json, "person_limit");
            active_registration_deadline = JsonUtil.parseJsonBykey(json, "enroll_deadline");
            my_audit_num = JsonUtil.parseJsonBykey(json, "enroll_audit_num");
            time_status = JsonUtil.parseJsonBykey(json, "time_status");
            time_status_text = JsonUtil.parseJsonBykey(json, "time_status_text");
            try {
                JSONObject userinfo = json.getJSONObject("user_info");
                if (userinfo != null) {
                    JSONObject user = userinfo.getJSONObject("avatar");
                    if (user != null) {
                        my_user_head = JsonUtil.parseJsonBykey(user, "host") + JsonUtil.parseJsonBykey(user, "dir")
                                + JsonUtil.parseJsonBykey(user, "filepath") + JsonUtil.parseJsonBykey(user, "filename");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                isUploading = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            isUploading = false;
        }

    }

    /**
     * Separate-interface style only. Each image path is posted on its own, and the server replies
     * for the current paths are collected in plusimageslist. The same map is reused, with "file"
     * replaced on each pass.
     */
    private void uploadImageFile() {
        if (ListUtils.isEmpty(Bimp.drr)) {
            return;
        }
        if (postingInterfaceStyle != SEPARATE_INTERFACE) {
            return;
        }
        plusimageslist = new ArrayList<>();
        final Map<String, Object> map1 = new HashMap<String, Object>();
        String upLoadUrl = ConfigureUtils.getUrl(api_data, "separateUploadImage");
        for (int i = 0; i < Bimp.drr.size(); i++) {
            final String path = Bimp.drr.get(i);
            // A path that is already uploaded or still uploading is not sent again.
            if (uploadedImages.containsKey(path)) {
                if (uploadedImages.get(path) != null) {
                    plusimageslist.add(uploadedImages.get(path));
                }
                continue;
            }
            // The path is marked as in flight before the request, so a recount during the upload
            // does not start a second one.
            uploadedImages.put(path, null);
            map1.put("file", new File(path));
            final Dialog upLoadImgDialog = EventProgress.showProgress(mContext, false);
            mDataRequestUtil.postWithProgress(upLoadUrl, new HGLNet.SuccessResponseListener() {
                @Override
                public void successResponse(String response) {
                    uploadedImages.put(path, response);
                    // A reply is kept only if the image is still in Bimp.drr, so images deleted
                    // during their upload are left out. Replies are added in the order they
                    // finish.
                    if (Bimp.drr != null && Bimp.drr.contains(path)) {
                        plusimageslist.add(response);
                    }
                    if (upLoadImgDialog != null) {
                        upLoadImgDialog.dismiss();
                    }
                    isUploading = false;
                }
            }, new HGLNet.ErrorResponseListener() {
                @Override
                public void errorResponse(String errorResponse) {
                    // The marker is removed on failure, so the next recount tries this path again.
                    uploadedImages.remove(path);
                    ValidateHelper.showFailureError(mActivity, errorResponse);
                    if (upLoadImgDialog != null) {
                        upLoadImgDialog.dismiss();
                    }
                    isUploading = false;
                }
            }, new HGLNet.ProgressResponseListener() {

                @Override
                public void progressResponse(int progress) {
                }
            }, map1);
        }
    }

    /**
     * Uploads the one media file in the separate style. A video path is preferred over an audio
     * path. Once plusvideos holds a reply, later calls return at once until a deletion clears it.
     */
    private void uploadMediaFile() {
        if (postingInterfaceStyle != SEPARATE_INTERFACE) {
            return;
        }
        if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(audioUrl)) {
            return;
        }
        if (!TextUtils.isEmpty(plusvideos)) {
            return;
        }
        String uploadUrl = ConfigureUtils.getUrl(api_data, "separateUploadVideo");
        final Map<String, Object> map1 = new HashMap<>();
        if (!TextUtils.isEmpty(videoUrl)) {
            map1.put("videofile", new File(videoUrl));
        } else {
            if (!TextUtils.isEmpty(audioUrl)) {
                map1.put("videofile", new File(audioUrl));
            }
        }
        final Dialog upLoadMediaDialog = EventProgress.showProgress(mContext, false);
        mDataRequestUtil.postWithProgress(uploadUrl, new HGLNet.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        plusvideos = response;
                        if (upLoadMediaDialog != null) {
                            upLoadMediaDialog.dismiss();
                        }
                        isUploading = false;
                    }
                }, new HGLNet.ErrorResponseListener() {

                    @Override
                    public void errorResponse(String errorResponse) {
                        ValidateHelper
                                .showFailureError(mActivity, errorResponse);
                        if (upLoadMediaDialog != null) {
                            upLoadMediaDialog.dismiss();
                        }
                        isUploading = false;
                    }
                }, new HGLNet.ProgressResponseListener() {

                    @Override
                    public void progressResponse(int progress) {
                    }
                }, map1);
    }

    // 将服务器返回的各项拼接为数组形式的字符串
    private String list2json(List<String> list) {
        // Wraps the replies in brackets without quoting them. ["{a}", "{b}"] gives "[{a},{b}]",
        // and an empty list gives "[]". The trailing comma is overwritten with the closing
        // bracket.
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        if (list != null && list.size() > 0) {
            for (String item : list) {
                builder.append(item);
                builder.append(",");
            }
            builder.setCharAt(builder.length() - 1, ']');
        } else {
            builder.append("]");
        }
        return builder.toString();
    }

    /**
     * With attachments pending, the upload service is started (except in the separate style, where
     * files went earlier), and the detail screen opens with local data so the post shows before
     * the uploads finish. Without attachments, the server notice is shown, the update broadcast is
     * sent, and the detail screen opens. The editor finishes in both cases.
     */
    private void doSth() {
        if (hasAttachment) {
            if (postingInterfaceStyle != SEPARATE_INTERFACE) {
                requestUpdate();
            }
            EventLocalDataBean lb = new EventLocalDataBean();
            lb.setId(order_id);
            lb.setFrom_edit(edit);
            lb.setForum_id(current_plate_id);
            lb.setForum_title(title);
            lb.setStatus(status);
            lb.setCreate_time(my_create_time);
            lb.setUserName(my_user_name);
            lb.setAvatar(my_user_head);
            lb.setTitle(active_title);
            lb.setContent(active_content);
            lb.setStart_time(active_begain_time);
            lb.setEnd_time(active_end_time);
            lb.setEnroll_deadline(active_registration_deadline);
            lb.setAct_address(active_address);
            lb.setPer_capita(active_fee);
            lb.setCharge_type(charge_type);
            lb.setPerson_limit(active_nums);
            lb.setEnroll_audit_num(my_audit_num);
            lb.setTime_status(time_status);
            lb.setTime_status_text(time_status_text);
            if (!TextUtils.isEmpty(duration)) {
                // The duration is divided by 1000, so a recorded value of 12500 gives "12".
                lb.setAudio_duration(Long.parseLong(duration) / 1000 + "");
            }
            lb.setAudioUrl(audioUrl);
            lb.setVideoUrl(videoUrl);
            lb.setVideo_file(video_file);
            final String my_user_address = post_edit_location_btn.getText().toString();
            lb.setAddress(my_user_address);
            List<String> pics = new ArrayList<>();
            lb.setPics((ArrayList) new_drr);
            Bundle bundle = new Bundle();
            bundle.putSerializable("localData", lb);
            bundle.putString("status", status);
            bundle.putString("id", order_id);
            Go2Util.goTo(mContext, Go2Util.join(sign, "ModEventStyle1Detail1", null), "", "", bundle);
            Bimp.clearContainer();
        } else {
            Bundle bundle = new Bundle();
            String toast_tip = "";
            if (!TextUtils.isEmpty(notice)) {
                toast_tip = notice;
            }
            if (!TextUtils.isEmpty(copywriting_credit)) {
                // The notice and the credit text are joined with a Chinese comma. A notice "A" and
                // a credit "B" give "A，B"; with an empty notice the result starts with the comma.
                toast_tip = toast_tip + "，" + copywriting_credit;
            }
            if (!isShowNoticePopup) {
                CustomToast.showToast(mContext, toast_tip, 102);
            }
            //发送广播
            sendSucessBroad();
            bundle.putString("status", status);
            bundle.putString("id", order_id);
            bundle.putString("toast_tip", toast_tip);
            Go2Util.goTo(mContext, Go2Util.join(sign, "ModEventStyle1Detail1", null), "", "", bundle);
        }
        finish();
    }

    /**
     * LocalBroadcastManager delivers "Event_Updata" only to receivers registered in this app's
     * process.
     */
    private void sendSucessBroad() {
        Intent intent = new Intent();
        intent.setAction("Event_Updata");
        intent.putExtra("upload_state", "success");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Builds the upload service intent. Every current path is first appended to new_drr for the
     * detail screen. In edit mode, the leading server images are dropped so that only new images
     * are uploaded; with an equal count no picUrlList is sent. A new post sends all paths.
     */
    private void requestUpdate() {
        Intent intent = new Intent(this, EventUploadService.class);
        String uploadUrl = "";

        if (Bimp.drr.size() > 0) {
            new_drr.addAll(Bimp.drr);
        }
        if (edit) {
            uploadUrl = ConfigureUtils.getUrl(api_data, "bbs_activity_edit_update") + "&forum_id=" + current_plate_id;
            if (net_pics != null && net_pics.size() > 0) {
                if (Bimp.drr.size() > net_pics.size() || Bimp.drr.size() == net_pics.size()) {
                    if (Bimp.drr.size() > net_pics.size()) {
                        // Removes from net_pics.size()-1 down to 0, so the indexes do not shift.
                        // With 2 server images and [s1, s2, l1], index 1 and then index 0 are
                        // removed, leaving [l1].
                        for (int i = net_pics.size() - 1; i > -1; i--) {
                            Bimp.drr.remove(i);
                        }
                    } else {
                        Bimp.drr.clear();
                    }
                    if (Bimp.drr.size() > 0) {
                        ArrayList<String> imageUrls = new ArrayList<>();
                        intent.putStringArrayListExtra("picUrlList", (ArrayList) Bimp.drr);
                    }
                }
            } else {
                if (Bimp.drr.size() > 0) {
                    ArrayList<String> imageUrls = new ArrayList<>();
                    intent.putStringArrayListExtra("picUrlList", (ArrayList) Bimp.drr);
                }
            }
            intent.putExtra("is_edit_update", edit);
            intent.putExtra("is_delete_video", is_delete_video);
            if (delete_pics_ids != null && delete_pics_ids.size() > 0) {
                intent.putStringArrayListExtra("delete_pics_ids", delete_pics_ids);
            }
        } else {
            uploadUrl = ConfigureUtils.getUrl(api_data, "bbs_post_update") + "&forum_id=" + current_plate_id;
            ArrayList<String> imageUrls = new ArrayList<>();
            intent.putStringArrayListExtra("picUrlList", (ArrayList) Bimp.drr);
        }
        intent.putExtra("id", order_id);
        intent.putExtra("uploadUrl", uploadUrl);
        intent.putExtra("videoUrl", videoUrl);
        intent.putExtra("videoFile", video_file);
        intent.putExtra("audioUrl", audioUrl);
        intent.putExtra("duration", duration);
        intent.putExtra("buttonColor", buttonColor);

        intent.putExtra("isShowNoticePopup", isShowNoticePopup);
        startService(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ContentResolver cr = mContext.getContentResolver();
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IMAGE_CAPTURE_CODE:
                    savaType = "image";
                    // The captured photo is downscaled and saved as a new JPEG at quality 80 in
                    // the background. MySavePic then adds it to Bimp.drr and the grid.
                    Bitmap smallBitmap = Bimp.getSmallBitmap(imgPath);
                    new MySavePic().execute(smallBitmap);
                    break;

                case VIDEO_CAPTURE_CODE:
                    if (data != null) {
                        try {

                            String[] proj = {MediaStore.Video.Media.DATA,
                                    MediaStore.Video.Media._ID};

                            // A recorded video is looked up by its content Uri to get the file
                            // path and the media id. The mini thumbnail comes from the media store
                            // by that id.
                            Cursor cursor = cr.query(data.getData(), proj, null, null, null);

                            cursor.moveToFirst();
                            String imageId = cursor.getString(cursor
                                    .getColumnIndex(proj[1]));

                            videoUrl = cursor.getString(cursor
                                    .getColumnIndex(proj[0]));

                            cursor.close();
                            // The size check can clear videoUrl. In that case nothing is added and
                            // the record controls stay as they were.
                            if (showVidoeDialog()) {
                                Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(
                                        cr, Long.parseLong(imageId),
                                        MediaStore.Video.Thumbnails.MINI_KIND, null);
                                savaType = "video";
                                // The thumbnail is saved at quality 100 and becomes video_file,
                                // which the upload service and the detail screen receive.
                                new MySavePic().execute(bitmap);

                                currentVideoType = 0;
                                videoList.add(bitmap);

                                UploadFilesBean.uploadFilesList.add(new UploadFilesBean(0, bitmap));
                                gridViewAdapter.update();
                                Util.setVisibility(post_edit_record_iv, View.VISIBLE);
                                Util.setVisibility(post_edit_record_btn, View.GONE);

                            }
                        } catch (Exception e1) {
                            showToast("视频资源错误，请进入媒体库选择", 0);
                        }
                    }
                    break;
                case VIDEO_CODE:
                    if (data != null) {
                        try {
                            Bitmap bitmap = null;
                            String[] proj = {MediaStore.Video.Media._ID,
                                    MediaStore.Video.Media.DATA};

                            if (data.getData() != null && data.getData().toString().startsWith("file:///")) {
                                videoUrl = data.getData().getPath();
                                bitmap = ThumbnailUtils.createVideoThumbnail(videoUrl, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                            } else {
                                String imageId = "";
                                Cursor cursor = cr.query(data.getData(), proj, null, null, null);
                                if (mIsKitKat) {
                                    videoUrl = ImagePathUtil.getPath(mContext, data.getData());
                                    imageId = ImagePathUtil.getSelectionId();
                                    if (TextUtils.isEmpty(imageId)) {
                                        if (cursor == null) {
                                            showToast("视频选择不正确", 0);
                                            return;
                                        }
                                        cursor.moveToFirst();
                                        imageId = cursor.getString(cursor.getColumnIndex(proj[0]));
                                        cursor.close();
                                    }

                                } else {
                                    if (cursor == null) {
                                        showToast("视频选择不正确", 0);
                                        return;
                                    }
                                    cursor.moveToFirst();
                                    imageId = cursor.getString(cursor.getColumnIndex(proj[0]));
                                    videoUrl = cursor.getString(cursor.getColumnIndex(proj[1]));
                                    cursor.close();
                                }

                                if (!TextUtils.isEmpty(imageId)) {
                                    bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, Long.parseLong(imageId),
                                            MediaStore.Video.Thumbnails.MINI_KIND, null);
                                } else {
                                    bitmap = ThumbnailUtils.createVideoThumbnail(videoUrl, MediaStore.Video.Thumbnails.MICRO_KIND);

                                }

                            }

                            if (bitmap != null) {
                                if (showVidoeDialog()) {
                                    savaType = "video";
                                    new MySavePic().execute(bitmap);
                                    currentVideoType = 0;
                                    videoList.add(bitmap);
                                    UploadFilesBean.uploadFilesList.add(new UploadFilesBean(0, bitmap));
                                    gridViewAdapter.update();
                                    Util.setVisibility(post_edit_record_iv, View.VISIBLE);
                                    Util.setVisibility(post_edit_record_btn, View.GONE);
                                }
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    break;
                // A missing or empty result means no limit, labelled "不限" (unlimited). The view
                // then scrolls down to keep the options block in view.
                case SET_NUMS:
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null && !TextUtils.isEmpty(extras.getString(EventConstants.BRIEF))) {
                            active_nums = extras.getString(EventConstants.BRIEF);
                            event_options_child3_tv.setText(extras.getString(EventConstants.BRIEF));
                        } else {
                            active_nums = "";
                            event_options_child3_tv.setText("不限");
                        }

                    } else {
                        active_nums = "";
                        event_options_child3_tv.setText("不限");
                    }
                    scrollToBottom();
                    break;
                // Any missing result clears the venue coordinates and the label.
                case GET_ACTIVE_ADDRESS:
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            active_longitude = extras.getString("longitude");
                            active_latitude = extras.getString("latitude");
                            active_address = extras.getString("address");
                            setActiveAddressText(active_address);
                        } else {
                            active_longitude = "";
                            active_latitude = "";
                            active_address = "";
                            setActiveAddressText("");
                        }
                    } else {
                        active_longitude = "";
                        active_latitude = "";
                        active_address = "";
                        setActiveAddressText("");
                    }
                    break;
                // All option lists are replaced with the settings screen's copies. The extras of a
                // non-null result are read without a null check.
                case SET_OPTIONS:
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        selected_list = extras.getStringArrayList(EventConstants.LIST_SELECTED_IDS);
                        selected_text_list = extras.getStringArrayList(EventConstants.LIST_SELECTED_TEXT);
                        list_single = extras.getStringArrayList(EventConstants.LIST_SINGLE);
                        list_muilText = extras.getStringArrayList(EventConstants.LIST_MULTITEXT);
                        list_attenchment = extras.getStringArrayList(EventConstants.LIST_ATTENCHMENT);
                        list_radio = extras.getParcelableArrayList(EventConstants.LIST_RADIO);
                        list_multiSelect = extras.getParcelableArrayList(EventConstants.LIST_MULTISELECT);
                        video_brief = extras.getString(EventConstants.VIDEO_BRIEF);
                        LogUtil.e("video_brief=" + video_brief);
                    }
                    break;
                // MediaPlayer.prepare runs on the calling thread to read the duration in
                // milliseconds, which becomes the duration string. The audio icon is then added as
                // a type 1 item.
                case AUDIO_CODE:
                    if (data != null) {
                        Uri uri = data.getData();
                        String[] proj = {MediaStore.Audio.Media.DATA};
                        if (mIsKitKat) {
                            audioUrl = ImagePathUtil.getPath(mContext, uri);
                        } else {
                            Cursor cursor = cr.query(uri, proj, null, null, null);
                            if (cursor != null) {
                                cursor.moveToFirst();
                                audioUrl = cursor.getString(cursor.getColumnIndex(proj[0]));
                            }
                        }
                        if (!StringUtils.isEmpty(audioUrl)) {
                            MediaPlayer mp = new MediaPlayer();
                            try {
                                mp.setDataSource(audioUrl);
                                mp.prepare();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            duration = ConvertUtils.toString(mp.getDuration());

                            if (!StringUtils.isEmpty(duration)) {
                                Bitmap bitmap2 = ImageUtils.getBitMapFromResource(mContext, R.drawable.audio_2x);
                                currentVideoType = 1;
                                videoList.add(bitmap2);
                                UploadFilesBean.uploadFilesList.add(new UploadFilesBean(1, bitmap2));
                                gridViewAdapter.update();

                            } else {
                                showToast("音频选择不正确", 0);
                            }
                        } else {
                            showToast("音频选择不正确", 0);
                        }

                    }
                    break;
            }
        }

    }

    // 视频超过配置的大小（M）时提示并清空所选视频
    private boolean showVidoeDialog() {
        // A limit of 0 turns the check off. A file over the limit (for example 25 against a limit
        // of 20) clears videoUrl, shows a dialog and returns false, so the caller adds nothing.
        if (videoLength > 0.0 && FileSize.getFileOrFilesSize(videoUrl, 3) > videoLength) {
            videoUrl = "";
            CustomDialog dialog = new CustomDialog(mContext);
            dialog.setTitle(mContext.getString(R.string.app_tip), 17);
            dialog.setMessage("上传视频不能超过" + videoLength + "M", 15);
            dialog.addButton("我知道了", null);
            dialog.show();
            return false;
        }
        return true;
    }

    @SuppressLint("SimpleDateFormat")
    protected class MySavePic extends AsyncTask<Bitmap, String, String> {
        Bitmap bitmap = null;
        String filepath2;

        @Override
        protected String doInBackground(Bitmap... params) {
            bitmap = params[0];
            filepath2 = fileDir + new SimpleDateFormat("yyyyMMddHHmmss",
                    Locale.CHINA).format(new Date()) + ".jpg";
            File destFile = new File(filepath2);
            try {
                FileOutputStream fos = new FileOutputStream(destFile.getPath());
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
                // The order matters: the path goes into Bimp.drr first, the recount runs (and may
                // start a separate upload for it), and then the grid item is added.
                Bimp.drr.add(filepath2);
                checkImageListCount();
                UploadFilesBean.uploadFilesList.add(new UploadFilesBean(2, filepath2));
                gridViewAdapter.update();
            }
        }

    }

    /**
     * Posted to a handler so the scroll runs after pending layout, when the newly shown views have
     * their height.
     */
    protected void scrollToBottom() {
        Util.getHandler(mContext).post(new Runnable() {
            @Override
            public void run() {
                edit_main_sv.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key event returns true, so none reaches the default handling. Back goes through
        // back(), which clears the static containers.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return true;
    }

    private void back() {
        // Clears the image container before leaving, so the next editor starts empty.
        Bimp.clearContainer();
        goBackFI_SR();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        // Request code 8 retries the location fetch once its permission is granted.
        if (requestCode == 8) {
            getLocation();
        }
    }

    /**
     * Overridden with an empty body, so the base class's behaviour for this hook does not run
     * here.
     */
    @Override
    protected void left2Right() {
    }

}
