/*
 * Prepares the folder and the ACTION_IMAGE_CAPTURE intent for taking a photo into a file the app
 * owns. The file is shared with the camera app through a FileProvider content URI.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.zenbefen.android.util.StorageUtils;

import java.io.File;

/**
 * Taking a picture with the system camera into a file of the app's.
 */
public class ImageCaptureUtil {

    /** The folder captured pictures go to, ending in "/". */
    public static String getPicSavePath(Context context) {
        String path = StorageUtils.getPath(context) + "camera/";
        // Runs on every call; an existing folder is left as it is.
        new File(path).mkdirs();
        return path;
    }

    /** The camera intent that writes its picture to dir + fileName (through the app's file provider). */
    public static Intent getCaptureIntent(Context context, String dir, String fileName) {
        File folder = new File(dir);
        folder.mkdirs();
        File file = new File(folder, fileName);
        // The authority must match the provider declared in the manifest, and the file must lie
        // under its configured paths; otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write to, and read, this content URI for this request only.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
