// Stand-in for androidx.annotation.AnimRes (marker annotation only).
package androidx.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
public @interface AnimRes {}
