// Stand-in for androidx.coordinatorlayout.widget.CoordinatorLayout (AndroidX, not served): stacks
// its children vertically (an app bar above the scrolling content). Its layout params carry the
// behavior named in the layout (app:layout_behavior) and the anchor a child is placed against.
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Unlike the library, which overlaps children and lets their behaviors place and move them, this
 * stub stacks them vertically and calls a behavior only on attach.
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

        /**
         * Only layout_behavior is read; the library also reads layout_anchor and its gravity, and
         * prefixes a behavior name without a dot with its own package.
         */
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            if (attrs == null) {
                return;
            }
            String name = null;
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("layout_behavior".equals(attrs.getAttributeName(i))) {
                    name = attrs.getAttributeValue(i);
                }
            }
            if (name != null && !name.isEmpty()) {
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
