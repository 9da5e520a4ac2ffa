/*
 * Binds followed bus lines. Each row shows the line name, its destination, the nearest stop and a
 * favourite icon. Toggling the icon goes through favorBusLine from MapItemBaseAdapter, and tapping
 * the row opens the line detail page.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenbefen.android.factory.bean.BusBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmap.R;
import com.zenbefen.android.factory.util.WisdomMap1Go2Util;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

import java.util.Map;

public class BusFollowAdapter extends MapItemBaseAdapter {
    public BusFollowAdapter(Context mContext, String sign, Map<String, String> api_data) {
        super(mContext, sign, api_data);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_real_time_bus_detail, parent, false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, final int position, boolean isItem) {
        // items must hold BusBean objects here; any other type fails at this cast.
        final BusBean busBean = (BusBean) items.get(position);
        holder.setTextView(R.id.tv_real_time_bus_name, busBean.getBusLineName());
        BusBean.BusLineRealTimeDetails realTimeDetails = busBean.getBusLineRealTimeDetails();
        // Without real-time details, the destination and nearest-stop texts are not set on this
        // bind.
        if (realTimeDetails != null) {
            // The destination text is prefixed with "开往 " ("bound for"), so a destination X is
            // shown as "开往 X".
            holder.setTextView(R.id.tv_real_time_bus_target_site, "开往 " + realTimeDetails.getTargetPosition());
            holder.setTextView(R.id.tv_real_time_bus_nearest_site_and_distance, busBean.getCurrentNearestSiteName());
        }
        // The icon is chosen from the bean's current favoured flag on every bind.
        holder.setImageResource(R.id.iv_favourite_bus_line_5, busBean.isFavoured() ? R.drawable.map_icon_bus_line_favoured : R.drawable.map_icon_bus_line_favour);
        holder.setOnClickListener(R.id.iv_favourite_bus_line_5, new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Passes the holder, the bound position and the star view, so favorBusLine can
                // update the icon it was given.
                favorBusLine(holder, position, (ImageView) holder.retrieveView(R.id.iv_favourite_bus_line_5));
            }
        });
        holder.itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // A row tap opens the detail screen for this bean through WisdomMap1Go2Util.
                WisdomMap1Go2Util.goBusLineDetail(mContext, busBean);
            }
        });
    }
}
