/*
 * Renders a row of message-type tabs from MsgTypeData items, one TextView per item, and highlights
 * the tab whose position equals the stored selection index. A click first stores the tapped
 * position. It then forwards the click to the listener supplied through setOnItemClickListener,
 * and finally rebinds every row so only the new selection is drawn in the darker color. Callers
 * read the choice through getSelectIndex, which already holds the new value when their listener
 * runs.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.MsgTypeData;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmap.R;
import com.zenbefen.android.factory.util.ColorUtil;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;
import com.zenbefen.android.util.SizeUtils;

public class MsgTabAdapter extends BaseSimpleSmartRecyclerAdapter<MsgTypeData,RVBaseViewHolder> {

    /**
     * Invoked directly from each tab's click handler with no null check, so it must be set before
     * any tab can be clicked.
     */
    private OnClickEffectiveListener onItemClickListener;

    /**
     * Starts at 0, so the first tab is highlighted before any click.
     */
    private int selectIndex = 0;



    private int checkColor = ColorUtil.getColor("#FF333333");

    private int normalColor = ColorUtil.getColor("#FF999999");

    public int getSelectIndex() {
        return selectIndex;
    }

    public MsgTabAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean autoViewHolder) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_msg_tab, parent, false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean autoViewHolder) {
        super.onBindViewHolder(holder, position, autoViewHolder);
        MsgTypeData msgTypeData = items.get(position);
        TextView tv = (TextView) holder.retrieveView(R.id.tv_tab);

        // The cast requires the tab's parent in item_msg_tab to be a LinearLayout; the 20 dp right
        // margin spaces adjacent tabs apart.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
        layoutParams.setMargins(0, 0, SizeUtils.dp2px(20), 0);
        tv.setTextSize(15);
        tv.setGravity(Gravity.CENTER_VERTICAL);

        tv.setText(msgTypeData.getName());
        if(position == selectIndex){
            tv.setTextColor(checkColor);
        }else {
            tv.setTextColor(normalColor);
        }

        tv.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                selectIndex = holder.getAdapterPosition();
                onItemClickListener.onClickEffective(v);
                notifyDataSetChanged();
            }
        });
    }

    public void setOnItemClickListener(OnClickEffectiveListener listener) {
        this.onItemClickListener = listener;
    }
}
