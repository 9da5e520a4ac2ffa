/*
 * Two passes share one group test. getItemOffsets reserves groupHeight above each row that starts
 * a named group, and onDrawOver paints headers into that room after the rows are drawn, so the
 * headers cover them. The row method turns adapter positions into the listener's rows, counting a
 * SmartRecyclerViewLayout header as row 0. Each header is a background band plus the listener's
 * view, measured and laid out to the band on every draw. The Builder sets the height and colour
 * before the decoration is used.
 */
package com.zenbefen.android.factory.views.recyclerview.sticky;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.views.recyclerview.sticky.listener.PowerGroupListener;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;

/**
 * Group headers for a list: the first row of each group gets room above it for the group's view,
 * and the group of the top row stays drawn at the top of the list while it scrolls.
 */
public class SimpleDecoration extends RecyclerView.ItemDecoration {
    private final PowerGroupListener listener;
    /**
     * In pixels; 80 unless the Builder sets another value.
     */
    private int groupHeight = 80;
    private final Paint background = new Paint();

    private SimpleDecoration(PowerGroupListener listener) {
        this.listener = listener;
        background.setColor(0xfff6f6f6);
    }

    private boolean isFirstInGroup(int position) {
        String name = listener.getGroupName(position);
        // A row with no group name never gets a header, even at position 0.
        if (TextUtils.isEmpty(name)) return false;
        // Example: names A, A, B give headers at positions 0 and 2 only.
        return position == 0 || !TextUtils.equals(name, listener.getGroupName(position - 1));
    }

    /**
     * The child's row as the group listener counts rows: a header that SmartRecyclerViewLayout keeps
     * above the list is row 0, so the list's items then start at row 1.
     */
    private static int row(RecyclerView parent, View child) {
        int position = parent.getChildAdapterPosition(child);
        // NO_POSITION (-1), for a child being removed or not yet bound, is passed through
        // unchanged, and every caller skips it.
        if (position < 0) return position;
        // The list's direct parent is the layout's inner column, so the SmartRecyclerViewLayout is
        // found further up; the nearest one decides.
        for (ViewParent p = parent.getParent(); p != null; p = p.getParent()) {
            if (p instanceof SmartRecyclerViewLayout) {
                return ((SmartRecyclerViewLayout) p).getHeaderView() != null ? position + 1 : position;
            }
        }
        return position;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = row(parent, view);
        // Only top space is reserved, and the header band later fills exactly this gap.
        outRect.set(0, position >= 0 && isFirstInGroup(position) ? groupHeight : 0, 0, 0);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft(), right = parent.getWidth() - parent.getPaddingRight();
        // The name of the sticky header; it stays null until the first visible named child is
        // handled.
        String drawnTop = null;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = row(parent, child);
            if (position < 0) continue;
            String name = listener.getGroupName(position);
            if (TextUtils.isEmpty(name)) continue;
            int top;
            // The first named child on screen becomes the sticky header even when it does not
            // start its group, so its group name stays shown. The max keeps the header at the top
            // padding once its row has scrolled under it.
            if (drawnTop == null) {
                // the top row's group stays at the top, pushed up by the next group's header
                top = Math.max(parent.getPaddingTop(), child.getTop() - groupHeight);
                // When the top row's bottom comes within groupHeight and the next row starts a new
                // group, the sticky header moves up with it. Example: groupHeight 80 and a bottom
                // at 50 give top -30; the next header starts at 50 and meets it edge to edge.
                if (child.getBottom() - groupHeight < top && i + 1 < parent.getChildCount()) {
                    int next = row(parent, parent.getChildAt(i + 1));
                    if (next >= 0 && isFirstInGroup(next)) top = Math.min(top, child.getBottom() - groupHeight);
                }
                // From here on, a child draws a header only if it starts a group.
                drawnTop = name;
            } else if (isFirstInGroup(position)) {
                // A group start lower on screen draws into the room that getItemOffsets reserved
                // for it.
                top = child.getTop() - groupHeight;
            } else {
                continue;
            }
            // Children are visited in child order, so a later header paints over an earlier one
            // where they overlap.
            drawGroup(c, listener.getGroupView(position), left, top, right);
        }
    }

    private void drawGroup(Canvas c, View groupView, int left, int top, int right) {
        // The band is painted even when there is no view, so the sticky area still hides the rows
        // that scroll under it.
        c.drawRect(left, top, right, top + groupHeight, background);
        if (groupView == null) return;
        // The view is measured and laid out on every draw, because nothing in this code places it
        // in a layout. Its width is the list's inner width and its height is exactly groupHeight.
        groupView.measure(View.MeasureSpec.makeMeasureSpec(right - left, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(groupHeight, View.MeasureSpec.EXACTLY));
        groupView.layout(0, 0, right - left, groupHeight);
        c.save();
        // The view draws from 0,0, so the canvas is moved to the band; save and restore undo the
        // move before the next header.
        c.translate(left, top);
        groupView.draw(c);
        c.restore();
    }

    public static class Builder {
        private final SimpleDecoration decoration;

        private Builder(PowerGroupListener listener) {
            // The decoration exists from the start: the setters change it in place and build
            // returns that same object, so calling build twice gives one instance.
            decoration = new SimpleDecoration(listener);
        }

        public static Builder init(PowerGroupListener listener) {
            return new Builder(listener);
        }

        public Builder setGroupHeight(int height) {
            decoration.groupHeight = height;
            return this;
        }

        public Builder setGroupBackground(int color) {
            decoration.background.setColor(color);
            return this;
        }

        public SimpleDecoration build() {
            return decoration;
        }
    }
}
