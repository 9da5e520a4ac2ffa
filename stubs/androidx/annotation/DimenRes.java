// Stand-in for androidx.annotation.DimenRes (AndroidX annotation, not served).
package androidx.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
public @interface DimenRes {
}
