/*
 * Binds HotLineMix12Bean items to recycler holders whose concrete class is picked from each item's
 * cssid. Items can remove themselves through one shared listener. New data arrives through
 * appendData, which ignores null and otherwise appends to the base adapter's items and refreshes
 * the whole list.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.HotLineMix12Bean;
import com.zenbefen.android.factory.interfaces.OnItemRemoveListener;
import com.zenbefen.android.factory.ui.HotLine1ModMixListStyle12BaseUI;
import com.zenbefen.android.factory.ui.HotLine1ModMixListStyle12UI2;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;
import com.zenbefen.android.util.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

public class HotLineModMixListStyle12Adapter extends BaseSimpleSmartRecyclerAdapter<HotLineMix12Bean, HotLine1ModMixListStyle12BaseUI> {

    private String sign;


    public HotLineModMixListStyle12Adapter(Context context, String sign) {
        super(context);

        this.sign = sign;
    }

    @Override
    public HotLine1ModMixListStyle12BaseUI getViewHolder(View view) {
        return new HotLine1ModMixListStyle12BaseUI(mContext, view);
    }


    @Override
    public void appendData(ArrayList list) {

        if (list == null) {
            return;
        }

        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getAdapterItemViewType(int position) {
        HotLineMix12Bean bean = items.get(position);
        // The view type is the item's cssid as an int, with 2 passed as the default.
        return ConvertUtils.toInt(bean.getCssid(), 2);
    }

    @Override
    public HotLine1ModMixListStyle12BaseUI onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {

        // The holder class is found by name from the view type and built with (Context,
        // ViewGroup), so view type 3 asks for HotLine1ModMixListStyle12UI3. If getInstance yields
        // null, the style-2 UI is used instead.
        HotLine1ModMixListStyle12BaseUI ui = (HotLine1ModMixListStyle12BaseUI) Util.getInstance("com.zenbefen.android.factory.ui.HotLine1ModMixListStyle12UI" + viewType,
                new Class[]{Context.class, ViewGroup.class}, new Object[]{mContext, parent});
        if (ui == null) {
            ui = new HotLine1ModMixListStyle12UI2(mContext, parent);
        }
        // Each new holder receives the sign before assignView and setImageSize run.
        ui.setParams(sign);
        ui.assignView();
        ui.setImageSize();
        return ui;
    }

    @Override
    public void onBindViewHolder(HotLine1ModMixListStyle12BaseUI holder, int position, boolean isScrolling) {
        super.onBindViewHolder(holder, position, isScrolling);

        holder.setData(items.get(position), position);
        holder.setListener(itemRemoveListener);
    }
    @Override
    public void onBindViewHolder(HotLine1ModMixListStyle12BaseUI holder, int position, List<Object> payloads) {
        // Header and footer positions are skipped first. A non-empty payload list then binds
        // nothing at all.
        if (isHeader(position) || isFooter(position)) {
            return;
        }
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        }
    }
    private OnItemRemoveListener itemRemoveListener =  new OnItemRemoveListener() {
        @Override
        public void removeItem(int position) {
            // Adapter positions are offset by getStart(). For example, with getStart() 1 and five
            // items, removing position 2 leaves four and notifies removal at 3. Since 2 is not 4,
            // it then notifies a change of 4 - 2 + 1 = 3 rows from 3, so later holders are rebound
            // with their shifted positions.
            items.remove(position);
            notifyItemRemoved(getStart()+position);
            if(position!=items.size()) {
                notifyItemRangeChanged(getStart()+position, items.size() - position+getStart());
            }
        }
    };

}
