/*
 * Loads one horizontal image per banner page from a list of ManualEntity items. Banner creates
 * each page through onCreateHolder, then binds it through onBindView, which the base BannerAdapter
 * calls with the item for that position. The holder keeps its view binding so binding can reach
 * the image view without looking it up.
 */
package com.nornezo.cbn.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.cbn.common.glide.CommonImageLoader;
import com.nornezo.cbn.network.base.entity.ManualEntity;
import com.nornezo.cbn.ui.widget.banner.adapter.BannerAdapter;
import com.nornezo.cshd.R;
import com.nornezo.cshd.databinding.WasuLibUiItemBannerImageBinding;

import java.util.List;

/**
 * 直播头部轮播：每页一张横图
 */
public class LiveBannerAdapter extends BannerAdapter<ManualEntity, LiveBannerAdapter.ImageHolder> {
    /**
     * Kept from the constructor and used for every image load instead of each page's own context.
     */
    private final Context context;

    public LiveBannerAdapter(Context context, List<ManualEntity> datas) {
        super(datas);
        this.context = context;
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToParent false, because Banner adds each page's itemView to its
        // container itself, and a view that already has a parent cannot be added again.
        return new ImageHolder(WasuLibUiItemBannerImageBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindView(ImageHolder holder, ManualEntity data, int position, int size) {
        // Uses the item's getHPic() as the image source, with the normal placeholder drawable
        // passed to the loader.
        CommonImageLoader.getInstance().displayImage(context, data.getHPic(), holder.binding.ivBanner, R.drawable.lib_ui_ic_placeholder_normal);
    }

    public static class ImageHolder extends RecyclerView.ViewHolder {
        final WasuLibUiItemBannerImageBinding binding;

        ImageHolder(WasuLibUiItemBannerImageBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
