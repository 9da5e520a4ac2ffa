/*
 * Binds CommentBean rows for a comment popup in a plain recycler adapter whose items are untyped,
 * so each item is cast on bind. Each row shows the avatar image and three text fields, the name
 * and time each picked from a primary field with a fallback.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.modshortvideostyle4.R;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

/**
 * The comments in the short video comment popup: avatar, name (nick name first), text and time.
 */
public class ModShortVideo4CommentListAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {

    public ModShortVideo4CommentListAdapter(Context context) {
        super(context);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.short_video_comment_item, parent, false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        // The cast throws ClassCastException if anything other than a CommentBean was put in the
        // items.
        CommentBean bean = (CommentBean) items.get(position);
        holder.setImageView(R.id.short_video_comment_avatar, bean.getAvatar());
        holder.setTextView(R.id.short_video_comment_name,
                TextUtils.isEmpty(bean.getNickName()) ? bean.getUserName() : bean.getNickName());
        holder.setTextView(R.id.short_video_comment_content, bean.getContent());
        // The publish time string is shown when set; otherwise the created_at value is shown as it
        // is, without reformatting.
        holder.setTextView(R.id.short_video_comment_time,
                TextUtils.isEmpty(bean.getPubTime()) ? bean.getCreated_at() : bean.getPubTime());
    }
}
