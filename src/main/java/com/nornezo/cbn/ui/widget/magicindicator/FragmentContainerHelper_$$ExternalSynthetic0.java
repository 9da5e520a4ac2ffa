/*
 * Returns the object if it is not null; otherwise returns the supplier's value, and throws if the
 * supplier or its result is null.
 */
package com.nornezo.cbn.ui.widget.magicindicator;

import java.util.Objects;
import java.util.function.Supplier;

public class FragmentContainerHelper_$$ExternalSynthetic0 {
    public static <T> T requireNonNullElseGet(T obj, Supplier<? extends T> supplier) {
        if (obj != null) return obj;
        else {
            Objects.requireNonNull(supplier, "supplier");
            T newObj = supplier.get();
            Objects.requireNonNull(newObj, "supplier.get()");
            return newObj;
        }
    }
}
