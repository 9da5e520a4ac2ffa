/*
 * One helper reads a link's query into a map; the other sends hmas links to the app's router.
 */
package helper;

import android.app.Activity;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

import app.router.HogeRouter;

/** Links inside a web page: their query, and the app's own links (its scheme), which the app opens. */
public final class UrlUtils {
    private UrlUtils() {
    }

    public static Map<String, Object> parseQuery(String url) {
        Map<String, Object> result = new LinkedHashMap<>();
        Uri uri = Uri.parse(url);
        // Keeps insertion order, and a name that repeats keeps only its first value; an opaque uri
        // such as mailto makes getQueryParameterNames throw UnsupportedOperationException.
        for (String name : uri.getQueryParameterNames()) {
            result.put(name, uri.getQueryParameter(name));
        }
        return result;
    }

    /** Opens the app's own links (hmas://...) through the app's router; true when it took the link. */
    public static boolean handleAppLink(Activity activity, String url) {
        if (url == null || !url.startsWith("hmas://")) {
            return false;
        }
        // The router's own answer decides whether the link counts as handled.
        return HogeRouter.INSTANCE.open(url, activity, null);
    }
}
