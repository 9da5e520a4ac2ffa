package com.zenbefen.hoosdk.util;

import android.net.Uri;

import com.zenbefen.hoosdk.config.DownloadConfig;

import org.json.JSONObject;

import java.io.File;

/**
 * Reads a HooApp address, hooapp://&lt;hooAppId&gt;[/&lt;page path&gt;][?key=value...]: the app id, the page to
 * open and the query as the extra data handed to the app.
 */
public class SchemaUtil {
    public static String getHooAppId(String schema) {
        return Uri.parse(schema).getHost();
    }

    public static boolean hasRedirectPath(String schema) {
        String path = Uri.parse(schema).getPath();
        // A path of just "/" has length 1, so it counts as no page.
        return path != null && path.length() > 1;
    }

    public static String getRedirectPath(String schema) {
        String path = Uri.parse(schema).getPath();
        // Drops the leading slash, so "/pages/home" becomes "pages/home"; a null path gives "".
        return path == null ? "" : path.substring(1);
    }

    public static JSONObject getExtraData(String schema) {
        Uri uri = Uri.parse(schema);
        JSONObject extra = new JSONObject();
        // Values are stored as strings, and a name that repeats keeps only its first value,
        // because that is what getQueryParameter returns.
        for (String name : uri.getQueryParameterNames()) {
            try {
                extra.put(name, uri.getQueryParameter(name));
            } catch (Exception ignored) {
            }
        }
        return extra;
    }

    /** The package's path under FileConstants.wgtDir. */
    public static String getWgtFileName(String hooAppId) {
        // For id "abc" this gives "abc/app.wgt".
        return hooAppId + File.separator + DownloadConfig.FILE_NAME;
    }
}
