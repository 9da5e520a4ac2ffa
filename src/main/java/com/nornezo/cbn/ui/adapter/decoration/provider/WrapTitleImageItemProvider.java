/*
 * Fills a floor row that shows two manual items side by side, each with a picture, a description,
 * a source and date line, and a player icon with a duration when the item is a video. It builds on
 * BaseItemProviderLayout, whose convert sets the row's side margins before anything here is bound.
 * The constructor registers the two item containers as child-click targets, and onChildClick
 * routes a tap on either one to that item's page and logs the click. Both convert and onChildClick
 * need at least two entries in the floor's manual list. convert leaves the row untouched when
 * there are fewer, and a click in that state removes the row from the adapter.
 */
package com.nornezo.cbn.ui.adapter.decoration.provider;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornezo.cbn.base.router.RouterActivityPath;
import com.nornezo.cbn.base.staistic.StatisitcsHelper;
import com.nornezo.cbn.base.staistic.entity.PageInfoEntity;
import com.nornezo.cbn.common.glide.CommonImageLoader;
import com.nornezo.cbn.common.utilcode.util.TimeUtils;
import com.nornezo.cbn.network.base.entity.ManualEntity;
import com.nornezo.cbn.network.base.entity.ProviderMultiEntity;
import com.nornezo.cbn.ui.adapter.decoration.entity.base.ProviderType;
import com.nornezo.cbn.ui.adapter.ext.BaseItemProviderLayout;
import com.nornezo.cbn.ui.adapter.ext.ProLayoutEntity;
import com.nornezo.cbn.ui.ext.BaseItemProviderExtKt;
import com.nornezo.cbn.ui.ext.BaseQuickAdapterExtKt;
import com.nornezo.cshd.R;
import com.nornezo.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * @Describe : 包内容垂直横图
 */
public class WrapTitleImageItemProvider extends BaseItemProviderLayout<ProviderMultiEntity> {
    /**
     * Holds at most the first two items of the floor that was bound most recently; it is replaced
     * on every convert call that gets past the size check.
     */
    private List<ManualEntity> manualList;

    public WrapTitleImageItemProvider(ProLayoutEntity layoutEntity) {
        super(layoutEntity);
        // Without these ids onChildClick would never fire for the two halves of the row.
        addChildClickViewIds(R.id.ll_first_title_image, R.id.ll_second_title_image);
    }

    @Override
    public void convert(BaseViewHolder helper, ProviderMultiEntity providerMultiEntity) {
        // Runs first so the margins from the layout entity are in place before the content is
        // filled in.
        super.convert(helper, providerMultiEntity);
        // A null list or one with fewer than two items returns before any view is touched, so the
        // indices 0 and 1 used below always exist.
        if (providerMultiEntity.getManualList() == null || providerMultiEntity.getManualList().size() < 2) {
            return;
        }
        // With five items only positions 0 and 1 are kept, and with exactly two the list is used
        // as it is.
        manualList = providerMultiEntity.getManualList().size() > 2 ? providerMultiEntity.getManualList().subList(0, 2) : providerMultiEntity.getManualList();
        ImageView iv_first_img = (ImageView) helper.getView(R.id.iv_first_title_image);
        ImageView iv_second_img = (ImageView) helper.getView(R.id.iv_second_title_image);
        CommonImageLoader.getInstance().displayImage(getContext(), manualList.get(0).getHPic(), iv_first_img, R.drawable.lib_ui_ic_placeholder_normal);
        CommonImageLoader.getInstance().displayImage(getContext(), manualList.get(1).getHPic(), iv_second_img, R.drawable.lib_ui_ic_placeholder_normal);
        helper.setText(R.id.tv_first_title, manualList.get(0).getDescribe());
        helper.setText(R.id.tv_second_title, manualList.get(1).getDescribe());
        // The source is joined with a single space and no empty check, unlike the big-image row.
        helper.setText(R.id.tv_first_source, manualList.get(0).getSource() + " " + TimeUtils.formatShowTime(manualList.get(0).getCreateDate(), "yyyy-MM-dd"));
        helper.setText(R.id.tv_second_source, manualList.get(1).getSource() + " " + TimeUtils.formatShowTime(manualList.get(1).getCreateDate(), "yyyy-MM-dd"));

        // Show type 2 marks a video, which shows the player icon and its duration. Any other type
        // hides the icon and clears the duration text.
        if (providerMultiEntity.getManualList().get(0).getShowType() == 2) {
            //视频
            TextView tv_first_video_time = (TextView) helper.getView(R.id.tv_first_video_time);
            helper.getView(R.id.iv_first_player).setVisibility(View.VISIBLE);
            tv_first_video_time.setText(providerMultiEntity.getManualList().get(0).getDuration());
        } else {
            helper.getView(R.id.iv_first_player).setVisibility(View.GONE);
            // Clearing the text matters because recycled holders may still show a duration from an
            // earlier video item.
            helper.setText(R.id.tv_first_video_time, "");
        }

        if (providerMultiEntity.getManualList().get(1).getShowType() == 2) {
            //视频
            TextView tv_second_video_time = (TextView) helper.getView(R.id.tv_second_video_time);
            helper.getView(R.id.iv_second_player).setVisibility(View.VISIBLE);
            tv_second_video_time.setText(providerMultiEntity.getManualList().get(1).getDuration());
        } else {
            helper.getView(R.id.iv_second_player).setVisibility(View.GONE);
            helper.setText(R.id.tv_second_video_time, "");
        }

    }

    @Override
    public void onChildClick(BaseViewHolder holder, View view, ProviderMultiEntity entity, int position) {
        super.onChildClick(holder, view, entity, position);
        // Reads the list from the clicked entity rather than from the field, so the data always
        // belongs to the tapped row.
        List<ManualEntity> manualList = entity.getManualList();
        if (manualList == null || manualList.size() < 2) {
            // A floor that no longer has two items is removed from the list before it can be
            // clicked again.
            BaseItemProviderExtKt.removeItem(this, holder);
            return;
        }
        PageInfoEntity pageInfoEntity = BaseQuickAdapterExtKt.getPageInfoEntity(getAdapter());
        // Any view other than the first container is treated as the second one, because only these
        // two ids are registered.
        if (view.getId() == R.id.ll_first_title_image) {
            RouterActivityPath.navigationTypeStatisitics(getContext(), manualList.get(0));
            // Click labels are fixed at "0-0" for the left item and "0-1" for the right one,
            // whatever the adapter position.
            StatisitcsHelper.click("0-0", manualList.get(0), entity, pageInfoEntity);
        } else {
            RouterActivityPath.navigationTypeStatisitics(getContext(), manualList.get(1));
            StatisitcsHelper.click("0-1", manualList.get(1), entity, pageInfoEntity);
        }
    }


    @Override
    public int getItemViewType() {
        return ProviderType.WrapTitleImageItemProvider.getType();
    }

    @Override
    public int getLayoutId() {
        return R.layout.wasu_lib_ui_item_two_title_horizontal_image;
    }
}
