// Stand-in for Flutter's io.flutter.embedding.engine.FlutterEngine: holds the messenger, the plugins and the
// platform view registry, and registers the app's plugins through GeneratedPluginRegistrant; it runs no Dart
// and renders nothing.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugin.platform.PlatformViewRegistry;

public class FlutterEngine {
    private final Context context;
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PlatformViewRegistry platformViewRegistry = new PlatformViewRegistry();
    private final PluginRegistry plugins;

    public FlutterEngine(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.plugins = new PluginRegistry(
                new FlutterPlugin.FlutterPluginBinding(this.context, this, dartExecutor, platformViewRegistry));
        // as Flutter's engine does (automaticallyRegisterPlugins): the app's generated registrant adds its plugins
        io.flutter.plugins.GeneratedPluginRegistrant.registerWith(this);
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    public PlatformViewRegistry getPlatformViewRegistry() {
        return platformViewRegistry;
    }

    public Context getContext() {
        return context;
    }

    public void destroy() {
        // This only detaches the plugins; Flutter's destroy also shuts down the Dart executor,
        // platform views and native engine.
        plugins.removeAll();
    }
}
