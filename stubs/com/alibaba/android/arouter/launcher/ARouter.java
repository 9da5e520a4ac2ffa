// Stand-in for com.alibaba.android.arouter.launcher.ARouter: resolves a path through the route table, runs the
// interceptors, then starts the Activity (with the postcard's extras, flags and transition) or instantiates the
// Fragment/provider; inject() runs the target's generated *$$ARouter$$Autowired class.
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.routes.RouteTable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ARouter {
    private static final String TAG = "ARouter";
    private static final ARouter INSTANCE = new ARouter();
    private static Context appContext;
    private static final List<IInterceptor> interceptors = new ArrayList<>();
    private static final Map<Class<?>, IProvider> providers = new HashMap<>();
    private static final Map<String, String> extraRoutes = new HashMap<>();

    private ARouter() {}

    public static void init(Application application) {
        appContext = application;
    }

    public static ARouter getInstance() {
        // Returns the instance even before init has run, whereas ARouter throws an InitException
        // until init is called.
        return INSTANCE;
    }

    public static synchronized void openLog() {}

    public static synchronized void openDebug() {}

    public static boolean debuggable() {
        // Always false, since openDebug does nothing here; in ARouter openDebug makes this true.
        return false;
    }

    /** Registers an interceptor that every navigation without greenChannel passes through. */
    public static synchronized void addInterceptor(IInterceptor interceptor) {
        if (appContext != null) interceptor.init(appContext);
        interceptors.add(interceptor);
    }

    public static synchronized void addRoute(String path, String className) {
        extraRoutes.put(path, className);
    }

    public void destroy() {}

    public void inject(Object target) {
        // as ARouter's AutowiredService: the class's own syringe, then each superclass's, up to android's own
        for (Class<?> type = target.getClass(); type != null && !type.getName().startsWith("android");
                type = type.getSuperclass()) {
            try {
                Class<?> c = Class.forName(type.getName() + "$$ARouter$$Autowired");
                ((ISyringe) c.getDeclaredConstructor().newInstance()).inject(target);
            } catch (ClassNotFoundException ignored) {
                // no @Autowired fields
            } catch (Exception e) {
                Log.e(TAG, "inject failed for " + target.getClass().getName(), e);
            }
        }
    }

    public Postcard build(String path) {
        return new Postcard(path, group(path));
    }

    public Postcard build(String path, String group) {
        return new Postcard(path, group);
    }

    public Postcard build(Uri uri) {
        return new Postcard(uri.getPath(), group(uri.getPath()), uri, null);
    }

    private static String group(String path) {
        if (path == null || !path.startsWith("/")) return "";
        int i = path.indexOf('/', 1);
        return i > 0 ? path.substring(1, i) : path.substring(1);
    }

    private static Class<?> resolve(String path) {
        String name = extraRoutes.get(path);
        if (name == null) name = RouteTable.ROUTES.get(path);
        if (name == null) return null;
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T navigation(Class<? extends T> service) {
        synchronized (providers) {
            IProvider p = providers.get(service);
            if (p != null) return (T) p;
            if (service == SerializationService.class) {
                p = new GsonSerializationService();
                providers.put(service, p);
                return (T) p;
            }
            if (!service.isInterface()) {
                try {
                    p = (IProvider) service.getDeclaredConstructor().newInstance();
                    p.init(appContext);
                    providers.put(service, p);
                    return (T) p;
                } catch (Exception e) {
                    return null;
                }
            }
            // An interface service other than SerializationService gives null here, whereas
            // ARouter finds its implementation through the routes registered for it.
            return null;
        }
    }

    public Object navigation(Context context, Postcard postcard, int requestCode, NavigationCallback callback) {
        Class<?> destination = postcard.getDestination() != null ? postcard.getDestination() : resolve(postcard.getPath());
        if (destination == null) {
            Log.w(TAG, "There is no route match the path [" + postcard.getPath() + "]");
            if (callback != null) callback.onLost(postcard);
            return null;
        }
        postcard.setDestination(destination);
        if (callback != null) callback.onFound(postcard);
        // Interceptors run synchronously on the calling thread, and provider and Fragment paths
        // pass through them unless greenChannel was set; ARouter runs them on its own threads,
        // returns null at once and always skips them for providers and Fragments.
        if (!postcard.isGreenChannel() && !interceptors.isEmpty()) {
            final Object[] result = new Object[1];
            runInterceptors(postcard, 0, new InterceptorCallback() {
                @Override
                public void onContinue(Postcard p) {
                    result[0] = doNavigation(context, p, requestCode, callback);
                }

                @Override
                public void onInterrupt(Throwable exception) {
                    if (callback != null) callback.onInterrupt(postcard);
                }
            });
            return result[0];
        }
        return doNavigation(context, postcard, requestCode, callback);
    }

    private void runInterceptors(Postcard postcard, int index, InterceptorCallback done) {
        if (index >= interceptors.size()) {
            done.onContinue(postcard);
            return;
        }
        interceptors.get(index).process(postcard, new InterceptorCallback() {
            @Override
            public void onContinue(Postcard p) {
                runInterceptors(p, index + 1, done);
            }

            @Override
            public void onInterrupt(Throwable exception) {
                done.onInterrupt(exception);
            }
        });
    }

    private Object doNavigation(Context context, Postcard postcard, int requestCode, NavigationCallback callback) {
        Class<?> destination = postcard.getDestination();
        Context current = context == null ? appContext : context;
        try {
            if (Activity.class.isAssignableFrom(destination)) {
                Intent intent = new Intent(current, destination);
                intent.putExtras(postcard.getExtras());
                if (postcard.getFlags() != 0) intent.setFlags(postcard.getFlags());
                if (!(current instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (requestCode >= 0 && current instanceof Activity) {
                    ((Activity) current).startActivityForResult(intent, requestCode, postcard.getOptionsBundle());
                } else {
                    current.startActivity(intent, postcard.getOptionsBundle());
                }
                if (current instanceof Activity && (postcard.getEnterAnim() != -1 || postcard.getExitAnim() != -1)) {
                    ((Activity) current).overridePendingTransition(postcard.getEnterAnim(), postcard.getExitAnim());
                }
                if (callback != null) callback.onArrival(postcard);
                return null;
            }
            // Each navigation to a provider path builds and initialises a new instance, where
            // ARouter hands back one cached provider.
            Object instance = destination.getDeclaredConstructor().newInstance();
            Bundle extras = postcard.getExtras();
            try {
                destination.getMethod("setArguments", Bundle.class).invoke(instance, extras);
            } catch (NoSuchMethodException ignored) {
            }
            if (instance instanceof IProvider) ((IProvider) instance).init(current);
            if (callback != null) callback.onArrival(postcard);
            return instance;
        } catch (Exception e) {
            Log.e(TAG, "navigation to " + postcard.getPath() + " failed", e);
            return null;
        }
    }

    /** Serialization through Gson, as the app's autowired classes ask for one. */
    private static final class GsonSerializationService implements SerializationService {
        private final com.google.gson.Gson gson = new com.google.gson.Gson();

        @Override
        public void init(Context context) {}

        @Override
        public <T> T json2Object(String input, Class<T> clazz) {
            return gson.fromJson(input, clazz);
        }

        @Override
        public String object2Json(Object instance) {
            return gson.toJson(instance);
        }

        @Override
        public <T> T parseObject(String input, Type clazz) {
            return gson.fromJson(input, clazz);
        }
    }
}
