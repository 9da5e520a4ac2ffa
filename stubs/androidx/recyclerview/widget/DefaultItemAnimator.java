// Stand-in for androidx.recyclerview.widget.DefaultItemAnimator (AndroidX, not served): the list's default item
// animator; the stand-in RecyclerView moves items without animation.
package androidx.recyclerview.widget;

/**
 * Empty body: none of the add, remove, move or change animation methods of the AndroidX class
 * exist here.
 */
public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
