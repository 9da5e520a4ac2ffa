/*
 * Inflates a ViewBinding chosen by reflection: findBindingClass reads the generic arguments along
 * the owner's superclass chain, and invoke calls that class's static inflate with the one-argument
 * or three-argument signature. Every failure surfaces as an unchecked exception, so callers need
 * no try block.
 */
package com.nornezo.cbn.base.viewbinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 按类的泛型参数找到 ViewBinding 类并调用其 inflate
 */
public final class ViewBindingUtil {
    private ViewBindingUtil() {
    }

    public static <VB extends ViewBinding> VB inflateWithGeneric(Object genericOwner, LayoutInflater layoutInflater) {
        return invoke(findBindingClass(genericOwner.getClass()), new Class<?>[]{LayoutInflater.class}, layoutInflater);
    }

    public static <VB extends ViewBinding> VB inflateWithGeneric(Object genericOwner, LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        return invoke(findBindingClass(genericOwner.getClass()),
                new Class<?>[]{LayoutInflater.class, ViewGroup.class, boolean.class}, layoutInflater, parent, attachToParent);
    }

    @SuppressWarnings("unchecked")
    private static <VB extends ViewBinding> VB invoke(Class<?> bindingClass, Class<?>[] types, Object... args) {
        try {
            Method method = bindingClass.getMethod("inflate", types);
            // inflate is static, so the receiver is null.
            return (VB) method.invoke(null, args);
        } catch (InvocationTargetException e) {
            // Runtime exceptions thrown inside inflate are rethrown as they are; checked
            // exceptions and errors are wrapped in IllegalStateException.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            throw new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot inflate " + bindingClass, e);
        }
    }

    private static Class<?> findBindingClass(Class<?> clazz) {
        // Walks up from the concrete class: when a class leaves VB as a type variable, the
        // argument is not a Class and the search moves to the parent, where a concrete binding
        // class may be bound. The first argument assignable to ViewBinding wins.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                    if (arg instanceof Class && ViewBinding.class.isAssignableFrom((Class<?>) arg)) {
                        return (Class<?>) arg;
                    }
                }
            }
        }
        throw new IllegalArgumentException("There is no generic of ViewBinding in " + clazz);
    }
}
