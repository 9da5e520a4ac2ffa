/*
 * Resolves a picker's Uri to a file path by checking the address kinds in a fixed order: plain
 * file uris first, then document uris by their provider authority, then any other content uri. The
 * document and content cases end in getDataColumn, which reads the media store data column of the
 * first matching row. Each getPath call first clears the shared selectionId and may then set it to
 * the media id it found. getSelectionId therefore reflects only the latest call and has to be read
 * right after it.
 */
package com.zenbefen.android.factory.util.ui;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

/**
 * The file path behind an address a picker hands back (a file, a media-store row or a document of
 * the media, downloads or external storage providers). The media id the last call found is kept
 * for getSelectionId.
 */
public class ImagePathUtil {
    /**
     * Shared by all callers; holds "" when the last getPath call found no id.
     */
    private static String selectionId = "";

    /** The media id behind the last address read ("" when it had none). */
    public static String getSelectionId() {
        return selectionId;
    }

    /**
     * Returns null for a null uri, an unknown scheme or authority, or a lookup that finds nothing.
     */
    public static String getPath(Context context, Uri uri) {
        // Cleared before any early return, so an id from an earlier call never survives into this
        // one.
        selectionId = "";
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Checked before the plain content case, because document uris also use the content
        // scheme.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // Example: docId "primary:DCIM/a.jpg" gives the external storage root plus
                // "/DCIM/a.jpg". Any other volume returns null.
                String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            }
            if ("com.android.providers.downloads.documents".equals(authority)) {
                try {
                    // Only numeric download ids are looked up; a non-numeric id throws and yields
                    // null.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            if ("com.android.providers.media.documents".equals(authority)) {
                // Example: "image:31" selects the images table and row id 31.
                String[] split = docId.split(":");
                Uri contentUri;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    return null;
                }
                // Stored even if the lookup then fails. A docId without a colon stores "" and
                // queries for that.
                selectionId = split.length > 1 ? split[1] : "";
                return getDataColumn(context, contentUri, "_id=?", new String[]{selectionId});
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String last = uri.getLastPathSegment();
            // Only an all-digit last segment counts as a media id, such as the "31" in
            // ".../media/31".
            if (!TextUtils.isEmpty(last) && TextUtils.isDigitsOnly(last)) {
                selectionId = last;
            }
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    /**
     * Queries only the data column and returns the first row's value. It returns null when there
     * is no cursor, no row or any exception. The finally block closes the cursor on every path,
     * including the return inside the try.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
