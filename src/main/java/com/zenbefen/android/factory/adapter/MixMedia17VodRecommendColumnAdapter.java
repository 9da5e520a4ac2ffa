/*
 * Shows recommended columns as a row of image-only tiles sized from the screen width. setList
 * swaps in a new list, and a null list is ignored. Each tile loads the entry's index picture. A
 * tap opens the ModMixMediaStyle17Vod page for that entry with the "only play VOD" flag set. Tile
 * dimensions are computed once in the constructor, and the ViewHolder reads them when it is
 * created.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.interfaces.OnItemClickListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmixmediastyle17.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.Map;

/**
 * 推荐专栏
 */

public class MixMedia17VodRecommendColumnAdapter extends RecyclerView.Adapter<MixMedia17VodRecommendColumnAdapter.ViewHolder> {

    private ArrayList<VodBean> mList = new ArrayList<>();
    private OnItemClickListener clickListener;
    private Context mContext;
    private String sign;
    private Map<String, String> module_data;
    private int picWidth;
    private int picHegiht;


    public MixMedia17VodRecommendColumnAdapter(Context context, String sign) {
        mContext = context;
        this.sign = sign;
        module_data = ConfigureUtils.getModuleData(sign);
        // The width is 32% of Variable.WIDTH and the height is 61% of that width, each truncated.
        // For example, WIDTH 1080 gives 345 by 210 (345*0.61 = 210.45).
        picWidth = (int) (Variable.WIDTH * 0.32);
        picHegiht = (int) (picWidth * 0.61);
    }

    public void setList(ArrayList<VodBean> list) {
        // A null list is ignored, so the earlier entries stay on screen instead of the grid being
        // cleared.
        if (list == null) {
            return;
        }
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mixmedia17_recommend_column_item, null);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final VodBean bean = mList.get(position);
        // A missing index picture bean becomes an empty URL, and ImageLoaderUtil handles it from
        // there.
        String url = bean.getIndexpicBean() == null ? "" : bean.getIndexpicBean().getUrl();
        ImageLoaderUtil.loadingImg(mContext, url, holder.img_recommend_column_icon);
        // Only the image is clickable, not the whole row.
        holder.img_recommend_column_icon.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("id", bean.getId());
                bundle.putString(Constants.IsOnlyPlayVod, "1");//只播放点播数据
                // The outlink is passed as an empty string here, so navigation goes through the
                // joined module route with the bundle's id and IsOnlyPlayVod flag.
                Go2Util.goTo(mContext, Go2Util.join(sign, "ModMixMediaStyle17Vod", null), "", "", bundle);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Inner (non-static) class, so it can read the outer adapter's picWidth and picHegiht while
     * building the holder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        ImageView img_recommend_column_icon;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            img_recommend_column_icon = (ImageView) itemView.findViewById(R.id.img_recommend_column_icon);
            // The size is fixed once per holder when it is created, so each bind reuses the
            // dimensions that were set.
            img_recommend_column_icon.getLayoutParams().width = picWidth;
            img_recommend_column_icon.getLayoutParams().height = picHegiht;
        }
    }
}
