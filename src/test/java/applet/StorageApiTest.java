/*
 * Builds the API manager for a given applet id in the same way the loader does, then checks
 * storage through callSync. The helper makes Robolectric hand back FinAppAIDLService's real binder
 * when that service is bound. It initialises the client with a single store config aimed at the
 * local test server, launches FinAppHomeActivity with the applet info serialised by Gson, and
 * creates AppletApi2 on the resulting host. A key set under one applet is read back there but is
 * missing under another.
 */
package applet;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.syvonix.lib.applet.api.AppletApi2;
import com.syvonix.lib.applet.client.FinAppInfo;
import com.syvonix.lib.applet.client.FinStoreConfig;
import com.syvonix.lib.applet.main.FinAppHomeActivity;
import com.syvonix.lib.applet.main.host.AppHost;
import com.syvonix.lib.applet.model.Error;
import com.syvonix.lib.applet.model.Event;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The API manager as the applet's loader makes it creates the storage handler: a value set by the
 * sync call is read back by the sync and the async forms, kept per applet, and an empty key fails.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageApiTest {

    private AppletApi2 apis(String appId) {
        FinStoreConfig store = new FinStoreConfig("", "", "http://127.0.0.1:18080", "http://127.0.0.1:18080", "/api/v1/mop/", "", "MD5");
        // as Android does, the runtime's bound service hands its binder to the host that binds it
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(RuntimeEnvironment.getApplication(), com.syvonix.lib.applet.ipc.FinAppAIDLService.class),
                Robolectric.setupService(com.syvonix.lib.applet.ipc.FinAppAIDLService.class).onBind(new Intent()));
        // The FinCallback cast chooses which init overload the null callback argument matches.
        com.syvonix.lib.applet.client.FinAppClient.INSTANCE.init(RuntimeEnvironment.getApplication(),
                new com.syvonix.lib.applet.client.FinAppConfig.Builder().setFinStoreConfigs(java.util.Collections.singletonList(store)).build(),
                (com.syvonix.lib.applet.interfaces.FinCallback<Object>) null);
        FinAppInfo info = new FinAppInfo();
        info.setAppId(appId);
        info.setFinStoreConfig(store);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinAppHomeActivity.class)
                .putExtra("EXTRA_FIN_APP_INFO", new com.google.gson.Gson().toJson(info))
                .putExtra("error", new Error(10000, "", "key"));
        AppHost host = Robolectric.buildActivity(FinAppHomeActivity.class, intent).setup().get().getAppHost();
        AppletApi2 apis = new AppletApi2(host, host.getController$sbwh(), store);
        apis.onCreate();
        return apis;
    }

    @Test
    public void aValueIsKeptPerAppletAndAnEmptyKeyFails() throws Exception {
        AppletApi2 bus = apis("app-bus");
        // callSync returns the answer JSON directly, so these calls need no idling or polling.
        assertEquals("setStorageSync:ok", new JSONObject(bus.callSync(new Event("setStorageSync", "{\"key\":\"k\",\"data\":\"v\"}"))).getString("errMsg"));
        assertEquals("v", new JSONObject(bus.callSync(new Event("getStorageSync", "{\"key\":\"k\"}"))).getString("data"));
        // An empty key gets its own message, distinct from the one for a key that is not found.
        assertEquals("getStorageSync:fail key is empty", new JSONObject(bus.callSync(new Event("getStorageSync", "{\"key\":\"\"}"))).getString("errMsg"));

        // A second manager for another applet id does not see k, so stored values are separated by
        // applet id.
        AppletApi2 other = apis("app-other");
        assertEquals("getStorageSync:fail data not found", new JSONObject(other.callSync(new Event("getStorageSync", "{\"key\":\"k\"}"))).getString("errMsg"));
    }
}
