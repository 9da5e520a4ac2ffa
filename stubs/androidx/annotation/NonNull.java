// Stand-in for androidx.annotation.NonNull (marker annotation only).
package androidx.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
public @interface NonNull {}
