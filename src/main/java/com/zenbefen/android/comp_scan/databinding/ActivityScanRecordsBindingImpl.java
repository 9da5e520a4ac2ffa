/*
 * Concrete binding for the scan-records layout. A static table maps each view id to a slot,
 * ViewDataBinding.mapBindings fills a nine-slot array from the inflated tree, and the constructor
 * casts those slots into the parent's fields. A long dirty flag, guarded by synchronized(this),
 * records whether a rebind is pending. invalidateAll sets the flag and schedules a rebind, and
 * executeBindings only clears it without touching any view.
 */
package com.zenbefen.android.comp_scan.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.comp_scan.R;
import com.zenbefen.android.comp_scan.view_model.ScanRecordsViewModel;

import com.zenbefen.android.comp_scan.BR;

public class ActivityScanRecordsBindingImpl extends ActivityScanRecordsBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers start at 1 because slot 0 holds the root ConstraintLayout, so these eight
     * entries need an array of size 9.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    private final ConstraintLayout mboundView0;
    /**
     * Starts at -1 with all bits set and becomes 2 when the constructor calls invalidateAll.
     * hasPendingBindings therefore reports true from construction until the first executeBindings.
     */
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.scan_records_action, 1);
        sViewsWithIds.put(R.id.scan_records_quit, 2);
        sViewsWithIds.put(R.id.scan_records_title, 3);
        sViewsWithIds.put(R.id.scan_records_clear, 4);
        sViewsWithIds.put(R.id.fl_history_area, 5);
        sViewsWithIds.put(R.id.rv_scan_records_list, 6);
        sViewsWithIds.put(R.id.cl_empty_view, 7);
        sViewsWithIds.put(R.id.iv_empty_history, 8);
    }

    public ActivityScanRecordsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    /**
     * Slot indexes must match sViewsWithIds: for example, bindings[7] becomes clEmptyView and
     * bindings[5] becomes flHistoryArea. A mismatch would throw ClassCastException or wire the
     * wrong view.
     */
    private ActivityScanRecordsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[7], (FrameLayout) bindings[5], (ImageView) bindings[8], (RecyclerView) bindings[6], (LinearLayout) bindings[1], (ImageView) bindings[4], (ImageView) bindings[2], (TextView) bindings[3]);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the root's tag before setRootTag stores this binding against the root view.
        this.mboundView0.setTag((Object) null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        // Called after the lock is released, so scheduling the rebind does not hold this binding's
        // monitor.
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
     * Returns true only for BR.scanRecordsViewModel. Any other id is ignored and reported as not
     * set, which tells callers the variable does not belong to this layout.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.scanRecordsViewModel == variableId) {
            setScanRecordsViewModel((ScanRecordsViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * The super call registers no observable fields (localFieldCount is 0), so this never requests
     * a rebind.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setScanRecordsViewModel(@Nullable ScanRecordsViewModel ScanRecordsViewModel) {
        // Only stores the reference and leaves the dirty flags and rebind scheduling unchanged.
        this.mScanRecordsViewModel = ScanRecordsViewModel;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
