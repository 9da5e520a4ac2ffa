/*
 * Binds one ManualEntity as a video card: title, cover image, a source/date/tag line and duration.
 * The title gets an icon-and-text form when the entry's top flag is 1. A click routes to the entry
 * and reports a statistics event. The parent ProviderMultiEntity for that event comes from the
 * hosting adapter, which the cast requires to be a ListCommonAdapter.
 */
package com.nornezo.cbn.ui.adapter.decoration.provider;

import android.view.View;
import android.widget.ImageView;

import com.nornezo.cbn.base.router.RouterActivityPath;
import com.nornezo.cbn.base.staistic.StatisitcsHelper;
import com.nornezo.cbn.base.staistic.entity.PageInfoEntity;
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
import com.nornezo.library.adapter.base.provider.BaseItemProvider;
import com.nornezo.library.adapter.base.viewholder.BaseViewHolder;

import java.util.Objects;

public class VideoItemProvider extends BaseItemProvider<ManualEntity> {

    @Override
    public void convert(BaseViewHolder helper, ManualEntity item) {
        Logger.d("VideoItemProvider  convert");
        int topInt = item.isTop();
        // Only the value 1 selects the icon-and-text title from TextAndPictureUtil; any other
        // value shows the plain title.
        if (topInt == 1) {
            helper.setText(R.id.tv_video_title, TextAndPictureUtil.getInstance().getText(getContext(), item.getTitle()));//设置图标和文字 
        } else {
            helper.setText(R.id.tv_video_title, item.getTitle());
        }
        String hPic = item.getHPic();
        ImageView imageView = helper.getView(R.id.iv_video_play);
        // The image view is cleared before loading because holders are recycled and may still hold
        // another row's picture.
        CommonImageLoader.getInstance().clearImage(getContext(), imageView);
        CommonImageLoader.getInstance().displayImage(getContext(), hPic,
                imageView, R.drawable.lib_ui_ic_placeholder_normal);

        String sourcaStr; //来源+分割符
        // An empty source drops both the text and its two-space separator: source "A" gives "A  "
        // before the date, while no source starts the line with the date.
        if(ObjectUtils.isEmpty(item.getSource())){
            sourcaStr = "";
        }else {
            sourcaStr = item.getSource() + "  ";
        }

        // The create date is formatted as yyyy-MM-dd, and a single space separates it from the
        // tag.
        helper.setText(R.id.tv_public_bottom_source,
                sourcaStr + TimeUtils.formatShowTime(item.getCreateDate(), "yyyy-MM-dd")+" " + item.getTag());
        helper.setText(R.id.tv_video_time, item.getDuration());
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, ManualEntity data, int position) {
        RouterActivityPath.navigationTypeStatisitics(getContext(), data);
        ProviderMultiEntity  providerMultiEntity = ((ListCommonAdapter) Objects.requireNonNull(getAdapter())).getProviderMultiEntity();
        PageInfoEntity pageInfo = BaseQuickAdapterExtKt.getPageInfoEntity(Objects.requireNonNull(getAdapter()));
        // The position label has the form position-0; the card at position 2 is reported as "2-0".
        StatisitcsHelper.click(position+"-0", data,providerMultiEntity ,pageInfo);
    }
    @Override
    public int getItemViewType() {
        return ProviderShowType.VideoItemProvider.getShowType();
    }

    @Override
    public int getLayoutId() {
        return R.layout.lib_ui_item_video;
    }
}
