/*
 * Lays out video sub-channel cards, each with a rounded logo sized from the screen width, a name
 * and an "更新至" date line. Logo sizes are computed once in the constructor and applied to every
 * bound row's layout params. The radius comes from module config "attrs/listPicRadian". A tap
 * opens ModMixMediaStyle17Vod with the entry id and the column id and count that setColumnId
 * stored.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmixmediastyle17.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.DataConvertUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Map;

public class MixMedia17SubVodChannelAdapter extends BaseSimpleSmartRecyclerAdapter<VodBean, RVBaseViewHolder> {
    private String sign;
    private int listPicRadian;
    private Map<String, String> module_data;
    private int picWidth;
    private int picHeight;
    private String column_id;
    private String count;


    public MixMedia17SubVodChannelAdapter(Context context, String sign) {
        super(context);
        this.sign = sign;
        // The width is 116/375 of Variable.WIDTH, and the height is 0.56 of that width, truncated.
        // For example, WIDTH 750 gives 750*116/375 = 232 and then 232*0.56 = 129.92, so 129.
        // Multiplying before dividing keeps the integer division from losing precision.
        picWidth = Variable.WIDTH * 116 / 375;
        picHeight = (int) (picWidth * 0.56);
        module_data = ConfigureUtils.getModuleData(sign);
        // The corner radius is a dp value with a default of "0". It is converted to pixels on each
        // bind.
        listPicRadian = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/listPicRadian", "0"));
    }

    /**
     * Stored only for the click bundle. Rows tapped before this call send null column_id and
     * count.
     */
    public void setColumnId(String column_id, String count) {
        this.column_id = column_id;
        this.count = count;
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType, boolean isItem) {
        // Unlike the other adapters here, it inflates against the parent without attaching. The
        // root's XML layout params are therefore resolved against the RecyclerView.
        View convert = LayoutInflater.from(mContext).inflate(R.layout.mixmedia17_vod_sub_channel_item, viewGroup, false);
        return new RVBaseViewHolder(convert);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        final VodBean bean = items.get(position);
        // The layout params are cast to RelativeLayout.LayoutParams, so the logo's parent in the
        // item layout must be a RelativeLayout. They are overwritten on every bind so each card
        // uses the computed size.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.retrieveView(R.id.mixmedia18_vod_sub_channel_logo).getLayoutParams();
        layoutParams.width = picWidth;
        layoutParams.height = picHeight;
        // The image is loaded at the same computed pixel size as the view, so the decoded bitmap
        // matches the card.
        holder.setImageView(R.id.mixmedia18_vod_sub_channel_logo, bean.getIndexpic(), picWidth, picHeight);
        RoundedImageView roundedImageView = (RoundedImageView) holder.retrieveView(R.id.mixmedia18_vod_sub_channel_logo);
        roundedImageView.setCornerRadius(Util.dip2px(listPicRadian));
        holder.setTextView(R.id.mixmedia18_vod_sub_channel_name, bean.getName());
        // Content update time is treated as epoch seconds, hence the *1000. For example,
        // 1600000000 becomes 2020.09.13. If it can't be parsed, the raw string is shown instead.
        // If it is empty, the field is cleared, so a recycled row does not keep an earlier item's
        // time.
        if (!Util.isEmpty(bean.getContent_update_time())) {
            try {
                holder.setTextView(R.id.mixmedia18_vod_sub_channel_time, "更新至" + DataConvertUtil.timestampToString(Long.parseLong(bean.getContent_update_time()) * 1000, "yyyy.MM.dd"));
            } catch (Exception ex) {
                holder.setTextView(R.id.mixmedia18_vod_sub_channel_time, "更新至" + bean.getContent_update_time());
            }
        } else {
            holder.setTextView(R.id.mixmedia18_vod_sub_channel_time, "");
        }
        holder.itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                // Uses the same bundle keys and route as the recommend list, so both lists open
                // the same detail page.
                Bundle bundle = new Bundle();
                bundle.putString("id", bean.getId());
                bundle.putString("column_id", column_id);
                bundle.putString(Constants.MixMediaLoadDataCount, count);
                Go2Util.goTo(mContext, Go2Util.join(sign, "ModMixMediaStyle17Vod", null), bean.getOutlink(), "", bundle);
            }
        });
    }
}
