/*
 * Binds a list row that shows only a VodBean's title. Tapping its link icon, not the whole row,
 * opens the recommend-list page for that item, built from sign, the item's outlink and a bundle
 * holding the item id. It follows the base holder's hooks, calling super in each override.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmixmediastyle17.R;
import com.zenbefen.android.factory.util.Go2Util;

public class MediaStyle17AudioItemUI2 extends MediaStyle17BaseHolder {

    private ImageView link_icon;
    private TextView title;

    public MediaStyle17AudioItemUI2(Context mContext, ViewGroup viewGroup) {
        super(mContext, LayoutInflater.from(mContext).inflate(R.layout.mixmedia17_audio_pick_item2, viewGroup, false));
    }

    @Override
    public void initView() {
        super.initView();
        title = retrieveView(R.id.title);
        link_icon = retrieveView(R.id.link_icon);
    }

    @Override
    public void setData(VodBean itemBean, int position) {
        super.setData(itemBean, position);
        // Only the title is bound; the item's picture and other fields are not shown.
        title.setText(itemBean.getName());
    }

    @Override
    public void setListener(VodBean itemBean) {
        super.setListener(itemBean);
        // Only the icon gets a click listener here.
        link_icon.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("id", itemBean.getId());
                Go2Util.goTo(mContext, Go2Util.join(sign, "ModMixMediaStyle17RecommendList", null),
                        itemBean.getOutlink(), "", bundle);
            }
        });
    }
}
