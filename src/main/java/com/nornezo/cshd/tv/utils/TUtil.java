/*
 * Finds a concrete class given as a generic type argument in an object's superclass chain.
 */
package com.nornezo.cshd.tv.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 取类的泛型参数
 */
public class TUtil {

    /** 沿父类向上找到第一个带泛型参数的父类，返回其第 i 个类型参数（Class） */
    public static Class<?> getInstance(Object o, int i) {
        // Climbs from the runtime class; the first level whose i-th argument is a real Class wins.
        // For class A extends B<String>, index 0 gives String. Type variables are skipped and the
        // climb goes on, ending in null.
        for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) type).getActualTypeArguments();
                if (i < args.length && args[i] instanceof Class) {
                    return (Class<?>) args[i];
                }
            }
        }
        return null;
    }
}
