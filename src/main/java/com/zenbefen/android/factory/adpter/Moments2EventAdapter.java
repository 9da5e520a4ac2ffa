/*
 * Binds moment events into cards showing a wide rounded picture, title, publish time, click and
 * praise counts and a praise icon, and opens the event's module on tap. The image size is computed
 * once per adapter from the screen width. It is applied to every card's layout params and also
 * passed to the image loader. The click handler builds a parameter map and a bundle and passes
 * them to Go2Util with the bean's module id and outlink.
 */
package com.zenbefen.android.factory.adpter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenbefen.android.hogewasutv.bean.ItemBaseBean;
import com.zenbefen.android.factory.modmomentsstyle2.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.SizeUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.Map;

public class Moments2EventAdapter extends BaseSimpleSmartRecyclerAdapter<ItemBaseBean, RVBaseViewHolder> {

    protected String sign;
    /**
     * Field initializers run after super(mContext) and read Variable.WIDTH at construction time,
     * so a later change to the width does not resize existing cards.
     */
    protected int imgWidth = Variable.WIDTH - SizeUtils.dp2px(28);
    /**
     * Integer math keeps a 331:143 width-to-height ratio: a width of 996 pixels gives 996 * 143 /
     * 331 = 430.
     */
    protected int imgHeight = imgWidth * 143 / 331;

    public Moments2EventAdapter(Context mContext, String sign) {
        super(mContext);
        this.sign = sign;
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = inflater.inflate(R.layout.moments2_event_list, parent, false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        final ItemBaseBean commentBean = items.get(position);
        // A null entry returns without binding anything.
        if (commentBean == null) {
            return;
        }

        RoundedImageView img = (RoundedImageView) holder.retrieveView(R.id.moment_style2_pic);
        // The cast requires moment_style2_pic to sit directly inside a ConstraintLayout.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) img.getLayoutParams();
        layoutParams.height = imgHeight;
        layoutParams.width = imgWidth;
        img.setLayoutParams(layoutParams);
        img.setCornerRadius(Util.dip2px(4));
        ImageLoaderUtil.loadingImg(mContext, commentBean.getImgUrl(), img, imgWidth, imgHeight);

        holder.setTextView(R.id.moment_style2_title, commentBean.getTitle());
        // The publish time is formatted by DataConvertUtil, which is given the full date-time
        // pattern.
        holder.setTextView(R.id.moment_style2_time, DataConvertUtil.standard_MixList(commentBean.getPublish_time(), "yyyy-MM-dd HH:mm:ss"));
        holder.setTextView(R.id.harvest5_click_num_tv, commentBean.getClick_num());
        holder.setTextView(R.id.moment_style2_num_tv, commentBean.getPraise_num());

        ((ImageView)holder.retrieveView(R.id.moment_style2_praise_iv)).setImageResource(TextUtils.equals("1", commentBean.getDuanzi_is_praise()) ? R.drawable.moments2_favored_icon : R.drawable.moments2_favor_icon);

        // The icon just above shows the favored drawable only when getDuanzi_is_praise equals "1";
        // any other value, null included, shows the plain one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map carries the item's id, title, site_id and content_fromid plus the module
                // sign under moduleSignForApi, and Go2Util.join combines it with the module id;
                // the bundle adds only the id.
                Map<String, String> map = new HashMap<>();
                map.put("id", commentBean.getId());
                map.put("title", commentBean.getTitle());
                map.put("site_id", commentBean.getSite_id());
                map.put("content_fromid", commentBean.getContent_fromid());
                map.put("moduleSignForApi", sign);

                Bundle bundle = new Bundle();
                bundle.putString("id", commentBean.getId());

                Go2Util.goTo(mContext, Go2Util.join(commentBean.getModule_id(), "", map), commentBean.getOutlink(), "", bundle);
            }
        });
    }

}
