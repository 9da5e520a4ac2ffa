/*
 * Lists VOD channels with their name, update date and a play icon, and highlights the row at the
 * selection index that the base adapter holds. The highlight colour comes from the module
 * configuration passed to the constructor. A tap hands the item to the channel listener and only
 * then moves the selection and redraws, so selection follows the listener's presence.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.interfaces.MixMedia17VodChannelClickListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmixmediastyle17.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;
import com.zenbefen.android.util.DataConvertUtil;

import java.util.Map;

public class MixMediaStyle17ChannelAdapter extends BaseSimpleSmartRecyclerAdapter<VodBean, RVBaseViewHolder> {

    /**
     * While this is unset, taps have no effect at all, not even a change of highlight.
     */
    private MixMedia17VodChannelClickListener channelClickListener;
    private int buttonColor;

    public MixMediaStyle17ChannelAdapter(Context mContext, Map<String, String> module_data) {
        super(mContext);
        // Title colour for the selected row, falling back to the given red when the module sets
        // none.
        buttonColor = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ef4850");
    }

    public void setMixMedia17VodChannelClickListener(MixMedia17VodChannelClickListener channelClickListener) {
        this.channelClickListener = channelClickListener;
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.mixmedia17_channel_item, parent, false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, final int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        final VodBean bean = items.get(position);

        holder.setTextView(R.id.mixmedia17_channel_name, bean.getName());


        // The update time is read as seconds and scaled to milliseconds; e.g. 1700000000 becomes
        // 1700000000000. An empty or missing update time shows no text.
        String updateTime = bean.getContent_update_time();
        holder.setTextView(R.id.mixmedia17_channel_item, TextUtils.isEmpty(updateTime) ? "" : "更新至" + DataConvertUtil.timestampToString(Long.parseLong(updateTime) * 1000, "yyyy.MM.dd"));
        // Each branch sets both text colours and the play icon, so a recycled row never keeps
        // another row's highlight; the selected row shows its time in light blue and swaps to the
        // playing icon.
        if (position == selected) {
            holder.setTexColor(R.id.mixmedia17_channel_name, buttonColor);
            holder.setTexColor(R.id.mixmedia17_channel_item, 0xff82cfff);
            holder.setImageResource(R.id.mixmedia17_channel_play, R.drawable.mixmedia17_channel_playing);
        } else {
            holder.setTexColor(R.id.mixmedia17_channel_name, 0xff222222);
            holder.setTexColor(R.id.mixmedia17_channel_item, 0xff999999);
            holder.setImageResource(R.id.mixmedia17_channel_play, R.drawable.mixmedia17_channel_play);
        }

        holder.itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {

                // There is no guard for the row already selected, so tapping it again calls the
                // listener again and redraws the list.
                if (channelClickListener != null) {
                    channelClickListener.clickVodChannelAction(bean);
                    selected = position;
                    notifyDataSetChanged();
                }


            }
        });

    }

}
