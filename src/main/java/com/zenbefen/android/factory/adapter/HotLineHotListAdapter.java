/*
 * Binds hotline posts (HotLineDataBean) into RecyclerView rows showing the author, department,
 * action type, reply status, time, comment count, a title with an optional video marker, and
 * images. Image sizes are computed once in the constructor from screen width: a strip of up to
 * three thumbnails for posts with two or more images, and one wide picture for a single image or a
 * video cover. onBindViewHolder picks among these layouts for each bean and sets visibility on
 * every branch, so a recycled row does not keep another post's images. Taps on the department
 * name, when click_depart is true, open a department detail page, and taps on the row open the
 * post detail page, both through Go2Util with the sign.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.HotLineDataBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modhotlinestyle1.R;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.HotLineUtil;
import com.zenbefen.android.factory.util.SpannableStringUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;

import java.util.ArrayList;

public class HotLineHotListAdapter extends BaseSimpleSmartRecyclerAdapter<HotLineDataBean, RVBaseViewHolder> {

    /**
     * Square thumbnail side: (WIDTH − toDip(30) − dip2px(40)) / 3; e.g. if those two calls come to
     * 90 and 120 on a 1080-wide screen, (1080 − 90 − 120) / 3 = 290 px.
     */
    private int indexpic_w, indexpic_h;
    /**
     * Wide picture: width WIDTH − toDip(30) − dip2px(32), height 0.6 of that; e.g. with 90 and 96,
     * the width is 894 and the height is (int) 536.4 = 536 px.
     */
    private int index_big_w, index_big_h;
    private String sign;
    /**
     * When false, taps on the department name do nothing.
     */
    private boolean click_depart = true;

    /**
     * Defaults to letting the department name open its detail page.
     */
    public HotLineHotListAdapter(Context context, String sign) {
        this(context, sign, true);
    }

    public HotLineHotListAdapter(Context context, String sign, boolean click_depart) {
        super(context);
        this.sign = sign;
        this.click_depart = click_depart;

        indexpic_h = (Variable.WIDTH - Util.toDip(30) - Util.dip2px(40)) / 3;
        indexpic_w = (Variable.WIDTH - Util.toDip(30)- Util.dip2px(40)) / 3;

        index_big_h = (int) ((Variable.WIDTH - Util.toDip(30) - Util.dip2px(32))*0.6);
        index_big_w = Variable.WIDTH - Util.toDip(30)- Util.dip2px(32);

    }

    /**
     * Wraps an existing view; onCreateViewHolder below inflates hotline_view_item and wraps it
     * directly.
     */
    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {

        View mCurrentView = LayoutInflater.from(mContext).inflate(R.layout.hotline_view_item, parent, false);
        return new RVBaseViewHolder(mCurrentView);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);

        TextView view_item_username1 = (TextView) holder.retrieveView(R.id.view_item_username1);
        TextView view_item_username2 = (TextView) holder.retrieveView(R.id.view_item_username2);
        TextView view_item_username_do = (TextView) holder.retrieveView(R.id.view_item_username_do);

        TextView view_item_status = (TextView) holder.retrieveView(R.id.view_item_status);
        CircleImageView view_item_head_img = (CircleImageView) holder.retrieveView(R.id.view_item_head_img);
        TextView view_item_content = (TextView)holder.retrieveView(R.id.view_item_content);
        LinearLayout view_item_1_pics_ll = (LinearLayout) holder.retrieveView(R.id.view_item_1_pics_ll);

        ImageView view_item_1_iv1 = (ImageView) holder.retrieveView(R.id.view_item_1_iv1);
        ImageView view_item_1_iv2 = (ImageView) holder.retrieveView(R.id.view_item_1_iv2);
        FrameLayout view_item_1_iv3_fl = (FrameLayout) holder.retrieveView(R.id.view_item_1_iv3_fl);
        ImageView view_item_1_iv3 = (ImageView) holder.retrieveView(R.id.view_item_1_iv3);
        TextView view_item_iv_num = (TextView) holder.retrieveView(R.id.view_item_iv_num);
        RelativeLayout view_item_big_iv_rl = (RelativeLayout) holder.retrieveView(R.id.view_item_big_iv_rl);
        ImageView view_item_big_iv = (ImageView) holder.retrieveView(R.id.view_item_big_iv);
        TextView view_item_time = (TextView)holder.retrieveView(R.id.view_item_time);
        TextView view_item_comment_tv = (TextView)holder.retrieveView(R.id.view_item_comment_tv);
        ImageView view_item_video_icon = (ImageView) holder.retrieveView(R.id.view_item_video_icon);

        // The precomputed sizes are written into the existing LayoutParams on every bind, so every
        // row uses the same thumbnail and wide-picture sizes.
        view_item_1_iv1.getLayoutParams().height = indexpic_h;
        view_item_1_iv2.getLayoutParams().height = indexpic_h;
        view_item_1_iv3.getLayoutParams().height = indexpic_h;
        view_item_1_iv3_fl.getLayoutParams().height = indexpic_h;

        view_item_1_iv1.getLayoutParams().width = indexpic_w;
        view_item_1_iv2.getLayoutParams().width = indexpic_w;
        view_item_1_iv3.getLayoutParams().width = indexpic_w;
        view_item_1_iv3_fl.getLayoutParams().width = indexpic_w;

        view_item_big_iv.getLayoutParams().height = index_big_h;
        view_item_big_iv_rl.getLayoutParams().height = index_big_h;

        view_item_big_iv.getLayoutParams().width = index_big_w;
        view_item_big_iv_rl.getLayoutParams().width = index_big_w;

        final HotLineDataBean bean = items.get(position);
        // The padding spaces separate the username, department and action texts, which sit in
        // separate TextViews.
        view_item_username1.setText(bean.getUsername() + " ");
        // The colour comes from "attrs/colorScheme" in the app config, with "#63a0f3" as the
        // fallback.
        view_item_username1.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/colorScheme", "#63a0f3"));

        view_item_username2.setText(" " + bean.getForum_title() + " ");
        view_item_username2.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/colorScheme", "#63a0f3"));

        view_item_username_do.setText(bean.getType_name());

        // Only the exact string "1" counts as replied; null or any other value shows the unreplied
        // state.
        final boolean isReplied  = TextUtils.equals("1",bean.getIs_reply());
        view_item_username2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!click_depart){
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("id", bean.getForum_id());
                // Opens the department detail page for the post's forum id, the same target the
                // department list uses for rows with is_last "1".
                Go2Util.goTo(mContext,Go2Util.join(sign,"ModHotLineStyle1DepartmentDetail",null),"","",bundle);
            }
        });

        if (isReplied){
            // Replied posts use a fixed grey; unreplied posts use the theme colour with a red
            // fallback.
            view_item_status.setTextColor(0xff9e9e9e);
            view_item_status.setText("已回复");

        }else{
            view_item_status.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/colorScheme", "#ffff0000"));
            view_item_status.setText("未回复");

        }

        view_item_time.setText(HotLineUtil.getFormmateTime(bean.getCreate_time()));


        ImageData headImage = bean.getAvatar();

        // Anonymous posts always show the default avatar, and the author's avatar is not loaded.
        if (TextUtils.equals("1",bean.getIs_anonymous())){
            ThemeUtil.setImageResource(mContext, view_item_head_img, R.drawable.hotline_default_user_2x);
        }else {
            HotLineUtil.loadImage(mContext, headImage, view_item_head_img, com.zenbefen.android.factory.util.Util.toDip(30), com.zenbefen.android.factory.util.Util.toDip(30), R.drawable.hotline_default_user_2x);
        }

        // A null or empty comment count shows "0".
        view_item_comment_tv.setText(TextUtils.isEmpty(bean.getComment_num())?"0":bean.getComment_num());
        boolean hasImg = false;
        boolean hasVideo = false;
        hasVideo = TextUtils.equals("1",bean.getIs_have_video());

        //多张图片
        if (bean.getImages() !=  null && bean.getImages().size() > 1){
            ImageData image1 = null;
            ArrayList<ImageData> images = bean.getImages();
            // Posts with two or more images use only the thumbnail strip, so the wide picture is
            // hidden first.
            Util.setVisibility(view_item_big_iv_rl,View.GONE);
            hasImg = true;
            if (images != null && images.size() > 0) {
                Util.setVisibility(view_item_1_pics_ll, View.VISIBLE);

                image1 = new ImageData();

                Util.setVisibility(view_item_1_iv1, View.VISIBLE);

                // The second and third slots start INVISIBLE and are revealed below according to
                // how many images exist.
                Util.setVisibility(view_item_1_iv2, View.INVISIBLE);

                Util.setVisibility(view_item_1_iv3_fl, View.INVISIBLE);

                image1 = images.get(0);

                // Passing 0 as the last argument supplies no placeholder resource.
                HotLineUtil.loadImage(mContext, image1, view_item_1_iv1, indexpic_w, indexpic_h,0);
                //第2

                ImageData image2 = null;

                if (images.size() > 1) {
                    Util.setVisibility(view_item_1_iv2, View.VISIBLE);
                    Util.setVisibility(view_item_1_iv3_fl, View.INVISIBLE);

                    image2 = images.get(1);
                    HotLineUtil.loadImage(mContext, image2, view_item_1_iv2, indexpic_w, indexpic_h,0);
                } else {

                    Util.setVisibility(view_item_1_iv2, View.INVISIBLE);
                }

                //第3
                ImageData image3 = null;
                // The third slot and its count badge appear only with three or more images; the
                // badge uses getPics_num rather than the list size, e.g. "5图".
                if (images.size() > 2) {
                    Util.setVisibility(view_item_1_iv3_fl, View.VISIBLE);
                    Util.setVisibility(view_item_1_iv3, View.VISIBLE);
                    Util.setVisibility(view_item_iv_num, View.VISIBLE);

                    view_item_iv_num.setText(bean.getPics_num() + "图");

                    image3 = images.get(2);
                    HotLineUtil.loadImage(mContext, image3, view_item_1_iv3, indexpic_w, indexpic_h,0);
                } else {

                    // INVISIBLE rather than GONE keeps the slot's space in the strip, so with two
                    // images the thumbnails stay in their one-third positions.
                    Util.setVisibility(view_item_1_iv3_fl, View.INVISIBLE);
                }
            } else {

                Util.setVisibility(view_item_1_pics_ll, View.GONE);
            }

        }else {
            // The strip is hidden for posts with zero or one image.
            Util.setVisibility(view_item_1_pics_ll,View.GONE);
            //只有一张图片
            if (bean.getImages()!=null && bean.getImages().size() == 1){
                // With exactly one image, the picture is shown without the video icon even when
                // the post has a video.
                Util.setVisibility(view_item_video_icon,View.GONE);
                HotLineUtil.loadImage(mContext, bean.getImages().get(0), view_item_big_iv, index_big_w, index_big_h,0);
                Util.setVisibility(view_item_big_iv_rl,View.VISIBLE);
                hasImg = true;
            }else {
                Util.setVisibility(view_item_big_iv_rl,View.GONE);
                //只有视频缩略图
                if (hasVideo){

                    // A video-only post shows its cover in the wide picture with the video icon on
                    // top.
                    Util.setVisibility(view_item_video_icon,View.VISIBLE);
                    HotLineUtil.loadImage(mContext, bean.getVideoImg(), view_item_big_iv, index_big_w, index_big_h,0);
                    Util.setVisibility(view_item_big_iv_rl,View.VISIBLE);
                }else {
                    // Neither images nor a video: the wide picture stays hidden.
                    Util.setVisibility(view_item_big_iv_rl,View.GONE);
                }

            }
        }

        //没有图片时标题不显示视频标识
        if (!hasImg){
            // hasImg stays false when only a video cover is shown, so the title marker appears
            // only when the post has images and is_have_video is "1"; a video-only post gets the
            // icon on its cover but no title marker.
            hasVideo=false;
        }

        // hasVideo is the only flag that varies here; the other flags are always false.
        SpannableStringUtil.setIdentification(mContext, view_item_content, bean.getTitle(), false, hasVideo , false, false, false);

        // Set again on each bind so the recycled row opens the current post: the detail page
        // receives this post's id.
        holder.itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", bean.getId());
                Go2Util.goTo(mContext,Go2Util.join(sign,"ModHotLineStyle1Detail1",null),"","",bundle);
            }
        });

    }


}
