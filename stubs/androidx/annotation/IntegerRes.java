// Stand-in for androidx.annotation.IntegerRes (AndroidX annotation, not served).
package androidx.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
public @interface IntegerRes {
}
