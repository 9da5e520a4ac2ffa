// Stand-in for androidx.annotation.LayoutRes (marker annotation only).
package androidx.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
public @interface LayoutRes {}
