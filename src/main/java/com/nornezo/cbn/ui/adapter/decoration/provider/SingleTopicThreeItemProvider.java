/*
 * Renders a topic section whose header comes from the first manual entry. The header shows either
 * an image-left layout or a text-left layout, chosen by that entry's showType. Below it is a
 * nested RecyclerView of child models. The nested list uses the same rules as
 * SingleTopicItemProvider: zero margins for three service types, two columns with 20dp margins for
 * video lists, and removal of the row when a video list has an odd count. It also adds a 16dp
 * ComponentItemDecoration unless some child has type 113. Taps on either header image route to the
 * first manual entry and log a "0-0" click. Rows without manual entries are left unbound rather
 * than removed.
 */
package com.nornezo.cbn.ui.adapter.decoration.provider;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.cbn.base.router.RouterActivityPath;
import com.nornezo.cbn.base.staistic.StatisitcsHelper;
import com.nornezo.cbn.base.staistic.entity.PageInfoEntity;
import com.nornezo.cbn.common.glide.CommonImageLoader;
import com.nornezo.cbn.common.utilcode.util.ConvertUtils;
import com.nornezo.cbn.common.utilcode.util.ObjectUtils;
import com.nornezo.cbn.network.base.entity.ManualEntity;
import com.nornezo.cbn.network.base.entity.ProviderMultiEntity;
import com.nornezo.cbn.ui.adapter.ProviderMultiAdapter;
import com.nornezo.cbn.ui.adapter.decoration.ComponentItemDecoration;
import com.nornezo.cbn.ui.adapter.decoration.entity.base.ProviderType;
import com.nornezo.cbn.ui.adapter.ext.BaseItemProviderLayout;
import com.nornezo.cbn.ui.adapter.ext.ProLayoutEntity;
import com.nornezo.cbn.ui.ext.BaseItemProviderExtKt;
import com.nornezo.cbn.ui.ext.BaseQuickAdapterExtKt;
import com.nornezo.cshd.R;
import com.nornezo.library.adapter.base.BaseQuickAdapter;
import com.nornezo.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;
import java.util.Objects;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class SingleTopicThreeItemProvider extends BaseItemProviderLayout<ProviderMultiEntity> {

    /**
     * Passed into each nested ProviderMultiAdapter that convert creates.
     */
    public Lifecycle mLifecycle;
    public LifecycleOwner mLifecycleOwner;

    public SingleTopicThreeItemProvider(Lifecycle mLifecycle, LifecycleOwner mLifecycleOwner, ProLayoutEntity entity) {
        super(entity);
        this.mLifecycle = mLifecycle;
        this.mLifecycleOwner = mLifecycleOwner;
        // Both header image ids are registered, so a tap on whichever image is visible reaches
        // onChildClick.
        addChildClickViewIds(R.id.img_topic_single_describe_one, R.id.img_topic_single_describe_tow);
    }

    /**
     * Returns true as soon as any child has type 113 and stops scanning at the first match. A null
     * or empty list returns false. For example, child types 5, 113 and 7 give true after two
     * checks.
     */
    private boolean is113(List<ProviderMultiEntity> item) {
        if (ObjectUtils.isEmpty(item)) {
            return false;
        }
        boolean ret = false;
        for (ProviderMultiEntity entity : item) {
            if (entity.getType() == 113) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    @Override
    public void convert(BaseViewHolder helper, ProviderMultiEntity item) {
        super.convert(helper, item);
        // Everything below is bound only when a manual entry exists. A row without one is neither
        // removed nor cleared.
        if (ObjectUtils.isNotEmpty(item.getManualList()) && item.getManualList().size() > 0) {
            ManualEntity manualEntity = item.getManualList().get(0);
            // showType 1 shows the first header group and hides the second. Any other value,
            // including 0, shows the second group instead.
            if (manualEntity.getShowType() == 1) {//显示左图右字
                helper.setGone(R.id.rl_topic_single_one, false);
                helper.setGone(R.id.rl_topic_single_tow, true);
                helper.setText(R.id.tv_topic_single_one, manualEntity.getTitle());
                helper.setText(R.id.tv_topic_single_sub_one, manualEntity.getSubTitle());
                // An empty HPic hides the image view, but the loader below is still called with
                // that value.
                helper.setGone(R.id.img_topic_single_describe_one, TextUtils.isEmpty(manualEntity.getHPic()));
                CommonImageLoader.getInstance().displayFitXYImage(context, manualEntity.getHPic(),
                        (ImageView) helper.getView(R.id.img_topic_single_describe_one), 1, R.drawable.lib_ui_ic_placeholder_normal);
            } else {//左字右图
                helper.setGone(R.id.rl_topic_single_one, true);
                helper.setGone(R.id.rl_topic_single_tow, false);
                helper.setText(R.id.tv_topic_single_tow, manualEntity.getTitle());
                helper.setText(R.id.tv_topic_single_sub_tow, manualEntity.getSubTitle());
                helper.setGone(R.id.img_topic_single_describe_tow, TextUtils.isEmpty(manualEntity.getHPic()));
                CommonImageLoader.getInstance().displayFitXYImage(context, manualEntity.getHPic(),
                        (ImageView) helper.getView(R.id.img_topic_single_describe_tow), 1, R.drawable.lib_ui_ic_placeholder_normal);
            }
            RecyclerView rv_common_component = helper.getView(R.id.rv_common_component);
            if (ObjectUtils.isNotEmpty(item.getChildModels()) && ObjectUtils.isNotEmpty(item.getChildModels().get(0))) {
                int type = item.getChildModels().get(0).getType();
                if (type == ProviderType.ServiceEasyPayItemProvider.getType() || type == ProviderType.ServiceEasyPayTopItemProvider.getType()
                        || type == ProviderType.ServiceCityLifeItemProvider.getType()) {//易缴费不设置左右边距
                    ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) rv_common_component.getLayoutParams();
                    // dp2px of 0 gives 0, so these service types end up with no side margins.
                    marginParams.setMarginStart(AutoSizeUtils.dp2px(getContext(), 0));
                    marginParams.setMarginEnd(AutoSizeUtils.dp2px(getContext(), 0));
                    rv_common_component.setLayoutParams(marginParams);
                }
            }
            //视频列表 设置铺设为2列  需要重新设置 左右边距
            //铺设2列 需要判断是否能被2整除
            int spanCount = 1;
            // A null or empty child list keeps a single column.
            if (ObjectUtils.isNotEmpty(item.getChildModels()) && item.getChildModels().get(0).getType() == ProviderType.VideoListAreaItemProvider.getType()) {
                // For example, 4 video children make 2 rows of 2, while 3 children cause the row
                // to be removed below.
                spanCount = 2;
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) rv_common_component.getLayoutParams();
                marginParams.setMarginStart(AutoSizeUtils.dp2px(getContext(), 20));
                marginParams.setMarginEnd(AutoSizeUtils.dp2px(getContext(), 20));
                rv_common_component.setLayoutParams(marginParams);
            }
            int orientation = RecyclerView.VERTICAL;
            // Each bind installs a new grid manager that uses the span count chosen above.
            rv_common_component.setLayoutManager(new GridLayoutManager(getContext(), spanCount, orientation, false));
            List<ProviderMultiEntity> models = item.getChildModels();
            // Two columns require an even child count, so an odd count removes the outer row.
            if (spanCount == 2 && models.size() % 2 != 0) {
                BaseItemProviderExtKt.removeItem(this, helper);
                return;
            }
            if (models != null && models.size() > 0) {
                rv_common_component.setVisibility(View.VISIBLE);
                // Children containing type 113 get no spacing decoration. All other lists get one.
                if (!is113(item.getChildModels())) {
                    //防止重复添加
                    if (rv_common_component.getItemDecorationCount() == 0) {
                        int vertical = ConvertUtils.dp2px(16);
                        // 16dp is converted to pixels and passed to ComponentItemDecoration.
                        rv_common_component.addItemDecoration(new ComponentItemDecoration(vertical));
                    }
                }
                // A new adapter is built each bind with this provider's lifecycle and owner, then
                // given the child list.
                BaseQuickAdapter<ProviderMultiEntity, BaseViewHolder> adapter = new ProviderMultiAdapter(mLifecycle, mLifecycleOwner, new ProLayoutEntity(20, 20));
                adapter.setNewInstance(models);
                rv_common_component.setAdapter(adapter);
            } else {
                // The nested list is hidden when there are no children.
                rv_common_component.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onChildClick(BaseViewHolder helper, View view, ProviderMultiEntity data, int position) {
        super.onChildClick(helper, view, data, position);
        // A missing row entity or an empty manual list makes the tap do nothing.
        if (!ObjectUtils.isNotEmpty(data) || !ObjectUtils.isNotEmpty(data.getManualList())) {
            return;
        }
        // Both header images lead to the same first manual entry, so the tapped view id is not
        // checked.
        ManualEntity manualEntity = data.getManualList().get(0);
        RouterActivityPath.navigationTypeStatisitics(getContext(), manualEntity);
        //数据统计相关...
        PageInfoEntity pageInfoEntity = BaseQuickAdapterExtKt.getPageInfoEntity(Objects.requireNonNull(getAdapter()));
        // Logged with the fixed key "0-0" together with the row entity and the page info from the
        // outer adapter.
        StatisitcsHelper.click("0-0", manualEntity, data, pageInfoEntity);
    }

    @Override
    public int getItemViewType() {
        // Ties this provider to items whose type equals ProviderType.SingleTopicThreeItemProvider.
        return ProviderType.SingleTopicThreeItemProvider.getType();
    }

    @Override
    public int getLayoutId() {
        // This layout must contain both header groups, their text and image views, and
        // rv_common_component, since convert looks them up by id.
        return R.layout.wasu_lib_ui_item_topic_nested_bg;
    }


}
