/*
 * Concrete binding for dialog_latest_splash_ad. Its constructor collects the root
 * BouncingRelativeLayout and the CustomSplashPagerLayout into a two-slot array and hands both
 * views to the parent constructor. No variables or fields are bound, so the dirty flags only
 * record that a rebind was requested, and executeBindings merely clears them.
 */
package com.zenbefen.android.mod_home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenbefen.android.mod_home.R;

public class DialogLatestSplashAdBindingImpl extends DialogLatestSplashAdBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the splash view's id to slot 1, so that mapBindings can place a view that has an id
        // but no binding tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.custom_splash_view, 1);
    }

    public DialogLatestSplashAdBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: slot 0 for the root and slot 1 for the view with id R.id.custom_splash_view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private DialogLatestSplashAdBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observable fields; slot 1 becomes customSplashView and slot 0, the root,
        // becomes pull.
        super(bindingComponent, root, 0
            , (com.zenbefen.android.lib_architecture.interceptor.launcher.custom.CustomSplashPagerLayout) bindings[1]
            , (com.zenbefen.android.lib_hogeview.custom.BouncingRelativeLayout) bindings[0]
            );
        // Only the root's tag is cleared; the splash view is left as it is.
        this.pull.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The single flag 0x1 stands for a full invalidation and is the only value that
                // makes hasPendingBindings return true.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
