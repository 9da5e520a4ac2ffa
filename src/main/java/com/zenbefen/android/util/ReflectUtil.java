/*
 * Looks up classes by name and creates or calls into them reflectively. Every failure, from a
 * missing class to a constructor or method that throws, is caught and turned into null, so callers
 * must check the result.
 */
package com.zenbefen.android.util;

import java.lang.reflect.Method;

/**
 * Classes, fragments and methods reached by name, as the module routing builds them.
 */
public class ReflectUtil {
    public static Class<?> getClass(String name) {
        try {
            return Class.forName(name);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Object getFragment(String name) {
        Class<?> cls = getClass(name);
        if (cls == null) return null;
        try {
            // Needs a no-argument constructor; a class without one, or whose constructor throws,
            // gives null.
            return cls.getDeclaredConstructor().newInstance();
        } catch (Throwable e) {
            return null;
        }
    }

    public static Object invoke(String className, String methodName, Class<?>[] types, Object... args) {
        Class<?> cls = getClass(className);
        if (cls == null) return null;
        try {
            // getMethod finds only public methods, inherited ones included, whose parameter types
            // match types exactly.
            Method m = cls.getMethod(methodName, types);
            // The null receiver means only static methods can be called this way.
            return m.invoke(null, args);
        } catch (Throwable e) {
            return null;
        }
    }
}
