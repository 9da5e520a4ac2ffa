/*
 * Exercises the runtime's JS APIs from outside a page: start builds the app host as the applet
 * loader does, installs a domain checker that lets temporary applets through, and creates the API
 * manager. After that, call sends an asynchronous event and waits for its callback, and callSync
 * is used for synchronous events. A stub server started once for the class answers HTTP. The
 * socket tests open their own local sockets, and two helpers play the server side of a WebSocket
 * handshake and frame. The redirect test needs no applet and checks the redirect interceptor on a
 * plain OkHttp client.
 */
package applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.Gson;
import com.syvonix.lib.applet.api.AppletApi2;
import com.syvonix.lib.applet.client.FinAppConfig;
import com.syvonix.lib.applet.client.FinAppInfo;
import com.syvonix.lib.applet.client.FinAppManager;
import com.syvonix.lib.applet.client.FinStoreConfig;
import com.syvonix.lib.applet.ipc.FinAppAIDLService;
import com.syvonix.lib.applet.jsbridge.IJSBridge;
import com.syvonix.lib.applet.main.FinAppEnv;
import com.syvonix.lib.applet.main.FinAppHomeActivity;
import com.syvonix.lib.applet.main.host.AppHost;
import com.syvonix.lib.applet.model.Event;
import com.syvonix.lib.applet.net2.RedirectInterceptor;
import com.syvonix.lib.applet.network.domain.DomainChecker;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import support.Servers;

/**
 * The runtime's system information, network and socket JS APIs, called through the API manager as the
 * applet loader creates it (and the domain checker with it) for a running applet; the redirect interceptor ends a
 * redirect loop.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkApisTest {

    /**
     * Base URL of the shared stub server; the store config and request URLs both point here.
     */
    private static final String SERVER = "http://127.0.0.1:18080";

    /**
     * Replaced by each start call, so a test that calls start twice talks to the second host.
     */
    private AppletApi2 api;

    @BeforeClass
    public static void startServer() throws InterruptedException {
        Servers.start();
    }

    /** The manager as FinAppletLoader creates it; a temporary applet's calls pass the domain check. */
    private void start(String appType) {
        Application app = RuntimeEnvironment.getApplication();
        FinStoreConfig store = new FinStoreConfig("sdk-key", "secret", SERVER, SERVER, "/api/v1/mop/", "", "MD5");
        FinAppConfig config = new FinAppConfig.Builder()
                .setFinStoreConfigs(Collections.singletonList(store)).setUserId("user-1").build();
        FinAppEnv.setup(config, false);
        new FinAppManager(app, config);
        FinAppInfo info = new FinAppInfo();
        info.setAppId("fc2230308094514320");
        info.setAppType(appType);
        info.setFinStoreConfig(store);
        // A bind to FinAppAIDLService made inside the activity is answered with the service's own
        // binder, so the binding succeeds within this one JVM.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FinAppAIDLService.class),
                Robolectric.setupService(FinAppAIDLService.class).onBind(new Intent()));
        Intent intent = new Intent(app, FinAppHomeActivity.class).putExtra("finAppConfig", new Gson().toJson(config));
        FinAppHomeActivity activity = Robolectric.buildActivity(FinAppHomeActivity.class, intent).setup().get();
        AppHost host = new AppHost(activity, info, false, false, null, null);
        host.appletManager$sbwh().init();
        // The applet manager is initialised before its domain checker is set, and the checker's
        // last flag is true only for the temporary type.
        host.appletManager$sbwh().setDomainChecker(new DomainChecker(host, null, "temporary".equals(appType)));
        api = new AppletApi2(host, host.getController$sbwh(), store);
        api.onCreate();
    }

    private JSONObject call(String event, String params) throws Exception {
        // One-slot holder written by the callback and read by the loop between idles.
        String[] answer = new String[1];
        api.callAsync(new Event(event, params, "1"), new Bridge() {
            @Override
            public void invokeCallbackHandler(String callbackId, String result) {
                answer[0] = result;
            }
        });
        // Waits at most 200 rounds of idling the main looper and sleeping 25 ms, about 5 seconds,
        // and returns null if no callback came.
        for (int i = 0; i < 200 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return answer[0] == null ? null : new JSONObject(answer[0]);
    }

    @Test
    public void systemInfoTellsTheWindowAndDevice() throws Exception {
        start("release");
        // getSystemInfoSync answers directly through callSync, so no waiting is needed.
        JSONObject info = new JSONObject(api.callSync(new Event("getSystemInfoSync", "{}", "")));
        assertEquals("getSystemInfoSync:ok", info.getString("errMsg"));
        assertEquals("android", info.getString("platform"));
        assertTrue(info.getDouble("windowWidth") > 0 && info.getDouble("pixelRatio") > 0);
    }

    @Test
    public void requestReachesTheServerOnlyWhereTheDomainRulesAllow() throws Exception {
        String params = "{\"url\":\"" + SERVER + "/api/v1/mop/runtime/applet/search?text=API\",\"method\":\"GET\"}";
        start("release");
        assertEquals("request:fail url not in domain list", call("request", params).getString("errMsg"));
        // Calling start again builds a fresh host whose checker lets the same URL through.
        start("temporary");
        JSONObject answer = call("request", params);
        assertEquals(200, answer.getInt("statusCode"));
        assertTrue(answer.getString("data").contains("API Demo"));
        // the answer downloaded into the applet's temp folder, then uploaded from there
        JSONObject download = call("downloadFile", params);
        assertEquals(200, download.getInt("statusCode"));
        String file = download.getString("tempFilePath");
        assertTrue(file.startsWith("finfile://tmp_"));
        // The temp file that downloadFile produced is sent back to the stub server under the form
        // field name file.
        JSONObject upload = call("uploadFile", "{\"url\":\"" + SERVER + "/api/v1/mop/runtime/applet/search\",\"filePath\":\""
                + file + "\",\"name\":\"file\"}");
        assertEquals(200, upload.getInt("statusCode"));
    }

    @Test
    public void udpSendsToALocalServerAndTcpRefusesThisMachine() throws Exception {
        start("temporary");
        // The message is passed Base64-encoded without line breaks; hello is 5 bytes, well within
        // the 16-byte receive buffer.
        String message = Base64.encodeToString("hello".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // Port 0 lets the system pick free ports; both sockets close when the block ends.
        try (ServerSocket server = new ServerSocket(0); DatagramSocket udp = new DatagramSocket(0)) {
            api.callSync(new Event("createUDPSocket", "{\"socketId\":\"u1\"}", ""));
            api.callSync(new Event("bindUDPPort", "{\"socketId\":\"u1\"}", ""));
            String sent = api.callSync(new Event("sendUDPMessage", "{\"socketId\":\"u1\",\"address\":\"127.0.0.1\",\"port\":"
                    + udp.getLocalPort() + ",\"message\":\"" + message + "\"}", ""));
            assertEquals("sendUDPMessage:ok", new JSONObject(sent).getString("errMsg"));
            DatagramPacket packet = new DatagramPacket(new byte[16], 16);
            udp.setSoTimeout(5000);
            // receive blocks for up to 5 seconds and throws a timeout if nothing arrives.
            udp.receive(packet);
            assertEquals("hello", new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));

            // TCP never connects to a loopback address: the local server gets no connection
            assertEquals("createTCPSocket:ok", call("createTCPSocket", "{\"socketId\":\"t1\"}").getString("errMsg"));
            // Its answer is not checked; what matters is whether the server below ever sees a
            // connection.
            call("connectTCPSocket", "{\"socketId\":\"t1\",\"address\":\"127.0.0.1\",\"port\":" + server.getLocalPort() + "}");
            server.setSoTimeout(1500);
            try {
                // accept waits 1.5 seconds, and the timeout it throws is the passing case.
                server.accept().close();
                fail("connected to this machine");
            } catch (SocketTimeoutException expected) {
            }
        }
    }

    @Test
    public void webSocketSendsTextToALocalServer() throws Exception {
        start("temporary");
        // Capacity 1: the server thread puts either the frame text or an error description, so a
        // failure shows in the assertion message.
        BlockingQueue<String> received = new ArrayBlockingQueue<>(1);
        try (ServerSocket server = new ServerSocket(0)) {
            // Bounds accept so that the server thread ends even if no client comes.
            server.setSoTimeout(10000);
            Thread serve = new Thread(() -> {
                try (Socket peer = server.accept()) {
                    received.add(readFrame(peer));
                } catch (Exception e) {
                    received.add("error " + e);
                }
            });
            serve.start();
            JSONObject created = call("createSocketTask", "{\"socketId\":\"w1\",\"url\":\"ws://127.0.0.1:" + server.getLocalPort() + "/\"}");
            assertEquals("createSocketTask:ok", created.getString("errMsg"));
            call("sendSocketMessage", "{\"socketId\":\"w1\",\"data\":\"ping\"}");
            // poll returns null after 10 seconds, which fails the comparison.
            assertEquals("ping", received.poll(10, TimeUnit.SECONDS));
        }
    }

    @Test
    public void aSocketTaskCreatedAgainHearsNoCloseOfTheConnectionItReplaced() throws Exception {
        AppletCalls applet = AppletCalls.open();
        AppHost host = applet.activity.getAppHost();
        // This test uses the full applet from AppletCalls instead of start, with the checker's
        // flag set as for a temporary applet.
        host.appletManager$sbwh().setDomainChecker(new DomainChecker(host, null, true));
        CountDownLatch answered = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        try (ServerSocket server = new ServerSocket(0)) {
            server.setSoTimeout(10000);
            // Accepts two connections in order, the first task's and its replacement's; after both
            // handshakes and a 500 ms pause it sends an empty close frame, byte 0x88 then length
            // 0, on the first connection only.
            new Thread(() -> {
                try (Socket first = server.accept()) {
                    handshake(first);
                    try (Socket second = server.accept()) {
                        handshake(second);
                        Thread.sleep(500);
                        // the replaced connection's close is answered once the new one is open
                        first.getOutputStream().write(new byte[] {(byte) 0x88, 0});
                        answered.countDown();
                        // Keeps the second connection open until the test has read the service
                        // script.
                        done.await(10, TimeUnit.SECONDS);
                    }
                } catch (Exception e) {
                    // Counted down on error too, so the test does not wait out its 10 seconds when
                    // the server thread fails.
                    answered.countDown();
                }
            }).start();
            String task = "{\"socketId\":\"w1\",\"url\":\"ws://127.0.0.1:" + server.getLocalPort() + "/\"}";
            applet.call("createSocketTask", task);
            // A second create with the same socketId replaces the first connection.
            applet.call("createSocketTask", task);
            answered.await(10, TimeUnit.SECONDS);
            // Ten rounds of idling with 30 ms sleeps give any event caused by the close frame time
            // to reach the service script before it is read.
            for (int i = 0; i < 10; i++) {
                AppletCalls.idle();
                Thread.sleep(30);
            }
            String sent = applet.lastServiceScript();
            done.countDown();
            // The last service script must still be the new connection's open, not a close from
            // the replaced one.
            assertTrue(sent, sent.contains("onSocketOpen"));
        }
    }

    @Test
    public void redirectsThatLeadBackToEachOtherEndInTheLastRedirect() throws Exception {
        com.sun.net.httpserver.HttpServer loop = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        loop.createContext("/", exchange -> {
            // The handler sends /a to /b and every other path to /a, so the redirects never end on
            // their own.
            exchange.getResponseHeaders().add("Location", exchange.getRequestURI().getPath().equals("/a") ? "/b" : "/a");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        loop.start();
        // OkHttp's own redirect following is off, so only the interceptor follows Location; the
        // call timeout ends the test if the loop is never broken.
        okhttp3.OkHttpClient client = new okhttp3.OkHttpClient.Builder().followRedirects(false)
                .addInterceptor(new RedirectInterceptor()).callTimeout(10, TimeUnit.SECONDS).build();
        try (okhttp3.Response response = client.newCall(new okhttp3.Request.Builder()
                .url("http://127.0.0.1:" + loop.getAddress().getPort() + "/a").build()).execute()) {
            // The response handed back is the last 302 rather than an error.
            assertEquals(302, response.code());
        } finally {
            loop.stop(0);
        }
    }

    /** Answers a WebSocket handshake and reads the first (short, masked) text frame. */
    private static String readFrame(Socket peer) throws Exception {
        BufferedReader reader = handshake(peer);
        // The reader decodes ISO-8859-1, so each read returns one raw byte value from 0 to 255;
        // this first byte holds the final flag and opcode and is skipped.
        reader.read();
        // The low 7 bits of the second byte are the payload length, and the high bit is the mask
        // flag; read this way only lengths up to 125 come out right, enough for ping's 4 bytes.
        int length = reader.read() & 0x7f;
        int[] mask = {reader.read(), reader.read(), reader.read(), reader.read()};
        StringBuilder text = new StringBuilder();
        // Each payload byte is XORed with the mask byte at i mod 4; for ping, bytes 0 to 3 use
        // mask bytes 0 to 3 in turn.
        for (int i = 0; i < length; i++) text.append((char) (reader.read() ^ mask[i % 4]));
        return text.toString();
    }

    /** Answers a WebSocket handshake; the reader goes on with the frames. */
    private static BufferedReader handshake(Socket peer) throws Exception {
        InputStream in = peer.getInputStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.ISO_8859_1));
        String key = null;
        // Reads header lines up to the blank line that ends the request; sec-websocket-key: is 18
        // characters long, hence substring(18).
        for (String line = reader.readLine(); line != null && !line.isEmpty(); line = reader.readLine()) {
            if (line.toLowerCase().startsWith("sec-websocket-key:")) key = line.substring(18).trim();
        }
        // The accept value is the SHA-1 of the key followed by the handshake's fixed GUID,
        // Base64-encoded, and the client checks it before opening.
        byte[] sha = MessageDigest.getInstance("SHA-1")
                .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1));
        OutputStream out = peer.getOutputStream();
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                + "Sec-WebSocket-Accept: " + java.util.Base64.getEncoder().encodeToString(sha) + "\r\n\r\n")
                .getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        // The same buffered reader is returned so frame reading goes on from it; a new reader over
        // the stream could miss bytes already buffered here.
        return reader;
    }

    /**
     * Empty bridge for call: only invokeCallbackHandler is left for the caller to supply, the
     * other bridge methods do nothing, and invokeSyncEvent answers an empty string.
     */
    private abstract static class Bridge implements IJSBridge {
        @Override
        public void publishHandler(String event, String params, String viewIds) {
        }

        @Override
        public void invokeHandler(String event, String params, String viewIds) {
        }

        @Override
        public void dispatchWithCallback(String eventName, String data, String callbackId) {
        }

        @Override
        public String invokeSyncEvent(String eventName, String data) {
            return "";
        }
    }
}
