/*
 * Sends requests from ReflectHttpRequest and ReflectTaskTrigger to the local stub server and
 * checks the JSON answers. Both report through a ResponseListener. into turns that listener into a
 * write to an AtomicReference, errors included as text, and await polls the reference while idling
 * the main looper. The task trigger is fired twice so the second answer can show a counted task.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenbefen.android.lib_architecture.reflect.ResponseListener;
import com.zenbefen.android.lib_architecture.reflect.http.ReflectHttpRequest;
import com.zenbefen.android.lib_architecture.reflect.task.ReflectTaskTrigger;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import server.StubServer;

/** The reflect helpers: a request through CacheManager, and the task trigger the main config names. */
@RunWith(RobolectricTestRunner.class)
public class ReflectHelpersTest {
    @BeforeClass
    public static void server() {
        // StubServer.start is expected to throw IllegalStateException when the server is already
        // running. That case is ignored so this class can run after other server tests.
        try {
            StubServer.start();
        } catch (IllegalStateException alreadyServed) {
            // another run serves the port
        }
    }

    private static String await(AtomicReference<String> got) throws InterruptedException {
        // At most 100 passes of 50 ms, about five seconds. It returns null if nothing arrived,
        // which then fails the parse or an assertion.
        for (int i = 0; i < 100 && got.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got.get();
    }

    private static ResponseListener into(AtomicReference<String> got) {
        return new ResponseListener() {
            @Override public void onSuccess(String data) { got.set(data); }
            // Errors are stored as text too, so await ends at once and the failure shows in the
            // JSON parse rather than as a timeout.
            @Override public void onError(Throwable e) { got.set("error: " + e); }
        };
    }

    @Test
    public void aPostJsonRequestAndTheTaskTriggerReachTheBackEnd() throws Exception {
        // Runs the startup initializers first, so the main config that names the task trigger is
        // loaded.
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.ralnevex.sbwh.androidx-startup");
        shadowOf(Looper.getMainLooper()).idle();

        AtomicReference<String> posted = new AtomicReference<>();
        new ReflectHttpRequest().postJson("http://127.0.0.1:18080/statistics/reflectDataReceive",
                Collections.singletonMap("event", "open"), into(posted));
        JsonObject answer = JsonParser.parseString(await(posted)).getAsJsonObject();
        assertEquals(200, answer.get("code").getAsInt());

        AtomicReference<String> first = new AtomicReference<>();
        // The first answer is only awaited, not checked, so the server has counted one trigger
        // before the second is sent.
        new ReflectTaskTrigger().triggerTask(Collections.singletonMap("taskType", "share"), into(first));
        assertNotNull(await(first));
        AtomicReference<String> second = new AtomicReference<>();
        new ReflectTaskTrigger().triggerTask(Collections.singletonMap("taskType", "share"), into(second));
        JsonObject share = JsonParser.parseString(await(second)).getAsJsonObject().getAsJsonObject("share");
        assertEquals("share", share.get("task_key").getAsString());
        // Two triggers were sent, so the count must be at least two. The check allows more in case
        // the server holds counts from earlier requests.
        assertTrue(share.get("times").getAsInt() >= 2);
    }
}
