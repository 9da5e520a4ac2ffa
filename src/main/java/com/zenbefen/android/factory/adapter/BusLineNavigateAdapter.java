/*
 * Renders each transit route option as a card showing total time, total walking distance, a chain
 * of bus-line tags joined by arrows, and a boarding summary. onCreateViewHolder inflates the row
 * layout, and onBindViewHolder fills it from the BusLineNavigationBean at that position in the
 * inherited items list. Tapping a card hands the bean to the inherited navigation listener, marks
 * the row selected, then forwards the click, so the listener can read the object that was just
 * set.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.BusBean;
import com.zenbefen.android.factory.bean.BusLineNavigationBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmap.R;
import com.zenbefen.android.factory.util.AutoItemLayout;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.SizeUtils;

import java.util.Map;

/**
 * 公交导航路径adapter
 */
public class BusLineNavigateAdapter extends MapItemBaseAdapter {

    public BusLineNavigateAdapter(Context mContext, String sign, Map<String, String> api_data) {
        super(mContext, sign, api_data);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_bus_line_navigation_detail, parent,false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        // Items are cast to BusLineNavigationBean, so every entry in the list given to this
        // adapter must be of that type; any other type throws ClassCastException here.
        BusLineNavigationBean bean = (BusLineNavigationBean) items.get(position);
        holder.setTextView(R.id.tv_time_all_deplete,bean.getAllConsumeTime());
        holder.setTextView(R.id.tv_all_distance,bean.getAllWalkDistance());
        AutoItemLayout lineLayout=(AutoItemLayout)holder.retrieveView(R.id.al_need_ride_bus_line_names);
        //不清除已有布局  每次进来都会加载那些循环得来的view；
        lineLayout.removeAllViews();
        if(bean.getBusBeanList()!=null){
            // Each bus line becomes an outlined tag. The same ARGB value 0xff006fff colours both
            // the text and the 1dp stroke, so text and border match.
            for(final BusBean busBean:bean.getBusBeanList()){
                TextView view =new TextView(mContext);
                view.setText(busBean.getBusLineName());
                view.setTextColor(0xff006fff);
                view.setPadding(SizeUtils.dp2px(5),SizeUtils.dp2px(2),SizeUtils.dp2px(5),SizeUtils.dp2px(2));
                GradientDrawable shape=new GradientDrawable();
                shape.setCornerRadius(SizeUtils.dp2px(4));
                shape.setStroke(SizeUtils.dp2px(1),0xff006fff);
                view.setBackground(shape);
                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0,SizeUtils.dp2px(2),0,SizeUtils.dp2px(2));
                lineLayout.addView(view,params);

                // An arrow follows every tag except the last, so n lines give n tags and n-1
                // arrows. For example, three lines lay out as tag, arrow, tag, arrow, tag.
                if(bean.getBusBeanList().indexOf(busBean)!=bean.getBusBeanList().size()-1){
                    //不是最后一个  则在后面添加箭头；
                    ImageView arrowView=new ImageView(mContext);
                    arrowView.setImageDrawable(mContext.getDrawable(R.drawable.map_icon_right_arrow));
                    // The arrow is a fixed 4dp by 8dp image with 10dp side margins and 6dp top and
                    // bottom margins.
                    LinearLayout.LayoutParams arrowParams=new LinearLayout.LayoutParams(SizeUtils.dp2px(4),SizeUtils.dp2px(8));
                    arrowParams.setMargins(SizeUtils.dp2px(10),SizeUtils.dp2px(6),SizeUtils.dp2px(10),SizeUtils.dp2px(6));
                    lineLayout.addView(arrowView,arrowParams);
                }

            }

            // The summary text is built from the first bus in the list only.
            BusBean firstBus=bean.getBusBeanList().get(0);
            StringBuilder builder=new StringBuilder();
            // The stop count prefers the explicit pass-station number and falls back to the size
            // of the pass-station name list. If both are absent, no count is written. For example,
            // number "5" and start point "X" give "5站·X上车", while no count at all gives "X上车".
            if(!Util.isEmpty(firstBus.getPassStationNum())){
                builder.append(firstBus.getPassStationNum());
                builder.append("站·");
            }else{
                if(firstBus.getPassStationName()!=null&&firstBus.getPassStationName().size()>0){
                    builder.append(firstBus.getPassStationName().size());
                    builder.append("站·");
                }
            }
            builder.append(firstBus.getStartPoint());
            builder.append("上车");
            holder.setTextView(R.id.tv_bus_pass_detail,builder.toString());
        }

        holder.retrieveView(R.id.bus_line_navigation_layout).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // With no listener set, a click does nothing at all, not even a selection change.
                if(onNavigationClickEffectiveListener!=null){
                    // The bean is set before onClickEffective is called so the listener sees this
                    // row's data. getAdapterPosition gives the row's current place rather than the
                    // position captured at bind time.
                    onNavigationClickEffectiveListener.setObject(bean);
                    setSelected(holder.getAdapterPosition());
                    onNavigationClickEffectiveListener.onClickEffective(v);
                }

            }
        });

    }
}
