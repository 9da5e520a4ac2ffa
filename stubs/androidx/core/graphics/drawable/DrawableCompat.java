// Stand-in for androidx.core.graphics.drawable.DrawableCompat (AndroidX, not served): on this API level the platform
// Drawable does the work, so wrap returns the drawable itself and setTint tints it.
package androidx.core.graphics.drawable;

import android.graphics.drawable.Drawable;

public final class DrawableCompat {
    private DrawableCompat() {
    }

    public static Drawable wrap(Drawable drawable) {
        return drawable;
    }

    public static void setTint(Drawable drawable, int tint) {
        drawable.setTint(tint);
    }
}
