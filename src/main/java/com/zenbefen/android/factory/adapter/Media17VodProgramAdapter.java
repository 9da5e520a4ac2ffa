/*
 * Lists VOD programs as a title followed by its update date, with one selected row tracked by the
 * inherited selected index. The selected row uses the configured button colour, shows the play
 * view and uses the oval4 background; the others use dark grey text, a hidden play view and the
 * oval3 background. Tapping an unselected row asks the listener to load the video, passing the
 * full list and the position, then moves the selection and redraws all rows.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.interfaces.MixMedia17VodProgramClickListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmixmediastyle17.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;
import com.zenbefen.android.util.DataConvertUtil;

import java.util.Map;

public class Media17VodProgramAdapter extends BaseSimpleSmartRecyclerAdapter<VodBean, RVBaseViewHolder> {


    private MixMedia17VodProgramClickListener programClickListener;
    private Map<String, String> module_data;
    private int buttonColor;

    public void setMixMedia17VodProgramClickListener(MixMedia17VodProgramClickListener programClickListener) {
        this.programClickListener = programClickListener;
    }

    public Media17VodProgramAdapter(Context mContext, Map<String, String> module_data) {
        super(mContext);
        this.module_data = module_data;
        // Resolved once at construction from the module's "attrs/button_backgroundcolor"
        // attribute, falling back to "#ef4850" when that attribute is absent.
        buttonColor = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ef4850");
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.mixmedia17_vod_program_item, null);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, final int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        VodBean bean = items.get(position);
        // updated_at is reformatted from "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd" and appended
        // straight after the title with no separator.
        holder.setTextView(R.id.mixmedia17_vod_program_name, bean.getTitle() + DataConvertUtil.formatTime(bean.getUpdated_at()
                , "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        if (selected == position) {
            holder.setTexColor(R.id.mixmedia17_vod_program_name, buttonColor);
            holder.setVisibiity(R.id.mixmedia17_vod_program_play, true);
            holder.retrieveView(R.id.item_view).setBackgroundResource(R.drawable.media17_program_oval4);

        } else {
            holder.setTexColor(R.id.mixmedia17_vod_program_name, 0xFF222222);
            holder.setVisibiity(R.id.mixmedia17_vod_program_play, false);
            holder.retrieveView(R.id.item_view).setBackgroundResource(R.drawable.media17_program_oval3);
        }
        holder.itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Tapping the row that is already selected does nothing, so its video is not
                // loaded again.
                if (selected == position) {
                    return;
                }
                if (programClickListener != null) {
                    programClickListener.loadVideoHandler(items,position);
                }
                selected = position;
                // A full refresh is used because both the old and the new selected rows must be
                // restyled.
                notifyDataSetChanged();
            }
        });
    }
}
