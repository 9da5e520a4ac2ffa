// Stand-in for androidx.room.Insert (Room annotation, not served).
package androidx.room;

import java.lang.annotation.*;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface Insert {
    Class<?> entity() default Object.class;
    int onConflict() default OnConflictStrategy.ABORT;
}
