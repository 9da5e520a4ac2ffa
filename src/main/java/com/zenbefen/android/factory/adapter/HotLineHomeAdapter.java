/*
 * Binds each department entry to an inflated row: the title text, a 40 dp square icon loaded
 * through HotLineUtil, and a click that passes the entry's module id, outside link and title to
 * Go2Util.goTo with no extra bundle. Rows are created through getViewHolder, so a subclass can
 * wrap the inflated view in a holder of its own.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenbefen.android.factory.bean.HotLineDepartmentBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modhotlinestyle1.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.HotLineUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;

/**
 * The hot-line home's entries, two to a row: each shows its icon and title and opens its module,
 * or its own link when it has one.
 */
public class HotLineHomeAdapter extends BaseSimpleSmartRecyclerAdapter<HotLineDepartmentBean, RVBaseViewHolder> {

    public HotLineHomeAdapter(Context context) {
        super(context);
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return getViewHolder(LayoutInflater.from(mContext).inflate(R.layout.hotline_home_module_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        // The base binding runs before this row's own fields are set on the holder.
        super.onBindViewHolder(holder, position, isItem);
        final HotLineDepartmentBean bean = items.get(position);
        holder.setTextView(R.id.hotline_home_module_title, bean.getTitle());
        ImageView icon = holder.retrieveView(R.id.hotline_home_module_icon);
        // Both sides are 40 dp converted to pixels by Util.toDip before the loader is called.
        HotLineUtil.loadImage(mContext, bean.getPicUrl(), icon, Util.toDip(40), Util.toDip(40), 0);
        // The listener captures the final bean, so a tap opens the entry bound to the row at that
        // moment; a rebind replaces the listener with one for the new entry.
        holder.itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Go2Util.goTo(mContext, bean.getModuleId(), bean.getOutLink(), bean.getTitle(), null);
            }
        });
    }
}
