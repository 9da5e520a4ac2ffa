/*
 * Shows one hotline post in detail: a header with the author, text, pictures, audio, video and the
 * names of people who liked it sits above a paged list of comments, with a footer bar for like,
 * reply and report. onCreate reads the launch bundle, builds the header and list, then
 * getDataFromDB puts any cached detail into detailBean and always asks the network; the cached
 * copy is only drawn if that request fails. A successful detail response is cached, drawn by
 * setDataToView, and then onLoadMore reloads the first comment page. Likes are written to the
 * local database first and then sent to the server, after which the detail is fetched again.
 * Replies and deletions end in a comment reload through onActivityResult or the refresh Handler.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.HotLineDetailsBean;
import com.zenbefen.android.factory.bean.HotLineDetailsCommentBean;
import com.zenbefen.android.factory.bean.HotLineVideoBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.LikeBean;
import com.zenbefen.android.factory.constants.HotLineConstants;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modhotlinestyle1.R;
import com.zenbefen.android.factory.ui.views.HotLineAutoNextLineLinearlayout;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.HotLineJsonParse;
import com.zenbefen.android.factory.util.HotLineRequestUtil;
import com.zenbefen.android.factory.util.HotLineUtil;
import com.zenbefen.android.factory.util.LikeDbUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.CommunityAudioViewLayout;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ModHotLineStyle1Detail2Activity extends BaseSimpleActivity implements DataLoadListener {
    private ImageView header_like_iv, header_commentNum_iv, video_item_iv;
    private TextView header_time, header_user_name, header_content, header_location_tv;
    private TextView footer_like_tv, comment_num_tv, user_tab_sort_tv;
    private LinearLayout header_title_ll, header_main_ll, adj_detail_layout, comment_num_ll;
    private LinearLayout header_pic_ll, header_audio_ll, header_video_ll, header_attention_ll, header_location_ll;
    private LinearLayout footerReport_layout, footerReply_layout, footerLike_layout, user_tab_ll;
    private RelativeLayout user_tab_content_rl, mContentView;
    private FrameLayout video_item_iv_fl;
    private ListViewLayout xlistView;
    private CircleImageView header_user_photo, adj_head_img;
    private View detailHeaderView, header_bottom_view;
    /**
     * post_id keys every request, cache lookup and like record in this screen; replyname and
     * replyId are only used when the screen opens straight into a reply to another comment.
     */
    private String post_id, replyname, replyId;
    private ImageView footerLike, user_tab_sort_iv;

    /**
     * Used as the request code when opening the reply screen, as the result code that
     * onActivityResult checks, and as the result this screen sets after a comment is deleted.
     */
    public static final int POSTCREATECALLBACK = 111;
    /**
     * Message code that makes the refresh Handler reload the first comment page.
     */
    public static final int RESFSRESH = 1;
    /**
     * The last parsed comment page, overwritten on each load; the adapter holds its own copy of
     * the rows.
     */
    private ArrayList<HotLineDetailsCommentBean> pcList;
    private PostDetailCommentAdapter adapter;
    private HotLineAutoNextLineLinearlayout header_attention_autoll;
    private HotLineDetailsBean detailBean;
    private Animation likeAnim;
    private CommunityAudioViewLayout audio_layout;
    /**
     * Every audio view whose receiver is registered, so each one can be unregistered before the
     * header is redrawn and when the activity is destroyed.
     */
    private ArrayList<CommunityAudioViewLayout> audioLayouts = new ArrayList<>();
    /**
     * Mirrors the footer like icon; setLikeImage and the like button keep it in step, and
     * setJointData reads it to pick the header like icon.
     */
    private boolean isLike = false;
    /**
     * Action-bar menu id for the button that opens the parent topic; it is only added when
     * show_base_content is set.
     */
    private final int LOOK_POST = 20;

    /**
     * Launch flags read in getBundleData: show_base_content adds the parent-topic button, and the
     * two reply flags make onCreate open the reply screen at once.
     */
    private boolean show_base_content = false;
    private boolean content_menu_reply = false;
    private boolean content_reply_other = false;
    /**
     * Page size for comment requests; a page with fewer rows than this turns load-more off.
     */
    public static final int DETAULT_COUNT = 20;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: getBundleData must set post_id before initLayout calls
        // checkFooterLike, and initHeader must inflate detailHeaderView before initLayout adds it
        // as the list header.
        super.onCreate(savedInstanceState);
        mContentView = (RelativeLayout) mLayoutInflater.inflate(R.layout.hotline_post_detail_layout, null);
        setContentView(mContentView);

        // The page background comes from the module configuration, white by default.
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        getBundleData();
        initHeader();
        initLayout();
        // Requests the hotline base configuration before any data loads.
        HotLineRequestUtil.getBaseConfig(mContext, api_data);
        likeAnim = AnimationUtils.loadAnimation(mContext, R.anim.zan_scale);
        setListener();
        getDataFromDB();
        // content_menu_reply is checked first, so if both reply flags are set the screen opens a
        // plain reply to the post rather than a reply to another comment.
        if (content_menu_reply) {
            Bundle bundle = new Bundle();
            bundle.putString("id", post_id);
            Go2Util.startDetailActivityForResult(mActivity, null, sign, "HotLineReply", null, bundle, POSTCREATECALLBACK);
        } else if (content_reply_other) {
            Bundle bundle = new Bundle();
            bundle.putString("id", post_id);
            bundle.putBoolean("sendReply", true);
            bundle.putString("username", replyname);
            bundle.putString("reply_id", replyId);
            Go2Util.startDetailActivityForResult(mActivity, null, sign, "HotLineReply", null, bundle, POSTCREATECALLBACK);
        }

        // Registers for login changes; onDestroy unregisters after the base teardown.
        LoginUtil.getInstance(mContext).register(this);
    }

    private void getBundleData() {
        // bundle is the launch bundle held by the base class; missing keys leave the strings null
        // and the flags false.
        post_id = bundle.getString("id");
        replyname = bundle.getString("username");
        replyId = bundle.getString("reply_id");
        content_menu_reply = bundle.getBoolean("content_menu_reply", false);
        content_reply_other = bundle.getBoolean("content_reply_other", false);
        show_base_content = bundle.getBoolean("show_base_content", false);
        // Builds the image for the parent-topic menu button, 13 dp high with 10 dp margins on top,
        // right and bottom.
        if (show_base_content) {
            ImageView view = new ImageView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.toDip(13));
            params.setMargins(0, Util.toDip(10), Util.toDip(10), Util.toDip(10));
            view.setLayoutParams(params);

            Drawable drawable = ThemeUtil.getDrawable(R.drawable.hotline_base_post);
            // The drawable's bounds are set to half its intrinsic width and height.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2, drawable.getIntrinsicHeight() / 2);
            view.setImageDrawable(drawable);

            actionBar.addMenu(LOOK_POST, view, false);
        }
        // The title is cleared so the action bar shows no text.
        actionBar.setTitle("");
    }

    @Override
    public void onMenuClick(int mid, View v) {
        // LOOK_POST opens the parent topic in ModHotLineStyle1Detail1 using the post's post_fid;
        // taps before the detail has loaded, or on a post with no parent id, do nothing.
        switch (mid) {
            case LOOK_POST:
                //如果详情对象不为空，进去post主题
                if (detailBean != null && !TextUtils.isEmpty(detailBean.getPost_fid())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", detailBean.getPost_fid());
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ModHotLineStyle1Detail1", null), "", "", bundle);
                }
                break;
            default:
                // Any other menu id falls through to the base class handling.
                super.onMenuClick(mid, v);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // When the activity is reused, the like state is read again from the database and the
        // liker row is redrawn with the last names, so both icons match the current user, for
        // example after a login.
        super.onNewIntent(intent);
        checkFooterLike();
        setJointData(currentJoinData);
    }

    @Override
    protected void onDestroy() {
        // The audio receivers are released before the base class tears down the activity.
        unregisterAudioLayouts();
        super.onDestroy();
        // Removes this activity from the login listeners registered in onCreate.
        LoginUtil.getInstance(mContext).unregister(this);
    }

    private void unregisterAudioLayouts() {
        // Each layout is told to drop its receiver with the flag false, and the list is emptied so
        // a later redraw starts from nothing.
        for (CommunityAudioViewLayout layout : audioLayouts) {
            layout.unregisterReceiver(false);
        }
        audioLayouts.clear();
    }

    private void setListener() {
        // The like button toggles the like: it is ignored until the detail has loaded, and a user
        // with no token is sent to login instead.
        footerLike_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailBean == null || TextUtils.isEmpty(post_id)) {
                    return;
                }
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    HotLineUtil.goLogin(mContext, sign);
                } else {
                    // The scale animation starts at once, while the icon and label swap is posted
                    // 200 ms later on the handler.
                    footerLike.startAnimation(likeAnim);
                    // Unliking deletes the local like record first; if that throws, isLike stays
                    // true, a toast is shown and no request is sent.
                    if (isLike) {//已赞--->》取消赞
                        try {
                            LikeDbUtil.deleteLikeDate(fdb, Variable.SETTING_USER_ID, post_id);
                            isLike = false;
                            Util.getHandler(mContext).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ThemeUtil.setImageResource(mContext, footerLike, R.drawable.hotline_note_detail_footer_like);
                                    footer_like_tv.setText("点赞");
                                }
                            }, 200);
                            // Sends the remove-like request; on success the detail is fetched
                            // again so the like count and names refresh.
                            cancleLikeAction();
                        } catch (Exception e) {
                            showToast("取消喜欢失败", 0);
                        }
                    } else {
                        try {
                            // Liking saves a local record with the module sign, post id and user
                            // id before the server request, so checkFooterLike sees the like even
                            // if the request later fails.
                            LikeDbUtil.saveSupportDate(fdb, sign, post_id, Variable.SETTING_USER_ID);
                            isLike = true;
                            Util.getHandler(mContext).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ThemeUtil.setImageResource(mContext, footerLike, R.drawable.hotline_note_detail_footer_like_active);
                                    footer_like_tv.setText("取消点赞");
                                }
                            }, 200);
                            clickLikeAction();
                        } catch (Exception e) {
                            showToast("点击喜欢失败", 0);
                        }
                    }
                    // Redraws the liker row with the stored names so the header like icon follows
                    // the new isLike at once; names and count only change after the server reply
                    // triggers a fresh detail.
                    setJointData(currentJoinData);
                }
            }
        });
        // The reply button opens the reply screen for the post; its result comes back to
        // onActivityResult under POSTCREATECALLBACK.
        footerReply_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailBean == null || TextUtils.isEmpty(post_id)) {
                    return;
                }
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    HotLineUtil.goLogin(mContext, sign);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", post_id);
                    Go2Util.startDetailActivityForResult(mActivity, null, sign, "HotLineReply", null, bundle, POSTCREATECALLBACK);
                }
            }
        });
        // The report button needs a token and a loaded detail, and passes the forum title, post
        // text and post id to the report screen.
        footerReport_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    HotLineUtil.goLogin(mContext, sign);
                } else {
                    Bundle bundle = new Bundle();
                    if (detailBean != null) {
                        bundle.putString("forum", detailBean.getForum_title());
                        bundle.putString("content", detailBean.getContent());
                        bundle.putString("id", post_id);
                        Go2Util.goTo(mContext, Go2Util.join(sign, "HotLinePostReport", null), "", "", bundle);
                    }
                }
            }
        });
    }

    /**
     * 点赞
     */
    private void clickLikeAction() {
        // The praise endpoint from the API configuration with the post id appended; an empty
        // response or one containing ErrorCode is ignored, so the local like record stays saved.
        String url = ConfigureUtils.getUrl(api_data, "ghl_post_praise") + "&post_id=" + post_id;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (TextUtils.isEmpty(response) || response.contains("ErrorCode")) {
                    return;
                }
                // Sets the active icon again once the server has accepted, then reloads the detail
                // so the count and names update.
                ThemeUtil.setImageResource(mContext, footerLike, R.drawable.hotline_note_detail_footer_like_active);
                footer_like_tv.setText("取消点赞");
                getDataFromNet();
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                ValidateHelper.showFailureError((Activity) mContext, error);
            }
        });
    }

    private void cancleLikeAction() {
        // Same endpoint as liking with op=del added; a valid reply only triggers a fresh detail
        // load, since the icon was already reset by the click handler.
        String url = ConfigureUtils.getUrl(api_data, "ghl_post_praise") + "&post_id=" + post_id + "&op=del";
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (TextUtils.isEmpty(response) || response.contains("ErrorCode")) {
                    return;
                }
                getDataFromNet();
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                ValidateHelper.showFailureError((Activity) mContext, error);
            }
        });
    }


    /**
     * 填充头部组件
     */
    private void initHeader() {
        // Inflates the header and binds its views, then hides the title row, the adj detail block,
        // the bottom divider, the location row and the sort controls; nothing else in this screen
        // shows them again.
        detailHeaderView = mLayoutInflater.inflate(R.layout.hotline_detail_header_layout, null);
        initViews(detailHeaderView);
        header_title_ll.setVisibility(View.GONE);
        adj_detail_layout.setVisibility(View.GONE);
        header_bottom_view.setVisibility(View.GONE);
        header_location_ll.setVisibility(View.GONE);
        user_tab_sort_iv.setVisibility(View.GONE);
        user_tab_sort_tv.setVisibility(View.GONE);
    }

    /**
     * 头部 相关组件初始化
     *
     * @param view
     */
    private void initViews(View view) {
        // Binds every header field from the inflated view; it must run before setDataToView or
        // setJointData touch these fields.
        header_title_ll = (LinearLayout) view.findViewById(R.id.header_title_ll);

        adj_detail_layout = (LinearLayout) view.findViewById(R.id.adj_detail_layout);

        header_bottom_view = view.findViewById(R.id.header_bottom_view);

        header_main_ll = (LinearLayout) view.findViewById(R.id.header_main_ll);
        header_user_photo = (CircleImageView) view.findViewById(R.id.header_user_photo);
        header_user_name = (TextView) view.findViewById(R.id.header_user_name);

        header_time = (TextView) view.findViewById(R.id.header_time);
        comment_num_ll = (LinearLayout) view.findViewById(R.id.comment_num_ll);
        header_commentNum_iv = (ImageView) view.findViewById(R.id.header_commentNum_iv);
        comment_num_tv = (TextView) view.findViewById(R.id.comment_num_tv);

        header_content = (TextView) view.findViewById(R.id.header_content);
        header_pic_ll = (LinearLayout) view.findViewById(R.id.header_pic_ll);
        header_audio_ll = (LinearLayout) view.findViewById(R.id.header_audio_ll);
        header_video_ll = (LinearLayout) view.findViewById(R.id.header_video_ll);
        header_location_ll = (LinearLayout) view.findViewById(R.id.header_location_ll);
        header_location_tv = (TextView) view.findViewById(R.id.header_location_tv);

        header_attention_ll = (LinearLayout) view.findViewById(R.id.header_attention_ll);
        header_like_iv = (ImageView) view.findViewById(R.id.header_like_iv);
        header_attention_autoll = (HotLineAutoNextLineLinearlayout) view.findViewById(R.id.header_attention_autoll);

        adj_head_img = (CircleImageView) view.findViewById(R.id.adj_head_img);
        user_tab_ll = (LinearLayout) view.findViewById(R.id.user_tab_ll);
        user_tab_content_rl = (RelativeLayout) view.findViewById(R.id.user_tab_content_rl);
        user_tab_sort_iv = (ImageView) view.findViewById(R.id.user_tab_sort_iv);
        user_tab_sort_tv = (TextView) view.findViewById(R.id.user_tab_sort_tv);

        video_item_iv_fl = (FrameLayout) view.findViewById(R.id.video_item_iv_fl);
        video_item_iv = (ImageView) view.findViewById(R.id.video_item_iv);
    }

    private void initLayout() {
        // The list layout reports pull-to-load through this activity's onLoadMore, since the
        // activity is its load listener.
        xlistView = (ListViewLayout) findViewById(R.id.post_detail_list_view);
        xlistView.setListLoadCall(this);
        xlistView.getListView().init(0, Util.toDip(60));
        // 添加顶部view
        xlistView.setHeaderView(detailHeaderView);

        // The adapter starts empty and is filled only by onLoadMore.
        adapter = new PostDetailCommentAdapter();
        xlistView.setAdapter(adapter);
        // Load-more stays off until a comment page arrives with a full DETAULT_COUNT rows.
        xlistView.getListView().setPullLoadEnable(false);

        // The footer views live in the activity layout, not in the header, so they are found on
        // the activity itself.
        footerLike_layout = (LinearLayout) findViewById(R.id.pdc_footer_like_layout);
        footerReply_layout = (LinearLayout) findViewById(R.id.pdc_footer_reply_layout);
        footerReport_layout = (LinearLayout) findViewById(R.id.pdc_footer_report_layout);
        footerLike = (ImageView) findViewById(R.id.pdc_footer_like);
        footer_like_tv = (TextView) findViewById(R.id.footer_like_tv);
        // Runs after the footer views are bound, because setLikeImage writes to them.
        checkFooterLike();
    }

    /**
     * @Description 检查是否喜欢
     */
    private void checkFooterLike() {
        // Any stored like row for this user id and post counts as liked; a null or empty result
        // counts as not liked.
        ArrayList<LikeBean> arrayList = LikeDbUtil.getFooterLikeDate(fdb, Variable.SETTING_USER_ID, post_id);
        if (arrayList != null && arrayList.size() > 0) {
            setLikeImage(true);
        } else {
            setLikeImage(false);
        }
    }

    /**
     * @Description 设置喜欢
     */
    private void setLikeImage(boolean like) {
        // Icon, label and isLike are always changed together here, so the three cannot drift
        // apart.
        if (like) {
            ThemeUtil.setImageResource(mContext, footerLike, R.drawable.hotline_note_detail_footer_like_active);
            footer_like_tv.setText("取消点赞");
            isLike = true;
        } else {
            ThemeUtil.setImageResource(mContext, footerLike, R.drawable.hotline_note_detail_footer_like);
            footer_like_tv.setText("点赞");
            isLike = false;
        }
    }


    /**
     * Redraws the whole header from detailBean; with no detail the header body is hidden.
     */
    private void setDataToView() {
        if (detailBean != null) {
            Util.setVisibility(header_main_ll, View.VISIBLE);
            // 头像
            int size = (int) (Variable.WIDTH * 0.1);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) header_user_photo.getLayoutParams();
            params.height = size;
            params.width = size;
            header_user_photo.setLayoutParams(params);
            HotLineUtil.loadImage(mContext, detailBean.getAvatar(), header_user_photo, size, size, R.drawable.hotline_default_user_2x);

            header_user_name.setText(detailBean.getUsername());
            if (!TextUtils.isEmpty(detailBean.getContent())) {
                header_content.setText(detailBean.getContent());
                Util.setVisibility(header_content, View.VISIBLE);
            } else {
                Util.setVisibility(header_content, View.GONE);
            }

            // The comment count text is shown as the server sent it.
            comment_num_tv.setText(detailBean.getComment_num());
            comment_num_ll.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(detailBean.getCreate_time())) {
                header_time.setText(HotLineUtil.getFormmateTime(detailBean.getCreate_time()));
            }
            // 图片部分
            final ArrayList<ImageData> pList = detailBean.getPicList();
            if (pList != null && pList.size() > 0) {
                Util.setVisibility(header_pic_ll, View.VISIBLE);
                header_pic_ll.removeAllViews();
                HotLineUtil.setImgView(pList, Variable.WIDTH - Util.dip2px(24), mContext, sign, header_pic_ll);
            } else {
                Util.setVisibility(header_pic_ll, View.GONE);
            }
            final ArrayList<HotLineVideoBean> vList = detailBean.getVideoList();
            // Each entry with is_audio equal to "1" adds its own audio view; every other entry
            // writes into the single video frame, so with several videos the last one's image and
            // click target remain.
            if (vList != null && vList.size() > 0) {
                // Old receivers are released before the audio row is cleared, so a second redraw
                // never leaves a detached view still registered.
                unregisterAudioLayouts();
                header_audio_ll.removeAllViews();
                for (int i = 0; i < vList.size(); i++) {
                    final HotLineVideoBean vbean = vList.get(i);
                    if (!TextUtils.isEmpty(vbean.getIs_audio()) && "1".equals(vbean.getIs_audio())) {
                        Util.setVisibility(header_audio_ll, View.VISIBLE);
                        if (!TextUtils.isEmpty(vbean.getSource())) {
                            View audio_view = LayoutInflater.from(mContext).inflate(R.layout.hotline_detail_audio_layout, null);
                            audio_layout = (CommunityAudioViewLayout) audio_view.findViewById(R.id.hotline_audio_layout);
                            Util.setVisibility(audio_layout, View.VISIBLE);
                            audio_layout.setAudioUrl(vbean.getSource());
                            audio_layout.setTimeText(vbean.getTime());
                            header_audio_ll.addView(audio_view);
                            // Each audio view registers a receiver; all of them are kept so they
                            // are released on redraw and in onDestroy.
                            audio_layout.registerReceiver();
                            audioLayouts.add(audio_layout);
                        } else {
                            // An audio entry with no source adds no view and hides whatever view
                            // audio_layout last pointed to.
                            Util.setVisibility(audio_layout, View.GONE);
                        }
                    } else {
                        // The video frame spans the screen width minus 24 dp at a 4:3 ratio; at
                        // density 3 on a 1080 px screen that is 1008 by 756 px.
                        int Ovideo_width = Variable.WIDTH - Util.dip2px(24);
                        int Ovideo_height = Ovideo_width * 3 / 4;
                        video_item_iv_fl.getLayoutParams().width = Ovideo_width;
                        video_item_iv_fl.getLayoutParams().height = Ovideo_height;
                        HotLineUtil.loadImage(mContext, vbean.getVideoImg(), video_item_iv, Ovideo_width, Ovideo_height, 0);
                        Util.setVisibility(header_video_ll, View.VISIBLE);
                        // Tapping the preview opens the video player with the source URL and, when
                        // the preview image exists, its width and height as ratio strings.
                        video_item_iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("url", vbean.getSource());
                                ImageData videoImg = vbean.getVideoImg();
                                if (videoImg != null) {
                                    bundle.putString("ratio_width", videoImg.getWidth() + "");
                                    bundle.putString("ratio_height", videoImg.getHeight() + "");
                                }
                                Go2Util.goTo(mContext, Go2Util.join(sign, "VideoPlayer", null), "", "", bundle);
                            }
                        });
                    }
                }

            } else {
                // With no media at all, the last audio view and the video row are hidden.
                Util.setVisibility(audio_layout, View.GONE);
                Util.setVisibility(header_video_ll, View.GONE);
            }

            // The liker row is shown only when focus pictures exist, but the names drawn come from
            // the focus name list.
            if ((detailBean.getFocusPics() != null && detailBean.getFocusPics().size() > 0)) {
                Util.setVisibility(header_attention_ll, View.VISIBLE);
                setJointData(detailBean.getFocusname());
            } else {
                Util.setVisibility(header_attention_ll, View.GONE);
            }

            // Ends the loading state of the list now that the header is filled.
            xlistView.showData(true);
        } else {
            Util.setVisibility(header_main_ll, View.GONE);
        }
    }

    /**
     * The last names given to setJointData, kept so the like button and onNewIntent can redraw the
     * row without new data.
     */
    private ArrayList<String> currentJoinData = new ArrayList<>();

    private void setJointData(final ArrayList<String> data) {
        // Stored even when null or empty, so a later redraw with the same value hides the row
        // again.
        currentJoinData = data;
        if (data != null && data.size() > 0) {
            // 关注联动
            header_attention_autoll.removeAllViews();
            int sum = 0;
            try {
                // A missing or non-numeric praise count leaves sum at 0, which drops the total
                // suffix on the last name.
                sum = Integer.parseInt(detailBean.getPraise_num());
            } catch (Exception e) {
            }
            // The header like icon follows isLike, which the footer like state maintains.
            if (isLike) {
                ThemeUtil.setImageResource(mContext, header_like_iv, R.drawable.hotline_note_detail_like_active);
            } else {
                ThemeUtil.setImageResource(mContext, header_like_iv, R.drawable.hotline_note_detail_like);
            }
            int strNum = data.size();
            // One text view per name: the first gets two leading spaces, every name but the last
            // gets a trailing comma, and the last gets a red total when the praise count exceeds
            // the names shown. With names A, B, C and praise_num "10" the row reads "  A," "B,"
            // "C等10人觉得很赞"; with praise_num "3" the last item is just "C".
            for (int i = 0; i < data.size(); i++) {
                TextView tv = Util.getNewTextView(mContext);
                if (i == 0) {
                    if (strNum == 1) {
                        tv.setText(Html.fromHtml("<font color=\"#999999\">  " + data.get(i) + "</font>"));
                    } else {
                        tv.setText(Html.fromHtml("<font color=\"#999999\">  " + data.get(i) + "</font><font color=\"#999999\">,</font>"));
                    }
                } else if (strNum - 1 == i) {
                    if (sum > strNum) {
                        tv.setText(Html.fromHtml("<font color=\"#999999\">" + data.get(i) + "</font><font color=\"#ff0000\">等"
                                + detailBean.getPraise_num() + "人觉得很赞</font>"));
                    } else {
                        tv.setText(Html.fromHtml("<font color=\"#999999\">" + data.get(i) + "</font>"));
                    }
                } else {
                    tv.setText(Html.fromHtml("<font color=\"#999999\">" + data.get(i) + "</font><font color=\"#999999\">,</font>"));
                }
                // Text is set to 12 before each view joins the wrapping row.
                tv.setTextSize(12);
                header_attention_autoll.addView(tv);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        } else {
            // No names: the row is emptied and its container hidden.
            header_attention_autoll.removeAllViews();
            Util.setVisibility(header_attention_ll, View.GONE);
        }
    }

    private void getDataFromDB() {
        // The cache key is the detail URL itself, the same key getDataFromNet saves under.
        String url = ConfigureUtils.getUrl(api_data, "ghl_post_detail") + "&post_id=" + post_id;

        DBDetailBean bean = Util.find(fdb, DBDetailBean.class, url);
        if (bean != null && !TextUtils.isEmpty(bean.getData())) {
            // The cached detail is only parsed into detailBean here; it is drawn later only if the
            // network request fails.
            detailBean = HotLineJsonParse.getHotLineDetailList(bean.getData());
        }

        getDataFromNet();
    }


    private void getDataFromNet() {
        // Three outcomes: an empty body shows a not-found toast; a body with both ErrorCode and
        // ErrorText hides the loading and failure views and shows the server text or the default
        // message; anything else is cached, parsed, drawn, and followed by a reload of the first
        // comment page.
        final String url = ConfigureUtils.getUrl(api_data, "ghl_post_detail") + "&post_id=" + post_id;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String t) {
                if (TextUtils.isEmpty(t)) {
                    showToast("内容不存在或已被删除", 101);
                } else if (t.contains("ErrorCode") && t.contains("ErrorText")) {
                    Util.setVisibility(xlistView.getmRequestLayout(), View.GONE);
                    Util.setVisibility(xlistView.getmFailureLayout(), View.GONE);
                    String msg = "内容不存在或已被删除";
                    try {
                        // If the error body is not valid JSON, the default not-found message is
                        // kept.
                        msg = JsonUtil.parseJsonBykey(new JSONObject(t), "ErrorText");
                    } catch (JSONException e) {
                    }
                    showToast(msg, 101);
                    return;
                } else {
                    // The raw response replaces the cached copy so the next opening can start from
                    // it.
                    Util.save(fdb, DBDetailBean.class, t, url);
                    detailBean = HotLineJsonParse.getHotLineDetailList(t);
                    xlistView.setRefreshTime(System.currentTimeMillis() + "");
                    setDataToView();
                    // hasCache true makes onLoadMore request offset 0 and replace the comment list
                    // rather than append.
                    onLoadMore(xlistView, true);
                }
                // Reached after the empty and success cases to clear the loading and failure
                // views.
                Util.setVisibility(xlistView.getmRequestLayout(), View.GONE);
                Util.setVisibility(xlistView.getmFailureLayout(), View.GONE);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // The toast tells apart no connection from a failed request.
                if (!Util.isConnected()) {
                    showToast(getResources().getString(R.string.no_connection), 100);
                } else {
                    showToast(getResources().getString(R.string.error_connection), 100);
                }
                Util.setVisibility(xlistView.getmRequestLayout(), View.GONE);
                // A detail from the cache or an earlier load is drawn instead of the failure view.
                if (detailBean != null) {
                    setDataToView();
                } else {
                    Util.setVisibility(xlistView.getmFailureLayout(), View.VISIBLE);
                    // With nothing to show, the failure view becomes a retry button that shows the
                    // loading view again and repeats the request.
                    xlistView.getmFailureLayout().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Util.setVisibility(xlistView.getmRequestLayout(), View.VISIBLE);
                            Util.setVisibility(xlistView.getmFailureLayout(), View.GONE);
                            getDataFromNet();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean hasCache) {
        // hasCache true reloads from the start; false appends after the rows already shown, so
        // with 20 rows shown the request asks for offset=20&count=20.
        int offset = hasCache ? 0 : adapter.getCount();

        String url = ConfigureUtils.getUrl(api_data, "ghl_get_post_comment")
                + "&post_id=" + post_id + "&offset=" + offset + "&count=" + DETAULT_COUNT;

        // On a reload into an empty list, rows cached under the same URL are shown first while the
        // network request runs.
        if (hasCache && adapter.getCount() == 0) {
            DBDetailBean bean = Util.find(fdb, DBDetailBean.class, url);
            if (bean != null) {
                pcList = HotLineJsonParse.getPostComment(bean.getData());
                adapter.clearData();
                adapter.appendData(pcList);
                xlistView.setRefreshTime(bean.getSave_time());
                xListLayout.showData(false);
            }
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    // An invalid reply ends loading: an append shows the no-more-data toast unless
                    // show_more_tip is off, a reload empties the list and hides the comment tab,
                    // and load-more is turned off either way.
                    if (!ValidateHelper.isValidData(mActivity, response, false)) {
                        if (!hasCache) {
                            if (show_more_tip == true) {
                                CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), 0);
                            }
                        } else {
                            adapter.clearData();
                            Util.setVisibility(user_tab_ll, View.GONE);
                        }
                        xlistView.getListView().setPullLoadEnable(false);
                        show_more_tip = true;
                        return;
                    }
                    // Only reloads from offset 0 are written to the cache, so the cache holds just
                    // the first page.
                    if (hasCache) {
                        Util.save(fdb, DBListBean.class, response, url);
                    }
                    pcList = HotLineJsonParse.getPostComment(response);

                    // An empty page hides the comment tab; a reload also empties the list so
                    // deleted comments disappear.
                    if (pcList.size() == 0) {
                        Util.setVisibility(user_tab_ll, View.GONE);
                        if (hasCache) {
                            adapter.clearData();
                        }
                        if (!hasCache && show_more_tip == true) {
                            CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), 0);
                        }
                    } else {
                        // A non-empty page shows the comment tab and hides its content area.
                        Util.setVisibility(user_tab_ll, View.VISIBLE);
                        Util.setVisibility(user_tab_content_rl, View.GONE);

                        // A reload replaces the rows; an append keeps them and adds the new page
                        // after them.
                        if (hasCache) {
                            adapter.clearData();
                        }
                        adapter.appendData(pcList);
                        xListLayout.setRefreshTime(System.currentTimeMillis() + "");
                    }
                    // Load-more stays on only after a full page; a page of 15 rows turns it off.
                    xlistView.getListView().setPullLoadEnable(pcList.size() >= DETAULT_COUNT);
                } catch (Exception e) {
                } finally {
                    // Runs on every parse outcome, including exceptions, so the list always leaves
                    // the loading state and the tip flag is reset.
                    xlistView.showData(true);
                    show_more_tip = true;
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // A failed comment request shows the failure message and also resets the tip flag.
                ValidateHelper.showFailureError(mActivity, error);
                show_more_tip = true;
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code, not the request code, is checked; when the reply screen returns
        // POSTCREATECALLBACK the comments are appended from the current count with the
        // no-more-data toast suppressed for that one load.
        if (resultCode == POSTCREATECALLBACK) {
            show_more_tip = false;
            onLoadMore(xlistView, false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Adapter over the comment rows; onLoadMore fills it through clearData and appendData, and
     * each call refreshes the list.
     */
    public class PostDetailCommentAdapter extends DataListAdapter {
        private ArrayList<HotLineDetailsCommentBean> list = new ArrayList<>();

        @Override
        public int getCount() {
            // Counts as 0 when the list is null.
            return list == null ? 0 : list.size();
        }

        @Override
        public void appendData(@SuppressWarnings("rawtypes") ArrayList data) {
            list.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public void clearData() {
            list.clear();
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return list == null ? null : list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are reused through the view holder stored in the view's tag, so every field below
         * is set again on each call.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.hotline_post_detail_comment, null);
                holder = new ViewHolder();
                holder.pdc_tv_username = (TextView) convertView.findViewById(R.id.pdc_tv_username);
                holder.pcd_tv_time = (TextView) convertView.findViewById(R.id.pcd_tv_time);
                holder.pdc_tv_main = (TextView) convertView.findViewById(R.id.pdc_tv_main);
                holder.pdc_head_img_circle = (CircleImageView) convertView.findViewById(R.id.pdc_head_img_circle);
                holder.detail_layout = (RelativeLayout) convertView.findViewById(R.id.detail_layout);
                holder.line = convertView.findViewById(R.id.detial_content_divider2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The divider is hidden on the last row only.
            if (getCount() != 0 && position == getCount() - 1) {
                Util.setVisibility(holder.line, View.GONE);
            } else {
                Util.setVisibility(holder.line, View.VISIBLE);
            }
            // Card spacing comes from the module configuration in dp, defaulting to 0; when either
            // value is positive, the row gets left, top and right margins converted to pixels.
            int card_horizontal_space = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/card_horizontal_space", "0"));
            int card_vertical_space = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/card_vertical_space", "0"));
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (card_horizontal_space > 0 || card_vertical_space > 0) {
                linearLayoutParams.setMargins(Util.dip2px(card_horizontal_space), Util.dip2px(card_vertical_space), Util.dip2px(card_horizontal_space), 0);
                holder.detail_layout.setLayoutParams(linearLayoutParams);
            }
            // The first row gets no top margin when vertical spacing is set.
            if (position == 0 && card_vertical_space > 0) {
                linearLayoutParams.setMargins(card_horizontal_space, 0, card_horizontal_space, 0);
                holder.detail_layout.setLayoutParams(linearLayoutParams);
            }

            // Card background comes from the module configuration, white by default.
            holder.detail_layout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", "#ffffff"));


            // The avatar view is sized to 10% of the screen width, while the image is requested at
            // 11%.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (Variable.WIDTH * 0.1), (int) (Variable.WIDTH * 0.1));
            holder.pdc_head_img_circle.setLayoutParams(params);
            final HotLineDetailsCommentBean bean = list.get(position);
            HotLineUtil.loadImage(mContext, bean.getAvatar(), holder.pdc_head_img_circle, (int) (Variable.WIDTH * 0.11), (int) (Variable.WIDTH * 0.11), R.drawable.hotline_default_user_2x);
            holder.pdc_tv_username.setText(bean.getUsername());
            if (!TextUtils.isEmpty(bean.getCreate_time())) {
                holder.pcd_tv_time.setText(HotLineUtil.getFormmateTime(bean.getCreate_time()));
            }
            //回复人的用户名
            final String reply_uname = bean.getReply_uname();
            //回复前缀
            String main_pre = TextUtils.isEmpty(reply_uname) ? "" : "回复";
            //分隔符
            String main_mid = TextUtils.isEmpty(reply_uname) ? "" : ": ";
            // Built as the reply prefix, the replied-to name, a separator and the content; with
            // reply_uname "Li" and content "ok" the text is "回复Li: ok", and an empty name leaves
            // just the content.
            final SpannableString spanableInfo = new SpannableString(main_pre + reply_uname + main_mid + bean.getContent());

            // The replied-to name, characters 2 to 4 in the example, is drawn grey.
            spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#7e7e7e")), main_pre.length()
                    , main_pre.length() + reply_uname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The name span does nothing when tapped; it only removes the link underline over the
            // name.
            spanableInfo.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                }
            }, main_pre.length(), main_pre.length() + reply_uname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The separator and content form one tap target; its empty updateDrawState keeps the
            // default link color and underline off.
            spanableInfo.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Tapping with no token goes to login; the user's own comment opens the
                    // options dialog when CAN_DELETE_MY_COMMENT is "1", and every other case opens
                    // a reply to that comment.
                    if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                        HotLineUtil.goLogin(mContext, sign);
                    } else if (Variable.SETTING_USER_ID.equals(bean.getUserid())) {
                        //是本人
                        if (TextUtils.equals("1", HotLineConstants.CAN_DELETE_MY_COMMENT)) {
                            showAlert(bean);
                        } else {
                            goHotLineReplyDetail(bean.getUsername(), bean.getId());
                        }
                    } else {
                        goHotLineReplyDetail(bean.getUsername(), bean.getId());
                    }

                }

                @Override
                public void updateDrawState(TextPaint ds) {

                }
            }, main_pre.length() + reply_uname.length(), spanableInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Highlight color 0 is transparent, so tapping a span draws no highlight.
            holder.pdc_tv_main.setHighlightColor(0);
            holder.pdc_tv_main.setText(spanableInfo);
            // LinkMovementMethod routes taps in the text view to the clickable spans.
            holder.pdc_tv_main.setMovementMethod(LinkMovementMethod.getInstance());

            holder.pdc_head_img_circle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // Tapping anywhere else on the row follows the same rules as tapping the comment text.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                        HotLineUtil.goLogin(mContext, sign);
                    } else {
                        if (Variable.SETTING_USER_ID.equals(bean.getUserid())) {
                            //是本人
                            if (TextUtils.equals("1", HotLineConstants.CAN_DELETE_MY_COMMENT)) {
                                showAlert(bean);
                            } else {
                                goHotLineReplyDetail(bean.getUsername(), bean.getId());
                            }
                        } else {
                            goHotLineReplyDetail(bean.getUsername(), bean.getId());
                        }
                    }
                }
            });


            return convertView;
        }

        /**
         * Option dialog for the user's own comment: the first choice replies to it, the second
         * asks for confirmation and then deletes it.
         */
        protected void showAlert(final HotLineDetailsCommentBean bean) {
            MMAlert.showAlert(mContext, (String) null, mContext.getResources().getStringArray(R.array.select_statu_item), null, new MMAlert.OnAlertSelectId() {
                @Override
                public void onClick(int whichButton) {
                    switch (whichButton) {
                        case 0:
                            goHotLineReplyDetail(bean.getUsername(), bean.getId());
                            break;
                        case 1:
                            // Only the OK button acts; cancel and the pre-click callback leave
                            // everything unchanged.
                            MMAlert.showAlert(mContext, null, "确定删除该评论?", "提示", null, null, new MMAlert.OnDialogClick() {
                                @Override
                                public void onOkListener(String userTxt) {
                                    detelePostComment(bean.getId());
                                }

                                @Override
                                public void onCancelListener(EditText editText) {

                                }

                                @Override
                                public void onClickPreListener(EditText editText) {

                                }
                            }, true);
                            break;
                    }
                }
            });
        }

        /**
         * Opens the reply screen in reply mode aimed at one comment; its result returns to
         * onActivityResult.
         */
        private void goHotLineReplyDetail(String username, String reply_id) {
            Bundle bundle = new Bundle();
            bundle.putString("id", post_id);
            bundle.putBoolean("sendReply", true);
            bundle.putString("username", username);
            bundle.putString("reply_id", reply_id);
            Go2Util.startDetailActivityForResult(mActivity, null, sign, "HotLineReply", null, bundle, POSTCREATECALLBACK);
        }

        /**
         * @Description 删除评论
         */
        public void detelePostComment(String id) {
            // The delete request names both the post and the comment id.
            String url = ConfigureUtils.getUrl(api_data, "ghl_post_delete_comment")
                    + "&post_id=" + post_id + "&id=" + id;
            DataRequestUtil.getInstance(mContext).request(url, new HGLNet.SuccessResponseListener() {
                @Override
                public void successResponse(String response) {
                    //判断数据是否合法
                    if (!ValidateHelper.isHogeValidData(mContext, response)
                            || TextUtils.isEmpty(response) || !response.contains("error")) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        //状态码
                        String statusCode = JsonUtil.parseJsonBykey(jsonObject, "error");
                        //返回信息
                        String errMessage = JsonUtil.parseJsonBykey(jsonObject, "message");
                        if (statusCode.equals("0")) {
                            CustomToast.showToast(mContext, errMessage, 102);
                        }
                        // The result, broadcast and reload below run whatever code came back, as
                        // long as the JSON parsed.
                        setResult(POSTCREATECALLBACK);

                        //进行动态刷新列表
                        sendBroad("success", true);
                        //刷新评论列表
                        Message message = new Message();
                        message.what = RESFSRESH;
                        refresh.sendMessage(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }, new HGLNet.ErrorResponseListener() {
                @Override
                public void errorResponse(String error) {
                    ValidateHelper.showFailureError((Activity) mContext, error);
                }
            });
        }

    }

    /**
     * Holds the views of one comment row so getView binds them without searching the layout again.
     */
    public class ViewHolder {
        TextView pdc_tv_username, pcd_tv_time, pdc_tv_main;
        CircleImageView pdc_head_img_circle;
        RelativeLayout detail_layout;
        View line;
    }


    /***
     * 动态刷新评论列表
     */
    private Handler refresh = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case RESFSRESH:
                    onLoadMore(xlistView, true);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * @Description 用来刷新动态回复数
     */
    private void sendBroad(String uploadState, boolean isAddComNum) {
        Intent intent = new Intent();
        intent.setAction("HotLineNote_Updata");
        intent.putExtra("upload_state", uploadState);
        intent.putExtra("isAddComnum", isAddComNum);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * When false, the no-more-data toast is suppressed for one load; every outcome of onLoadMore
     * sets it back to true.
     */
    private boolean show_more_tip = true;
}
