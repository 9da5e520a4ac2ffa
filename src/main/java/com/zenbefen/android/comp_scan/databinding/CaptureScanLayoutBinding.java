/*
 * Binds the capture screen layout, exposing the ZXingView scanner and three image buttons as final
 * fields. The static factories either inflate R.layout.capture_scan_layout or wrap an existing
 * tree through ViewDataBinding. The concrete subclass fills the fields from its mapped bindings
 * array. Unlike the scan-records binding, it declares no layout variable.
 */
package com.zenbefen.android.comp_scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.zenbefen.android.comp_scan.R;

public abstract class CaptureScanLayoutBinding extends ViewDataBinding {
    @NonNull
    public final ImageView scanPhoto;
    @NonNull
    public final ImageView scanQuit;
    @NonNull
    public final ImageView scanRecords;
    /**
     * The scanner view from the bingoogolapple QR code library. It is the same instance found in
     * the layout, so camera and decode calls made on it act on the on-screen view.
     */
    @NonNull
    public final ZXingView zxingview;

    /**
     * The four view references are assigned once here and never reassigned. localFieldCount comes
     * from the subclass, which passes 0.
     */
    public CaptureScanLayoutBinding(Object bindingComponent, View view, int localFieldCount, ImageView scanPhoto, ImageView scanQuit, ImageView scanRecords, ZXingView zxingview) {
        super(bindingComponent, view, localFieldCount);
        this.scanPhoto = scanPhoto;
        this.scanQuit = scanQuit;
        this.scanRecords = scanRecords;
        this.zxingview = zxingview;
    }

    /**
     * Uses the default component. attachToRoot decides whether the layout is added to root or root
     * only supplies layout parameters.
     */
    @NonNull
    public static CaptureScanLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static CaptureScanLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (CaptureScanLayoutBinding) ViewDataBinding.inflateInternal(inflater, R.layout.capture_scan_layout, root, attachToRoot, component);
    }

    @NonNull
    public static CaptureScanLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Passes a null parent and false, so the returned root is detached and gets no container
     * layout parameters.
     */
    @Deprecated
    @NonNull
    public static CaptureScanLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (CaptureScanLayoutBinding) ViewDataBinding.inflateInternal(inflater, R.layout.capture_scan_layout, (ViewGroup) null, false, component);
    }

    /**
     * The view must be the root of a capture_scan_layout tree for ViewDataBinding.bind to yield
     * this binding type.
     */
    public static CaptureScanLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CaptureScanLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        return (CaptureScanLayoutBinding) ViewDataBinding.bind(component, view, R.layout.capture_scan_layout);
    }
}
