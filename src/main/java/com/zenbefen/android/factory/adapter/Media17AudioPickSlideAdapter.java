/*
 * Shows each MixMediaBean's logo as an 85dp square image and reports taps to an optional listener,
 * passing the tapped view, the bean and the position captured at bind time.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.MixMediaBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmixmediastyle17.R;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;
import com.zenbefen.android.util.SizeUtils;

public class Media17AudioPickSlideAdapter extends BaseSimpleSmartRecyclerAdapter<MixMediaBean, RVBaseViewHolder> {

    public OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Callback for row taps; position is the index the row was bound at.
     */
    public interface OnItemClickListener{
        void onItemClick(View view, MixMediaBean bean,int position);
    }

    public Media17AudioPickSlideAdapter(Context mContext) {
        super(mContext);
    }

    /**
     * Wraps a given view in a plain holder that has no extra setup.
     */
    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.mixmedia17_audio_slide_item, null);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, final int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        final MixMediaBean bean = items.get(position);
        holder.setImageView(R.id.slide_item, bean.getLogo(), SizeUtils.dp2px(85), SizeUtils.dp2px(85));
        // The whole row is clickable, not only the image.
        holder.itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // With no listener set, taps are ignored.
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(v, bean, position);
            }
        });

    }
}
