/*
 * Robolectric tests of the calls from the HooApp side into the app. The first test binds
 * HooService and wraps its binder with HooAidlInterface.Stub.asInterface. It checks that
 * callFlutter reaches an invoker registered in InvokerRegistry, and that callHooExpandMethod
 * reaches the delegate registered with HooExpandManager. Both answer through the same
 * HooAidlCallback. The invoker and the delegate are registered before the calls are made. The
 * second test checks that CommonMethods.sendWebParams goes to the sendNewWebParamsToFlutter
 * invoker.
 */
package core;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.IBinder;

import com.zenbefen.android.lib_architecture.framework.HooAidlCallback;
import com.zenbefen.android.lib_architecture.framework.HooAidlInterface;
import com.zenbefen.android.lib_architecture.framework.HooExpandManager;
import com.zenbefen.android.lib_architecture.framework.HooService;
import com.zenbefen.android.lib_architecture.util.CommonMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.invoker.InvokerRegistry;

@RunWith(RobolectricTestRunner.class)
public class HooServiceTest {

    @Test
    public void callsThroughTheBinderReachTheFlutterInvokerAndTheHostExpandMethod() throws Exception {
        List<String> results = new ArrayList<>();
        HooAidlCallback callback = new HooAidlCallback.Stub() {
            @Override
            public void callback(String result) {
                results.add(result);
            }
        };
        InvokerRegistry.register("getUserInfo", (arguments, success) -> {
            success.invoke("{\"user\":\"hoge\",\"args\":" + arguments + "}");
        });
        // The delegate echoes the method name and arguments joined by a colon. RemoteException is
        // rethrown unchecked because the lambda may not throw it.
        HooExpandManager.registerDelegate((methodName, arguments, cb) -> {
            try {
                cb.callback(methodName + ":" + arguments);
            } catch (android.os.RemoteException e) {
                throw new IllegalStateException(e);
            }
        });

        IBinder binder = Robolectric.buildService(HooService.class).create().get().onBind(new Intent());
        HooAidlInterface service = HooAidlInterface.Stub.asInterface(binder);
        service.callFlutter("getUserInfo", "{\"id\":1}", callback);
        // No invoker is registered under this name, and the callback is expected to receive the
        // string null.
        service.callFlutter("noSuchMethod", "{}", callback);
        service.callHooExpandMethod("share", "{\"title\":\"t\"}", callback);

        // The list is compared in order, so the three answers must arrive in the order of the
        // calls.
        assertEquals(List.of("{\"user\":\"hoge\",\"args\":{\"id\":1}}", "null", "share:{\"title\":\"t\"}"), results);
    }

    /** New web page parameters go to their own invoker on the Flutter side, not to the audio report's. */
    @Test
    public void sendWebParamsReachesTheWebParamsInvoker() {
        List<String> reached = new ArrayList<>();
        InvokerRegistry.register("sendNewWebParamsToFlutter", (arguments, success) -> reached.add("web " + arguments));
        // The audio invoker is registered too, so a wrong route would show up as an entry starting
        // with audio.
        InvokerRegistry.register("audioActionReport", (arguments, success) -> reached.add("audio " + arguments));
        CommonMethods.Companion.sendWebParams("{\"id\":\"2\"}", result -> kotlin.Unit.INSTANCE);
        assertEquals(List.of("web {\"id\":\"2\"}"), reached);
    }
}
