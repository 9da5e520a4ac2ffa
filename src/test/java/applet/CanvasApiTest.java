/*
 * Drives the applet runtime's canvas commands through the API manager under Robolectric with
 * native graphics, so drawn pixels are real. Most tests build the manager with apis(), create a 40
 * by 40 offscreen canvas "c1", send drawing or image-data commands as synchronous JSON events, and
 * read single pixels back with pixel(). Two tests name a canvas id that was never created and
 * expect a failure answer. The last two drive a Painter2D directly on a canvas from
 * offscreenCanvas() and check where its transforms put the fill.
 */
package applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import com.google.gson.Gson;
import com.syvonix.lib.applet.api.AppletApi2;
import com.syvonix.lib.applet.client.FinAppConfig;
import com.syvonix.lib.applet.client.FinAppInfo;
import com.syvonix.lib.applet.client.FinAppManager;
import com.syvonix.lib.applet.client.FinStoreConfig;
import com.syvonix.lib.applet.ipc.FinAppAIDLService;
import com.syvonix.lib.applet.main.FinAppEnv;
import com.syvonix.lib.applet.main.FinAppHomeActivity;
import com.syvonix.lib.applet.main.host.AppHost;
import com.syvonix.lib.applet.model.Event;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Collections;

import support.Servers;

/** The runtime's canvas handler, as the applet's service calls it through the API manager. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasApiTest {

    @Test
    public void imageDataFromAnOffsetReadsUpToTheCanvasEdge() throws Exception {
        AppletApi2 apis = apis();
        call(apis, "invokeCanvasApi", "{\"method\":\"createOffscreenCanvas\",\"canvasId\":\"c1\",\"width\":40,\"height\":40}");

        // The asked region runs from 5 to 45 on each axis, 5 pixels past the right and bottom
        // edges of the 40 by 40 canvas, and the call must still answer ok rather than fail.
        JSONObject shifted = call(apis, "drawCanvasSync", "{\"canvasId\":\"c1\",\"method\":\"getImageData\","
                + "\"data\":{\"x\":5,\"y\":5,\"width\":40,\"height\":40}}");
        assertEquals("drawCanvasSync:ok", shifted.getString("errMsg"));
    }

    @Test
    public void anOffscreenCanvasDrawsReadsBackAndWritesItsPicture() throws Exception {
        AppletApi2 apis = apis();
        android.content.Context context = RuntimeEnvironment.getApplication();

        call(apis, "invokeCanvasApi", "{\"method\":\"createOffscreenCanvas\",\"canvasId\":\"c1\",\"width\":40,\"height\":40}");
        // The red square covers 0 to 20. After translate(20, 20) the full-turn arc of radius 8
        // around (10, 10) lands around (30, 30), covering about 22 to 38. restore drops the
        // translation again, so the text is drawn at its own (2, 38).
        JSONObject drawn = call(apis, "drawCanvas", "{\"canvasId\":\"c1\",\"actions\":["
                + "{\"method\":\"setFillStyle\",\"data\":[\"#ff0000\"]},{\"method\":\"fillRect\",\"data\":[0,0,20,20]},"
                + "{\"method\":\"save\",\"data\":[]},{\"method\":\"translate\",\"data\":[20,20]},"
                + "{\"method\":\"setFillStyle\",\"data\":[\"#0000ff\"]},{\"method\":\"beginPath\",\"data\":[]},"
                + "{\"method\":\"arc\",\"data\":[10,10,8,0,6.283185307179586,false]},{\"method\":\"fill\",\"data\":[]},"
                + "{\"method\":\"restore\",\"data\":[]},{\"method\":\"fillText\",\"data\":[\"hi\",2,38]}]}");
        assertEquals("drawCanvas:ok", drawn.getString("errMsg"));

        // (5, 5) lies inside the red square, and (30, 30) is the blue circle's centre.
        assertEquals(Color.RED, pixel(apis, 5, 5));
        assertEquals(Color.BLUE, pixel(apis, 30, 30));

        // a point needs two numbers: the draw fails as the command table says
        JSONObject bad = call(apis, "drawCanvas", "{\"canvasId\":\"c1\",\"reserve\":true,\"actions\":[{\"method\":\"moveTo\",\"data\":[1]}]}");
        assertEquals("drawCanvas:fail moveTo - illegal arguments", bad.getString("errMsg"));

        // One pixel of image data, which the assertion below reads back as green.
        String green = Base64.encodeToString(new byte[] {0, (byte) 255, 0, (byte) 255}, Base64.NO_WRAP);
        call(apis, "drawCanvasSync", "{\"canvasId\":\"c1\",\"method\":\"putImageData\",\"data\":{\"x\":35,\"y\":5,"
                + "\"imgData\":{\"width\":1,\"height\":1,\"data\":\"" + green + "\"}}}");
        // (35, 5) lies right of the red square and above the blue circle, so only the written
        // pixel can make it green.
        assertEquals(Color.GREEN, pixel(apis, 35, 5));

        JSONObject file = call(apis, "invokeCanvasApi", "{\"method\":\"canvasToTempFilePath\",\"canvasId\":\"c1\",\"fileType\":\"png\"}");
        String name = file.getString("tempFilePath").substring("finfile://".length());
        File written = null;
        for (File f : com.syvonix.lib.applet.appletdir.AppletTempDirProvider.Companion
                .createByAppConfig(context, hostOf(apis).getAppConfig()).getDirsForRead()) {
            if (new File(f, name).isFile()) written = new File(f, name);
        }
        assertTrue(name, written != null);
        byte[] png = java.nio.file.Files.readAllBytes(written.toPath());
        Bitmap picture = BitmapFactory.decodeByteArray(png, 0, png.length);
        // The written PNG keeps the canvas size and its drawing, checked here by width and by the
        // red square's pixel.
        assertEquals(40, picture.getWidth());
        assertEquals(Color.RED, picture.getPixel(5, 5));
    }

    @Test
    public void aRestoredStateDrawsWithTheSavedAlpha() throws Exception {
        AppletApi2 apis = apis();
        call(apis, "invokeCanvasApi", "{\"method\":\"createOffscreenCanvas\",\"canvasId\":\"c1\",\"width\":40,\"height\":40}");
        // setGlobalAlpha 128 is set only between save and restore, so the fill after restore must
        // use the saved, fully opaque state.
        JSONObject drawn = call(apis, "drawCanvas", "{\"canvasId\":\"c1\",\"actions\":["
                + "{\"method\":\"save\",\"data\":[]},{\"method\":\"setGlobalAlpha\",\"data\":[128]},"
                + "{\"method\":\"restore\",\"data\":[]},"
                + "{\"method\":\"setFillStyle\",\"data\":[\"#0000ff\"]},{\"method\":\"fillRect\",\"data\":[0,0,20,20]}]}");
        assertEquals("drawCanvas:ok", drawn.getString("errMsg"));

        // An exact Color.BLUE match fails if any of the half alpha survived the restore.
        assertEquals(Color.BLUE, pixel(apis, 5, 5));
    }

    @Test
    public void imageDataOfACanvasNotOnThePageFails() throws Exception {
        AppletApi2 apis = apis();
        // sync calls come on the JS bridge's thread while the main thread reads the page
        String[] answer = {null};
        // The sync call waits on work done on the main thread, so it runs on its own thread while
        // this thread keeps the main looper turning.
        Thread bridge = new Thread(() -> answer[0] = apis.callSync(new Event("drawCanvasSync",
                "{\"canvasId\":\"absent\",\"method\":\"getImageData\",\"data\":{\"x\":0,\"y\":0,\"width\":1,\"height\":1}}")));
        bridge.start();
        // Turns the looper for up to 200 rounds of 10 ms joins, stopping as soon as the call
        // thread has finished.
        for (int i = 0; i < 200 && bridge.isAlive(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            bridge.join(10);
        }
        // The answer's text becomes the assertion message, so a null or wrong answer shows up in
        // the failure.
        assertTrue(String.valueOf(answer[0]), answer[0] != null
                && new JSONObject(answer[0]).getString("errMsg").startsWith("drawCanvasSync:fail"));
    }

    @Test
    public void aTempFileOfACanvasNotOnThePageIsAnsweredAsFailed() throws Exception {
        AppletApi2 apis = apis();
        String[] answer = {null};
        // An async call with callback id "7". Of the bridge's methods, only the callback handler
        // keeps anything: the result for that id.
        apis.callAsync(new Event("invokeCanvasApi", "{\"method\":\"canvasToTempFilePath\",\"canvasId\":\"absent\"}", "7"),
                new com.syvonix.lib.applet.jsbridge.IJSBridge() {
                    public void publishHandler(String event, String params, String viewIds) { }
                    public void invokeHandler(String event, String params, String viewIds) { }
                    public void dispatchWithCallback(String eventName, String data, String callbackId) { }
                    public String invokeSyncEvent(String eventName, String data) { return null; }
                    public void invokeCallbackHandler(String callbackId, String result) { answer[0] = result; }
                });
        // One idle of the main looper is enough for the failure answer to reach the callback.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(answer[0]), answer[0] != null && answer[0].contains("invokeCanvasApi:fail"));
    }

    @Test
    public void resetDropsTheSavedTranslation() {
        com.syvonix.lib.applet.canvas.offscreen.OffscreenCanvas2D target = offscreenCanvas();
        com.syvonix.lib.applet.canvas.painter.Painter2D painter = new com.syvonix.lib.applet.canvas.painter.Painter2D(
                target, new com.syvonix.lib.applet.canvas.target.paint.CanvasPaint());
        // Without reset, the translation would move the 10 by 10 rect to 20..30 and leave (5, 5)
        // empty. Black shows that reset dropped it, along with the default fill colour.
        painter.save();
        painter.translate(20, 20);
        painter.reset();
        painter.fillRect(0, 0, 10, 10);
        assertEquals(Color.BLACK, target.getBitmap().getPixel(5, 5));
    }

    @Test
    public void transformAndSetTransformDrawWhereTheirMatrixSays() {
        com.syvonix.lib.applet.canvas.offscreen.OffscreenCanvas2D target = offscreenCanvas();
        com.syvonix.lib.applet.canvas.painter.Painter2D painter = new com.syvonix.lib.applet.canvas.painter.Painter2D(
                target, new com.syvonix.lib.applet.canvas.target.paint.CanvasPaint());
        // twice the size, moved by (5, 5): the 5 by 5 square covers 5 to 15
        painter.transform(2, 0, 0, 2, 5, 5);
        painter.fillRect(0, 0, 5, 5);
        assertEquals(Color.BLACK, target.getBitmap().getPixel(7, 7));
        // a quarter turn moved by (40, 20): (x, y) lands at (40 - y, 20 + x)
        painter.setTransform(0, 1, -1, 0, 40, 20);
        painter.fillRect(0, 0, 10, 5);
        // (37, 25) comes from (x 5, y 3), which lies inside the 10 by 5 rect.
        assertEquals(Color.BLACK, target.getBitmap().getPixel(37, 25));
    }

    /** A 40 by 40 offscreen canvas to paint on. */
    private static com.syvonix.lib.applet.canvas.offscreen.OffscreenCanvas2D offscreenCanvas() {
        // Uses its own id "c2", apart from the "c1" the API tests create.
        return new com.syvonix.lib.applet.canvas.offscreen.OffscreenCanvas2D(RuntimeEnvironment.getApplication(), "c2",
                new com.syvonix.lib.applet.utils.Size(40, 40), new com.syvonix.lib.applet.utils.MutableSizeF(40, 40));
    }

    private static AppHost hostOf(AppletApi2 apis) throws Exception {
        // The API manager keeps its host in a private field, read by reflection to get the applet
        // config for the temp directories.
        java.lang.reflect.Field host = AppletApi2.class.getDeclaredField("host");
        host.setAccessible(true);
        return (AppHost) host.get(apis);
    }

    private static int pixel(AppletApi2 apis, int x, int y) throws Exception {
        // Asks getImageData for just the one pixel at (x, y) of "c1", so each check reads a single
        // pixel.
        JSONObject data = call(apis, "drawCanvasSync", "{\"canvasId\":\"c1\",\"method\":\"getImageData\","
                + "\"data\":{\"x\":" + x + ",\"y\":" + y + ",\"width\":1,\"height\":1}}").getJSONObject("data");
        // the bitmap's own pixel bytes, read back as the bitmap lays them out
        Bitmap one = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        one.copyPixelsFromBuffer(java.nio.ByteBuffer.wrap(Base64.decode(data.getString("data"), Base64.NO_WRAP)));
        return one.getPixel(0, 0);
    }

    private static JSONObject call(AppletApi2 apis, String name, String params) throws Exception {
        // callSync returns the handler's answer as a JSON string, parsed here so the tests can
        // read errMsg and data.
        return new JSONObject(apis.callSync(new Event(name, params)));
    }

    /** What FinAppletLoader does when the applet starts: the API manager is created, and its handlers with it. */
    static AppletApi2 apis() throws Exception {
        Servers.start();
        Application app = RuntimeEnvironment.getApplication();
        String server = "http://127.0.0.1:18080";
        // The only store in the config, given to both the app info and the API manager.
        FinStoreConfig store = new FinStoreConfig("sdk-key", "secret", server, server, "/api/v1/mop/", "", "MD5");
        FinAppConfig config = new FinAppConfig.Builder()
                .setFinStoreConfigs(Collections.singletonList(store)).setUserId("user-1").build();
        FinAppEnv.setup(config, false);
        new FinAppManager(app, config);
        FinAppInfo info = new FinAppInfo();
        info.setAppId("fc2230308094514320");
        info.setFinStoreConfig(store);
        // Lets bindService reach a real instance of the runtime's AIDL service that Robolectric
        // has set up.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FinAppAIDLService.class),
                Robolectric.setupService(FinAppAIDLService.class).onBind(new Intent()));
        // The home activity reads the config from this extra, as Gson JSON.
        Intent intent = new Intent(app, FinAppHomeActivity.class).putExtra("finAppConfig", new Gson().toJson(config));
        FinAppHomeActivity activity = Robolectric.buildActivity(FinAppHomeActivity.class, intent).setup().get();
        // The host is built by hand on the started activity; its applet manager has to be
        // initialised before the API manager is created from it.
        AppHost host = new AppHost(activity, info, false, false, null, null);
        host.appletManager$sbwh().init();
        AppletApi2 apis = new AppletApi2(host, host.getController$sbwh(), store);
        // onCreate registers the handlers, so no call may come before it.
        apis.onCreate();
        return apis;
    }
}
