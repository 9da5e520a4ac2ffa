/*
 * Tests the image APIs in two ways. The first test sends chooseImage through the applet helper and
 * answers the system picker it starts with a small temp file. It then polls until the reply
 * arrives and checks that the copy behind the returned temp path holds the same bytes. The two
 * preview tests build an API manager over a home activity opened with a key-check error. They call
 * previewImage or previewMedia through a proxy bridge that captures the callback text, then read
 * the index extra of the activity that was started.
 */
package applet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;


/** chooseImage from the album opens the system picker and answers the chosen picture, copied to the applet's temp folder. */
@RunWith(RobolectricTestRunner.class)
public class ImageApiTest {

    @Test
    public void chooseImageFromTheAlbumAnswersTheCopiedPicture() throws Exception {
        AppletCalls applet = AppletCalls.open();
        // The reply comes back later, so it lands in a one-element array; answer[0] stays null
        // until the loop below sees it set.
        String[] answer = applet.send("chooseImage", "{\"count\":1,\"sourceType\":[\"album\"],\"sizeType\":[\"original\"]}");
        // Lets pending work run so the picker's start is recorded before the next line reads it.
        AppletCalls.idle();
        ShadowActivity.IntentForResult picker = shadowOf(applet.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());

        File picture = File.createTempFile("album", ".png");
        // A few arbitrary bytes after a PNG-like header; the test compares the copy byte for byte,
        // so any change to the content would fail it.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(picture.toPath(), bytes);
        // Delivers RESULT_OK with a file URI for the request the picker was started with, keyed by
        // that same intent.
        shadowOf(applet.activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Polls at most 50 times with 20 ms sleeps, about one second of waiting, and stops as soon
        // as the answer is set.
        for (int i = 0; i < 50 && answer[0] == null; i++) {
            AppletCalls.idle();
            Thread.sleep(20);
        }

        JSONObject result = new JSONObject(answer[0]);
        assertEquals("chooseImage:ok", result.getString("errMsg"));
        String path = result.getJSONArray("tempFilePaths").getString(0);
        // The answered path is a virtual one: the finfile scheme, a tmp_ name prefix and the
        // picked file's .png extension.
        assertTrue(path, path.startsWith("finfile://tmp_") && path.endsWith(".png"));
        // The app config maps the virtual path back to an absolute file on disk, which is what
        // gets compared.
        File copy = new File(applet.activity.getAppHost().getAppConfig().getLocalFileAbsolutePath(applet.activity, path));
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
    }

    /** The API manager as the applet's loader makes it, for an applet whose key check refused it (no applet opened). */
    private static com.syvonix.lib.applet.api.AppletApi2 apis() {
        // The store points at the local server port the other tests use too; the last argument
        // names the digest the store config is given.
        com.syvonix.lib.applet.client.FinStoreConfig store = new com.syvonix.lib.applet.client.FinStoreConfig("", "", "http://127.0.0.1:18080", "http://127.0.0.1:18080", "/api/v1/mop/", "", "MD5");
        // Makes bindService for the applet's AIDL service connect in process to this service's
        // binder, so the client's init can bind without another process.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(org.robolectric.RuntimeEnvironment.getApplication(), com.syvonix.lib.applet.ipc.FinAppAIDLService.class),
                org.robolectric.Robolectric.setupService(com.syvonix.lib.applet.ipc.FinAppAIDLService.class).onBind(new Intent()));
        // Initialises the client with this single store before the home activity is built; the
        // null callback means nothing waits on init's result.
        com.syvonix.lib.applet.client.FinAppClient.INSTANCE.init(org.robolectric.RuntimeEnvironment.getApplication(),
                new com.syvonix.lib.applet.client.FinAppConfig.Builder().setFinStoreConfigs(java.util.Collections.singletonList(store)).build(),
                (com.syvonix.lib.applet.interfaces.FinCallback<Object>) null);
        com.syvonix.lib.applet.client.FinAppInfo info = new com.syvonix.lib.applet.client.FinAppInfo();
        info.setAppId("app-images");
        info.setFinStoreConfig(store);
        // The activity gets the app info as JSON plus an Error extra, which, as the javadoc says,
        // opens it as refused by the key check, so only its host is used.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.syvonix.lib.applet.main.FinAppHomeActivity.class)
                .putExtra("EXTRA_FIN_APP_INFO", new com.google.gson.Gson().toJson(info))
                .putExtra("error", new com.syvonix.lib.applet.model.Error(10000, "", "key"));
        com.syvonix.lib.applet.main.host.AppHost host = org.robolectric.Robolectric.buildActivity(com.syvonix.lib.applet.main.FinAppHomeActivity.class, intent).setup().get().getAppHost();
        // The manager is built directly from the host, its controller and the store, and onCreate
        // runs before any call is made.
        com.syvonix.lib.applet.api.AppletApi2 apis = new com.syvonix.lib.applet.api.AppletApi2(host, host.getController$sbwh(), store);
        apis.onCreate();
        return apis;
    }

    /** Calls [event] as the service's bridge does; answers the index the media viewer it started opens at. */
    private static int viewerIndex(String event, String params) throws Exception {
        com.syvonix.lib.applet.api.AppletApi2 apis = apis();
        String[] answer = new String[1];
        // callAsync answers through the bridge. The proxy keeps only the second argument of
        // invokeCallbackHandler, the result JSON, and returns null for every other method.
        apis.callAsync(new com.syvonix.lib.applet.model.Event(event, params, "1"), (com.syvonix.lib.applet.jsbridge.IJSBridge) java.lang.reflect.Proxy.newProxyInstance(
                com.syvonix.lib.applet.jsbridge.IJSBridge.class.getClassLoader(), new Class<?>[]{com.syvonix.lib.applet.jsbridge.IJSBridge.class}, (proxy, method, args) -> {
                    if (method.getName().equals("invokeCallbackHandler")) answer[0] = (String) args[1];
                    return null;
                }));
        // Runs the main looper so the call answers and the viewer activity is started before
        // either is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(event + ":ok", new JSONObject(answer[0]).getString("errMsg"));
        // Gives -1 if the started intent carries no index extra.
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("index", -1);
    }

    @Test
    public void previewImageOpensTheCurrentPictureWhenAnEarlierOneIsMissing() throws Exception {
        File first = File.createTempFile("first", ".png");
        File second = File.createTempFile("second", ".png");
        // The list is a nonexistent gone.png next to the temp files, then first, then second. The
        // current item, second, sits at position 2, yet index 1 is expected, counting only the
        // files that exist.
        String urls = "[\"" + first.getParent() + "/gone.png\",\"" + first + "\",\"" + second + "\"]";
        assertEquals(1, viewerIndex("previewImage", "{\"urls\":" + urls + ",\"current\":\"" + second + "\"}"));
    }

    @Test
    public void previewMediaOpensTheCurrentSourceWhenAnEarlierOneIsMissing() throws Exception {
        File first = File.createTempFile("first", ".png");
        File second = File.createTempFile("second", ".png");
        // The same three entries as source objects. Here current is the position 2 instead of a
        // URL, and the expected index is still 1.
        String sources = "[{\"url\":\"" + first.getParent() + "/gone.png\"},{\"url\":\"" + first + "\"},{\"url\":\"" + second + "\"}]";
        assertEquals(1, viewerIndex("previewMedia", "{\"sources\":" + sources + ",\"current\":2}"));
    }
}
