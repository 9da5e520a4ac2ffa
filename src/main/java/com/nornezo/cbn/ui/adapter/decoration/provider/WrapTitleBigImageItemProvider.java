/*
 * Binds one ManualEntity to a big-image list row showing a title, a cover picture and a single
 * line of source, date and tag. onCreateViewHolder attaches a view binding to each new holder, and
 * convert reads it back through BindingHolderUtil, so a holder must pass through
 * onCreateViewHolder before convert. A tap on the row opens the item's target through
 * RouterActivityPath and then records a click event that carries the adapter's ProviderMultiEntity
 * and page info.
 */
package com.nornezo.cbn.ui.adapter.decoration.provider;

import android.view.View;
import android.view.ViewGroup;

import com.nornezo.cbn.base.router.RouterActivityPath;
import com.nornezo.cbn.base.staistic.StatisitcsHelper;
import com.nornezo.cbn.base.staistic.entity.PageInfoEntity;
import com.nornezo.cbn.base.viewbinding.brvah.BindingHolderUtil;
import com.nornezo.cbn.common.glide.CommonImageLoader;
import com.nornezo.cbn.common.logger.Logger;
import com.nornezo.cbn.common.utilcode.util.ObjectUtils;
import com.nornezo.cbn.common.utilcode.util.TimeUtils;
import com.nornezo.cbn.network.base.entity.ManualEntity;
import com.nornezo.cbn.network.base.entity.ProviderMultiEntity;
import com.nornezo.cbn.ui.adapter.decoration.ListCommonAdapter;
import com.nornezo.cbn.ui.adapter.decoration.entity.base.ProviderShowType;
import com.nornezo.cbn.ui.antui.util.TextAndPictureUtil;
import com.nornezo.cbn.ui.ext.BaseQuickAdapterExtKt;
import com.nornezo.cshd.R;
import com.nornezo.cshd.databinding.LibUiItemWrapTitleBigImageBinding;
import com.nornezo.library.adapter.base.provider.BaseItemProvider;
import com.nornezo.library.adapter.base.viewholder.BaseViewHolder;

/**
 * @Describe : 包内容大图（动态tag键显示）
 */
public class WrapTitleBigImageItemProvider extends BaseItemProvider<ManualEntity> {
    @Override
    public void convert(BaseViewHolder holder, ManualEntity entity) {
        Logger.d("WrapTitleBigImageItemProvider  convert");
        // The binding is the one stored on the holder by onCreateViewHolder below; without that
        // step nothing is found here.
        LibUiItemWrapTitleBigImageBinding binding = BindingHolderUtil.getBinding(holder);

        //文章置顶标签
        if (entity.isTop() == 1) {
            binding.tvImageTextTitle.setText(TextAndPictureUtil.getInstance().getText(getContext(), entity.getTitle()));
        } else {
            binding.tvImageTextTitle.setText(entity.getTitle());
        }

        CommonImageLoader.getInstance().displayImage(getContext(), entity.getHPic(), binding.ivImageTextBigPic,
                R.drawable.lib_ui_ic_placeholder_normal);
        // A non-empty source is followed by two spaces so it stands apart from the date, and an
        // empty or null source drops out entirely; for source "CBN" and tag "News" the line reads
        // "CBN  <yyyy-MM-dd date> News".
        String source = ObjectUtils.isEmpty(entity.getSource()) ? "" : entity.getSource() + "  ";
        holder.setText(R.id.tv_public_bottom_source, source + TimeUtils.formatShowTime(entity.getCreateDate(), "yyyy-MM-dd") + " " + entity.getTag());
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, ManualEntity data, int position) {
        RouterActivityPath.navigationTypeStatisitics(getContext(), data);
        //点击打点
        ProviderMultiEntity providerMultiEntity = ((ListCommonAdapter) getAdapter()).getProviderMultiEntity();
        PageInfoEntity pageInfoEntity = BaseQuickAdapterExtKt.getPageInfoEntity(getAdapter());
        // The click label is the adapter position plus "-0", so a tap on row 3 is logged as "3-0".
        StatisitcsHelper.click(position + "-0", data, providerMultiEntity, pageInfoEntity);
    }

    @Override
    public int getItemViewType() {
        return ProviderShowType.WrapTitleBigImageItemProvider.getShowType();
    }

    @Override
    public int getLayoutId() {
        return R.layout.lib_ui_item_wrap_title_big_image;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Wraps the holder made by the base class with the generated binding so convert can fetch
        // it without looking up views by id.
        return BindingHolderUtil.bind(super.onCreateViewHolder(parent, viewType), LibUiItemWrapTitleBigImageBinding::bind);
    }
}
