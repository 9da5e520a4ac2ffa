/*
 * Binds drama comments to rows that show the avatar, nickname, like count, like icon, content and
 * date, and sends like and unlike requests through the XYCommentViewModel given at construction.
 * On a like tap, a new MutableLiveData is created and observed with the context as its lifecycle
 * owner, then passed with an XYLikeCommentParam to likeComment. When a value is posted to it, the
 * observer logs the value and posts refreshCommentList. This adapter does not change the bean's
 * like state itself.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.comment.XYCommentUtil;
import com.zenbefen.android.factory.comment.XYCommentViewModel;
import com.zenbefen.android.factory.comment.bean.XYLikeCommentParam;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modtheatrestyle1.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.util.ui.ToastUtil;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.LogUtil;

public class Theatre1CommentAdapter extends BaseSimpleSmartRecyclerAdapter<CommentBean, RVBaseViewHolder> {

    private final XYCommentViewModel xyCommentViewModel;

    public Theatre1CommentAdapter(Context context, XYCommentViewModel mViewModel) {
        super(context);
        this.xyCommentViewModel = mViewModel;
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean hasFooter) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.theatre1_detail1_comment_item, parent, false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, final int position, boolean hasFooter) {
        super.onBindViewHolder(holder, position, hasFooter);
        final CommentBean bean = items.get(position);
        ImageView ivHead = holder.retrieveView(R.id.iv_comment_head);
        // An empty avatar uses the default header drawable instead of loading an image.
        if (!Util.isEmpty(bean.getAvatar())) {
            ImageLoaderUtil.loadingImg(mContext, bean.getAvatar(), ivHead, R.drawable.comment_item_default_header);
        } else {
            ThemeUtil.setImageResource(ivHead, R.drawable.comment_item_default_header);
        }
        holder.setTextView(R.id.tv_comment_author, bean.getNickName());
        ImageView ivFollow = holder.retrieveView(R.id.iv_style1_follow);
        // A count of exactly "0" shows the word 点赞 instead of a number; getLikeNum must not return
        // null here, or equals throws.
        if (bean.getLikeNum().equals("0")) {
            holder.setTextView(R.id.tv_comment_follow, "点赞");
        } else {
            holder.setTextView(R.id.tv_comment_follow, bean.getLikeNum() + "");
        }
        // The icon follows the bean's is_praise flag, so it only changes when the list data is
        // replaced.
        if (ConvertUtils.toBoolean(bean.getIs_praise())) {
            ThemeUtil.setImageResource(ivFollow, R.drawable.icon_comment_followed);
        } else {
            ThemeUtil.setImageResource(ivFollow, R.drawable.icon_comment_follow);
        }
        holder.setOnClickListener(R.id.theatre_style1_rl_follow, new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Each tap creates its own LiveData and observer, so every request gets a separate
                // callback.
                MutableLiveData<Boolean> callBack = new MutableLiveData<>();
                // mContext must be a LifecycleOwner such as an activity, or this cast throws; the
                // observer logs the result and then has the list refreshed, so it shows the change.
                callBack.observe((LifecycleOwner) mContext, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean aBoolean) {
                        LogUtil.e("hoge", "点赞回调：" + aBoolean);
                        EventUtil.getInstance().post("refreshCommentList", null);
                    }
                });
                // XYCommentUtil derives the request source type from the module id it returns for
                // "drama".
                String type = XYCommentUtil.getRequestSourceType(XYCommentUtil.getXYModuleId("drama"));
                // The first parameter of XYLikeCommentParam is "1" when the comment is already
                // praised and "0" when it is not.
                if (ConvertUtils.toBoolean("" + bean.getIs_praise())) {
                    //取消点赞
                    xyCommentViewModel.likeComment(new XYLikeCommentParam("1", type, bean.getId()), callBack);
                } else {
                    //点赞
                    xyCommentViewModel.likeComment(new XYLikeCommentParam("0", type, bean.getId()), callBack);
                }
            }
        });
        holder.setTextView(R.id.tv_comment_content, bean.getContent());
        holder.setTextView(R.id.tv_comment_date, bean.getCreated_at());

        holder.setOnClickListener(R.id.tv_comment_report, new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Report only shows a success toast; no request is sent from here.
                ToastUtil.showToast(mContext, "举报成功");
            }
        });

    }
}
