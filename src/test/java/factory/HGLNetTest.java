/*
 * Checks that HGLNet reports a cut-off response body through its error listener and never through
 * its success listener. A one-shot socket server on a free loopback port accepts a single
 * connection and reads the request headers. It then promises a 100-byte body, sends only a
 * fragment and closes. The test polls until a listener has run and expects exactly one error.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenbefen.android.util.HGLNet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HGLNetTest {

    /** The server answers, then the connection drops partway through the body: the error listener is told. */
    @Test
    public void aBodyCutOffMidwayReachesTheErrorListener() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket s = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    // Reads up to the blank line that ends the request headers before answering.
                    while (!in.readLine().isEmpty()) { }
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"list\":[".getBytes());
                    // Leaving the try block closes the socket, so the client sees the stream end
                    // well short of the declared length.
                    s.getOutputStream().flush();
                } catch (Exception ignored) { }
            }).start();
            List<String> answers = new ArrayList<>();
            HGLNet.getInstance(RuntimeEnvironment.getApplication()).request("http://127.0.0.1:" + server.getLocalPort() + "/list",
                    null, text -> answers.add("success " + text), error -> answers.add("error"));
            // Up to 200 passes of 25 ms each, idling the main looper so that listener callbacks
            // posted there can run.
            for (int i = 0; i < 200 && answers.isEmpty(); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(List.of("error"), answers);
        }
    }
}
