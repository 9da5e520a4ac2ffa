/*
 * Shows one hotline post and its comments: getDataFromNet fetches the post and setDataToView fills
 * a list header with its content, likers and official reply, while onLoadMore pages comments into
 * HotLineDetailsAdapter below it. A refresh chains calls: getDataFromNet(true) ends in
 * onLoadMore(refresh), which fetches the post again without refresh, reloads the follow-up
 * questions and requests comment offset zero. One bottom popup is built once, and showBottomPop
 * stores the tapped item's id, flags and report text in pop_ fields that every popup action reads.
 * Voice comments play through one shared MediaPlayer driven by record_handler, and a local
 * broadcast receiver reacts to upload and refresh signals.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenbefen.android.factory.HotLineCreateQuestionDialog.OnSubmitCallBack;
import com.zenbefen.android.factory.adapter.HotLineDetailsAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.BrowsingRecordBean;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.HotLineDepartmentBean;
import com.zenbefen.android.factory.bean.HotLineDetailsBean;
import com.zenbefen.android.factory.bean.HotLineDetailsCommentBean;
import com.zenbefen.android.factory.bean.HotLineQuestionBean;
import com.zenbefen.android.factory.bean.HotLineVideoBean;
import com.zenbefen.android.factory.bean.ImageData;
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
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.utils.ShareUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.CommunityAudioViewLayout;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.factory.widget.MMAlert.OnDialogClick;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet.ErrorResponseListener;
import com.zenbefen.android.util.HGLNet.SuccessResponseListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen for a single post whose id arrives in the bundle under "id". As DataLoadListener
 * it gets onLoadMore calls from ListViewLayout for pull-to-refresh and paging. Network work goes
 * through mDataRequestUtil, and the raw post and comment responses are cached in fdb under their
 * request URLs.
 */
public class ModHotLineStyle1Detail1Activity extends BaseSimpleActivity
        implements DataLoadListener {
    public static final int DETAULT_COUNT = 20;
    /**
     * Message code sent to record_handler, which answers it by refreshing the comment list and the
     * post through onLoadMore(mListView, true).
     */
    public static final int DETELE_COMMENT = 4;
    /**
     * Action bar menu id for the "more" view. That view's inner layout has its own click listener,
     * so this id is not handled in onMenuClick.
     */
    public static final int MORE_OPERATE = 7;
    /**
     * Action bar menu id handled in onMenuClick, where it opens the edit screen for the post's
     * forum once the user is logged in.
     */
    public static final int OWERN_OPERATE = 8;
    /**
     * Values from 101 to 104 are playback commands for record_handler. The adapter holds that
     * handler and sends one of them with the clip URL in obj and the row position in arg1.
     */
    public static final int STATE_PLAY = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSE = 2;
    public static final int STATE_STOP = 3;
    private TextView header_title, header_commentNum, header_time, header_location_tv, header_user_name,
            header_content, header_praise_tv;
    private CircleImageView header_user_photo, adj_head_img;
    private ImageView header_like_iv, header_user_admini, adj_for_user_satisfied, adj_for_user_dissatisfied,
            video_item_iv;
    private TextView user_tab_sort_tv, adj_tv_username, adj_tv_time, adj_tv_main, adj_tv_question,
            adj_buttom_tip;
    private LinearLayout header_location_ll, header_pic_ll, header_audio_ll, header_video_ll, header_attention_ll,
            header_main_ll, adj_for_user_ll, adj_detail_layout, hot_line_style1_answer_layout, user_tab_ll;
    private HotLineAutoNextLineLinearlayout header_attention_autoll;
    private View manage_view, header_title_line, manage_top_view, manage_top_view_forchild;
    private TextView manage_collect, manage_share, manage_report, manage_button_top, manage_report_forchild,
            manage_button_top_forchild, manage_share_forchild, manage_collect_forchild, manage_button_cancel;
    private LinearLayout manage_ll_main, manage_ll_forchild;
    private PopupWindow pop;
    private RelativeLayout user_tab_content_rl;
    private ImageView user_tab_sort_iv;
    private Animation likeAnim;
    private FrameLayout video_item_iv_fl;
    /**
     * The pop_ fields are written by showBottomPop just before the popup opens and read by its
     * buttons, so each action works on the item that opened the popup. userId and
     * post_content_for_report come from setDataToView and describe the main post.
     */
    private String pop_report_content, post_forum_title, pop_id, status, userId, post_content_for_report;
    private boolean pop_is_like, pop_is_main;
    /**
     * Last audio player view built by setDataToView. onPause pauses only this one, while
     * audioLayouts keeps every view that needs its receiver removed.
     */
    private CommunityAudioViewLayout audio_layout;
    private ArrayList<CommunityAudioViewLayout> audioLayouts = new ArrayList<>();
    /**
     * Flags copied from the loaded post in setDataToView.
     */
    private String postId, top, hot, essence;
    private TextView detailFooterComment;
    private ImageView detailFooterLike;
    private HotLineDetailsBean detailBean;
    private ListViewLayout mListView;
    private HotLineDetailsAdapter adapter;
    /**
     * Comments parsed from the latest page response, or from the cached page on a first refresh.
     */
    private ArrayList<HotLineDetailsCommentBean> commentList;
    /**
     * Forums the logged-in user manages, filled by getManageData from onResume. The comment footer
     * checks it to choose the manager reply screen. It stays null until a non-empty response
     * arrives.
     */
    private ArrayList<HotLineDepartmentBean> manageList;
    /**
     * URL of the last comment page request built in onLoadMore. The same string is the key for the
     * cached page.
     */
    private String url;
    /**
     * Follow-up questions and answers for the post. getReplayDataFromNet replaces this list and
     * addContentViews draws it.
     */
    private ArrayList<HotLineQuestionBean> hotLineQuestionBeanArrayList = new ArrayList<HotLineQuestionBean>();
    private View detailHeaderView;
    private boolean isFavor = false;// 记录当前文章是否收藏
    /**
     * Whether the current user liked the post. initViews seeds it from the local like table, and
     * likeAction flips it before calling the server.
     */
    private boolean isLike = false;
    /**
     * Single player for voice comments. playRecord releases the old one before creating the next,
     * so at most one clip plays at a time.
     */
    private MediaPlayer player = null;
    private int bt_color;
    private LinearLayout hotlinenote_detail_footer_like_layout;
    /**
     * Rating of the official reply: "1" marks the satisfied button as active, "2" the dissatisfied
     * one, and any other value leaves both buttons open for a tap.
     */
    private String is_satisfied_state;
    /**
     * Comment sort order: false sends order_type=asc, true sends desc.
     */
    private boolean isDesc = false;
    private HotLineNoteReceiver receiver;
    /**
     * Text playback state written by record_handler: "play" after a new clip is set up, "playing"
     * after a resume, and "pause" after a pause or stop.
     */
    private String play;
    /**
     * Comment count shown in the header. The local counter lets an upload success bump the label
     * without reloading the post.
     */
    private int num;
    /**
     * Dialog for a follow-up question. It is created lazily and kept until postQuestion succeeds
     * and drops it.
     */
    private HotLineCreateQuestionDialog hotLineCreateQuestionDialog;
    /**
     * Parent id for the next follow-up question. It is set on every tap of a question button, so
     * the shared dialog's callback uses the row tapped last.
     */
    private String questionFid;
    /**
     * Receives a map from the adapter when a comment's menu is tapped and opens the popup in the
     * comment or main panel. The keys read are user_id, content_id, report_content, is_liked and
     * is_main.
     */
    private Handler pop_handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Map<String, Object> map = (Map<String, Object>) msg.obj;
            String uId = (String) map.get("user_id");
            String id = (String) map.get("content_id");
            String content_for_report = (String) map.get("report_content");
            // Only the exact text "1" counts as true. A missing key or any other value gives
            // false.
            boolean is_liked = TextUtils.equals("1", (CharSequence) map.get("is_liked"));
            boolean is_maim = TextUtils.equals("1", (CharSequence) map.get("is_main"));
            showBottomPop(id, uId, is_maim, is_liked, content_for_report);
        };
    };
    /**
     * Avatar edge in pixels: one tenth of the screen width, so 1080 gives 108. setDataToView
     * recomputes it from Variable.WIDTH.
     */
    private int user_photo_size = (int) (Variable.WIDTH * 0.1);
    /**
     * Runs playback commands and the comment-deleted refresh on the thread that created the
     * handler. Exceptions from playRecord are swallowed, so a bad clip leaves the screen running.
     */
    private Handler record_handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STATE_PLAY:
                    try {
                        // String concatenation turns obj into text. arg1 is the adapter row that
                        // playRecord reports back when the clip ends.
                        String url = "" + msg.obj;
                        int position = msg.arg1;
                        playRecord(url, position);
                        // The state is set once playRecord returns. The clip itself only starts
                        // later, in onPrepared.
                        play = "play";
                    } catch (Exception e) {

                    }
                    break;
                // Resume: with no player yet this behaves like STATE_PLAY and builds one,
                // otherwise it restarts the existing player where it paused.
                case STATE_PLAYING:
                    if (player == null) {
                        String url = "" + msg.obj;
                        int position = msg.arg1;
                        try {
                            playRecord(url, position);
                            play = "play";
                        } catch (Exception e) {
                        }
                    } else {
                        player.start();
                        play = "playing";
                    }
                    break;
                case STATE_PAUSE:
                    if (player != null) {
                        player.pause();
                        play = "pause";
                    }
                    break;
                // Pausing and seeking to 0 keeps the MediaPlayer prepared. A later STATE_PLAYING
                // can then call start() directly, which would not work after stop() without
                // preparing again.
                case STATE_STOP:
                    if (player != null) {
                        player.pause();
                        player.seekTo(0);
                        play = "pause";
                    }
                    break;
                // Sent after a comment is deleted. It reloads comment offset 0 together with the
                // post.
                case DETELE_COMMENT:
                    onLoadMore(mListView, true);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private ArrayList<String> currentJoinData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: getBundleData sets postId before any URL is built, and initHeader
        // finds the header views that initViews, setJointData and setLisetents use.
        setContentView(R.layout.hotline_detail_layout);
        // Button color from the module config, falling back to the app color scheme. It tints the
        // question buttons drawn by setFirstOfficialData and addContentViews.
        bt_color = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor",
                ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/colorScheme", ""));
        likeAnim = AnimationUtils.loadAnimation(mContext, R.anim.zan_scale);
        getBundleData();
        initMyActionBar();
        initActionBarProgressBar();
        initHeader();
        initViews();
        setLisetents();
        HotLineRequestUtil.getBaseConfig(mContext, api_data);
        // The first load runs with refresh, so the post, the questions and comment page zero are
        // all requested.
        getDataFromNet(true);
        // Each of the following three registrations is undone in onDestroy.
        registerBroadCast();
        LoginUtil.getInstance(mContext).register(this);
        EventUtil.getInstance().register(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only postId and status are re-read here. Later requests use the new id, but nothing is
        // fetched from this method.
        super.onNewIntent(intent);
        getBundleData();
    }

    @Override
    public void onEventMainThread(EventBean eventBean) {
        super.onEventMainThread(eventBean);
        // A success event from the bbs module reloads the comments and the post.
        if (EventUtil.isEvent(eventBean, "bbs_sign", "EVENTBUS_ACTION_SUCCESS_REFRESH")) {
            onLoadMore(mListView, true);
        }
        // An official reply posted under this module's sign reloads only the post, without
        // touching the comment list.
        if (EventUtil.isEvent(eventBean, sign, "ghl_post_official_reply")) {
            getDataFromNet(false);
        }
    }

    /**
     * Releases what onCreate and setDataToView set up: the receivers of the audio views, the voice
     * player, the local broadcast receiver, and the login and event registrations.
     */
    protected void onDestroy() {
        super.onDestroy();
        HotLineReplyEditActivity.clearData();
        unregisterAudioLayouts();
        audio_layout = null;
        if (player != null) {
            player.stop();
            player = null;
        }
        if (receiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
            receiver = null;
        }
        LoginUtil.getInstance(mContext).unregister(this);
        EventUtil.getInstance().unregister(this);
    }

    /**
     * Every audio view registered a receiver in setDataToView. This removes them all and empties
     * the list, so rebuilding the header does not leave old receivers behind.
     */
    private void unregisterAudioLayouts() {
        for (CommunityAudioViewLayout layout : audioLayouts) {
            layout.unregisterReceiver(false);
        }
        audioLayouts.clear();
    }

    private void getBundleData() {
        // bundle comes from the base activity. A null id leaves postId null and every URL gets the
        // text "null" for post_id.
        postId = bundle.getString("id");
        status = bundle.getString("status");
    }

    /**
     * 获取问答列表
     */
    private void getReplayDataFromNet() {
        // Loads the follow-up questions for the post. An invalid response clears the list and
        // still calls addContentViews, so rows from the previous load are removed.
        String url = ConfigureUtils.getUrl(api_data, "question_list") + "&post_id=" + postId;
        mDataRequestUtil.request(url, new SuccessResponseListener() {
                    @Override
                    public void successResponse(String t) {
                        if (!ValidateHelper.isValidData(mActivity, t, false)) {
                            hotLineQuestionBeanArrayList.clear();
                            addContentViews();
                            return;
                        }
                        hotLineQuestionBeanArrayList.clear();
                        // The parsed list replaces the field rather than refilling it, so the
                        // clear on the line above only matters for the old object.
                        hotLineQuestionBeanArrayList = HotLineJsonParse.getHotLineQuestionBeanList(t);
                        addContentViews();
                    }
                },
                null);
    }

    private void initHeader() {
        // The header is inflated without a parent because ListViewLayout attaches it later in
        // initViews.
        detailHeaderView = mLayoutInflater.inflate(R.layout.hotline_detail_header_layout, null);
        initViews(detailHeaderView);
    }

    /**
     * Must run after initHeader: it installs detailHeaderView in the list and calls setJointData,
     * which uses header views.
     */
    private void initViews() {
        mListView = (ListViewLayout) findViewById(R.id.listView);
        mListView.setBackgroundColor(
                ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        mListView.setListLoadCall(this);
        mListView.getListView().init(0, 0);
        mListView.setHeaderView(detailHeaderView);
        // The adapter gets both handlers, so voice playback and comment menus from list rows come
        // back to this activity.
        adapter = new HotLineDetailsAdapter(mContext, sign, fdb, record_handler, pop_handler);
        mListView.setAdapter(adapter);
        // Load-more stays off until a comment page arrives with at least 8 rows.
        mListView.getListView().setPullLoadEnable(false);
        hotlinenote_detail_footer_like_layout = (LinearLayout) findViewById(R.id.hotlinenote_detail_footer_like_layout);
        detailFooterLike = (ImageView) findViewById(R.id.hotlinenote_detail_footer_like);
        detailFooterComment = (TextView) findViewById(R.id.hotlinenote_detail_footer_comment);
        initPop();
        // The footer like icon comes from the local like table for this user and post, not from
        // the server.
        ArrayList<LikeBean> supportList = LikeDbUtil.getFooterLikeDate(fdb, Variable.SETTING_USER_ID, postId);
        if (supportList != null && supportList.size() > 0) {
            isLike = true;
            ThemeUtil.setImageResource(mContext, detailFooterLike, R.drawable.hotline_note_detail_footer_like_active);
        } else {
            ThemeUtil.setImageResource(mContext, detailFooterLike, R.drawable.hotline_note_detail_footer_like);
            isLike = false;
        }
        // currentJoinData is still empty here, so this clears the likers row and hides it until
        // the post loads.
        setJointData(currentJoinData);
    }

    /**
     * Builds the single popup used for both the post and its comments. It is full screen,
     * focusable and dismissed by outside touches; manage_ll_main holds the post actions and
     * manage_ll_forchild the comment actions.
     */
    private void initPop() {
        manage_view = mLayoutInflater.inflate(R.layout.hotline_details_manage, null);
        manage_ll_main = (LinearLayout) manage_view.findViewById(R.id.manage_ll_main);
        manage_button_top = (TextView) manage_view.findViewById(R.id.manage_button_top);
        manage_top_view = manage_view.findViewById(R.id.manage_top_view);
        manage_collect = (TextView) manage_view.findViewById(R.id.manage_collect);
        manage_share = (TextView) manage_view.findViewById(R.id.manage_share);
        manage_report = (TextView) manage_view.findViewById(R.id.manage_report);
        manage_ll_forchild = (LinearLayout) manage_view.findViewById(R.id.manage_ll_forchild);
        manage_button_top_forchild = (TextView) manage_view.findViewById(R.id.manage_button_top_forchild);
        manage_top_view_forchild = manage_view.findViewById(R.id.manage_top_view_forchild);
        manage_collect_forchild = (TextView) manage_view.findViewById(R.id.manage_collect_forchild);
        manage_share_forchild = (TextView) manage_view.findViewById(R.id.manage_share_forchild);
        manage_report_forchild = (TextView) manage_view.findViewById(R.id.manage_report_forchild);
        manage_button_cancel = (TextView) manage_view.findViewById(R.id.manage_button_cancel);
        pop = new PopupWindow(mContext);
        pop.setContentView(manage_view);
        pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        pop.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        pop.setFocusable(true);
        pop.setTouchable(true);
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.AnimBottom);
        // PopupWindow needs a background drawable for outside touches to dismiss it, so one is
        // always set.
        ColorDrawable dw = new ColorDrawable(0000000000);
        pop.setBackgroundDrawable(dw);
        setPopViewListener();
    }

    private void setPopViewListener() {
        // Tapping the dim area around the panels closes the popup.
        manage_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMissPop();
            }
        });
        // Deletes the main post (type 2). The 300 ms delay lets the popup close before the confirm
        // dialog opens.
        manage_button_top.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMissPop();
                Util.getHandler(mContext).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        deletePost(2);
                    }
                }, 300);
            }
        });
        manage_collect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goFaver();
                dissMissPop();
            }
        });
        // Shares the main post. The status check blocks posts under review or rejected, and
        // pic_url is sent as an empty string when there is no index picture.
        manage_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailBean != null) {
                    Bundle b = new Bundle();
                    if (!isClickIn(status)) {
                        return;
                    }
                    b.putString("title", detailBean.getTitle());
                    b.putString("content", ShareUtils.getShareContent(detailBean.getContent()));
                    b.putString("content_url", detailBean.getContent_url());
                    if (!TextUtils.isEmpty(HotLineConstants.SHARE_NOTICE)) {
                        b.putString("share_from", HotLineConstants.SHARE_NOTICE);
                    }
                    if (detailBean.getIndexpic() != null && detailBean.getIndexpic().getUrl() != null) {
                        b.putString("pic_url", detailBean.getIndexpic().getUrl());
                    } else {
                        b.putString("pic_url", "");
                    }
                    Go2Util.goShareActivity(mContext, sign, b, null);
                    // The popup closes a second later, after the share screen has been started.
                    Util.getHandler(mContext).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dissMissPop();
                        }
                    }, 1000);
                }
            }
        });
        // Reports the main post. report() reads pop_id and pop_report_content, which showBottomPop
        // set for the post.
        manage_report.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailBean != null) {
                    report();
                }
            }
        });
        // Deletes the comment in pop_id (type 1), delayed like the main delete.
        manage_button_top_forchild.setOnClickListener(new OnClickListener() {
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
        // In the comment panel, manage_collect_forchild starts a report of the comment.
        manage_collect_forchild.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                report();
            }
        });
        // In the comment panel, manage_share_forchild likes or unlikes the comment. Its label was
        // set from pop_is_like in showBottomPop.
        manage_share_forchild.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickALike();
            }
        });
        // Opens ModHotLineStyle1Detail2 for the comment with content_menu_reply set. A logged-out
        // user is sent to login instead. The popup closes a second later in both cases.
        manage_report_forchild.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    goLogin();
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
        manage_button_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMissPop();
            }
        });
    }


    /**
     * Dismissal is posted 50 ms later on Util's handler, so callers can close the popup from
     * inside its own click handlers.
     */
    protected void dissMissPop() {
        Util.getHandler(mContext).postDelayed(new Runnable() {
            @Override
            public void run() {
                pop.dismiss();
            }
        }, 50);
    }

    /**
     * Sets the favorite button label: the cancel text when favorited, the add text otherwise.
     */
    private void setIsFavor(boolean is) {
        if (is) {
            manage_collect.setText("取消收藏");
        } else {
            manage_collect.setText("收藏");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The favorite state is read from the local database under module id "hotline", and the
        // button label is updated from the result.
        FavoriteUtil.isFavor(new FavoriteUtil.IsFavor() {

            @Override
            public void isFavorite() {
                if (FavoriteUtil.isFavor(fdb, postId, "hotline")) {
                    isFavor = true;
                } else {
                    isFavor = false;
                }
                setIsFavor(isFavor);// 设置收藏按钮文字
            }
        });
        // Rebuilds the official reply area for a logged-in user whose post is loaded, so the
        // rating row shows or hides if the user changed while away.
        if (!TextUtils.isEmpty(Variable.SETTING_USER_ID) && detailBean != null) {
            setOfficialData();
        }
        if (!TextUtils.isEmpty(Variable.SETTING_USER_ID)) {
            // Refreshes the managed forums on every resume for a logged-in user.
            getManageData();
        }
        if (adapter != null) {
            adapter.resetState();
        }
    }

    /**
     * 获取所属板块
     */
    private void getManageData() {
        // Fetches the forums managed by the current user. An empty response keeps the previous
        // manageList, and no error listener is passed.
        String url = ConfigureUtils.getUrl(api_data, "ghl_forum_ManageForums") + "&user_id=" + Variable.SETTING_USER_ID;
        mDataRequestUtil.request(url, new SuccessResponseListener() {
            @Override
            public void successResponse(String t) {
                if (!TextUtils.isEmpty(t)) {
                    manageList = HotLineJsonParse.getBBSBeanList(t);
                }
            }
        }, null);
    }

    @Override
    protected void onPause() {
        // Pauses the last audio view and the voice player when leaving the screen. Neither one is
        // released here.
        super.onPause();
        if (audio_layout != null) {
            audio_layout.pausePlayer();
        }
        if (player != null) {
            player.pause();
        }
    }

    /**
     * @param id
     * @param is_like
     * @param is_main
     * @param user_id
     * @Description 控制pop窗口显示内容
     */
    private void showBottomPop(String id, String user_id, boolean is_main, boolean is_like,
                               String content_for_report) {
        pop_is_main = is_main;
        pop_id = id;
        pop_is_like = is_like;
        pop_report_content = content_for_report;
        if (is_main) {
            Util.setVisibility(manage_ll_main, View.VISIBLE);
            Util.setVisibility(manage_ll_forchild, View.GONE);
            if (TextUtils.equals(user_id, Variable.SETTING_USER_ID)) {
                Util.setVisibility(manage_button_top, View.VISIBLE);
                Util.setVisibility(manage_top_view, View.VISIBLE);
            } else {
                Util.setVisibility(manage_button_top, View.GONE);
                Util.setVisibility(manage_top_view, View.GONE);
            }
        } else {
            Util.setVisibility(manage_ll_main, View.GONE);
            Util.setVisibility(manage_ll_forchild, View.VISIBLE);
            if (TextUtils.equals(user_id, Variable.SETTING_USER_ID)) {
                Util.setVisibility(manage_button_top_forchild, View.VISIBLE);
                Util.setVisibility(manage_top_view_forchild, View.VISIBLE);
            } else {
                Util.setVisibility(manage_button_top_forchild, View.GONE);
                Util.setVisibility(manage_top_view_forchild, View.GONE);
            }
            if (is_like) {
                manage_share_forchild.setText("取消点赞");
            } else {
                manage_share_forchild.setText("点赞");
            }
        }
        pop.showAsDropDown(actionBar);
    }

    /**
     * 播放录音
     *
     * @throws Exception
     */
    private void playRecord(final String url, final int position) throws Exception {
        // An empty URL does nothing. Otherwise the previous player is released before a new one is
        // built, so only one clip plays at a time.
        if (!TextUtils.isEmpty(url)) {
            if (player != null) {
                player.release();
                player = null;
            }
            player = new MediaPlayer();
            player.reset();
            try {

                // 设置音频流的类型为音乐
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setDataSource(url);
                // prepareAsync() returns at once; onPrepared, set just below, starts the clip once
                // it is ready.
                player.prepareAsync();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // mp == player makes sure only the current player starts. A player that has since been
            // replaced is not started.
            player.setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (mp == player) {
                        player.start();
                    }
                }
            });
            // When the clip ends, the adapter is told which row finished so it can reset that
            // row's play state.
            player.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (adapter != null) {
                        adapter.setPlayState(position);
                    }
                }
            });
        }
    }

    /**
     * Adds two menu items. OWERN_OPERATE is a 23dp icon with a 25dp right margin, handled in
     * onMenuClick. MORE_OPERATE is a layout whose inner view gets its own listener.
     */
    protected void initMyActionBar() {
        ImageView justLzView = new ImageView(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Util.toDip(23), Util.toDip(23));
        layoutParams.setMargins(0, 0, Util.toDip(25), 0);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        justLzView.setLayoutParams(layoutParams);
        ThemeUtil.setBackground(mContext, justLzView, R.drawable.hotline_just_lz);
        actionBar.addMenu(OWERN_OPERATE, justLzView, false);

        View moreView = mLayoutInflater.inflate(R.layout.hotline_detail_header_ope_img, null);
        LinearLayout moreLayout = (LinearLayout) moreView.findViewById(R.id.hotline_detail_more_layout);
        actionBar.addMenu(MORE_OPERATE, moreView, false);
        moreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing opens until the post has loaded, because the popup actions need
                // detailBean.
                if (detailBean == null) {
                    return;
                }
                if ((pop != null && pop.isShowing())) {
                    dissMissPop();
                } else {
                    // Opens the main panel for the post. is_like is passed as false because only
                    // the comment panel shows a like label.
                    showBottomPop(postId, userId, true, false, post_content_for_report);
                }
            };
        });
    }

    @Override
    public void onMenuClick(int mid, View v) {
        switch (mid) {
            case OWERN_OPERATE:
                if (detailBean == null) {
                    return;
                }
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    CustomToast.showToast(mContext, "请先登录", 100);
                    new Handler() {
                        public void handleMessage(Message msg) {
                            LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                                @Override
                                public void onLoginSuccess(Context mContext) {
                                    // The shared reply draft is cleared before opening the editor,
                                    // the same as in the logged-in branch below.
                                    HotLineReplyEditActivity.clearData();
                                    Bundle b = new Bundle();
                                    b.putString("depart_id", detailBean.getForum_id());
                                    b.putString("depart_name", detailBean.getForum_title());
                                    Go2Util.startDetailActivity(mContext, sign, "ModHotLineStyle1Edit", null, b);
                                }
                            });
                        }
                    }.sendEmptyMessageDelayed(0, 500);
                } else {
                    HotLineReplyEditActivity.clearData();
                    Bundle b = new Bundle();
                    b.putString("depart_id", detailBean.getForum_id());
                    b.putString("depart_name", detailBean.getForum_title());
                    Go2Util.startDetailActivity(mContext, sign, "ModHotLineStyle1Edit", null, b);
                }
                break;
            default:
                super.onMenuClick(mid, v);
        }
    }

    /**
     * 设置数据开始
     */
    private void setDataToView() {
        // Fills the header from detailBean. A null post hides header_main_ll instead.
        if (detailBean != null) {
            userId = detailBean.getUser_id();
            post_content_for_report = detailBean.getContent();
            Util.setVisibility(header_main_ll, View.VISIBLE);
            user_photo_size = (int) (Variable.WIDTH * 0.1);

            top = detailBean.getIs_top();
            hot = detailBean.getIs_hot();
            essence = detailBean.getIs_essence();
            // The server status replaces the one from the bundle. isClickIn gates for share, like,
            // favorite and comment then use the latest review state.
            status = detailBean.getStatus();
            actionBar.setTitle("");
            RelativeLayout.LayoutParams photoParams = (RelativeLayout.LayoutParams) header_user_photo.getLayoutParams();
            photoParams.height = user_photo_size;
            photoParams.width = user_photo_size;
            header_user_photo.setLayoutParams(photoParams);
            // Anonymous posts ("1") always show the default avatar and never load the real one.
            if (TextUtils.equals("1", detailBean.getIs_anonymous())) {
                ThemeUtil.setImageResource(mContext, header_user_photo, R.drawable.hotline_default_user_2x);
            } else {
                HotLineUtil.loadImage(mContext, detailBean.getAvatar(), header_user_photo, user_photo_size,
                        user_photo_size, R.drawable.hotline_default_user_2x);
            }
            // 用户名和后台标志
            String str = "" + detailBean.getUsername() + " ";
            header_user_name.setText(str);
            // The admin badge is only switched on here and never hidden, so it relies on the
            // layout's default visibility.
            if (TextUtils.equals("1", detailBean.getIs_back())) {
                header_user_admini.setVisibility(View.VISIBLE);
            }
            header_content.setText(detailBean.getContent());
            if (!TextUtils.isEmpty(detailBean.getCreate_time())) {
                header_time.setText(HotLineUtil.getFormmateTime(detailBean.getCreate_time()));
            }
            setOfficialData();
            header_commentNum
                    .setText(TextUtils.isEmpty(detailBean.getPost_num()) ? "0" : detailBean.getPost_num());
            header_praise_tv.setText(TextUtils.isEmpty(detailBean.getClick_num()) ? "0" : detailBean.getClick_num());
            // Keeps the count as a number for the broadcast receiver. Empty gives 0, and "12"
            // gives 12, which becomes 13 after one upload success.
            num = Integer.parseInt(!TextUtils.isEmpty(detailBean.getPost_num()) ? detailBean.getPost_num() : "0");
            Util.setVisibility(header_title_line, View.VISIBLE);

            post_forum_title = detailBean.getForum_title();

            String typeName = detailBean.getType_name();
            if (!TextUtils.isEmpty(typeName)) {
                // Adds the type as a bracketed prefix: type "News" with title "Road" shows "[News]
                // Road".
                header_title.setText("[" + typeName + "] " + detailBean.getTitle());
            } else {
                header_title.setText(detailBean.getTitle());
            }
            Util.setVisibility(header_title, View.VISIBLE);
            // 设置地址
            if (TextUtils.isEmpty(detailBean.getAddress())) {
                Util.setVisibility(header_location_ll, View.GONE);
            } else {
                Util.setVisibility(header_location_ll, View.VISIBLE);
                header_location_tv.setText(detailBean.getAddress());

                header_location_ll.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(125, 0XFFF2F2F2, 1, 0,
                        0XFFF2F2F2));
            }
            // 设置图片
            ArrayList<ImageData> pictures = detailBean.getPicList();
            if (pictures != null && pictures.size() > 0) {
                Util.setVisibility(header_pic_ll, View.VISIBLE);
                header_pic_ll.removeAllViews();
                // Pictures get the screen width minus 12dp of padding on each side.
                HotLineUtil.setImgView(pictures, Variable.WIDTH - Util.dip2px(12 * 2), mContext, sign, header_pic_ll);
            } else {
                Util.setVisibility(header_pic_ll, View.GONE);
            }

            // 设置音频和视频
            ArrayList<HotLineVideoBean> videoList = detailBean.getVideoList();
            if (videoList != null && videoList.size() > 0) {
                // The old audio views are unregistered and removed before rebuilding, so a reload
                // does not duplicate players or receivers.
                unregisterAudioLayouts();
                header_audio_ll.removeAllViews();
                for (int i = 0; i < videoList.size(); i++) {
                    final HotLineVideoBean vbean = videoList.get(i);
                    // Entries whose is_audio is "1" become audio players. Every other entry goes
                    // into the single video frame, so with several videos the last one wins.
                    if (!TextUtils.isEmpty(vbean.getIs_audio()) && "1".equals(vbean.getIs_audio())) {
                        Util.setVisibility(header_audio_ll, View.VISIBLE);

                        if (!TextUtils.isEmpty(vbean.getSource())) {
                            // Each audio entry gets its own player view. audio_layout keeps only
                            // the last one, so only that one is paused later.
                            View view = LayoutInflater.from(mContext).inflate(
                                    R.layout.hotline_detail_audio_layout, null);
                            audio_layout = (CommunityAudioViewLayout) view.findViewById(
                                    R.id.hotline_audio_layout);
                            Util.setVisibility(audio_layout, View.VISIBLE);
                            String source = vbean.getSource();
                            audio_layout.setAudioUrl(source);
                            audio_layout.setTimeText(vbean.getTime());
                            header_audio_ll.addView(view);
                            audio_layout.registerReceiver();
                            audioLayouts.add(audio_layout);
                        } else {
                            Util.setVisibility(audio_layout, View.GONE);
                        }
                    } else {
                        int height, width;
                        width = Variable.WIDTH - Util.dip2px(12 * 2);
                        // The video frame is 4:3: a width of 1032 px gives a height of 774 px.
                        height = width * 3 / 4;
                        video_item_iv_fl.getLayoutParams().width = width;
                        video_item_iv_fl.getLayoutParams().height = height;

                        HotLineUtil.loadImage(mContext, vbean.getVideoImg(), video_item_iv, width, height, 0);
                        Util.setVisibility(header_video_ll, View.VISIBLE);
                        video_item_iv.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                // The player screen gets the source URL and, when a cover image
                                // exists, its width and height as text.
                                bundle.putString("url", vbean.getSource());
                                ImageData imgData = vbean.getVideoImg();
                                if (imgData != null) {
                                    bundle.putString("ratio_width", imgData.getWidth() + "");
                                    bundle.putString("ratio_height", imgData.getHeight() + "");
                                }
                                Go2Util.goTo(mContext, Go2Util.join(sign, "VideoPlayer", null), "",
                                        "", bundle);
                            }
                        });
                    }
                }
            } else {
                Util.setVisibility(audio_layout, View.GONE);
                Util.setVisibility(header_video_ll, View.GONE);
            }
            // The likers row shows when the post has focus pictures, and its names come from
            // getFocusname.
            if (detailBean.getFocusPics() != null && detailBean.getFocusPics().size() > 0) {
                Util.setVisibility(header_attention_ll, View.VISIBLE);
                setJointData(detailBean.getFocusname());
            } else {
                Util.setVisibility(header_attention_ll, View.GONE);
            }
            // Shows the list content once the header is filled.
            mListView.showData(true);
        } else {
            Util.setVisibility(header_main_ll, View.GONE);
        }
        // 历史浏览记录
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            // Records the visit for a logged-in user. Records are keyed by user and post, and each
            // user keeps at most 50.
            List<BrowsingRecordBean> list = fdb.findAllByWhere(BrowsingRecordBean.class,
                    "userId='" + escapeSql(Variable.SETTING_USER_ID) + "' and postId='" + escapeSql(postId) + "'");
            BrowsingRecordBean bean = new BrowsingRecordBean();
            bean.setModule_id("hotline");
            bean.setTitle(detailBean.getTitle());
            bean.setSavetime(System.currentTimeMillis() + "");
            bean.setPostId(postId);
            bean.setForum_title(detailBean.getForum_title());
            bean.setUserId(Variable.SETTING_USER_ID);
            List<BrowsingRecordBean> userRecords = fdb.findAllByWhere(BrowsingRecordBean.class,
                    "userId='" + escapeSql(Variable.SETTING_USER_ID) + "'");
            // A new post with 50 or more records deletes the first record the query returns before
            // saving, so 50 records stay 50. A post already seen has its old row deleted and saved
            // again, which updates savetime.
            if (list.size() == 0) {
                if (userRecords != null && userRecords.size() >= 50) {
                    BrowsingRecordBean oldest = userRecords.get(0);
                    fdb.deleteByWhere(BrowsingRecordBean.class,
                            "userId='" + escapeSql(Variable.SETTING_USER_ID) + "' and postId='" + escapeSql(oldest.getPostId()) + "'");
                    fdb.save(bean);
                } else {
                    fdb.save(bean);
                }
            } else {
                if (userRecords != null && userRecords.size() >= 50) {
                    BrowsingRecordBean oldest = userRecords.get(0);
                    fdb.deleteByWhere(BrowsingRecordBean.class,
                            "userId='" + escapeSql(Variable.SETTING_USER_ID) + "' and postId='" + escapeSql(oldest.getPostId()) + "'");
                    fdb.deleteByWhere(BrowsingRecordBean.class,
                            "userId='" + escapeSql(Variable.SETTING_USER_ID) + "' and postId='" + escapeSql(postId) + "'");
                    fdb.save(bean);
                } else {
                    fdb.deleteByWhere(BrowsingRecordBean.class,
                            "userId='" + escapeSql(Variable.SETTING_USER_ID) + "' and postId='" + escapeSql(postId) + "'");
                    fdb.save(bean);
                }

            }
        }
    }

    /**
     * 转义SQL字符串字面量中的单引号
     */
    private static String escapeSql(String value) {
        // Doubles every single quote for use inside a quoted SQL literal: O'Neil becomes O''Neil.
        // A null becomes the text null.
        return value == null ? "null" : value.replace("'", "''");
    }

    /**
     * Works only when the post has an official reply id; otherwise the official area is hidden.
     * States "1" and "2" fix the icons. Any other state leaves both buttons open, and one tap
     * disables both, animates the tapped one and sends the choice to the server.
     */
    private void setOfficialData() {
        if (!TextUtils.isEmpty(detailBean.getOfficial_id())) {
            is_satisfied_state = TextUtils.isEmpty(detailBean.getOfficial_is_satisfied()) ? ""
                    : detailBean.getOfficial_is_satisfied();
            if (TextUtils.equals("1", is_satisfied_state)) {
                ThemeUtil.setImageResource(mContext, adj_for_user_satisfied, R.drawable.hotline_detail_official_active1);
                ThemeUtil.setImageResource(mContext, adj_for_user_dissatisfied, R.drawable.hotline_dissatisfied);
            } else if (TextUtils.equals("2", is_satisfied_state)) {
                ThemeUtil.setImageResource(mContext, adj_for_user_satisfied, R.drawable.hotline_satisfied);
                ThemeUtil.setImageResource(mContext, adj_for_user_dissatisfied,
                        R.drawable.hotline_detail_official_active2);
            } else {
                ThemeUtil.setImageResource(mContext, adj_for_user_satisfied, R.drawable.hotline_satisfied);
                ThemeUtil.setImageResource(mContext, adj_for_user_dissatisfied, R.drawable.hotline_dissatisfied);
                adj_for_user_satisfied.setClickable(true);
                adj_for_user_dissatisfied.setClickable(true);
                adj_for_user_satisfied.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both buttons are disabled at once, so a rating is sent only once per
                        // binding.
                        adj_for_user_satisfied.setClickable(false);
                        adj_for_user_dissatisfied.setClickable(false);
                        is_satisfied_state = "1";
                        adj_for_user_satisfied.startAnimation(likeAnim);
                        // The active icon is swapped in 200 ms later, after the scale animation
                        // has run.
                        Util.getHandler(mContext).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ThemeUtil.setImageResource(mContext, adj_for_user_satisfied,
                                        R.drawable.hotline_detail_official_active1);
                            }
                        }, 200);
                        setOfficialState(is_satisfied_state);
                    }
                });
                adj_for_user_dissatisfied.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adj_for_user_satisfied.setClickable(false);
                        adj_for_user_dissatisfied.setClickable(false);
                        is_satisfied_state = "2";
                        adj_for_user_dissatisfied.startAnimation(likeAnim);
                        Util.getHandler(mContext).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ThemeUtil.setImageResource(mContext, adj_for_user_dissatisfied,
                                        R.drawable.hotline_detail_official_active2);
                            }
                        }, 200);
                        setOfficialState(is_satisfied_state);
                    }
                });
            }

            // 当且仅当为发帖人本人操作
            if (!TextUtils.isEmpty(userId) && TextUtils.equals(userId, Variable.SETTING_USER_ID)) {
                Util.setVisibility(adj_for_user_ll, View.VISIBLE);
                Util.setVisibility(adj_buttom_tip, View.VISIBLE);
            } else {
                Util.setVisibility(adj_for_user_ll, View.GONE);
                Util.setVisibility(adj_buttom_tip, View.GONE);
            }
            // Fills the shared official area from the post. A later addContentViews overwrites it
            // with the first question row.
            setFirstOfficialData(detailBean.getOfficial_avatar(),
                    detailBean.getForum_title(),
                    detailBean.getOfficial_create_time(),
                    detailBean.getOfficial_content(),
                    detailBean.getOfficial_reply_num(),
                    detailBean.getOfficial_id());
            Util.setVisibility(adj_detail_layout, View.VISIBLE);
        } else {
            Util.setVisibility(adj_detail_layout, View.GONE);
        }
    }

    /**
     * Sends the rating for the official reply. A valid response reloads the post without refresh,
     * which rebinds the area through setOfficialData. Errors are ignored.
     */
    protected void setOfficialState(String is_satisfied_state2) {
        String url = ConfigureUtils.getUrl(api_data, "ghl_post_satisfaction") + "&id=" + detailBean.getOfficial_id()
                + "&post_id=" + detailBean.getOfficial_post_id() + "&is_satisfied=" + is_satisfied_state2;
        mDataRequestUtil.request(url, new SuccessResponseListener() {
                    @Override
                    public void successResponse(String t) {
                        if (!ValidateHelper.isValidData(mActivity, t)) {
                            return;
                        }
                        getDataFromNet(false);
                    }
                },
                new ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                    }
                });
    }

    /**
     * @Description 设置点赞用户名单
     */
    private void setJointData(ArrayList<String> data) {
        currentJoinData = data;
        if (data != null && data.size() > 0) {
            header_attention_autoll.removeAllViews();
            int praiseNum = 0;
            try {
                // An unparsable or missing count leaves 0, so no suffix is drawn.
                praiseNum = Integer.parseInt(detailBean.getPraise_num());
            } catch (Exception e) {
            }
            if (isLike) {
                ThemeUtil.setImageResource(mContext, header_like_iv, R.drawable.hotline_note_detail_like_active);
            } else {
                ThemeUtil.setImageResource(mContext, header_like_iv, R.drawable.hotline_note_detail_like);
            }
            TextView view;
            int size = data.size();
            for (int i = 0; i < size; i++) {
                view = Util.getNewTextView(mContext);
                if (i == 0) {
                    if (size == 1) {
                        view.setText(
                                Html.fromHtml("<font color=\"" + "#999999" + "\">" + data.get(i) + "</font>"));

                    } else {
                        view.setText(Html.fromHtml(
                                "<font color=\"" + "#999999" + "\">" + data.get(i) + "</font>"
                                        + "<font color=\"" + "#999999" + "\">" + "," + "</font>"));
                    }
                } else if (size - 1 == i) {
                    if (praiseNum > size) {
                        view.setText(Html.fromHtml(
                                "<font color=\"" + "#999999" + "\">" + data.get(i) + "</font>"
                                        + "<font color=\"" + "#ff0000" + "\">" + "等" + detailBean.getPraise_num()
                                        + "人觉得很赞" + "</font>"));
                    } else {
                        view.setText(
                                Html.fromHtml("<font color=\"" + "#999999" + "\">" + data.get(i) + "</font>"));
                    }
                } else {
                    view.setText(
                            Html.fromHtml("<font color=\"" + "#999999" + "\">" + data.get(i) + "</font>"
                                    + "<font color=\"" + "#999999" + "\">" + "," + "</font>"));

                }
                view.setTextSize(12);
                header_attention_autoll.addView(view);
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        } else {
            // A null or empty list clears the row and hides the whole likers area.
            header_attention_autoll.removeAllViews();
            Util.setVisibility(header_attention_ll, View.GONE);
        }
    }

    /**
     * Registers only once, because onCreate calls this and the null check stops a second
     * registration.
     */
    private void registerBroadCast() {
        if (receiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("HotLineNote_Updata");
            receiver = new HotLineNoteReceiver();
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        }
    }

    /**
     * Handles "HotLineNote_Updata" by upload_state: "update" shows progress, "fail" toasts and
     * hides it, "success" hides it and reloads, "refresh" reloads with or without comments,
     * "finish" calls goBackFI_SR, and "refreshPass" reloads everything.
     */
    private class HotLineNoteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registers only this action, so the action is never null here.
            if (intent.getAction().equals("HotLineNote_Updata")) {
                String state = intent.getStringExtra("upload_state");
                boolean setStatus = intent.getBooleanExtra("from_setStatus", false);
                boolean isAddComnum = intent.getBooleanExtra("isAddComnum", false);
                String showTxt = intent.getStringExtra("upload_show_text");
                if (TextUtils.equals(state, "update")) {
                    int progress = intent.getIntExtra("progress", 0);
                    actionBar.setProgress(progress);
                } else if (TextUtils.equals(state, "fail")) {
                    if (!TextUtils.isEmpty(showTxt)) {
                        showToast(showTxt, 101);
                    }
                    actionBar.hideProgress(false);
                } else if (TextUtils.equals(state, "success")) {
                    if (!TextUtils.isEmpty(showTxt)) {
                        showToast(showTxt, 102);
                    }
                    actionBar.hideProgress(false);
                    // With upload_refresh_header the post and the comments reload together.
                    // Otherwise only the comments reload, and the local count goes up by one
                    // unless isAddComnum is set.
                    boolean needRefreshHeader = intent.getBooleanExtra("upload_refresh_header", false);
                    if (needRefreshHeader) {
                        getDataFromNet(true);
                    } else {
                        onLoadMore(mListView, true);
                        if (!isAddComnum) {
                            header_commentNum.setText((++num) + "");
                        }
                    }
                } else if (TextUtils.equals(state, "refresh")) {
                    // from_setStatus reloads only the post. Otherwise the full refresh reloads the
                    // comments too.
                    if (setStatus) {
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
     * Stores the order, updates the icon and label, then reloads the comments from offset 0 in the
     * new order.
     */
    private void setSortTv(boolean isDesc) {
        this.isDesc = isDesc;
        if (isDesc) {
            ThemeUtil.setImageResource(mContext, user_tab_sort_iv, R.drawable.hotline_sort_2);
            user_tab_sort_tv.setText("倒序");
        } else {
            ThemeUtil.setImageResource(mContext, user_tab_sort_iv, R.drawable.hotline_sort_1);
            user_tab_sort_tv.setText("正序");
        }
        onLoadMore(mListView, true);
    }

    private void setLisetents() {
        user_tab_sort_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSortTv(!isDesc);// 切换正序/倒序
            }
        });
        user_tab_sort_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSortTv(!isDesc);// 切换正序/倒序
            }
        });
        header_attention_ll.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {

            }
        });

        // Liking the post needs a login. Without a token the user is sent to login instead.
        hotlinenote_detail_footer_like_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    goLogin();
                } else {
                    likeAction();
                }
            }
        });
        // Comment entry point. Logged out goes to login, and an unapproved post stops at
        // isClickIn. Forum managers, when MANAGERCLIENTREPLY is "1", open the manager reply
        // screen; everyone else opens HotLineReplyEdit with the forum and type ids.
        detailFooterComment.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    goLogin();
                } else {
                    Bundle bundle = new Bundle();
                    if (detailBean != null) {
                        if (!isClickIn(status)) {
                            return;
                        }
                        bundle.putString("id", postId);
                        if (TextUtils.equals("1", HotLineConstants.MANAGERCLIENTREPLY) && manageList != null && manageList.size() > 0 && HotLineUtil.isManager(manageList, detailBean.getForum_title())) {
                            Go2Util.goTo(mContext, Go2Util.join(sign, "ModHotLineStyle1ManagerReply", null), "", "", bundle);
                        } else {
                            bundle.putString("forumId", detailBean.getForum_id());
                            bundle.putString("type_id", detailBean.getType_id());
                            Go2Util.goTo(mContext, Go2Util.join(sign, "HotLineReplyEdit", null), "", "", bundle);
                        }
                    }
                }
            }
        });

        header_user_photo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * @Description 点赞和取消点赞
     */
    private void likeAction() {
        // Posts under review or rejected cannot be liked.
        if (!isClickIn(status)) return;
        detailFooterLike.startAnimation(likeAnim);
        if (isLike) {// 已点赞，取消点赞
            // 设置取消
            try {
                // The local table changes first and the server call follows. If the local change
                // throws, a toast shows and no request is sent.
                LikeDbUtil.deleteLikeDate(fdb, Variable.SETTING_USER_ID, postId);
                isLike = false;
                // The icon changes 200 ms later, after the like animation has started.
                Util.getHandler(mContext).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ThemeUtil.setImageResource(mContext, detailFooterLike,
                                R.drawable.hotline_note_detail_footer_like);
                    }
                }, 200);
                cancleLikeAction();
            } catch (Exception e) {
                showToast("取消喜欢失败", 0);
            }
        } else {// 未点赞，点赞
            // 设置喜欢
            try {
                LikeDbUtil.saveSupportDate(fdb, sign, postId, Variable.SETTING_USER_ID);
                isLike = true;
                Util.getHandler(mContext).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ThemeUtil.setImageResource(mContext, detailFooterLike,
                                R.drawable.hotline_note_detail_footer_like_active);
                    }
                }, 200);
                clickLikeAction();
            } catch (

                    Exception e) {
                showToast("点击喜欢失败", 0);
            }

        }
        // Redraws the likers row so the header like icon follows isLike. It uses the names already
        // shown, because the server reload refreshes the list later.
        setJointData(currentJoinData);
    }

    /**
     * 跳转登录界面
     */
    private void goLogin() {
        // Shows a toast, then opens login 500 ms later. A successful login reloads the post and
        // the comments.
        CustomToast.showToast(mContext, "请先登录", 100);
        new Handler() {
            public void handleMessage(Message msg) {
                LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                    @Override
                    public void onLoginSuccess(Context mContext) {
                        getDataFromNet(true);
                    }
                });
            }
        }.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * @Description 收藏和取消收藏
     */
    private void goFaver() {
        // Toggles the local favorite for the post. The map stores the username under pic1 and
        // defaults comment_count to "0". A post that has not loaded gives the failure toast.
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", postId);
        map.put("module_id", "hotline");
        if (detailBean != null) {
            if (!isClickIn(status)) {
                return;
            }
            map.put("title", detailBean.getTitle());
            map.put("pic1", detailBean.getUsername());
            map.put("comment_count", TextUtils.isEmpty(detailBean.getComment_num()) ? "0" : detailBean.getComment_num());
            FavoriteUtil.handlerFavor(isFavor, fdb, map, new FavoriteUtil.HandleFavor() {
                @Override
                public void removeFavorite() {// 取消收藏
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
     * @Description 点击喜欢
     */
    private void clickLikeAction() {
        // Likes the post on the server. A non-empty response without "ErrorCode" counts as success
        // and reloads the post without refresh.
        String url = ConfigureUtils.getUrl(api_data, "ghl_post_praise") + "&post_id=" + postId;
        mDataRequestUtil.request(url, new SuccessResponseListener() {
                    @Override
                    public void successResponse(String t) {
                        if (!TextUtils.isEmpty(t) && !t.contains("ErrorCode")) {
                            getDataFromNet(false);
                        }
                    }
                },
                new ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        ValidateHelper.showFailureError((Activity) mContext, error);
                    }
                });
    }

    /**
     * @Description 取消喜欢
     */
    private void cancleLikeAction() {
        // Same as clickLikeAction, with op=del to remove the like.
        String url = ConfigureUtils.getUrl(api_data, "ghl_post_praise") + "&post_id=" + postId + "&op=del";
        mDataRequestUtil.request(url, new SuccessResponseListener() {
                    @Override
                    public void successResponse(String t) {
                        if (!TextUtils.isEmpty(t) && !t.contains("ErrorCode")) {
                            getDataFromNet(false);
                        }
                    }
                },
                new ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        ValidateHelper.showFailureError((Activity) mContext, error);
                    }
                });
    }

    /**
     * Loads the post. An invalid response calls goBackFI_SR. A response carrying ErrorCode and
     * ErrorText shows the text and calls goBackFI_SR; if that JSON cannot be parsed, the method
     * only logs and returns.
     */
    private void getDataFromNet(final boolean isrefresh) {
        final String url = ConfigureUtils.getUrl(api_data, "ghl_post_detail") + "&post_id="
                + postId;
        mDataRequestUtil.request(url, new SuccessResponseListener() {
                    @Override
                    public void successResponse(String t) {
                        if (!ValidateHelper.isValidData(mActivity, t)) {
                            goBackFI_SR();
                            return;
                        }
                        if (!TextUtils.isEmpty(t)) {
                            if (t.contains("ErrorCode") && t.contains("ErrorText")) {
                                try {
                                    String text = JsonUtil.parseJsonBykey(new JSONObject(t), "ErrorText");
                                    showToast(text, 100);
                                    goBackFI_SR();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                return;
                            }
                            // The raw response is cached under its URL before parsing.
                            Util.save(fdb, DBDetailBean.class, t, url);
                            detailBean = HotLineJsonParse.getHotLineDetailList(t);
                            mListView.setRefreshTime(System.currentTimeMillis() + "");
                            setDataToView();
                            // A refresh continues into onLoadMore(refresh), which calls this
                            // method again with false, so the chain stops after one extra post
                            // request.
                            if (isrefresh) {
                                onLoadMore(mListView, true);
                            }
                        }
                    }
                },
                new ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        if (!Util.isConnected()) {
                            showToast(getResources().getString(R.string.no_connection),
                                    100);
                        } else {
                            showToast(getResources().getString(R.string.error_connection),
                                    100);
                        }
                        // On a network error the failure layout replaces the loading one, and
                        // tapping it retries with a full refresh.
                        Util.setVisibility(mListView.getmRequestLayout(), View.GONE);
                        Util.setVisibility(mListView.getmFailureLayout(), View.VISIBLE);
                        mListView.getmFailureLayout().setOnClickListener(new OnClickListener() {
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

    @Override
    protected void left2Right() {
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        int offset = 0;
        if (!isRefresh) {
            offset = adapter.getCount();
        } else {
            getDataFromNet(false);
            getReplayDataFromNet();
        }
        url = ConfigureUtils.getUrl(api_data, "ghl_post_index") + "&post_fid=" + postId + "&offset=" + offset;
        if (isDesc) {
            url += ("&order_type=desc");
        } else {
            url += ("&order_type=asc");
        }
        // On the first refresh with an empty list, a cached page stored under the same URL is
        // shown before the network answers.
        if (isRefresh && adapter.getCount() == 0) {
            DBDetailBean save = Util.find(fdb, DBDetailBean.class, url);
            if (save != null) {
                adapter.clearData();
                commentList = HotLineJsonParse.getCommentList(save.getData());
                mListView.setRefreshTime(save.getSave_time());
                adapter.appendData(commentList);
                adapter.setStatue(commentList);
                xListLayout.showData(false);
            }
        }
        mDataRequestUtil.request(url, new SuccessResponseListener() {
                    @Override
                    public void successResponse(String t) {
                        try {
                            // An invalid page ends paging. On load-more it shows a no-more-data
                            // toast; on refresh it empties the list and hides the tab bar.
                            if (!ValidateHelper.isValidData(mActivity, t, false)) {
                                if (!isRefresh) {
                                    CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), 0);
                                } else {//刷新的时候没有数据需要清除列表，并且隐藏提示布局
                                    adapter.clearData();
                                    Util.setVisibility(user_tab_ll, View.GONE);
                                }
                                mListView.getListView().setPullLoadEnable(false);
                                return;
                            }
                            if (isRefresh) {// 列表页缓存
                                Util.save(fdb, DBListBean.class, t, url);
                            }
                            commentList = HotLineJsonParse.getCommentList(t);
                            // An empty page hides the sort tab. A refresh clears the list, and
                            // load-more shows the no-more-data toast.
                            if (commentList.size() == 0) {
                                Util.setVisibility(user_tab_ll, View.GONE);
                                if (isRefresh) {
                                    adapter.clearData();
                                } else {
                                    CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), 0);
                                }
                            } else {
                                Util.setVisibility(user_tab_ll, View.VISIBLE);
                                Util.setVisibility(user_tab_content_rl, View.VISIBLE);
                                if (isRefresh) {
                                    adapter.clearData();
                                }
                                adapter.appendData(commentList);
                                adapter.setStatue(commentList);
                                xListLayout.setRefreshTime(System.currentTimeMillis() + "");
                            }
                            // Load-more stays on only when a page has at least 8 rows, so a page
                            // of 7 turns it off.
                            mListView.getListView().setPullLoadEnable(commentList.size() >= 8);
                        } catch (Exception e) {

                        } finally {
                            // The list is shown whatever happened, including when the parse above
                            // throws.
                            mListView.showData(true);
                        }
                    }
                },
                new ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        ValidateHelper.showFailureError(mActivity, error);
                        if (isRefresh) {
                            // A failed refresh stops the refresh indicator. A failed load-more
                            // only shows the error.
                            xListLayout.stopRefresh();
                        }
                    }
                });

    }

    /**
     * Returns true when status is "1" or Util.isEmpty reports it empty. "0" and "2" show their
     * review toasts and return false, and any other value returns false without a toast.
     */
    private boolean isClickIn(String status) {
        if (!TextUtils.equals("1", status) && !Util.isEmpty(status)) {
            if (TextUtils.equals("0", status)) {
                CustomToast.showToast(mContext, "内容正在审核中，请耐心等候", Toast.LENGTH_SHORT);
            } else if (TextUtils.equals("2", status)) {
                CustomToast.showToast(mContext, "内容未通过审核", Toast.LENGTH_SHORT);
            }
            return false;
        }
        return true;
    }

    /**
     * @Description 点击喜欢
     */
    protected void clickALike() {
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            goLogin();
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

    /**
     * Only reports of the main post pass the status check. Comment reports go straight to
     * HotLinePostReport with pop_id and pop_report_content.
     */
    protected void report() {
        if (pop_is_main) {
            if (!isClickIn(status)) return;
        }
        Bundle b = new Bundle();
        b.putString("content", pop_report_content);
        b.putString("id", pop_id);
        HotLineUtil.onSubmitAction(mContext, sign, "HotLinePostReport", b);
        Util.getHandler(mContext).postDelayed(new Runnable() {
            @Override
            public void run() {
                dissMissPop();
            }
        }, 1000);
    }

    /**
     * type==2 删除主贴 1 删除回贴
     *
     * @param type
     */
    protected void deletePost(final int type) {
        // The id and type are read when OK is tapped, so pop_id must still hold the item that
        // opened the popup.
        MMAlert.showAlert(mContext, null, "确定删除?", "提示", null, null, new OnDialogClick() {
            @Override
            public void onOkListener(String et_content) {
                HotLineRequestUtil.detelePostAction(mContext, api_data, pop_id, type);
                dissMissPop();
            }

            @Override
            public void onClickPreListener(EditText et) {
            }

            @Override
            public void onCancelListener(EditText et_content) {
            }
        }, true);
    }

    /**
     * Comment version of cancleLikeAction: it uses the given id and only shows a toast instead of
     * reloading the post.
     */
    private void cancleLikeAction(String id) {
        String url = ConfigureUtils.getUrl(api_data, "ghl_post_praise") + "&post_id=" + id + "&op=del";
        mDataRequestUtil.request(url, new SuccessResponseListener() {
                    @Override
                    public void successResponse(String t) {
                        if (!TextUtils.isEmpty(t) && !t.contains("ErrorCode")) {
                            CustomToast.showToast(mContext, "取消点赞", 102);
                        }
                    }
                },
                new ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        ValidateHelper.showFailureError((Activity) mContext, error);
                    }
                });

    }

    /**
     * Comment version of clickLikeAction: success shows a toast and does not reload.
     */
    private void clickLikeFromNet(final String id) {
        String url = ConfigureUtils.getUrl(api_data, "ghl_post_praise") + "&post_id=" + id;
        mDataRequestUtil.request(url, new SuccessResponseListener() {
                    @Override
                    public void successResponse(String t) {
                        if (!TextUtils.isEmpty(t) && !t.contains("ErrorCode")) {
                            CustomToast.showToast(mContext, "点赞成功", 102);
                        }
                    }
                },
                new ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        ValidateHelper.showFailureError((Activity) mContext, error);
                    }
                });

    }

    /**
     * Binds the header fields. initHeader calls it before initViews, which uses several of these
     * views.
     */
    private void initViews(View headerView) {
        header_title = (TextView) headerView.findViewById(R.id.header_title);
        header_praise_tv = (TextView) headerView.findViewById(R.id.header_praise_tv);
        header_commentNum = (TextView) headerView.findViewById(R.id.header_commentNum);
        header_title_line = headerView.findViewById(R.id.header_title_line);
        header_main_ll = (LinearLayout) headerView.findViewById(R.id.header_main_ll);
        header_user_photo = (CircleImageView) headerView
                .findViewById(R.id.header_user_photo);
        header_user_name = (TextView) headerView.findViewById(R.id.header_user_name);
        header_user_admini = (ImageView) headerView.findViewById(R.id.header_user_admini);
        header_time = (TextView) headerView.findViewById(R.id.header_time);
        header_content = (TextView) headerView.findViewById(R.id.header_content);
        header_pic_ll = (LinearLayout) headerView.findViewById(R.id.header_pic_ll);
        header_audio_ll = (LinearLayout) headerView.findViewById(R.id.header_audio_ll);
        header_video_ll = (LinearLayout) headerView.findViewById(R.id.header_video_ll);
        header_location_ll = (LinearLayout) headerView.findViewById(R.id.header_location_ll);
        header_location_tv = (TextView) headerView.findViewById(R.id.header_location_tv);
        header_attention_ll = (LinearLayout) headerView.findViewById(R.id.header_attention_ll);
        header_like_iv = (ImageView) headerView.findViewById(R.id.header_like_iv);
        header_attention_autoll = (HotLineAutoNextLineLinearlayout) headerView
                .findViewById(R.id.header_attention_autoll);
        adj_detail_layout = (LinearLayout) headerView.findViewById(R.id.adj_detail_layout);
        adj_head_img = (CircleImageView) headerView.findViewById(R.id.adj_head_img);
        adj_tv_username = (TextView) headerView.findViewById(R.id.adj_tv_username);
        adj_tv_time = (TextView) headerView.findViewById(R.id.adj_tv_time);
        adj_tv_main = (TextView) headerView.findViewById(R.id.adj_tv_main);
        adj_tv_question = (TextView) headerView.findViewById(R.id.adj_tv_question);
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
        hot_line_style1_answer_layout = (LinearLayout) headerView.findViewById(R.id.hot_line_style1_answer_layout);

    }

    /**
     * 显示问答列表，第一条填入官方回复区域，其余逐条添加
     */
    private void addContentViews() {
        // Redraws the follow-up area from scratch on every question load.
        hot_line_style1_answer_layout.removeAllViews();
        for (int i = 0; i < hotLineQuestionBeanArrayList.size(); i++) {
            final HotLineQuestionBean hotLineQuestionBean = hotLineQuestionBeanArrayList.get(i);

            // The first entry rebinds the shared adj_ views in the header. Only the later entries
            // get a new row each.
            if (i == 0) {
                // 设置头像，用户名，问答回复，时间
                setFirstOfficialData(hotLineQuestionBean.getAvatar(), hotLineQuestionBean.getForum_title(), hotLineQuestionBean.getCreate_time(), hotLineQuestionBean.getContent(), hotLineQuestionBean.getReply_num(), hotLineQuestionBean.getId());
            } else {
                // inflate每个view们
                View view = LayoutInflater.from(mContext).inflate(
                        R.layout.hot_line_style1_official_layout, null);
                CircleImageView adj_head_img = (CircleImageView) view.findViewById(R.id.adj_head_img);
                TextView adj_tv_username = (TextView) view.findViewById(R.id.adj_tv_username);
                TextView adj_tv_time = (TextView) view.findViewById(R.id.adj_tv_time);
                TextView adj_tv_question = (TextView) view.findViewById(R.id.adj_tv_question);
                TextView adj_tv_main = (TextView) view.findViewById(R.id.adj_tv_main);
                TextView hot_line_style1_type = (TextView) view.findViewById(R.id.hot_line_style1_type);
                RelativeLayout.LayoutParams headParams = (RelativeLayout.LayoutParams) adj_head_img
                        .getLayoutParams();
                headParams.height = user_photo_size;
                headParams.width = user_photo_size;
                adj_head_img.setLayoutParams(headParams);
                // A missing avatar shows the default image without loading anything.
                if (hotLineQuestionBean.getAvatar() == null) {
                    ThemeUtil.setImageResource(adj_head_img, R.drawable.hotline_default_user_2x);
                } else {
                    HotLineUtil.loadImage(mContext, hotLineQuestionBean.getAvatar(), adj_head_img, user_photo_size,
                            user_photo_size, R.drawable.hotline_default_user_2x);
                }
                // Type "1" rows take a red tag and use the forum title as the name. Type "2" rows
                // take a gray tag and the asker's name. Other types leave the tag and name as the
                // layout has them.
                if (TextUtils.equals("1", hotLineQuestionBean.getType())) {
                    hot_line_style1_type.setText("追答");
                    hot_line_style1_type.setTextColor(Color.parseColor("#D0011B"));
                    hot_line_style1_type
                            .setBackgroundDrawable(getDrawableBackGround(Color.WHITE, Color.parseColor("#D0011B"), Util.toDip(3)));
                    adj_tv_username.setText(hotLineQuestionBean.getForum_title());
                    // The question button shows only for the logged-in author of the post, and
                    // only while this answer's reply_num is "0".
                    if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) && !TextUtils.isEmpty(userId)
                            && TextUtils.equals(userId, Variable.SETTING_USER_ID) && TextUtils.equals("0", hotLineQuestionBean.getReply_num())) {
                        adj_tv_question.setBackgroundDrawable(getDrawableBackGround(Color.WHITE, bt_color, Util.toDip(3)));
                        adj_tv_question.setTextColor(bt_color);
                        adj_tv_question.setVisibility(View.VISIBLE);
                        adj_tv_question.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                                    goLogin();
                                } else {
                                    // One dialog is reused until a submit succeeds. Its callback
                                    // posts under the question id of the row tapped last.
                                    questionFid = hotLineQuestionBean.getId();
                                    if (hotLineCreateQuestionDialog == null) {
                                        hotLineCreateQuestionDialog = new HotLineCreateQuestionDialog(mContext, new OnSubmitCallBack() {
                                            @Override
                                            public void submitCallBack(String content) {
                                                hotLineCreateQuestionDialog.dismiss();
                                                postQuestion(questionFid, content);
                                            }
                                        });
                                    }
                                    hotLineCreateQuestionDialog.show();
                                }
                            }
                        });
                    } else {
                        adj_tv_question.setVisibility(View.GONE);
                    }
                } else if (TextUtils.equals("2", hotLineQuestionBean.getType())) {
                    hot_line_style1_type.setText("追问");
                    hot_line_style1_type.setTextColor(Color.parseColor("#666666"));
                    hot_line_style1_type
                            .setBackgroundDrawable(getDrawableBackGround(Color.WHITE, Color.parseColor("#666666"), Util.toDip(3)));
                    adj_tv_username.setText(hotLineQuestionBean.getUser_name());
                }
                adj_tv_time.setText(HotLineUtil.getFormmateTime(hotLineQuestionBean.getCreate_time()));
                adj_tv_main.setText(hotLineQuestionBean.getContent());
                // 将新创建好的view添加到父布局里
                hot_line_style1_answer_layout.addView(view);
            }

        }
        // The area shows only when extra rows exist: one question fills the header slot and keeps
        // the area hidden, while three questions add two rows and show it.
        if (hot_line_style1_answer_layout.getChildCount() == 0) {
            hot_line_style1_answer_layout.setVisibility(View.GONE);
        } else {
            hot_line_style1_answer_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the shared official area, which setOfficialData uses for the post's reply and
     * addContentViews for the first question. Empty names and content show as blank. The time is
     * left unchanged when createTime is empty.
     */
    private void setFirstOfficialData(ImageData avataImg, String forumTitle,
                                      String createTime, String content, String reply_num, final String id) {
        RelativeLayout.LayoutParams headParams = (RelativeLayout.LayoutParams) adj_head_img
                .getLayoutParams();
        headParams.height = user_photo_size;
        headParams.width = user_photo_size;
        adj_head_img.setLayoutParams(headParams);

        HotLineUtil.loadImage(mContext, avataImg, adj_head_img, user_photo_size,
                user_photo_size, R.drawable.hotline_default_user_2x);
        adj_tv_username.setText(TextUtils.isEmpty(forumTitle) ? "" : forumTitle);
        if (!TextUtils.isEmpty(createTime)) {
            adj_tv_time.setText(HotLineUtil.getFormmateTime(createTime));
        }
        adj_tv_main.setText(TextUtils.isEmpty(content) ? "" : content);
        // The question button shows only for the logged-in author, and only while reply_num is
        // "0".
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) && !TextUtils.isEmpty(userId)
                && TextUtils.equals(userId, Variable.SETTING_USER_ID) && TextUtils.equals("0", reply_num)) {
            adj_tv_question.setBackgroundDrawable(getDrawableBackGround(Color.WHITE, bt_color, Util.toDip(3)));
            adj_tv_question.setTextColor(bt_color);
            adj_tv_question.setVisibility(View.VISIBLE);
            adj_tv_question.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                        goLogin();
                    } else {
                        // The id of this area is stored for the shared dialog, whose callback
                        // reads questionFid when submitted.
                        questionFid = id;
                        if (hotLineCreateQuestionDialog == null) {
                            hotLineCreateQuestionDialog = new HotLineCreateQuestionDialog(mContext, new OnSubmitCallBack() {
                                @Override
                                public void submitCallBack(String content) {
                                    hotLineCreateQuestionDialog.dismiss();
                                    postQuestion(questionFid, content);
                                }
                            });
                        }
                        hotLineCreateQuestionDialog.show();
                    }
                }
            });
        } else {
            adj_tv_question.setVisibility(View.GONE);
        }
    }

    /**
     * Posts a follow-up under fid. The content is added to the url encoded.
     * On success the questions reload and the dialog is dropped, so the next one captures a fresh
     * id.
     */
    private void postQuestion(String fid, String content) {
        String url = ConfigureUtils.getUrl(api_data, "question_post") + "&post_id=" + postId + "&fid=" + fid
                + "&content=" + Uri.encode(content);
        mDataRequestUtil.request(url,
                new SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        // On an invalid response the method returns and keeps the dialog. On
                        // success the questions reload and the dialog is dropped.
                        if (!ValidateHelper.isHogeValidData(mActivity, response, true)) {
                            return;
                        }
                        getReplayDataFromNet();
                        hotLineCreateQuestionDialog = null;
                    }
                },
                new ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        // Without a connection a fixed toast shows; otherwise the server's error
                        // text shows.
                        if (!Util.isConnected()) {
                            showToast("请检查网络");
                        } else {
                            showToast(error);
                        }
                    }
                });
    }

    /**
     * Builds a rounded rectangle with a fill color and a 1dp stroke. The same radius fills all
     * eight corner values, an x and y pair for each of the four corners.
     */
    public Drawable getDrawableBackGround(int color, int stroke,
                                          int radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();//创建drawable
        gradientDrawable.setColor(color);
        gradientDrawable.setStroke(Util.toDip(1), stroke);
        gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        return gradientDrawable;
    }
}
