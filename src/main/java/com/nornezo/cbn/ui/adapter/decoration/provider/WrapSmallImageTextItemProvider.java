/*
 * Binds one ManualEntity as a small image-text list row with a title, a source/date/tag line and a
 * picture, and on tap navigates to the entry and records a click statistic. It works on single
 * entries and expects its adapter to be a ListCommonAdapter. That adapter supplies the parent
 * ProviderMultiEntity for the statistic.
 */
package com.nornezo.cbn.ui.adapter.decoration.provider;

import android.view.View;
import android.widget.ImageView;

import com.nornezo.cbn.base.router.RouterActivityPath;
import com.nornezo.cbn.base.staistic.StatisitcsHelper;
import com.nornezo.cbn.base.staistic.entity.PageInfoEntity;
import com.nornezo.cbn.common.glide.CommonImageLoader;
import com.nornezo.cbn.common.utilcode.util.ObjectUtils;
import com.nornezo.cbn.common.utilcode.util.TimeUtils;
import com.nornezo.cbn.network.base.entity.ManualEntity;
import com.nornezo.cbn.network.base.entity.ProviderMultiEntity;
import com.nornezo.cbn.ui.adapter.decoration.ListCommonAdapter;
import com.nornezo.cbn.ui.adapter.decoration.entity.base.ProviderShowType;
import com.nornezo.cbn.ui.antui.util.TextAndPictureUtil;
import com.nornezo.cbn.ui.ext.BaseQuickAdapterExtKt;
import com.nornezo.cshd.R;
import com.nornezo.library.adapter.base.provider.BaseItemProvider;
import com.nornezo.library.adapter.base.viewholder.BaseViewHolder;

import java.util.Objects;

public class WrapSmallImageTextItemProvider extends BaseItemProvider<ManualEntity> {

    @Override
    public int getItemViewType() {
        return ProviderShowType.WrapSmallImageTextItemProvider.getShowType();
    }

    @Override
    public int getLayoutId() {
        return R.layout.lib_ui_item_wrap_small_image_text;
    }

    @Override
    public void convert(BaseViewHolder helper, ManualEntity item) {
        // Only an isTop value of exactly 1 routes the title through
        // TextAndPictureUtil.getInstance().getText; any other value uses toVivoSBC.
        if (item.isTop() == 1) {
            helper.setText(R.id.tv_small_image_text_title, TextAndPictureUtil.getInstance().getText(getContext(),item.getTitle()));
        } else {
            helper.setText(R.id.tv_small_image_text_title, TextAndPictureUtil.toVivoSBC(item.getTitle()));
        }

        // Two spaces follow the source only when one is present, so an empty source leaves no
        // leading gap; the line reads source, date formatted as yyyy-MM-dd, a space, then the tag.
        String sourceText = ObjectUtils.isEmpty(item.getSource()) ? "" : item.getSource() + "  ";
        helper.setText(R.id.tv_public_bottom_source, sourceText + TimeUtils.formatShowTime(item.getCreateDate(), "yyyy-MM-dd") + " " + item.getTag());

        ImageView image = helper.getView(R.id.tv_small_image_text_pic);
        CommonImageLoader.getInstance().displayImage(getContext(), item.getHPic(), image, R.drawable.ic_placeholder_logo);

    }

    @Override
    public void onClick(BaseViewHolder helper, View view, ManualEntity data, int position) {
        RouterActivityPath.navigationTypeStatisitics(getContext(), data);

        // The cast requires the owning adapter to be a ListCommonAdapter; any other adapter type
        // throws ClassCastException here.
        ProviderMultiEntity providerMultiEntity = ((ListCommonAdapter) Objects.requireNonNull(getAdapter())).getProviderMultiEntity();
        PageInfoEntity pageInfoEntity = BaseQuickAdapterExtKt.getPageInfoEntity(Objects.requireNonNull(getAdapter()));
        // The label is the row position followed by "-0", so the fourth row logs "3-0".
        StatisitcsHelper.click(position + "-" + 0, data, providerMultiEntity, pageInfoEntity);

    }
}
