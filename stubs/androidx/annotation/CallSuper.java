// Stand-in for androidx.annotation.CallSuper (marker annotation only).
package androidx.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
public @interface CallSuper {}
