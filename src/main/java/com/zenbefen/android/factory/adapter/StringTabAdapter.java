/*
 * Shows a list of strings as selectable tabs, drawing the tab at selectIndex blue (0xff006fff) and
 * the others gray (0xff333333). The type given at construction sets the margins and text size:
 * type 0 uses 21dp sides, 15dp top and bottom and 16sp text, and type 1 uses a 20dp right margin,
 * 15sp text and vertical centering. Any other type keeps the layout's own settings. A tap stores
 * the tapped position as the selection, calls the external listener and redraws every row.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmap.R;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;
import com.zenbefen.android.util.SizeUtils;

public class StringTabAdapter extends BaseSimpleSmartRecyclerAdapter<String, RVBaseViewHolder> {
    private OnClickEffectiveListener onItemClickListener;
    private int type = 0;
    /**
     * Starts at 0, so the first tab shows as selected before any tap.
     */
    private int selectIndex = 0;

    public StringTabAdapter(Context context) {
        this(context, 0);
    }

    public StringTabAdapter(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean hasFooter) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_string, parent, false);
        return new RVBaseViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean hasFooter) {
        super.onBindViewHolder(holder, position, hasFooter);
        String item_data = items.get(position);
        TextView textView = holder.retrieveView(R.id.tv_tab);

        if (type == 0) {
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) textView.getLayoutParams();
            params1.setMargins(SizeUtils.dp2px(21f), SizeUtils.dp2px(15f), SizeUtils.dp2px(21f), SizeUtils.dp2px(15f));
            textView.setTextSize(16f);
        } else if (type == 1) {
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) textView.getLayoutParams();
            params1.setMargins(0, 0, SizeUtils.dp2px(20), 0);
            textView.setTextSize(15f);
            textView.setGravity(Gravity.CENTER_VERTICAL);
        }
        textView.setText(item_data);
        // Only types 0, 1 and 2 get the selected and unselected colors; any other type keeps the
        // text color from the layout.
        if (type == 0 | type == 1 || type == 2) {
            if (position == selectIndex) {
                textView.setTextColor(0xff006fff);
            } else {
                textView.setTextColor(0xff333333);

            }
        }
        textView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The position is read from the holder at click time, and the selection is stored
                // before the listener runs, so a listener that calls getSelectIndex gets the tab
                // that was just tapped.
                selectIndex = holder.getAdapterPosition();
                if (onItemClickListener != null) {
                    onItemClickListener.onClickEffective(v);
                }
                // A full refresh is needed so the previously selected tab is redrawn gray.
                notifyDataSetChanged();
            }
        });
    }


    public void setOnItemClickListener(OnClickEffectiveListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public int getSelectIndex() {
        return selectIndex;
    }
}
