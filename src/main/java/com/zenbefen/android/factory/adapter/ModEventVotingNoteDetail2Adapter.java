/*
 * Adapter that renders each comment of a voting post as a list row showing the commenter's avatar,
 * name, date and text. The constructor fills fields inherited from
 * ModEventVotingNoteDetailBaseAdapter, and getView reads the inherited list by position. Each row
 * has two click targets. Both build a Bundle and pass it to LoginUtil.goLoginGo2 with the module
 * sign and a target name: one for reporting the comment and one for replying to it.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.ModEventVotingCommentBean;
import com.zenbefen.android.factory.eventvotingstyle1.R;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ModEventVotingImgUtil;
import com.zenbefen.android.factory.util.ModEventVotingUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.DataConvertUtil;

import net.tsz.afinal.db.FinalDb;

public class ModEventVotingNoteDetail2Adapter extends ModEventVotingNoteDetailBaseAdapter{
    /**
     * Post id given by the caller; it is sent as "post_id" whenever a row is tapped so the reply
     * screen knows which post the comment belongs to.
     */
    private String postId;
    /**
     * Module configuration is looked up by sign; when no module data exists, api_data is left null
     * instead of being read from "api".
     */
    public ModEventVotingNoteDetail2Adapter(Context mContext, String sign, FinalDb fdb, Handler record_handler,String postId) {
        this.mContext = mContext;
        this.sign = sign;
        mInflater = LayoutInflater.from(mContext);
        module_data = ConfigureUtils.getModuleData(sign);
        communitySign = ModEventVotingUtil.getCommunitySign(module_data);
        api_data = module_data != null ? ConfigureUtils.toMap(module_data.get("api")) : null;
        this.fdb = fdb;
        this.record_handler = record_handler;
        this.postId = postId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row view is inflated only when no recycled view is offered; its ViewHolder is stored
        // as the tag so later calls skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.voting_detail_item2,null);
            holder.detail_head_img = (CircleImageView)convertView.findViewById(R.id.detail_head_img);
            holder.detail_tv_report = (TextView)convertView.findViewById(R.id.detail_tv_report);
            holder.detail_tv_username = (TextView)convertView.findViewById(R.id.detail_tv_username);
            holder.detail_tv_time = (TextView)convertView.findViewById(R.id.detail_tv_time);
            holder.detail_tv_main = (TextView)convertView.findViewById(R.id.detail_tv_main);
            holder.post_content_liearlayout = (LinearLayout) convertView.findViewById(R.id.post_content_liearlayout);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        final ModEventVotingCommentBean bean = list.get(position);
        // Avatar is loaded as a square one tenth of Variable.WIDTH, truncated to int: a width of
        // 1080 gives 108 by 108, with the default user drawable as placeholder.
        ModEventVotingImgUtil.loadImage(mContext, bean.getAvatar(), holder.detail_head_img, (int) (Variable.WIDTH * 0.1), (int) (Variable.WIDTH * 0.1), R.drawable.voting_default_user_2x);

        String username = bean.getUsername();
        holder.detail_tv_username.setText(username);

        // create_time holds whole seconds as a numeric string, so it is multiplied by 1000 to get
        // milliseconds: "1500000000" becomes 1500000000000 before formatting as yyyy-MM-dd.
        if (!TextUtils.isEmpty(bean.getCreate_time())){
            holder.detail_tv_time.setText(DataConvertUtil.getRefrshTime(Long.parseLong(bean.getCreate_time())*1000, "yyyy-MM-dd"));
        }

        // An empty comment body hides the text view with GONE so it takes no space in the row.
        if (!TextUtils.isEmpty(bean.getContent())){
            Util.setVisibility(holder.detail_tv_main, View.VISIBLE);
            holder.detail_tv_main.setText(bean.getContent());
        }else {
            Util.setVisibility(holder.detail_tv_main, View.GONE);
        }

        // Report passes the comment's forum title, its title under the key "content", and its id
        // to the "CommunitySubmitReport" target.
        holder.detail_tv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("forum", bean.getForum_title());
                bundle.putString("content", bean.getTitle());
                bundle.putString("id", bean.getId());
                LoginUtil.goLoginGo2(mContext, sign, "CommunitySubmitReport",bundle);
            }
        });
        // Tapping anywhere else on the row opens "ModEventVotingReply" with sendReply set, aimed
        // at this comment's id within postId.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("post_id", postId);
                bundle.putString("reply_id", bean.getId());
                bundle.putBoolean("sendReply", true);
                LoginUtil.goLoginGo2(mContext, sign,"ModEventVotingReply", bundle);
            }
        });
        return convertView;
    }

    /**
     * Holds the row's child views found once at inflation and reused through the view tag.
     */
    public class ViewHolder{
        CircleImageView detail_head_img;
        TextView detail_tv_report;
        TextView detail_tv_username;
        TextView detail_tv_time;
        TextView detail_tv_main;
        LinearLayout post_content_liearlayout;
    }
}
