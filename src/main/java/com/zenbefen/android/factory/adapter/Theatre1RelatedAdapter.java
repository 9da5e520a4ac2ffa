/*
 * Binds a list of TheatreBean recommendations into fixed-size image cards and opens a detail
 * screen when one is tapped. The constructor fixes the image pixel size and the sign once.
 * onBindViewHolder applies that size to each card's image, loads the picture at the same size, and
 * fills in the title, brief and episode count. It then attaches a click handler that hands the
 * bean's id and the whole bean to Go2Util.startDetailActivity.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.bean.TheatreBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modtheatrestyle1.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * 相关推荐
 */
public class Theatre1RelatedAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {

    private final Context mContext;

    /**
     * Target image width in pixels, written into every item's layout params and passed to the
     * image loader so the loaded picture is requested at the view's own size.
     */
    private final int picWidth;

    private final int picHeight;

    /**
     * Module sign passed unchanged to the detail navigation call.
     */
    private final String sign;

    public Theatre1RelatedAdapter(Context mContext, String sign, int picWidth, int picHeight) {
        super(mContext);
        this.mContext = mContext;
        this.sign = sign;
        this.picWidth = picWidth;
        this.picHeight = picHeight;
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.theatre1_related_item, null);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, final int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        // items comes from the base adapter and must hold TheatreBean objects, or this cast throws
        // ClassCastException.
        TheatreBean bean = (TheatreBean) items.get(position);
        ImageView imageView = (ImageView) holder.retrieveView(R.id.item_indexpic);
        // The cast requires item_indexpic to sit directly inside a RelativeLayout; the params
        // object is changed in place before the image load starts.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        params.width = picWidth;
        params.height = picHeight;
        ImageLoaderUtil.loadingImg(mContext, bean.getImage(), imageView, picWidth, picHeight);

        holder.setTextView(R.id.item_title, bean.getTitle());
        holder.setTextView(R.id.item_brief, bean.getBrief());
        // The count is followed by a fixed suffix, so a getNum of 30 shows as "30集全".
        holder.setTextView(R.id.item_drama_count, bean.getNum() + "集全");

        holder.itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("id", bean.getId());
                Bundle bundle = new Bundle();
                // putSerializable accepts only a Serializable, so TheatreBean must implement it;
                // the detail screen gets the whole bean under "dramaData" and the id in the map.
                bundle.putSerializable("dramaData", bean);
                Go2Util.startDetailActivity(mContext, sign, "ModTheatreStyle1Detail", map, bundle);
            }
        });
    }
}
