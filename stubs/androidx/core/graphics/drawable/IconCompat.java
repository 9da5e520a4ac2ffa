// Stand-in for androidx.core.graphics.drawable.IconCompat.
package androidx.core.graphics.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

public class IconCompat {
    private final Icon icon;

    private IconCompat(Icon icon) {
        this.icon = icon;
    }

    public static IconCompat createWithBitmap(Bitmap bitmap) {
        return new IconCompat(Icon.createWithBitmap(bitmap));
    }

    public static IconCompat createWithResource(Context context, int resId) {
        return new IconCompat(Icon.createWithResource(context, resId));
    }

    /**
     * The context is ignored, while the real method uses it for URI adaptive icons.
     */
    public Icon toIcon(Context context) {
        return icon;
    }

    public Icon toIcon() {
        return icon;
    }
}
