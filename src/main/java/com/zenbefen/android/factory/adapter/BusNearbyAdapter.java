/*
 * Shows nearby bus stations, each with its name, its platform count and the bus lines passing its
 * first platform. When more than two lines pass, the first two appear in a nested real-time list
 * and the rest appear as tappable chips. A More/Collapse toggle then swaps the nested list between
 * those two lines and the full set. Each bind builds a fresh nested MapItemAdapter and reattaches
 * the click listeners. Tapping the station header opens a station detail screen and passes the
 * whole SiteBean as a serializable extra.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenbefen.android.factory.bean.BusBean;
import com.zenbefen.android.factory.bean.SiteBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmap.R;
import com.zenbefen.android.factory.util.AutoItemLayout;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.WisdomMap1Go2Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;
import java.util.Map;

public class BusNearbyAdapter extends MapItemBaseAdapter {

    public BusNearbyAdapter(Context mContext, String sign, Map<String, String> api_data) {
        super(mContext, sign, api_data);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_nearby_bus,parent,false);
        return  new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        final SiteBean siteBean = (SiteBean) items.get(position);
        // The name and the line list come from the first platform in the station's site list, so
        // that list must hold at least one entry or get(0) throws.
        final SiteBean firstSite = siteBean.getBusStationSiteList().get(0);
        holder.setTextView(R.id.tv_bus_station_name, firstSite.getSiteName());
        // The platform count comes from getBusStationCount rather than from the site list size. A
        // count of 3 renders "3个站台" (3 platforms).
        holder.setTextView(R.id.tv_bust_station_contains_site_count, siteBean.getBusStationCount() + "个站台");
        //站牌所包含的所有公交路线
        ArrayList<BusBean> busLineRealTimeDetailsArrayList = firstSite.getContainBusLines();
        //需要展示的公交路线
        ArrayList<BusBean> busLineRealTimeDetails = new ArrayList<>();

        if (busLineRealTimeDetailsArrayList.size() > 2) {
            holder.setVisibility(R.id.rl_bus_line_brief_more, true);
            holder.setVisibility(R.id.al_bus_line_brief, true);
            holder.setTextView(R.id.tv_more, "更多");
            ThemeUtil.setImageResource((ImageView) holder.retrieveView(R.id.iv_down_arrow), R.drawable.map_icon_map_down_arrow);
            // The elements of the subList views are copied into new ArrayLists, so adding to or
            // removing from the displayed lists does not change the station's own list.
            busLineRealTimeDetails.addAll(busLineRealTimeDetailsArrayList.subList(0, 2));
            ArrayList<BusBean> busLineRealTimeDetailsMoreList = new ArrayList<>();
            //补充到moreList 里；
            busLineRealTimeDetailsMoreList.addAll(busLineRealTimeDetailsArrayList.subList(2, busLineRealTimeDetailsArrayList.size()));
            final AutoItemLayout briefLayout = (AutoItemLayout) holder.retrieveView(R.id.al_bus_line_brief);
            // Old chips are removed first, because a recycled row still holds the chips added for
            // its previous station.
            briefLayout.removeAllViews();
            for (final BusBean busBean : busLineRealTimeDetailsMoreList) {
                TextView view = new TextView(mContext);
                view.setText(busBean.getBusLineName());
                view.setTextColor(0xff006fff);
                view.setPadding(SizeUtils.dp2px(2), SizeUtils.dp2px(2), SizeUtils.dp2px(2), SizeUtils.dp2px(2));
                ViewGroup.LayoutParams parentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ((LinearLayout.LayoutParams) parentParams).setMargins(0, SizeUtils.dp2px(10), SizeUtils.dp2px(10), 0);
                view.setLayoutParams(parentParams);
                GradientDrawable shape = new GradientDrawable();
                shape.setCornerRadius(SizeUtils.dp2px(5));
                // The fill is the text colour with alpha 0x14 (20 of 255, about 8%), which gives
                // each chip a light tint of the same blue.
                shape.setColor(0x14006fff);
                view.setBackground(shape);
                briefLayout.addView(view);
                view.setOnClickListener(new OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View v) {
                        // Each chip opens the line detail for its own BusBean, which the loop
                        // captures as final on each iteration.
                        WisdomMap1Go2Util.goBusLineDetail(mContext, busBean);
                    }
                });
            }
        } else {
            holder.setVisibility(R.id.rl_bus_line_brief_more, false);
            // In this branch the display list is the station's source list itself, not a copy.
            busLineRealTimeDetails = busLineRealTimeDetailsArrayList;
        }

        final SmartRecyclerViewLayout busLinesLayout = (SmartRecyclerViewLayout) holder.retrieveView(R.id.sml_nearby_bus_station_contain_bus_line);
        busLinesLayout.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        busLinesLayout.setWrapContentLayoutParam();
        // A new nested adapter is made on every bind, using the style3 real-time row layout and
        // this adapter's sign and api_data.
        final MapItemAdapter mapItemAdapter = new MapItemAdapter(mContext, sign, api_data, R.layout.item_real_time_bus_details_style3);
        busLinesLayout.setAdapter(mapItemAdapter);
        mapItemAdapter.appendData(busLineRealTimeDetails);
        busLinesLayout.showSuccess();
        holder.setOnClickListener(R.id.ll_bus_line_bref_more, new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The toggle state is read from the label text. "更多" (More) means collapsed, so
                // tapping expands to all lines and hides the chips. Any other label collapses back
                // to the first two lines and shows the chips again.
                TextView moreView = (TextView) holder.retrieveView(R.id.tv_more);
                // The nested data is cleared before the branch, so the appendData call below
                // replaces the rows instead of adding to them.
                mapItemAdapter.clearData();
                ArrayList<BusBean> busLineRealTimeDetails = new ArrayList<>();
                if (moreView.getText().toString().trim().equals("更多")) {
                    holder.setVisibility(R.id.al_bus_line_brief, false);
                    moreView.setText("收起");
                    ThemeUtil.setImageResource((ImageView) holder.retrieveView(R.id.iv_down_arrow), R.drawable.map_icon_up_arrow);
                    busLineRealTimeDetails = busLineRealTimeDetailsArrayList;
                } else {
                    holder.setVisibility(R.id.al_bus_line_brief, true);
                    // Collapsing restores exactly the first two lines, which matches what the
                    // initial bind shows.
                    busLineRealTimeDetails.addAll(busLineRealTimeDetailsArrayList.subList(0, 2));
                    moreView.setText("更多");
                    ThemeUtil.setImageResource((ImageView) holder.retrieveView(R.id.iv_down_arrow), R.drawable.map_icon_map_down_arrow);
                }
                mapItemAdapter.appendData(busLineRealTimeDetails);
            }
        });
        //点击跳转站牌详情；
        holder.setOnClickListener(R.id.ll_bus_station_info, new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Bundle bundle = new Bundle();
                // The whole station bean, with all of its platforms, travels under the key
                // "busStation".
                bundle.putSerializable("busStation", siteBean);
                Go2Util.startDetailActivity(mContext, "wisdomMap", "ModWisdomNearSiteDetail", null, bundle);
            }
        });
    }

}
