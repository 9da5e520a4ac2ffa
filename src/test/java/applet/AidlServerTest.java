/*
 * Binds FinAppAIDLService inside the test process and drives its server interface directly. A
 * process record for app-a is added to AppletProcessManager, two hosts register callbacks for
 * app-a and app-b, and finishRunningApplet is checked to reach only the host whose app id has a
 * running process. Each Host writes every closeApplet it receives into one shared list as
 * "appId:activityName", and the assertions count those entries.
 */
package applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.os.IBinder;

import com.syvonix.lib.applet.ipc.AppletProcessManager;
import com.syvonix.lib.applet.ipc.CapturePictureCallback;
import com.syvonix.lib.applet.ipc.FinAppAIDLService;
import com.syvonix.lib.applet.ipc.FinAppProcess;
import com.syvonix.lib.applet.ipc.IFinAppAidlServer;
import com.syvonix.lib.applet.ipc.IFinAppCallback;
import com.syvonix.lib.applet.ipc.IpcCallbacks;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The server side a host binds to runs in the same process: finishRunningApplet closes the running
 * applet through the callback its host registered, and only that one.
 */
@RunWith(RobolectricTestRunner.class)
public class AidlServerTest {

    @Test
    public void finishRunningAppletClosesOnlyThatAppletsHost() throws Exception {
        // Robolectric creates the service, so onBind hands back its real binder.
        FinAppAIDLService service = Robolectric.buildService(FinAppAIDLService.class).create().get();
        IBinder binder = service.onBind(new Intent());
        IFinAppAidlServer server = IFinAppAidlServer.Stub.asInterface(binder);
        // For an in-process binder, asInterface returns the local stub itself rather than a proxy,
        // so the calls below run synchronously on this thread.
        assertSame(binder, server.asBinder());

        FinAppProcess process = new FinAppProcess("app-a", null, null, null, null, "ActivityA");
        // AppletProcessManager is shared static state, so this record is removed again at the end
        // of the test.
        AppletProcessManager.add(process);
        List<String> closed = new ArrayList<>();
        // Both hosts write into the same list, so one list shows which host was asked to close.
        server.registerCallback(new Host("app-a", closed));
        server.registerCallback(new Host("app-b", closed));

        // Exactly one close is expected, from app-a's host, carrying the activity name of the
        // registered process.
        server.finishRunningApplet("app-a");
        assertEquals(1, closed.size());
        assertEquals("app-a:ActivityA", closed.get(0));

        // Nothing runs for an applet no activity runs.
        server.finishRunningApplet("app-b");
        // The count stays at one: app-b has a registered host but no process record.
        assertEquals(1, closed.size());
        // The record is removed by its activity name, not by its app id.
        AppletProcessManager.remove("ActivityA");
    }

    /**
     * Only getAppId and closeApplet do anything; every other callback is a no-op or returns a
     * fixed value.
     */
    private static class Host extends IFinAppCallback.Stub {
        private final String appId;
        private final List<String> closed;

        Host(String appId, List<String> closed) {
            this.appId = appId;
            this.closed = closed;
        }

        @Override public String getAppId() { return appId; }
        /**
         * Records which host closed which activity, for example "app-a:ActivityA".
         */
        @Override public void closeApplet(FinAppProcess p) { closed.add(appId + ":" + p.getActivityName()); }
        @Override public void sendToServiceJSBridge(FinAppProcess p, String e, String d, int v, IpcCallbacks c) { }
        @Override public int getProcessId() { return 0; }
        @Override public void capturePicture(FinAppProcess p, boolean f, CapturePictureCallback c) { }
        @Override public void requestJsApi(FinAppProcess p, String a, String d, int id, IpcCallbacks c) { }
        @Override public void setAppData(FinAppProcess p, String a, String r) { }
        @Override public void moveTaskToFront() { }
        @Override public void notifyAppletEvent(FinAppProcess p, String e, String d) { }
        @Override public void callMainProcess(FinAppProcess p, String n, String d, IpcCallbacks c) { }
        @Override public void evaluateJs(FinAppProcess p, String s, IpcCallbacks c) { }
        @Override public void updateUserInfo(String u, String c, String p, String m) { }
        @Override public void onAidlConnected() { }
        @Override public String getAppInfoJson() { return "{}"; }
        @Override public void handleProcessDied(FinAppProcess p) { }
        @Override public boolean removeAllCookies(String p) { return false; }
        @Override public void fetchWebData(FinAppProcess p, IpcCallbacks c) { }
    }
}
