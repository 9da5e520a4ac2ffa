// Stand-in for blankj utilcode's com.blankj.utilcode.util.LanguageUtils: reads the system's and the app context's
// locale and applies a locale to the app context's resources.
package com.blankj.utilcode.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;

import java.util.Locale;
import java.util.function.Consumer;

public final class LanguageUtils {
    private static Context appContext;

    private LanguageUtils() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Locale getSystemLanguage() {
        LocaleList list = Resources.getSystem().getConfiguration().getLocales();
        return list.isEmpty() ? Locale.getDefault() : list.get(0);
    }

    public static Locale getAppContextLanguage() {
        Context context = context();
        return context == null ? Locale.getDefault() : context.getResources().getConfiguration().getLocales().get(0);
    }

    /** Sets the locale on the app context's resources and tells the consumer whether it changed. */
    public static void applyLanguage(Locale locale, boolean isRelaunchApp, Consumer<Boolean> consumer) {
        // isRelaunchApp is ignored here, so nothing is relaunched or recreated, while the library
        // restarts the app or recreates its activities when asked.
        Context context = context();
        boolean changed = false;
        if (context != null) {
            Resources res = context.getResources();
            Configuration config = new Configuration(res.getConfiguration());
            changed = !locale.equals(config.getLocales().get(0));
            config.setLocale(locale);
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        Locale.setDefault(locale);
        if (consumer != null) {
            consumer.accept(changed);
        }
    }

    private static Context context() {
        if (appContext == null) {
            try {
                Class<?> app = Class.forName("com.zenbefen.android.lib_base.base.BaseApplication");
                Object ctx = app.getField("application").get(null);
                if (ctx instanceof Context) appContext = (Context) ctx;
            } catch (Exception ignored) {
            }
        }
        return appContext;
    }
}
