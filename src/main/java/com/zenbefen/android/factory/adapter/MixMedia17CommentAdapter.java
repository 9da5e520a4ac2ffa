/*
 * Binds comment rows into a list and lets the user praise (like) a comment. onBindViewHolder fills
 * each row from a CommentBean: avatar, display name, IP province, praise count, content, publish
 * time and an optional quoted reply. It reads the local praise records from fdb, keyed by sign and
 * comment id, to choose the praised or unpraised look. A tap on the praise icon goes through login
 * first when no user token is set, then calls goZanAction. goZanAction writes a record to the same
 * store, so later binds show the row as praised, and then sends the vote request. A tap on the row
 * passes the comment's content ID to itemOnClick.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.IpAddressBean;
import com.zenbefen.android.factory.bean.SupportBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modmixmediastyle17.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.SupportUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.view.Media17CommentPop;
import com.zenbefen.android.factory.views.IpView;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.DataConvertUtil;

import java.util.ArrayList;

import net.tsz.afinal.db.FinalDb;

public class MixMedia17CommentAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {
    /**
     * Module sign. It keys the local praise records, both when they are read and when they are
     * saved, and it is passed to the login flow.
     */
    private String sign;
    private Media17CommentPop.ItemOnClick itemOnClick;
    /**
     * Local database that holds the praise records. bind reads it and goZanAction writes it.
     */
    private FinalDb fdb;

    public MixMedia17CommentAdapter(Context context, String sign, Media17CommentPop.ItemOnClick itemOnClick) {
        super(context);
        this.sign = sign;
        this.itemOnClick = itemOnClick;
        fdb = Util.getFinalDb();
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.mixmedia17_comment_item, null);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        // The items list must hold CommentBean objects, because each item is cast without a check.
        final CommentBean bean = (CommentBean) items.get(position);

        IpAddressBean ipBean = bean.getIpAddress();
        IpView ipView = (IpView) holder.retrieveView(R.id.ip_address);
        // A layout without the ip_address view gives null here, and then the IP part is skipped.
        // Without an IP bean the view is hidden, so a recycled row does not keep the previous
        // comment's province.
        if (ipView != null) {
            if (ipBean != null) {
                ipView.setIpAddress(ipBean.getPro());
                ipView.setVisibility(View.VISIBLE);
            } else {
                ipView.setVisibility(View.GONE);
            }
        }

        // 评论人的头像
        if (!Util.isEmpty(bean.getAvatar())) {
            ImageLoaderUtil.loadingImg(mContext, bean.getAvatar(), (ImageView) holder.retrieveView(R.id.media_comment_avatar), R.drawable.mixmedia17_comment_avatar, Util.toDip(30.0F), Util.toDip(30.0F));
        }else {
            ThemeUtil.setImageResource(mContext,(ImageView) holder.retrieveView(R.id.media_comment_avatar),R.drawable.mixmedia17_comment_avatar);
        }
        // The nickname is shown when present. Otherwise the user name is shown.
        if (!Util.isEmpty(bean.getNickName())) {
            holder.setTextView(R.id.media_comment_name, bean.getNickName());
        }else {
            holder.setTextView(R.id.media_comment_name, bean.getUserName());
        }
        /************** 判断是否点赞  *********************/
        ArrayList<SupportBean> supportDates = null;
        // Which records to look up depends on login state. Without a token the anonymous user id
        // is used, otherwise the logged-in user id.
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            // 未登录
            supportDates = SupportUtil.getUnLoginSupportDate(fdb, sign, bean.getId(), Variable.ANONYMITY_SETTING_USER_ID);
        } else {
            // 登录
            supportDates = SupportUtil.getSupportDate(fdb, sign, bean.getId(), Variable.SETTING_USER_ID);
        }
        final ImageView commentZanImg = (ImageView) holder.retrieveView(R.id.media_comment_zan_iv);
        final TextView commentZanNum = (TextView) holder.retrieveView(R.id.media_comment_zan_num);
        final RelativeLayout rootLayout = (RelativeLayout) holder.retrieveView(R.id.rl_root);

        final TextView replyNameView = (TextView) holder.retrieveView(R.id.media_comment_reply_name);

        // A single stored record is enough for the row to show as praised.
        if (null != supportDates && supportDates.size() > 0) {
            // 已赞
            commentZanImg.setEnabled(false);
            commentZanImg.setClickable(true);
            commentZanNum.setTextColor(0xFFFF318A);
            ThemeUtil.setImageResource(mContext,commentZanImg,R.drawable.mixmedia17_comment_zaned);
        } else {
            commentZanImg.setEnabled(true);
            commentZanImg.setClickable(true);
            commentZanNum.setTextColor(0xFF333333);
            ThemeUtil.setImageResource(mContext,commentZanImg,R.drawable.mixmedia17_comment_zan);
        }
        /************** 判断是否点赞 *********************/

        holder.setTextView(R.id.media_comment_zan_num,Util.isEmpty(bean.getUseful()) ? "0" : bean.getUseful());
        // Missing content is shown as empty text, and a missing praise count is shown as "0".
        holder.setTextView(R.id.media_comment_content, Util.isEmpty(bean.getContent()) ? "" : bean.getContent());
        
        String timescool = "";
        if (!Util.isEmpty(bean.getPubTime())) {
            // pubTime is taken as seconds. Appending "000" turns it into milliseconds, e.g. "1500"
            // becomes 1500000, so it must contain only digits.
            timescool = DataConvertUtil.getRefrshTime(Long.parseLong(bean.getPubTime() + "000"), "yyyy-MM-dd HH:mm");
        }
        holder.setTextView(R.id.media_comment_time, timescool);
        
        commentZanImg.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // isPraise is set by goZanAction, so a second tap on the same bean does nothing,
                // even before the row is rebound.
                if (bean.isPraise()) {
                    return;
                }
                // Without a token the user is sent to log in. The praise is only applied from
                // onLoginSuccess, so cancelling the login leaves the row unchanged.
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    // 未登录，先去登录
                    LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context mContext) {
                            goZanAction(commentZanNum, commentZanImg, bean);
                        }
                    });
                } else {
                    goZanAction(commentZanNum, commentZanImg, bean);
                }
            }
        });
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap anywhere on the row passes the content ID, not the comment id, to the
                // popup's callback.
                itemOnClick.onClick(bean.getContentID());
            }
        });

        // The quoted reply is shown only when both the original author and the original content
        // are non-empty. Otherwise the view is hidden, so a recycled row is reset.
        if (!TextUtils.isEmpty(bean.getOri_content()) && !TextUtils.isEmpty(bean.getOri_username())) {
            replyNameView.setVisibility(View.VISIBLE);
            String replyStr = bean.getOri_username() + "：" + bean.getOri_content();
            SpannableStringBuilder builder = new SpannableStringBuilder(replyStr);
            ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.parseColor("#33B0FF"));
            // The span covers the author name plus the full-width colon, e.g. author "Amy" gives
            // the range 0 to 4 over "Amy：".
            builder.setSpan(greenSpan, 0, bean.getOri_username().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            replyNameView.setText(builder);
        } else {
            replyNameView.setVisibility(View.GONE);
        }
    }


    /**
     * Applies a praise. It updates the icon and the count colour at once, saves the local record,
     * increments the count held in the bean, marks the bean as praised, and then fires the vote
     * request built from the bean's identifiers.
     */
    private void goZanAction(TextView commentZanNum, final ImageView zan, CommentBean bean) {
        if (zan == null || bean == null) {
            return;
        }
        ThemeUtil.setImageResource(mContext,zan,R.drawable.mixmedia17_comment_zaned);
        commentZanNum.setTextColor(0xFFFF318A);
        // The token is checked again at call time. After a successful login callback this takes
        // the logged-in branch and stores the record under SETTING_USER_ID.
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            SupportUtil.saveUnLoginSupportDate(fdb, sign, bean.getId());
        } else {
            SupportUtil.saveSupportDate(fdb, sign, bean.getId(), Variable.SETTING_USER_ID);
        }
        // An empty count counts as 0, so "" becomes "1" and "12" becomes "13". A non-numeric count
        // makes parseInt throw.
        bean.setUseful("" + ((Util.isEmpty(bean.getUseful()) ? 0 : Integer.parseInt(bean.getUseful())) + 1));
        bean.setPraise(true);
        commentZanNum.setText(Util.isEmpty(bean.getUseful()) ? "0" : bean.getUseful());
        // 调支持接口 评论入口有 cmid id
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/comment_vote_url");
        // The query parameters are appended to the configured vote URL. The comment is identified
        // by app, module, content, comment id and cmid.
        url += "&app_uniqueid=" + bean.getApp_uniqueid() + "&mod_uniqueid="
                + bean.getMod_uniqueid() + "&content_id="
                + bean.getContentID();
        url += "&id=" + bean.getId() + "&cmid=" + bean.getCmid();
        // The request passes null for its other two arguments. The UI and local state have already
        // been updated, whatever the server answers.
        DataRequestUtil.getInstance(mContext).request(url, null, null);
    }
}
