// Stand-in for BGAQRCode-Android's cn.bingoogolapple.qrcode.core.QRCodeView (not served): the scanner view. This
// host has no camera, so opening it reports the camera error to the delegate; decoding a picture file works.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {
    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ScanBoxView scanBoxView;
    private Delegate delegate;
    private boolean spotting;
    private boolean destroyed;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scanBoxView = new ScanBoxView(context);
        addView(scanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }

    public void showScanRect() {
        scanBoxView.setVisibility(VISIBLE);
    }

    public void hiddenScanRect() {
        scanBoxView.setVisibility(GONE);
    }

    public void startCamera() {
        // no camera on this host
        if (delegate != null) delegate.onScanQRCodeOpenCameraError();
    }

    public void stopCamera() {
        stopSpotAndHiddenRect();
    }

    public void startSpot() {
        // Only a flag is set here: with no camera no frame is ever decoded, whereas in the library
        // spotting decodes the camera's preview frames.
        spotting = true;
    }

    public void stopSpot() {
        spotting = false;
    }

    public boolean isSpotting() {
        return spotting;
    }

    public void startSpotAndShowRect() {
        startCamera();
        startSpot();
        showScanRect();
    }

    public void stopSpotAndHiddenRect() {
        stopSpot();
        hiddenScanRect();
    }

    public void onDestroy() {
        stopCamera();
        destroyed = true;
        delegate = null;
    }

    /** Decodes the code in the picture at the path; the delegate gets its text, or null when there is none. */
    public void decodeQRCode(String picturePath) {
        Bitmap bitmap = null;
        if (picturePath != null) {
            try (java.io.InputStream in = new java.io.FileInputStream(picturePath)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (java.io.IOException e) {
                bitmap = null;
            }
        }
        // Decoding runs on the calling thread, which blocks it for a large picture, and only the
        // delivery of the result is posted; the library decodes the picture in a background task.
        final String result = bitmap == null ? null : processBitmapData(bitmap);
        mainHandler.post(() -> {
            if (!destroyed && delegate != null) delegate.onScanQRCodeSuccess(result);
        });
    }

    /** The text of the code in the bitmap, null when none is found. */
    protected abstract String processBitmapData(Bitmap bitmap);
}
