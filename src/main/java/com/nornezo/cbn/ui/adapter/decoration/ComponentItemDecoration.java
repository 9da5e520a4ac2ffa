/*
 * Gives list items a bottom gap, except for a fixed set of provider view types that get no offset
 * from this decoration. Waterfall items in a two-span staggered grid get a horizontal margin on
 * their outer edge instead of a bottom gap. Which rule applies is decided for each view from the
 * view type its layout manager reports.
 */
package com.nornezo.cbn.ui.adapter.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.nornezo.cbn.ui.adapter.decoration.entity.base.ProviderType;

public class ComponentItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Bottom gap in pixels for ordinary items.
     */
    public int mDividerHeight;
    /**
     * Outer-edge margin for waterfall items; it stays 0 when the one-argument constructor is used.
     */
    public int mDividerMargin;

    public ComponentItemDecoration(int dividerHeight) {
        mDividerHeight = dividerHeight;
    }

    public ComponentItemDecoration(int dividerHeight, int dividerMargin) {
        mDividerHeight = dividerHeight;
        mDividerMargin = dividerMargin;
    }


    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int viewType = layoutManager.getItemViewType(view);
        // Views of these types keep the zeroed rect RecyclerView passes in, so this decoration
        // adds no spacing around them.
        if (viewType != ProviderType.SingleTopicItemProvider.getType()
                && viewType != ProviderType.SingleTopicTwoItemProvider.getType()
                && viewType != ProviderType.SingleTopicThreeItemProvider.getType()
                && viewType != ProviderType.ServiceEasyPayTopItemProvider.getType()
                && viewType != ProviderType.MineSmartHomeItemProvider.getType()
                && viewType != ProviderType.MineIntegralItemProvider.getType()
                && viewType != ProviderType.MineFunctionItemProvider.getType()
                && viewType != ProviderType.MineListTopicItemProvider.getType()
        ) {
            if (viewType == ProviderType.WaterfallsItemProvider.getType()) {
                if (layoutManager instanceof StaggeredGridLayoutManager) {
                    int spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();

                    StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                    int spanIndex = params.getSpanIndex();
                    // Even span index is the left column and gets the margin on its left; odd is
                    // the right column and gets it on its right, so the two columns meet in the
                    // middle with no gap. For any span count other than 2, or a span index of -1
                    // (not yet assigned), the rect is left at zero.
                    if (spanCount == 2 && spanIndex != -1) {
                        if (spanIndex % 2 == 0) {
                            outRect.left = mDividerMargin;
                            outRect.right = 0;
                        } else {
                            outRect.left = 0;
                            outRect.right = mDividerMargin;
                        }
                        outRect.bottom = 0;
                    }
                } else {
                    // Waterfall items under a layout manager that is not staggered fall back to
                    // the ordinary bottom gap.
                    outRect.bottom = mDividerHeight;
                }
            } else {
                outRect.bottom = mDividerHeight;
            }
        }
    }
}
