package com.nornezo.cbn.ui.adapter.ext;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.nornezo.cbn.ui.adapter.decoration.entity.base.ProviderType;
import com.nornezo.library.adapter.base.provider.BaseItemProvider;
import com.nornezo.library.adapter.base.viewholder.BaseViewHolder;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * description： BaseItemProvider ProLayoutEntity扩展类 封装item边距
 */
public class BaseItemProviderLayout<T> extends BaseItemProvider<T> {
    /**
     * A copy of the layout entity, so later changes to the caller's object do not affect this
     * provider. It stays null when none is given, and then no margins are applied.
     */
    public ProLayoutEntity mLayoutEntity;

    public BaseItemProviderLayout() {
    }

    /**
     * @param layoutEntity item边距 对齐等布局属性
     */
    public BaseItemProviderLayout(ProLayoutEntity layoutEntity) {
        if (layoutEntity != null) {
            mLayoutEntity = layoutEntity.copy();
        }
    }

    @Override
    public int getLayoutId() {
        // The base returns 0 for the layout and the view type, so subclasses are expected to
        // override both.
        return 0;
    }

    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, T item) {
        try {
            // The cast throws if the item is not in a RecyclerView. The catch below swallows that
            // and every other failure, so a row with bad params is bound without margins.
            ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            if (mLayoutEntity != null) {
                // Only the left and right margins come from the entity, in dp. The top and bottom
                // are always reset to 0.
                layoutParams.setMargins(AutoSizeUtils.dp2px(getContext(), mLayoutEntity.getMarginLeft()), 0, AutoSizeUtils.dp2px(getContext(), mLayoutEntity.getMarginRight()), 0);
                holder.itemView.setLayoutParams(layoutParams);
            }

            //兼容Waterfalls编写
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams && getItemViewType() != ProviderType.WaterfallsItemProvider.getType()) {
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
            }
        } catch (Exception e) {
        }
    }
}
