/*
 * Binds a GuideSlide to one guide page through dirty flags: the constructor marks 0x2 via
 * invalidateAll, setVariable stores the slide and marks 0x1, and requestRebind leads to
 * executeBindings, which clears the flags and copies the slide's drawables and margins onto the
 * views. The flags are read and written under this object's lock.
 */
package com.zenbefen.android.lib_hogeview.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ralnevex.sbwh.R;
import com.zenbefen.android.lib_hogeview.BR;

import app.guide.GuideSlide;

/**
 * One guide page (guide_item_normal): the slide's background fills the page, its content image sits
 * inside the slide's margins.
 */
public class GuideItemNormalBindingImpl extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Gives guide_content binding slot 1, so mapBindings puts that ImageView at index 1.
        sViewsWithIds.put(R.id.guide_content, 1);
    }

    @NonNull
    public final ImageView guideContent;
    @Nullable
    private GuideSlide mItem;
    private long mDirtyFlags = -1L;

    public GuideItemNormalBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns an array of 2 slots, index 1 holding the view mapped from
        // guide_content.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private GuideItemNormalBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.guideContent = (ImageView) bindings[1];
        // Tags the root with this binding so it can be found again from the view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs, leaving only the full-invalidate bit set.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.item == variableId) {
            // The cast throws ClassCastException if something other than a GuideSlide is passed as
            // item.
            mItem = (GuideSlide) variable;
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            requestRebind();
            return true;
        }
        // false tells the caller this binding has no such variable.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        GuideSlide item = mItem;
        // With no slide set, the views keep what they had.
        if (item != null) {
            getRoot().setBackground(item.getBackground());
            guideContent.setImageDrawable(item.getContent());
            // The ImageView's parent must give FrameLayout params, or this cast throws
            // ClassCastException.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) guideContent.getLayoutParams();
            lp.setMargins(item.getMarginLeft(), item.getMarginTop(), item.getMarginRight(), item.getMarginBottom());
            // Setting the params again makes the changed margins trigger a new layout.
            guideContent.setLayoutParams(lp);
        }
    }
}
