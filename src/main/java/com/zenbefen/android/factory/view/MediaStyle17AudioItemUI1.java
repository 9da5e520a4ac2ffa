/*
 * Binds a list row that shows up to two sub-items of a VodBean side by side, each with a picture
 * and a title. The base holder's hooks are overridden in order: initView finds the views,
 * setImageSize sizes the pictures from the screen width, setData fills the two slots, and
 * setListener opens a vod page for a tapped slot. setImageSize writes into the pictures' layout
 * params, so initView must run first.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmixmediastyle17.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.SizeUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class MediaStyle17AudioItemUI1 extends MediaStyle17BaseHolder {
    private ConstraintLayout sub_item_cl1;
    private RoundedImageView index_iv1;
    private TextView title_tv1;
    private ConstraintLayout sub_item_cl2;
    private RoundedImageView index_iv2;
    private TextView title_tv2;

    public MediaStyle17AudioItemUI1(Context mContext, ViewGroup viewGroup) {
        super(mContext, LayoutInflater.from(mContext).inflate(R.layout.mixmedia17_audio_pick_item1, viewGroup, false));
    }

    @Override
    public void initView() {
        super.initView();
        index_iv1 = retrieveView(R.id.style_list_sub_index_iv1);
        title_tv1 = retrieveView(R.id.sub_title_tv1);
        index_iv2 = retrieveView(R.id.style_list_sub_index_iv2);
        title_tv2 = retrieveView(R.id.style_list_sub_title_tv2);
        sub_item_cl1 = retrieveView(R.id.sub_item_cl1);
        sub_item_cl2 = retrieveView(R.id.style_list_sub_item_cl2);
    }

    @Override
    public void setImageSize() {
        super.setImageSize();
        // Each picture gets half the screen width minus 32dp.
        picWidth = (Variable.WIDTH - SizeUtils.dp2px(32)) / 2;
        // Integer math runs left to right. With a width of 1080 and 96px for 32dp: (1080-96)/2 =
        // 492, then 492*95 = 46740, and 46740/171 = 273.
        picHeight = (Variable.WIDTH - SizeUtils.dp2px(32)) / 2 * 95 / 171;
        index_iv1.getLayoutParams().height = picHeight;
        index_iv2.getLayoutParams().height = picHeight;
    }

    @Override
    public void setData(VodBean itemBean, int position) {
        super.setData(itemBean, position);
        ArrayList<VodBean> subListBeans = itemBean.getSubListBeans();
        if (subListBeans != null && subListBeans.size() > 0) {
            sub_item_cl1.setVisibility(View.VISIBLE);
            // The second slot is reset on each bind because holders are reused. INVISIBLE keeps
            // its space, so a single sub-item still fills only half the row.
            sub_item_cl2.setVisibility(View.INVISIBLE);
            title_tv1.setText(subListBeans.get(0).getName());
            ImageLoaderUtil.loadingImg(mContext, subListBeans.get(0).getIndexpic(), index_iv1,
                    picWidth, picHeight);
            if (subListBeans.size() > 1) {
                sub_item_cl2.setVisibility(View.VISIBLE);
                title_tv2.setText(subListBeans.get(1).getName());
                ImageLoaderUtil.loadingImg(mContext, subListBeans.get(1).getIndexpic(), index_iv2,
                        picWidth, picHeight);
            }
        } else {
            // With no sub-items both slots are removed from the layout.
            sub_item_cl1.setVisibility(View.GONE);
            sub_item_cl2.setVisibility(View.GONE);
        }
    }

    @Override
    public void setListener(VodBean itemBean) {
        super.setListener(itemBean);
        sub_item_cl1.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                // The sub-list is read again at click time, from the bean bound when the listener
                // was set.
                ArrayList<VodBean> subListBeans = itemBean.getSubListBeans();
                Bundle bundle = new Bundle();
                bundle.putString("id", subListBeans.get(0).getId());
                bundle.putString("column_id", itemBean.getId());
                // The target is built from sign and the vod module name. The sub-item's outlink
                // and a bundle holding the sub-item id and parent column id are passed along.
                Go2Util.goTo(mContext, Go2Util.join(sign, "ModMixMediaStyle17Vod", null),
                        subListBeans.get(0).getOutlink(), "", bundle);
            }
        });
        sub_item_cl2.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                ArrayList<VodBean> subListBeans = itemBean.getSubListBeans();
                Bundle bundle = new Bundle();
                // Uses entry 1, the sub-item shown in the second slot.
                bundle.putString("id", subListBeans.get(1).getId());
                bundle.putString("column_id", itemBean.getId());
                Go2Util.goTo(mContext, Go2Util.join(sign, "ModMixMediaStyle17Vod", null),
                        subListBeans.get(1).getOutlink(), "", bundle);
            }
        });
    }
}
