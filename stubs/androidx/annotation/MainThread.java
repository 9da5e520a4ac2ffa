// Stand-in for androidx.annotation.MainThread (AndroidX annotation, not served).
package androidx.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
public @interface MainThread {
}
