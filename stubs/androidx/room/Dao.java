// Stand-in for androidx.room.Dao (Room annotation, not served).
package androidx.room;

import java.lang.annotation.*;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface Dao {
}
