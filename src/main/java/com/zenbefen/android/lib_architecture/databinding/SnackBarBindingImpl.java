/*
 * Looks up the snack-bar layout's views once and stores them, with nothing to bind afterward.
 * sViewsWithIds gives five ids slots 1 to 5, and mapBindings fills a six-slot array with the root
 * InterceptDragFrameLayout in slot 0. The constructor then hands those slots to the parent. The
 * dirty flag only tracks that a refresh was requested, and executeBindings clears it without
 * touching any view.
 */
package com.zenbefen.android.lib_architecture.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenbefen.android.lib_architecture.R;

public class SnackBarBindingImpl extends SnackBarBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers must match the indices the constructor below reads. Slot 0 is the root and
        // has no id entry.
        sViewsWithIds.put(R.id.sliderStyle, 1);
        sViewsWithIds.put(R.id.snackbar_close, 2);
        sViewsWithIds.put(R.id.banner, 3);
        sViewsWithIds.put(R.id.indicator, 4);
        sViewsWithIds.put(R.id.tiledStyle, 5);
    }

    public SnackBarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots hold indices 0 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private SnackBarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed fields. The slots go in the parent's parameter order: banner 3, container 0,
        // indicator 4, sliderStyle 1, snackbarClose 2 and tiledStyle 5.
        super(bindingComponent, root, 0
            , (com.youth.banner.Banner) bindings[3]
            , (com.zenbefen.android.lib_hogeview.custom.InterceptDragFrameLayout) bindings[0]
            , (com.youth.banner.indicator.RectangleIndicator) bindings[4]
            , (android.widget.LinearLayout) bindings[1]
            , (com.zenbefen.android.lib_hogeview.view.HogeImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[5]
            );
        // Clears the root container's tag once mapBindings has read it.
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough with no variables to track.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true from construction until the first executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every variable id reports true, even though no variable exists to set.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clearing the flags under the lock is the whole rebind here. Afterward
            // hasPendingBindings returns false.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
