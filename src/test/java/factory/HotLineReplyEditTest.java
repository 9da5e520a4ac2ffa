/*
 * Tests the hotline reply editor and the upload service that sends its pictures. The first test
 * writes a real PNG, queues its path in Bimp.drr and opens the editor the way the question detail
 * screen does. It submits text, then checks the reply stored on the stub server, then runs the
 * started HotLineUploadService until the reply holds the picture bytes. The second test runs two
 * uploads on one service and checks that the service stops itself only once both have finished.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenbefen.android.factory.HotLineReplyEditActivity;
import com.zenbefen.android.factory.images.Bimp;
import com.zenbefen.android.factory.modhotlinebase.R;
import com.zenbefen.android.factory.service.HotLineUploadService;
import com.zenbefen.android.factory.util.Go2Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicBoolean;

import server.StubServer;
import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class HotLineReplyEditTest {

    @Test
    public void replyWithAPictureIsKeptUnderTheQuestionWithThePictureBytes() throws Exception {
        StubServer server = StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Writes a real 8×8 PNG so that the uploaded bytes can be compared with the file
        // afterwards.
        File picture = new File(app.getCacheDir(), "reply.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Clears the editor's static data before queuing the picture, so paths left over from
        // earlier tests are not submitted as well.
        HotLineReplyEditActivity.clearData();
        Bimp.drr.add(picture.getPath());
        // the question's comment button opens the editor the way the detail screen does
        Bundle bundle = new Bundle();
        bundle.putString("id", "501");
        bundle.putString("forumId", "11");
        bundle.putString("type_id", "1");
        assertTrue(Go2Util.goTo(app, Go2Util.join("hotline", "HotLineReplyEdit", null), "", "", bundle));
        Intent intent = shadowOf(app).getNextStartedActivity();
        HotLineReplyEditActivity activity = Robolectric.buildActivity(HotLineReplyEditActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.reply_edit_content)).setText("12路末班车延到几点？");
        activity.findViewById(R.id.reply_edit_submit).performClick();
        // Submission runs off the main thread, so the loop idles the main looper and sleeps, up to
        // 150 times 30 ms, until the activity finishes.
        for (int i = 0; i < 150 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        assertTrue(activity.isFinishing());
        JsonArray replies = server.list("factory.hotline.comments");
        // The newest reply is the last element of the server's comment list.
        JsonObject reply = replies.get(replies.size() - 1).getAsJsonObject();
        assertEquals("501", reply.get("post_id").getAsString());
        assertEquals("12路末班车延到几点？", reply.get("content").getAsString());
        // A status of "0" means the pictures have not arrived yet. It turns "1" only after the
        // upload service runs.
        assertEquals("0", reply.get("complete_status").getAsString());

        // the pictures follow through the upload service
        Intent upload = shadowOf(app).getNextStartedService();
        assertNotNull(upload);
        assertEquals(HotLineUploadService.class.getName(), upload.getComponent().getClassName());
        Robolectric.buildService(HotLineUploadService.class, upload).create().startCommand(0, 1);
        // Polls the same reply object taken from the server list, relying on the server to update
        // that object in place when the upload lands.
        for (int i = 0; i < 150 && !"1".equals(reply.get("complete_status").getAsString()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        assertEquals("1", reply.get("complete_status").getAsString());
        JsonObject file = reply.getAsJsonArray("files").get(0).getAsJsonObject();
        // The first picture is sent under the form field photos[0]. The server keeps its bytes
        // Base64-encoded, which is why the file is encoded the same way for the comparison.
        assertEquals("photos[0]", file.get("field").getAsString());
        assertEquals(Base64.getEncoder().encodeToString(Files.readAllBytes(picture.toPath())), file.get("data").getAsString());
    }

    /** An upload started while another still runs: the first to finish leaves the service to the other. */
    @Test
    public void aSecondUploadKeepsTheServiceUntilBothAreDone() throws Exception {
        StubServer server = StubServer.start();
        AtomicBoolean answered = new AtomicBoolean();
        server.on("/test/upload", r -> {
            answered.set(true);
            return "{}";
        });
        Application app = RuntimeEnvironment.getApplication();
        // Port 0 binds a free port. Nothing is ever written back on it, so the first upload stays
        // open until the socket is closed.
        try (ServerSocket unanswering = new ServerSocket(0)) {
            // Bounds accept to 10 s, so the test fails instead of hanging if the service never
            // connects.
            unanswering.setSoTimeout(10000);
            ServiceController<HotLineUploadService> service = Robolectric.buildService(HotLineUploadService.class, new Intent(app,
                    HotLineUploadService.class).putExtra("uploadUrl", "http://127.0.0.1:" + unanswering.getLocalPort() + "/")).create().startCommand(0, 1);
            // Blocks until the first upload has connected, so it is certainly in flight before the
            // second command arrives.
            Socket first = unanswering.accept();
            // withIntent delivers the second command with startId 2 to the same service instance.
            service.withIntent(new Intent(app, HotLineUploadService.class).putExtra("uploadUrl",
                    "http://127.0.0.1:" + server.port + "/test/upload")).startCommand(0, 2);
            Servers.await(answered::get);
            // Lets any stop that followed the second upload take effect before the check.
            Servers.settle();
            // The second upload has finished, but the first is still open, so the service must
            // still be running.
            assertFalse(shadowOf(service.get()).isStoppedBySelf());
            // Closing both sockets ends the first upload. Only then may the service stop itself.
            first.close();
            unanswering.close();
            Servers.await(() -> shadowOf(service.get()).isStoppedBySelf());
        }
    }
}
