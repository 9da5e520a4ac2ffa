/*
 * Shows the channels on a live detail page as a list with one highlighted entry. Colours come from
 * module configuration, and each row shows either the channel's logo or a selected or unselected
 * drawable. The highlight follows selected, which starts at 0 and changes through setSelected or a
 * click, and every change rebinds all rows. A click on another row hands its bean to the listener
 * before moving the highlight.
 */
package com.zenbefen.android.factory.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.bean.MixMediaBean;
import com.zenbefen.android.factory.interfaces.OnItemClickListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmixmediastyle18.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.ConvertUtils;

import java.util.ArrayList;
import java.util.Map;

public class MixMedia18LiveDetailChannelAdapter extends RecyclerView.Adapter<RVBaseViewHolder> {

    private ArrayList<MixMediaBean> mList;
    /**
     * Index of the highlighted row; it defaults to 0, so the first channel is highlighted until
     * setSelected is called.
     */
    private int selected;
    private boolean showChannelLogo;
    private int channelNormalColor;
    private int channelSelectColor;
    private OnItemClickListener clickListener;

    public MixMedia18LiveDetailChannelAdapter(Map<String,String> module_data) {
        // Logos are off unless showChannelLogo is set, and the text colours fall back to grey and
        // near-black.
        showChannelLogo = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data,"attrs/showChannelLogo","0"));
        channelNormalColor = ConfigureUtils.getMultiColor(module_data,"attrs/channelNormalColor","#B6B6B6");
        channelSelectColor = ConfigureUtils.getMultiColor(module_data,"attrs/channelSelectColor","#222222");
    }

    /**
     * Replaces the list and rebinds all rows; selected is left unchanged.
     */
    public void setList(ArrayList<MixMediaBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public void setSelected(int position) {
        this.selected = position;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root element's layout attributes.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mixmedia18_live_detail_channel_item, null);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RVBaseViewHolder holder, final int position) {
        final MixMediaBean bean = mList.get(position);
        TextView detail_channel_name = (TextView) holder.retrieveView(R.id.detail_channel_name);
        ImageView detail_channel_logo = (ImageView) holder.retrieveView(R.id.detail_channel_logo);
        detail_channel_name.setText(bean.getName());
        if (position == selected) {
            detail_channel_name.setTextColor(channelSelectColor);
        } else {
            detail_channel_name.setTextColor(channelNormalColor);
        }
        // With logos off, the icon is one drawable that switches between its selected and normal
        // versions.
        if (showChannelLogo) {
            holder.setImageView(R.id.detail_channel_logo, bean.getLogo(), Util.toDip(50), Util.toDip(50));
        } else {
            ThemeUtil.setImageResource(detail_channel_logo, position == selected ? R.drawable.mixmedia18_detail_live_logo_selected : R.drawable.mixmedia18_detail_live_logo);
        }

        holder.itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                // Clicking the highlighted row does nothing, so the listener hears only about
                // changes.
                if (selected == position)
                    return;
                if (clickListener != null) {
                    clickListener.setOnItemClickListener(bean);
                }
                // Updated after the callback; all rows then rebind so both the old and the new
                // highlight redraw.
                selected = position;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero rows until setList supplies a list.
        return mList == null ? 0 : mList.size();
    }
}
