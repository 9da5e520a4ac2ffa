/*
 * Concrete binding for layout_web1 that finds the root FrameLayout and four child views with ids
 * once, then tracks a dirty flag. The static table gives each view id a slot in the array that
 * mapBindings fills, and the private constructor casts those slots into the superclass fields. The
 * layout has no variables or expressions, so a rebind only clears the flag.
 */
package com.zenbefen.android.comp_webview.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenbefen.android.comp_webview.R;
import com.zenbefen.android.hoowebsdk.webview.framework.external.HogeWebView;
import com.zenbefen.android.lib_hogeview.view.ActionBar;

public class LayoutWeb1BindingImpl extends LayoutWeb1Binding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    @NonNull
    private final FrameLayout mboundView0;

    static {
        // Slot 0 is kept for the root view, so the ids take slots 1 to 4. For example,
        // R.id.web_view maps to 4, so bindings[4] becomes webView.
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.container, 1);
        sViewsWithIds.put(R.id.action_bar, 2);
        sViewsWithIds.put(R.id.web_progress_bar, 3);
        sViewsWithIds.put(R.id.web_view, 4);
    }

    public LayoutWeb1BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the array size: the root plus four views with ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private LayoutWeb1BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ActionBar) bindings[2], (ConstraintLayout) bindings[1], (ProgressBar) bindings[3], (HogeWebView) bindings[4]);
        // Every bit is set until invalidateAll below replaces the value with 1 and requests a
        // rebind.
        this.mDirtyFlags = -1L;
        FrameLayout frameLayout = (FrameLayout) bindings[0];
        this.mboundView0 = frameLayout;
        frameLayout.setTag(null);
        // Records this binding on the root view so it can be found from that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // mDirtyFlags is read and written only under this object's lock: here, in
        // hasPendingBindings and in executeBindings.
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id and stores nothing.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // With no expressions to evaluate, executing the bindings only marks them done, so
            // hasPendingBindings turns false.
            this.mDirtyFlags = 0L;
        }
    }
}
