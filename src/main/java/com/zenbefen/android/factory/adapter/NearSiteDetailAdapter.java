/*
 * Binds a list of bus lines for a nearby stop. Each row shows the line name, its end point, a
 * favourite icon and optional first and last service times. Construction and any state behind sign
 * and api_data are left to MapItemBaseAdapter; this class only inflates
 * item_real_time_bus_details_style5 and fills it. Tapping the row root passes the context and the
 * row's BusBean to WisdomMap1Go2Util.goBusLineSites.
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
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.WisdomMap1Go2Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

import java.util.Map;

public class NearSiteDetailAdapter extends MapItemBaseAdapter {

    public NearSiteDetailAdapter(Context mContext, String sign, Map<String, String> api_data) {
        super(mContext, sign, api_data);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean autoViewHolder) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_real_time_bus_details_style5, parent, false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean autoViewHolder) {
        super.onBindViewHolder(holder, position, autoViewHolder);

        // Every item must be a BusBean; an element of another type makes this cast throw a
        // ClassCastException.
        final BusBean busBean = (BusBean) items.get(position);
        holder.setTextView(R.id.tv_bus_line_name, busBean.getBusLineName());
        holder.setTextView(R.id.item_tv_bus_line_endPoint, "开往 " + busBean.getEndPoint());
        if (busBean.isFavoured()) {
            ThemeUtil.setImageResource((ImageView) holder.retrieveView(R.id.iv_favourite_bus_line), R.drawable.map_icon_bus_line_favoured);
        } else {
            ThemeUtil.setImageResource((ImageView) holder.retrieveView(R.id.iv_favourite_bus_line), R.drawable.map_icon_bus_line_favour);
        }
        // The times line appears only when both times are non-empty, e.g. start 06:00 and end
        // 22:00 show as 首06:00  末22:00. With either time missing the line becomes INVISIBLE, which
        // still takes up its space in the layout.
        if (!Util.isEmpty(busBean.getStartServiceTime()) && !Util.isEmpty(busBean.getEndServiceTime())) {
            holder.setVisibility(R.id.item_tv_bus_service_time, View.VISIBLE);
            holder.setTextView(R.id.item_tv_bus_service_time, "首" + busBean.getStartServiceTime() + "  末" + busBean.getEndServiceTime());
        } else {
            holder.setVisibility(R.id.item_tv_bus_service_time, View.INVISIBLE);
        }

        holder.setOnClickListener(R.id.rl_style5_root, new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                WisdomMap1Go2Util.goBusLineSites(mContext, busBean);
            }
        });
    }
}
