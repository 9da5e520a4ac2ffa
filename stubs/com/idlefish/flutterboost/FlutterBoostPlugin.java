// Stand-in for FlutterBoost's com.idlefish.flutterboost.FlutterBoostPlugin: the native end of the boost channel.
// Dart's pushNativeRoute/pushFlutterRoute/popRoute arrive here and go to the app's FlutterBoostDelegate;
// events and pops from native go out to the Dart side.
package com.idlefish.flutterboost;

import android.app.Activity;

import com.idlefish.flutterboost.containers.FlutterContainerManager;
import com.idlefish.flutterboost.containers.FlutterViewContainer;

import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;

public class FlutterBoostPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    public static final String CHANNEL = "flutter_boost";

    private final FlutterBoostDelegate delegate;
    private MethodChannel channel;

    public FlutterBoostPlugin(FlutterBoostDelegate delegate) {
        this.delegate = delegate;
    }

    public FlutterBoostDelegate getDelegate() {
        return delegate;
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL);
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        if (channel != null) {
            channel.setMethodCallHandler(null);
        }
        channel = null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onMethodCall(io.flutter.plugin.common.MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "pushNativeRoute":
            case "pushFlutterRoute": {
                Map<String, Object> args = call.argument("arguments");
                Integer requestCode = call.argument("requestCode");
                Boolean opaque = call.argument("opaque");
                FlutterBoostRouteOptions options = new FlutterBoostRouteOptions.Builder()
                        .pageName(call.<String>argument("pageName"))
                        .params(args == null ? new HashMap<>() : new HashMap<>(args))
                        .requestCode(requestCode == null ? 0 : requestCode)
                        .uniqueId(call.<String>argument("uniqueId"))
                        .opaque(opaque == null || opaque)
                        .build();
                if ("pushNativeRoute".equals(call.method)) {
                    delegate.pushNativeRoute(options);
                } else {
                    delegate.pushFlutterRoute(options);
                }
                result.success(null);
                break;
            }
            case "popRoute":
                popRoute();
                result.success(null);
                break;
            default:
                result.notImplemented();
        }
    }

    /** Pops the top page: the container showing it is closed. */
    public void popRoute() {
        FlutterViewContainer top = FlutterContainerManager.instance().getTopContainer();
        if (top != null) {
            top.finishContainer(null);
            return;
        }
        Activity activity = FlutterBoost.instance().currentActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public void sendEventToFlutter(String key, Map<String, Object> args) {
        if (channel == null) {
            return;
        }
        Map<String, Object> message = new HashMap<>();
        message.put("key", key);
        message.put("arguments", args);
        channel.invokeMethod("sendEventToFlutter", message);
    }

    public void onContainerCreated(FlutterViewContainer container) {
        if (channel == null) {
            return;
        }
        Map<String, Object> message = new HashMap<>();
        message.put("pageName", container.getUrl());
        message.put("uniqueId", container.getUniqueId());
        message.put("arguments", container.getUrlParams());
        channel.invokeMethod("pushRoute", message);
    }

    public void onContainerDestroyed(FlutterViewContainer container) {
        if (channel == null) {
            return;
        }
        Map<String, Object> message = new HashMap<>();
        message.put("uniqueId", container.getUniqueId());
        channel.invokeMethod("removeRoute", message);
    }
}
