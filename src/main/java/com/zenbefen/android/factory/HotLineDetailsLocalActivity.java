/*
 * Shows one hotline post, first from values passed in the launch bundle and later from the server,
 * inside a list whose header holds the post and whose rows are its comments. onCreate builds the
 * header and list, the action bar and the popup, then draws the bundle values through
 * setLocalData. No detail or comment request starts there. They start when HotLineNoteReceiver
 * gets a success or refresh state, which calls getDataFromNet, then setDataToView, then optionally
 * onLoadMore. Likes, favorites, sharing, reporting, replies and deletes go through the footer and
 * a bottom popup. The flags ready and failed hold these actions back until comments have loaded or
 * after a failure is broadcast.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenbefen.android.factory.adapter.HotLineDetailsAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.BrowsingRecordBean;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.HotLineDetailsBean;
import com.zenbefen.android.factory.bean.HotLineDetailsCommentBean;
import com.zenbefen.android.factory.bean.LikeBean;
import com.zenbefen.android.factory.constants.HotLineConstants;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modhotlinestyle1.R;
import com.zenbefen.android.factory.ui.views.HotLineAutoNextLineLinearlayout;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.FavoriteUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.HotLineJsonParse;
import com.zenbefen.android.factory.util.HotLineRequestUtil;
import com.zenbefen.android.factory.util.HotLineUtil;
import com.zenbefen.android.factory.util.LikeDbUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ViewBackGroundUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.utils.ShareUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.CommunityAudioViewLayout;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet.ErrorResponseListener;
import com.zenbefen.android.util.HGLNet.SuccessResponseListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热线详情界面
 */
public class HotLineDetailsLocalActivity extends BaseSimpleActivity implements DataLoadListener {

    /**
     * Holds whether the post sits in the local favorites store under module "hotline". It is
     * re-read in every onResume, flipped by the goFaver callbacks, and passed to
     * FavoriteUtil.handlerFavor so that one button either adds or removes the favorite.
     */
    private boolean isFavor = false;
    /**
     * Holds whether the signed-in user has liked this post, based on LikeDbUtil rows keyed by user
     * id and post id. initViews seeds it and likeAction toggles it. It picks the active or plain
     * icon for both the footer and the header like image.
     */
    private boolean isLike = false;
    /**
     * One scale animation loaded in onCreate and reused by the footer like icon and by both
     * satisfaction icons. Because it is shared, only the view that most recently started it is
     * animating.
     */
    private Animation likeAnim;
    /**
     * Player for comment recordings, driven by record_handler. playRecord releases any previous
     * instance before it creates a new one, so at most one recording plays. onPause pauses it and
     * onDestroy stops it and drops the reference.
     */
    private MediaPlayer player = null;

    /**
     * These are the message codes record_handler understands. The adapter receives record_handler
     * in its constructor, so these values are the contract between comment rows and this activity.
     * PLAY and PLAYING take a file path in obj and a row position in arg1. PAUSE and STOP act on
     * the current player. DETELE_COMMENT reloads the first comment page.
     */
    public final static int STATE_PLAY = 0;
    public final static int STATE_PLAYING = 1;
    public final static int STATE_PAUSE = 2;
    public final static int STATE_STOP = 3;
    public final static int DETELE_COMMENT = 4;
    public final static int BOFANG = 5;
    /**
     * Menu ids passed to actionBar.addMenu. OWERN_OPERATE clicks come back through onMenuClick.
     * The MORE_OPERATE view instead carries its own click listener on an inner layout, set in
     * initMyActionBar.
     */
    public final static int MORE_OPERATE = 7;//更多操作界面
    public final static int OWERN_OPERATE = 8;
    /**
     * Inflated once in initHeader and installed as the list header. Every header_, adj_, user_tab_
     * and video view field is found inside it by initViews(View), so initHeader must run before
     * initViews() and setLisetents, or those fields stay null.
     */
    private View detailHeaderView;
    private TextView header_title;
    private TextView header_commentNum;
    private TextView header_praise_tv;
    private View header_title_line;
    private LinearLayout header_main_ll;
    private CircleImageView header_user_photo;
    private TextView header_user_name, header_time, header_content;
    private LinearLayout header_pic_ll, header_audio_ll, header_video_ll;
    private LinearLayout header_location_ll;
    private TextView header_location_tv;
    private LinearLayout header_attention_ll;
    private ImageView header_like_iv;
    private HotLineAutoNextLineLinearlayout header_attention_autoll;

    /**
     * Created only when the bundle carries an audio url. Its receiver is registered in
     * setLocalData and unregistered in onDestroy, and onPause pauses it.
     */
    private CommunityAudioViewLayout audio_layout;
    private FrameLayout video_item_iv_fl;
    private ImageView video_item_iv;

    /**
     * Receives record_handler and pop_handler so comment rows can start playback and open the
     * bottom popup. onLoadMore appends each page to it, and its item count becomes the offset for
     * the next page.
     */
    private HotLineDetailsAdapter adapter;
    /**
     * Taken from bundle key "id". It is part of every detail, comment, praise and favorite request
     * and keys the local like, favorite and browsing-record rows.
     */
    private String postId;
    /**
     * Copied from each detail response. status is the moderation code that isClickIn checks. It
     * stays null until the first detail load, so before then isClickIn rejects share, favorite,
     * like and reply without a toast. url keeps the latest comment request, which is also the
     * cache key.
     */
    private String top, hot, essence, status, url;
    /**
     * Holds only the most recently parsed page, not everything in the adapter. Its size decides
     * whether pull-to-load stays enabled.
     */
    private ArrayList<HotLineDetailsCommentBean> commentList;
    /**
     * Author id of the post, copied from the detail bean. setOfficialData compares it with the
     * signed-in id to show the rating controls, and the more menu passes it to showBottomPop so
     * the author sees the delete button.
     */
    private String userId;
    private HotLineDetailsBean detailBean;
    private ImageView detailFooterLike;
    private String play;
    private LinearLayout hotlinenote_detail_footer_like_layout;
    /**
     * The post text copied in setDataToView. The more menu passes it to showBottomPop as the
     * report content for the post itself.
     */
    private String post_content_for_report;
    private RelativeLayout user_tab_content_rl;
    private LinearLayout user_tab_ll;
    private TextView user_tab_sort_tv;
    private ImageView user_tab_sort_iv;
    private TextView detailFooterComment;
    //各种操作
    private View manage_view;
    /**
     * Two button groups inside manage_view. showBottomPop shows the _main group when the target is
     * the post and the _forchild group when the target is a comment. The _top buttons and their
     * dividers are visible only to the target's author.
     */
    private LinearLayout manage_ll_main, manage_ll_forchild;
    private TextView manage_button_top, manage_collect, manage_share, manage_report,
            manage_button_top_forchild, manage_collect_forchild, manage_share_forchild, manage_report_forchild,
            manage_button_cancel;
    private View manage_top_view, manage_top_view_forchild;
    //其他变量
    private int bt_color;
    /**
     * One PopupWindow created by initPop and reused for every target. showBottomPop and
     * dissMissPop only change which group is visible and the dim tint.
     */
    private PopupWindow pop;

    private LinearLayout adj_detail_layout;
    private CircleImageView adj_head_img;
    private TextView adj_tv_username, adj_tv_time, adj_tv_main;
    private LinearLayout adj_for_user_ll;
    private ImageView adj_for_user_satisfied, adj_for_user_dissatisfied;
    private TextView adj_buttom_tip;
    /**
     * The rating sent with setOfficialState. "1" means satisfied and "2" means dissatisfied. Any
     * other value, including empty, counts as unrated and makes both icons tappable.
     */
    private String is_satisfied_state;

    /**
     * These values come from the launch bundle and are set once in getBundleData. setLocalData
     * uses them to draw the post before any server response arrives. Any key missing from the
     * bundle leaves its field null.
     */
    private String local_user_name;
    private String local_create_time;
    private String local_user_head;
    private String local_audio_url;
    private String local_audio_duration;
    private String local_address;
    /**
     * Starts as an empty list, but getBundleData replaces it with the bundle's list, which is null
     * when "picUrlList" is absent. setLocalData checks for null.
     */
    private ArrayList<String> local_pics = new ArrayList<>();
    private String local_forum_id;
    private String local_forum_title;
    private String local_title;
    private String local_content;
    private String local_video_url;
    private String local_video_file;
    /**
     * Wraps the pull list together with its request and failure layouts. setLocalData,
     * setDataToView and getDataFromNet hide those layouts once content is on screen.
     */
    private ListViewLayout mListView;
    private String local_type_name;
    /**
     * Stays false until the first comment response finishes. The finally block in onLoadMore sets
     * it even for an empty or invalid page. While it is false, the more menu, footer like and
     * footer comment show the still-uploading toast and stop.
     */
    private boolean ready = false;
    /**
     * Set only by a "fail" broadcast and never cleared here. From then on the more menu, footer
     * like and footer comment always show the failure toast.
     */
    private boolean failed = false;
    /**
     * The comment order. false sends order_type=asc and true sends order_type=desc. setSortTv
     * flips it and reloads the first page.
     */
    private boolean isDesc = false;
    /**
     * Pull-to-load stays enabled only when a page brings at least this many comments. A page of 20
     * keeps it on and a page of 7 turns it off.
     */
    public static final int DETAULT_COUNT = 20;//默认条数
    /**
     * Square avatar size of one tenth of the screen width, truncated to int. A width of 1080 gives
     * 108 px and a width of 720 gives 72 px. It is also used for the official reply avatar.
     */
    private int user_photo_size = (int) (Variable.WIDTH * 0.1);


    /**
     * The steps run in a fixed order. The bundle is read first because initViews needs postId for
     * the like lookup. The header comes next because initViews(View) fills the fields that
     * setLisetents and setLocalData use. The receiver is registered before the local data is
     * drawn, so no upload broadcast is missed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotline_detail_layout);
        // Uses the module's "attrs/button_backgroundcolor" value and falls back to the global
        // "attrs/colorScheme" value, with an empty default for that fallback.
        bt_color = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/colorScheme", ""));
        likeAnim = AnimationUtils.loadAnimation(mContext, R.anim.zan_scale);
        getBundleData();
        initHeader();
        initViews();
        initMyActionBar();
        initActionBarProgressBar();
        setLisetents();
        HotLineRequestUtil.getBaseConfig(mContext, api_data);
        registerBroadCast();
        // Draws only the bundle values. Counts show 0 and no comments appear until a broadcast
        // triggers getDataFromNet.
        setLocalData();
        // Both registrations are undone in onDestroy, after super.onDestroy.
        LoginUtil.getInstance(mContext).register(this);
        EventUtil.getInstance().register(this);
    }

    /**
     * When EventUtil.isEvent matches this event pair, the comment list reloads from offset 0 in
     * the current sort order.
     */
    @Override
    public void onEventMainThread(EventBean eventBean) {
        super.onEventMainThread(eventBean);
        if (EventUtil.isEvent(eventBean, "bbs_sign", "EVENTBUS_ACTION_SUCCESS_REFRESH")) {
            onLoadMore(mListView, true);
        }
    }

    /**
     * Fills the header from the local_ fields. It shows or hides the location, picture, audio and
     * video blocks depending on which values are present, then shows the header without a loading
     * spinner.
     */
    private void setLocalData() {
        // The action bar title is emptied because the post title is shown inside the header
        // instead.
        actionBar.setTitle("");
        Util.setVisibility(header_title, View.VISIBLE);
        if (!TextUtils.isEmpty(local_type_name)) {
            // The type name comes first in brackets. Type "Road" with title "Pothole" gives
            // "[Road] Pothole".
            header_title.setText("[" + local_type_name + "] " + local_title);
        } else {
            header_title.setText(local_title);
        }
        Util.setVisibility(header_title_line, View.VISIBLE);
        header_user_name.setText(local_user_name + " ");
        //user photo
        user_photo_size = (int) (Variable.WIDTH * 0.1);
        RelativeLayout.LayoutParams userPhotoParm = (RelativeLayout.LayoutParams) header_user_photo.getLayoutParams();
        userPhotoParm.height = user_photo_size;
        userPhotoParm.width = user_photo_size;
        header_user_photo.setLayoutParams(userPhotoParm);
        HashMap<String, Object> map = new HashMap<>();
        // A missing head url becomes an empty string, so the loader shows the placeholder drawable
        // instead of a network image.
        map.put(ImageLoaderUtil.IMAGE_URL, !TextUtils.isEmpty(local_user_head) ? local_user_head : "");
        map.put(ImageLoaderUtil.PLEASE_HOLDER, R.drawable.hotline_default_user_2x);
        // The size is passed as a "width,height" string. A width of 1080 gives "108,108".
        map.put(ImageLoaderUtil.WIDTH_HEIGHT, (int) (Variable.WIDTH * 0.1) + "," + (int) (Variable.WIDTH * 0.1));
        ImageLoaderUtil.loadingImg(mContext, header_user_photo, map, null);
        // Both counters start at zero because the bundle carries no counts. setDataToView later
        // replaces them with the server's post_num and click_num.
        header_commentNum.setText("0");
        header_praise_tv.setText("0");
        if (!TextUtils.isEmpty(local_create_time)) {
            header_time.setText(HotLineUtil.getFormmateTime(local_create_time));
        }
        header_content.setText(local_content);
        if (!TextUtils.isEmpty(local_address)) {
            Util.setVisibility(header_location_ll, View.VISIBLE);
            header_location_tv.setText(local_address);
            // The fill and stroke both use the same light gray, so the location line appears as a
            // plain rounded chip.
            header_location_ll.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(125, Color.parseColor("#fff2f2f2"), 1.0, 0, Color.parseColor("#fff2f2f2")));
        } else {
            Util.setVisibility(header_location_ll, View.GONE);
        }
        // Picture width is the screen width minus 24 dp. At density 3 on a 1080 px screen that is
        // 1080 - 72 = 1008 px.
        if (local_pics != null && local_pics.size() > 0) {
            Util.setVisibility(header_pic_ll, View.VISIBLE);
            header_pic_ll.removeAllViews();
            HotLineUtil.setImgViewWithFile(local_pics, Variable.WIDTH - Util.dip2px(24), mContext, sign, header_pic_ll);
        } else {
            Util.setVisibility(header_pic_ll, View.GONE);
        }
        if (!TextUtils.isEmpty(local_audio_url)) {
            // The old children are removed first so that repeated calls never stack two audio
            // players in the header.
            header_audio_ll.removeAllViews();
            Util.setVisibility(header_audio_ll, View.VISIBLE);
            View audio_view = LayoutInflater.from(mContext).inflate(R.layout.hotline_detail_audio_layout, null);
            audio_layout = (CommunityAudioViewLayout) audio_view.findViewById(R.id.hotline_audio_layout);
            Util.setVisibility(audio_layout, View.VISIBLE);
            // Paired with unregisterReceiver(false) in onDestroy.
            audio_layout.registerReceiver();
            audio_layout.setAudioUrl(local_audio_url);
            audio_layout.setTimeText(local_audio_duration);
            header_audio_ll.addView(audio_view);
            // When the post audio starts, resetting the adapter's row state stops any comment
            // recording from also appearing to play.
            audio_layout.setPlayListener(new CommunityAudioViewLayout.IPlayCallBack() {
                @Override
                public void playListener(Handler handler) {
                    if (adapter != null) {
                        adapter.resetState();
                    }
                }
            });
        } else {
            Util.setVisibility(header_audio_ll, View.GONE);
        }
        if (!TextUtils.isEmpty(local_video_url)) {
            // Video takes precedence. When both urls are present, the audio block is hidden again
            // after being built above.
            Util.setVisibility(header_audio_ll, View.GONE);
            int video_width = Variable.WIDTH - Util.dip2px(24);
            // The frame is 4:3. A width of 1008 px gives 1008 * 3 / 4 = 756 px.
            int video_height = video_width * 3 / 4;
            video_item_iv_fl.getLayoutParams().width = video_width;
            video_item_iv_fl.getLayoutParams().height = video_height;
            Util.setVisibility(header_video_ll, View.VISIBLE);
            // The thumbnail is loaded from the local_video_file path, while a tap plays
            // local_video_url through the VideoPlayer route.
            ImageLoaderUtil.loadingImg(mContext, new File(local_video_file), video_item_iv, ImageLoaderUtil.loading_50);
            video_item_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View paramView) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", local_video_url);
                    Go2Util.goTo(mContext, Go2Util.join(sign, "VideoPlayer", null), "", "", bundle);
                }
            });
        } else {
            Util.setVisibility(header_video_ll, View.GONE);
        }
        // The request and failure layouts are hidden so the header is visible at once, without
        // waiting for a network call.
        mListView.showData(true);
        Util.setVisibility(header_main_ll, View.VISIBLE);
        Util.setVisibility(mListView.getmRequestLayout(), View.GONE);
        Util.setVisibility(mListView.getmFailureLayout(), View.GONE);

    }

    /**
     * Clears the static reply-draft data in HotLineReplyEditActivity, detaches the audio and
     * broadcast receivers, stops the recording player and hides the action bar progress before the
     * base class tears down.
     */
    @Override
    protected void onDestroy() {
        HotLineReplyEditActivity.clearData();
        if (audio_layout != null) {
            audio_layout.unregisterReceiver(false);
        }
        if (player != null) {
            player.stop();
            player = null;
        }
        if (receiver != null) {
            // Nulling the field after unregistering keeps registerBroadCast's null check
            // consistent.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
            receiver = null;
        }
        actionBar.hideProgress();
        super.onDestroy();
        LoginUtil.getInstance(mContext).unregister(this);
        EventUtil.getInstance().unregister(this);
    }

    /**
     * Copies the launch extras into fields. Each key is read independently, so any missing key
     * yields null and later checks use TextUtils.isEmpty or a null test.
     */
    private void getBundleData() {
        postId = bundle.getString("id");
        local_user_name = bundle.getString("user_name");
        local_create_time = bundle.getString("create_time");
        local_user_head = bundle.getString("user_head");
        local_forum_id = bundle.getString("forum_id");
        local_forum_title = bundle.getString("forum_title");
        local_title = bundle.getString("post_title");
        local_content = bundle.getString("post_content");
        local_video_url = bundle.getString("videoUrl");
        local_audio_url = bundle.getString("audioUrl");
        local_audio_duration = bundle.getString("duration");
        local_address = bundle.getString("address");
        local_pics = bundle.getStringArrayList("picUrlList");
        local_video_file = bundle.getString("video_file");
        local_type_name = bundle.getString("type_name");
    }

    /**
     * Inflated without a parent so it can be handed to mListView.setHeaderView in initViews().
     */
    private void initHeader() {
        //头文件布局
        detailHeaderView = mLayoutInflater.inflate(R.layout.hotline_detail_header_layout, null);
        initViews(detailHeaderView);
    }

    /**
     * Sets up the list, footer and popup, then derives isLike from the local like table. The final
     * setJointData call receives the empty list created at field initialization, so it clears and
     * hides the liker row.
     */
    private void initViews() {
        mListView = (ListViewLayout) findViewById(R.id.listView);
        mListView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        mListView.setListLoadCall(this);
        mListView.getListView().init(0, 0);
        mListView.setHeaderView(detailHeaderView);
        // The adapter owns comment rendering but sends playback requests through record_handler
        // and popup requests through pop_handler, so both handlers must exist before this line. As
        // field initializers they do.
        adapter = new HotLineDetailsAdapter(mContext, sign, fdb, record_handler, pop_handler);
        mListView.setAdapter(adapter);
        // Disabled until onLoadMore receives a page of at least DETAULT_COUNT comments.
        mListView.getListView().setPullLoadEnable(false);

        hotlinenote_detail_footer_like_layout = (LinearLayout) findViewById(R.id.hotlinenote_detail_footer_like_layout);
        detailFooterLike = (ImageView) findViewById(R.id.hotlinenote_detail_footer_like);
        detailFooterComment = (TextView) findViewById(R.id.hotlinenote_detail_footer_comment);
        //pop弹窗
        initPop();

        // Any stored row for this user and post counts as liked. No row, or a null result, selects
        // the plain icon.
        ArrayList<LikeBean> list = LikeDbUtil.getFooterLikeDate(fdb, Variable.SETTING_USER_ID, postId);
        if (list != null && list.size() > 0) {
            ThemeUtil.setImageResource(mContext, detailFooterLike, R.drawable.hotline_note_detail_footer_like_active);
            isLike = true;
        } else {
            ThemeUtil.setImageResource(mContext, detailFooterLike, R.drawable.hotline_note_detail_footer_like);
            isLike = false;
        }
        setJointData(currentJoinData);
    }

    /**
     * The popup fills the screen and takes focus, and outside touches are allowed. Its background
     * is a fully transparent ColorDrawable, so the only dimming is the tint showBottomPop later
     * puts on manage_view.
     */
    private void initPop() {
        manage_view = mLayoutInflater.inflate(R.layout.hotline_details_manage, null);
        //用户发表提示窗
        manage_ll_main = (LinearLayout) manage_view.findViewById(R.id.manage_ll_main);
        manage_button_top = (TextView) manage_view.findViewById(R.id.manage_button_top);
        manage_top_view = manage_view.findViewById(R.id.manage_top_view);
        manage_collect = (TextView) manage_view.findViewById(R.id.manage_collect);
        manage_share = (TextView) manage_view.findViewById(R.id.manage_share);
        manage_report = (TextView) manage_view.findViewById(R.id.manage_report);
        //用户评论提示窗
        manage_ll_forchild = (LinearLayout) manage_view.findViewById(R.id.manage_ll_forchild);
        manage_button_top_forchild = (TextView) manage_view.findViewById(R.id.manage_button_top_forchild);
        manage_top_view_forchild = manage_view.findViewById(R.id.manage_top_view_forchild);
        manage_collect_forchild = (TextView) manage_view.findViewById(R.id.manage_collect_forchild);
        manage_share_forchild = (TextView) manage_view.findViewById(R.id.manage_share_forchild);
        manage_report_forchild = (TextView) manage_view.findViewById(R.id.manage_report_forchild);
        //共享
        manage_button_cancel = (TextView) manage_view.findViewById(R.id.manage_button_cancel);
        pop = new PopupWindow(mContext);
        pop.setContentView(manage_view);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setFocusable(true);
        pop.setTouchable(true);
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0);
        pop.setBackgroundDrawable(dw);
        setPopViewListener();
    }

    /**
     * Wires every popup button. The main group deletes, favorites, shares or reports the post. In
     * the comment group, the collect button reports, the share button toggles a like, and the
     * report button opens the reply screen for pop_id.
     */
    private void setPopViewListener() {
        manage_button_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMissPop();
                // The popup dismisses first and the confirm dialog follows 300 ms later, after the
                // dismissal has begun.
                Util.getHandler(mContext).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Type 2 goes to detelePostAction from the main group. The comment group
                        // passes 1 for the same call.
                        deletePost(2);
                    }
                }, 300);
            }
        });
        manage_collect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goFaver();
                dissMissPop();
            }
        });
        manage_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailBean != null) {
                    Bundle bundle = new Bundle();
                    // Sharing is refused unless the post is approved. The bundle made just above
                    // is dropped in that case.
                    if (!isClickIn(status)) {
                        return;
                    }
                    bundle.putString("title", detailBean.getTitle());
                    bundle.putString("content", ShareUtils.getShareContent(detailBean.getContent()));
                    bundle.putString("content_url", detailBean.getContent_url());

                    if (!TextUtils.isEmpty(HotLineConstants.SHARE_NOTICE)) {
                        bundle.putString("share_from", HotLineConstants.SHARE_NOTICE);
                    }
                    // An empty string is sent when the post has no index picture, so the share
                    // screen always receives the key.
                    if (detailBean.getIndexpic() != null && detailBean.getIndexpic().getUrl() != null) {
                        bundle.putString("pic_url", detailBean.getIndexpic().getUrl());
                    } else {
                        bundle.putString("pic_url", "");
                    }
                    Go2Util.goShareActivity(mContext, sign, bundle, null);
                    // The popup stays up for one second after the share screen is launched, then
                    // dismisses.
                    Util.getHandler(mContext).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dissMissPop();
                        }
                    }, 1000);
                }
            }
        });
        manage_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailBean != null) {
                    report();
                }
            }
        });
        manage_button_top_forchild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMissPop();
                Util.getHandler(mContext).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        deletePost(1);
                    }
                }, 300);
            }
        });
        manage_collect_forchild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the comment in pop_id. report skips the moderation check because
                // pop_is_main is false here.
                report();
            }
        });
        manage_share_forchild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickALike();
            }
        });
        manage_report_forchild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A guest sees a login toast, and the login screen opens after 500 ms. A signed-in
                // user opens the detail route for pop_id with the reply flag set. Either way the
                // popup dismisses one second later.
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    CustomToast.showToast(mContext, "请先登录", 100);
                    new Handler() {
                        public void handleMessage(android.os.Message msg) {
                            LoginUtil.getInstance(mContext).goLogin(sign, null);
                        }

                        ;
                    }.sendEmptyMessageDelayed(0, 500);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", pop_id);
                    bundle.putBoolean("content_menu_reply", true);
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ModHotLineStyle1Detail2", null), "", "", bundle);
                }
                Util.getHandler(mContext).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dissMissPop();
                    }
                }, 1000);
            }
        });
        manage_button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMissPop();
            }
        });
    }

    /**
     * Pauses the post audio and any comment recording but keeps the player, so a later
     * STATE_PLAYING can resume it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (audio_layout != null) {
            audio_layout.pausePlayer();
        }
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Re-reads the favorite state each time the screen returns, because a favorite may have
     * changed elsewhere. The official block is redrawn only when a user is signed in and a detail
     * bean exists. Adapter play states are reset.
     */
    @Override
    protected void onResume() {
        super.onResume();

        FavoriteUtil.isFavor(new FavoriteUtil.IsFavor() {

            @Override
            public void isFavorite() {
                // The callback queries the local favorites store by postId and module "hotline",
                // then updates the collect button label.
                if (FavoriteUtil.isFavor(fdb, postId, "hotline")) {
                    isFavor = true;
                } else {
                    isFavor = false;
                }
                setIsFavor(isFavor);
            }
        });
        if (!TextUtils.isEmpty(Variable.SETTING_USER_ID) && detailBean != null) {
            setOfficialData();
        }
        if (adapter != null) {
            adapter.resetState();
        }
    }

    /**
     * Shows the official reply block only when the detail has an official id. Ratings "1" and "2"
     * show the matching active icon. Any other rating leaves both icons plain and tappable once. A
     * tap disables both icons and sends the choice through setOfficialState.
     */
    private void setOfficialData() {
        if (!TextUtils.isEmpty(detailBean.getOfficial_id())) {
            RelativeLayout.LayoutParams userPhotoParm = (RelativeLayout.LayoutParams) adj_head_img.getLayoutParams();
            userPhotoParm.height = user_photo_size;
            userPhotoParm.width = user_photo_size;
            adj_head_img.setLayoutParams(userPhotoParm);
            HotLineUtil.loadImage(mContext, detailBean.getOfficial_avatar(), adj_head_img, user_photo_size, user_photo_size, R.drawable.hotline_default_user_2x);
            adj_tv_username.setText(TextUtils.isEmpty(detailBean.getOfficial_name()) ? "" : detailBean.getOfficial_name());
            if (!TextUtils.isEmpty(detailBean.getOfficial_create_time())) {
                adj_tv_time.setText(HotLineUtil.getFormmateTime(detailBean.getOfficial_create_time()));
            }
            adj_tv_main.setText(TextUtils.isEmpty(detailBean.getOfficial_content()) ? "" : detailBean.getOfficial_content());
            is_satisfied_state = TextUtils.isEmpty(detailBean.getOfficial_is_satisfied()) ? "" : detailBean.getOfficial_is_satisfied();
            if (TextUtils.equals("1", is_satisfied_state)) {
                ThemeUtil.setImageResource(mContext, adj_for_user_satisfied, R.drawable.hotline_detail_official_active1);
                ThemeUtil.setImageResource(mContext, adj_for_user_dissatisfied, R.drawable.hotline_dissatisfied);
            } else if (TextUtils.equals("2", is_satisfied_state)) {
                ThemeUtil.setImageResource(mContext, adj_for_user_satisfied, R.drawable.hotline_satisfied);
                ThemeUtil.setImageResource(mContext, adj_for_user_dissatisfied, R.drawable.hotline_detail_official_active2);
            } else {
                ThemeUtil.setImageResource(mContext, adj_for_user_satisfied, R.drawable.hotline_satisfied);
                ThemeUtil.setImageResource(mContext, adj_for_user_dissatisfied, R.drawable.hotline_dissatisfied);
                // not yet rated: let the owner choose once
                adj_for_user_satisfied.setClickable(true);
                adj_for_user_dissatisfied.setClickable(true);
                adj_for_user_satisfied.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adj_for_user_satisfied.setClickable(false);
                        adj_for_user_dissatisfied.setClickable(false);
                        is_satisfied_state = "1";
                        adj_for_user_satisfied.startAnimation(likeAnim);
                        // The active icon is swapped in 200 ms after the scale animation starts.
                        Util.getHandler(mContext).postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                ThemeUtil.setImageResource(mContext, adj_for_user_satisfied, R.drawable.hotline_detail_official_active1);
                            }
                        }, 200);
                        setOfficialState(is_satisfied_state);
                    }
                });
                adj_for_user_dissatisfied.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adj_for_user_satisfied.setClickable(false);
                        adj_for_user_dissatisfied.setClickable(false);
                        is_satisfied_state = "2";
                        adj_for_user_dissatisfied.startAnimation(likeAnim);
                        Util.getHandler(mContext).postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                ThemeUtil.setImageResource(mContext, adj_for_user_dissatisfied, R.drawable.hotline_detail_official_active2);
                            }
                        }, 200);
                        setOfficialState(is_satisfied_state);
                    }
                });
            }
            // The rating controls and tip appear only when the post author is the signed-in user.
            // An empty userId always hides them.
            if (!TextUtils.isEmpty(userId) && TextUtils.equals(userId, Variable.SETTING_USER_ID)) {
                Util.setVisibility(adj_for_user_ll, View.VISIBLE);
                Util.setVisibility(adj_buttom_tip, View.VISIBLE);
            } else {
                Util.setVisibility(adj_for_user_ll, View.GONE);
                Util.setVisibility(adj_buttom_tip, View.GONE);
            }
            Util.setVisibility(adj_detail_layout, View.VISIBLE);
        } else {
            Util.setVisibility(adj_detail_layout, View.GONE);
        }
    }


    /**
     * Sends the rating and, after a valid response, refetches the detail without reloading
     * comments, so setOfficialData redraws from the server value. For state "2" the URL ends with
     * "&is_satisfied=2". The error listener does nothing, so the icons keep the tapped state.
     */
    protected void setOfficialState(String state) {
        String url = ConfigureUtils.getUrl(api_data, "ghl_post_satisfaction") + "&id=" + detailBean.getOfficial_id() + "&post_id=" + detailBean.getOfficial_post_id() + "&is_satisfied=" + state;
        mDataRequestUtil.request(url, new SuccessResponseListener() {
            @Override
            public void successResponse(String t) {
                if (!ValidateHelper.isValidData(mActivity, t)) {
                    return;
                }
                getDataFromNet(false);
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
            }
        });
    }

    /**
     * Listens for local "HotLineNote_Updata" broadcasts and acts on upload_state. "success"
     * refetches the detail and comments. "update" moves the action bar progress. "fail" sets
     * failed. "finish" calls goBackFI_SR. "refresh" or "refreshPass" refetch, with comments only
     * when from_setStatus is false.
     */
    private class HotLineNoteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only this action, so this check agrees with registerBroadCast.
            if (intent.getAction().equals("HotLineNote_Updata")) {
                String upload_state = intent.getStringExtra("upload_state");
                boolean b = intent.getBooleanExtra("from_setStatus", false);
                String text = intent.getStringExtra("upload_show_text");
                if (TextUtils.equals(upload_state, "success")) {
                    if (!TextUtils.isEmpty(text)) {
                        showToast(text, 102);
                    }
                    getDataFromNet(true);
                    actionBar.hideProgress(false);
                } else if (TextUtils.equals(upload_state, "update")) {//更新进度
                    // A missing progress extra reads as 0.
                    int progress = intent.getIntExtra("progress", 0);
                    actionBar.setProgress(progress);
                } else if (TextUtils.equals(upload_state, "fail")) {
                    if (!TextUtils.isEmpty(text)) {
                        showToast(text, 101);
                    }
                    failed = true;
                    actionBar.hideProgress(false);
                } else if (TextUtils.equals(upload_state, "finish")) {
                    goBackFI_SR();
                } else if (TextUtils.equals(upload_state, "refreshPass") || TextUtils.equals(upload_state, "refresh")) {
                    if (b) {
                        getDataFromNet(false);
                    } else {
                        getDataFromNet(true);
                    }
                }
            }
        }
    }

    /**
     * A field-initialized Handler created with the activity, so the adapter's messages run on the
     * main thread. Case PLAY always starts a new player. Case PLAYING resumes an existing player
     * or else behaves like PLAY. Any exception from playRecord leaves play unchanged.
     */
    private Handler record_handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            String fileName = "";
            switch (msg.what) {
                case STATE_PLAY:
                    try {
                        // obj is turned into a string by concatenation, so a null obj becomes the
                        // text "null" instead of an empty path.
                        fileName = msg.obj + "";
                        final int position = msg.arg1;
                        playRecord(fileName, position);
                        play = "play";
                    } catch (Exception e) {
                    }
                    break;

                case STATE_PLAYING:
                    if (player != null) {
                        player.start();
                        play = "playing";
                    } else {
                        try {
                            fileName = msg.obj + "";
                            final int position = msg.arg1;
                            playRecord(fileName, position);
                            play = "play";
                        } catch (Exception e) {
                        }
                    }
                    break;

                case STATE_PAUSE:
                    if (player != null) {
                        player.pause();
                        play = "pause";
                    }
                    break;

                // Stopping is done as pause plus seek to 0, which keeps the player ready to start
                // again from the beginning without another prepare.
                case STATE_STOP:
                    if (player != null) {
                        player.pause();
                        player.seekTo(0);
                        play = "pause";
                    }
                    break;

                case BOFANG:
                    break;
                // After a reply is deleted the list reloads from offset 0.
                case DETELE_COMMENT://删除回复
                    onLoadMore(mListView, true);
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    // 播放录音
    private void playRecord(final String mFileName, final int position) throws Exception {
        // An empty path is ignored. Any current player is released before a new one is created, so
        // only one recording plays at a time. Preparation is synchronous on the calling thread.
        if (TextUtils.isEmpty(mFileName)) {
            return;
        }
        if (player != null) {
            player.release();
            player = null;
        }
        player = new MediaPlayer();
        player.reset();
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(mFileName);
            player.prepare();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                // The identity check keeps a callback from a player that has since been replaced
                // from starting the current one.
                if (mp == player) {
                    player.start();
                }
            }
        });

        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When a recording ends, the row at position is told to return to its idle state.
                if (adapter != null) {
                    adapter.setPlayState(position);
                }
            }
        });
    }

    /**
     * Adds two action bar views. The icon under OWERN_OPERATE is handled in onMenuClick. The
     * inflated more view has its own listener, which checks for a detail bean, failed and ready in
     * that order, then toggles the bottom popup for the post.
     */
    protected void initMyActionBar() {
        ImageView more = new ImageView(mContext);
        LinearLayout.LayoutParams vl = new LinearLayout.LayoutParams(Util.toDip(23), Util.toDip(23));
        vl.setMargins(0, 0, Util.toDip(25), 0);
        vl.gravity = Gravity.CENTER_VERTICAL;
        more.setLayoutParams(vl);
        ThemeUtil.setBackground(mContext, more, R.drawable.hotline_just_lz);

        actionBar.addMenu(OWERN_OPERATE, more, false);

        View moreImg = mLayoutInflater.inflate(R.layout.hotline_detail_header_ope_img, null);
        LinearLayout morell = (LinearLayout) moreImg.findViewById(R.id.hotline_detail_more_layout);
        actionBar.addMenu(MORE_OPERATE, moreImg, false);
        morell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailBean == null) {
                    return;
                }
                if (failed) {
                    showToast("上传失败，请重试", 100);
                    return;
                }
                if (!ready) {
                    showToast("正在上传中，请稍后", 100);
                    return;
                }
                if (pop == null || !pop.isShowing()) {
                    // is_main is true and is_liked is false, so the popup shows the main group
                    // with the post author's id and text.
                    showBottomPop(postId, userId, true, false, post_content_for_report);
                } else {
                    dissMissPop();
                }
            }
        });
    }

    /**
     * For OWERN_OPERATE, clears the reply draft and opens the edit screen for this post's forum. A
     * guest sees a login toast, and after 500 ms the login screen opens with a listener that opens
     * the same screen once login succeeds. Other ids go to the base class.
     */
    @Override
    public void onMenuClick(int itemID, View view) {
        switch (itemID) {
            case OWERN_OPERATE:
                if (detailBean == null) {
                    return;
                }
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    CustomToast.showToast(mContext, "请先登录", 100);
                    new Handler() {
                        public void handleMessage(android.os.Message msg) {
                            LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                                @Override
                                public void onLoginSuccess(Context mContext) {
                                    HotLineReplyEditActivity.clearData();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("depart_id", detailBean.getForum_id());
                                    bundle.putString("depart_name", detailBean.getForum_title());
                                    Go2Util.startDetailActivity(mContext, sign, "ModHotLineStyle1Edit", null, bundle);
                                }
                            });
                        }
                    }.sendEmptyMessageDelayed(0, 500);
                    return;
                }
                HotLineReplyEditActivity.clearData();
                Bundle bundle = new Bundle();
                bundle.putString("depart_id", detailBean.getForum_id());
                bundle.putString("depart_name", detailBean.getForum_title());
                Go2Util.startDetailActivity(mContext, sign, "ModHotLineStyle1Edit", null, bundle);
                break;

            default:
                super.onMenuClick(itemID, view);
                break;
        }
    }

    /**
     * Copies the detail bean into the header and records the visit. It shows the liker row only
     * when the post has focus pictures. It then redraws the official block and hides the loading
     * and failure layouts. It does nothing when detailBean is null.
     */
    private void setDataToView() {
        if (detailBean != null) {
            userId = detailBean.getUser_id();
            post_content_for_report = detailBean.getContent();
            header_commentNum.setText(TextUtils.isEmpty(detailBean.getPost_num()) ? "0" : detailBean.getPost_num());
            header_praise_tv.setText(TextUtils.isEmpty(detailBean.getClick_num()) ? "0" : detailBean.getClick_num());
            if (detailBean.getFocusPics() != null && detailBean.getFocusPics().size() > 0) {
                Util.setVisibility(header_attention_ll, View.VISIBLE);
                setJointData(detailBean.getFocusname());
            } else {
                Util.setVisibility(header_attention_ll, View.GONE);
            }
            if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                // A browsing record is kept only for a signed-in user. The first query finds this
                // post's existing record and the second counts all of the user's records.
                List<BrowsingRecordBean> browsingRecordList = fdb.findAllByWhere(BrowsingRecordBean.class, "userId=" + sqlText(Variable.SETTING_USER_ID) + " and postId=" + sqlText(postId));
                BrowsingRecordBean browsingRecordBean = new BrowsingRecordBean();
                browsingRecordBean.setModule_id("hotline");
                browsingRecordBean.setTitle(detailBean.getTitle());
                browsingRecordBean.setSavetime(System.currentTimeMillis() + "");
                browsingRecordBean.setPostId(postId);
                browsingRecordBean.setForum_title(detailBean.getForum_title());
                browsingRecordBean.setUserId(Variable.SETTING_USER_ID);
                List<BrowsingRecordBean> browsinglist = fdb.findAllByWhere(BrowsingRecordBean.class, "userId=" + sqlText(Variable.SETTING_USER_ID));
                // keep at most 50 browsing records per user, dropping the oldest
                if (browsingRecordList.size() == 0) {
                    if (browsinglist != null && browsinglist.size() >= 50) {
                        BrowsingRecordBean deletePostId = browsinglist.get(0);
                        fdb.deleteByWhere(BrowsingRecordBean.class, "userId=" + sqlText(Variable.SETTING_USER_ID) + " and postId=" + sqlText(deletePostId.getPostId()));
                        fdb.save(browsingRecordBean);
                    } else {
                        fdb.save(browsingRecordBean);
                    }
                } else {
                    if (browsinglist != null && browsinglist.size() >= 50) {
                        BrowsingRecordBean deletePostId = browsinglist.get(0);
                        fdb.deleteByWhere(BrowsingRecordBean.class, "userId=" + sqlText(Variable.SETTING_USER_ID) + " and postId=" + sqlText(deletePostId.getPostId()));
                        fdb.deleteByWhere(BrowsingRecordBean.class, "userId=" + sqlText(Variable.SETTING_USER_ID) + " and postId=" + sqlText(postId));
                        fdb.save(browsingRecordBean);
                    } else {
                        fdb.deleteByWhere(BrowsingRecordBean.class, "userId=" + sqlText(Variable.SETTING_USER_ID) + " and postId=" + sqlText(postId));
                        fdb.save(browsingRecordBean);
                    }
                }
            }
            setOfficialData();
            Util.setVisibility(mListView.getmRequestLayout(), View.GONE);
            Util.setVisibility(mListView.getmFailureLayout(), View.GONE);
        }
    }

    /**
     * Quotes a value for the WHERE strings built above. sqlEscapeString wraps the value in single
     * quotes and doubles any inner quote, so "a'b" becomes 'a''b'. String.valueOf turns null into
     * the text null, which is then quoted.
     */
    private static String sqlText(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * The last name list given to setJointData. likeAction passes it back in so the liker row
     * redraws with the same names after isLike changes.
     */
    private ArrayList<String> currentJoinData = new ArrayList<>();

    /**
     * Lays out the liker names as separate gray TextViews separated by commas. The last name gets
     * a red count suffix when praise_num exceeds the number of names. detailBean is read only when
     * data is non-empty, which happens only after setDataToView has set it.
     */
    private void setJointData(ArrayList<String> data) {
        currentJoinData = data;
        if (data != null && data.size() > 0) {
            header_attention_autoll.removeAllViews();
            int praiseCount = 0;
            try {
                // An unparsable or missing praise_num leaves the count at 0, so the suffix is
                // never added.
                praiseCount = Integer.parseInt(detailBean.getPraise_num());
            } catch (Exception e) {
            }
            if (isLike) {
                ThemeUtil.setImageResource(mContext, header_like_iv, R.drawable.hotline_note_detail_like_active);
            } else {
                ThemeUtil.setImageResource(mContext, header_like_iv, R.drawable.hotline_note_detail_like);
            }
            int dataSize = data.size();
            for (int i = 0; i < dataSize; i++) {
                TextView tv_follow = Util.getNewTextView(mContext);
                if (i == 0) {
                    if (dataSize == 1) {
                        tv_follow.setText(Html.fromHtml("<font color=\"#999999\">" + data.get(i) + "</font>"));
                    } else {
                        tv_follow.setText(Html.fromHtml("<font color=\"#999999\">" + data.get(i) + "</font>" + "<font color=\"#999999\">,</font>"));
                    }
                } else {
                    if (dataSize - 1 == i) {
                        // Names ["A","B","C"] with praise_num "5" give "A," "B," and "C" followed
                        // by the red count text with 5. With praise_num "3" the last item is just
                        // "C".
                        if (praiseCount > dataSize) {
                            tv_follow.setText(Html.fromHtml("<font color=\"#999999\">" + data.get(i) + "</font>" + "<font color=\"#ff0000\">等" + detailBean.getPraise_num() + "人觉得很赞</font>"));
                        } else {
                            tv_follow.setText(Html.fromHtml("<font color=\"#999999\">" + data.get(i) + "</font>"));
                        }
                    } else {
                        tv_follow.setText(Html.fromHtml("<font color=\"#999999\">" + data.get(i) + "</font>" + "<font color=\"#999999\">,</font>"));
                    }
                }
                tv_follow.setTextSize(12.0f);
                header_attention_autoll.addView(tv_follow);
                tv_follow.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        } else {
            header_attention_autoll.removeAllViews();
            Util.setVisibility(header_attention_ll, View.GONE);
        }
    }

    private HotLineNoteReceiver receiver;

    /**
     * Registers at most once through the null check. onDestroy unregisters the receiver and nulls
     * the field.
     */
    private void registerBroadCast() {
        if (receiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("HotLineNote_Updata");
            receiver = new HotLineNoteReceiver();
            LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, filter);
        }
    }

    /**
     * Updates the sort icon and label, then reloads comments from offset 0 so the new order_type
     * takes effect.
     */
    private void setSortTv(boolean desc) {
        isDesc = desc;
        if (desc) {
            ThemeUtil.setImageResource(mContext, user_tab_sort_iv, R.drawable.hotline_sort_2);
            user_tab_sort_tv.setText("倒序");
        } else {
            ThemeUtil.setImageResource(mContext, user_tab_sort_iv, R.drawable.hotline_sort_1);
            user_tab_sort_tv.setText("正序");
        }
        onLoadMore(mListView, true);
    }

    /**
     * Both the sort text and the sort icon flip the order. The footer actions are then held back
     * in a fixed order: failed first, then ready, then login, and only then the action itself.
     */
    private void setLisetents() {
        user_tab_sort_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                setSortTv(!isDesc);
            }
        });
        user_tab_sort_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                setSortTv(!isDesc);
            }
        });

        header_attention_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
            }
        });

        hotlinenote_detail_footer_like_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (failed) {
                    showToast("上传失败，请重试", 100);
                    return;
                }
                if (!ready) {
                    showToast("正在上传中，请稍后", 100);
                    return;
                }
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    goLogin();
                    return;
                }
                likeAction();
            }
        });

        // After the upload and login checks, the reply screen opens only when a detail bean exists
        // and the post is approved. It receives the post id, forum id and type id.
        detailFooterComment.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                if (failed) {
                    showToast("上传失败，请重试", 100);
                    return;
                }
                if (!ready) {
                    showToast("正在上传中，请稍后", 100);
                    return;
                }
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    CustomToast.showToast(mContext, "请先登录", 100);
                    new Handler() {
                        public void handleMessage(android.os.Message msg) {
                            LoginUtil.getInstance(mContext).goLogin(sign, null);
                        }

                        ;
                    }.sendEmptyMessageDelayed(0, 500);
                    return;
                }
                Bundle bundle = new Bundle();
                if (detailBean != null) {
                    if (!isClickIn(status)) {
                        return;
                    }
                    bundle.putString("id", postId);
                    bundle.putString("forumId", detailBean.getForum_id());
                    bundle.putString("type_id", detailBean.getType_id());
                    Go2Util.goTo(mContext, Go2Util.join(sign, "HotLineReplyEdit", null), "", "", bundle);
                }
            }
        });

        header_user_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
            }
        });
    }

    /**
     * Only status "1" allows an action. "0" shows the under-review toast and "2" shows the
     * not-approved toast. Any other value, including null before the first detail load, returns
     * false without a toast.
     */
    private boolean isClickIn(String status) {
        if (TextUtils.equals("1", status)) {
            return true;
        } else if (TextUtils.equals("0", status)) {
            CustomToast.showToast(mContext, "内容正在审核中，请耐心等候", 0);
            return false;

        } else if (TextUtils.equals("2", status)) {
            CustomToast.showToast(mContext, "内容未通过审核", 0);
        }
        return false;
    }

    /**
     * 赞
     */
    private void likeAction() {
        // Writes the like change to the local table first, flips isLike, swaps the icon 200 ms
        // after the animation starts, then sends the praise or unpraise request. A successful
        // response refetches the detail so the counts update. If the local write throws, isLike is
        // left unchanged and a toast shows.
        if (!isClickIn(status)) {
            return;
        }
        detailFooterLike.startAnimation(likeAnim);
        if (isLike) {
            try {
                LikeDbUtil.deleteLikeDate(fdb, Variable.SETTING_USER_ID, postId);
                isLike = false;
                Util.getHandler(mContext).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ThemeUtil.setImageResource(mContext, detailFooterLike, R.drawable.hotline_note_detail_footer_like);
                    }
                }, 200);
                cancleLikeAction();

            } catch (Exception e) {
                showToast("取消喜欢失败", 0);
            }
        } else {
            try {
                LikeDbUtil.saveSupportDate(fdb, sign, postId, Variable.SETTING_USER_ID);

                isLike = true;
                Util.getHandler(mContext).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ThemeUtil.setImageResource(mContext, detailFooterLike, R.drawable.hotline_note_detail_footer_like_active);
                    }
                }, 200);
                clickLikeAction();

            } catch (Exception e) {
                showToast("点击喜欢失败", 0);
            }
        }
        // Redraws the liker row so the header like icon matches the new isLike value.
        setJointData(currentJoinData);
    }

    /**
     * Shows the login toast first, then opens login after 500 ms through a Handler created on the
     * main thread.
     */
    private void goLogin() {
        CustomToast.showToast(mContext, "请先登录", 100);
        new Handler() {
            public void handleMessage(android.os.Message msg) {
                LoginUtil.getInstance(mContext).goLogin(sign, null);
            }
        }.sendEmptyMessageDelayed(0, 500);

    }

    /**
     * Clears the dim tint at once and dismisses the popup 100 ms later.
     */
    protected void dissMissPop() {
        manage_view.setBackgroundColor(Color.TRANSPARENT);
        Util.getHandler(mContext).postDelayed(new Runnable() {

            @Override
            public void run() {
                pop.dismiss();
            }
        }, 100);
    }

    private void setIsFavor(boolean isFavor) {
        if (isFavor) {
            manage_collect.setText("取消收藏");
        } else {
            manage_collect.setText("收藏");
        }
    }

    /**
     * Builds the favorite entry for this post. It refuses when the post is not approved and shows
     * the failure toast when no detail bean has loaded. The current isFavor value tells
     * handlerFavor whether to remove or add, and each callback flips isFavor and the label.
     */
    private void goFaver() {
        Map<String, String> favorMap = new HashMap<>();
        favorMap.put("id", postId);
        favorMap.put("module_id", "hotline");
        if (detailBean != null) {
            if (!isClickIn(status)) {
                return;
            }
            favorMap.put("title", detailBean.getTitle());
            favorMap.put("pic1", detailBean.getUsername());
            favorMap.put("comment_count", TextUtils.isEmpty(detailBean.getComment_num()) ? "0" : detailBean.getComment_num());
            FavoriteUtil.handlerFavor(isFavor, fdb, favorMap, new FavoriteUtil.HandleFavor() {

                @Override
                public void removeFavorite() {
                    isFavor = false;
                    setIsFavor(isFavor);
                    CustomToast.showToast(mActivity, R.string.remove_favor_success, 0);
                }

                @Override
                public void addFavorite() {
                    isFavor = true;
                    setIsFavor(isFavor);
                    CustomToast.showToast(mActivity, R.string.add_favor_success, 0);

                }
            });
        } else {
            CustomToast.showToast(mActivity, R.string.add_favor_fail, 0);
        }
    }

    /**
     * 点赞
     */
    private void clickLikeAction() {
        // Sends a praise request for the post. A response that is empty or contains "ErrorCode" is
        // ignored. Any other response refetches the detail without reloading comments, so the
        // praise count and liker row update.
        String url = ConfigureUtils.getUrl(api_data, "ghl_post_praise") + "&post_id=" + postId;
        mDataRequestUtil.request(url, new SuccessResponseListener() {
            @Override
            public void successResponse(String t) {
                if (TextUtils.isEmpty(t) || t.contains("ErrorCode")) {
                    return;
                }
                getDataFromNet(false);
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                ValidateHelper.showFailureError((Activity) mContext, errorMsg);
            }
        });
    }

    /**
     * 取消点赞
     */
    private void cancleLikeAction() {
        // Same as clickLikeAction, but the URL adds op=del so the server removes the praise.
        String url = ConfigureUtils.getUrl(api_data, "ghl_post_praise") + "&post_id=" + postId + "&op=del";
        mDataRequestUtil.request(url, new SuccessResponseListener() {
            @Override
            public void successResponse(String t) {
                if (TextUtils.isEmpty(t) || t.contains("ErrorCode")) {
                    return;
                }
                getDataFromNet(false);
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                ValidateHelper.showFailureError((Activity) mContext, errorMsg);
            }
        });
    }

    /**
     * Loads the post detail. An error body holding both ErrorCode and ErrorText shows that text
     * and leaves the screen. Otherwise the raw JSON is cached under the request URL, parsed into
     * detailBean, and its flags are copied. The view is redrawn and comments reload when
     * freshComment is true.
     */
    private void getDataFromNet(final boolean freshComment) {
        final String url = ConfigureUtils.getUrl(api_data, "ghl_post_detail") + "&post_id=" + postId;
        mDataRequestUtil.request(url, new SuccessResponseListener() {
            @Override
            public void successResponse(String t) {
                if (!ValidateHelper.isValidData(mActivity, t)) {
                    return;
                }
                if (!TextUtils.isEmpty(t)) {
                    if (t.contains("ErrorCode") && t.contains("ErrorText")) {
                        try {
                            JSONObject json = new JSONObject(t);
                            String errorMsg = JsonUtil.parseJsonBykey(json, "ErrorText");
                            showToast(errorMsg, 100);
                            goBackFI_SR();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    Util.save(fdb, DBDetailBean.class, t, url);
                    detailBean = HotLineJsonParse.getHotLineDetailList(t);
                    top = detailBean.getIs_top();
                    hot = detailBean.getIs_hot();
                    essence = detailBean.getIs_essence();
                    status = detailBean.getStatus();
                    mListView.setRefreshTime(System.currentTimeMillis() + "");
                    setDataToView();
                    if (freshComment) {
                        onLoadMore(mListView, true);
                    }
                }
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                // On failure the toast tells apart no connection from a failed request, and the
                // last loaded bean, if any, is drawn again.
                if (!Util.isConnected()) {
                    showToast(getResources().getString(R.string.no_connection), 100);
                } else {
                    showToast(getResources().getString(R.string.error_connection), 100);
                }
                if (detailBean != null) {
                    setDataToView();
                } else {
                    Util.setVisibility(mListView.getmRequestLayout(), View.GONE);
                }
            }
        });
    }

    /**
     * Requests one page of comments. A refresh starts at offset 0. A load-more starts at the
     * adapter's count, so with 20 loaded the URL carries offset=20. On a refresh with an empty
     * list, a cached response for the same URL is shown first.
     */
    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean refresh) {
        int offset = 0;
        if (!refresh) {
            offset = adapter.getCount();
        }

        url = ConfigureUtils.getUrl(api_data, "ghl_post_index") + "&post_fid=" + postId + "&offset=" + offset;
        if (isDesc) {
            url += "&order_type=desc";
        } else {
            url += "&order_type=asc";
        }

        if (refresh && adapter.getCount() == 0) {
            DBDetailBean dbList = Util.find(fdb, DBDetailBean.class, url);
            if (dbList != null) {
                adapter.clearData();
                commentList = HotLineJsonParse.getCommentList(dbList.getData());
                mListView.setRefreshTime(dbList.getSave_time());
                adapter.appendData(commentList);
                adapter.setStatue(commentList);
                xListLayout.showData(false);
            }
        }

        mDataRequestUtil.request(url, new SuccessResponseListener() {
            @Override
            public void successResponse(String t) {
                try {
                    // An invalid page means the end of the list on load-more, but on refresh it
                    // empties the list and hides the sort bar. Either way pull-to-load is turned
                    // off.
                    if (!ValidateHelper.isValidData(mActivity, t, false)) {
                        if (!refresh) {
                            CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), 0);
                        } else {
                            adapter.clearData();
                            Util.setVisibility(user_tab_ll, View.GONE);
                        }
                        mListView.getListView().setPullLoadEnable(false);
                        return;
                    }

                    // Only first pages are written to the cache, under the exact URL including
                    // order_type.
                    if (refresh) {
                        Util.save(fdb, DBListBean.class, t, url);
                    }

                    commentList = HotLineJsonParse.getCommentList(t);

                    if (commentList.size() == 0) {
                        Util.setVisibility(user_tab_ll, View.GONE);
                        if (refresh) {
                            adapter.clearData();
                        } else {
                            CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), 0);
                        }
                    } else {
                        Util.setVisibility(user_tab_ll, View.VISIBLE);
                        Util.setVisibility(user_tab_content_rl, View.VISIBLE);
                        if (refresh) {
                            adapter.clearData();
                        }
                        adapter.appendData(commentList);
                        adapter.setStatue(commentList);
                        xListLayout.setRefreshTime(System.currentTimeMillis() + "");
                    }
                    mListView.getListView().setPullLoadEnable(commentList.size() >= DETAULT_COUNT);
                } catch (Exception e) {

                } finally {
                    // Runs even after the early return above or an exception, so the footer
                    // actions unlock after any comment response. The error listener below never
                    // sets ready.
                    ready = true;
                    mListView.showData(true);
                }
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                ValidateHelper.showFailureError(mActivity, errorMsg);
            }
        });

    }

    /**
     * The back key is consumed and routed through goBack instead of the default finish.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * These fields describe the item the popup currently targets. showBottomPop writes them, and
     * clickALike, report, deletePost and the reply button read them. pop_id holds the post id for
     * the main group and a comment id for the comment group.
     */
    private boolean pop_is_main;
    private String pop_id, pop_user_id, pop_report_content;
    private boolean pop_is_like;
    /**
     * Receives popup requests from comment rows. obj must be a Map of strings with user_id,
     * content_id, report_content, is_liked and is_main. A flag is true only when its value is
     * exactly "1". The local variables shadow the fields until showBottomPop stores them.
     */
    private Handler pop_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Map<String, String> extras = (Map<String, String>) msg.obj;
            String pop_user_id = extras.get("user_id");
            String pop_id = extras.get("content_id");
            String pop_report_content = extras.get("report_content");
            boolean pop_is_like = TextUtils.equals("1", extras.get("is_liked"));
            boolean pop_is_main = TextUtils.equals("1", extras.get("is_main"));

            showBottomPop(pop_id, pop_user_id, pop_is_main, pop_is_like, pop_report_content);
        }
    };

    /**
     * Stores the target, shows the matching button group, reveals delete only to the target's
     * author and labels the comment like button by its current state. The popup is then anchored
     * below the action bar, and the dim tint is applied 300 ms later.
     */
    private void showBottomPop(String pop_id, String pop_user_id, boolean pop_is_main, boolean pop_is_liked, String pop_report_content) {
        this.pop_is_main = pop_is_main;
        this.pop_id = pop_id;
        this.pop_is_like = pop_is_liked;
        this.pop_report_content = pop_report_content;
        if (pop_is_main) {
            Util.setVisibility(manage_ll_main, View.VISIBLE);
            Util.setVisibility(manage_ll_forchild, View.GONE);
            if (TextUtils.equals(pop_user_id, Variable.SETTING_USER_ID)) {
                Util.setVisibility(manage_button_top, View.VISIBLE);
                Util.setVisibility(manage_top_view, View.VISIBLE);
            } else {
                Util.setVisibility(manage_button_top, View.GONE);
                Util.setVisibility(manage_top_view, View.GONE);
            }
        } else {
            Util.setVisibility(manage_ll_main, View.GONE);
            Util.setVisibility(manage_ll_forchild, View.VISIBLE);
            if (TextUtils.equals(pop_user_id, Variable.SETTING_USER_ID)) {
                Util.setVisibility(manage_button_top_forchild, View.VISIBLE);
                Util.setVisibility(manage_top_view_forchild, View.VISIBLE);
            } else {
                Util.setVisibility(manage_button_top_forchild, View.GONE);
                Util.setVisibility(manage_top_view_forchild, View.GONE);
            }
            if (pop_is_liked) {
                manage_share_forchild.setText("取消点赞");
            } else {
                manage_share_forchild.setText("点赞");
            }
        }
        pop.showAsDropDown(actionBar);
        Util.getHandler(mContext).postDelayed(new Runnable() {

            @Override
            public void run() {
                manage_view.setBackgroundColor(Color.parseColor("#b0000000"));
            }
        }, 300);
    }

    /**
     * Toggles a like on the comment in pop_id. It updates the local like table, then sends the
     * request, and a success shows a toast. The comment list is not reloaded. A guest is sent to
     * login instead.
     */
    protected void clickALike() {
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            HotLineUtil.goLogin(mContext, sign);
            return;
        } else {
            dissMissPop();
            if (pop_is_like) {
                LikeDbUtil.deleteLikeDate(fdb, Variable.SETTING_USER_ID, pop_id);
                cancleLikeAction(pop_id);
            } else {
                LikeDbUtil.saveSupportDate(fdb, sign, pop_id, Variable.SETTING_USER_ID);
                clickLikeFromNet(pop_id);
            }
        }
    }

    protected void report() {
        // The moderation check applies only when the target is the post itself. Comments are
        // reported without it.
        if (pop_is_main) {
            if (!isClickIn(status)) {
                return;
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("id", pop_id);
        bundle.putString("content", pop_report_content);
        HotLineUtil.onSubmitAction(mContext, sign, "HotLinePostReport", bundle);
        Util.getHandler(mContext).postDelayed(new Runnable() {
            @Override
            public void run() {
                dissMissPop();
            }
        }, 1000);
    }

    /**
     * Asks for confirmation first. Only the OK path sends the delete for pop_id with the given
     * type and closes the popup. The other dialog callbacks do nothing.
     */
    protected void deletePost(final int type) {
        MMAlert.showAlert(mContext, null, "确定删除?", "提示", null, null, new MMAlert.OnDialogClick() {
            @Override
            public void onOkListener(String content) {
                HotLineRequestUtil.detelePostAction(mContext, api_data, pop_id, type);
                dissMissPop();
            }

            @Override
            public void onClickPreListener(EditText ed) {

            }

            @Override
            public void onCancelListener(EditText ed) {

            }
        }, true);
    }

    /**
     * Comment version of the unlike call. A success shows a toast instead of refetching the post
     * detail.
     */
    private void cancleLikeAction(String postid) {
        String url = ConfigureUtils.getUrl(api_data, "ghl_post_praise") + "&post_id=" + postid + "&op=del";
        mDataRequestUtil.request(url, new SuccessResponseListener() {
            @Override
            public void successResponse(String t) {
                if (TextUtils.isEmpty(t) || t.contains("ErrorCode")) {
                    return;
                }
                CustomToast.showToast(mContext, "取消点赞", 102);
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                ValidateHelper.showFailureError((Activity) mContext, errorMsg);
            }
        });
    }

    /**
     * Comment version of the like call. A success shows a toast and nothing on screen is reloaded.
     */
    private void clickLikeFromNet(String postid) {
        String url = ConfigureUtils.getUrl(api_data, "ghl_post_praise") + "&post_id=" + postid;
        mDataRequestUtil.request(url, new SuccessResponseListener() {
            @Override
            public void successResponse(String t) {
                if (TextUtils.isEmpty(t) || t.contains("ErrorCode")) {
                    return;
                }
                CustomToast.showToast(mContext, "点赞成功", 102);
            }
        }, new ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                ValidateHelper.showFailureError((Activity) mContext, errorMsg);
            }
        });
    }

    /**
     * Binds every header field by id. It must be given the view inflated in initHeader, because
     * these ids are looked up only inside that header.
     */
    private void initViews(View headerView) {
        header_title = (TextView) headerView.findViewById(R.id.header_title);
        header_praise_tv = (TextView) headerView.findViewById(R.id.header_praise_tv);
        header_commentNum = (TextView) headerView.findViewById(R.id.header_commentNum);
        header_title_line = headerView.findViewById(R.id.header_title_line);
        header_main_ll = (LinearLayout) headerView.findViewById(R.id.header_main_ll);
        header_user_photo = (CircleImageView) headerView.findViewById(R.id.header_user_photo);
        header_user_name = (TextView) headerView.findViewById(R.id.header_user_name);
        header_time = (TextView) headerView.findViewById(R.id.header_time);
        header_content = (TextView) headerView.findViewById(R.id.header_content);
        header_pic_ll = (LinearLayout) headerView.findViewById(R.id.header_pic_ll);
        header_audio_ll = (LinearLayout) headerView.findViewById(R.id.header_audio_ll);
        header_video_ll = (LinearLayout) headerView.findViewById(R.id.header_video_ll);
        header_location_ll = (LinearLayout) headerView.findViewById(R.id.header_location_ll);
        header_location_tv = (TextView) headerView.findViewById(R.id.header_location_tv);
        header_attention_ll = (LinearLayout) headerView.findViewById(R.id.header_attention_ll);
        header_like_iv = (ImageView) headerView.findViewById(R.id.header_like_iv);
        header_attention_autoll = (HotLineAutoNextLineLinearlayout) headerView.findViewById(R.id.header_attention_autoll);

        adj_detail_layout = (LinearLayout) headerView.findViewById(R.id.adj_detail_layout);
        adj_head_img = (CircleImageView) headerView.findViewById(R.id.adj_head_img);
        adj_tv_username = (TextView) headerView.findViewById(R.id.adj_tv_username);
        adj_tv_time = (TextView) headerView.findViewById(R.id.adj_tv_time);
        adj_tv_main = (TextView) headerView.findViewById(R.id.adj_tv_main);
        adj_for_user_ll = (LinearLayout) headerView.findViewById(R.id.adj_for_user_ll);
        adj_for_user_satisfied = (ImageView) headerView.findViewById(R.id.adj_for_user_satisfied);
        adj_for_user_dissatisfied = (ImageView) headerView.findViewById(R.id.adj_for_user_dissatisfied);
        adj_buttom_tip = (TextView) headerView.findViewById(R.id.adj_buttom_tip);

        user_tab_ll = (LinearLayout) headerView.findViewById(R.id.user_tab_ll);
        user_tab_content_rl = (RelativeLayout) headerView.findViewById(R.id.user_tab_content_rl);
        user_tab_sort_iv = (ImageView) headerView.findViewById(R.id.user_tab_sort_iv);
        user_tab_sort_tv = (TextView) headerView.findViewById(R.id.user_tab_sort_tv);

        video_item_iv_fl = (FrameLayout) headerView.findViewById(R.id.video_item_iv_fl);
        video_item_iv = (ImageView) headerView.findViewById(R.id.video_item_iv);
    }
}
