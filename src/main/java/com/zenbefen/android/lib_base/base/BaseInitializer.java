/*
 * Each initializer returns itself from create and declares no dependencies by default, so
 * androidx.startup imposes no order among subclasses; a subclass overrides dependencies to get
 * one.
 */
package com.zenbefen.android.lib_base.base;

import android.content.Context;

import androidx.startup.Initializer;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's start-up initializers. androidx.startup calls create, which runs preInitialize;
 * the work that must wait for the user's privacy consent goes in initializeInternal, which
 * app.init.InitializerRegistry runs once startup is done. Two initializers of the same class are equal,
 * so registering one twice is a no-op.
 */
public abstract class BaseInitializer implements Initializer<Object> {

    public String logTag() {
        return getClass().getSimpleName();
    }

    @Override
    public Object create(Context context) {
        preInitialize(context);
        return this;
    }

    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return new ArrayList<>();
    }

    public void preInitialize(Context context) {
    }

    /**
     * Both flags default to true; a subclass returns false to opt out.
     */
    public boolean onlyInitializeInMainProcess() {
        return true;
    }

    public boolean needUserPrivacy() {
        return true;
    }

    public void initializeInternal(Context context) {
    }

    @Override
    public boolean equals(Object o) {
        // Equality by exact class, not instanceof, so a subclass never equals its parent; hashCode
        // uses the same class, keeping the two consistent in sets.
        return o != null && o.getClass() == getClass();
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }
}
