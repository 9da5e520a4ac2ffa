/*
 * Renders one topic block: a title and optional description from the first manual entry, above a
 * nested RecyclerView that shows the item's child models through a new ProviderMultiAdapter.
 * convert picks the grid column count from the type of the first child. A video-list-area child
 * gives two columns with 20dp side margins and a 6dp spacing decoration; anything else gives one
 * column with zero margins. The block removes itself from its adapter when it has no manual
 * entries, or when a two-column grid would get an odd number of children. Tapping the description
 * routes to the first manual entry and reports a click to the statistics helper.
 */
package com.nornezo.cbn.ui.adapter.decoration.provider;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.cbn.base.router.RouterActivityPath;
import com.nornezo.cbn.base.staistic.StatisitcsHelper;
import com.nornezo.cbn.common.utilcode.util.ObjectUtils;
import com.nornezo.cbn.network.base.entity.ManualEntity;
import com.nornezo.cbn.network.base.entity.ProviderMultiEntity;
import com.nornezo.cbn.ui.adapter.ProviderMultiAdapter;
import com.nornezo.cbn.ui.adapter.decoration.GridSpaceItemDecoration;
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

public class SingleTopicTwoItemProvider extends BaseItemProviderLayout<ProviderMultiEntity> {

    /**
     * Reassigned on every convert call to the nested list of the holder being bound, so it points
     * at the most recently bound row.
     */
    private RecyclerView rvList;

    /**
     * The lifecycle and its owner are handed unchanged to each nested ProviderMultiAdapter built
     * in convert.
     */
    public Lifecycle mLifecycle;
    public LifecycleOwner mLifecycleOwner;

    /**
     * The child-click id registered here is what routes description taps to onChildClick.
     */
    public SingleTopicTwoItemProvider(Lifecycle lifecycle, LifecycleOwner lifecycleOwner, ProLayoutEntity multiEntity) {
        super(multiEntity);
        mLifecycle = lifecycle;
        mLifecycleOwner = lifecycleOwner;
        //注册所需点击的控件
        addChildClickViewIds(R.id.tv_topic_single_describe);
    }

    @Override
    public void convert(final BaseViewHolder helper, ProviderMultiEntity item) {
        super.convert(helper, item);
        if (item.getManualList() == null || item.getManualList().isEmpty()){
            //如果内容为空移除该组件
            BaseItemProviderExtKt.removeItem(this,helper);
            return;
        }
        List<ManualEntity> listData = item.getManualList();
        if (ObjectUtils.isEmpty(listData) || listData.isEmpty()){
            BaseItemProviderExtKt.removeItem(this,helper);
            return;
        }
        // Only the first manual entry feeds the header, and onChildClick reads the same entry, so
        // the shown title and the click target match.
        ManualEntity manualEntity = listData.get(0);
        helper.setText(R.id.tv_topic_single, manualEntity.getTitle());
        // The drawable gets explicit bounds sized to its minimum width and height because
        // setCompoundDrawables requires drawables whose bounds are already set.
        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_into_pressed);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        TextView tvDescribe = helper.getView(R.id.tv_topic_single_describe);
        // An empty description hides the whole view, arrow included, so there is nothing to tap.
        if (!TextUtils.isEmpty(manualEntity.getDescribe())) {
            tvDescribe.setText(manualEntity.getDescribe());
            tvDescribe.setCompoundDrawables(null, null, drawable, null);
            tvDescribe.setVisibility(View.VISIBLE);
        } else {
            tvDescribe.setVisibility(View.GONE);
        }

        rvList = helper.getView(R.id.rv_common_component);
        // Stays 1 when there are no child models, and in that case the margins are left as the
        // view already had them.
        int column = 1;
        if (ObjectUtils.isNotEmpty(item.getChildModels())) {
            // Only the first child's type decides the layout; for example, children of types
            // [video list area, other] still get two columns.
            if (item.getChildModels().get(0).getType() == ProviderType.VideoListAreaItemProvider.getType()) {
                column = 2;
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rvList.getLayoutParams();
                layoutParams.setMarginStart(AutoSizeUtils.dp2px(getContext(), 20f));
                layoutParams.setMarginEnd(AutoSizeUtils.dp2px(getContext(), 20f));
                rvList.setLayoutParams(layoutParams);
                // The decoration is added only once per RecyclerView, so rebinding a recycled view
                // does not stack a second 6dp spacer.
                if (rvList.getItemDecorationCount() == 0) {
                    rvList.addItemDecoration(new GridSpaceItemDecoration(column,
                            AutoSizeUtils.dp2px(getContext(), 6f), AutoSizeUtils.dp2px(getContext(), 6f)));
                }
            } else {
                // Margins are reset to 0dp because a recycled view may still carry the 20dp
                // margins set for an earlier two-column block.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rvList.getLayoutParams();
                layoutParams.setMarginStart(AutoSizeUtils.dp2px(getContext(), 0f));
                layoutParams.setMarginEnd(AutoSizeUtils.dp2px(getContext(), 0f));
                rvList.setLayoutParams(layoutParams);
            }
        }
        // A new GridLayoutManager is set on each bind so the column count follows the current
        // item, not the recycled view's previous one.
        rvList.setLayoutManager(new GridLayoutManager(getContext(), column, RecyclerView.VERTICAL, false));
        List<ProviderMultiEntity> childList = item.getChildModels();
        // Two columns need an even child count; 3 children would leave a lone cell, so the block
        // is removed. childList is non-null here because column is 2 only when the child models
        // are non-empty.
        if (column == 2 && childList.size() % 2 != 0){
//            2不整除 移除
            BaseItemProviderExtKt.removeItem(this,helper);
            return;
        }
        if (ObjectUtils.isNotEmpty(childList)) {
            rvList.setVisibility(View.VISIBLE);
            // Each bind builds a fresh adapter with 20f/20f layout values for the children, so no
            // adapter state carries over between rows.
            BaseQuickAdapter<ProviderMultiEntity, BaseViewHolder> multiAdapter = new ProviderMultiAdapter(mLifecycle,mLifecycleOwner,new ProLayoutEntity(20f, 20f));
            multiAdapter.setNewInstance(childList);
            rvList.setAdapter(multiAdapter);
        } else {
            rvList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onChildClick(BaseViewHolder helper, View view, ProviderMultiEntity data, int position) {
        super.onChildClick(helper, view, data, position);
        // Only the description id was registered in the constructor, so this check matches that
        // single view.
        if (view.getId() == R.id.tv_topic_single_describe) {
            ManualEntity manualEntity = data.getManualList().get(0);
            RouterActivityPath.navigationTypeStatisitics(getContext(), manualEntity);
            StatisitcsHelper.click("0-0",manualEntity, data,BaseQuickAdapterExtKt.getPageInfoEntity((BaseQuickAdapter<?, ?>) Objects.requireNonNull(getAdapter())));
        }
    }

    @Override
    public int getItemViewType() {
        return ProviderType.SingleTopicTwoItemProvider.getType();
    }

    @Override
    public int getLayoutId() {
        return R.layout.wasu_lib_ui_item_topic_single_two;
    }
}
