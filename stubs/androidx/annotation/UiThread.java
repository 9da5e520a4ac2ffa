// Stand-in for androidx.annotation.UiThread (marker annotation only).
package androidx.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
public @interface UiThread {}
