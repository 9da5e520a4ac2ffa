/*
 * Default moments row on top of Moments2BaseItemView. It inflates moments2_view_item_0, records
 * the content layout in the holder and shows at most one media block per item: a video cover, a
 * single picture or a picture grid, chosen from the bean's flags. setListener adds two click
 * targets. The content block opens the item's outlink, and the video block starts playback in one
 * of two ways chosen by videoPlayStyle. initView must fill the holder before setData or
 * setListener touch its views.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.zenbefen.android.factory.adpter.Moments2PicsAdapter;
import com.zenbefen.android.factory.bean.IndexPicBean;
import com.zenbefen.android.factory.bean.Moments2Bean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmomentsstyle2.R;
import com.zenbefen.android.factory.parse.Moments2JsonParse;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.MomentsStyle2Util;
import com.zenbefen.android.factory.util.Util;

public class Moments2ItemView0 extends Moments2BaseItemView {
    public Moments2ItemView0(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Inflated with a null root and then added as a child, so the layout root's own layout
        // params are dropped and the container's default params apply.
        addView(LayoutInflater.from(mContext).inflate(R.layout.moments2_view_item_0, null));
    }

    @Override
    public void setImageSize() {

    }

    @Override
    public void initView(Moments2ItemViewHolder holder, View convertView) {
        super.initView(holder, convertView);

        // Stored so setListener can attach the outlink click to this block.
        holder.moment_content_layout = convertView.findViewById(R.id.moment_item_content_layout);
    }

    @Override
    public void setData(Moments2ItemViewHolder holder, Moments2Bean dataBean) {
        super.setData(holder, dataBean);
        // Video wins: when is_have_video is "1" and a video object exists, the pictures are hidden
        // even if the item also carries some.
        if (TextUtils.equals("1", dataBean.getIs_have_video()) && dataBean.getVideos() != null) {
            Util.setVisibility(holder.noScrollgridview, View.GONE);
            Util.setVisibility(holder.moment_item_pic_one, View.GONE);
            Util.setVisibility(holder.momment_item_video_layout, View.VISIBLE);
            // The cover is sized to video_pic_width and video_pic_height from the base view, the
            // same box the image load is given.
            holder.momment_item_video_pic.getLayoutParams().width = video_pic_width;
            holder.momment_item_video_pic.getLayoutParams().height = video_pic_height;

            MomentsStyle2Util.loadImage(mContext, dataBean.getVideos().getImg(), holder.momment_item_video_pic,
                    video_pic_width, video_pic_height, 0);
        } else if (TextUtils.equals("1", dataBean.getIs_have_indexpic()) && dataBean.getPics() != null && dataBean.getPics().size() > 0) {
            Util.setVisibility(holder.momment_item_video_layout, View.GONE);
            // Pictures need is_have_indexpic "1" and a non-empty list. One picture goes to the
            // single image view, sized by imageSizeType through Moments2JsonParse. Two or more use
            // the grid, with a new adapter built on every bind.
            if (dataBean.getPics().size() == 1) {
                Util.setVisibility(holder.noScrollgridview, View.GONE);
                Util.setVisibility(holder.moment_item_pic_one, View.VISIBLE);
                IndexPicBean indexPicBean = dataBean.getPics().get(0);
                Moments2JsonParse.setImgView(sign, mContext, indexPicBean, holder.moment_item_pic_one, imageSizeType);
            } else {
                Util.setVisibility(holder.noScrollgridview, View.VISIBLE);
                Util.setVisibility(holder.moment_item_pic_one, View.GONE);
                Moments2PicsAdapter picsAdapter = new Moments2PicsAdapter(mContext, sign, dataBean.getPics());
                holder.noScrollgridview.setAdapter(picsAdapter);
            }
        } else {
            // With no video and no usable pictures, all three media views are hidden, so a
            // recycled row does not keep the previous item's media.
            Util.setVisibility(holder.noScrollgridview, View.GONE);
            Util.setVisibility(holder.momment_item_video_layout, View.GONE);
            Util.setVisibility(holder.moment_item_pic_one, View.GONE);
        }
    }

    @Override
    public void setListener(Moments2ItemViewHolder holder,final Moments2Bean bean, int position, boolean intoCommentDetail) {
        super.setListener(holder, bean, position, intoCommentDetail);

        //跳链接
        holder.moment_content_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Taps on the content block do nothing when the item has no outlink.
                if (!TextUtils.isEmpty(bean.getOutlink())) {
                    Go2Util.goTo(mContext, null, bean.getOutlink(), null, null);
                }
            }
        });


        //视频点击事件
        holder.momment_item_video_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Playback needs a video with a non-empty m3u8 address; otherwise the tap is
                // ignored.
                if (bean.getVideos() != null && !TextUtils.isEmpty(bean.getVideos().getM3u8())) {
                    // videoPlayStyle "1" opens the full-screen VideoFullPlay page with a position,
                    // a 160 x 86 size passed through Util.toDip, the stream URL and the cover. Any
                    // other value routes to this module's VideoPlayer with a 4:3 ratio and the
                    // item's content as title, its cover and its content URL.
                    if (TextUtils.equals("1", videoPlayStyle)) {
                        try {
                            int[] location = new int[2];
                            int x = location[0];
                            int y = location[1];
                            Bundle bd = new Bundle();
                            bd.putString("left", String.valueOf(x));
                            bd.putString("top", String.valueOf(y));
                            bd.putString("width", String.valueOf(Util.toDip(160)));
                            bd.putString("height", String.valueOf(Util.toDip(86)));
                            bd.putString("isvideo", "true");
                            bd.putString("url", bean.getVideos().getM3u8());
                            // pic_url is added only when the video has a cover object.
                            if (bean.getVideos().getImg() != null) {
                                bd.putString("pic_url", bean.getVideos().getImg().getUrl());
                            }
                            Go2Util.startDetailActivity(mContext, "",
                                    "VideoFullPlay", null, bd);
                        } catch (Exception e) {
                            // Any exception while building or starting the full-screen page is
                            // printed, and the tap ends there.
                            e.printStackTrace();
                        }

                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", bean.getVideos().getM3u8());
                        bundle.putString("ratio_width", "4");
                        bundle.putString("ratio_height", "3");
                        bundle.putString("title", bean.getContent());
                        bundle.putString("pic_url", bean.getIndexpic());
                        bundle.putString("content_url", bean.getContent_url());
                        Go2Util.goTo(mContext, Go2Util.join(sign, "VideoPlayer", null), "", "", bundle);
                    }
                }
            }
        });
    }
}
