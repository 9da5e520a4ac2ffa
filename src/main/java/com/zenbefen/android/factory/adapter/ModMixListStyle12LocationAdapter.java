/*
 * City picker adapter with two display modes chosen by `locationListType`. Mode "2" inflates a
 * card layout sized from the screen width, shows a city image and highlights the card of the
 * current city. Any other value shows a plain text row. In both modes a tap hands the row's
 * `LocationCityBean` to the supplied listener, which may be null.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.bean.LocationCityBean;
import com.zenbefen.android.factory.interfaces.OnItemClickListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmixliststyle12.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

import java.util.ArrayList;

/**
 * 地市选择 adapter
 */

public class ModMixListStyle12LocationAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {
    private OnItemClickListener itemClickListener;//点击

    /**
     * Compared against "2" both when inflating and when binding. Any other value, including the
     * default "1", gives the plain layout, so changing it needs a full refresh to keep holders and
     * binding in agreement.
     */
    public String locationListType;//切换显示方式
    private int itemWidth; //2 2个列表-width
    private int itemHeight; //2 2个列表-height
    private String curLocationName; //2 2个列表-当前地市

    public ModMixListStyle12LocationAdapter(Context mContext, OnItemClickListener itemClickListener) {
        this(mContext, "1", itemClickListener);
    }

    public ModMixListStyle12LocationAdapter(Context mContext, String locationListType, OnItemClickListener itemClickListener) {
        super(mContext);
        this.itemClickListener = itemClickListener;
        this.locationListType = locationListType;
        if (TextUtils.equals("2", locationListType)) {
            // Multiplying before dividing keeps integer precision. For example, WIDTH 1080 gives
            // 118800 / 375 = 316, then 316 * 138 / 110 = 396. At other mode values both sizes stay
            // 0 and are never used.
            this.itemWidth = 110 * Variable.WIDTH / 375; //宽度为 375时 占比110
            this.itemHeight = this.itemWidth * 138 / 110;//高度为宽度的 110: 138的比例
        }
    }

    /**
     * A null list is ignored and leaves the current items in place. Otherwise the given list
     * object becomes `items`, followed by a full refresh.
     */
    public void updateData(ArrayList list) {
        if (list != null) {
            this.items = list;
            notifyDataSetChanged();
        }
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view;
        if (TextUtils.equals("2", locationListType)) { //2
            view = LayoutInflater.from(mContext).inflate(R.layout.mix12_location_item1, parent, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.mix12_location_item, parent, false);
        }
        return getViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, final int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        final LocationCityBean bean = (LocationCityBean) items.get(position);
        holder.setTextView(R.id.city_tv, bean.getCity());
        if (TextUtils.equals("2", locationListType)) { //2
            holder.setImageView(R.id.city_iv, bean.getIndexpic(), Util.dip2px(80), Util.dip2px(80));
            LinearLayout llRoot = (LinearLayout) holder.retrieveView(R.id.ll_root);
            // The null check lets the card sizing and highlight be skipped when the inflated
            // layout has no `ll_root`.
            if (llRoot != null) {
                llRoot.getLayoutParams().width = itemWidth;
                llRoot.getLayoutParams().height = itemHeight;
                // Prefix match, so a current name "Hangzhou City" highlights the "Hangzhou" card.
                // Clearing the background in the other branch stops recycled cards from keeping an
                // old highlight.
                if (!TextUtils.isEmpty(curLocationName) && curLocationName.startsWith(bean.getCity())) {
                    llRoot.setBackground(ThemeUtil.getDrawable(R.drawable.mix12_location_bg));
                } else {
                    llRoot.setBackground(null);
                }
            }
        }

        holder.itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (itemClickListener != null) {
                    itemClickListener.setOnItemClickListener(bean);
                }
            }
        });
    }


    /**
     * Only stores the name; the highlight changes on the next bind, so callers must trigger a
     * refresh themselves.
     */
    public void setCurLocationName(String curLocationName) {
        this.curLocationName = curLocationName;
    }
}
