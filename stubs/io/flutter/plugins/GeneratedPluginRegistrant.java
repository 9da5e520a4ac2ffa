// The registrant Flutter's tooling generates for the app (io.flutter.plugins.GeneratedPluginRegistrant): adds the
// plugins of the Flutter module (hmas_wasu_tv_plugin, hmas_wuhu_statistic, shared_preferences) and the host's own plugin
// (mod_flutter's HogeFlutterPlugin, which sets up the native channels) to an engine. As generated code does, a
// plugin that cannot be added is logged and skipped; classes are named so that a plugin still out of the build
// is skipped the same way.
package io.flutter.plugins;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

public final class GeneratedPluginRegistrant {
    private static final String TAG = "GeneratedPluginRegistrant";
    private static final String[] PLUGINS = {
        "app.channel.ChannelPlugin",
        "flutter.statistic.StatisticPlugin",
        "com.zenbefen.android.mod_flutter.HogeFlutterPlugin",
        "io.flutter.plugins.sharedpreferences.SharedPreferencesPlugin",
    };

    private GeneratedPluginRegistrant() {}

    public static void registerWith(FlutterEngine flutterEngine) {
        for (String name : PLUGINS) {
            try {
                flutterEngine.getPlugins().add((FlutterPlugin) Class.forName(name).getDeclaredConstructor().newInstance());
            } catch (Throwable e) {
                Log.e(TAG, "Error registering plugin " + name, e);
            }
        }
    }
}
