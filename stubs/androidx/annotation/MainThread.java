// Stand-in for androidx.annotation.MainThread (marker annotation only).
package androidx.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
public @interface MainThread {}
