// Stand-in for androidx.annotation.IdRes (marker annotation only).
package androidx.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
public @interface IdRes {}
