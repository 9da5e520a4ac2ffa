// Stand-in for FlutterBoost's com.idlefish.flutterboost.FlutterBoost (members as its callers name them): sets up
// the shared engine and the boost plugin, and keeps track of the activities and the one in front.
package com.idlefish.flutterboost;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.idlefish.flutterboost.containers.FlutterContainerManager;
import com.idlefish.flutterboost.containers.FlutterViewContainer;

import java.util.LinkedList;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

public class FlutterBoost {
    public static final String ENGINE_ID = "flutter_boost_default_engine";

    public interface Callback {
        void onStart(FlutterEngine engine);
    }

    private static FlutterBoost sInstance;

    private final LinkedList<Activity> activityQueue = new LinkedList<>();
    private Activity topActivity;
    private FlutterBoostPlugin plugin;
    private Application trackedApplication;

    public static synchronized FlutterBoost instance() {
        if (sInstance == null) {
            sInstance = new FlutterBoost();
        }
        return sInstance;
    }

    public static FlutterBoost getInstance() {
        return instance();
    }

    public void setup(Application application, FlutterBoostDelegate delegate, Callback callback) {
        FlutterEngine engine = FlutterEngineCache.getInstance().get(ENGINE_ID);
        if (engine == null) {
            // The engine is created here without running a Dart entrypoint, unlike FlutterBoost,
            // whose setup starts Dart, so nothing on the Dart side answers the boost channel.
            engine = new FlutterEngine(application);
            FlutterEngineCache.getInstance().put(ENGINE_ID, engine);
        }
        plugin = new FlutterBoostPlugin(delegate);
        engine.getPlugins().add(plugin);
        if (trackedApplication != application) {
            trackedApplication = application;
            activityQueue.clear();
            topActivity = null;
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    activityQueue.add(activity);
                    topActivity = activity;
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    topActivity = activity;
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    activityQueue.remove(activity);
                    if (topActivity == activity) {
                        topActivity = activityQueue.isEmpty() ? null : activityQueue.getLast();
                    }
                }
            });
        }
        if (callback != null) {
            callback.onStart(engine);
        }
    }

    public FlutterEngine getEngine() {
        return FlutterEngineCache.getInstance().get(ENGINE_ID);
    }

    public FlutterBoostPlugin getPlugin() {
        return plugin;
    }

    public FlutterBoostPlugin getManager() {
        return plugin;
    }

    public Activity currentActivity() {
        return topActivity;
    }

    public Activity getCurrentActivity() {
        return topActivity;
    }

    public FlutterViewContainer currentViewContainer() {
        return FlutterContainerManager.instance().getTopContainer();
    }

    /** Opens a Flutter page: the app's delegate pushes it, as FlutterBoost does. */
    public void open(FlutterBoostRouteOptions options) {
        if (plugin != null) {
            plugin.getDelegate().pushFlutterRoute(options);
        }
    }

    public void sendEvent(String key, Map<String, Object> args) {
        if (plugin != null) {
            plugin.sendEventToFlutter(key, args);
        }
    }

    public void sendMessage(String key, Map<String, Object> args) {
        sendEvent(key, args);
    }

    public void sendEventToFlutter(String key, Map<String, Object> args) {
        sendEvent(key, args);
    }
}
