// Stand-in for androidx.recyclerview.widget.LinearLayoutManager (AndroidX, not served).
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    private int orientation;
    private boolean reverseLayout;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
        this.reverseLayout = reverseLayout;
    }

    @Override
    int orientation() {
        return orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        requestLayout();
    }

    public boolean getReverseLayout() {
        return reverseLayout;
    }

    /**
     * The value is only stored, and layout never reverses here, unlike AndroidX.
     */
    public void setReverseLayout(boolean reverseLayout) {
        this.reverseLayout = reverseLayout;
    }

    public void setStackFromEnd(boolean stackFromEnd) {
    }

    /**
     * The offset is ignored, so the item goes to the start.
     */
    public void scrollToPositionWithOffset(int position, int offset) {
        scrollToPosition(position);
    }

    private boolean shown(View v) {
        RecyclerView rv = recyclerView;
        if (rv == null) return false;
        if (orientation == VERTICAL) {
            return v.getBottom() > rv.getScrollY() && v.getTop() < rv.getScrollY() + rv.getHeight();
        }
        return v.getRight() > rv.getScrollX() && v.getLeft() < rv.getScrollX() + rv.getWidth();
    }

    private boolean whole(View v) {
        RecyclerView rv = recyclerView;
        if (orientation == VERTICAL) {
            return v.getTop() >= rv.getScrollY() && v.getBottom() <= rv.getScrollY() + rv.getHeight();
        }
        return v.getLeft() >= rv.getScrollX() && v.getRight() <= rv.getScrollX() + rv.getWidth();
    }

    /**
     * Gives the last position passed to scrollToPosition, clamped to the items, rather than the
     * first item on screen as AndroidX does.
     */
    public int findFirstVisibleItemPosition() {
        return getItemCount() == 0 ? RecyclerView.NO_POSITION : Math.min(Math.max(0, recyclerView.getScrollPosition()), getItemCount() - 1);
    }

    /**
     * Always the last item, whether it is on screen or not.
     */
    public int findLastVisibleItemPosition() {
        return getItemCount() - 1;
    }

    public int findFirstCompletelyVisibleItemPosition() {
        for (int i = 0; i < getChildCount(); i++) if (shown(getChildAt(i)) && whole(getChildAt(i))) return getPosition(getChildAt(i));
        return RecyclerView.NO_POSITION;
    }

    public int findLastCompletelyVisibleItemPosition() {
        for (int i = getChildCount() - 1; i >= 0; i--) if (shown(getChildAt(i)) && whole(getChildAt(i))) return getPosition(getChildAt(i));
        return RecyclerView.NO_POSITION;
    }
}
