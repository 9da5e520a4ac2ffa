package applet6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.util.Base64;

import com.syvonix.lib.applet.api.AppletApi2;
import com.syvonix.lib.applet.client.FinAppClient;
import com.syvonix.lib.applet.client.FinAppInfo;
import com.syvonix.lib.applet.client.FinStoreConfig;
import com.syvonix.lib.applet.ipc.AppletLauncher;
import com.syvonix.lib.applet.main.FinAppHomeActivity;
import com.syvonix.lib.applet.main.load.FinAppletLoader;
import com.syvonix.lib.applet.model.Event;
import com.syvonix.lib.applet.sdk.api.request.RemoteFinAppletRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

import support.Servers;

/** The runtime's canvas handler, as the applet's service calls it through the API manager. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasApiTest {

    @Test
    public void anOffscreenCanvasDrawsReadsBackAndWritesItsPicture() throws Exception {
        FinAppHomeActivity activity = openApplet("fc2230308094514309");
        AppletApi2 apis = loader(activity).apisManager;

        call(apis, "invokeCanvasApi", "{\"method\":\"createOffscreenCanvas\",\"canvasId\":\"c1\",\"width\":40,\"height\":40}");
        JSONObject drawn = call(apis, "drawCanvas", "{\"canvasId\":\"c1\",\"actions\":["
                + "{\"method\":\"setFillStyle\",\"data\":[\"#ff0000\"]},{\"method\":\"fillRect\",\"data\":[0,0,20,20]},"
                + "{\"method\":\"save\",\"data\":[]},{\"method\":\"translate\",\"data\":[20,20]},"
                + "{\"method\":\"setFillStyle\",\"data\":[\"#0000ff\"]},{\"method\":\"beginPath\",\"data\":[]},"
                + "{\"method\":\"arc\",\"data\":[10,10,8,0,6.2832,false]},{\"method\":\"fill\",\"data\":[]},"
                + "{\"method\":\"restore\",\"data\":[]},{\"method\":\"fillText\",\"data\":[\"hi\",2,38]}]}");
        assertEquals("drawCanvas:ok", drawn.getString("errMsg"));

        assertEquals(Color.RED, pixel(apis, 5, 5));
        assertEquals(Color.BLUE, pixel(apis, 30, 30));

        // a point needs two numbers: the draw fails as the command table says
        JSONObject bad = call(apis, "drawCanvas", "{\"canvasId\":\"c1\",\"reserve\":true,\"actions\":[{\"method\":\"moveTo\",\"data\":[1]}]}");
        assertEquals("drawCanvas:fail moveTo - illegal arguments", bad.getString("errMsg"));

        String green = Base64.encodeToString(new byte[] {0, (byte) 255, 0, (byte) 255}, Base64.NO_WRAP);
        call(apis, "drawCanvasSync", "{\"canvasId\":\"c1\",\"method\":\"putImageData\",\"data\":{\"x\":35,\"y\":5,"
                + "\"imgData\":{\"width\":1,\"height\":1,\"data\":\"" + green + "\"}}}");
        assertEquals(Color.GREEN, pixel(apis, 35, 5));

        JSONObject file = call(apis, "invokeCanvasApi", "{\"method\":\"canvasToTempFilePath\",\"canvasId\":\"c1\",\"fileType\":\"png\"}");
        String name = file.getString("tempFilePath").substring("finfile://".length());
        File written = null;
        for (File f : com.syvonix.lib.applet.appletdir.AppletTempDirProvider.Companion
                .createByAppConfig(activity, activity.getAppHost().getAppConfig()).getDirsForRead()) {
            if (new File(f, name).isFile()) written = new File(f, name);
        }
        assertTrue(name, written != null);
        Bitmap picture = BitmapFactory.decodeFile(written.getPath());
        assertEquals(40, picture.getWidth());
        assertEquals(Color.RED, picture.getPixel(5, 5));
    }

    private static int pixel(AppletApi2 apis, int x, int y) throws Exception {
        JSONObject data = call(apis, "drawCanvasSync", "{\"canvasId\":\"c1\",\"method\":\"getImageData\","
                + "\"data\":{\"x\":" + x + ",\"y\":" + y + ",\"width\":1,\"height\":1}}").getJSONObject("data");
        byte[] rgba = Base64.decode(data.getString("data"), Base64.NO_WRAP);
        return Color.argb(rgba[3] & 0xff, rgba[0] & 0xff, rgba[1] & 0xff, rgba[2] & 0xff);
    }

    private static JSONObject call(AppletApi2 apis, String name, String params) throws Exception {
        return new JSONObject(apis.callSync(new Event(name, params)));
    }

    /** Opens the applet as the runtime does once its start checks have passed (see the start's applet-open). */
    static FinAppHomeActivity openApplet(String appId) throws Exception {
        Servers.start();
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
        shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, com.syvonix.lib.applet.ipc.FinAppAIDLService.class),
                Robolectric.setupService(com.syvonix.lib.applet.ipc.FinAppAIDLService.class).onBind(new Intent()));
        android.net.ConnectivityManager connectivity = app.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities online = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(online).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        FinStoreConfig store = FinAppClient.INSTANCE.getFinAppConfig().getFinStoreConfigs().get(0);
        FinAppInfo info = new RemoteFinAppletRequest(store.getApiServer(), appId).toFinAppInfo();
        info.setFinStoreConfig(store);
        AppletLauncher.startApplet(app, info, null, null, null, false, false);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        FinAppHomeActivity activity = Robolectric.buildActivity(FinAppHomeActivity.class, started).setup().get();
        // the applet's packages come from the store on background threads
        for (int i = 0; i < 300 && loader(activity).apisManager == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(100);
        }
        return activity;
    }

    private static FinAppletLoader loader(FinAppHomeActivity activity) {
        return (FinAppletLoader) activity.getAppHost().getController$sbwh();
    }
}
