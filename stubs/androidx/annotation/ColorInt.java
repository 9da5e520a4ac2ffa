// Stand-in for androidx.annotation.ColorInt (AndroidX annotation, not served).
package androidx.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
public @interface ColorInt {
}
