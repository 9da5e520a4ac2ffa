/*
 * Shows the left-hand list of subscription categories with one highlighted entry and reports taps
 * on the other entries. Styling comes from the module configuration for sign. If its
 * channelColumnStyle attribute parses to colors and sizes, those are used; otherwise built-in
 * defaults apply, with the module's button color. A tap only notifies the OnItemClickListener; the
 * highlight moves when the caller then calls setSelected, which redraws the whole list.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.bean.Harvest9SubscribeSortBean;
import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.interfaces.OnItemClickListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modharveststyle9.R;
import com.zenbefen.android.factory.ui.theme.util.MapUtils;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Harvest9Helper;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.ResourceUtils;

import java.util.ArrayList;
import java.util.Map;

public class ModHarvestStyle9AllSubscribeLeftAdapter extends RecyclerView.Adapter<RVBaseViewHolder> {
    private Context mContext;
    private ArrayList<Harvest9SubscribeSortBean> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    /**
     * -1 highlights no row until setSelected is called.
     */
    private int selected = -1;
    private Map<String, String> colorMap;
    private String sign;

    private int buttonColor = 0;

    public ModHarvestStyle9AllSubscribeLeftAdapter(Context mContext, String sign) {
        this.mContext = mContext;
        this.sign = sign;
        // Both configuration lookups run once here, so later configuration changes do not reach
        // this adapter.
        buttonColor = getButtonColor(sign);
        initModuleData();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setSelected(int selected) {
        // Choosing the row that is already selected causes no full redraw.
        if (this.selected == selected) return;
        this.selected = selected;
        notifyDataSetChanged();
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    public void appendData(ArrayList<Harvest9SubscribeSortBean> appendData) {
        // A null or empty batch empties the list rather than keeping the current rows.
        if (appendData == null || appendData.size() <= 0) {
            items.clear();
        } else {
            items.addAll(appendData);
        }
        notifyDataSetChanged();
    }

    public int getAdapterItemCount() {
        return items.size();
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row inflates harvest9_subscribe_list_left_item; the name view is found by id at
        // bind time.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.harvest9_subscribe_list_left_item, null);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, final int position) {
        Harvest9SubscribeSortBean item = items.get(position);
        TextView textview = (TextView) holder.retrieveView(R.id.list_left_item_name);
        Util.setText(textview, item.getName());
        // For the selected row with no configured colors, the background is white and the text
        // takes the button color at size 14. When colors are configured, the selected* keys of
        // colorMap set the background, text color and size.
        if (selected == position) {
            if (MapUtils.isEmpty(colorMap)) {
                textview.setBackgroundColor(Color.WHITE);
                textview.setTextColor(buttonColor);
                textview.setTextSize(14f);
            } else {
                textview.setBackgroundColor(ConfigureUtils.parseColor(colorMap.get("selectedBGColor")));
                textview.setTextColor(ConfigureUtils.parseColor(colorMap.get("selectedTitleColor")));
                textview.setTextSize(ConvertUtils.toFloat(colorMap.get("selectedFont")));
            }

        } else {
            // Unselected rows default to a transparent background and the main text color at size
            // 14, or use the normal* keys when configured.
            if (MapUtils.isEmpty(colorMap)) {
                textview.setBackgroundColor(Color.TRANSPARENT);
                textview.setTextColor(ResourceUtils.getColor(R.color.app_text_main));
                textview.setTextSize(14f);
            } else {
                textview.setBackgroundColor(ConfigureUtils.parseColor(colorMap.get("normalBGColor")));
                textview.setTextColor(ConfigureUtils.parseColor(colorMap.get("normalTitleColor")));
                textview.setTextSize(ConvertUtils.toFloat(colorMap.get("normalFont")));
            }

        }
        holder.itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Taps on the current selection are ignored; the position captured at bind time is
                // the one reported.
                if (position == selected) return;
                if (onItemClickListener != null) {
                    onItemClickListener.setOnItemClickListener(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    private int getButtonColor(String sign) {
        // Returns the module's button background color, with "#ff4c87" passed to ModuleData as the
        // fallback.
        Map<String, String> moduleData = ConfigureUtils.getModuleData(sign);
        return ModuleData.getButtonBgColor(moduleData, "#ff4c87");
    }

    private void initModuleData() {
        // Reads attrs/channelColumnStyle from the module data, empty if absent, and parses it into
        // the style map. An empty map makes onBindViewHolder use the defaults.
        Map<String, String> moduleData = ConfigureUtils.getModuleData(sign);
        String channelColumnStyle = ConfigureUtils.getMultiValue(moduleData, "attrs/channelColumnStyle", "");
        colorMap = Harvest9Helper.parseColorConfigurations(channelColumnStyle);
    }
}
