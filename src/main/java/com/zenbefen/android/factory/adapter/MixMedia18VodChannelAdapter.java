/*
 * Shows channel names as selectable tabs with one highlighted position. The caller pushes in the
 * list and the selected index, and each setter redraws every row. Tapping a different tab reports
 * its item to the listener, moves the selection and redraws.
 */
package com.zenbefen.android.factory.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.interfaces.OnItemClickListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmixmediastyle18.R;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

import java.util.ArrayList;

public class MixMedia18VodChannelAdapter extends RecyclerView.Adapter<RVBaseViewHolder> {

    private ArrayList<VodBean> mList;
    private OnItemClickListener clickListener;
    /**
     * Index of the highlighted row; it defaults to 0, so the first row is highlighted until
     * setSelected is called, and an out-of-range value highlights no row.
     */
    private int selected;

    public void setList(ArrayList<VodBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mixmedia18_vod_channel_item, null);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RVBaseViewHolder holder, final int position) {
        final VodBean bean = mList.get(position);
        TextView name = (TextView) holder.retrieveView(R.id.name);
        name.setText(bean.getName());
        // The selected row gets white text on the name background drawable and the others get grey
        // text on white; both branches set both properties so a recycled view drops any earlier
        // highlight.
        if (position == selected) {
            name.setTextColor(Color.parseColor("#ffffff"));
            name.setBackgroundResource(R.drawable.mixmedia18_name_bg);
        } else {
            name.setTextColor(Color.parseColor("#666666"));
            name.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        name.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Tapping the tab that is already selected does nothing, so the listener is not
                // called twice for the same channel.
                if (selected == position) {
                    return;
                }

                // The listener is told before the selection changes; the full redraw then clears
                // the old highlight and applies the new one.
                if (clickListener!=null){
                    clickListener.setOnItemClickListener(bean);
                }

                selected = position;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty, so the adapter can be attached before its
        // data arrives.
        return mList == null ? 0 : mList.size();
    }
}
