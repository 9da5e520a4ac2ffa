/*
 * Shows one community post and its comments, and lets the user like, favorite, share, report,
 * manage or delete it. getDataFromNet fetches the post, caches the raw response, parses it into
 * detailBean and hands it to setDataToView, which fills a header view that sits at the top of the
 * list; when asked, it then calls onLoadMore to page the comments into CommunityNoteDetailAdapter.
 * The adapter talks back through record_handler to play voice replies with one MediaPlayer or to
 * start the inline ListVideoPlayer, and a local broadcast receiver refreshes the post, comments or
 * upload progress after edits made elsewhere. detailBean, status, isAgain, isLike and isFavor are
 * shared by the click handlers, and most of those handlers do nothing until detailBean is set and
 * isClickIn allows the post's status.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenbefen.android.factory.adapter.CommunityNoteDetailAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.BrowsingRecordBean;
import com.zenbefen.android.factory.bean.CommunityBBSBean;
import com.zenbefen.android.factory.bean.CommunityCommentBean;
import com.zenbefen.android.factory.bean.CommunityNoteDetailBean;
import com.zenbefen.android.factory.bean.CommunityPeopleBean;
import com.zenbefen.android.factory.bean.CommunityVideoBean;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.LikeBean;
import com.zenbefen.android.factory.constants.CommunityConstants;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.listeners.VideoOrientationPortraitFullListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modcommunitystyle1.R;
import com.zenbefen.android.factory.player.ListVideoPlayer;
import com.zenbefen.android.factory.ui.views.CommunityProgress;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.CommunityJsonParse;
import com.zenbefen.android.factory.util.CommunityRequestUtil;
import com.zenbefen.android.factory.util.CommunityStyle1NoteDetailUtil;
import com.zenbefen.android.factory.util.CommunityStyle1Util;
import com.zenbefen.android.factory.util.CommunityUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.FavoriteUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.LikeDbUtil;
import com.zenbefen.android.factory.util.SpannableStringUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.credit.CCMemberCreditUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.utils.ShareUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.AutoNextLineLinearlayout;
import com.zenbefen.android.factory.views.CommunityAudioViewLayout;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.hoowebsdk.webview.DefaultWebView;
import com.zenbefen.android.factory.widget.CustomDialog;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.SizeUtils;
import com.zenbefen.android.util.ThreadPoolUtil;
import com.zenbefen.android.util.json.CoreJsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DataLoadListener so the list layout can call onLoadMore for pull-to-refresh and
 * paging; the activity itself is registered as that callback in initViews.
 */
public class ModCommunityStyle1NoteDetail1Activity extends BaseSimpleActivity implements DataLoadListener {

    private LinearLayout header_main_ll;
    private TextView header_title;
    private View header_title_line;
    private RelativeLayout header_content_rl;
    private RelativeLayout header_user_layout;
    private CircleImageView header_user_photo;
    private TextView header_user_name;
    private ImageView header_user_admini;
    private TextView header_time;
    private ImageView header_praise_img;
    private TextView header_praise_tv;
    private ImageView header_commentNum_iv;
    private TextView header_commentNum;
    private TextView header_content;
    private LinearLayout header_video_ll;
    private LinearLayout header_audio_ll;
    private LinearLayout header_pic_ll;
    private LinearLayout header_location_ll;
    private ImageView header_location_iv;
    private TextView header_location_tv;
    private LinearLayout header_attention_ll;
    private View header_attention_view;
    private View header_attention_margin_view;
    private AutoNextLineLinearlayout header_attention_autoll;
    private View header_bottom_view;
    private TextView header_postcomment;
    private View header_postcomment_line;
    private DefaultWebView header_web_content;
    private TextView discla_text;//声明
    private FrameLayout video_item_iv_fl;
    private ImageView video_item_iv;

    private ImageView just_lz;
    private ImageView faver;

    /**
     * Holds only the most recently fetched page of comments, not the whole list; the adapter keeps
     * the accumulated rows.
     */
    private ArrayList<CommunityCommentBean> commentList;
    private CommunityNoteDetailAdapter adapter;
    private ListViewLayout mListView;
    /**
     * Null until the first detail response parses; share, report, favorite, menu and comment
     * handlers check it before acting.
     */
    private CommunityNoteDetailBean detailBean;

    /**
     * postId comes from the launch bundle and is the key for every request and local record;
     * status starts from the bundle and is replaced by the post's own status once details load, so
     * isClickIn checks the server's value.
     */
    private String postId, status;
    private View detailHeaderView;//头部容器
    /**
     * Content of the "more" popup, inflated once in initViews; the share, favorite, report, manage
     * and delete rows are looked up inside it.
     */
    private View operateView;
    private LinearLayout operatlayout, setlayout, faverlayout, reportlayout, sharelayout, delLayout;
    private PopupWindow moreOperatePop;

    /**
     * isFavor is recomputed from local favorites in each onResume, and goFaver passes it to decide
     * between adding and removing.
     */
    private boolean isFavor = false;
    /**
     * True lists every comment; false adds show_orig_user_post=1 so only the original poster's
     * replies are requested, toggled by action-bar menu 8.
     */
    private boolean isAgain = true;
    /**
     * Seeded from the local like table in initViews and flipped by likeAction before the server
     * call is made.
     */
    private boolean isLike = false;

    private LinearLayout communitynote_detail_footer_like_layout;
    private ImageView detailFooterLike;
    private TextView detailFooterComment;

    /**
     * Only the last voice attachment inflated in setDataToView is kept here, so pause and receiver
     * cleanup reach that one.
     */
    private CommunityAudioViewLayout audio_layout;
    private RelativeLayout audio_rl;
    private ImageView audio_iv;
    private TextView audio_time;
    /**
     * Single player shared by every voice reply in the comment list; playRecord releases the
     * previous one before starting another.
     */
    private MediaPlayer player = null;
    private CommunityNoteReceiver receiver;

    private LinearLayout video_parent_ll;
    private ListVideoPlayer listVideoPlayer;
    private RelativeLayout note_footer_ll;
    private FrameLayout listViewLayout;
    private String listHiddenClickNum = "";//0 ：表示数据列表 显示点击数和点赞数  1：表示数据列表 隐藏点击数和点赞数
    /**
     * Read with a default of "1", so the brief is included in shares unless the module turns it
     * off.
     */
    private boolean shareHasBrief;
    /**
     * Flags copied from the loaded post and forwarded unchanged to the manage screen.
     */
    private String top, essence, hot;

    /**
     * Forums the current user may manage, filled by getDataManage and given to the adapter and to
     * showVisibility.
     */
    private ArrayList<CommunityBBSBean> manageList = new ArrayList<>();
    private boolean isShowNoticePopup;//是否弹窗提示
    private String toast_tip;
    /**
     * Author id of the post, used with manageList to decide whether the set and delete rows are
     * visible.
     */
    private String userId;
    /**
     * Set when the manage screen is opened so the next onResume refetches the post without
     * reloading comments, then cleared.
     */
    private boolean toManage = false;
    /**
     * Prepended to the post title in the share bundle.
     */
    private String sharePrefix;
    /**
     * Set by the share_jifen event and consumed in onResume, which awards the share credit once
     * and clears it.
     */
    private boolean goShare;
    /**
     * num mirrors the comment count shown in the header and is bumped locally by the receiver;
     * watchNewsTime is in seconds, since it is multiplied by 1000 when the viewing-credit task is
     * scheduled.
     */
    private int num, watchNewsTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps run in this order because each one needs the previous: bundle data gives
        // postId for the like lookup, the header must exist before initViews attaches it, and the
        // popup rows must exist before setLisetents binds them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_note_detail_layout);
        // A value of "1" hides the click count and its icon in the header; any other value shows
        // them.
        listHiddenClickNum = ConfigureUtils.getMultiValue(module_data, "attrs/listHiddenClickNum", "");
        isShowNoticePopup = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isShowNoticePopup", ""));
        sharePrefix = ConfigureUtils.getMultiValue(module_data, "attrs/sharePrefix", "");
        shareHasBrief = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/shareHasBrief", "1"));
        // Written to a shared static, so it decides for the whole community module whether videos
        // play inline in the list or open the separate player screen.
        CommunityConstants.open_list_play = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/open_list_play", ""));
        getBundleData();
        initActionBar();
        initHeader();
        initViews();
        setLisetents();
        CommunityRequestUtil.getBaseConfig(mContext, api_data);
        // true makes the detail request also trigger the first comment load once the post arrives.
        getDataFromNet(true);
        registerBroadCast();
        initActionBarProgressBar();
        // Both registrations are undone in onDestroy; without that the singletons would keep a
        // reference to this activity.
        LoginUtil.getInstance(mContext).register(this);
        EventUtil.getInstance().register(this);
    }

    @Override
    public void onEventMainThread(EventBean event) {
        super.onEventMainThread(event);
        // A successful sign-in action elsewhere reloads the comments from offset 0.
        if (EventUtil.isEvent(event, "bbs_sign", "EVENTBUS_ACTION_SUCCESS_REFRESH")) {
            onLoadMore(mListView, true);
        }
        //分享获积分
        if (EventUtil.isEvent(event, "share_jifen", "share_jifen")) {
            // The credit call is deferred to onResume, after the user returns from the share
            // screen.
            goShare = true;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only re-reads id, status, tip and timing from bundle; no new request is made here, so
        // the screen keeps showing what it already loaded until something triggers a refresh.
        super.onNewIntent(intent);
        getBundleData();
    }

    @Override
    protected void onDestroy() {
        // Clears the static draft state kept by the reply editor so it does not carry over to
        // another post.
        CommunityReplyEditActivity.clearData();
        if (audio_layout != null) {
            audio_layout.unregisterReceiver(false);
        }
        // The shared voice player is stopped and dropped so late callbacks do not reach a closed
        // screen.
        if (player != null) {
            player.stop();
            player = null;
        }

        if (receiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
            receiver = null;
        }
        if (listVideoPlayer != null) {
            listVideoPlayer.setDestroy();
        }
        super.onDestroy();
        LoginUtil.getInstance(mContext).unregister(this);
        EventUtil.getInstance().unregister(this);
        // Cancels the pending viewing-credit task if the user leaves before watchNewsTime has
        // passed.
        if (mScheduledExecutorService != null) {
            ThreadPoolUtil.releaseThreadPool(mScheduledExecutorService);
            mScheduledExecutorService = null;
        }
    }

    private void getBundleData() {
        postId = bundle.getString("id");
        status = bundle.getString("status");
        toast_tip = bundle.getString("toast_tip");//视屏提示
        // Unlike the other settings this one is read from the global config map rather than
        // module_data.
        String tiem = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/watchNewsTime", "");
        watchNewsTime = ConvertUtils.toInt(tiem);
    }

    //初始化头部容器
    private void initHeader() {
        // Inflated without a parent because the list layout adopts it as its header view in
        // initViews.
        detailHeaderView = mLayoutInflater.inflate(R.layout.community_detail_header_layout, null);
        initHeaderViews(detailHeaderView);
        // Uses the same configurable colour as the list background so the gap above the praise
        // avatars blends in.
        header_attention_margin_view.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#eeeeee"));
    }

    //初始化头部容器里的view
    private void initHeaderViews(View view) {
        header_main_ll = view.findViewById(R.id.header_main_ll);
        header_title = view.findViewById(R.id.header_title);
        header_title_line = view.findViewById(R.id.header_title_line);
        header_content_rl = view.findViewById(R.id.header_content_rl);
        header_user_layout = view.findViewById(R.id.header_user_layout);
        header_user_photo = view.findViewById(R.id.header_user_photo);
        header_user_name = view.findViewById(R.id.header_user_name);
        header_user_admini = view.findViewById(R.id.header_user_admini);
        header_time = view.findViewById(R.id.header_time);
        header_praise_img = view.findViewById(R.id.header_praise_img);
        header_praise_tv = view.findViewById(R.id.header_praise_tv);
        header_commentNum_iv = view.findViewById(R.id.header_commentNum_iv);
        header_commentNum = view.findViewById(R.id.header_commentNum);
        header_content = view.findViewById(R.id.header_content);
        header_video_ll = view.findViewById(R.id.header_video_ll);
        header_audio_ll = view.findViewById(R.id.header_audio_ll);
        header_pic_ll = view.findViewById(R.id.header_pic_ll);
        header_location_ll = view.findViewById(R.id.header_location_ll);
        header_location_iv = view.findViewById(R.id.header_location_iv);
        header_location_tv = view.findViewById(R.id.header_location_tv);
        header_attention_ll = view.findViewById(R.id.header_attention_ll);
        header_attention_view = view.findViewById(R.id.header_attention_view);
        header_attention_margin_view = view.findViewById(R.id.header_attention_margin_view);
        header_attention_autoll = view.findViewById(R.id.header_attention_autoll);
        header_bottom_view = view.findViewById(R.id.header_bottom_view);
        header_postcomment = view.findViewById(R.id.header_postcomment);
        header_postcomment_line = view.findViewById(R.id.header_postcomment_line);
        video_item_iv_fl = view.findViewById(R.id.video_item_iv_fl);
        video_item_iv = view.findViewById(R.id.video_item_iv);
        //声明
        discla_text = view.findViewById(R.id.discla_text);
        header_web_content = view.findViewById(R.id.header_web_content);

        WebSettings webSettings = header_web_content.getSettings();
        // Matches the "utf-8" encoding passed to loadDataWithBaseURL when the post's HTML body is
        // shown.
        webSettings.setDefaultTextEncodingName("utf-8");
        header_web_content.setHorizontalScrollBarEnabled(false);//水平不显示小方块
        header_web_content.setVerticalScrollBarEnabled(false); //垂直不显示小方块
        header_web_content.getSettings().setSavePassword(false);//不保存密码
        // Pages loaded from file URLs may not read other files or cross origins; the HTML body
        // itself is loaded from a string with a null base URL.
        header_web_content.getSettings().setAllowFileAccessFromFileURLs(false);
        header_web_content.getSettings().setAllowUniversalAccessFromFileURLs(false);
    }

    private void initViews() {
        mListView = findViewById(R.id.listView);
        video_parent_ll = findViewById(R.id.video_play_full_ll);
        note_footer_ll = findViewById(R.id.note_footer_ll);
        listViewLayout = findViewById(R.id.list_view_layout);
        mListView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#eeeeee"));

        // Pull-to-refresh and load-more on this list call back into onLoadMore.
        mListView.setListLoadCall(this);
        mListView.getListView().init(0, 0);
        mListView.setHeaderView(detailHeaderView);
        // record_handler is handed to the adapter so comment rows can post play, pause, stop,
        // delete and inline-video messages back here.
        adapter = new CommunityNoteDetailAdapter(mContext, sign, fdb, record_handler);
        mListView.setAdapter(adapter);
        // Load-more stays off until a page of at least DETAULT_COUNT comments arrives, which is
        // checked in onLoadMore.
        mListView.getListView().setPullLoadEnable(false);
        communitynote_detail_footer_like_layout = findViewById(R.id.detail_footer_like_ll);
        detailFooterLike = findViewById(R.id.detail_footer_like);
        detailFooterComment = findViewById(R.id.detail_footer_tv);

        operateView = mLayoutInflater.inflate(R.layout.community_note_detail_more_operate, null);
        operatlayout = operateView.findViewById(R.id.communitynote_operate_layout);
        setlayout = operateView.findViewById(R.id.communitynote_operate_set_layout);
        operatlayout.setAlpha(0.98f);
        faverlayout = operateView.findViewById(R.id.communitynote_operate_faver_layout);
        reportlayout = operateView.findViewById(R.id.communitynote_operate_report_layout);
        sharelayout = operateView.findViewById(R.id.communitynote_operate_share_layout);
        delLayout = operateView.findViewById(R.id.communitynote_operate_del_layout);
        faver = operateView.findViewById(R.id.communitynote_operate_faver);
        // The popup spans the full screen width and is 70dp tall, and is shown under the action
        // bar by menu 7.
        moreOperatePop = new PopupWindow(operateView, Variable.WIDTH, Util.toDip(70));

        sharelayout = operateView.findViewById(R.id.communitynote_operate_share_layout);

        moreOperatePop.setContentView(operateView);
        // Outside touches dismiss the popup; a non-null transparent background lets PopupWindow
        // handle that touch.
        moreOperatePop.setOutsideTouchable(true);
        moreOperatePop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        moreOperatePop.setFocusable(true);

        // Like state is read from the local table for this user and post, so the footer icon is
        // right before any network reply.
        ArrayList<LikeBean> beans = LikeDbUtil.getFooterLikeDate(fdb, Variable.SETTING_USER_ID, postId);
        if (beans != null && beans.size() > 0) {
            ThemeUtil.setImageResource(detailFooterLike, R.drawable.community_note_detail_footer_like_active);
            isLike = true;
        } else {
            ThemeUtil.setImageResource(detailFooterLike, R.drawable.post_detail_like_footer_seletor);
            isLike = false;
        }
    }

    //获取收藏
    @Override
    protected void onResume() {
        super.onResume();
        // The favorite icon is refreshed on every resume so a change made on another screen shows
        // when the user comes back.
        FavoriteUtil.isFavor(new FavoriteUtil.IsFavor() {
            @Override
            public void isFavorite() {
                if (FavoriteUtil.isFavor(fdb, postId, "community")) {
                    ThemeUtil.setImageResource(faver, R.drawable.community_note_detail_more_faver_active);
                    isFavor = true;
                } else {
                    ThemeUtil.setImageResource(faver, R.drawable.post_detail_faver_seletor);
                    isFavor = false;
                }
            }
        });

        // Manage rights are re-requested on return, for example after logging in or changing roles
        // elsewhere, but only once the post is loaded, since getDataManage reads detailBean.
        if (detailBean != null) {
            getDataManage();
        }
        // Returning from the manage screen refetches only the post, leaving the comment list in
        // place.
        if (toManage) {
            toManage = false;
            getDataFromNet(false);
        }

        if (adapter != null) {
            // Lets the adapter reset any play state in its rows after the screen was covered.
            adapter.resetState();
        }
        if (null != listVideoPlayer) {
            listVideoPlayer.setResume();
        }
        if (goShare) {
            // Awards the share credit for this post once per share_jifen event, then clears the
            // flag so repeated resumes do not award it again.
            CCMemberCreditUtil.creditOprationWithParam("share", postId, null);
            goShare = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses, rather than stops, every media source so playback can continue from the same
        // spot when the screen returns.
        if (null != audio_layout) {
            audio_layout.pausePlayer();
        }
        if (player != null) {
            player.pause();
        }
        if (null != listVideoPlayer) {
            listVideoPlayer.setPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != listVideoPlayer) {
            listVideoPlayer.setStop();
        }
    }

    /**
     * Message codes sent by the adapter to record_handler; STATE_PLAY and STATE_PLAYING carry the
     * audio URL in obj and the row position in arg1.
     */
    public final static int STATE_PLAY = 0;
    public final static int STATE_PLAYING = 1;
    public final static int STATE_PAUSE = 2;
    public final static int STATE_STOP = 3;
    public final static int DETELE_COMMENT = 4;
    public final static int BOFANG = 5;
    public final static int MORE_OPERATE = 7;
    public final static int OWERN_OPERATE = 8;
    public final static  int REPLYOWNER=222;
    /**
     * Handle of the one-shot viewing-credit task; it is created once in setDataToView and
     * cancelled in onDestroy.
     */
    private Future<String> mScheduledExecutorService;//延时线程池

    //处理播放录音及列表视频播放
    private Handler record_handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            String uri = "";
            int position = 0;
            switch (msg.what) {
                case STATE_PLAY:
                    // Concatenating with "" turns a null obj into the text "null" instead of
                    // throwing; playRecord then returns early only on an empty string.
                    uri = "" + msg.obj;
                    position = msg.arg1;
                    try {
                        playRecord(uri, position);
                    } catch (Exception e) {

                    }
                    break;
                // Resumes the existing player if one is open; otherwise opens the given recording
                // from the start.
                case STATE_PLAYING:
                    if (player != null) {
                        player.start();
                    } else {
                        uri = "" + msg.obj;
                        position = msg.arg1;
                        try {
                            playRecord(uri, position);
                        } catch (Exception e) {

                        }
                    }
                    break;
                case STATE_PAUSE:
                    if (player != null) {
                        player.pause();
                    }
                    break;
                // Pausing and rewinding, instead of releasing, keeps the prepared player so the
                // next STATE_PLAYING resumes from the beginning without preparing again.
                case STATE_STOP:
                    if (player != null) {
                        player.pause();
                        player.seekTo(0);
                    }

                    break;
                // After a comment is deleted the first page is reloaded so the list matches the
                // server.
                case DETELE_COMMENT:
                    onLoadMore(mListView, true);
                    break;

                // Inline video request, sent by comment rows and by the header video cover; it is
                // ignored unless inline play is enabled.
                case 99:
                    if (!CommunityConstants.open_list_play) {
                        return;
                    }
                    // A voice reply that is playing is paused and rewound first so audio and video
                    // do not play together.
                    if (null != player && player.isPlaying()) {
                        player.pause();
                        player.seekTo(0);
                    }
                    HashMap<String, Object> map2 = (HashMap<String, Object>) msg.obj;
                    if (null != map2 && map2.size() > 0) {
                        LinearLayout playerLayout = (LinearLayout) map2.get("player_view");
                        String playerUrl = (String) map2.get("player_url");

                        // When the message has no position the previous playerPosition is kept;
                        // the header video always sends 1.
                        Object positionValue=map2.get("playerPosition");
                        if (positionValue!=null){
                           playerPosition= (int) positionValue;
                        }
                        // Creates the single ListVideoPlayer on first use; later messages reuse it
                        // and only move it to the new row.
                        initVideoView();
                        if (null != listVideoPlayer && null != playerLayout) {
                            listVideoPlayer.setCurrentView(playerLayout, playerPosition);
                            Object object = map2.get("player_data");
                            if (object instanceof CommunityVideoBean) {
                                CommunityVideoBean bean = (CommunityVideoBean) object;
                                // CommunityVideoBean entries pass their short-video flag to the
                                // player; any other payload gets the plain play call with just the
                                // URL.
                                boolean is_svideo = ConvertUtils.toBoolean(bean.getIs_svideo());
                                listVideoPlayer.play(playerUrl, "",is_svideo, 4, 3);
                            } else {
                                listVideoPlayer.play(playerUrl);
                            }
                        }

                    }

                    break;
            }

            super.handleMessage(msg);
        }
    };
    /**
     * List position of the row that owns the inline player; getCurrentView in initVideoView
     * returns the adapter view for this position.
     */
    private int playerPosition;

    //录音播放
    private void playRecord(String uri, final int position) {
        // An empty URL returns without touching the current player, so whatever is playing keeps
        // playing.
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        // Only one voice recording plays at a time: the previous player is released before a new
        // one is built.
        if (player != null) {
            player.release();
            player = null;
        }

        player = new MediaPlayer();
        player.reset();
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(uri);
            // prepare() is the blocking form, so the data source is ready when it returns; an
            // error here is logged and leaves the player unprepared.
            player.prepare();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The identity check ignores callbacks from a player that was already replaced by
                // a newer playRecord call.
                if (mp == player) {
                    player.start();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When a recording ends the adapter resets the play state of the row at position,
                // so its button shows play again.
                if (adapter != null) {
                    adapter.setPlayState(position);
                }
            }
        });

    }


    @Override
    protected void initActionBar() {
        super.initActionBar();

        // Menu id 8 toggles between all comments and only the original poster's; onMenuClick
        // handles it by the same id.
        just_lz = new ImageView(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Util.toDip(26), Util.toDip(20));
        lp.setMargins(0, 0, Util.toDip(10), 0);
        just_lz.setLayoutParams(lp);
        ThemeUtil.setBackground(just_lz, R.drawable.community_just_lz);
        actionBar.addMenu(8, just_lz, false);

        // Menu id 7 opens the "more" popup; the button is 38dp square with 5dp padding and 10dp
        // margins on each side.
        ImageView rightImage = new ImageView(mContext);
        int padding = SizeUtils.dp2px(5);
        int leftMargin = SizeUtils.dp2px(10);
        rightImage.setImageResource(R.drawable.community_notedetail_header_more);
        rightImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        rightImage.setPadding(padding, padding, padding, padding);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(SizeUtils.dp2px(38), SizeUtils.dp2px(38));
        params.leftMargin = leftMargin;
        params.rightMargin = leftMargin;
        rightImage.setLayoutParams(params);
        actionBar.addMenu(7, rightImage, false);
    }

    @Override
    public void onMenuClick(int mid, View v) {
        switch (mid) {
            case 8:
                // The filter only applies to a loaded post whose status allows actions; otherwise
                // the tap does nothing beyond the status toast.
                if (detailBean == null) {
                    return;
                }
                if (!isClickIn(status)) {
                    return;
                }
                isAgain = !isAgain;
                // The progress dialog is kept in isShowOwnerProcess and dismissed by either result
                // of the onLoadMore request below.
                isShowOwnerProcess = CommunityProgress.showProgress(mContext, true);
                // The menu view is looked up again by tag 8 under the clicked view so the
                // background swap lands on the view the action bar shows.
                just_lz = v.findViewWithTag(8);
                if (isAgain) {
                    ThemeUtil.setBackground(just_lz, R.drawable.community_just_lz);
                } else {
                    ThemeUtil.setBackground(just_lz, R.drawable.community_just_lz_press);
                }
                // Refreshing from offset 0 is required because isAgain changes the request URL,
                // and pages from the other filter cannot be mixed in.
                onLoadMore(mListView, true);
                break;
            case 7:
                if (detailBean == null) {
                    return;
                }
                if (moreOperatePop != null) {
                    // A second tap on the menu closes the popup instead of opening it again.
                    if (moreOperatePop.isShowing()) {
                        moreOperatePop.dismiss();
                    } else {
                        moreOperatePop.showAsDropDown(actionBar);
                    }
                }
                break;
            default:
                super.onMenuClick(mid, v);
        }
    }

    //视屏弹窗提示
    private void showVidoeDialog(String toast_tip) {
        // Shown only when the module enables notice popups and the launch bundle carried a tip.
        if (isShowNoticePopup && !TextUtils.isEmpty(toast_tip)) {
            CustomDialog customDialog = new CustomDialog(mContext);
            customDialog.setTitle(mContext.getString(R.string.app_tip), 17);
            customDialog.setMessage(toast_tip, 15);
            customDialog.addButton("我知道了", null);
            customDialog.show();
        }
    }

    private void setDataToView() {
        if (detailBean != null) {
            showVidoeDialog(toast_tip);
            // Scheduled once per activity, so reloading the post does not award the viewing credit
            // again; with watchNewsTime of 30 the task fires after 30000 ms.
            if (mScheduledExecutorService==null){
                mScheduledExecutorService=ThreadPoolUtil.executeScheduledThread(new MyTimeTask(mContext),watchNewsTime*1000);
            }
            if (!Util.isEmpty(detailBean.getDisclaimer())) {
                discla_text.setVisibility(View.VISIBLE);
                discla_text.setText(detailBean.getDisclaimer());
            }
            // Author id must be set before getDataManage, whose callback compares it against the
            // manage list.
            userId = detailBean.getUser_id();
            getDataManage();
            Util.setVisibility(header_main_ll, View.VISIBLE);
            // Avatar side is one tenth of the screen width, for example 108 px on a 1080 px wide
            // screen.
            int headerImgWidth = (int) (Variable.WIDTH * 0.1);
            top = detailBean.getIs_top();
            hot = detailBean.getIs_hot();
            essence = detailBean.getIs_essence();

            // The server status replaces the one from the bundle, so later isClickIn checks use
            // the current review state.
            status = detailBean.getStatus();
            actionBar.setTitle(detailBean.getForum_title());
            if (actionBar.getTitleView() != null) {
                actionBar.getTitleView().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (detailBean != null) {
                            // Writes the forum id into this activity's own bundle under "id"
                            // before opening the forum screen with that bundle.
                            bundle.putString("id", detailBean.getForum_id());
                            Go2Util.goTo(mContext, Go2Util.join(sign, "ModCommunityStyle1ForumDetail1", null), null, null, bundle);
                        }
                    }
                });
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) header_user_photo.getLayoutParams();
            params.height = headerImgWidth;
            params.width = headerImgWidth;
            header_user_photo.setLayoutParams(params);

            CommunityStyle1Util.loadImage(mContext, detailBean.getAvatar(), header_user_photo, headerImgWidth, headerImgWidth, R.drawable.community_default_user_2x);
            // The trailing space gives the author badge its own position: addDrawable places it at
            // index name.length(), after the space, and it is drawn at half its natural size.
            String name = detailBean.getUsername() + " ";
            Drawable drawable = ThemeUtil.getDrawable(R.drawable.community_reply_lz);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2, drawable.getIntrinsicHeight() / 2);
            SpannableString spannableString = SpannableStringUtil.addDrawable(mContext, name, name.length(), drawable);
            header_user_name.setText(spannableString);
            // The admin badge is only turned on here; it is never set back to hidden when a reload
            // reports another value.
            if (TextUtils.equals("1", detailBean.getIs_back())) {
                header_user_admini.setVisibility(View.VISIBLE);
            }
            // HTML content takes priority; the plain text view is shown only when the post has no
            // HTML body.
            if (!TextUtils.isEmpty(detailBean.getContent_html())) {
                header_web_content.setVisibility(View.VISIBLE);
                header_content.setVisibility(View.GONE);
                header_web_content.loadDataWithBaseURL(null, detailBean.getContent_html(), "text/html", "utf-8", null);
            } else {
                header_web_content.setVisibility(View.GONE);
                header_content.setVisibility(View.VISIBLE);
                // A null body becomes an empty string so addParagraphIndent always receives text.
                String content = TextUtils.isEmpty(detailBean.getContent()) ? "" : detailBean.getContent();
                header_content.setText(CommunityUtil.addParagraphIndent(content));
            }


            if (!TextUtils.isEmpty(detailBean.getCreate_time())) {
                header_time.setText(DataConvertUtil.getRefrshTime(Util.convertTimeStamp(detailBean.getCreate_time()), "yyyy-MM-dd"));
            }
            // Empty counts show as "0"; the praise text shows the post's click count.
            header_commentNum.setText(TextUtils.isEmpty(detailBean.getComment_num()) ? "0" : detailBean.getComment_num());
            header_praise_tv.setText(TextUtils.isEmpty(detailBean.getClick_num()) ? "0" : detailBean.getClick_num());

            Util.setVisibility(header_praise_tv,View.VISIBLE);
            Util.setVisibility(header_praise_img,View.VISIBLE);
            // The config value "1" hides the click count and icon; the two setVisibility calls
            // just above set the default shown state first.
            if (TextUtils.equals("1", listHiddenClickNum)) {
                Util.setVisibility(header_praise_tv, View.GONE);
                Util.setVisibility(header_praise_img, View.GONE);
            } else {
                Util.setVisibility(header_praise_tv, View.VISIBLE);
                Util.setVisibility(header_praise_img, View.VISIBLE);
            }
            // Seeds the local counter that the receiver increments when a new comment is posted,
            // so the header count goes up without a reload.
            num = Integer.parseInt((TextUtils.isEmpty(detailBean.getComment_num()) ? "0" : detailBean.getComment_num()));
            // The title is hidden only when is_have_title is exactly "0"; a missing value still
            // shows it.
            if (!TextUtils.isEmpty(detailBean.getIs_have_title()) && detailBean.getIs_have_title().equals("0")) {
                Util.setVisibility(header_title, View.GONE);
                Util.setVisibility(header_title_line, View.GONE);
            } else {
                Util.setVisibility(header_title_line, View.VISIBLE);
                header_title.setText(Util.unicode2Utf8(detailBean.getTitle()));
                Util.setVisibility(header_title, View.VISIBLE);
            }
            if (!TextUtils.isEmpty(detailBean.getAddress())) {
                Util.setVisibility(header_location_ll, View.VISIBLE);
                header_location_tv.setText(detailBean.getAddress());
            } else {
                Util.setVisibility(header_location_ll, View.GONE);
            }
            ArrayList<ImageData> pics = detailBean.getPicList();
            // Images are laid out at the screen width minus 24dp, and old image views are removed
            // first so a reload does not duplicate them.
            if (pics != null && pics.size() > 0) {
                Util.setVisibility(header_pic_ll, View.VISIBLE);
                header_pic_ll.removeAllViews();
                int picWidth = Variable.WIDTH - Util.dip2px(24);
                CommunityStyle1Util.setImgView(pics, picWidth, mContext, sign, header_pic_ll);
            } else {
                Util.setVisibility(header_pic_ll, View.GONE);
            }

            final ArrayList<CommunityVideoBean> videos = detailBean.getVideoList();

            if (videos != null && videos.size() > 0) {
                // Old audio views are cleared once before the loop; every audio entry with a
                // source then gets its own inflated player view.
                header_audio_ll.removeAllViews();
                for (int i = 0; i < videos.size(); i++) {
                    final CommunityVideoBean vbean = videos.get(i);
                    // Entries marked as audio go to the audio area; every other entry is treated
                    // as video and shares the one header video cover, so when several exist the
                    // last one sets the cover and click target.
                    if (!TextUtils.isEmpty(vbean.getIs_audio()) && "1".equals(vbean.getIs_audio())) {
                        Util.setVisibility(header_audio_ll, View.VISIBLE);
                        if (!TextUtils.isEmpty(vbean.getSource())) {

                            View view = LayoutInflater.from(mContext).inflate(R.layout.community_detail_audio_layout, null);
                            audio_layout = view.findViewById(R.id.community_audio_layout);
                            Util.setVisibility(audio_layout, View.VISIBLE);
                            String url = vbean.getSource();
                            audio_layout.setAudioUrl(url);
                            audio_layout.setTimeText(vbean.getTime());
                            header_audio_ll.addView(view);
                            audio_layout.registerReceiver();
                        } else {
                            Util.setVisibility(audio_layout, View.GONE);
                        }
                    } else {

                        int picWidth = Variable.WIDTH - Util.dip2px(24);
                        // Cover is 4:3 at the padded screen width, for example a 1008 px wide
                        // cover gets 1008 * 3 / 4 = 756 px height.
                        int picHeight = (picWidth * 3) / 4;
                        ViewGroup.LayoutParams lp = video_item_iv_fl.getLayoutParams();
                        lp.width = picWidth;
                        lp.height = picHeight;
                        CommunityStyle1Util.loadImage(mContext, vbean.getVideoImg(), video_item_iv, picWidth, picHeight, 0);
                        Util.setVisibility(header_video_ll, View.VISIBLE);
                        video_item_iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View paramView) {
                                // With inline play on, the header video is sent to record_handler
                                // as message 99 with position 1; otherwise a separate player
                                // screen opens with the cover's width and height as the aspect
                                // ratio.
                                if (CommunityConstants.open_list_play) {
                                    HashMap<String, Object> hashMap = new HashMap<>();
                                    Message msg = new Message();
                                    msg.what = 99;
                                    hashMap.put("player_url", vbean.getSource());
                                    hashMap.put("player_view", header_video_ll);
                                    hashMap.put("playerPosition", 1);
                                    hashMap.put("player_data", vbean);
                                    msg.obj = hashMap;
                                    record_handler.sendMessage(msg);
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", vbean.getSource());
                                    ImageData videoImg = vbean.getVideoImg();
                                    if (videoImg != null) {
                                        bundle.putString("ratio_width", videoImg.getWidth() + "");
                                        bundle.putString("ratio_height", videoImg.getHeight() + "");
                                    }
                                    Go2Util.goTo(mContext, Go2Util.join(sign, "VideoPlayer", null), "", "", bundle);
                                }
                            }
                        });
                    }

                }
            } else {
                // A post without any media entries hides both the audio and video areas.
                Util.setVisibility(audio_layout, View.GONE);
                Util.setVisibility(header_video_ll, View.GONE);
            }
            // The avatar strip of people who praised the post is shown and filled only when the
            // post has focus pictures.
            if (detailBean.getFocusPics() != null && detailBean.getFocusPics().size() > 0) {
                Util.setVisibility(header_attention_ll, View.VISIBLE);
                getPraiseList();
            } else {
                Util.setVisibility(header_attention_ll, View.GONE);
            }
            // Replaces the loading state with the content now that the header is filled.
            mListView.showData(true);
        } else {
            Util.setVisibility(header_main_ll, View.GONE);
        }

        // Browsing history is only kept for logged-in users and is capped at 50 records per user.
        if (detailBean != null && !TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            List<BrowsingRecordBean> beans = fdb.findAllByWhere(BrowsingRecordBean.class, new String[]{"userId", "postId"}, new String[]{Variable.SETTING_USER_ID, postId});
            BrowsingRecordBean bean = new BrowsingRecordBean();
            bean.setModule_id("community");
            bean.setTitle(detailBean.getTitle());
            bean.setSavetime(System.currentTimeMillis() + "");
            bean.setPostId(postId);
            bean.setForum_title(detailBean.getForum_title());
            bean.setUserId(Variable.SETTING_USER_ID);
            List<BrowsingRecordBean> beanList = fdb.findAllByWhere(BrowsingRecordBean.class, new String[]{"userId"}, new String[]{Variable.SETTING_USER_ID});
            // A post not in history yet: at the cap the first record returned for the user is
            // deleted, so with 50 stored the count stays at 50 after the save below.
            if (beans.size() == 0) {
                if (beanList != null && beanList.size() >= 50) {
                    BrowsingRecordBean oldest = beanList.get(0);
                    fdb.deleteByWhere(BrowsingRecordBean.class, new String[]{"userId", "postId"}, new String[]{Variable.SETTING_USER_ID, oldest.getPostId()});
                }
            } else {
                if (beanList != null && beanList.size() >= 50) {
                    BrowsingRecordBean oldest = beanList.get(0);
                    fdb.deleteByWhere(BrowsingRecordBean.class, new String[]{"userId", "postId"}, new String[]{Variable.SETTING_USER_ID, oldest.getPostId()});
                    fdb.save(bean);
                }
                // A post already in history has its earlier rows deleted and one fresh row saved
                // at the end, which updates its save time rather than adding a duplicate.
                fdb.deleteByWhere(BrowsingRecordBean.class, new String[]{"userId", "postId"}, new String[]{Variable.SETTING_USER_ID, postId});
            }
            fdb.save(bean);
        }
    }


    /**
     * Registered once; the same action name is what the receiver checks before reading the extras.
     */
    private void registerBroadCast() {
        if (receiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("CommunityNote_Updata");
            receiver = new CommunityNoteReceiver();
            LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, filter);
        }
    }

    private void setLisetents() {
        header_attention_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // These extras go into the activity's shared bundle, which is passed to the
                // attention screen.
                bundle.putBoolean("isfromNoteDe", true);
                bundle.putString("id", postId);
                Go2Util.goTo(mContext, Go2Util.join(sign, "CommunityMyAttention", null), null, null, bundle);
            }
        });
        sharelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                if (moreOperatePop != null && moreOperatePop.isShowing()) {
                    moreOperatePop.dismiss();
                }
                if (detailBean != null) {
                    Bundle bundle = new Bundle();
                    // A post under review or rejected cannot be shared; isClickIn shows the
                    // reason.
                    if (!isClickIn(status)) {
                        return;
                    }
                    bundle.putString("title", sharePrefix + detailBean.getTitle());
                    if(shareHasBrief){
                        bundle.putString("content", ShareUtils.getShareContent(detailBean.getContent()));
                    }
                    bundle.putString("content_url", detailBean.getContent_url());
                    bundle.putString("content_id", detailBean.getId());
                    if (!TextUtils.isEmpty(CommunityConstants.SHARE_NOTICE)) {
                        bundle.putString("share_from", CommunityConstants.SHARE_NOTICE);
                    }
                    // An empty pic_url is sent when the post has no index picture so the share
                    // screen still gets the key.
                    if (detailBean.getIndexpic() != null && detailBean.getIndexpic().getUrl() != null) {
                        bundle.putString("pic_url", detailBean.getIndexpic().getUrl());
                    } else {
                        bundle.putString("pic_url", "");
                    }
                    Go2Util.goShareActivity(mContext, sign, bundle, null);
                }
            }
        });
        communitynote_detail_footer_like_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Liking needs a logged-in user; goLogin retries likeAction after a successful
                // login.
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    goLogin();
                } else {
                    likeAction();
                }
            }
        });
        detailFooterComment.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Bundle bundle = new Bundle();
                if (detailBean != null) {
                    if (!isClickIn(status)) {
                        return;
                    }
                    // The reply editor gets the post id plus the forum id and title so the new
                    // reply lands in the right forum.
                    bundle.putString("id", postId);
                    bundle.putString("forumId", detailBean.getForum_id());
                    bundle.putString("title", detailBean.getForum_title());
                    LoginUtil.goLoginGo2(mContext, sign, "CommunityReplyEdit", bundle);
                }
            }
        });
        setlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Marks that the manage screen was opened so onResume refetches the post once the
                // user comes back.
                toManage = true;
                if (moreOperatePop != null && moreOperatePop.isShowing()) {
                    moreOperatePop.dismiss();
                }
                Bundle bundle = new Bundle();
                bundle.putString("id", postId);
                bundle.putString("forum_id", detailBean.getForum_id());
                bundle.putString("username", detailBean.getUsername());
                bundle.putString("userId", detailBean.getUser_id());
                bundle.putString("status", detailBean.getStatus());
                // The remaining extras pass the post's author, status and top, essence and hot
                // flags as loaded, for the manage screen to edit.
                bundle.putInt("isDeleteReplyPost", 2);
                bundle.putString("top", top);
                bundle.putString("essence", essence);
                bundle.putString("hot", hot);
                LoginUtil.goLoginGo2(mContext, sign, "CommunityManage", bundle);
            }
        });
        delLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The post is deleted only after the user confirms; the deletion request itself is
                // sent by CommunityRequestUtil.
                MMAlert.showAlert(mContext, null, "确定删除该帖子?", "提示", null, null, new MMAlert.OnDialogClick() {

                    @Override
                    public void onOkListener(String content) {
                        CommunityRequestUtil.detelePostAction(mContext, api_data, postId, 2);
                    }

                    @Override
                    public void onCancelListener(EditText editText) {
                    }

                    @Override
                    public void onClickPreListener(EditText editText) {
                    }
                }, true);
            }
        });
        faverlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // goFaver runs before the popup closes; it may show a status toast and return
                // without changing anything.
                goFaver();
                if (moreOperatePop != null && moreOperatePop.isShowing()) {
                    moreOperatePop.dismiss();
                }
            }
        });
        reportlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (moreOperatePop != null && moreOperatePop.isShowing()) {
                    moreOperatePop.dismiss();
                }
                if (detailBean != null) {
                    if (!isClickIn(status)) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("forum", detailBean.getForum_title());
                    bundle.putString("content", detailBean.getTitle());
                    bundle.putString("id", postId);
                    LoginUtil.goLoginGo2(mContext, sign, "CommunitySubmitReport", bundle);
                }
            }
        });
        // Tapping the author avatar opens that user's home page by user id.
        header_user_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", detailBean.getUser_id());
                CommunityStyle1Util.goToHomePage(mContext, sign, bundle);
            }
        });
    }

    private void likeAction() {
        // Like and unlike are blocked for posts under review or rejected, with a toast from
        // isClickIn.
        if (!isClickIn(status)) {
            return;
        }
        // The local table and footer icon change first and the server request follows; the catch
        // blocks only cover the local step because the network call reports its errors
        // asynchronously.
        if (isLike) {
            try {
                LikeDbUtil.deleteLikeDate(fdb, Variable.SETTING_USER_ID, postId);
                ThemeUtil.setImageResource(detailFooterLike, R.drawable.post_detail_like_footer_seletor);
                isLike = false;
                cancleLikeAction();
            } catch (Exception e) {
                showToast("取消喜欢失败", Toast.LENGTH_SHORT);
            }
        } else {
            try {
                LikeDbUtil.saveSupportDate(fdb, sign, postId, Variable.SETTING_USER_ID);

                ThemeUtil.setImageResource(detailFooterLike, R.drawable.community_note_detail_footer_like_active);
                isLike = true;
                clickLikeAction();
            } catch (Exception e) {
                showToast("点击喜欢失败", Toast.LENGTH_SHORT);
            }
        }
    }

    private void goLogin() {
        // The toast shows first and the login screen opens 500 ms later through a one-off handler.
        CustomToast.showToast(mContext, "请先登录", 100);
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {

                    @Override
                    public void onLoginSuccess(Context mContext) {

                        // After a successful login the like the user asked for is carried out.
                        likeAction();
                    }

                    @Override
                    public void onLoginCancel(Context mContext) {
                        ((BaseSimpleActivity) mContext).goBack();

                    }
                });
            }
        };
        handler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Builds the favorite record from the post; pic1 carries the author name and comment_count
     * defaults to "0".
     */
    private void goFaver() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", postId);
        map.put("module_id", "community");
        if (detailBean != null) {
            if (!isClickIn(status)) {
                return;
            }
            map.put("title", detailBean.getTitle());
            map.put("pic1", detailBean.getUsername());
            map.put("comment_count", TextUtils.isEmpty(detailBean.getComment_num()) ? "0" : detailBean.getComment_num());

            // Passing the current isFavor lets FavoriteUtil choose removal or addition, and the
            // matching callback updates the icon, flag and toast.
            FavoriteUtil.handlerFavor(isFavor, fdb, map, new FavoriteUtil.HandleFavor() {
                @Override
                public void removeFavorite() {
                    ThemeUtil.setImageResource(faver, R.drawable.post_detail_faver_seletor);
                    isFavor = false;
                    CustomToast.showToast(mActivity, R.string.remove_favor_success, Toast.LENGTH_SHORT);
                }

                @Override
                public void addFavorite() {
                    ThemeUtil.setImageResource(faver, R.drawable.community_note_detail_more_faver_active);
                    isFavor = true;
                    CustomToast.showToast(mActivity, R.string.add_favor_success, Toast.LENGTH_SHORT);
                }
            });
        } else {
            // Reached when details never loaded, so there is nothing to save.
            CustomToast.showToast(mActivity, R.string.add_favor_fail, Toast.LENGTH_SHORT);
        }
    }

    private void clickLikeAction() {
        // Same endpoint as unlike but without op=del; a reply that is non-empty and lacks
        // "ErrorCode" counts as success and refreshes the avatar strip.
        String url = ConfigureUtils.getUrl(api_data, "bbs_post_praise") + "&post_id=" + postId;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String result) {

                if (!TextUtils.isEmpty(result) && !result.contains("ErrorCode")) {
                    getPraiseList();
                }
            }
        }, new HGLNet.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                ValidateHelper.showFailureError((Activity) mContext, error);
            }
        });
    }

    private void cancleLikeAction() {
        // op=del turns the praise request into a removal; the local like state was already changed
        // by likeAction.
        String url = ConfigureUtils.getUrl(api_data, "bbs_post_praise") + "&post_id=" + postId + "&op=del";
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String result) {
                if (!TextUtils.isEmpty(result) && !result.contains("ErrorCode")) {
                    getPraiseList();
                }
            }
        }, new HGLNet.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                ValidateHelper.showFailureError((Activity) mContext, error);
            }
        });
    }

    private void getPraiseList() {
        // Fetches the users who praised the post; the data field of the reply is parsed into
        // people and drawn in the header strip, with isLike passed along.
        String url = ConfigureUtils.getUrl(api_data, "praise_list") + "&post_id=" + postId;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                if (ValidateHelper.isValidData(mActivity, result, false)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String data = jsonObject.optString("data");
                        ArrayList<CommunityPeopleBean> beans = CoreJsonUtil.getJsonList(data, CommunityPeopleBean.class);

                        CommunityStyle1NoteDetailUtil.showDetailPraiseView(mContext, sign, isLike, header_attention_autoll, beans);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, null);
    }

    //获取帖子管理信息 查看是否有管理权限
    private void getDataManage() {
        // Asks which forums the current user manages; the adapter and the set and delete rows are
        // then shown or hidden based on that list.
        String url = ConfigureUtils.getUrl(api_data, "bbs_forum_ManageForums") + "&user_id=" + Variable.SETTING_USER_ID;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    manageList = CommunityJsonParse.getBBSBeanList(response);
                    adapter.setManager(manageList);
                    // Reads detailBean's forum title, so this is only called once the post is
                    // loaded.
                    CommunityRequestUtil.showVisibility(manageList, detailBean.getForum_title(), userId, setlayout, delLayout, null, null);
                }
            }
        }, null);
    }

    /**
     * 获取帖子详情的接口
     *
     * @param selectCommentFlag true：获取帖子数据后同时刷新评论数据    false:只获取帖子数据
     */
    private void getDataFromNet(final boolean selectCommentFlag) {
        final String url = ConfigureUtils.getUrl(api_data, "bbs_post_detail") + "&post_id=" + postId;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                // An invalid reply closes the screen, since there is no post to show.
                if (!ValidateHelper.isValidData(mActivity, result, false)) {
                    goBackFI_SR();
                    return;
                }
                if (!TextUtils.isEmpty(result)) {
                    // A reply that carries both ErrorCode and ErrorText shows the server's message
                    // and closes the screen; a JSON parse failure there only logs and returns.
                    if (result.contains("ErrorCode") && result.contains("ErrorText")) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String errorText = JsonUtil.parseJsonBykey(jsonObject, "ErrorText");

                            showToast(errorText, 100);
                            goBackFI_SR();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    // The raw reply is cached under the request URL before parsing.
                    Util.save(fdb, DBDetailBean.class, result, url);
                    detailBean = CommunityJsonParse.getCommunityDetailList(result);
                    mListView.setRefreshTime(System.currentTimeMillis() + "");
                    setDataToView();
                    // Comments are loaded only after the post so the header is in place when the
                    // first page appears.
                    if (selectCommentFlag) {
                        onLoadMore(mListView, true);
                    }
                }
            }
        }, new HGLNet.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                // The toast tells a missing connection apart from a failed request.
                if (!Util.isConnected()) {
                    showToast(getResources().getString(R.string.no_connection), 100);
                } else {
                    showToast(getResources().getString(R.string.error_connection), 100);
                }

                Util.setVisibility(mListView.getmRequestLayout(), View.GONE);
                Util.setVisibility(mListView.getmFailureLayout(), View.VISIBLE);
                // Tapping the failure view swaps back to the loading view and retries the full
                // load, post plus comments.
                mListView.getmFailureLayout().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Util.setVisibility(mListView.getmRequestLayout(), View.VISIBLE);
                        Util.setVisibility(mListView.getmFailureLayout(), View.GONE);
                        getDataFromNet(true);
                    }
                });
            }
        });
    }

    /**
     * Progress dialog shown while switching the poster-only filter; both onLoadMore callbacks
     * dismiss and clear it.
     */
    private Dialog isShowOwnerProcess;

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        final String url;
        // Refresh starts at offset 0 and load-more starts after the rows already shown, for
        // example 20 loaded rows give offset=20.
        int offset = isRefresh ? 0 : adapter.getCount();
        if (isAgain) {
            url = ConfigureUtils.getUrl(api_data, "bbs_post_index") + "&post_fid=" + postId + "&offset=" + offset;
        } else {
            url = ConfigureUtils.getUrl(api_data, "bbs_post_index") + "&post_fid=" + postId + "&show_orig_user_post=1&offset=" + offset;
        }
        // On the first refresh of an empty list a cached copy stored under the same URL is shown
        // while the request runs.
        if (isRefresh && adapter.getCount() == 0) {
            DBDetailBean listBean = Util.find(fdb, DBDetailBean.class, url);
            if (listBean != null) {
                adapter.clearData();
                commentList = CommunityJsonParse.getCommentList(listBean.getData());
                mListView.setRefreshTime(listBean.getSave_time());
                adapter.appendData(commentList);
                adapter.setStatue(commentList);
                xListLayout.showData(false);
            }
        }

        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            public void successResponse(String result) {
                try {
                    if (ValidateHelper.isValidData(mActivity, result, false)) {
                        // Only the first page is cached, under the exact request URL, so each
                        // filter keeps its own cache entry.
                        if (isRefresh) {
                            Util.save(fdb, DBListBean.class, result, url);
                        }
                        commentList = CommunityJsonParse.getCommentList(result);
                        // An empty page hides the comments heading; on a refresh it also empties
                        // the list, and on load-more it tells the user there is nothing more.
                        if (commentList.size() == 0) {
                            Util.setVisibility(header_postcomment, View.GONE);
                            Util.setVisibility(header_postcomment_line, View.GONE);
                            if (isRefresh) {
                                adapter.clearData();
                            }
                            if (!isRefresh) {
                                CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), 0);
                            }
                        } else {
                            Util.setVisibility(header_postcomment, View.VISIBLE);
                            Util.setVisibility(header_postcomment_line, View.VISIBLE);
                            if (isRefresh) {
                                adapter.clearData();
                            }
                            adapter.appendData(commentList);
                            adapter.setStatue(commentList);
                            xListLayout.setRefreshTime(System.currentTimeMillis() + "");
                        }
                        // Load-more stays enabled only while full pages of DETAULT_COUNT come
                        // back, so a page of 20 allows another fetch and a page of 7 ends paging.
                        mListView.getListView().setPullLoadEnable(commentList.size() >= DETAULT_COUNT);
                    } else {
                        Util.setVisibility(header_postcomment, View.GONE);
                        Util.setVisibility(header_postcomment_line, View.GONE);
                        if (isRefresh) {
                            adapter.clearData();
                        }
                    }
                } catch (Exception e) {

                } finally {
                    mListView.showData(true);
                    if (isShowOwnerProcess != null) {
                        isShowOwnerProcess.dismiss();
                        isShowOwnerProcess = null;
                    }
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // On a network error the list keeps what it already shows; only the error message
                // and the progress dialog are handled.
                ValidateHelper.showFailureError(mActivity, error);
                if (isShowOwnerProcess != null) {
                    isShowOwnerProcess.dismiss();
                    isShowOwnerProcess = null;
                }
            }
        });

    }

    //帖子状态为1或为空时允许操作，0为审核中，2为未通过审核
    private boolean isClickIn(String note_status) {
        // Any status other than empty, "1", "0" or "2" also blocks the action, but without a
        // toast.
        if (TextUtils.equals("1", note_status) || Util.isEmpty(note_status)) {
            return true;
        } else if (TextUtils.equals("0", note_status)) {
            CustomToast.showToast(mContext, "该帖正在审核中，请耐心等候", 0);
            return false;
        } else if (TextUtils.equals("2", note_status)) {
            CustomToast.showToast(mContext, "该帖未通过审核", 0);
            return false;
        }
        return false;
    }


    /**
     * Page size the server returns for a full comment page; it decides whether load-more stays
     * enabled.
     */
    public static final int DETAULT_COUNT = 20;

    private class CommunityNoteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Each upload_state runs one step: update moves the action-bar progress, fail hides
            // it, success reloads comments, refresh and refreshPass refetch the post, and finish
            // closes the screen.
            if (action.equals("CommunityNote_Updata")) {
                String state = intent.getStringExtra("upload_state");
                boolean from_setStatus = intent.getBooleanExtra("from_setStatus", false);
                boolean isAddComnum = intent.getBooleanExtra("isAddComnum", false);
                if (TextUtils.equals(state, "update")) {
                    int percent = intent.getIntExtra("progress", 0);
                    actionBar.setProgress(percent);
                } else if (TextUtils.equals(state, "fail")) {
                    actionBar.hideProgress();
                } else if (TextUtils.equals(state, "success")) {
                    actionBar.hideProgress();
                    onLoadMore(mListView, true);
                    // The sender sets isAddComnum when the count was already handled; otherwise
                    // the local counter goes up by one, for example from 5 to 6.
                    if (!isAddComnum) {
                        header_commentNum.setText(++num + "");
                    }
                } else if (TextUtils.equals(state, "refresh")) {
                    // A status change made from the manage screen refetches only the post; other
                    // refreshes also reload the comments.
                    if (from_setStatus) {
                        getDataFromNet(false);
                    } else {
                        getDataFromNet(true);
                    }

                } else if (TextUtils.equals(state, "finish")) {
                    goBackFI_SR();
                } else if (TextUtils.equals(state, "refreshPass")) {
                    getDataFromNet(true);
                }
            }
        }
    }

    /**
     * Awards the viewing credit for this post after the watch time; run() hops to the UI thread
     * before calling the credit utility.
     */
    private class MyTimeTask implements Runnable{
        private Context context;

        private MyTimeTask(Context mContext) {
            context=mContext;
        }

        @Override
        public void run() {
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CCMemberCreditUtil.creditOprationWithParam("bbs", postId, null);
                }
            });

        }
    }

    //=============================for list video play=====================================
    private void initVideoView() {
        // Created lazily on the first inline video and then reused for every row.
        if (listVideoPlayer != null) {
            return;
        }
        listVideoPlayer = new ListVideoPlayer(mContext, mActivity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        listVideoPlayer.setContainer(video_parent_ll, params);
        listVideoPlayer.init(module_data);
        // Replaces the list's scroll listener so the player can follow or stop with its row while
        // the list scrolls.
        mListView.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                listVideoPlayer.setOnScrollStateChanged();
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                listVideoPlayer.setOnScroll(firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        listVideoPlayer.setOnVideoStateChangeListener(new ListVideoPlayer.OnVideoStateChangeListener() {

            @Override
            public void back() {
                // The player's back action goes through goBack, so in landscape it returns to
                // portrait instead of closing.
                goBack();
            }

            @Override
            public void comment() {

            }

            @Override
            public void share() {

            }

            @Override
            public void onCompletion() {

            }

            @Override
            public View getCurrentView() {
                // Lets the player find the view of the row it belongs to, by the position sent
                // with message 99.
                return adapter.getLinearlayoutById(playerPosition);
            }
        });
        listVideoPlayer.getVideoViewLayout().setVideoVerticalFullListener(verticalFullListener);
    }

    /**
     * In portrait full-screen video the action bar, list and footer are hidden, and they are
     * restored when leaving it.
     */
    protected VideoOrientationPortraitFullListener verticalFullListener = new VideoOrientationPortraitFullListener() {
        @Override
        public void verticalFull(boolean is_full) {

            if (is_full) {
                if (listVideoPlayer != null) {
                    listVideoPlayer.updateVericalFull();
                }
                Util.setVisibility(actionBar, View.GONE);
                Util.setVisibility(mListView, View.GONE);
                Util.setVisibility(note_footer_ll, View.GONE);

            } else {
                if (listVideoPlayer != null) {
                    listVideoPlayer.updatePortraitVideo(tintManager);
                }

                Util.setVisibility(actionBar, View.VISIBLE);
                Util.setVisibility(mListView, View.VISIBLE);
                Util.setVisibility(note_footer_ll, View.VISIBLE);

            }

        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (null != listVideoPlayer) {
            listVideoPlayer.onConfigurationChanged(newConfig);
        }

        // Landscape is used for full-screen video, so the list, action bar and footer are hidden;
        // portrait shows them again.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            listViewLayout.setVisibility(View.GONE);
            actionBar.setHide_actionBar(true);
            actionBar.setVisibility(View.GONE);
            note_footer_ll.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            listViewLayout.setVisibility(View.VISIBLE);
            actionBar.setVisibility(View.VISIBLE);
            note_footer_ll.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void goBack() {
        // In landscape the first back only rotates to portrait; a second back in portrait leaves
        // the screen.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.goBack();
        }
    }


    @Override
    protected void left2Right() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first leaves portrait full-screen video if it is active; otherwise it goes
            // through goBack, and the key is consumed in both cases.
            if (listVideoPlayer != null && listVideoPlayer.getVideoViewLayout() != null && listVideoPlayer.getVideoViewLayout().isVerticalFull()) {
                listVideoPlayer.getVideoViewLayout().updateOrientationPortraitFull();
            } else {
                goBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
