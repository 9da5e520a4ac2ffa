/*
 * Lists map points of interest for choosing an event address, highlighting the selected row in the
 * module's button color. The first row is drawn differently from the rest: its name is hidden and
 * its address is shown larger, while other rows show the name with a smaller grey address beneath.
 * The selection changes through setSelectedItem, or together with a new list through setNewList;
 * both redraw the list by calling notifyDataSetChanged.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.zenbefen.android.factory.modeventstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.List;
import java.util.Map;

public class EventAroundPoiAdapter extends BaseAdapter {
    private Context mContext;
    private List<PoiInfo> mkPoiInfoList;
    private int selectPosition = 0;
    private int bntColor; //button background color of the module, falling back to the color scheme

    public EventAroundPoiAdapter(Map<String, String> module_data, Context context,
                                 List<PoiInfo> list) {

        mContext = context;
        mkPoiInfoList = list;
        // When neither the module value nor the scheme value is set, "#22ade6" is used.
        bntColor = ConfigureUtils.getMultiColor(
                module_data, "attrs/button_backgroundcolor",
                ConfigureUtils.getMultiValue(
                        ConfigureUtils.config_map, "attrs/colorScheme", "#22ade6"));
    }

    @Override
    public int getCount() {
        // Reads the list size directly, so the list must be non-null while the adapter is
        // attached.
        return mkPoiInfoList.size();
    }

    public void setSelectedItem(int index) {
        selectPosition = index;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        if (mkPoiInfoList != null) {
            return mkPoiInfoList.get(position);
        }

        // With no list, an Integer 0 is returned instead of a PoiInfo.
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The list and the selected index are replaced together so the highlight refers to a row of
     * the new list.
     */
    public void setNewList(List<PoiInfo> list, int selectPosition) {
        mkPoiInfoList = list;
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordHolder holder = null;
        if (null == convertView) {
            holder = new RecordHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.event_edit_address_item, null);

            holder.tvMLIPoiName = (TextView) convertView
                    .findViewById(R.id.mlipoi_name_tv);
            holder.tvMLIPoiAddress = (TextView) convertView
                    .findViewById(R.id.mlipoi_addpress_tv);

            convertView.setTag(holder);
        } else {
            holder = (RecordHolder) convertView.getTag();
        }

        // Colors are set on every bind, so a recycled row does not keep the highlight of the row
        // it showed before.
        if (position == selectPosition) {
            holder.tvMLIPoiName.setTextColor(bntColor);
        } else {
            holder.tvMLIPoiName.setTextColor(0xff333333);
        }

        //if the item is the first of the listview
        if (position == 0) {
            // Row 0 shows only its address, so the selection color moves from the name to the
            // address.
            holder.tvMLIPoiName.setVisibility(View.GONE);

            if (position == selectPosition) {
                holder.tvMLIPoiAddress.setTextColor(bntColor);
            } else {
                holder.tvMLIPoiAddress.setTextColor(0xff333333);
            }
            // Text sizes are in sp and are reset on every bind, because a recycled view may come
            // from row 0 with its larger size.
            holder.tvMLIPoiAddress.setTextSize(16);
        } else {
            holder.tvMLIPoiName.setVisibility(View.VISIBLE);
            holder.tvMLIPoiName.setText(mkPoiInfoList.get(position).name);

            holder.tvMLIPoiAddress.setTextColor(0xff999999);
            holder.tvMLIPoiAddress.setTextSize(13);
        }
        // Every row, including the first, shows its address here.
        holder.tvMLIPoiAddress.setText(mkPoiInfoList.get(position).address);

        return convertView;
    }

    public class RecordHolder {
        public RelativeLayout rlMLPIItem;
        public ImageView ivMLISelected;
        public TextView tvMLIPoiName;
        public TextView tvMLIPoiAddress;
    }
}
