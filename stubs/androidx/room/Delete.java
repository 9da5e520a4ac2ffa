// Stand-in for androidx.room.Delete (Room annotation, not served).
package androidx.room;

import java.lang.annotation.*;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface Delete {
    Class<?> entity() default Object.class;

}
