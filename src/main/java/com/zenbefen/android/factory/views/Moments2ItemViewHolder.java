/*
 * Holds the view references of one moments item so its kind's code can reach them by field. Each
 * kind's initView fills the fields it finds in its layout, and its setData and setListener read
 * them back on every bind. Fields of kinds whose layout was not searched remain null, so only the
 * kind that set a field may use it.
 */
package com.zenbefen.android.factory.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.widgets.Moments2CommentListView;

/**
 * The views of one moments item (Moments2BaseItemView and its kinds), kept as the item's tag.
 */
public class Moments2ItemViewHolder {
    public ImageView avatar;
    public TextView name;
    public TextView time;
    public TextView content;
    public ImageView momment_item_favor_icon;
    public NoScrollGridView noScrollgridview;
    public RelativeLayout momment_item_video_layout;
    public ImageView moment_item_pic_one;
    public LinearLayout moment_item_base_layout;
    public ImageView momment_item_video_pic;
    public AutoNextLineLinearlayout moment_item_praise_layout1;
    public Moments2CommentListView moment_item_reply_layout;
    public LinearLayout momment_item_comment_layout;
    public LinearLayout momment_item_like_layout;
    public LinearLayout momment_item_share_layout;
    public LinearLayout momment_item_report_layout;
    public LinearLayout del_main_layout;
    public LinearLayout report_main_layout;
    public TextView moments_oper_tv;
    public TextView moment_reply_opr_tv;
    public ImageView momment_certification_icon;
    public ImageView momment_all_staue;
    public ImageView momment_top_post;
    public ImageView moment2_hot_post;
    public ImageView moment2_essence_post;
    public TextView momment_item_forum_name;
    public View moment_content_layout;
    // activity item (Moments2ItemView1)
    public View view_item_content_rl;
    public ImageView view_item_1_iv;
    public TextView view_item_1_members;
    public TextView view_item_1_tv1;
    public TextView view_item_1_tv2;
    public TextView view_item_1_price;
    public TextView view_item_1_state;
    // vote items (Moments2ItemView2 and 3)
    public LinearLayout view_item_vote_options;
    /**
     * Moments2ItemView2 sets this text on every bind, empty when the post has none, and sets its
     * colour from the post's time status, so no earlier post's state survives a reuse.
     */
    public TextView view_item_vote_state;
}
