/*
 * Checks the AIDL callback interface both in process and across a parcel. HostSide records and
 * answers calls, and asInterface on it returns it unchanged. A Binder that hides its local
 * interface forces asInterface to build a proxy, whose calls are marshalled into a Parcel and
 * handed to HostSide's transact. The test then checks that a process record, a string return, a
 * boolean return and a callback binder all cross intact.
 */
package applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.syvonix.lib.applet.ipc.CapturePictureCallback;
import com.syvonix.lib.applet.ipc.FinAppProcess;
import com.syvonix.lib.applet.ipc.IFinAppCallback;
import com.syvonix.lib.applet.ipc.IpcCallbacks;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The AIDL interfaces as the compiler writes them: in one process asInterface gives the stub
 * itself; through a binder that is not local, the proxy's parcel carries the applet's record,
 * strings, a callback binder and the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class IpcProxyTest {

    @Test
    public void callsThroughTheProxyArriveWithTheirArgumentsAndAnswers() throws Exception {
        List<String> calls = new ArrayList<>();
        HostSide host = new HostSide(calls);
        // In process, queryLocalInterface finds the stub itself, so no proxy is made.
        assertSame(host, IFinAppCallback.Stub.asInterface(host));

        IBinder notLocal = new Binder() {
            // Returning null is what makes asInterface treat this binder as remote and wrap it in
            // a proxy.
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return null;
            }

            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Hands the raw parcels to the stub's transact, which unmarshals the arguments,
                // calls HostSide and writes returns into reply.
                return host.transact(code, data, reply, flags);
            }
        };
        IFinAppCallback proxy = IFinAppCallback.Stub.asInterface(notLocal);
        assertNotSame(host, proxy);

        FinAppProcess process = new FinAppProcess("app-a", "code-1", "release", "store", "3.1.0", "ActivityA");
        proxy.closeApplet(process);
        // The record arriving on the host side is rebuilt from the parcel, so this compares the
        // toString text of sent and received records.
        assertEquals("close " + process, calls.get(0));

        assertEquals("app-a", proxy.getAppId());
        assertTrue(proxy.removeAllCookies("all"));

        List<String> answers = new ArrayList<>();
        // The callback crosses as a binder. Since the whole exchange runs on this thread,
        // HostSide's onSuccess has filled answers by the time the assertion runs.
        proxy.evaluateJs(process, "1+1", new IpcCallbacks.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                answers.add(result);
            }
        });
        assertEquals("[2]", answers.toString());
    }

    /**
     * Host stub for the test: only getAppId, closeApplet, removeAllCookies and evaluateJs do
     * anything; the other methods are empty or return fixed values.
     */
    private static class HostSide extends IFinAppCallback.Stub {
        private final List<String> calls;

        HostSide(List<String> calls) {
            this.calls = calls;
        }

        @Override public String getAppId() { return "app-a"; }
        @Override public void closeApplet(FinAppProcess p) { calls.add("close " + p); }
        @Override public boolean removeAllCookies(String p) { return "all".equals(p); }
        @Override public void evaluateJs(FinAppProcess p, String s, IpcCallbacks c) throws RemoteException {
            // Answers "2" only for the exact script "1+1", otherwise "?".
            c.onSuccess("1+1".equals(s) ? "2" : "?");
        }
        @Override public void sendToServiceJSBridge(FinAppProcess p, String e, String d, int v, IpcCallbacks c) { }
        @Override public int getProcessId() { return 0; }
        @Override public void capturePicture(FinAppProcess p, boolean f, CapturePictureCallback c) { }
        @Override public void requestJsApi(FinAppProcess p, String a, String d, int id, IpcCallbacks c) { }
        @Override public void setAppData(FinAppProcess p, String a, String r) { }
        @Override public void moveTaskToFront() { }
        @Override public void notifyAppletEvent(FinAppProcess p, String e, String d) { }
        @Override public void callMainProcess(FinAppProcess p, String n, String d, IpcCallbacks c) { }
        @Override public void updateUserInfo(String u, String c, String p, String m) { }
        @Override public void onAidlConnected() { }
        @Override public String getAppInfoJson() { return "{}"; }
        @Override public void handleProcessDied(FinAppProcess p) { }
        @Override public void fetchWebData(FinAppProcess p, IpcCallbacks c) { }
    }
}
