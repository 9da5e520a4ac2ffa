// Stand-in for PictureSelector's com.luck.picture.lib.PictureSelector (v2 builder, not served): instead of its own
// grid it asks the system for the media (ACTION_GET_CONTENT) and hands the picked file to the callback as a
// LocalMedia; a content URI is copied to the cache first so the LocalMedia has a file path. openCamera asks the
// system's camera (IMAGE_CAPTURE / VIDEO_CAPTURE) to write into a file of the cache. Nothing picked: onCancel.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public final class PictureSelector {
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public SelectionModel openGallery(int chooseMode) {
        return new SelectionModel(activity, chooseMode);
    }

    public SelectionModel openCamera(int chooseMode) {
        SelectionModel model = new SelectionModel(activity, chooseMode);
        model.camera = true;
        return model;
    }

    public static final class SelectionModel {
        private final Activity activity;
        private final int chooseMode;
        private int maxSelectNum = 9;
        private int minSelectNum = 0;
        private boolean camera;
        private boolean cameraFront;

        SelectionModel(Activity activity, int chooseMode) {
            this.activity = activity;
            this.chooseMode = chooseMode;
        }

        /**
         * The engine is ignored here, since the system picker draws its own grid; PictureSelector
         * loads the thumbnails of its grid through it.
         */
        public SelectionModel imageEngine(ImageEngine engine) { return this; }

        public SelectionModel maxSelectNum(int n) { maxSelectNum = n; return this; }

        public SelectionModel minSelectNum(int n) { minSelectNum = n; return this; }

        public SelectionModel isCameraAroundState(boolean front) { cameraFront = front; return this; }

        public void forResult(final OnResultCallbackListener<LocalMedia> listener) {
            // Outside a ComponentActivity this stub cancels at once without showing anything,
            // where PictureSelector opens its picker from any Activity.
            if (!(activity instanceof ComponentActivity)) {
                listener.onCancel();
                return;
            }
            boolean video = chooseMode == PictureMimeType.TYPE_VIDEO;
            File output = new File(activity.getCacheDir(), "capture_" + System.currentTimeMillis() + (video ? ".mp4" : ".jpg"));
            Intent intent = camera
                    ? new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE)
                            .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output))
                            .putExtra("android.intent.extras.CAMERA_FACING", cameraFront ? 1 : 0)
                    : new Intent(Intent.ACTION_GET_CONTENT).setType(PictureMimeType.toIntentType(chooseMode))
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectNum > 1);
            final ActivityResultLauncher<Intent>[] holder = new ActivityResultLauncher[1];
            holder[0] = ((ComponentActivity) activity).registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(), (ActivityResult result) -> {
                        holder[0].unregister();
                        ArrayList<LocalMedia> picked = new ArrayList<>();
                        Intent data = result.getData();
                        if (camera && result.getResultCode() == Activity.RESULT_OK && output.length() > 0) {
                            picked.add(new LocalMedia(output.getAbsolutePath(), output.length(), video ? "video/mp4" : "image/jpeg"));
                        } else if (!camera && result.getResultCode() == Activity.RESULT_OK && data != null) {
                            if (data.getClipData() != null) {
                                for (int i = 0; i < data.getClipData().getItemCount() && picked.size() < maxSelectNum; i++) {
                                    LocalMedia m = toMedia(data.getClipData().getItemAt(i).getUri(), data.getType());
                                    if (m != null) picked.add(m);
                                }
                            } else if (data.getData() != null) {
                                LocalMedia m = toMedia(data.getData(), data.getType());
                                if (m != null) picked.add(m);
                            }
                        }
                        if (picked.isEmpty() || picked.size() < minSelectNum) listener.onCancel();
                        else listener.onResult(picked);
                    });
            holder[0].launch(intent);
        }

        private LocalMedia toMedia(Uri uri, String type) {
            if (uri == null) return null;
            if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
                File f = new File(uri.getPath());
                return new LocalMedia(f.getAbsolutePath(), f.length(), type);
            }
            File out = new File(activity.getCacheDir(), "picked_" + System.currentTimeMillis());
            try (InputStream in = activity.getContentResolver().openInputStream(uri);
                 OutputStream os = new FileOutputStream(out)) {
                if (in == null) return null;
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) os.write(buf, 0, n);
            } catch (Exception e) {
                return null;
            }
            return new LocalMedia(out.getAbsolutePath(), out.length(), type);
        }
    }
}
