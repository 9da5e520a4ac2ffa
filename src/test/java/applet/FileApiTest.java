package applet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.syvonix.lib.applet.api.AppletApi2;
import com.syvonix.lib.applet.client.FinAppInfo;
import com.syvonix.lib.applet.client.FinStoreConfig;
import com.syvonix.lib.applet.jsbridge.IJSBridge;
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
 * The file system manager through the API manager as the applet's loader makes it: files written,
 * read, listed, stated, unzipped and removed under the applet's user folder; a path outside its
 * folders is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class FileApiTest {

    /** A zip holding a.txt ("hello zip") and d/b.txt ("bee"). */
    private static final String ZIP = "UEsDBBQAAAAAAMuLjV2Lc5WsCQAAAAkAAAAFAAAAYS50eHRoZWxsbyB6aXBQSwMEFAAAAAAAy4uNXWnMQJEDAAAAAwAAAAcAAABkL2IudHh0YmVlUEsBAhQDFAAAAAAAy4uNXYtzlawJAAAACQAAAAUAAAAAAAAAAAAAAIABAAAAAGEudHh0UEsBAhQDFAAAAAAAy4uNXWnMQJEDAAAAAwAAAAcAAAAAAAAAAAAAAIABLAAAAGQvYi50eHRQSwUGAAAAAAIAAgBoAAAAVAAAAAAA";

    /**
     * Set at the start of each test; sync and async both call through it.
     */
    private AppletApi2 apis;

    private AppletApi2 apis() {
        FinStoreConfig store = new FinStoreConfig("", "", "http://127.0.0.1:18080", "http://127.0.0.1:18080", "/api/v1/mop/", "", "MD5");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(RuntimeEnvironment.getApplication(), com.syvonix.lib.applet.ipc.FinAppAIDLService.class),
                Robolectric.setupService(com.syvonix.lib.applet.ipc.FinAppAIDLService.class).onBind(new Intent()));
        // The client is initialised with the same store before the activity launches, so the host
        // and the manager share it.
        com.syvonix.lib.applet.client.FinAppClient.INSTANCE.init(RuntimeEnvironment.getApplication(),
                new com.syvonix.lib.applet.client.FinAppConfig.Builder().setFinStoreConfigs(java.util.Collections.singletonList(store)).build(),
                (com.syvonix.lib.applet.interfaces.FinCallback<Object>) null);
        FinAppInfo info = new FinAppInfo();
        info.setAppId("app-files");
        info.setFinStoreConfig(store);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinAppHomeActivity.class)
                .putExtra("EXTRA_FIN_APP_INFO", new com.google.gson.Gson().toJson(info))
                .putExtra("error", new Error(10000, "", "key"));
        AppHost host = Robolectric.buildActivity(FinAppHomeActivity.class, intent).setup().get().getAppHost();
        AppletApi2 apis = new AppletApi2(host, host.getController$sbwh(), store);
        // onCreate must run before callSync or callAsync is used.
        apis.onCreate();
        return apis;
    }

    private JSONObject sync(String event, String params) throws Exception {
        // callSync returns the answer JSON directly; this Event is built without a callback id.
        return new JSONObject(apis.callSync(new Event(event, params)));
    }

    private JSONObject async(String event, String params) throws Exception {
        String[] answer = new String[1];
        // The event carries callback id 1. The proxy keeps the second argument of
        // invokeCallbackHandler, which is the answer, and ignores every other bridge call.
        apis.callAsync(new Event(event, params, "1"), (IJSBridge) java.lang.reflect.Proxy.newProxyInstance(
                IJSBridge.class.getClassLoader(), new Class<?>[]{IJSBridge.class}, (proxy, method, args) -> {
                    if (method.getName().equals("invokeCallbackHandler")) answer[0] = (String) args[1];
                    return null;
                }));
        // Idling runs the main-thread work the call posted; if the callback still has not run,
        // answer[0] is null and parsing throws.
        shadowOf(Looper.getMainLooper()).idle();
        return new JSONObject(answer[0]);
    }

    @Test
    public void filesUnderTheUserFolderAndAPathOutsideFails() throws Exception {
        apis = apis();
        // Left unclosed so each call can add its own fields and closing brace.
        String file = "{\"filePath\":\"finfile://usr/notes/a.txt\",\"encoding\":\"utf8\"";
        assertEquals("writeFileSync:ok", sync("writeFileSync", file + ",\"data\":\"one\"}").getString("errMsg"));
        // writing again replaces the file; appending adds to it
        assertEquals("writeFile:ok", async("writeFile", file + ",\"data\":\"two\"}").getString("errMsg"));
        assertEquals("appendFileSync:ok", sync("appendFileSync", file + ",\"data\":\"+3\"}").getString("errMsg"));
        // Writing two and then appending +3 leaves two+3 as the content.
        assertEquals("two+3", sync("readFileSync", file + "}").getString("data"));
        // The size is the byte count of two+3 in UTF-8, which is 5.
        assertEquals(5, sync("statSync", "{\"path\":\"finfile://usr/notes/a.txt\"}").getJSONObject("data").getInt("size"));
        // Only a.txt is in notes, and it is listed by name without its folder.
        assertEquals("[\"a.txt\"]", sync("readdirSync", "{\"dirPath\":\"finfile://usr/notes\"}").getJSONArray("data").toString());

        // The archive is written from base64 so its bytes survive being carried in JSON text.
        sync("writeFileSync", "{\"filePath\":\"finfile://usr/z.zip\",\"encoding\":\"base64\",\"data\":\"" + ZIP + "\"}");
        // Unzip keeps the archive's folders, so d/b.txt lands at out/d/b.txt.
        assertEquals("unzip:ok", async("unzip", "{\"zipFilePath\":\"finfile://usr/z.zip\",\"targetPath\":\"finfile://usr/out\"}").getString("errMsg"));
        assertEquals("bee", sync("readFileSync", "{\"filePath\":\"finfile://usr/out/d/b.txt\",\"encoding\":\"utf8\"}").getString("data"));

        assertEquals("unlinkSync:ok", sync("unlinkSync", "{\"filePath\":\"finfile://usr/notes/a.txt\"}").getString("errMsg"));
        // After unlink the path no longer exists, and the failure names the finfile path as it was
        // given.
        assertEquals("accessSync:fail no such file or directory finfile://usr/notes/a.txt",
                sync("accessSync", "{\"path\":\"finfile://usr/notes/a.txt\"}").getString("errMsg"));
        // A path outside the applet's folders fails with permission denied and names the path as
        // it was given.
        assertEquals("writeFileSync:fail permission denied, open /data/x.txt",
                sync("writeFileSync", "{\"filePath\":\"/data/x.txt\",\"data\":\"x\"}").getString("errMsg"));
    }

    @Test
    public void renameMovesAFileUnderTheUserFolder() throws Exception {
        apis = apis();
        sync("writeFileSync", "{\"filePath\":\"finfile://usr/old.txt\",\"encoding\":\"utf8\",\"data\":\"moved\"}");
        // The rename moves the content, so the new path reads back what was written to the old
        // one.
        assertEquals("renameSync:ok", sync("renameSync", "{\"oldPath\":\"finfile://usr/old.txt\",\"newPath\":\"finfile://usr/new.txt\"}").getString("errMsg"));
        assertEquals("moved", sync("readFileSync", "{\"filePath\":\"finfile://usr/new.txt\",\"encoding\":\"utf8\"}").getString("data"));
    }

    @Test
    public void base64ToTempFilePathFailsOnTextThatIsNotBase64() throws Exception {
        apis = apis();
        // After the data URL prefix comes text with a space and an exclamation mark, which is not
        // valid base64, so the answer is a bare fail.
        assertEquals("base64ToTempFilePath:fail",
                async("base64ToTempFilePath", "{\"base64Data\":\"data:image/png;base64,not base64!\"}").getString("errMsg"));
    }
}
