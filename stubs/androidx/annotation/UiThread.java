// Stand-in for androidx.annotation.UiThread (AndroidX annotation, not served).
package androidx.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
public @interface UiThread {
}
