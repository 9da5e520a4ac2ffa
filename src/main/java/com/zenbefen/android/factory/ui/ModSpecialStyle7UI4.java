/*
 * Fills one special-content card, with a cover sized to a fixed 345:180 ratio, and shows a badge
 * set chosen by the content's module id. assignView binds the extra views, including the base
 * index_pic field, after the base class does its own. setData runs the base binding first and then
 * setType, which reads the itemBean that the base setData is expected to have set.
 */
package com.zenbefen.android.factory.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.SpecialContent;
import com.zenbefen.android.factory.modspecial7.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.makeramen.roundedimageview.RoundedImageView;

public class ModSpecialStyle7UI4 extends ModSpecialStyle7BaseUI {

    private RelativeLayout index_layout;
    private ImageView play_icon;
    private LinearLayout picnum_layout;
    private TextView type_tv;//类型（专题）
    private TextView video_duration;//视频时长
    private TextView pic_nums;//图集图片数量
    public ModSpecialStyle7UI4(Context mContext, ViewGroup view) {
        super(mContext, LayoutInflater.from(mContext).inflate(R.layout.special7_detail_item4, view, false));
    }

    @Override
    public void assignView() {
        super.assignView();
        index_layout = retrieveView(R.id.index_layout);
        play_icon = retrieveView(R.id.play_icon);
        picnum_layout = retrieveView(R.id.picnum_layout);
        type_tv = retrieveView(R.id.type_tv);
        video_duration = retrieveView(R.id.video_duration);
        index_pic = retrieveView(R.id.index_pic);
        pic_nums = retrieveView(R.id.pic_nums);
    }

    @Override
    public void setImageSize() {
        super.setImageSize();
        // Example: with Variable.WIDTH at 1080 and 30dip at 90 px, the width is 990 and the height
        // is 990 * 180 / 345 = 516. Multiplying before dividing keeps the integer result close to
        // the ratio.
        imgWidth = Variable.WIDTH - Util.dip2px(30);
        imgHeight = imgWidth * 180 / 345;

        // The cover container is resized only when both sizes are non-zero.
        if (imgWidth != 0 && imgHeight != 0) {
            index_layout.getLayoutParams().height = imgHeight;
        }
    }
    @Override
    public void setData(SpecialContent contentBean, int position) {
        super.setData(contentBean, position);
        // The module id must not be null, as a switch on a null String throws
        // NullPointerException.
        setType(contentBean.getModule_id());
    }
    /**
     * Each known id sets all four badge views. An unknown id matches no case and leaves them as
     * they were.
     */
    public void setType(String relateModuleId) {
        switch (relateModuleId) {
            case "special":
                Util.setVisibility(video_duration,View.GONE);
                Util.setVisibility(play_icon,View.GONE);
                Util.setVisibility(type_tv,View.VISIBLE);
                Util.setVisibility(picnum_layout,View.GONE);
                break;
            case "vod":
                Util.setVisibility(video_duration,View.VISIBLE);
                Util.setVisibility(play_icon,View.VISIBLE);
                Util.setVisibility(picnum_layout,View.GONE);
                Util.setVisibility(type_tv,View.GONE);
                // A video with no duration hides the duration label but still shows the play icon.
                if (TextUtils.isEmpty(itemBean.getDuration())) {
                    Util.setVisibility(video_duration,View.GONE);
                } else {
                    video_duration.setText(itemBean.getDuration());
                    Util.setVisibility(video_duration,TextUtils.isEmpty(itemBean.getDuration()) ? View.GONE : View.VISIBLE);
                }
                break;
            case "tuji":
                Util.setVisibility(video_duration,View.GONE);
                Util.setVisibility(play_icon,View.GONE);
                Util.setVisibility(picnum_layout,View.VISIBLE);
                Util.setVisibility(type_tv,View.GONE);
                // The picture count is the number of child entries, or "0" when there is no child
                // list.
                pic_nums.setText(itemBean.getChild_datas() != null ? itemBean.getChild_datas().size() + "" : "0");
                break;
        }
    }

}
