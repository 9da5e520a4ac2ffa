/*
 * Plays Dart's end of the app's channels. decode turns step JSON into the Java values the standard
 * codec would give. attach installs Dart-side handlers that print every message sent toward Dart,
 * and passes method-channel calls on to DartContentActions. attach remembers the executor it
 * hooked, so it installs only once per engine. It also waits until the app has registered its own
 * event channel handler before sending listen.
 */
package start;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

/**
 * Flutter's side of the channels as the start plays it (no Dart runs): the arguments of a "flutter:" step are
 * decoded as Flutter's StandardMessageCodec hands them to the platform (a whole number an Integer, or a Long
 * beyond int; a decimal a Double; lists and maps as ArrayList and HashMap), and what the app sends to Dart is
 * printed as "to flutter: <channel> <method or event> <arguments>". Dart's side listens on the app's event
 * channel as soon as the engine runs, as the app's Dart code does at start.
 */
final class FlutterSide {
    static final String[] METHOD_CHANNELS = {"flutter.io/native_invoke_method_channel"};
    static final String EVENT_CHANNEL = "flutter.io/native_event_channel_method";

    /**
     * The executor last hooked; a different engine's executor gets hooked again.
     */
    private static DartExecutor hooked;

    private FlutterSide() {
    }

    /** The JSON arguments of a step as the codec delivers them. */
    static Object decode(String json) {
        return value(JsonParser.parseString(json));
    }

    private static Object value(JsonElement element) {
        if (element.isJsonNull()) {
            return null;
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            element.getAsJsonArray().forEach(item -> list.add(value(item)));
            return list;
        }
        if (element.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            // LinkedHashMap keeps object keys in their JSON order.
            element.getAsJsonObject().entrySet().forEach(entry -> map.put(entry.getKey(), value(entry.getValue())));
            return map;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (!primitive.isNumber()) {
            return primitive.getAsString();
        }
        String number = primitive.getAsString();
        // Any decimal point or exponent makes a Double: 1.0 and 1e2 become Doubles, while 100
        // becomes an Integer.
        if (number.contains(".") || number.contains("e") || number.contains("E")) {
            return primitive.getAsDouble();
        }
        long whole = primitive.getAsLong();
        // Narrowing and comparing keeps values that fit as an Integer: 5 stays 5, while 3000000000
        // casts to a different int and so stays a Long.
        return whole == (int) whole ? (Object) (int) whole : (Object) whole;
    }

    /** Once the engine runs: Dart's handlers of the channels the app sends on, and its listen on the event channel. */
    static void attach() {
        com.idlefish.flutterboost.FlutterBoost boost = com.idlefish.flutterboost.FlutterBoost.instance();
        io.flutter.embedding.engine.FlutterEngine engine = boost == null ? null : boost.getEngine();
        DartExecutor dart = engine == null ? null : engine.getDartExecutor();
        // Returns early until the app's own handler for the event channel exists, so the listen
        // below reaches it; repeated calls are therefore harmless.
        if (dart == null || dart == hooked || !dart.hasPlatformHandler(EVENT_CHANNEL)) {
            return;
        }
        hooked = dart;
        for (String channel : METHOD_CHANNELS) {
            dart.setDartHandler(channel, (message, reply) -> {
                print(channel, message);
                // Every call is printed first; answer replies only for the four content actions.
                DartContentActions.answer(message, reply);
            });
        }
        dart.setDartHandler(EVENT_CHANNEL, (message, reply) -> print(EVENT_CHANNEL, message));
        // Plays Dart's listen on the event channel, with null arguments and no reply callback.
        dart.dispatchFromDart(EVENT_CHANNEL, new MethodCall("listen", null), null);
    }

    private static void print(String channel, MethodCall message) {
        Object arguments = message.arguments;
        // Maps and lists print as JSON; anything else goes through String.valueOf, so null prints
        // as "null".
        String text = arguments instanceof Map || arguments instanceof List ? new com.google.gson.Gson().toJson(arguments) : String.valueOf(arguments);
        System.out.println("to flutter: " + channel + " " + message.method + " " + text);
    }
}
