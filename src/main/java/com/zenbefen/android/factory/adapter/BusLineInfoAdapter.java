/*
 * Binds a Baidu TransitRouteLine as one route option. It shows the total duration, a strip of
 * walking icons and bus-line chips in step order, and a summary of stations passed and distance
 * walked. The steps are scanned twice: first to count walking and bus steps and add up the walking
 * distance, then to build the strip.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.route.TransitRouteLine;
import com.zenbefen.android.factory.modmap.R;
import com.zenbefen.android.factory.util.AutoItemLayout;
import com.zenbefen.android.factory.util.MapStyle1Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.SizeUtils;

import java.util.Map;

public class BusLineInfoAdapter extends MapItemBaseAdapter {
    public BusLineInfoAdapter(Context mContext, String sign, Map<String, String> api_data) {
        super(mContext, sign, api_data);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_bus_line_list, parent, false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        TransitRouteLine itemRouteLine = (TransitRouteLine) items.get(position);
        TextView tv_all_consume_time = ((TextView) holder.retrieveView(R.id.tv_all_consume_time));
        tv_all_consume_time.setText("全程 " + Util.formatDuration(itemRouteLine.getDuration()));
        // In the first pass, walking steps add to wakingNum and wakingDistance, and every other
        // step counts as a bus step.
        int wakingNum = 0;
        int busNum = 0;
        int wakingDistance = 0;
        for (TransitRouteLine.TransitStep step : itemRouteLine.getAllStep()) {
            if (step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING) {
                wakingNum++;
                wakingDistance += step.getDistance();
            } else {
                busNum++;
            }
        }
        int DEFAULT_WAKING_ICON_SIZE = SizeUtils.dp2px(25);
        int DEFAULT_MARGIN_SIZE = SizeUtils.dp2px(10);
        int DEFAULT_MARGIN_SIZE_TOP = SizeUtils.dp2px(2);
        int DEFAULT_LINE_ITEM_WIDTH = -1;
        // The index starts at -1 and is raised before each step is handled. The first step is
        // therefore 0 and gets no left margin.
        int index = -1;
        // With one or two bus steps, the chips share the width left over from Variable.WIDTH. That
        // is 15dp off each side, 25dp per walk icon, and 10dp for each gap between adjacent items.
        // At density 3 with WIDTH 1080, 2 walks and 2 buses, that is (1080-90-150-90)/2 = 375px
        // each. With no bus steps, or three or more, the width stays -1, which LayoutParams reads
        // as MATCH_PARENT, and setWidth is skipped.
        if (busNum > 0 && busNum < 3) {
            DEFAULT_LINE_ITEM_WIDTH = (Variable.WIDTH - SizeUtils.dp2px(15) * 2 - DEFAULT_WAKING_ICON_SIZE * wakingNum - DEFAULT_MARGIN_SIZE * (wakingNum + busNum - 1)) / busNum;
        }
        // ll_route is cleared on every bind before views are appended, so a recycled holder
        // does not keep the previous route's items.
        AutoItemLayout ll_route = ((AutoItemLayout) holder.retrieveView(R.id.ll_route));
        // The strip is cleared on every bind, so a recycled holder does not keep the previous
        // route's items.
        ll_route.removeAllViews();
        int paddingLR = SizeUtils.dp2px(3f);
        int busStationNum = 0;
        for (TransitRouteLine.TransitStep step : itemRouteLine.getAllStep()) {
            index++;
            if (step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING) {
                ImageView iv = new ImageView(mContext);
                iv.setImageDrawable(ThemeUtil.getDrawable(R.drawable.map_icon_walk));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DEFAULT_WAKING_ICON_SIZE, DEFAULT_WAKING_ICON_SIZE);
                params.setMargins(index == 0 ? 0 : DEFAULT_MARGIN_SIZE, DEFAULT_MARGIN_SIZE_TOP, 0, DEFAULT_MARGIN_SIZE_TOP);
                ll_route.addView(iv, params);
            } else {
                // Stations passed are added up over all bus steps for the summary line.
                busStationNum += step.getVehicleInfo().getPassStationNum();
                TextView tv = new TextView(mContext);
                tv.setBackground(ThemeUtil.getDrawable(R.drawable.mod_map_blue_bg_4));
                tv.setTextSize(12f);
                tv.setTextColor(0xff006fff);
                tv.setLines(1);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setGravity(Gravity.CENTER);
                tv.setPadding(paddingLR, paddingLR, paddingLR, paddingLR);
                if (DEFAULT_LINE_ITEM_WIDTH > 0) {
                    tv.setWidth(DEFAULT_LINE_ITEM_WIDTH);
                }
                LinearLayout.LayoutParams lnp = new LinearLayout.LayoutParams(DEFAULT_LINE_ITEM_WIDTH, DEFAULT_WAKING_ICON_SIZE);
                lnp.setMargins(index == 0 ? 0 : DEFAULT_MARGIN_SIZE, DEFAULT_MARGIN_SIZE_TOP, 0, DEFAULT_MARGIN_SIZE_TOP);
                tv.setText(step.getVehicleInfo().getTitle());
                ll_route.addView(tv, lnp);
            }
        }
        // The summary string is filled with the station total and the walking distance, as
        // formatted by MapStyle1Util.getWalkDistance.
        String format = String.format(mContext.getString(R.string.map_bus_line_num_distance), busStationNum, MapStyle1Util.getWalkDistance(wakingDistance));
        holder.setTextView(R.id.tv_bus_station_count_and_distance, format);
    }
}
