/*
 * Stand-in for ORMLite's Android part (com.j256.ormlite.android.apptools.OpenHelperManager): keeps one
 * open helper for the app, counted by its users, and closes it when the last one lets it go.
 */
package com.j256.ormlite.android.apptools;

import android.content.Context;

import java.lang.reflect.Constructor;

public class OpenHelperManager {
    private static OrmLiteSqliteOpenHelper helper;
    private static int instanceCount;

    public static synchronized <T extends OrmLiteSqliteOpenHelper> T getHelper(Context context, Class<T> openHelperClass) {
        // A different helper class on a later call gets the first helper under an unchecked cast,
        // where ORMLite throws IllegalStateException for the changed class.
        if (helper == null) {
            try {
                Constructor<T> constructor = openHelperClass.getConstructor(Context.class);
                helper = constructor.newInstance(context.getApplicationContext());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not construct instance of helper class " + openHelperClass, e);
            }
            instanceCount = 0;
        }
        instanceCount++;
        @SuppressWarnings("unchecked")
        T castHelper = (T) helper;
        return castHelper;
    }

    public static synchronized void releaseHelper() {
        instanceCount--;
        if (instanceCount <= 0) {
            if (helper != null) {
                helper.close();
                helper = null;
            }
            instanceCount = 0;
        }
    }
}
