// Stand-in for androidx.annotation.XmlRes (AndroidX annotation, not served).
package androidx.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
public @interface XmlRes {
}
