/*
 * Concrete capture-layout binding. sViewsWithIds assigns slots 1 to 4 to the scanner view and the
 * three buttons, mapBindings fills a five-slot array (slot 0 is the root), and the constructor
 * casts those slots into the parent's fields. The only state is a dirty flag, which invalidateAll
 * sets and executeBindings clears under synchronized(this). executeBindings writes nothing to the
 * views.
 */
package com.zenbefen.android.comp_scan.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.zenbefen.android.comp_scan.R;

public class CaptureScanLayoutBindingImpl extends CaptureScanLayoutBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    private final ConstraintLayout mboundView0;
    /**
     * Starts at -1, so pending bindings are reported until the constructor's invalidateAll sets
     * the flag to 1.
     */
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.zxingview, 1);
        sViewsWithIds.put(R.id.scan_quit, 2);
        sViewsWithIds.put(R.id.scan_records, 3);
        sViewsWithIds.put(R.id.scan_photo, 4);
    }

    public CaptureScanLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private CaptureScanLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's order, not slot order: bindings[4] is
        // scanPhoto, [2] is scanQuit, [3] is scanRecords and [1] is the ZXingView.
        super(bindingComponent, root, 0, (ImageView) bindings[4], (ImageView) bindings[2], (ImageView) bindings[3], (ZXingView) bindings[1]);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the root tag before setRootTag records this binding on the root.
        this.mboundView0.setTag((Object) null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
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

    /**
     * The id and value are ignored and nothing is stored, because this binding declares no
     * variables.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Only resets the flag, so a rebind after invalidateAll leaves every view as it was inflated.
     */
    @Override
    public void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
