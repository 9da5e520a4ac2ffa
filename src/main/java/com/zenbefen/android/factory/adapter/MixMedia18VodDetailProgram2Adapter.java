/*
 * Lists program entries for a detail page, with the entry at the selection index marked as
 * playing. Each bind loads the cover, title, formatted update time and duration, then styles the
 * row by comparing its position with the selection index that the base adapter holds. A tap on a
 * different row reports its item to the optional listener, moves the selection and redraws the
 * whole list, so the playing style follows the tapped row.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.interfaces.OnItemClickListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmixmediastyle18.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;
import com.zenbefen.android.util.DataConvertUtil;

import java.util.Map;

public class MixMedia18VodDetailProgram2Adapter extends BaseSimpleSmartRecyclerAdapter<VodBean, RVBaseViewHolder> {

    /**
     * Kept from the constructor; only the button colour is read from it here.
     */
    private Map<String, String> module_data;
    private OnItemClickListener clickListener;
    private int picWidth, picHeight;
    private int buttonColor;

    public MixMedia18VodDetailProgram2Adapter(Context mContext, Map<String, String> module_data) {
        super(mContext);
        this.module_data = module_data;
        // Title colour for the selected row, falling back to the given red when the module sets
        // none.
        buttonColor = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ef4850");
        // The cover is 108/360 of the screen width, with a height of 0.62 of that, truncated; a
        // width of 1080 gives 324 by 200. These values are only the load size, and the view's
        // params are left unchanged.
        picWidth = Variable.WIDTH * 108 / 360;
        picHeight = (int) (picWidth * 0.62);

    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;

    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.mixmedia18_vod_detail2_item, parent, false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, final int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        final VodBean bean = items.get(position);

        holder.setImageView(R.id.mixmedia18_vod_detail_program_logo, bean.getIndexpic(), picWidth, picHeight);

        holder.setTextView(R.id.mixmedia18_vod_detail_program_name, bean.getTitle());

        holder.setTextView(R.id.mixmedia18_vod_detail_program_time,DataConvertUtil.formatTime(bean.getUpdated_at(),"yyyy-MM-dd HH:mm:ss"));

        // Both branches set the background, the playing indicator and the title colour, so a
        // recycled row never keeps another row's styling; the selected row uses a themed drawable,
        // the others a fixed drawable with dark text.
        if (position == selected) {
            holder.retrieveView(R.id.item_view).setBackground(ThemeUtil.getDrawable(R.drawable.media18_program_oval5));
            holder.setVisibiity(R.id.mixmedia18_vod_detail_program_playing, true);
            holder.setTexColor(R.id.mixmedia18_vod_detail_program_name, buttonColor);
        } else {
            holder.retrieveView(R.id.item_view).setBackgroundResource(R.drawable.media18_program_oval6);
            holder.setVisibiity(R.id.mixmedia18_vod_detail_program_playing, false);
            holder.setTexColor(R.id.mixmedia18_vod_detail_program_name, 0xff222222);
        }

        holder.setTextView(R.id.tv_time, bean.getDurationFormat());

        // The top divider is hidden only on the first row, so dividers sit between rows and not
        // above the list.
        holder.setVisibiity(R.id.dish_line_view_top, position == 0 ? false : true);

        holder.itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Tapping the current row again is ignored, so the listener does not fire twice
                // for the same program.
                if (selected == position) {
                    return;
                }

                if (clickListener != null) {
                    clickListener.setOnItemClickListener(bean);
                }

                // The new index takes effect on the full redraw, which restyles both the old and
                // the new row.
                selected = position;
                notifyDataSetChanged();
            }
        });

    }

}
