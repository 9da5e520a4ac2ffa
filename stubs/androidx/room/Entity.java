// Stand-in for androidx.room.Entity (Room annotation, not served).
package androidx.room;

import java.lang.annotation.*;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface Entity {
    String tableName() default "";
    String[] primaryKeys() default {};
}
