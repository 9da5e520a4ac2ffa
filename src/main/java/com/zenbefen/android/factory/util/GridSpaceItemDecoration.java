/*
 * Draws one-dp separators between RecyclerView grid cells in the app_bg_main color. getItemOffsets
 * reserves a gap to the right of every cell not in the last column, and below every cell not in
 * the last row. onDraw paints a strip of that width along each visible child's bottom and right
 * edges, beneath the item views. Rows and columns come from GridLayoutManager's span count; other
 * layout managers are treated as a single column.
 */
package com.zenbefen.android.factory.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.apps17.R;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SizeUtils;

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private Paint paint = new Paint();
    /**
     * Gap width in pixels, used both for the offsets and for the painted strips.
     */
    private int space = SizeUtils.dp2px(1);

    public GridSpaceItemDecoration() {
        paint.setColor(ResourceUtils.getColor(R.color.app_bg_main));
        paint.setStrokeWidth(space);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        drawHorizontal(c, parent);
        drawVertical(c, parent);
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();

            final int left = child.getLeft() - params.leftMargin;
            // The strip runs space past the right edge so it also fills the corner where it meets
            // the vertical strip.
            final int right = child.getRight() + params.rightMargin + space;
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + space;

            final Rect rectFudai = new Rect(left, top, right, bottom);

            c.drawRect(rectFudai, paint);
        }

    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            // The vertical strip starts at the child's right margin edge and spans the child's
            // height including its vertical margins.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + space;

            final Rect rectFudai = new Rect(left, top, right, bottom);

            c.drawRect(rectFudai, paint);
        }

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int itemPosition = parent.getChildLayoutPosition(view);

        int spanCount = getSpanCount(parent);

        // Example: 7 items in 3 spans give rowCount ceil(7/3) = 3. Position 5 is in the last
        // column but not the last row, so it gets only a bottom gap. Position 6 is in the last row
        // but not the last column, so it gets only a right gap.
        double rowCount = Math.ceil(parent.getAdapter().getItemCount() * 1.0 / spanCount);

        // With a single row no bottom gap is ever added, only the right gap between columns.
        if (rowCount == 1) {//总共只有一行
            if (isLastColumn(itemPosition, parent)) {//是否是最后一列
                outRect.set(0, 0, 0, 0);
            } else {
                outRect.set(0, 0, space, 0);

            }
        } else {//多行
            if (isLastRow(itemPosition, parent)) {
                //最后一行，最右侧的一图
                if (isLastColumn(itemPosition, parent)) {
                    outRect.set(0, 0, 0, 0);
                } else {
                    outRect.set(0, 0, space, 0);
                }
            } else {
                if (isLastColumn(itemPosition, parent)) {
                    outRect.set(0, 0, 0, space);
                } else {
                    outRect.set(0, 0, space, space);
                }
            }
        }

    }

    private boolean isLastRow(int itemPosition, RecyclerView parent) {
        int spanCount = getSpanCount(parent);
        if (parent.getLayoutManager() instanceof GridLayoutManager) {//StaggeredGridLayoutManager未适配

            double lineCount = Math.ceil(parent.getAdapter().getItemCount() * 1.0 / spanCount);//总行数
            // rowNum is 1-based, so positions 0 to spanCount-1 fall in row 1.
            double rowNum = Math.ceil((itemPosition + 1) * 1.0 / spanCount);//第几行

            if (rowNum < lineCount) {
                return false;
            } else {
                return true;
            }

        }
        // Non-grid managers always count as the last row, so they never get a bottom gap.
        return true;
    }



    private boolean isLastColumn(int itemPosition, RecyclerView parent) {
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            int spanCount = getSpanCount(parent);
            // Only positions whose 1-based index is a multiple of spanCount count here, so the
            // last item of a short final row still gets a right gap; for example, position 6 of 7
            // items in 3 spans.
            if ((itemPosition + 1) % spanCount == 0) {
                return true;
            }
        }
        return false;
    }

    private int getSpanCount(RecyclerView parent) {
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            return ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        } else {
            // The fallback of 1 keeps the divisions above from dividing by zero.
            return 1;
        }
    }
}
