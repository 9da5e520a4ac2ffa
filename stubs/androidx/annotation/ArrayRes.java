// Stand-in for androidx.annotation.ArrayRes (AndroidX annotation, not served).
package androidx.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
public @interface ArrayRes {
}
