/*
 * Binds a row that shows two entries of a ProviderMultiEntity as images with titles, and sends
 * taps on either image to navigation plus a click statistic. convert stores the trimmed list in
 * the manualList field before drawing. onChildClick ignores that field, reads the list fresh from
 * the clicked item, and removes the row if it holds fewer than two entries.
 */
package com.nornezo.cbn.ui.adapter.decoration.provider;

import android.view.View;
import android.widget.ImageView;

import com.nornezo.cbn.base.router.RouterActivityPath;
import com.nornezo.cbn.base.staistic.StatisitcsHelper;
import com.nornezo.cbn.base.staistic.entity.PageInfoEntity;
import com.nornezo.cbn.common.glide.CommonImageLoader;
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
import java.util.Objects;

/**
 * 2个图片，横向排列
 */
public class WrapPointImageItemProvider extends BaseItemProviderLayout<ProviderMultiEntity> {


    public WrapPointImageItemProvider(ProLayoutEntity layoutEntity) {
        super(layoutEntity);

        // Registers the two image views as child-click targets so taps on them reach onChildClick.
        addChildClickViewIds(R.id.iv_first_point_image, R.id.iv_second_point_image);

    }

    /**
     * Written on each convert call and overwritten by the next, so it holds the list of whichever
     * row was bound last.
     */
    private  List<ManualEntity> manualList;
    @Override
    public int getItemViewType() {
        return ProviderType.WrapPointImageItemProvider.getType();
    }

    @Override
    public int getLayoutId() {
        return R.layout.wasu_lib_ui_item_two_point_horizontal_image;
    }

    @Override
    public void convert(BaseViewHolder helper, ProviderMultiEntity item) {
        super.convert(helper, item);
        // A null or one-entry list returns before any image or title is set; the row is not
        // removed here, only in onChildClick.
        if (item.getManualList() == null || item.getManualList().size() < 2) {
            return;
        }
        int size = item.getManualList().size();
        manualList = item.getManualList();
        // More than two entries are cut to a view of the first two, so four entries show only
        // indexes 0 and 1.
        if (size > 2) {
            manualList = item.getManualList().subList(0, 2);
        }

        ImageView firstImage = (ImageView) helper.getView(R.id.iv_first_point_image);
        ImageView secondImage = (ImageView) helper.getView(R.id.iv_second_point_image);

        CommonImageLoader.getInstance().displayImage(getContext(), manualList.get(0).getHPic(), firstImage, R.drawable.lib_ui_ic_placeholder_normal);

        CommonImageLoader.getInstance().displayImage(getContext(), manualList.get(1).getHPic(), secondImage, R.drawable.lib_ui_ic_placeholder_normal);

        helper.setText(R.id.tv_first_point, manualList.get(0).getTitle());
        helper.setText(R.id.tv_second_point, manualList.get(1).getTitle());
    }


    @Override
    public void onChildClick(BaseViewHolder helper, View view, ProviderMultiEntity data, int position) {
        super.onChildClick(helper, view, data, position);
        List<ManualEntity> manualList = data.getManualList();
        // The null and size check is repeated with removal of the row because this handler reads
        // the item's list directly instead of the field set in convert.
        if (manualList == null || manualList.size() < 2){
            BaseItemProviderExtKt.removeItem(this,helper);
            return;
        };
        PageInfoEntity pageInfoEntity = BaseQuickAdapterExtKt.getPageInfoEntity(Objects.requireNonNull(getAdapter()));
        // The first image opens entry 0 with label "0-0"; the second opens entry 1 with label
        // "0-1".
        if (view.getId() == R.id.iv_first_point_image) {
            RouterActivityPath.navigationTypeStatisitics(getContext(), manualList.get(0));
            StatisitcsHelper.click("0-0", manualList.get(0), data, pageInfoEntity);
        } else {
            RouterActivityPath.navigationTypeStatisitics(getContext(), manualList.get(1));
            StatisitcsHelper.click("0-1", manualList.get(1), data, pageInfoEntity);

        }
    }
}
