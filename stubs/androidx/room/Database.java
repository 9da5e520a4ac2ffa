// Stand-in for androidx.room.Database (Room annotation, not served).
package androidx.room;

import java.lang.annotation.*;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface Database {
    Class<?>[] entities();
    int version();
    boolean exportSchema() default true;
}
