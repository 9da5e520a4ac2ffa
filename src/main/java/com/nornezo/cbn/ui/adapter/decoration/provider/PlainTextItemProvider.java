/*
 * Binds a news-style list row for a single manual entry: a title line and a bottom line built from
 * source, formatted date and tag. A tap navigates through RouterActivityPath, then logs a click
 * using the section and page info held by the enclosing ListCommonAdapter.
 */
package com.nornezo.cbn.ui.adapter.decoration.provider;

import android.view.View;

import com.nornezo.cbn.base.router.RouterActivityPath;
import com.nornezo.cbn.base.staistic.StatisitcsHelper;
import com.nornezo.cbn.base.staistic.entity.PageInfoEntity;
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
import com.nornezo.library.adapter.base.BaseQuickAdapter;
import com.nornezo.library.adapter.base.provider.BaseItemProvider;
import com.nornezo.library.adapter.base.viewholder.BaseViewHolder;

import java.util.Objects;

public class PlainTextItemProvider extends BaseItemProvider<ManualEntity> {


    @Override
    public int getItemViewType() {
        return ProviderShowType.PlainTextItemProvider.getShowType();
    }

    @Override
    public int getLayoutId() {
        return R.layout.lib_ui_item_plain_text;
    }

    @Override
    public void convert(BaseViewHolder helper, ManualEntity item) {
        Logger.d("PlainTextItemProvider  convert");
        // Only a top flag of exactly 1 passes the title through TextAndPictureUtil; any other
        // value shows the raw title.
        if (item.isTop() == 1) {
            helper.setText(R.id.tv_text_title,
                    TextAndPictureUtil.getInstance().getText(getContext(), item.getTitle()));
        } else {
            helper.setText(R.id.tv_text_title, item.getTitle());
        }
        String createDate = item.getCreateDate();
        String source = "";
        // An empty source adds nothing, so the bottom line then starts with the date.
        if (!ObjectUtils.isEmpty(item.getSource())) {
            source = item.getSource() + "  ";
        }
        String tag = item.getTag();
        // The bottom line is source, two spaces, the date formatted as yyyy-MM-dd, a space and the
        // tag.
        createDate = source + TimeUtils.formatShowTime(createDate,"yyyy-MM-dd") + " " + tag;

        helper.setText(R.id.tv_public_bottom_source, createDate);
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, ManualEntity data, int position) {
        RouterActivityPath.navigationTypeStatisitics(getContext(), data);
        // The enclosing adapter must be a ListCommonAdapter, or this cast throws
        // ClassCastException.
        ProviderMultiEntity providerMultiEntity =
                ((ListCommonAdapter) Objects.requireNonNull(getAdapter())).getProviderMultiEntity();
        PageInfoEntity pageInfoEntity = BaseQuickAdapterExtKt.getPageInfoEntity((BaseQuickAdapter<ManualEntity, BaseViewHolder>) Objects.requireNonNull(getAdapter()));
        // Keys put the row position first, so the fifth row logs "4-0", unlike the "0-n" keys used
        // by the section providers.
        StatisitcsHelper.click(position + "-" + "0", data, providerMultiEntity, pageInfoEntity);
    }
}
