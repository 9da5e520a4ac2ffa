/*
 * Runtime retention is needed because EasyPermissions finds these methods by reflection.
 */
package com.zenbefen.thirdlibrary.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the method to run again once every permission asked for under this request code is granted.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    /**
     * The request code this method answers; only methods that take no parameters are ever run.
     */
    int value();
}
