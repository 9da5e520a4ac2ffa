/*
 * Binds one entry of a mixed news list into a RecyclerView row and wires the row's clicks. The
 * expected order is: setParams reads per-module flags from ConfigureUtils, assignView looks up
 * child views, setData fills them from a HotLineMix12Bean, and setListener attaches the handlers.
 * Any child view may be missing from a given layout, so most writes go through null checks or Util
 * helpers. The click handlers read the itemBean field at click time, so they act on whatever item
 * was bound last. goDetail records watch time and history, sends statistics and then navigates,
 * while setReadContent and changeListenStatus drive reading the article aloud through
 * NewsReadManager.
 */
package com.zenbefen.android.factory.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.HotLineMix12Bean;
import com.zenbefen.android.factory.bean.Position;
import com.zenbefen.android.factory.interfaces.DoNextListener;
import com.zenbefen.android.factory.interfaces.OnItemRemoveListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modhotlinestyle1.R;
import com.zenbefen.android.factory.util.BrowseHistoryDBUtil;
import com.zenbefen.android.factory.util.ColorUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.HotLineModMix12Util;
import com.zenbefen.android.factory.util.MXUTimeFormatUtil;
import com.zenbefen.android.factory.util.NewsReadManager;
import com.zenbefen.android.factory.util.ReadedUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.credit.CCMemberCreditUtil;
import com.zenbefen.android.factory.util.extend.ExtendDBUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.newsfeed.HogeNewsFeedUtil;
import com.zenbefen.android.factory.util.praise.CommomLocalPraiseUtil;
import com.zenbefen.android.factory.util.statistics.CloudContentType;
import com.zenbefen.android.factory.util.statistics.CloudEvent;
import com.zenbefen.android.factory.util.statistics.CloudStatisticsUtil;
import com.zenbefen.android.factory.util.statistics.NewsReportDataUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ShapeUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.CenterAlignImageSpan;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.statistics.HGLNewsReport;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.SizeUtils;
import com.zenbefen.android.util.rom.FloatPermissionUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base holder for this list style. Subclasses can enable read-state coloring by overriding
 * needChangeTextColorWhenClick, and can supply the picture size through the protected imgWidth and
 * imgHeight fields.
 */
public class HotLine1ModMixListStyle12BaseUI extends RVBaseViewHolder {

    /**
     * Used for image loading, navigation and toasts. setReadContent casts it to FragmentActivity,
     * so the holder must be created with such an activity wherever reading aloud can be triggered.
     */
    protected Context mContext;
    protected RelativeLayout headerLayout, index_layout;
    /**
     * Replaced on every setData call. Every click listener and goDetail read this field when the
     * click happens, not when the listener was attached.
     */
    protected HotLineMix12Bean itemBean;
    /**
     * Starts as true, and setParams then overwrites it from attrs/isShowTopTag. It gates only the
     * isTop flag, not the is_top flag checked afterward in setInfo.
     */
    private boolean isShowTopTag = true;

    /**
     * Comma-separated codes from configuration. In setData, "0" shows the share layout and "2"
     * shows the praise layout. The value is null until setParams runs, so setData must not be
     * called before setParams.
     */
    protected String list_bottom_buttons;
    protected boolean listenNewsBtnHasTitle;
    protected boolean showClickNum;
    protected boolean showKeyWords;
    protected boolean showNewListen;
    protected boolean showShareClickZan;
    protected boolean showSource;
    /**
     * Not assigned in this class. setData passes these values to the image loader and writes them
     * into the index picture's layout params, so a value of 0 leaves the picture with zero size.
     */
    protected int imgWidth;
    protected int imgHeight;
    /**
     * Corner radius in pixels, converted from the configured dip value. In loadIndexPic, 0 turns
     * rounding off.
     */
    private int indexPicRadian;
    /**
     * Read in setParams but applied in assignView. setParams must therefore run first, or the
     * speech label gets the int default 0.
     */
    private int speechFontColor;
    /**
     * Each unit adds 0.05 em of letter spacing to the title. For example, a kern of 2 gives
     * setLetterSpacing(0.1f).
     */
    protected float list_text_kern;
    /**
     * Extra spacing between title lines, in dip. It is converted to pixels and added to the normal
     * line height with a multiplier of 1.
     */
    protected float list_text_line_spacing;
    /**
     * Module sign used for the configuration lookup, for the share and comment routes, and in
     * goDetail, where any sign containing "_plus" adds platformType=plus.
     */
    protected String sign;
    //条数、新闻视频类型、视频时长
    private TextView pic_nums, type_tv, video_duration;

    protected ImageView iv_special_tag, ivPlayNews;
    private LinearLayout picnum_layout;
    protected LinearLayout bottomLayout1, bottomLayout3, mRefreshLayout, iv_play_news_layout;
    protected RelativeLayout bottomLayout2;
    /**
     * Called with null when the refresh button is tapped. Nothing in this class assigns it.
     */
    protected DoNextListener refreshListener;
    protected Map<String, String> module_data;
    protected View line;

    protected ImageView
            //新闻icon
            index_pic,
            //视频播放icon或者播放icon
            play_icon, avatar,
            //点赞icon
            mPraiseImg,
            //关闭icon
            closeIcon1, closeIcon2;
    protected OnItemRemoveListener onItemRemoveListener;
    /**
     * Layout widths captured in assignView. setData shrinks the width of an icon to 0 when there
     * is nothing to give feedback on, then restores these values when a later item does have
     * feedback.
     */
    private int closeIcon1Width, closeIcon2Width;
    //切换 已关注和 关注按钮
    protected TextView subscribeBtn,
            //新闻标题
            title_tv,
            //收藏新闻时名称
            mHarvestName,
            //收藏新闻时简介、创建时间
            mHarvestInfo,
            //新闻信息
            mInfo,
            //关键字
            mKeyWords,
            //刷新文字
            mRefreshText,
            //语音
            iv_play_news_txt;

    protected int position;

    /**
     * When non-empty, video items ("vod") open through this module in goDetail instead of through
     * the generic module route.
     */
    protected String relation_vod_module_sign;

    public HotLine1ModMixListStyle12BaseUI(Context context, View itemView) {
        super(itemView);
        mContext = context;
    }

    /**
     * retrieveView may return null when the inflated layout lacks an id, which is why each later
     * use of these fields is guarded.
     */
    public void assignView() {
        title_tv = retrieveView(R.id.title_tv);
        headerLayout = retrieveView(R.id.header_layout);
        bottomLayout1 = retrieveView(R.id.bottom_layout);
        bottomLayout2 = retrieveView(R.id.bottom_layout_2);
        bottomLayout3 = retrieveView(R.id.bottom_layout3);

        closeIcon1 = retrieveView(R.id.close_img_1);
        closeIcon2 = retrieveView(R.id.close_img_2);
        // The widths must be read here, before any setData call. Reading them after setData had
        // collapsed an icon would store 0 and make the restore branch useless.
        if (null != closeIcon1) {
            closeIcon1Width = closeIcon1.getLayoutParams().width;
        }
        if (null != closeIcon2) {
            closeIcon2Width = closeIcon2.getLayoutParams().width;
        }
        subscribeBtn = retrieveView(R.id.handler_subscribe);

        avatar = retrieveView(R.id.avatar);
        mHarvestName = retrieveView(R.id.harvest_name);
        mHarvestInfo = retrieveView(R.id.time_plat);
        mPraiseImg = retrieveView(R.id.praise_img);
        mInfo = retrieveView(R.id.info);
        mKeyWords = retrieveView(R.id.keywords_tv);
        mRefreshLayout = retrieveView(R.id.refresh_layout);
        mRefreshText = retrieveView(R.id.refresh_text);
        line = retrieveView(R.id.line);

        index_layout = retrieveView(R.id.index_layout);
        play_icon = retrieveView(R.id.play_icon);
        picnum_layout = retrieveView(R.id.picnum_layout);
        type_tv = retrieveView(R.id.type_tv);
        video_duration = retrieveView(R.id.video_duration);
        index_pic = retrieveView(R.id.index_pic);
        pic_nums = retrieveView(R.id.pic_nums);
        iv_play_news_layout = retrieveView(R.id.iv_play_news_layout);
        ivPlayNews = retrieveView(R.id.iv_play_news);
        iv_special_tag = retrieveView(R.id.iv_special_tag);
        iv_play_news_txt = retrieveView(R.id.iv_play_news_txt);
        // The speech button and its label start hidden, and nothing in this class makes them
        // visible again.
        Util.setVisibility(ivPlayNews, View.GONE);
        Util.setVisibility(iv_play_news_txt, View.GONE);
        if (null != iv_play_news_txt) {
            iv_play_news_txt.setTextColor(speechFontColor);
        }
    }

    /**
     * Every attribute is read as a string with a string default, then converted, so a missing key
     * falls back to the default given here.
     */
    public void setParams(String sign) {
        this.sign = sign;
        module_data = ConfigureUtils.getModuleData(sign);
        relation_vod_module_sign = ConfigureUtils.getMultiValue(module_data, "attrs/relation_vod_module_sign", "");
        // Most flags default to "1" and so are on when unconfigured. showClickNum (below) defaults
        // to "0" and is off.
        isShowTopTag = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isShowTopTag", "1"), true);
        // The configured value is treated as dip and converted to pixels. A result of 0 makes
        // loadIndexPic skip the rounded-corner loader.
        indexPicRadian = Util.toDip(ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/indexPicRadian", "")));
        showNewListen = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showNewListen", "1"), true);
        listenNewsBtnHasTitle = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/listenNewsBtnHasTitle", "1"), true);
        showSource = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showSource", "1"), true);
        showKeyWords = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showKeyWords", "1"), true);
        showShareClickZan = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showShareClickZan", "1"), true);
        list_bottom_buttons = ConfigureUtils.getMultiValue(module_data, "attrs/list_bottom_buttons", "");
        // Default speech label color when the attribute is absent. It reaches the label only if
        // assignView runs after this method.
        speechFontColor = ConfigureUtils.getMultiColor(module_data, "attrs/speechFontColor", "#3397ff");
        showClickNum = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showClickNum", "0"), false);
        // Defaults: 2 dip of extra line spacing and no extra letter spacing.
        list_text_line_spacing = ConvertUtils.toFloat(ConfigureUtils.getMultiValue(module_data, "attrs/list_text_line_spacing", "2"));
        list_text_kern = ConvertUtils.toFloat(ConfigureUtils.getMultiValue(module_data, "attrs/list_text_kern", "0"));
    }

    /**
     * Applies the current item to the row. The order matters: itemBean is stored first because
     * setType and the click handlers read the field rather than a parameter.
     */
    public void setData(HotLineMix12Bean itemBean, int position) {
        this.itemBean = itemBean;
        this.position = position;

        if (title_tv != null) {
            title_tv.setText(itemBean.getTitle());
            // Long titles are cut with an ellipsis at the end rather than in the middle.
            title_tv.setEllipsize(TextUtils.TruncateAt.END);
            title_tv.setLineSpacing(Util.dip2px(list_text_line_spacing), 1f);
            title_tv.setLetterSpacing(0.05f * list_text_kern);
            // Starts from the default title color. The faded color is used only when
            // needChangeTextColorWhenClick returns true and the item is stored as read.
            setTextViewColor(itemBean, title_tv, Color.parseColor("#FF333333"), Color.parseColor("#FF858585"));
        }
        // The load request uses the same width and height that are then written into the layout
        // params, so the request size and the view size match.
        if (index_pic != null) {
            loadIndexPic(index_pic, itemBean.getImgUrl(), imgWidth, imgHeight);
            index_pic.getLayoutParams().width = imgWidth;
            index_pic.getLayoutParams().height = imgHeight;
        }

        // A non-empty subscribe_name selects the subscription layout: header, name, time plus
        // brief, avatar, follow button and praise icon. Otherwise the header and second bottom bar
        // are hidden and the plain info line from setInfo is shown.
        if (!TextUtils.isEmpty(itemBean.getSubscribe_name())) {
            Util.setVisibility(headerLayout, View.VISIBLE);
            Util.setVisibility(bottomLayout2, View.VISIBLE);
            Util.setText(mHarvestName, itemBean.getSubscribe_name());
            // Formatted subscription time, two spaces, then the brief.
            Util.setText(mHarvestInfo, MXUTimeFormatUtil.getChangeChengTime(itemBean.getSubscribeTime()) + "  " + itemBean.getSubscribeBrief());
            if (avatar != null) {
                // The header avatar is requested at 43 dip square. setBottomStyle3 reuses the same
                // view at 17 dip.
                ImageLoaderUtil.loadingImg(mContext, itemBean.getSubscribe_logo(), avatar, ImageLoaderUtil.default_avatar, Util.toDip(43), Util.toDip(43));
            }
            if (subscribeBtn != null) {
                // Only the exact string "1" counts as followed. Null or any other value shows the
                // follow title in the main color.
                if (!TextUtils.equals("1", (itemBean.getIsSubscribe()))) {
                    subscribeBtn.setText(Variable.subscribe_button_title);
                    subscribeBtn.setTextColor(Variable.MAIN_COLOR);
                    subscribeBtn.setBackground(ShapeUtil.getDrawable(Util.toDip(20), 0, Util.toDip(1f), Variable.MAIN_COLOR));
                } else {
                    subscribeBtn.setText(Variable.subscribed_button_title);
                    subscribeBtn.setTextColor(0xffB7B7B7);
                    subscribeBtn.setBackground(ShapeUtil.getDrawable(Util.toDip(20), 0, Util.toDip(1f), 0xffB7B7B7));
                }
            }
            if (mPraiseImg != null) {
                // The praise icon and count color follow isPraise. The praise click handler sets
                // the same resources, so the bound state and the tapped state look alike.
                if (itemBean.isPraise()) {
                    ThemeUtil.setImageResource(mPraiseImg, R.drawable.hotline_mix12_list_yizan);
                    setTexColor(R.id.praise_num, 0xFFF62A2A);
                } else {
                    ThemeUtil.setImageResource(mPraiseImg, R.drawable.hotline_mix12_list_zan);
                    setTexColor(R.id.praise_num, 0xFF999999);
                }
            }

        } else {
            Util.setVisibility(headerLayout, View.GONE);
            Util.setVisibility(bottomLayout2, View.GONE);
            Util.setVisibility(bottomLayout1, View.VISIBLE);
            setInfo(itemBean, false);
        }
        // A row flagged for refresh shows the refresh button and hides the divider line. Otherwise
        // the reverse applies.
        if (itemBean.isNeedRefresh()) {
            Util.setVisibility(mRefreshLayout, View.VISIBLE);
            Util.setVisibility(line, View.GONE);
            if (mRefreshText != null) {
                mRefreshText.setTextColor(Variable.MAIN_COLOR);
            }
            if (mRefreshLayout != null) {
                mRefreshLayout.setBackground(ShapeUtil.getDrawable(Util.toDip(20), 0, Util.toDip(1f), Variable.MAIN_COLOR));
            }
        } else {
            Util.setVisibility(mRefreshLayout, View.GONE);
            Util.setVisibility(line, View.VISIBLE);
        }
        // The close icons appear only when the feedback list is non-null and non-empty. They
        // become INVISIBLE rather than GONE, and the width logic below checks for exactly
        // INVISIBLE.
        Util.setVisibility(closeIcon1, (itemBean.getFeedbacks()!= null && itemBean.getFeedbacks().size() > 0) ? View.VISIBLE : View.INVISIBLE);
        Util.setVisibility(closeIcon2, (itemBean.getFeedbacks()!= null && itemBean.getFeedbacks().size() > 0) ? View.VISIBLE : View.INVISIBLE);
        //设置底部显示字符
        String share = TextUtils.isEmpty(itemBean.getShare_num()) || TextUtils.equals("0", itemBean.getShare_num()) ? "" : itemBean.getShare_num();
        setTextView(R.id.share_num, share);
        String comment = TextUtils.isEmpty(itemBean.getComment_num()) || TextUtils.equals("0", itemBean.getComment_num()) ? "" : itemBean.getComment_num();
        setTextView(R.id.comment_num, comment);
        String zan = TextUtils.isEmpty(itemBean.getPraise_num()) || TextUtils.equals("0", itemBean.getPraise_num()) ? "" : itemBean.getPraise_num();
        setTextView(R.id.praise_num, zan);

        // For example, "0,1" shows the share layout and hides the praise layout. An empty config
        // splits into a single empty string, which hides both.
        String[] configButtonsConfig = list_bottom_buttons.split(",");
        setVisibility(R.id.share_layout, isShowBottomView(configButtonsConfig, "0"));
        setVisibility(R.id.zan_layout, isShowBottomView(configButtonsConfig, "2"));
        // An invisible icon would still take up space, so its width is set to 0. A visible one
        // gets back the width captured in assignView.
        if (null != closeIcon2 && closeIcon2.getVisibility() == View.INVISIBLE) {
            closeIcon2.getLayoutParams().width = Util.toDip(0);
        } else if (null != closeIcon2) {
            closeIcon2.getLayoutParams().width = closeIcon2Width;
        }
        if (null != closeIcon1 && closeIcon1.getVisibility() == View.INVISIBLE) {
            // When collapsed, this icon also gets a fixed height of 36 dip. The restore branch
            // resets only its width.
            closeIcon1.getLayoutParams().width = Util.toDip(0);
            closeIcon1.getLayoutParams().height = Util.toDip(36);
        } else if (null != closeIcon1) {
            closeIcon1.getLayoutParams().width = closeIcon1Width;
        }
        // Both calls read state set earlier in this method, so they stay last.
        setType(itemBean.getModule_id());
        setBottomStyle3(itemBean);
    }

    /**
     * Matches whole entries exactly, not substrings. In "10,20", "0" is not found, and in "0, 2"
     * the entry " 2" does not match "2" because spaces are not trimmed.
     */
    public static boolean isShowBottomView(String[] configButtonsConfig, String targetValue) {
        List<String> strings = Arrays.asList(configButtonsConfig);
        if (strings.contains(targetValue)) {
            return true;
        }
        return false;
    }

    public void setImageSize() {

    }

    /**
     * Builds one styled line of tags, source, time and click count, each segment followed by three
     * spaces. Span positions are computed from the builder's current length, so each setSpan call
     * covers only the text just appended.
     */
    private void setInfo(HotLineMix12Bean itemBean, boolean isSubscribe) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        // The pinned tag is always the first text, so its color span is the fixed range 0 to 2. If
        // isTop does not qualify, the separate is_top flag can still add the same tag, regardless
        // of isShowTopTag.
        if (isShowTopTag && "1".equals(itemBean.getIsTop())) {
            stringBuilder.append("置顶").append("   ");
            stringBuilder.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#F34242")), 0, 2,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (ConvertUtils.toBoolean(itemBean.getIs_top())) {
            stringBuilder.append("置顶").append("   ");
            stringBuilder.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#F23232")), 0, 2,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // Shows ext_tag when present. Otherwise, if is_original is "1", it shows a default
        // original tag. The span starts at length minus tag length: after a 5-character pinned
        // prefix, a 2-character tag is colored from 5 to 7.
        if (!TextUtils.isEmpty(itemBean.get_ext_tag()) || TextUtils.equals(itemBean.getIs_original(), "1")) {
            String originalTag = itemBean.get_ext_tag();
            if (TextUtils.isEmpty(originalTag)) {
                originalTag = "原创";
            }
            stringBuilder.append(originalTag);
            stringBuilder.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#F34242")), stringBuilder.toString().length() - originalTag.length(), stringBuilder.toString().length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            stringBuilder.append("   ");
        }
        if (TextUtils.equals(itemBean.getIs_news_flash(), "1")) {
            stringBuilder.append("快讯");
            stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#F34242")), stringBuilder.toString().length() - 2, stringBuilder.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            stringBuilder.append("   ");
        }
        // Each live status ("1", "2" or "3") appends two characters and covers them with a
        // CenterAlignImageSpan of 38.75 by 15 dip. The image is drawn in place of the text, which
        // still counts toward the builder length. The three checks compare against different
        // values, so at most one applies.
        if (TextUtils.equals("1", itemBean.getLive_status())) {
            stringBuilder.append("预告");
            Drawable drawable = ThemeUtil.getDrawable(R.drawable.tag_preview);
            drawable.setBounds(0, 0, Util.toDip(38.75f), Util.toDip(15));
            stringBuilder.setSpan(new CenterAlignImageSpan(drawable), stringBuilder.toString().length() - 2, stringBuilder.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            stringBuilder.append("   ");
        }
        if (TextUtils.equals("2", itemBean.getLive_status())) {
            stringBuilder.append("直播");
            Drawable drawable = ThemeUtil.getDrawable(R.drawable.tag_live);
            drawable.setBounds(0, 0, Util.toDip(38.75f), Util.toDip(15));
            stringBuilder.setSpan(new CenterAlignImageSpan(drawable), stringBuilder.toString().length() - 2, stringBuilder.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            stringBuilder.append("   ");
        }
        if (TextUtils.equals("3", itemBean.getLive_status())) {
            stringBuilder.append("回看");
            Drawable drawable = ThemeUtil.getDrawable(R.drawable.tag_review);
            drawable.setBounds(0, 0, Util.toDip(38.75f), Util.toDip(15));
            stringBuilder.setSpan(new CenterAlignImageSpan(drawable), stringBuilder.toString().length() - 2, stringBuilder.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            stringBuilder.append("   ");
        }
        // This class calls setInfo only with false, so here the source branch is the one that
        // runs, and only when showSource is on.
        if (isSubscribe) {//订阅之后显示订阅源
            if (!TextUtils.isEmpty(itemBean.getSubscribe_name())) {
                stringBuilder.append(itemBean.getSubscribe_name()).append("   ");
            }
        } else if (showSource && !TextUtils.isEmpty(itemBean.getSource())) {
            stringBuilder.append(itemBean.getSource()).append("   ");
        }
        if (!TextUtils.isEmpty(itemBean.getPublish_time())) {
            // If formatting the publish time throws, the raw publish_time string is appended
            // instead.
            try {
                stringBuilder.append(MXUTimeFormatUtil.getChangeChengTime(itemBean.getPublish_time()));
            } catch (Exception e) {
                stringBuilder.append(itemBean.getPublish_time());
            }
        }
        // The click count needs both a click number and a module id, and it is left out for any
        // module id containing "special".
        if (showClickNum && !TextUtils.isEmpty(itemBean.getClick_num()) && !TextUtils.isEmpty(itemBean.getModule_id())) {
            if (!itemBean.getModule_id().contains("special")) {
                stringBuilder.append("   点击").append(itemBean.getClick_num());
            }
        }
        try {
            mInfo.setText(stringBuilder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shows the first comma-separated keyword as a pill. For example, "sports,news" shows
        // "sports".
        if (showKeyWords && mKeyWords != null) {
            if (!TextUtils.isEmpty(itemBean.getKeywords()) && itemBean.getKeywords().split(",") != null && itemBean.getKeywords().split(",").length > 0) {
                String keyWords = itemBean.getKeywords().split(",")[0];
                mKeyWords.setBackgroundDrawable(ShapeUtil.getDrawable(SizeUtils.dp2px(8.5f), ColorUtil.getColor("#F6F6F6")));
                Util.setText(mKeyWords, keyWords);
                Util.setVisibility(mKeyWords, View.VISIBLE);
                try {
                    // Posting defers the check until the view is attached. The global layout
                    // listener then waits until a Layout exists, removes itself so it runs once,
                    // and clears the text and background if the first line is ellipsized. The view
                    // stays VISIBLE but empty.
                    mKeyWords.post(new Runnable() {
                        @Override
                        public void run() {
                            mKeyWords.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    Layout layout = mKeyWords.getLayout();
                                    if (layout != null) {
                                        mKeyWords.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                        int lines = layout.getEllipsisCount(0);
                                        if (lines > 0) {//超出一行
                                            mKeyWords.setText("");
                                            mKeyWords.setBackgroundDrawable(null);
                                        }
                                    }
                                }
                            });
                        }
                    });
                } catch (Exception e) {

                }
            } else {
                Util.setVisibility(mKeyWords, View.GONE);
            }
        } else {
            Util.setVisibility(mKeyWords, View.GONE);
        }
    }

    /**
     * Chooses the overlay badge on the picture from the module id: play icon and duration for
     * "vod", a type label in the main color for "special", a picture count for "tuji", and nothing
     * for anything else or an empty id. Each case first checks the view it writes; if that view is
     * missing, the other badges are left unchanged.
     */
    public void setType(String moduleId) {
        if (TextUtils.isEmpty(moduleId)) {
            Util.setVisibility(video_duration, View.GONE);
            Util.setVisibility(play_icon, View.GONE);
            Util.setVisibility(type_tv, View.GONE);
            Util.setVisibility(picnum_layout, View.GONE);
        } else {
            switch (moduleId) {
                case "vod":
                    if (video_duration != null) {
                        Util.setVisibility(play_icon, View.VISIBLE);
                        Util.setVisibility(picnum_layout, View.GONE);
                        Util.setVisibility(type_tv, View.GONE);
                        // An empty duration hides the label, so the play icon can appear without a
                        // time.
                        if (TextUtils.isEmpty(itemBean.getDuration())) {
                            Util.setVisibility(video_duration, View.GONE);
                        } else {
                            video_duration.setText(itemBean.getDuration());
                            Util.setVisibility(video_duration, !TextUtils.isEmpty(itemBean.getDuration()) ? View.VISIBLE : View.GONE);
                        }
                    }
                    break;
                case "special":
                    if (type_tv != null) {
                        Util.setVisibility(video_duration, View.GONE);
                        Util.setVisibility(play_icon, View.GONE);
                        Util.setVisibility(type_tv, View.VISIBLE);
                        Util.setVisibility(picnum_layout, View.GONE);
                        type_tv.setBackgroundColor(Variable.MAIN_COLOR);
                    }
                    break;
                case "tuji":
                    if (pic_nums != null) {
                        Util.setVisibility(video_duration, View.GONE);
                        Util.setVisibility(play_icon, View.GONE);
                        Util.setVisibility(picnum_layout, View.VISIBLE);
                        Util.setVisibility(type_tv, View.GONE);

                        // A count that is empty or "0" hides the picture-count badge, even though
                        // it was made visible just above.
                        if (Util.isEmpty(itemBean.getChild_num()) || TextUtils.equals("0", itemBean.getChild_num())) {
                            Util.setVisibility(picnum_layout, View.GONE);
                        } else {
                            pic_nums.setText(itemBean.getChild_num());
                            Util.setVisibility(picnum_layout, View.VISIBLE);
                        }
                    }
                    break;

                default:
                    Util.setVisibility(video_duration, View.GONE);
                    Util.setVisibility(play_icon, View.GONE);
                    Util.setVisibility(type_tv, View.GONE);
                    Util.setVisibility(picnum_layout, View.GONE);
                    break;
            }
        }
    }

    /**
     * Builds the alternative bottom line used by layouts that contain bottomLayout3. It assumes
     * info_style3 and avatar also exist in such layouts, because they are used without null
     * checks.
     */
    private void setBottomStyle3(HotLineMix12Bean itemBean) {
        if (null == bottomLayout3) {
            return;
        }
        TextView placeholder = retrieveView(R.id.info_style3);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        // Unlike setInfo, only isTop with isShowTopTag produces the pinned tag here.
        if (isShowTopTag && "1".equals(itemBean.getIsTop())) {
            stringBuilder.append("置顶").append("   ");
            stringBuilder.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#F34242")), 0, 2,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // Subscription items show the subscription name and time and hide the first close icon.
        // Other items show source and publish time, and an exception from the time formatter is
        // not caught on this path.
        if (!TextUtils.isEmpty(itemBean.getSubscribe_name())) {//订阅之后显示订阅源
            stringBuilder.append(itemBean.getSubscribe_name() + "   ");
            stringBuilder.append(MXUTimeFormatUtil.getChangeChengTime(itemBean.getSubscribeTime()));
            Util.setVisibility(closeIcon1, View.INVISIBLE);
        } else {
            if (!TextUtils.isEmpty(itemBean.getSource())) {
                stringBuilder.append(itemBean.getSource()).append("   ");
            }
            if (!TextUtils.isEmpty(itemBean.getPublish_time())) {
                stringBuilder.append(MXUTimeFormatUtil.getChangeChengTime(itemBean.getPublish_time()));
            }
        }
        if (showClickNum && !TextUtils.isEmpty(itemBean.getClick_num()) && !TextUtils.isEmpty(itemBean.getModule_id())) {
            if (!itemBean.getModule_id().contains("special")) {
                stringBuilder.append("   点击").append(itemBean.getClick_num());
            }
        }
        placeholder.setText(stringBuilder);

        // No logo hides the avatar; otherwise it loads at 17 dip square.
        if (TextUtils.isEmpty(itemBean.getSubscribe_logo())) {
            avatar.setVisibility(View.GONE);
        } else {
            avatar.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadingImg(mContext, itemBean.getSubscribe_logo(), avatar, ImageLoaderUtil.default_avatar, Util.toDip(17), Util.toDip(17));
        }
    }

    /**
     * Attaches all row click handlers. It can run once per holder because each handler reads
     * itemBean and sign at click time rather than capturing the item.
     */
    public void setListener(OnItemRemoveListener onItemRemoveListener) {

        this.onItemRemoveListener = onItemRemoveListener;

        itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
            // A tap anywhere on the row opens the detail page with the transition animation
            // enabled.
            goDetail(true);
            }
        });


        if (retrieveView(R.id.share_layout) != null) {
            retrieveView(R.id.share_layout).setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    // Share and comment build their bundles from the current item through
                    // HotLineModMix12Util and route under this module's sign.
                    Go2Util.goShareActivity(mContext, sign,
                            HotLineModMix12Util.getShareBundle(itemBean), null);
                }
            });
        }

        if (retrieveView(R.id.comment_layout) != null) {
            retrieveView(R.id.comment_layout).setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    Go2Util.goToComment(mContext, sign,false, HotLineModMix12Util.getCommentBundle(itemBean));
                }
            });
        }

        if (retrieveView(R.id.zan_layout) != null) {
            retrieveView(R.id.zan_layout).setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {

                    // Praise works only once per item. The flag is set before anything else, so a
                    // second tap does nothing, and there is no unpraise path.
                    if (!itemBean.isPraise()) {//未点赞
                        //设置点赞标识
                        itemBean.setPraise(true);
                        //点赞数字处理
                        try {
                            // Increments the stored count and shows it; for example, "12" becomes
                            // "13". Any exception from conversion or display is swallowed, so the
                            // flag stays set even if the count is not updated.
                            int num = ConvertUtils.toInt(itemBean.getPraise_num());
                            num = num + 1;
                            itemBean.setPraise_num(String.valueOf(num));
                            setTextView(R.id.praise_num, itemBean.getPraise_num());
                            setTexColor(R.id.praise_num, 0xFFF62A2A);
                        } catch (Exception e) {
                        }

                        //上传云统计
                        CloudStatisticsShareBean cloudStatisticsShareBean = new CloudStatisticsShareBean();
                        cloudStatisticsShareBean.setSite_id(itemBean.getSite_id());
                        cloudStatisticsShareBean.setBundle_id(itemBean.getBundle_id());
                        cloudStatisticsShareBean.setColumn_id(itemBean.getColumn_id());
                        cloudStatisticsShareBean.setColumn_name(itemBean.getColumn_name());
                        cloudStatisticsShareBean.setContent_fromid(itemBean.getContent_fromid());
                        cloudStatisticsShareBean.setContent_id(itemBean.getId());
                        cloudStatisticsShareBean.setPublish_time(itemBean.getPublish_time());
                        cloudStatisticsShareBean.setTitle(itemBean.getTitle());
                        cloudStatisticsShareBean.setModule_id(itemBean.getModule_id());
                        cloudStatisticsShareBean.setId(itemBean.getId());
                        cloudStatisticsShareBean.setPraise_num(itemBean.getPraise_num());
                        ThemeUtil.setImageResource(mPraiseImg, R.drawable.hotline_mix12_list_yizan);
                        CommomLocalPraiseUtil.onPraiseAction(mContext,  Util.getFinalDb(), cloudStatisticsShareBean);
                        CCMemberCreditUtil.creditOpration("praise", null);
                    }
                }
            });
        }

        if (mRefreshLayout != null) {
            mRefreshLayout.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    if (refreshListener != null) {
                        // The refresh action is left to the listener owner; this holder only
                        // forwards the tap.
                        refreshListener.doNext(null);
                    }
                }
            });
        }

        if (headerLayout != null) {
            headerLayout.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    // This local sign shadows the field. It is the subscription page module from
                    // attrs/harvest_moudle_sign, and when it is empty the header tap does nothing.
                    String sign = ConfigureUtils.getMultiValue(module_data, "attrs/harvest_moudle_sign", "");
                    if (!TextUtils.isEmpty(sign)) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("id", itemBean.getSubscribe_id());
                        Go2Util.goTo(mContext, Go2Util.join(sign, "", params), null, null,
                                null);
                    }
                }
            });
        }
    }

    /**
     * Opens the item's detail page. A video item with relation_vod_module_sign configured goes
     * through that module. Everything else goes through its own module_id route with optional
     * transition data, history saving and statistics. Both paths then track the feed click and
     * apply the read color.
     */
    public void goDetail(boolean isAnim) {
        if (itemBean == null) {
            return;
        }
        if (TextUtils.equals("vod", itemBean.getModule_id()) && !TextUtils.isEmpty(relation_vod_module_sign)) {
            Bundle bundle = new Bundle();
            bundle.putString("id", itemBean.getId());
            bundle.putString("title", itemBean.getTitle());
            bundle.putString("content_fromid", itemBean.getContent_fromid());
            bundle.putString("from", itemBean.getFrom());
            bundle.putString("channelTag", itemBean.getChannelTag());
            bundle.putString("third_id", itemBean.getThird_id());
            bundle.putString("third_sec_id", itemBean.getThird_sec_id());
            // User id and watch time are written to the bean before ExtendDBUtil.update, so the
            // JSON stored under the item id includes them.
            itemBean.setUser_id(Variable.SETTING_USER_ID);
            if (!TextUtils.isEmpty(sign) && sign.contains("_plus")) {
                bundle.putString("platformType", "plus");
            }
            itemBean.setWatch_time(System.currentTimeMillis() + "");
            ExtendDBUtil.update(JsonUtil.getJsonString(itemBean), itemBean.getId());
            Go2Util.goTo(mContext, "", relation_vod_module_sign, "", bundle);
        } else {
            // These params are joined into the route for the item's module_id. The outlink is
            // passed separately to Go2Util.goTo.
            HashMap<String, String> params = new HashMap<>();
            params.put("title", itemBean.getTitle());
            params.put("content_fromid", itemBean.getContent_fromid());
            params.put("from", itemBean.getFrom());
            params.put("channelTag", itemBean.getChannelTag());
            params.put("third_id", itemBean.getThird_id());
            params.put("third_sec_id", itemBean.getThird_sec_id());
            if (!TextUtils.isEmpty(sign) && sign.contains("_plus")) {
                params.put("platformType", "plus");
            }
            params.put("recId", itemBean.getRecId());
            params.put("infoId", itemBean.getInfoId());
            itemBean.setUser_id(Variable.SETTING_USER_ID);
            itemBean.setWatch_time(System.currentTimeMillis() + "");
            ExtendDBUtil.update(JsonUtil.getJsonString(itemBean), itemBean.getId());
            Bundle bundle = new Bundle();
            bundle.putString("id", itemBean.getId());
            // The whole bean is passed so the detail page can use it directly. Its watch time and
            // user id are already set at this point.
            bundle.putSerializable("itemBaseBean", itemBean);
            // Transition type 4 is used for news items and 6 for picture sets. For picture sets,
            // the screen position of the index picture is also sent, so the receiver can animate
            // from it.
            if (isAnim) {
                if (TextUtils.equals(itemBean.getModule_id(), ("news"))) {//转场动画
                    bundle.putInt("ActivityTransferType", 4);
                } else if (TextUtils.equals(itemBean.getModule_id(), ("tuji"))) {
                    bundle.putInt("ActivityTransferType", 6);
                    if (index_pic != null) {
                        if (index_layout != null) {
                            int[] indexPicLocation = new int[2];
                            index_layout.getLocationOnScreen(indexPicLocation);
                        }
                        Position position = Position.from(index_pic);
                        bundle.putParcelable("itemPosition", position);
                    }
                }
            }
            Go2Util.goTo(mContext, Go2Util.join(itemBean.getModule_id(), "", params), itemBean.getOutlink(), "", bundle);
            //存新闻到已看
            BrowseHistoryDBUtil.save(
                    Util.getFinalDb(),
                    itemBean.getContent_id(),
                    itemBean.getId(),
                    itemBean.getContent_fromid(),
                    itemBean.getImgUrl(),
                    itemBean.getOutlink(),
                    itemBean.getModule_id(),
                    itemBean.getTitle(),
                    itemBean.getPublish_time(),
                    ""
            );
            // The menu-action report is sent for items whose bundle_id is "special", not based on
            // module_id.
            if (TextUtils.equals(itemBean.getBundle_id(), "special")) {
                HGLNewsReport.sendNewsReportWithDict(NewsReportDataUtil.getMenuActionParams(mContext, "专题", itemBean.getTitle()));
            }

            // A cloud click statistic is sent only for items that carry an outlink.
            if (!TextUtils.isEmpty(itemBean.getOutlink())) {
                CloudStatisticsUtil.sendContent(mContext, getCloudStatiticsBean(itemBean), "" + CloudEvent.click);
            }
        }
        // Applies to both navigation paths. Feed items tagged with a channel report the click
        // together with their info type.
        if (!TextUtils.isEmpty(itemBean.getChannelTag())) {
            HogeNewsFeedUtil.trackNewsClick(itemBean.getId(), itemBean.getChannelTag(), itemBean.getInfoType());
        }
        changeTextColorAfterClicked(itemBean, title_tv, Color.parseColor("#FF858585"));
    }

    /**
     * Maps the list item to the cloud statistics bean. A null item gives null. Both content_id and
     * id receive the item id, and content_type is always the content type.
     */
    public CloudStatisticsShareBean getCloudStatiticsBean(HotLineMix12Bean fragmentBaseItemBean) {
        CloudStatisticsShareBean bean = null;
        if (fragmentBaseItemBean != null) {
            bean = new CloudStatisticsShareBean();
            bean.setSite_id(fragmentBaseItemBean.getSite_id());
            bean.setBundle_id(fragmentBaseItemBean.getBundle_id());
            bean.setColumn_id(fragmentBaseItemBean.getColumn_id());
            bean.setColumn_name(fragmentBaseItemBean.getColumn_name());
            bean.setContent_fromid(fragmentBaseItemBean.getContent_fromid());
            bean.setContent_id(fragmentBaseItemBean.getId());
            bean.setPublish_time(fragmentBaseItemBean.getPublish_time());
            bean.setTitle(fragmentBaseItemBean.getTitle());
            bean.setModule_id(fragmentBaseItemBean.getModule_id());
            bean.setContent_type(String.valueOf(CloudContentType.content));
            bean.setId(fragmentBaseItemBean.getId());
        }
        return bean;
    }


    /**
     * 是否需要点击item后改变字体颜色
     */
    public boolean needChangeTextColorWhenClick() {
        // Returning false turns off read tracking here, so setTextViewColor only sets the default
        // color and changeTextColorAfterClicked does nothing.
        return false;
    }

    public void setModule_data(Map<String, String> map) {
        // Replaces only the map. Values already derived from the old map in setParams are not
        // recomputed, but the header click reads the new map.
        this.module_data = map;
    }


    /**
     * 点击后设定字体颜色
     */
    public void changeTextColorAfterClicked(HotLineMix12Bean itemBean, TextView textView, int color) {
        // Stores the read mark under module id and item id, the same key setTextViewColor checks,
        // and then recolors the view immediately.
        if (needChangeTextColorWhenClick()) {
            if (itemBean == null)
                return;
            ReadedUtil.saveReaded(Util.getFinalDb(), itemBean.getModule_id(), itemBean.getId());
            if (textView != null)
                textView.setTextColor(color);
        }
    }

    /**
     * 控件默认字体颜色
     */
    public void setTextViewColor(HotLineMix12Bean itemBean, TextView textView, int defaultColor, int readedColor) {
        if (textView != null && itemBean != null) {
            // The default color is set first, so a recycled row that showed a read item does not
            // keep the faded color for an unread one.
            textView.setTextColor(defaultColor);
            if (needChangeTextColorWhenClick()) {
                if (ReadedUtil.isReaded(Util.getFinalDb(), (itemBean.getModule_id()), (itemBean.getId()))) {
                    textView.setTextColor(readedColor);
                }
            }
        }
    }

    /**
     * Picks a loader from the URL: a rounded, sized load when a radius is set and the URL neither
     * ends with nor contains "gif", and an unsized load for URLs ending in ".gif". For example,
     * "a.gif" with radius 8 takes the unsized path, and "p.jpg" with radius 0 gets a plain sized
     * load.
     */
    protected void loadIndexPic(ImageView index_img, String indexImg, int ind_img_width, int ind_img_height) {
        if (index_img != null) {
            if (!TextUtils.isEmpty(indexImg)) {
                if (indexPicRadian != 0 && !indexImg.endsWith(".gif") && !indexImg.contains("gif")) {
                    ImageLoaderUtil.loadingCircleImage(mContext, indexImg, index_img, ind_img_width, ind_img_height, indexPicRadian, ImageLoaderUtil.loading_50);
                } else {
                    if (indexImg.endsWith(".gif")) {
                        ImageLoaderUtil.loadingImg(mContext, indexImg, index_img, ImageLoaderUtil.loading_50);
                    } else {
                        ImageLoaderUtil.loadingImg(mContext, indexImg, index_img, ImageLoaderUtil.loading_50, ind_img_width, ind_img_height);
                    }
                }
            } else {
                // An empty URL shows the loading placeholder rather than leaving the previous
                // item's picture.
                ThemeUtil.setImageResource(mContext, index_img, ImageLoaderUtil.loading_50);
            }
        }
    }

    /**
     * Handles a tap on the listen button. Without a speech file, it opens the download dialog. If
     * this item is already being read, it toggles pause and resume, or shows a toast when there is
     * no label. Otherwise it asks for floating window permission or starts reading this item.
     */
    protected void setReadContent(TextView changeTv, String listenNewsTxt, String listening) {

        if (!NewsReadManager.isExitsSpeechFile()) {
            NewsReadManager.initDownLoadSpeechDialog(
                    ((FragmentActivity) mContext).getSupportFragmentManager()
            );
        } else {
            changeTextColorAfterClicked(itemBean, title_tv, Color.parseColor("#FF858585"));
            if (NewsReadManager.isReadEqualId(itemBean.getId())) {
                if (changeTv != null) {
                    changeListenStatus(changeTv, listenNewsTxt, listening, true);
                } else {
                    CustomToast.showToast(mContext, "当前新闻正在读", Toast.LENGTH_SHORT);
                }
            } else {
                if (null == itemBean || !FloatPermissionUtil.checkPermission(mContext)) {
                    FloatPermissionUtil.applyPermission(mContext);
                } else {
                    // Starting a new item only switches the label to the listening text. needPause
                    // is false, so pause and resume are not called for a fresh start.
                    NewsReadManager.initDataByIdView(sign, itemBean.getId(),
                            itemBean.getColumn_id());
                    changeListenStatus(changeTv, listenNewsTxt, listening, false);
                }
            }
        }
    }

    /**
     * The label text itself is the state. If it equals the listening text, playback is treated as
     * running and is paused; otherwise it is resumed. For example, with label "listening" and
     * needPause true, the reader pauses and the label becomes listenNewsTxt.
     */
    protected void changeListenStatus(TextView changeTv, String listenNewsTxt, String listening, boolean needPause) {
        if (changeTv == null) {
            return;
        }
        if (TextUtils.equals(listening, changeTv.getText().toString())) {
            if (needPause) {
                NewsReadManager.pause();
            }
            changeTv.setText(listenNewsTxt);
        } else {
            if (needPause) {
                NewsReadManager.resume();
            }
            changeTv.setText(listening);
        }
    }
}
