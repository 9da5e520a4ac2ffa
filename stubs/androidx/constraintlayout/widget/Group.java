// Stand-in for androidx.constraintlayout.widget.Group (AndroidX, not served): an invisible helper of a
// ConstraintLayout whose visibility is given to the views it names (app:constraint_referenced_ids, ids by name) in its window.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The library looks the ids up only in its parent ConstraintLayout, at each layout pass; this stub
 * searches the whole window, on attach and setVisibility.
 */
public class Group extends View {
    private String[] referencedIds = new String[0];

    public Group(Context context) {
        super(context);
    }

    public Group(Context context, AttributeSet attrs) {
        super(context, attrs);
        String ids = attrs == null ? null : attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "constraint_referenced_ids");
        if (ids != null && !ids.trim().isEmpty()) referencedIds = ids.trim().split("\\s*,\\s*");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyVisibility();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        applyVisibility();
    }

    private void applyVisibility() {
        if (referencedIds == null || !(getParent() instanceof ViewGroup)) return;
        View root = getRootView();
        for (String name : referencedIds) {
            int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
            View v = id == 0 ? null : root.findViewById(id);
            if (v != null) v.setVisibility(getVisibility());
        }
    }
}
