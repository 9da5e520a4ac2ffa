/*
 * Shows search-result categories as a row of MapTipBean names and tracks which one is selected.
 * The selected position is drawn in blue and the others in dark grey, both with the same size
 * value 14. Tapping a category records its adapter position and forwards the click to the listener
 * set with setOnItemClickListener. It then rebinds all rows so the highlight moves, and
 * getSelectIndex exposes the current choice.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.MapTipBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmap.R;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.SizeUtils;

public class SearchResultClassifyAdapter extends BaseSimpleSmartRecyclerAdapter<MapTipBean,RVBaseViewHolder> {

    private int selectIndex = 0;

    public SearchResultClassifyAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType ) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_string, parent, false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean autoViewHolder) {
        super.onBindViewHolder(holder, position,autoViewHolder);
        MapTipBean mapTipBean = items.get(position);
        TextView tv = ((TextView) holder.retrieveView(R.id.tv_tab));

        // Every item gets 10 dp top, bottom and right margins, and only the first also gets a 10
        // dp left margin, so the row starts with the same gap as between items. Item 0 ends with a
        // right margin of 10 and item 1 starts with a left margin of 0, leaving 10 dp between
        // them.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv.getLayoutParams();
        int margin = SizeUtils.dp2px(10);
        if (position == 0) {
            params.setMargins(margin,margin,margin,margin);
        } else {
            params.setMargins(0,margin,margin,margin);
        }
        holder.setTextView(R.id.tv_tab, mapTipBean.getName());
        LogUtil.e("hoge","selectIndex:"+selectIndex);
        if (position == selectIndex) {
            holder.setTexColor(R.id.tv_tab, 0xFF006FFF);
            holder.setTextSize(R.id.tv_tab, 14);
        } else {
            holder.setTexColor(R.id.tv_tab, 0xFF333333);
            holder.setTextSize(R.id.tv_tab, 14);
        }
        holder.setOnClickListener(R.id.tv_tab, new OnClickEffectiveListener() {
            @Override
            public void onClickEffective( View v) {
                // The index is stored before the listener runs so that getSelectIndex returns the
                // tapped position from inside the callback.
                selectIndex = holder.getAdapterPosition();
                OnItemClickListener.onClickEffective(v);
                notifyDataSetChanged();
            }
        });
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    private OnClickEffectiveListener OnItemClickListener;
    public void setOnItemClickListener(OnClickEffectiveListener listener) {
        this.OnItemClickListener = listener;
    }
}
