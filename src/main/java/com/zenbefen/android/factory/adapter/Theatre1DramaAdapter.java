/*
 * Lists drama episodes, each with a cover, a title and a current-play marker on the selected row,
 * in one of two layouts chosen by displayDramaWay. A value of 0 inflates the horizontal item with
 * a 162 by 86 dp cover, and any other value inflates the vertical item with a 110 by 62 dp cover.
 * The direction is also returned as the item view type for every row. A tap reports the position
 * to the external listener, marks that position as selected and redraws the list.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenbefen.android.factory.bean.DramaBean;
import com.zenbefen.android.factory.interfaces.OnItemClickListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modtheatrestyle1.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;

import java.util.Map;

public class Theatre1DramaAdapter extends BaseSimpleSmartRecyclerAdapter<DramaBean, RVBaseViewHolder> {

    /**
     * Cover size in pixels, shared by all rows; it stays 0 until onCreateViewHolder or
     * setDisplayDramaWay sets it.
     */
    private int picWidth, picHeight;
    private OnItemClickListener clickListener;
    private int displayDramaWay = 0; //0----横向展示，1-----竖向展示
    private Map<String, String> module_data;

    public Theatre1DramaAdapter(Context context, Map<String, String> moduleData) {
        this(context, moduleData, 0);
    }

    public Theatre1DramaAdapter(Context context, Map<String, String> moduleData, int type) {
        super(context);
        module_data = moduleData;
        displayDramaWay = type;
    }

    /**
     * A real change of direction redraws all rows with the new layout and cover size.
     */
    public void setDisplayDramaWay(int type) {
        if (displayDramaWay != type) {
            displayDramaWay = type;
            picWidth = Util.dip2px(type == 0 ? 162 : 110);
            picHeight = Util.dip2px(type == 0 ? 86 : 62);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getAdapterItemViewType(int position) {
        // Every row reports the current direction as its type, so after a change, holders of the
        // old type are not rebound as rows of the new type.
        return displayDramaWay;
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean hasFooter) {
        View view;
        if (displayDramaWay == 0) {
            view = LayoutInflater.from(mContext).inflate(R.layout.theatre1_detail_drama_item, parent, false);
            // The cover size follows the direction; setDisplayDramaWay sets it again on a change.
            picWidth = Util.dip2px(162);
            picHeight = Util.dip2px(86);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.theatre1_detail_drama_vertical_item, parent, false);
            picWidth = Util.dip2px(110);
            picHeight = Util.dip2px(62);
        }
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, final int position, boolean hasFooter) {
        super.onBindViewHolder(holder, position, hasFooter);
        DramaBean dramaBean = items.get(position);
        ImageView imgCover = holder.retrieveView(R.id.iv_drama_Cover_Page);
        // Loads the cover at the current picWidth by picHeight, with 15 as the rounding argument
        // and loading_50 as the placeholder.
        ImageLoaderUtil.loadingCircleImage(mContext, dramaBean.getTitle_pics(), imgCover, picWidth, picHeight, 15, ImageLoaderUtil.loading_50);
        holder.setTextView(R.id.tv_drama_title, dramaBean.getTitle());
        // selected is inherited from the base adapter; only the row at that position shows the
        // play marker.
        if (position == selected) {
            holder.setVisibiity(R.id.iv_current_play, true);
        } else {
            holder.setVisibiity(R.id.iv_current_play, false);
        }
        holder.itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                if (clickListener != null) {
                    // The listener receives the position captured at bind time and runs before the
                    // selection changes.
                    clickListener.setOnItemClickListener(position);
                }
                selected = position;
                // A full refresh removes the marker from the row that was selected before.
                notifyDataSetChanged();
            }
        });
    }
}
