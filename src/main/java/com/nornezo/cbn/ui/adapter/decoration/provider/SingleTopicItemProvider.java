/*
 * Renders a topic section row with a title and an optional tappable description taken from the
 * first manual entry, followed by a nested vertical RecyclerView of the section's child models.
 * The lifecycle pair given to the constructor is passed into a new ProviderMultiAdapter on every
 * bind. The first child's type decides the nested list's shape. Three service types get zero side
 * margins, and the video list type gets two columns with 20dp margins. Rows with no manual entry,
 * or with an odd number of video children, are removed from the outer list. Tapping the
 * description routes to the first manual entry and logs a "0-0" click.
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
import com.nornezo.cbn.base.staistic.entity.PageInfoEntity;
import com.nornezo.cbn.common.utilcode.util.ObjectUtils;
import com.nornezo.cbn.network.base.entity.ManualEntity;
import com.nornezo.cbn.network.base.entity.ProviderMultiEntity;
import com.nornezo.cbn.ui.adapter.ProviderMultiAdapter;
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

public class SingleTopicItemProvider extends BaseItemProviderLayout<ProviderMultiEntity> {

    /**
     * Forwarded unchanged to every nested ProviderMultiAdapter built in convert.
     */
    public Lifecycle mLifecycle;
    public LifecycleOwner mLifecycleOwner;

    public SingleTopicItemProvider(Lifecycle mLifecycle, LifecycleOwner mLifecycleOwner, ProLayoutEntity entity) {
        super(entity);
        this.mLifecycle = mLifecycle;
        this.mLifecycleOwner = mLifecycleOwner;
        // Registering this id is what makes taps on the description reach onChildClick.
        addChildClickViewIds(R.id.tv_topic_single_describe);
    }

    @Override
    public void convert(BaseViewHolder helper, ProviderMultiEntity item) {
        // Base-class binding runs before the empty check below, so it also runs for rows that are
        // then removed.
        super.convert(helper, item);
        // With no manual entry there is no title to show, so the whole row is removed instead of
        // left blank.
        if (item.getManualList() == null || item.getManualList().isEmpty()) {
            BaseItemProviderExtKt.removeItem(this, helper);
            return;
        }
        // Only the first manual entry is used. Any further entries are ignored by this row.
        ManualEntity manualEntity = item.getManualList().get(0);
        //标题
        helper.setText(R.id.tv_topic_single, manualEntity.getTitle());

        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_into_pressed);
        // setCompoundDrawables draws with the drawable's current bounds, so without these bounds
        // the arrow would have zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        //描述
        TextView tv_describe = (TextView) helper.getView(R.id.tv_topic_single_describe);
        if (!TextUtils.isEmpty(manualEntity.getDescribe())) {
            tv_describe.setText(manualEntity.getDescribe());
            // The arrow sits at the end of the description, and it appears only together with
            // non-empty text.
            tv_describe.setCompoundDrawables(null, null, drawable, null);
            tv_describe.setVisibility(View.VISIBLE);
        } else {
            tv_describe.setVisibility(View.GONE);
        }

        RecyclerView rv_common_component = helper.getView(R.id.rv_common_component);
        // Both the list and its first element must be non-empty before the first child's type is
        // read.
        if (ObjectUtils.isNotEmpty(item.getChildModels()) && ObjectUtils.isNotEmpty(item.getChildModels().get(0))) {
            int type = item.getChildModels().get(0).getType();
            if (type == ProviderType.ServiceEasyPayItemProvider.getType() || type == ProviderType.ServiceEasyPayTopItemProvider.getType()
                    || type == ProviderType.ServiceCityLifeItemProvider.getType()) {//易缴费不设置左右边距
                // Zero side margins are applied only for these three child types. The other types
                // leave the layout params untouched, except for the video branch below.
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) rv_common_component.getLayoutParams();
                marginParams.setMarginStart(0);
                marginParams.setMarginEnd(0);
                rv_common_component.setLayoutParams(marginParams);
            }
        }
        //视频列表 设置铺设为2列  需要重新设置 左右边距
        //铺设2列 需要判断是否能被2整除
        int spanCount = 1;
        // A null or empty child list keeps the single-column layout.
        if (ObjectUtils.isNotEmpty(item.getChildModels()) && item.getChildModels().get(0).getType() == ProviderType.VideoListAreaItemProvider.getType()) {
            // For example, a video list with 6 children shows 3 rows of 2.
            spanCount = 2;
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) rv_common_component.getLayoutParams();
            marginParams.setMarginStart(AutoSizeUtils.dp2px(getContext(), 20));
            marginParams.setMarginEnd(AutoSizeUtils.dp2px(getContext(), 20));
            rv_common_component.setLayoutParams(marginParams);
        }
        int orientation = RecyclerView.VERTICAL;
        // A new grid manager replaces the previous one on every bind of a recycled holder.
        rv_common_component.setLayoutManager(new GridLayoutManager(getContext(), spanCount, orientation, false));
        List<ProviderMultiEntity> models = item.getChildModels();
        // Two columns need an even count. With 5 video children the last row would hold one cell,
        // so the whole outer row is removed instead.
        if (spanCount == 2 && models.size() % 2 != 0) {
            BaseItemProviderExtKt.removeItem(this, helper);
            return;
        }
        if (ObjectUtils.isNotEmpty(models)) {
            rv_common_component.setVisibility(View.VISIBLE);
            // A fresh adapter is built on each bind and given this provider's lifecycle and owner.
            BaseQuickAdapter<ProviderMultiEntity, BaseViewHolder> adapter = new ProviderMultiAdapter(mLifecycle, mLifecycleOwner, new ProLayoutEntity(20, 20));
            adapter.setNewInstance(models);
            rv_common_component.setAdapter(adapter);
        } else {
            // With no children the nested list is hidden and takes no space.
            rv_common_component.setVisibility(View.GONE);
        }
    }

    @Override
    public void onChildClick(BaseViewHolder helper, View view, ProviderMultiEntity data, int position) {
        super.onChildClick(helper, view, data, position);
        // The id check keeps other child views that the base class may register out of this
        // routing.
        if (view.getId() == R.id.tv_topic_single_describe) {
            ManualEntity manualEntity = data.getManualList().get(0);
            RouterActivityPath.navigationTypeStatisitics(getContext(), manualEntity);
            //数据统计相关...
            PageInfoEntity pageInfoEntity = BaseQuickAdapterExtKt.getPageInfoEntity(Objects.requireNonNull(getAdapter()));
            // The key is always "0-0" here, because the row has a single header entry rather than
            // a per-item position.
            StatisitcsHelper.click("0-0", manualEntity, data, pageInfoEntity);
        }
    }

    @Override
    public int getItemViewType() {
        // Ties this provider to items whose type equals ProviderType.SingleTopicItemProvider.
        return ProviderType.SingleTopicItemProvider.getType();
    }

    @Override
    public int getLayoutId() {
        // This layout must contain tv_topic_single, tv_topic_single_describe and
        // rv_common_component, since convert looks them up by id.
        return R.layout.wasu_lib_ui_item_topic_single;
    }


}
