// Stand-in for androidx.annotation.AnimRes (AndroidX annotation, not served).
package androidx.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
public @interface AnimRes {
}
