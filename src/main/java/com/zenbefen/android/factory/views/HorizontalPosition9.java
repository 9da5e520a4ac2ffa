/*
 * Source-only int annotation listing five horizontal position codes, 0 to 4, so lint can flag
 * annotated ints given any other value.
 */
package com.zenbefen.android.factory.views;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({
        HorizontalPosition9.CENTER, HorizontalPosition9.LEFT, HorizontalPosition9.RIGHT, HorizontalPosition9.ALIGN_LEFT,
        HorizontalPosition9.ALIGN_RIGHT
})
@Retention(RetentionPolicy.SOURCE)
public @interface HorizontalPosition9 {
    int CENTER = 0;

    int LEFT = 1;
    int RIGHT = 2;

    int ALIGN_LEFT = 3;
    int ALIGN_RIGHT = 4;
}
