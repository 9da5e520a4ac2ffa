/*
 * Registers itself with the app's initializer registry during the pre-step, and later, when run,
 * calls init on three fixed library setups in array order.
 */
package com.zenbefen.android.factory.util.thirdlib;

import android.content.Context;

import com.zenbefen.android.factory.IMManager;
import com.zenbefen.android.factory.util.UniAppInitUtil;
import com.zenbefen.android.lib_base.base.BaseInitializer;
import com.zenbefen.android.library.compwasutv.CompWasuTVUtil;

import app.init.InitializerRegistry;

/**
 * Runs init on each ThirdLibInitialize implementation with the app's other start-up initializers.
 */
public class ThirdLibInitializer extends BaseInitializer {

    @Override
    public void preInitialize(Context context) {
        // Registration happens in the pre-step, so this initializer takes part in the later
        // initialize pass.
        InitializerRegistry.INSTANCE.registerInitializer(this);
    }

    @Override
    public void initializeInternal(Context context) {
        // The list is fixed here, so a new library joins by adding its implementation to this
        // array; an exception thrown by one init stops the rest.
        ThirdLibInitialize[] libs = {new UniAppInitUtil(), new IMManager(), new CompWasuTVUtil()};
        for (ThirdLibInitialize lib : libs) {
            lib.init(context);
        }
    }
}
