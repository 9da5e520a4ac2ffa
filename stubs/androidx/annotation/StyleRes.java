// Stand-in for androidx.annotation.StyleRes (marker annotation only).
package androidx.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
public @interface StyleRes {}
