// Stand-in for androidx.annotation.ColorRes (marker annotation only).
package androidx.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
public @interface ColorRes {}
