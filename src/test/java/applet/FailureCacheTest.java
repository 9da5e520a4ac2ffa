/*
 * Builds an AppHost for a fixed applet and store over a launched FinAppHomeActivity. It then
 * creates three cached files where StorageUtil places the unpacked applet, the applet's folder
 * outside the framework and its archive. FailureState.clearPartAppletCache then runs with one
 * error. An MD5 check failure must delete all three files, while a network error must leave them
 * in place.
 */
package applet;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;

import com.google.gson.Gson;
import com.syvonix.lib.applet.client.FinAppConfig;
import com.syvonix.lib.applet.client.FinAppInfo;
import com.syvonix.lib.applet.client.FinStoreConfig;
import com.syvonix.lib.applet.ipc.FinAppAIDLService;
import com.syvonix.lib.applet.main.FinAppHomeActivity;
import com.syvonix.lib.applet.main.host.AppHost;
import com.syvonix.lib.applet.main.state2.FailureState;
import com.syvonix.lib.applet.model.Error;
import com.syvonix.lib.applet.utils.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

/** A failed launch drops the applet's cached files only when the error says they are bad. */
@RunWith(RobolectricTestRunner.class)
public class FailureCacheTest {

    /**
     * The service binding and client init come before the activity is built. The AppHost is then
     * constructed by hand around that activity and the applet info, not taken from the activity.
     */
    private AppHost host() {
        FinAppInfo info = new FinAppInfo();
        info.setAppId("app-broken");
        // This framework version matches the 1.0.0 that cachedFiles uses to find the unpacked
        // folder.
        info.setFrameworkVersion("1.0.0");
        info.setFinStoreConfig(new FinStoreConfig("sdk-key-from-settings", "secret", "http://127.0.0.1:18080",
                "http://127.0.0.1:18080", "/api/v1/mop/", "", "SM"));
        // As Android does, the applet's bound service hands its binder to the host that binds it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), FinAppAIDLService.class),
                Robolectric.setupService(FinAppAIDLService.class).onBind(new Intent()));
        // As the app's FinclipInitializer does at start: the runtime is initialised before an applet opens.
        com.syvonix.lib.applet.client.FinAppClient.INSTANCE.init(RuntimeEnvironment.getApplication(),
                new FinAppConfig.Builder().build(), (com.syvonix.lib.applet.interfaces.FinCallback<Object>) null);
        // The activity gets a default config, as Gson JSON under finAppConfig.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinAppHomeActivity.class)
                .putExtra("finAppConfig", new Gson().toJson(new FinAppConfig.Builder().build()));
        FinAppHomeActivity activity = Robolectric.buildActivity(FinAppHomeActivity.class, intent).setup().get();
        return new AppHost(activity, info, false, false, null, null);
    }

    /**
     * Resolves each path through StorageUtil with the host's store name, creates any missing
     * parent folder and an empty file, and returns the three for the test to check.
     */
    private File[] cachedFiles(AppHost host) throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        String store = host.getFinAppInfo().getFinStoreConfig().getStoreName();
        File unzipped = new File(StorageUtil.getMiniAppDir(context, store, "1.0.0", "app-broken"), "app-service.js");
        File kept = new File(StorageUtil.getAppletDirWithoutFramework(context, store, "app-broken"), "app.json");
        File archive = StorageUtil.getAppArchive(context, store, "app-broken");
        for (File f : new File[] {unzipped, kept, archive}) {
            f.getParentFile().mkdirs();
            // createNewFile returns false when the file already exists, and the exists check then
            // still lets the setup pass.
            assertTrue(f.createNewFile() || f.exists());
        }
        return new File[] {unzipped, kept, archive};
    }

    @Test
    public void aPackageThatFailedItsMd5CheckIsDroppedFromTheCache() throws IOException {
        AppHost host = host();
        File[] files = cachedFiles(host);

        // The error given here marks the package as failing its MD5 check, so every cached file
        // must go.
        new FailureState(host, new Error(12019, "", "subpackage md5 check failed"), false).clearPartAppletCache();

        for (File f : files) {
            assertFalse(f.getPath(), f.exists());
        }
    }

    @Test
    public void aNetworkFailureKeepsTheCachedFiles() throws IOException {
        AppHost host = host();
        File[] files = cachedFiles(host);

        // With a network error the cached files must all stay.
        new FailureState(host, new Error(12000, "", "network error"), false).clearPartAppletCache();

        for (File f : files) {
            assertTrue(f.getPath(), f.exists());
        }
    }
}
