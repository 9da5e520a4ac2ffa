// Stand-in for the shared_preferences Flutter plugin's Android side (io.flutter.plugins.sharedpreferences.SharedPreferencesPlugin,
// not served): Dart's SharedPreferences reads and writes here, in the "FlutterSharedPreferences" file under the keys Dart
// sends ("flutter." + name), which is where the app's native side (PreferenceReader) reads the signed-in token and user.
package io.flutter.plugins.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;

public class SharedPreferencesPlugin implements FlutterPlugin {
    private MethodChannel channel;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        SharedPreferences prefs = binding.getApplicationContext().getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
        channel = new MethodChannel(binding.getBinaryMessenger(), "plugins.flutter.io/shared_preferences");
        channel.setMethodCallHandler((call, result) -> {
            String key = call.argument("key");
            Object value = call.argument("value");
            SharedPreferences.Editor editor = prefs.edit();
            switch (call.method) {
                case "setString": editor.putString(key, (String) value); break;
                case "setBool": editor.putBoolean(key, (Boolean) value); break;
                case "setInt": editor.putLong(key, ((Number) value).longValue()); break;
                case "remove": editor.remove(key); break;
                case "clear": editor.clear(); break;
                // This returns every entry in the file; Flutter's plugin returns only prefixed
                // keys and decodes stored lists and doubles.
                case "getAll": result.success(new HashMap<>(prefs.getAll())); return;
                // setDouble and setStringList end up here as notImplemented, although Flutter's
                // plugin stores both.
                default: result.notImplemented(); return;
            }
            result.success(editor.commit());
        });
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }
}
