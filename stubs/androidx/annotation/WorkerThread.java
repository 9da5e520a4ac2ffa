// Stand-in for androidx.annotation.WorkerThread (AndroidX annotation, not served).
package androidx.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
public @interface WorkerThread {
}
