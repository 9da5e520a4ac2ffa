/*
 * Binds VOD items into two-column TV cards. Each bind sizes the cover, loads the item's logo and
 * title, and sets a click handler that opens the item's detail page. Sizes are fixed in the
 * constructor from the screen width, and the detail target comes from the passed module
 * configuration, falling back to a route built from the sign.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmixmediastyle18.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;

import java.util.Map;

public class MixMedia18VodColumnTVAdapter extends BaseSimpleSmartRecyclerAdapter<VodBean, RVBaseViewHolder> {

    private int picWidth, picHeight;
    private String sign;
    private String vodDetailLink;

    public MixMedia18VodColumnTVAdapter(Context mContext, String sign, Map<String, String> module_data) {
        super(mContext);
        this.sign = sign;
        // Two columns share the screen width minus a 36 dp total gutter, and the height is 0.565
        // of the width, truncated; e.g. a width of 1080 with a 108 px gutter gives 486 by 274.
        picWidth = (Variable.WIDTH - Util.toDip(36)) / 2;
        picHeight = (int) (picWidth * 0.565);

        // Empty when the attribute is absent, which makes a click use the route built from the
        // sign.
        vodDetailLink = ConfigureUtils.getMultiValue(module_data, "attrs/vodDetailLink", "");
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.mixmedia18_list_tv_item, parent, false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, final int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        final VodBean bean = items.get(position);
        // Resizing the params on each bind keeps recycled cards at the computed size before the
        // logo is loaded at that size.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.retrieveView(R.id.list_item_tv_index).getLayoutParams();
        layoutParams.width = picWidth;
        layoutParams.height = picHeight;

        holder.setImageView(R.id.list_item_tv_index, bean.getLogo(), picWidth, picHeight);
        holder.setTextView(R.id.list_item_tv_name, bean.getTitle());
        holder.itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {

                // Both branches send the item id; only the route built from the sign also receives
                // the outlink.
                if (Util.isEmpty(vodDetailLink)) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("id", bean.getId());
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ModMixMediaStyle18Vod", null), bean.getOutlink(), "", bundle1);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", bean.getId());
                    Go2Util.goTo(mContext, vodDetailLink, "", "", bundle);
                }

            }
        });
    }
}
