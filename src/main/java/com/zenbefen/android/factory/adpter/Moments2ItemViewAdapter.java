/*
 * Lists moments in four row layouts, chosen from each bean's is_activity value and vote type.
 * getItemViewType classifies a position and stores the result in the itemType field. For a fresh
 * row, getView builds the matching Moments2BaseItemView from that stored value and configures it
 * once; on every call it binds data and listeners. The second constructor makes avatars clickable
 * and also passes a type and a column id and title into each row view.
 */
package com.zenbefen.android.factory.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.Moments2Bean;
import com.zenbefen.android.factory.views.Moments2BaseItemView;
import com.zenbefen.android.factory.views.Moments2ItemView0;
import com.zenbefen.android.factory.views.Moments2ItemView1;
import com.zenbefen.android.factory.views.Moments2ItemView2;
import com.zenbefen.android.factory.views.Moments2ItemView3;
import com.zenbefen.android.factory.views.Moments2ItemViewHolder;
import com.zenbefen.android.util.ConvertUtils;

import java.util.ArrayList;
import java.util.Map;

public class Moments2ItemViewAdapter extends DataListAdapter {
    /**
     * ListView requires each getItemViewType result to lie between 0 and getViewTypeCount() - 1;
     * the types here run from 0 to 3, which matches this count.
     */
    private static int MAX_ITEM_COUNT = 4;
    private Context mContext;
    private Map<String, String> module_data;
    private ArrayList<Moments2Bean> list = new ArrayList<>();
    /**
     * Written by getItemViewType and read by getView when it builds a new row, so a new row takes
     * the type of the position classified most recently.
     */
    private String itemType;
    private boolean avatarClickable;
    private int type;
    private String column_id;
    private String column_title;

    /**
     * This constructor leaves type at 0 and the column id and title null.
     */
    public Moments2ItemViewAdapter(Context mContext, Map<String, String> module_data, boolean avatarClickable) {
        this.mContext = mContext;
        this.module_data = module_data;
        this.avatarClickable = avatarClickable;
    }

    public Moments2ItemViewAdapter(Context mContext, Map<String, String> module_data, int type, String column_id, String column_title) {
        this(mContext, module_data, true);
        this.type = type;
        this.column_id = column_id;
        this.column_title = column_title;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return MAX_ITEM_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        Moments2Bean data = this.list.get(position);
        // A missing or non-numeric is_activity counts as 0 and gives the plain type.
        int is_activity = ConvertUtils.toInt(list.get(position).getIs_activity(), 0);

        //是活动
        if (is_activity == 1) {
            itemType = "1";
        } else if (is_activity == 2) {
            //投票
            if (data.getVote_info() != null && (TextUtils.equals(data.getVote_info().getType(), "1") || TextUtils.equals(data.getVote_info().getType(), "3"))) {
                itemType = "3";
            } else {
                itemType = "2";
            }
        } else {
            //正常
            itemType = "0";
        }

        // The string is parsed back to an int, so is_activity 1 returns 1.
        return ConvertUtils.toInt(itemType);
    }

    @Override
    public void appendData(ArrayList data) {
        list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void clearData() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * An empty string, or any value other than 1, 2 or 3, falls back to Moments2ItemView0.
     */
    private Moments2BaseItemView getViewByCssid(String dataType, int activity_type) {
        if (TextUtils.isEmpty(dataType)) {
            return new Moments2ItemView0(mContext);
        }
        switch (ConvertUtils.toInt(dataType, 0)) {
            case 1:
                return new Moments2ItemView1(mContext);
            case 2:
                return new Moments2ItemView2(mContext);
            case 3:
                return new Moments2ItemView3(mContext);
            default:
                return new Moments2ItemView0(mContext);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Moments2BaseItemView itemView = null;
        Moments2ItemViewHolder viewHolder = null;
        int is_activity = ConvertUtils.toInt(list.get(position).getIs_activity(), 0);
        if (convertView == null) {
            viewHolder = new Moments2ItemViewHolder();
            // setModuleData, setImageSize, initView, setType and setColumnInfo run only when a
            // view is created; recycled views keep that setup and are only rebound below.
            itemView = getViewByCssid(itemType, is_activity);
            itemView.setModuleData(module_data);
            itemView.setImageSize();
            itemView.initView(viewHolder, itemView);
            itemView.setType(type);
            itemView.setColumnInfo(column_id, column_title);
            itemView.setTag(viewHolder);
        } else {
            // A recycled row is cast straight to Moments2BaseItemView and its tag to the holder
            // that was set when the row was created.
            itemView = (Moments2BaseItemView) convertView;
            viewHolder = (Moments2ItemViewHolder) itemView.getTag();
        }
        // Data and listeners are bound again on every call, and the position and avatarClickable
        // flag are passed to the listener setup.
        itemView.setData(viewHolder, list.get(position));
        itemView.setListener(viewHolder, list.get(position), position, avatarClickable);
        return itemView;
    }

}
