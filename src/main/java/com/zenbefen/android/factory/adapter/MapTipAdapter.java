/*
 * Lists map tip entries as rows with an icon and a name, highlights the row at selectIndex, and
 * sends row taps to one listener. The icon comes from a local resource id when that id is
 * non-zero; otherwise it is loaded from the bean's image at 33dp square. On a tap the adapter
 * stores the row's position, which getClickPosition returns, and passes the bean to the listener
 * through setObject before calling it.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenbefen.android.factory.bean.MapTipBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmap.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;

public class MapTipAdapter extends BaseSimpleSmartRecyclerAdapter<MapTipBean, RVBaseViewHolder> {

    /**
     * This listener is called with no null check, so setOnItemClickListener must be called before
     * any row is tapped.
     */
    private OnClickEffectiveListener OnItemClickListener;

    private int clickPosition;

    public MapTipAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_common_use_site, parent, false);
        return new RVBaseViewHolder(view);
    }

    /**
     * -1 matches no position, so no row is highlighted. setSelectIndex does not notify, so a new
     * value shows only when rows are next bound.
     */
    int selectIndex = -1;

    /**
     * @param selectIndex 选中item的index
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    @Override
    public void onBindViewHolder(final RVBaseViewHolder holder, final int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        final MapTipBean mapTipBean = items.get(position);
        // A zero id means the bean has no local drawable, so its image is loaded instead.
        if (mapTipBean.getSrcImageID() != 0) {
            holder.setImageResource(R.id.map_iv_site_icon, mapTipBean.getSrcImageID());
        } else {
            ImageLoaderUtil.loadingImg(mContext,
                    mapTipBean.getImage(),
                    (ImageView) holder.retrieveView(R.id.map_iv_site_icon),
                    Util.dip2px(33), Util.dip2px(33));
        }
        holder.setTextView(R.id.tv_common_use_site_name, mapTipBean.getName());
        // The selected row gets blue 14 text and every other row grey 12, so recycled views are
        // always reset.
        if (position == selectIndex) {
            holder.setTexColor(R.id.tv_common_use_site_name, 0xff006fff);
            holder.setTextSize(R.id.tv_common_use_site_name, 14);
        } else {
            holder.setTexColor(R.id.tv_common_use_site_name, 0xff333333);
            holder.setTextSize(R.id.tv_common_use_site_name, 12);
        }

        holder.setOnClickListener(R.id.mod_map_ll_item_root, new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The position is read when the row is tapped, not captured at bind time, so it
                // follows later list changes.
                clickPosition = holder.getAdapterPosition();
                MapTipAdapter.this.OnItemClickListener.setObject(mapTipBean);
                MapTipAdapter.this.OnItemClickListener.onClickEffective(v);
            }
        });

    }

    public void setOnItemClickListener(OnClickEffectiveListener listener) {
        this.OnItemClickListener = listener;
    }

    public int getClickPosition() {
        return clickPosition;
    }
}
