/*
 * Source-retained annotation whose constants 0 to 4 name vertical placements.
 */
package com.zenbefen.android.factory.views;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface VerticalPosition9 {
    int CENTER=0;
    int ABOVE=1;
    int BELOW=2;
    int ALIGN_TOP=3;
    int ALIGN_BOTTOM=4;
}
