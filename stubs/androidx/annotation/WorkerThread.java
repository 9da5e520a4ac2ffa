// Stand-in for androidx.annotation.WorkerThread (marker annotation only).
package androidx.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
public @interface WorkerThread {}
