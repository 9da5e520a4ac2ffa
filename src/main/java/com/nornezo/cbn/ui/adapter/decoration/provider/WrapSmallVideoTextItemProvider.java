/*
 * Binds one ManualEntity as a small image-text row marked with a play icon, using the same layout
 * as the image-text variant, and on tap navigates and records a click statistic. The statistic
 * needs its adapter to be a ListCommonAdapter, which supplies the parent ProviderMultiEntity.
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

/**
 * 带播放图标的小图文
 */
public class WrapSmallVideoTextItemProvider extends BaseItemProvider<ManualEntity> {

    @Override
    public int getItemViewType() {
        return ProviderShowType.WrapSmallVideoTextItemProvider.getShowType();
    }

    @Override
    public int getLayoutId() {
        return R.layout.lib_ui_item_wrap_small_image_text;
    }

    @Override
    public void convert(BaseViewHolder helper, ManualEntity item) {
        // Only isTop equal to 1 selects TextAndPictureUtil.getInstance().getText; other values go
        // through toVivoSBC.
        if (item.isTop() == 1) {
            helper.setText(R.id.tv_small_image_text_title, TextAndPictureUtil.getInstance().getText(getContext(),item.getTitle()));
        } else {
            helper.setText(R.id.tv_small_image_text_title, TextAndPictureUtil.toVivoSBC(item.getTitle()));
        }

        String sourceText = ObjectUtils.isEmpty(item.getSource()) ? "" : item.getSource() + "  ";
        // The bottom line holds the source plus two spaces when one is present, then the date as
        // yyyy-MM-dd; no tag is appended, unlike the image-text variant.
        helper.setText(R.id.tv_public_bottom_source, sourceText + TimeUtils.formatShowTime(item.getCreateDate(), "yyyy-MM-dd"));

        ImageView image = helper.getView(R.id.tv_small_image_text_pic);
        CommonImageLoader.getInstance().displayImage(getContext(), item.getHPic(), image, R.drawable.ic_placeholder_logo);

        // The play icon is set visible on every bind, and nothing in this provider hides it again.
        helper.getView(R.id.iv_video_play).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, ManualEntity data, int position) {
        RouterActivityPath.navigationTypeStatisitics(getContext(), data);

        // Throws ClassCastException unless the owning adapter is a ListCommonAdapter;
        // requireNonNull throws first if no adapter is attached.
        ProviderMultiEntity providerMultiEntity = ((ListCommonAdapter) Objects.requireNonNull(getAdapter())).getProviderMultiEntity();
        PageInfoEntity pageInfoEntity = BaseQuickAdapterExtKt.getPageInfoEntity(Objects.requireNonNull(getAdapter()));
        // Position 0 yields the label "0-0" and position 5 yields "5-0".
        StatisitcsHelper.click(position + "-" + 0, data, providerMultiEntity, pageInfoEntity);

    }
}
