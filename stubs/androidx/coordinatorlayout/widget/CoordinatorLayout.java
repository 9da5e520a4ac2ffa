// Stand-in for androidx.coordinatorlayout.widget.CoordinatorLayout (AndroidX, not served): stacks
// its children vertically (an app bar above the scrolling content). Its layout params carry the
// behavior named in the layout (app:layout_behavior) and the anchor a child is placed against.
// Once a child has a behavior or an anchor, it lays its children over each other as the real one
// does: each by its layout_gravity as in a FrameLayout, a child whose behavior lays it out (a
// bottom sheet) where the behavior says, and an anchored child against its anchor.
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Without a behavior or anchor on any child, this stub lays its children out as a vertical
 * LinearLayout, unlike the AndroidX CoordinatorLayout, which always lays them over each other by
 * gravity.
 */
public class CoordinatorLayout extends LinearLayout {
    public CoordinatorLayout(Context context) {
        this(context, null);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /** Whether a child has a behavior or an anchor: then the children lie over each other. */
    private boolean overlaid() {
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup.LayoutParams params = getChildAt(i).getLayoutParams();
            if (params instanceof LayoutParams
                    && (((LayoutParams) params).behavior != null || ((LayoutParams) params).anchorId != View.NO_ID)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!overlaid()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Every child is measured here as a plain margin child; the AndroidX class first
            // offers the measuring to the child's behavior, whose onMeasureChild this stub's
            // Behavior lacks.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            width = Math.max(width, child.getMeasuredWidth() + params.leftMargin + params.rightMargin);
            height = Math.max(height, child.getMeasuredHeight() + params.topMargin + params.bottomMargin);
        }
        width = Math.max(width + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
        height = Math.max(height + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!overlaid()) {
            super.onLayout(changed, l, t, r, b);
            return;
        }
        int direction = getLayoutDirection();
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                LayoutParams params = (LayoutParams) child.getLayoutParams();
                boolean anchored = params.anchorId != View.NO_ID && findViewById(params.anchorId) != null;
                if (child.getVisibility() == GONE || anchored != (pass == 1)) {
                    continue;
                }
                if (anchored) {
                    layoutAnchored(child, params, findViewById(params.anchorId), direction);
                } else if (params.behavior == null || !layoutBy(params.behavior, child, direction)) {
                    layoutByGravity(child, params, direction);
                }
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private boolean layoutBy(Behavior behavior, View child, int direction) {
        return behavior.onLayoutChild(this, child, direction);
    }

    /** As in a FrameLayout: by layout_gravity, top start when it has none. */
    private void layoutByGravity(View child, LayoutParams params, int direction) {
        int gravity = params.gravity == -1 ? Gravity.TOP | Gravity.START : params.gravity;
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
            gravity |= Gravity.TOP;
        }
        if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
            gravity |= Gravity.START;
        }
        Rect out = new Rect();
        Rect in = new Rect(getPaddingLeft() + params.leftMargin, getPaddingTop() + params.topMargin,
                getWidth() - getPaddingRight() - params.rightMargin, getHeight() - getPaddingBottom() - params.bottomMargin);
        Gravity.apply(gravity, child.getMeasuredWidth(), child.getMeasuredHeight(), in, out, direction);
        child.layout(out.left, out.top, out.right, out.bottom);
    }

    /**
     * As the real one places an anchored child: the anchor gravity picks a point of the anchor's
     * bounds, the child's gravity puts the child on a side of that point, and the child is then kept
     * within the coordinator.
     */
    private void layoutAnchored(View child, LayoutParams params, View anchor, int direction) {
        Rect anchorRect = new Rect(0, 0, anchor.getWidth(), anchor.getHeight());
        offsetDescendantRectToMyCoords(anchor, anchorRect);
        int anchorGravity = Gravity.getAbsoluteGravity(params.anchorGravity == 0 ? Gravity.TOP | Gravity.START : params.anchorGravity, direction);
        if ((anchorGravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
            anchorGravity |= Gravity.TOP;
        }
        if ((anchorGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == 0) {
            anchorGravity |= Gravity.LEFT;
        }
        int gravity = Gravity.getAbsoluteGravity(params.gravity == -1 ? Gravity.NO_GRAVITY : params.gravity, direction);
        int hgrav = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vgrav = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        int width = child.getMeasuredWidth();
        int height = child.getMeasuredHeight();
        int left;
        switch (anchorGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.RIGHT:
                left = anchorRect.right;
                break;
            case Gravity.CENTER_HORIZONTAL:
                left = anchorRect.left + anchorRect.width() / 2;
                break;
            default:
                left = anchorRect.left;
        }
        int top;
        switch (anchorGravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.BOTTOM:
                top = anchorRect.bottom;
                break;
            case Gravity.CENTER_VERTICAL:
                top = anchorRect.top + anchorRect.height() / 2;
                break;
            default:
                top = anchorRect.top;
        }
        if (hgrav == Gravity.CENTER_HORIZONTAL) {
            left -= width / 2;
        } else if (hgrav != Gravity.RIGHT) {
            left -= width;
        }
        if (vgrav == Gravity.CENTER_VERTICAL) {
            top -= height / 2;
        } else if (vgrav != Gravity.BOTTOM) {
            top -= height;
        }
        left = Math.max(getPaddingLeft() + params.leftMargin,
                Math.min(left, getWidth() - getPaddingRight() - width - params.rightMargin));
        top = Math.max(getPaddingTop() + params.topMargin,
                Math.min(top, getHeight() - getPaddingBottom() - height - params.bottomMargin));
        child.layout(left, top, left + width, top + height);
    }

    @Override
    public LinearLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LinearLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new LayoutParams(lp);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /** What a child does in the coordinator (a bottom sheet, ...), set from the layout or in code. */
    public abstract static class Behavior<V extends View> {
        public Behavior() {
        }

        public Behavior(Context context, AttributeSet attrs) {
        }

        public void onAttachedToLayoutParams(LayoutParams params) {
        }

        /** Lays the child out and answers true, or answers false to leave it to the coordinator. */
        public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
            return false;
        }
    }

    public static class LayoutParams extends LinearLayout.LayoutParams {
        public int anchorGravity;
        private int anchorId = View.NO_ID;
        private Behavior<?> behavior;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof LayoutParams) {
                LayoutParams lp = (LayoutParams) source;
                anchorGravity = lp.anchorGravity;
                anchorId = lp.anchorId;
                behavior = lp.behavior;
            }
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            if (attrs == null) {
                return;
            }
            // Only layout_behavior is read from the layout. The AndroidX class also reads
            // layout_anchor, layout_anchorGravity and its other layout attributes, so here an
            // anchor is set only through setAnchorId or copied params.
            String name = null;
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("layout_behavior".equals(attrs.getAttributeName(i))) {
                    name = attrs.getAttributeValue(i);
                }
            }
            if (name != null && !name.isEmpty()) {
                // A name with no leading dot is loaded as given; the AndroidX class also prefixes
                // a name that has no dot at all with its own widget package.
                if (name.startsWith(".")) {
                    name = context.getPackageName() + name;
                }
                try {
                    Class<?> type = Class.forName(name, false, context.getClassLoader());
                    setBehavior((Behavior<?>) type.getConstructor(Context.class, AttributeSet.class).newInstance(context, attrs));
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("Could not inflate Behavior subclass " + name, e);
                }
            }
        }

        public int getAnchorId() {
            return anchorId;
        }

        public void setAnchorId(int id) {
            anchorId = id;
        }

        public Behavior<?> getBehavior() {
            return behavior;
        }

        public void setBehavior(Behavior<?> behavior) {
            this.behavior = behavior;
            if (behavior != null) {
                behavior.onAttachedToLayoutParams(this);
            }
        }
    }
}
