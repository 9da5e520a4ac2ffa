/*
 * Shows recommended video entries as rows with a title, a brief and a rounded thumbnail. A tap
 * opens the module's ModMixMediaStyle17Vod page for that entry. The corner radius is read once
 * from the module config when the adapter is built. The column id and count set through
 * setColumnId are passed along with every tap, so they should be set before rows can be clicked.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmixmediastyle17.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.SizeUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Map;

public class MixMedia17RecommendListAdapter extends BaseSimpleSmartRecyclerAdapter<VodBean, RVBaseViewHolder> {
    private String sign;
    private int listPicRadian;
    private Map<String, String> module_data;
    private String column_id;
    private String count;

    public MixMedia17RecommendListAdapter(Context context, String sign) {
        super(context);
        this.sign = sign;
        module_data = ConfigureUtils.getModuleData(sign);
        // listPicRadian is a dp value parsed from "attrs/listPicRadian", with "0" (square corners)
        // as the default. It is converted to pixels at bind time.
        listPicRadian = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/listPicRadian", "0"));
    }

    /**
     * These values are read only when a row is tapped. Until this is called, both bundle entries
     * are null.
     */
    public void setColumnId(String column_id, String count) {
        this.column_id = column_id;
        this.count = count;
    }


    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType, boolean isItem) {
        View convert = LayoutInflater.from(mContext).inflate(R.layout.mixmedia17_recomment_item, null);
        return new RVBaseViewHolder(convert);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        final VodBean bean = items.get(position);
        holder.setTextView(R.id.title, bean.getName());
        holder.setTextView(R.id.brief, bean.getBrief());
        // The thumbnail is requested at a fixed 90×50 dp, whatever the row width.
        holder.setImageView(R.id.indexpic, bean.getIndexpic(), SizeUtils.dp2px(90),SizeUtils.dp2px(50));
        RoundedImageView roundedImageView = (RoundedImageView) holder.retrieveView(R.id.indexpic);
        roundedImageView.setCornerRadius(Util.dip2px(listPicRadian));
        holder.itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                // The bundle carries the entry id plus the current column id and count under
                // Constants.MixMediaLoadDataCount. The entry's outlink is passed separately to
                // Go2Util.goTo alongside the joined module route.
                Bundle bundle = new Bundle();
                bundle.putString("id", bean.getId());
                bundle.putString("column_id", column_id);
                bundle.putString(Constants.MixMediaLoadDataCount, count);
                Go2Util.goTo(mContext, Go2Util.join(sign, "ModMixMediaStyle17Vod", null), bean.getOutlink(), "", bundle);
            }
        });
    }
}
