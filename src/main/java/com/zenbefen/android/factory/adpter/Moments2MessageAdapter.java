/*
 * Binds notice entries (Moments2CommentItemBean) into list rows showing the sender's avatar and
 * verification badge, name, post text, date and the notice body. The constructor loads the module
 * configuration for `sign`. onCreateViewHolder inflates the row layout, and onBindViewHolder fills
 * that row from `items` at the given position. The row shows either the comment text or a praise
 * marker, chosen by the notice type. The comment text is built as a colored string that can carry
 * a "回复了<name>：" prefix.
 */
package com.zenbefen.android.factory.adpter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.Moments2CommentItemBean;
import com.zenbefen.android.factory.modmomentsstyle2.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.DataConvertUtil;

import java.util.Map;

public class Moments2MessageAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {
    private Context mContext;
    protected Map<String, String> module_data;
    private String sign;

    public Moments2MessageAdapter(Context context, String sign) {
        super(context);
        this.mContext = context;
        this.sign = sign;
        // The configuration is looked up once by `sign` and kept in a protected field, so
        // subclasses can read it.
        this.module_data = ConfigureUtils.getModuleData(sign);
    }


    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public  RVBaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i, boolean isItem) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.moments2_message_item, null);
        return new RVBaseViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder( RVBaseViewHolder holder, int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);

        // Every element of `items` must be a Moments2CommentItemBean, or this cast throws
        // ClassCastException.
        final Moments2CommentItemBean bean = (Moments2CommentItemBean) items.get(position);
        // A non-empty avatar URL is loaded at a 45dp square with the default icon as placeholder;
        // a null or empty URL shows the default icon directly.
        if (!TextUtils.isEmpty(bean.getAvatar())) {
            holder.setImageView(R.id.moments_message_avatar,
                    bean.getAvatar(), Util.toDip(45), Util.toDip(45), R.drawable.moments2_avatar_default_icon);
        } else {
            holder.setImageResource(R.id.moments_message_avatar, R.drawable.moments2_avatar_default_icon);
        }
        //判断是否为认证用户
        holder.setVisibility(R.id.momment_message_certification_icon, TextUtils.equals("2", bean.getIsVerify()) ? View.VISIBLE : View.GONE);
        //判断noticetype 1是评论，其余是赞
        if (TextUtils.equals("1", bean.getNoticetype())) {
            // TextUtils.equals accepts null, so a missing notice type falls into the praise
            // branch.
            holder.setVisibility(R.id.moments_message_content, View.VISIBLE);
            holder.setVisibility(R.id.moments_message_praise, View.GONE);
        } else {
            holder.setVisibility(R.id.moments_message_content, View.GONE);
            holder.setVisibility(R.id.moments_message_praise, View.VISIBLE);
        }
        holder.setTextView(R.id.moments_message_name, bean.getUsername());
        holder.setTextView(R.id.moments_message_statue, bean.getPost_content());
        try {
            // create_time is read as seconds and multiplied by 1000 to get milliseconds, e.g.
            // "1600000000" becomes 1600000000000. If it is null or not numeric, the exception is
            // caught and the time text is left as it was.
            holder.setTextView(R.id.moments_message_time, DataConvertUtil.getRefrshTime(Long.parseLong(bean.getCreate_time()) * 1000, "yyyy-MM-dd"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView contenttv = holder.retrieveView(R.id.moments_message_content);
        String replyName = "";
        String content = bean.getContent();
        String htmlPre = "";
        String htmlSufix = "";

        // The prefix and name parts stay empty unless a reply user name exists. Example:
        // reply_uname "Tom" and content "hi" give "回复了Tom：hi". That is dark over 0..3, the name
        // color over 3..6, and dark from 6 to the end. With no reply name, the first two spans
        // have zero length and the last span covers the whole content.
        if (!TextUtils.isEmpty(bean.getReply_uname())) {
            replyName = bean.getReply_uname();
            htmlPre = "回复了";
            htmlSufix = "：";
        }
        //拼接 回复用户+冒号+内容
        String strhtml = htmlPre + replyName + htmlSufix + content;
        SpannableString spannableString = new SpannableString(strhtml);
        //回复前字体黑色
        spannableString.setSpan(new ForegroundColorSpan(0xff333333), 0, htmlPre.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //回复用户名颜色
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#67718a")), htmlPre.length(),
                htmlPre.length() + replyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //剩余内容黑色
        spannableString.setSpan(new ForegroundColorSpan(0xff333333), (htmlPre + replyName).length(),
                spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight stops a colored background from flashing when a span in the text
        // is tapped.
        contenttv.setHighlightColor(Color.TRANSPARENT);
        contenttv.setText(spannableString);
        // LinkMovementMethod lets any clickable spans inside the text receive taps.
        contenttv.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
