// Stand-in for androidx.annotation.StringRes (marker annotation only).
package androidx.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
public @interface StringRes {}
