/*
 * Lists program entries for a detail page and marks the entry at the base adapter's selection
 * index as playing. Each bind loads the cover, title and formatted update time, then styles the
 * row as selected or not. The selected background is built at runtime from the configured button
 * colour, so its highlight follows the module's theme. A tap on another row notifies the optional
 * listener, moves the selection and redraws every row.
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
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.factory.util.ui.ShapeUtil;

import java.util.Map;

public class MixMedia18VodDetailProgramAdapter extends BaseSimpleSmartRecyclerAdapter<VodBean, RVBaseViewHolder> {

    private Map<String, String> module_data;
    private OnItemClickListener clickListener;
    private int picWidth, picHeight;
    private int buttonColor;

    public MixMedia18VodDetailProgramAdapter(Context mContext, Map<String, String> module_data) {
        super(mContext);
        this.module_data = module_data;
        // One colour drives both the selected background and the selected title, falling back to
        // the given red.
        buttonColor = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ef4850");
        // The cover is 98/375 of the screen width, with a height of 0.66 of that, truncated; a
        // width of 1080 gives 282 by 186. These are only the load size, and the view's params are
        // untouched.
        picWidth = Variable.WIDTH * 98 / 375;
        picHeight = (int) (picWidth * 0.66);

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
        View view = LayoutInflater.from(mContext).inflate(R.layout.mixmedia18_vod_detail_item, parent, false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, final int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        final VodBean bean = items.get(position);

        holder.setImageView(R.id.mixmedia18_vod_detail_program_logo, bean.getIndexpic(), picWidth, picHeight);

        holder.setTextView(R.id.mixmedia18_vod_detail_program_name, bean.getTitle());

        holder.setTextView(R.id.mixmedia18_vod_detail_program_time,DataConvertUtil.formatTime(bean.getUpdated_at(),"yyyy-MM-dd HH:mm:ss"));

        if (position == selected) {
            // The drawable is built from 3 dp converted to pixels and the button colour, so it
            // follows the configuration instead of a fixed resource.
            holder.retrieveView(R.id.item_view).setBackground(ShapeUtil.getDrawable(Util.dip2px(3), buttonColor));
            holder.setVisibiity(R.id.mixmedia18_vod_detail_program_playing, true);
            holder.setTexColor(R.id.mixmedia18_vod_detail_program_name, buttonColor);
        } else {
            // Unselected rows get a fixed drawable, a hidden playing indicator and dark text; all
            // three are reset so recycled rows lose the highlight.
            holder.retrieveView(R.id.item_view).setBackgroundResource(R.drawable.media18_program_oval3);
            holder.setVisibiity(R.id.mixmedia18_vod_detail_program_playing, false);
            holder.setTexColor(R.id.mixmedia18_vod_detail_program_name, 0xff222222);
        }

        holder.itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Tapping the current row again is ignored, so the listener is not called twice
                // for the same program.
                if (selected == position) {
                    return;
                }

                if (clickListener != null) {
                    clickListener.setOnItemClickListener(bean);
                }

                // The full redraw restyles both the previously selected row and the tapped one.
                selected = position;
                notifyDataSetChanged();
            }
        });

    }

}
