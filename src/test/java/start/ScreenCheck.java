/*
 * Walks a laid-out view tree and judges, view by view, whether a user could see and touch it. Both
 * entry points compute the drawing order of the whole tree once and pass it down the recursive
 * walk, together with a screen rectangle in pixels. print also prints every view, while faults
 * only gathers lines. For each shown view, fault runs its checks in a fixed order and returns the
 * first that fails: size, then its place on the screen or within a scrolling parent, then whether
 * a touch at the centre of its visible part reaches it, then whether a later-drawn view paints
 * over that centre, then its text colour against its background. Both touch routing and cover rest
 * on children sorted by Z.
 */
package start;

import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * What a user of a phone sees of a screen: each shown view's size and place, and the faults of the controls and
 * texts that the code uses: 0 px, off the screen (outside a scrolling list), covered by a view drawn over them, not
 * reached by a touch on them, or a text in the colour of its background.
 */
final class ScreenCheck {
    private ScreenCheck() {
    }

    /** Prints the shown views with their place and size on the screen, each fault after its view. */
    static void print(View root, int screenWidth, int screenHeight) {
        // The fault list is still filled here but thrown away, because the printed lines already
        // carry each fault after its view.
        walk(root, root, new Rect(0, 0, screenWidth, screenHeight), drawingOrder(root), "  | ", new ArrayList<>());
    }

    /** The faults of the shown controls and texts under root, one line each. */
    static List<String> faults(View root, int screenWidth, int screenHeight) {
        List<String> faults = new ArrayList<>();
        // A null indent turns printing off in walk and in every recursive call below it.
        walk(root, root, new Rect(0, 0, screenWidth, screenHeight), drawingOrder(root), null, faults);
        return faults;
    }

    /** Collects the fault of each shown view, and prints the view with its fault when given an indent. */
    private static void walk(View root, View view, Rect screen, List<View> order, String indent, List<String> faults) {
        // isShown is false when this view or any ancestor is not visible, so returning here also
        // skips the whole subtree.
        if (!view.isShown()) {
            return;
        }
        String fault = fault(root, view, screen, order);
        if (fault != null) {
            faults.add(view.getClass().getSimpleName() + " " + name(view) + ": " + fault);
        }
        if (indent != null) {
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            // Text is flattened to one line and cut at 30 characters below: a 40-character label
            // prints its first 30 followed by an ellipsis.
            String text = view instanceof TextView ? String.valueOf(((TextView) view).getText()).trim().replace('\n', ' ') : "";
            System.out.println(indent + view.getClass().getSimpleName() + " " + name(view) + " " + at[0] + "," + at[1] + " "
                    + view.getWidth() + "x" + view.getHeight() + (text.isEmpty() ? "" : " \"" + (text.length() > 30 ? text.substring(0, 30) + "…" : text) + "\"")
                    + (fault == null ? "" : "   <-- " + fault));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                walk(root, ((ViewGroup) view).getChildAt(i), screen, order, indent == null ? null : indent + "  ", faults);
            }
        }
    }

    static String name(View view) {
        // Only ids with a nonzero top byte are looked up, such as 0x7f0a0012, whose top byte is
        // 0x7f; an id such as 5 has a zero top byte and prints as "-" without a lookup.
        if (view.getId() != View.NO_ID && (view.getId() >>> 24) != 0) {
            // ids that View.generateViewId gives have no resource name
            try {
                return view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException noName) {
                // an id made in code
            }
        }
        return "-";
    }

    /** A control (clickable), a field or a text that the user is to see or touch (a WebView is not laid out here). */
    private static boolean counts(View view) {
        // && binds tighter than ||, so a TextView counts only when its trimmed text is non-empty,
        // while an EditText counts even when it is empty.
        return view.isClickable() || touchListened(view) || view instanceof EditText
                || view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0;
    }

    private static String fault(View root, View view, Rect screen, List<View> order) {
        if (!counts(view)) {
            return null;
        }
        // Each check returns at once, so a view reports at most one fault, and the earlier checks
        // hide the later ones.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return "0 px";
        }
        View scroller = scroller(root, view);
        Rect bounds = bounds(view);
        Rect visible = new Rect();
        if (scroller == null) {
            // contains needs the whole rectangle inside: on a 360 px wide screen, a view at x 350
            // that is 20 px wide ends at 370 and is reported.
            if (!screen.contains(bounds)) {
                return "off the screen";
            }
            // The view is reported when less than half its area shows: bounds of 100x40 give 4000,
            // and a visible part of 100x19 gives 1900 * 2 = 3800 < 4000.
            if (!view.getGlobalVisibleRect(visible) || visible.width() * visible.height() * 2 < bounds.width() * bounds.height()) {
                return "cut off by its parent";
            }
        } else if (!Rect.intersects(bounds(scroller), bounds) || !view.getGlobalVisibleRect(visible)) {
            // a row scrolled out of its list: the list shows it when scrolled
            return null;
        }
        // Both branches above have called getGlobalVisibleRect before reaching here, so visible
        // holds the shown part, and the probe point is the centre of what the user sees rather
        // than of the full bounds.
        int x = visible.centerX();
        int y = visible.centerY();
        // Only views that take touches are probed. A reached view inside this one, such as a
        // child, passes, and so does a null result.
        if (view.isClickable() || touchListened(view)) {
            View reached = touched(root, x, y);
            if (reached != null && reached != view && !within(reached, view)) {
                return "a touch reaches " + reached.getClass().getSimpleName() + " " + name(reached);
            }
        }
        // Views after this one in the order are drawn later, so they are the only ones that can
        // paint over it; the loop starts from the topmost.
        int mine = order.indexOf(view);
        for (int i = order.size() - 1; i > mine; i--) {
            View over = order.get(i);
            // a plain label over a control is its word: the touch goes through it to the control
            boolean label = view.isClickable() && !over.isClickable() && over instanceof TextView && over.getBackground() == null;
            // Ancestors and descendants are excluded, since a parent's background or a child's
            // content is part of the view itself. The later view must also paint something and
            // show at the centre, both within its bounds and within its clipped visible part.
            if (!label && !within(over, view) && !within(view, over) && draws(over) && bounds(over).contains(x, y) && shownAt(over, x, y)) {
                return "covered by " + over.getClass().getSimpleName() + " " + name(over);
            }
        }
        // The colour test compares ARGB ints exactly, so a text only slightly different from its
        // background is not reported.
        if (view instanceof TextView && !(view instanceof EditText)) {
            Integer background = background(view);
            if (background != null && ((TextView) view).getCurrentTextColor() == background) {
                return "text in the colour of its background";
            }
        }
        return null;
    }

    /**
     * Screen coordinates of the full, unclipped size, so parts cut off by a parent or the screen
     * are still included.
     */
    private static Rect bounds(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** The nearest scrolling list or pager above the view, whose rows may lie outside the screen. */
    private static View scroller(View root, View view) {
        // The walk stops below root's parent, so root itself can count as the scroller. Classes
        // outside the framework are matched by a substring of their name, so any class whose name
        // contains, for example, "Banner" counts.
        for (Object parent = view.getParent(); parent instanceof View && parent != root.getParent(); parent = ((View) parent).getParent()) {
            String name = parent.getClass().getName();
            if (parent instanceof android.widget.AbsListView || parent instanceof android.widget.ScrollView
                    || parent instanceof android.widget.HorizontalScrollView || name.contains("RecyclerView")
                    || name.contains("ViewPager") || name.contains("NestedScrollView") || name.contains("Banner")) {
                return (View) parent;
            }
        }
        return null;
    }

    private static boolean within(View view, View ancestor) {
        // The walk starts at the view itself, so within(v, v) is true; callers rely on this to
        // pass a touch that lands on the view.
        for (View at = view; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            if (at == ancestor) {
                return true;
            }
        }
        return false;
    }

    /** The view that takes a touch at x,y, as ViewGroup hands it down: the topmost shown child under it first. */
    private static View touched(View view, int x, int y) {
        // A view that is INVISIBLE or GONE, or that does not hold the point, takes nothing, and
        // its whole subtree is skipped.
        if (view.getVisibility() != View.VISIBLE || !bounds(view).contains(x, y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            List<View> children = children((ViewGroup) view);
            // Children are tried from the last in drawing order, that is the topmost. A child that
            // takes nothing returns null, so the touch falls through to the views beneath it, and
            // only then to the group itself.
            for (int i = children.size() - 1; i >= 0; i--) {
                View taken = touched(children.get(i), x, y);
                if (taken != null) {
                    return taken;
                }
            }
        }
        return view.isClickable() || view.isLongClickable() || touchListened(view) ? view : null;
    }

    /** A view that takes touches through its own listener (a tab that reads gestures). */
    private static boolean touchListened(View view) {
        // This reads View's private fields by reflection; mListenerInfo stays null until some
        // listener has been set, hence the null check before reading the touch listener.
        Object info = org.robolectric.util.ReflectionHelpers.getField(view, "mListenerInfo");
        return info != null && org.robolectric.util.ReflectionHelpers.getField(info, "mOnTouchListener") != null;
    }

    /** The children in the order they are drawn (by their Z, then as added). */
    private static List<View> children(ViewGroup group) {
        List<View> children = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            children.add(group.getChildAt(i));
        }
        // List.sort is stable, so children of equal Z keep their index order, which is the order a
        // ViewGroup draws them.
        children.sort((a, b) -> Float.compare(a.getZ(), b.getZ()));
        return children;
    }

    /** The shown views under root in the order they are drawn. */
    private static List<View> drawingOrder(View root) {
        List<View> order = new ArrayList<>();
        drawingOrder(root, order);
        return order;
    }

    private static void drawingOrder(View view, List<View> order) {
        // The traversal is pre-order: a parent is added before its children, matching a parent
        // drawing beneath them. Subtrees that are not VISIBLE are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        order.add(view);
        if (view instanceof ViewGroup) {
            for (View child : children((ViewGroup) view)) {
                drawingOrder(child, order);
            }
        }
    }

    /** Whether the view paints over what lies under it: a background, a picture or a text. */
    private static boolean draws(View view) {
        Drawable background = view.getBackground();
        // Only a fully transparent ColorDrawable counts as painting nothing; any other background
        // counts, even if it is transparent.
        if (background != null && !(background instanceof ColorDrawable && ((ColorDrawable) background).getAlpha() == 0)) {
            return true;
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            return true;
        }
        return view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0;
    }

    private static boolean shownAt(View view, int x, int y) {
        Rect visible = new Rect();
        // Only this view's own alpha is tested, not that of its parents.
        return view.getGlobalVisibleRect(visible) && visible.contains(x, y) && view.getAlpha() > 0;
    }

    /** The plain colour that the view or the nearest parent with a background paints under the text. */
    private static Integer background(View view) {
        // The nearest background decides. An opaque ColorDrawable gives its colour. Any other
        // background, such as a picture or a translucent colour, gives null, and so does having no
        // background up to the top; a null colour skips the test.
        for (View at = view; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            Drawable background = at.getBackground();
            if (background instanceof ColorDrawable && ((ColorDrawable) background).getAlpha() == 255) {
                return ((ColorDrawable) background).getColor();
            }
            if (background != null) {
                return null;
            }
        }
        return null;
    }
}
