// Stand-in for androidx.annotation.RawRes (marker annotation only).
package androidx.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
public @interface RawRes {}
