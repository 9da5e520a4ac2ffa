// Stand-in for androidx.annotation.DimenRes (marker annotation only).
package androidx.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
public @interface DimenRes {}
