// Stand-in for androidx.constraintlayout.widget.ConstraintLayout (AndroidX, not served): children with no
// constraints are laid out as in a frame; children constrained in code (LayoutParams' start/end/top/bottom links to
// the parent or to siblings, MATCH_CONSTRAINT sizes, horizontal chains) are placed by those links, a chain's
// items sharing the width evenly.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConstraintLayout extends FrameLayout {
    public ConstraintLayout(Context context) {
        super(context);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof FrameLayout.LayoutParams;
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            return new LayoutParams((ViewGroup.MarginLayoutParams) lp);
        }
        return new LayoutParams(lp);
    }

    @Override
    protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    private final Map<View, int[]> frames = new HashMap<>();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The layout's own size is what FrameLayout measured above, whatever the constraints say;
        // AndroidX sizes a wrap_content layout from the solved constraints instead.
        frames.clear();
        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        List<View> constrained = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c.getVisibility() != GONE && c.getLayoutParams() instanceof LayoutParams
                    && ((LayoutParams) c.getLayoutParams()).isConstrained()) {
                constrained.add(c);
            }
        }
        if (constrained.isEmpty()) {
            return;
        }
        Map<Integer, int[]> byId = new HashMap<>();
        // horizontal: chains first (start pinned to the parent, end linked to a sibling's start)
        for (View c : constrained) {
            LayoutParams lp = (LayoutParams) c.getLayoutParams();
            if (lp.startToStart == LayoutParams.PARENT_ID && lp.endToStart != LayoutParams.UNSET) {
                List<View> chain = new ArrayList<>();
                chain.add(c);
                View cur = c;
                while (((LayoutParams) cur.getLayoutParams()).endToStart != LayoutParams.UNSET) {
                    View next = findById(constrained, ((LayoutParams) cur.getLayoutParams()).endToStart);
                    if (next == null || chain.contains(next)) break;
                    chain.add(next);
                    cur = next;
                }
                // Each chain item gets an equal slice of the width, with its margins taken inside
                // the slice; an AndroidX spread chain instead shares out the space left after the
                // items' own sizes.
                int share = w / chain.size();
                for (int k = 0; k < chain.size(); k++) {
                    View v = chain.get(k);
                    LayoutParams vlp = (LayoutParams) v.getLayoutParams();
                    int left = getPaddingLeft() + k * share + vlp.leftMargin;
                    int right = getPaddingLeft() + (k + 1) * share - vlp.rightMargin;
                    int width = vlp.width == LayoutParams.MATCH_CONSTRAINT || vlp.width == LayoutParams.MATCH_PARENT
                            ? right - left : Math.min(measuredOrWanted(v, vlp.width, right - left, true), right - left);
                    int l = left + (right - left - width) / 2;
                    frames.put(v, new int[]{l, 0, l + width, 0});
                }
            }
        }
        for (View c : constrained) {
            LayoutParams lp = (LayoutParams) c.getLayoutParams();
            int[] f = frames.get(c);
            if (f == null) {
                int left = lp.startToStart == LayoutParams.PARENT_ID ? getPaddingLeft() : Integer.MIN_VALUE;
                int right = lp.endToEnd == LayoutParams.PARENT_ID ? getPaddingLeft() + w : Integer.MIN_VALUE;
                if (lp.startToEnd != LayoutParams.UNSET && frames.get(findById(constrained, lp.startToEnd)) != null) {
                    left = frames.get(findById(constrained, lp.startToEnd))[2];
                }
                if (lp.endToStart != LayoutParams.UNSET && frames.get(findById(constrained, lp.endToStart)) != null) {
                    right = frames.get(findById(constrained, lp.endToStart))[0];
                }
                f = new int[4];
                place(f, 0, left, right, lp.leftMargin, lp.rightMargin, lp.width, c, getPaddingLeft(), w, true);
                frames.put(c, f);
            }
            // Vertical links are read only when they point at the parent; topToBottom and
            // bottomToTop links to siblings are ignored here, while AndroidX honors them.
            int top = lp.topToTop == LayoutParams.PARENT_ID ? getPaddingTop() : Integer.MIN_VALUE;
            int bottom = lp.bottomToBottom == LayoutParams.PARENT_ID ? getPaddingTop() + h : Integer.MIN_VALUE;
            place(f, 1, top, bottom, lp.topMargin, lp.bottomMargin, lp.height, c, getPaddingTop(), h, false);
            c.measure(MeasureSpec.makeMeasureSpec(Math.max(0, f[2] - f[0]), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, f[3] - f[1]), MeasureSpec.EXACTLY));
        }
    }

    private static View findById(List<View> views, int id) {
        for (View v : views) {
            if (v.getId() == id) return v;
        }
        return null;
    }

    private int measuredOrWanted(View c, int size, int available, boolean horizontal) {
        if (size >= 0) return size;
        int spec = MeasureSpec.makeMeasureSpec(Math.max(0, available), MeasureSpec.AT_MOST);
        c.measure(horizontal ? spec : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                horizontal ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) : spec);
        return horizontal ? c.getMeasuredWidth() : c.getMeasuredHeight();
    }

    /** Fills f[axis], f[axis+2] from the anchors (MIN_VALUE: none), margins and the wanted size. */
    private void place(int[] f, int axis, int start, int end, int startMargin, int endMargin, int size,
                       View c, int origin, int extent, boolean horizontal) {
        boolean hasStart = start != Integer.MIN_VALUE;
        boolean hasEnd = end != Integer.MIN_VALUE;
        int from = hasStart ? start + startMargin : origin + startMargin;
        int to = hasEnd ? end - endMargin : origin + extent - endMargin;
        int length;
        if (size == LayoutParams.MATCH_PARENT || (size == LayoutParams.MATCH_CONSTRAINT && hasStart && hasEnd)) {
            length = Math.max(0, to - from);
        } else {
            length = measuredOrWanted(c, size == LayoutParams.MATCH_CONSTRAINT ? LayoutParams.WRAP_CONTENT : size, to - from, horizontal);
        }
        int pos;
        if (hasStart && hasEnd) {
            // A view with two anchors is always centered between them: horizontalBias and
            // verticalBias are never read, unlike AndroidX, which places the view by the bias.
            pos = from + (to - from - length) / 2;
        } else if (hasEnd) {
            pos = to - length;
        } else {
            pos = from;
        }
        f[axis] = pos;
        f[axis + 2] = pos + length;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (Map.Entry<View, int[]> e : frames.entrySet()) {
            int[] f = e.getValue();
            e.getKey().layout(f[0], f[1], f[2], f[3]);
        }
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        public static final int PARENT_ID = 0;
        public static final int UNSET = -1;
        public static final int MATCH_CONSTRAINT = 0;

        public int topToTop = UNSET;
        public int topToBottom = UNSET;
        public int bottomToBottom = UNSET;
        public int bottomToTop = UNSET;
        public int startToStart = UNSET;
        public int startToEnd = UNSET;
        public int endToEnd = UNSET;
        public int endToStart = UNSET;
        public int leftToLeft = UNSET;
        public int leftToRight = UNSET;
        public int rightToRight = UNSET;
        public float horizontalBias = 0.5f;
        public float verticalBias = 0.5f;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        /**
         * Left and right links, and vertical links to siblings, don't count on their own, so such
         * a child gets frame layout; AndroidX lays a child out by every link it has.
         */
        boolean isConstrained() {
            return topToTop != UNSET || bottomToBottom != UNSET || startToStart != UNSET || startToEnd != UNSET
                    || endToEnd != UNSET || endToStart != UNSET;
        }
    }
}
