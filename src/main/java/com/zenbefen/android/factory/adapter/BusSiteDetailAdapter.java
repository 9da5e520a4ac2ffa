/*
 * Lists the bus lines at a stop, each with a nested list of its directions. The outer adapter
 * binds one BusBean per row and builds a SubSiteDetailAdapter over that bean's real-time details.
 * The inner adapter shows each direction's destination and favourite icon. Tapping a destination
 * writes it into the parent BusBean as the end point before opening the line's stop list. That
 * BusBean is shared by every direction row of the line, so it carries whichever direction was
 * tapped last.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenbefen.android.factory.bean.BusBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmap.R;
import com.zenbefen.android.factory.util.WisdomMap1Go2Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;

import java.util.Map;

public class BusSiteDetailAdapter extends MapItemBaseAdapter {

    public BusSiteDetailAdapter(Context mContext, String sign, Map<String, String> api_data) {
        super(mContext, sign, api_data);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_real_time_public_bus_detail,parent,false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        BusBean bean=(BusBean) items.get(position);
        holder.setTextView(R.id.item_tv_bus_line_name,bean.getBusLineName());
        SmartRecyclerViewLayout layout=(SmartRecyclerViewLayout)holder.retrieveView(R.id.ly_bus_line_bothway_detail);
        layout.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
        layout.setWrapContentLayoutParam();
        // A new inner adapter is created on every bind. It receives the parent BusBean so that its
        // click handler can update that bean.
        SubSiteDetailAdapter adapter=new SubSiteDetailAdapter(mContext,bean,sign,api_data);
        adapter.appendData(bean.getBusLineRealTimeDetailsArrayList());
        layout.setAdapter(adapter);
        layout.showData(true);
        // The grey divider is hidden on the row that sits last in the list.
        if(holder.getAdapterPosition()==items.size()-1){
            holder.setVisibility(R.id.vw_grey_line,View.GONE);
        }
    }


    /**
     * A static nested class, so it holds no reference to the outer adapter; everything it needs is
     * passed through the constructor.
     */
    private static class SubSiteDetailAdapter extends MapItemBaseAdapter{
        /**
         * The parent line whose end point is overwritten when a direction is tapped.
         */
        private BusBean busBean;
        public SubSiteDetailAdapter(Context mContext, BusBean busBean,String sign, Map<String, String> api_data) {
            super(mContext, sign, api_data);
            this.busBean=busBean;
        }

        @Override
        public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
            View view= LayoutInflater.from(mContext).inflate(R.layout.item_real_time_public_bus_detail_style2,parent,false);
            return new RVBaseViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
            super.onBindViewHolder(holder, position, isItem);
            final BusBean.BusLineRealTimeDetails details= (BusBean.BusLineRealTimeDetails) items.get(position);
            // "开往 " means "heading to" and is put in front of the direction's target position.
            holder.setTextView(R.id.item_tv_bus_line_endPoint, "开往 " +details.getTargetPosition());
            // Both branches set the icon, so a recycled row never keeps the favourite state of the
            // row it showed before.
            if(details.isFavoured()){
                ThemeUtil.setImageResource((ImageView) holder.retrieveView(R.id.iv_favourite_bus_line), R.drawable.map_icon_bus_line_favoured);
            }else{
                ThemeUtil.setImageResource((ImageView) holder.retrieveView(R.id.iv_favourite_bus_line), R.drawable.map_icon_bus_line_favour);
            }
            holder.setOnClickListener(R.id.item_tv_bus_line_endPoint, new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    // This mutates the shared parent bean, so each tap replaces the end point set
                    // by any earlier tap before the stop list opens.
                    busBean.setEndPoint(details.getTargetPosition());
                    WisdomMap1Go2Util.goBusLineSites(mContext,busBean);
                }
            });

        }
    }
}
