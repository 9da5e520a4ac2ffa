// Stand-in for androidx.annotation.DrawableRes (marker annotation only).
package androidx.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
public @interface DrawableRes {}
