// Stand-in for androidx.room.ColumnInfo (Room annotation, not served).
package androidx.room;

import java.lang.annotation.*;

@Target({ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.CLASS)
public @interface ColumnInfo {
    String name() default "[field-name]";
}
