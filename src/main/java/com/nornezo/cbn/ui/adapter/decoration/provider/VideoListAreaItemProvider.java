/*
 * Binds a ProviderMultiEntity into a video list area with two alternate layouts. Exactly one
 * manual entry gives a single large card. More entries give up to three poster slots sharing one
 * name label. After either layout, the background is loaded from the item's cover picture. A click
 * routes to the first manual entry and reports it with a 0-position label.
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
import com.nornezo.cbn.ui.ext.BaseQuickAdapterExtKt;
import com.nornezo.cshd.R;
import com.nornezo.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;
import java.util.Objects;

public class VideoListAreaItemProvider extends BaseItemProviderLayout<ProviderMultiEntity> {

    /**
     * View ids of the three poster slots, indexed by entry position; the loop reads at most index
     * 2 because it stops at three entries.
     */
    private final int[] viewIds = {R.id.img_theme_movie_list_image2,
            R.id.img_theme_movie_list_image3,
            R.id.img_theme_movie_list_image4
    };

    public VideoListAreaItemProvider(ProLayoutEntity multiEntity) {
        super(multiEntity);
    }

    @Override
    public void convert(BaseViewHolder helper, ProviderMultiEntity item) {
        super.convert(helper, item);
        List<ManualEntity> manualEntityList = item.getManualList();
        // An empty list returns before any view is touched, background included.
        if (manualEntityList.isEmpty()) {
            return;
        }
        //单个视频
        if (manualEntityList.size() == 1) {
            // The single layout loads the getHPic picture, while the multi layout below loads each
            // entry's getPPic picture.
            ImageView img_movie_list_view = helper.getView(R.id.img_movie_list_view);
            CommonImageLoader.getInstance().displayImage(context,
                    manualEntityList.get(0).getHPic(), img_movie_list_view, R.drawable.lib_ui_ic_placeholder_normal);
            helper.setText(R.id.img_movie_list_score, manualEntityList.get(0).getScore());
            helper.setText(R.id.img_movie_list_name, manualEntityList.get(0).getTitle());
            // The score view is hidden when the score is an empty string, so the card shows only
            // the name.
            helper.setGone(R.id.img_movie_list_score, manualEntityList.get(0).getScore().isEmpty());
            // After binding, exactly one of the two layout containers is visible, so a recycled
            // view switches between the single and multi forms.
            helper.getView(R.id.fl_video_list_one).setVisibility(View.VISIBLE);
            helper.getView(R.id.fl_video_list_two).setVisibility(View.GONE);
            //多个视频
        } else {
            int maxImage = 3;
            // Caps the slots at three: five entries fill three posters, and two entries fill two.
            int currectSize = Math.min(maxImage, manualEntityList.size());
            for (int i = 0; i < currectSize; i++) {
                ImageView imageView = helper.getView(viewIds[i]);
                CommonImageLoader.getInstance().displayImage(context, manualEntityList.get(i).getPPic(),
                        imageView, R.drawable.lib_ui_ic_placeholder_normal);
                if (i == 0) {
                    // Each slot's card is made visible only when it gets an image; the third card
                    // is hidden after the loop when there is no third entry.
                    helper.setGone(R.id.cv_movie_list_image2, false);
                }
                if (i == 1) {
                    helper.setGone(R.id.cv_movie_list_image3, false);
                }
                if (i == 2) {
                    helper.setGone(R.id.cv_movie_list_image4, false);
                }
            }
            // For 2 entries, currectSize is 2 and this hides the third card; for 3 or more it is
            // 3, and the card stays shown as set in the loop.
            helper.setGone(R.id.cv_movie_list_image4, currectSize < 3);
            // The multi layout shows one name, taken from the first entry.
            helper.setText(R.id.img_movie_list_name, manualEntityList.get(0).getTitle());
            helper.getView(R.id.fl_video_list_one).setVisibility(View.GONE);
            helper.getView(R.id.fl_video_list_two).setVisibility(View.VISIBLE);
        }
        ImageView img_movie_list_bg = helper.getView(R.id.img_movie_list_bg);
        CommonImageLoader.getInstance().displayImage(context, item.getCoverPic(),
                img_movie_list_bg, R.drawable.lib_ui_ic_placeholder_normal);
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, ProviderMultiEntity data, int position) {
        super.onClick(helper, view, data, position);
        List<ManualEntity> manualEntityList = data.getManualList();
        if (manualEntityList.isEmpty()) {
            return;
        }
        ManualEntity manualEntity = manualEntityList.get(0);
        RouterActivityPath.navigationTypeStatisitics(getContext(), manualEntity);
        PageInfoEntity pageInfo = BaseQuickAdapterExtKt.getPageInfoEntity(Objects.requireNonNull(getAdapter()));
        // The label puts 0 first and the position second, the reverse of the item-level providers;
        // position 4 gives "0-4".
        StatisitcsHelper.click("0"+"-"+position,manualEntity, data,pageInfo);
    }

    @Override
    public int getItemViewType() {
        return ProviderType.VideoListAreaItemProvider.getType();
    }

    @Override
    public int getLayoutId() {
        return R.layout.wasu_lib_ui_item_video_list_area;
    }
}
