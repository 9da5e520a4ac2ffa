/*
 * Base class for floor providers that sets each row's left and right margins, in dp, from a
 * ProLayoutEntity given at construction. A subclass's convert must call super.convert so that
 * margins are applied every time a recycled row is bound.
 */
package com.nornezo.cbn.ui.adapter.ext;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nornezo.library.adapter.base.provider.BaseItemProvider;
import com.nornezo.library.adapter.base.viewholder.BaseViewHolder;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * 楼层 provider 的基类：按 ProLayoutEntity 给每个楼层设置左右边距（dp）
 */
public abstract class BaseItemProviderLayout<T> extends BaseItemProvider<T> {

    public final ProLayoutEntity mLayoutEntity;

    public BaseItemProviderLayout(ProLayoutEntity layoutEntity) {
        // A null layout entity falls back to zero margins on both sides, so the field is never
        // null.
        this.mLayoutEntity = layoutEntity == null ? new ProLayoutEntity(0f, 0f) : layoutEntity;
    }

    @Override
    public void convert(BaseViewHolder helper, T item) {
        View itemView = helper.itemView;
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        // Rows whose layout params carry no margins are left as they are.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            // A margin of 12 dp is turned into pixels through AutoSize, so it scales with the
            // screen density that AutoSize adapts.
            mlp.leftMargin = AutoSizeUtils.dp2px(itemView.getContext(), mLayoutEntity.getMarginLeft());
            mlp.rightMargin = AutoSizeUtils.dp2px(itemView.getContext(), mLayoutEntity.getMarginRight());
            // Setting the params again makes the view request a new layout with the new margins.
            itemView.setLayoutParams(mlp);
        }
    }
}
