// Stand-in for EasyPhotos' EasyCameraActivity (the EasyPhotos library, shaded into the runtime, is not served):
// a camera screen with no camera of its own: it hands the capture to the system's camera (an image, or a video
// when the attached config asks for VIDEO) into the config's folder and answers its path, or "cancelled" when no
// camera answers. While one is open, c() is true and a callback given to a() runs once it has closed.
package com.syvonix.lib.applet.externallib.easyphotos.easyphotos.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.syvonix.lib.applet.media.capture.camera.config.CameraConfig;

import java.io.File;

public class EasyCameraActivity extends Activity {

    /** Told when the open camera screen has closed. */
    public interface d_2 {
        void a();
    }

    private static int open;
    private static d_2 onClosed;
    private boolean video;
    private File output;

    /** Whether a camera screen is open. */
    public static boolean c() {
        return open > 0;
    }

    /** The callback run when the open camera screen closes (replacing an earlier one). */
    public static void a(d_2 callback) {
        onClosed = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        open++;
        CameraConfig config = CameraConfig.from(this);
        video = "VIDEO".equals(config.captureType);
        File dir = config.storedDirPath != null ? new File(config.storedDirPath) : getCacheDir();
        output = new File(dir, (video ? "VID_" : "IMG_") + System.currentTimeMillis() + (video ? ".mp4" : ".jpg"));
        Intent capture = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        try {
            startActivityForResult(capture, 1);
        } catch (ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && output.length() > 0) {
            setResult(RESULT_OK, new Intent().putExtra(
                    video ? "extraResultCaptureVideoPath" : "extraResultCaptureImagePath", output.getPath()));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        open--;
        d_2 callback = onClosed;
        onClosed = null;
        if (callback != null) callback.a();
    }
}
