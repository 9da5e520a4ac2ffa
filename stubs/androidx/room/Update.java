// Stand-in for androidx.room.Update (Room annotation, not served).
package androidx.room;

import java.lang.annotation.*;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface Update {
    Class<?> entity() default Object.class;
    int onConflict() default OnConflictStrategy.ABORT;
}
