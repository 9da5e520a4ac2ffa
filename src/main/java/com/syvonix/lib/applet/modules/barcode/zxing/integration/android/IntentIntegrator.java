/*
 * Builds the scan intent through chained setters: the constructor takes the activity,
 * setOnlyFromCamera and setDesiredBarcodeFormats record options, and createScanIntent turns those
 * options and an applet id into an Intent. The intent carries the standard ZXing SCAN action but
 * is pinned to the runtime's own capture activity by class name. Formats travel as one
 * comma-joined string, while the camera-only flag and the app id are always included.
 */
package com.syvonix.lib.applet.modules.barcode.zxing.integration.android;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Builds the intent that opens the runtime's barcode scanner (CaptureActivity) with the formats to
 * decode; the scanner hands back "result" and "scanType".
 */
public class IntentIntegrator {

    /** The one-dimensional formats a "barCode" scan type stands for. */
    public static final Collection<String> BAR_CODE_TYPES = Collections.unmodifiableList(Arrays.asList(
            "UPC_A", "UPC_E", "EAN_8", "EAN_13", "CODE_39", "CODE_93", "CODE_128", "ITF", "RSS_14",
            "RSS_EXPANDED", "CODABAR"));

    /**
     * The class name is set explicitly, so the intent reaches this activity only and no other app
     * that answers the SCAN action.
     */
    private static final String CAPTURE_ACTIVITY = "com.syvonix.lib.applet.modules.barcode.CaptureActivity";

    private final Activity activity;
    private boolean onlyFromCamera;
    /**
     * Null or empty means no SCAN_FORMATS extra, which leaves the scanner's default formats in
     * place.
     */
    private List<String> formats;

    public IntentIntegrator(Activity activity) {
        this.activity = activity;
    }

    public IntentIntegrator setOnlyFromCamera(boolean onlyFromCamera) {
        this.onlyFromCamera = onlyFromCamera;
        return this;
    }

    public IntentIntegrator setDesiredBarcodeFormats(Collection<String> formats) {
        // The formats are copied into a fixed list, so later changes to the caller's collection do
        // not reach the intent.
        this.formats = formats == null ? null : Arrays.asList(formats.toArray(new String[0]));
        return this;
    }

    public Intent createScanIntent(String appId) {
        // The action string is kept for receivers that check it, even though setClassName decides
        // where the intent goes.
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        intent.setClassName(activity, CAPTURE_ACTIVITY);
        if (formats != null && !formats.isEmpty()) {
            // For example, ["QR_CODE", "EAN_13"] becomes "QR_CODE,EAN_13".
            intent.putExtra("SCAN_FORMATS", TextUtils.join(",", formats));
        }
        // Always written, so the scanner reads false when setOnlyFromCamera was never called.
        intent.putExtra("onlyFromCamera", onlyFromCamera);
        intent.putExtra("appId", appId);
        return intent;
    }
}
