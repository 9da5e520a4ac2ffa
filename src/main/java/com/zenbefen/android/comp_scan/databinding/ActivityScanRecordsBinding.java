/*
 * Binds the scan-records screen layout. It exposes that layout's eight id-bearing views as final
 * fields and holds a nullable ScanRecordsViewModel variable. Instances come only from the static
 * inflate and bind factories, which end in ViewDataBinding.inflateInternal or ViewDataBinding.bind
 * with R.layout.activity_scan_records. The non-deprecated overloads pass
 * DataBindingUtil.getDefaultComponent() into the deprecated ones, which take an explicit
 * component. The concrete subclass supplies the view references and implements the setter.
 */
package com.zenbefen.android.comp_scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.comp_scan.R;
import com.zenbefen.android.comp_scan.view_model.ScanRecordsViewModel;

public abstract class ActivityScanRecordsBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout clEmptyView;
    @NonNull
    public final FrameLayout flHistoryArea;
    @NonNull
    public final ImageView ivEmptyHistory;
    @NonNull
    public final RecyclerView rvScanRecordsList;
    @NonNull
    public final LinearLayout scanRecordsAction;
    @NonNull
    public final ImageView scanRecordsClear;
    @NonNull
    public final ImageView scanRecordsQuit;
    @NonNull
    public final TextView scanRecordsTitle;
    @Bindable
    public ScanRecordsViewModel mScanRecordsViewModel;

    /**
     * Stores the view references the subclass takes from its mapped bindings array.
     * localFieldCount is passed straight to ViewDataBinding.
     */
    public ActivityScanRecordsBinding(Object bindingComponent, View view, int localFieldCount, ConstraintLayout clEmptyView, FrameLayout flHistoryArea, ImageView ivEmptyHistory, RecyclerView rvScanRecordsList, LinearLayout scanRecordsAction, ImageView scanRecordsClear, ImageView scanRecordsQuit, TextView scanRecordsTitle) {
        super(bindingComponent, view, localFieldCount);
        this.clEmptyView = clEmptyView;
        this.flHistoryArea = flHistoryArea;
        this.ivEmptyHistory = ivEmptyHistory;
        this.rvScanRecordsList = rvScanRecordsList;
        this.scanRecordsAction = scanRecordsAction;
        this.scanRecordsClear = scanRecordsClear;
        this.scanRecordsQuit = scanRecordsQuit;
        this.scanRecordsTitle = scanRecordsTitle;
    }

    /**
     * Uses the default binding component. When attachToRoot is true the new layout is added to
     * root; otherwise root only supplies layout parameters.
     */
    @NonNull
    public static ActivityScanRecordsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityScanRecordsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ActivityScanRecordsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_scan_records, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the returned root is not attached anywhere and gets no layout
     * parameters from a container.
     */
    @NonNull
    public static ActivityScanRecordsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityScanRecordsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (ActivityScanRecordsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_scan_records, (ViewGroup) null, false, component);
    }

    /**
     * Wraps a view tree already inflated from activity_scan_records. The view must come from that
     * layout for the cast to this type to hold.
     */
    public static ActivityScanRecordsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityScanRecordsBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityScanRecordsBinding) ViewDataBinding.bind(component, view, R.layout.activity_scan_records);
    }

    /**
     * Returns the stored field unchanged, so callers must handle null before a view model is set.
     */
    @Nullable
    public ScanRecordsViewModel getScanRecordsViewModel() {
        return this.mScanRecordsViewModel;
    }

    public abstract void setScanRecordsViewModel(@Nullable ScanRecordsViewModel scanRecordsViewModel);
}
