// Stand-in for androidx.startup.AppInitializer: runs each initializer once, its dependencies first; discovers the ones
// named as <meta-data android:value="androidx.startup"> under InitializationProvider in the manifest.
package androidx.startup;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppInitializer {
    private static volatile AppInitializer sInstance;
    private final Context context;
    private final Map<Class<?>, Object> initialized = new HashMap<>();
    private final Set<Class<?>> discovered = new HashSet<>();

    private AppInitializer(Context context) {
        // Falls back to the given context when getApplicationContext() is null; AndroidX keeps the
        // application context as returned.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static AppInitializer getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AppInitializer.class) {
                if (sInstance == null) sInstance = new AppInitializer(context);
            }
        }
        return sInstance;
    }

    @SuppressWarnings("unchecked")
    public <T> T initializeComponent(Class<? extends Initializer<T>> component) {
        return (T) doInitialize(component, new HashSet<>());
    }

    public boolean isEagerlyInitialized(Class<? extends Initializer<?>> component) {
        return discovered.contains(component);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object doInitialize(Class<?> component, Set<Class<?>> initializing) {
        synchronized (initialized) {
            if (initializing.contains(component)) {
                throw new IllegalStateException("Cannot initialize " + component.getName() + ". Cycle detected.");
            }
            if (initialized.containsKey(component)) return initialized.get(component);
            initializing.add(component);
            try {
                Initializer<?> initializer = (Initializer<?>) component.getDeclaredConstructor().newInstance();
                List<Class<? extends Initializer<?>>> deps = initializer.dependencies();
                // A null list is skipped here; AndroidX calls isEmpty() on it, so it needs a list.
                if (deps != null) {
                    for (Class<?> d : deps) {
                        if (d != null && !initialized.containsKey(d)) doInitialize(d, initializing);
                    }
                }
                Object result = initializer.create(context);
                initialized.put(component, result);
                return result;
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException(e);
            } finally {
                initializing.remove(component);
            }
        }
    }

    void discoverAndInitialize(Class<?> providerClass) {
        try {
            ComponentName provider = new ComponentName(context.getPackageName(), providerClass.getName());
            ProviderInfo info = context.getPackageManager().getProviderInfo(provider, PackageManager.GET_META_DATA);
            Bundle metadata = info.metaData;
            if (metadata == null) return;
            Set<Class<?>> initializing = new HashSet<>();
            for (String key : metadata.keySet()) {
                Object value = metadata.get(key);
                if ("androidx.startup".equals(value)) {
                    Class<?> c = Class.forName(key);
                    if (Initializer.class.isAssignableFrom(c)) {
                        discovered.add(c);
                    }
                }
            }
            for (Class<?> c : discovered) doInitialize(c, initializing);
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new StartupException(e);
        }
    }
}
