// Stand-in for androidx.annotation.ColorInt (marker annotation only).
package androidx.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
public @interface ColorInt {}
