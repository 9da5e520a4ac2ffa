/*
 * Answers the four like and collect calls that reach the native invoke channel by posting them as
 * JSON to the local back end and handing its reply body back to the caller. answer picks the path
 * from PATHS and starts a worker thread. That thread runs post against the port StubServer.start()
 * reports, then completes the reply on the main looper, so the HTTP work never blocks the main
 * thread.
 */
package start;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import server.StubServer;

/**
 * Plays the Dart side of flutter.io/native_invoke_method_channel for the content actions the app hands to Flutter
 * (a web page's hmasLikes, hmasCancelLikes, hmasCollect, hmasCancelCollect): no Dart runs here, so each is posted to
 * the stand-in back end's content API as the Flutter page posts it, and the back end's answer goes back to the app.
 * FlutterSide's handler of that channel hands each call here.
 */
final class DartContentActions {
    /**
     * Likes and their cancels share one path, and so do collects; the cancel field that post adds
     * to the body tells them apart.
     */
    private static final Map<String, String> PATHS = Map.of("hmasLikes", "/content/like", "hmasCancelLikes", "/content/like",
            "hmasCollect", "/content/collect", "hmasCancelCollect", "/content/collect");

    private DartContentActions() {
    }

    /** Answers a content action (false for any other method): posted to the back end off the main thread, answered on it. */
    static boolean answer(MethodCall call, MethodChannel.Result reply) {
        String path = PATHS.get(call.method);
        if (path == null || reply == null) {
            return false;
        }
        // Missing arguments become an empty JSON object; if the arguments' text does not parse as
        // a JSON object, post answers with an empty object instead.
        String arguments = call.arguments == null ? "{}" : call.arguments.toString();
        // For example, hmasCancelLikes gives true and hmasLikes false; post sends these as "1" and
        // "0".
        boolean cancel = call.method.startsWith("hmasCancel");
        new Thread(() -> {
            String answer = post(StubServer.start().port, path, arguments, cancel);
            // A MethodChannel.Result must be completed on the platform's main thread, hence the
            // Handler on the main looper.
            new Handler(Looper.getMainLooper()).post(() -> reply.success(answer));
        }).start();
        return true;
    }

    private static String post(int port, String path, String arguments, boolean cancel) {
        try {
            JSONObject body = new JSONObject(arguments).put("cancel", cancel ? "1" : "0");
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // A status of 400 or above reads the error stream, so the back end's error body still
            // reaches the caller as the answer.
            try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            // Any failure, such as unparsable arguments or no connection, yields "{}", so the
            // reply always succeeds with a string.
            return new JSONObject().toString();
        }
    }
}
