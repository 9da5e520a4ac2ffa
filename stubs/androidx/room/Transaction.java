// Stand-in for androidx.room.Transaction (Room annotation, not served).
package androidx.room;

import java.lang.annotation.*;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface Transaction {
}
