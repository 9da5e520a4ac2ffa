// Stand-in for androidx.constraintlayout.widget.ConstraintSet (AndroidX, not served): a copy of the constraints of
// a ConstraintLayout's children (their LayoutParams links and margins) that can be changed and applied back.
package androidx.constraintlayout.widget;

import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class ConstraintSet {
    public static final int PARENT_ID = 0;
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int TOP = 3;
    public static final int BOTTOM = 4;
    public static final int START = 6;
    public static final int END = 7;

    private final Map<Integer, ConstraintLayout.LayoutParams> constraints = new HashMap<>();

    public void clone(ConstraintLayout layout) {
        constraints.clear();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            ConstraintLayout.LayoutParams copy = lp instanceof ConstraintLayout.LayoutParams
                    ? copyOf((ConstraintLayout.LayoutParams) lp) : new ConstraintLayout.LayoutParams(lp);
            // Children without an id all share the key -1 here, and the last one wins; AndroidX
            // throws when a child has no id.
            constraints.put(child.getId(), copy);
        }
    }

    private static ConstraintLayout.LayoutParams copyOf(ConstraintLayout.LayoutParams lp) {
        ConstraintLayout.LayoutParams c = new ConstraintLayout.LayoutParams((ViewGroup.MarginLayoutParams) lp);
        c.gravity = lp.gravity;
        c.topToTop = lp.topToTop;
        c.topToBottom = lp.topToBottom;
        c.bottomToBottom = lp.bottomToBottom;
        c.bottomToTop = lp.bottomToTop;
        c.startToStart = lp.startToStart;
        c.startToEnd = lp.startToEnd;
        c.endToEnd = lp.endToEnd;
        c.endToStart = lp.endToStart;
        c.leftToLeft = lp.leftToLeft;
        c.leftToRight = lp.leftToRight;
        c.rightToRight = lp.rightToRight;
        c.horizontalBias = lp.horizontalBias;
        c.verticalBias = lp.verticalBias;
        return c;
    }

    private ConstraintLayout.LayoutParams get(int id) {
        ConstraintLayout.LayoutParams lp = constraints.get(id);
        if (lp == null) {
            lp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            constraints.put(id, lp);
        }
        return lp;
    }

    /** Drops the view's links on one side. */
    public void clear(int viewId, int anchor) {
        ConstraintLayout.LayoutParams lp = get(viewId);
        int unset = ConstraintLayout.LayoutParams.UNSET;
        switch (anchor) {
            case LEFT:
                lp.leftToLeft = unset;
                lp.leftToRight = unset;
                lp.leftMargin = 0;
                break;
            case RIGHT:
                lp.rightToRight = unset;
                lp.rightMargin = 0;
                break;
            case TOP:
                lp.topToTop = unset;
                lp.topToBottom = unset;
                lp.topMargin = 0;
                break;
            case BOTTOM:
                lp.bottomToBottom = unset;
                lp.bottomToTop = unset;
                lp.bottomMargin = 0;
                break;
            case START:
                lp.startToStart = unset;
                lp.startToEnd = unset;
                lp.setMarginStart(0);
                break;
            case END:
                lp.endToEnd = unset;
                lp.endToStart = unset;
                lp.setMarginEnd(0);
                break;
            default:
                break;
        }
    }

    /** Links one side of a view to a side of another view (or the parent) at the margin. */
    public void connect(int startId, int startSide, int endId, int endSide, int margin) {
        ConstraintLayout.LayoutParams lp = get(startId);
        // LEFT and RIGHT sides and mismatched side pairs are ignored, and the other link on the
        // same side is left set; AndroidX handles LEFT and RIGHT, clears the other link and throws
        // on an invalid pair.
        switch (startSide) {
            case START:
                if (endSide == START) lp.startToStart = endId; else lp.startToEnd = endId;
                lp.leftMargin = margin;
                lp.setMarginStart(margin);
                break;
            case END:
                if (endSide == END) lp.endToEnd = endId; else lp.endToStart = endId;
                lp.rightMargin = margin;
                lp.setMarginEnd(margin);
                break;
            case TOP:
                if (endSide == TOP) lp.topToTop = endId; else lp.topToBottom = endId;
                lp.topMargin = margin;
                break;
            case BOTTOM:
                if (endSide == BOTTOM) lp.bottomToBottom = endId; else lp.bottomToTop = endId;
                lp.bottomMargin = margin;
                break;
            default:
                break;
        }
    }

    public void applyTo(ConstraintLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            ConstraintLayout.LayoutParams lp = constraints.get(child.getId());
            if (lp != null) child.setLayoutParams(copyOf(lp));
        }
        layout.requestLayout();
    }
}
