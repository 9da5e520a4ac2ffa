// Stand-in for androidx.annotation.Keep (marker annotation only).
package androidx.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
public @interface Keep {}
