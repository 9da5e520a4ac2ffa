/*
 * Two unrelated static helpers: one prepares an address for loading, the other rounds a view's
 * corners by clipping it to an outline.
 */
package helper;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/** A page's address before it is loaded, and the rounded corners of a floating page. */
public final class UrlHelper {
    private UrlHelper() {
    }

    /** Trims the address; one without a scheme is taken as an http one. */
    public static String normalize(String url) {
        if (url == null) {
            // Null becomes "", never an exception.
            return "";
        }
        String trimmed = url.trim();
        if (!trimmed.isEmpty() && !trimmed.contains("://") && !trimmed.startsWith("javascript:")
                && !trimmed.startsWith("about:") && !trimmed.startsWith("data:")) {
            return "http://" + trimmed;
        }
        return trimmed;
    }

    public static void setCornerRadius(View view, int radius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                // Radius is in pixels, and the outline is taken from the view's current size each
                // time it is asked for.
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        // Without clipping, the outline would shape only the shadow and not the drawn content.
        view.setClipToOutline(true);
    }
}
