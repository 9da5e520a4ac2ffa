/*
 * Opens an applet, asks chooseMedia for one album video and answers the system picker with a local
 * file. It then checks that the reply names a temp copy whose bytes equal the picked file's bytes.
 */
package applet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;


/** chooseMedia of a video from the album opens the system picker and answers the video, copied to the applet's temp folder. */
@RunWith(RobolectricTestRunner.class)
public class ChooseMediaApiTest {

    @Test
    public void chooseVideoFromTheAlbumAnswersTheCopiedVideo() throws Exception {
        AppletCalls applet = AppletCalls.open();
        // The request asks for one original-size video, taken only from the album.
        String[] answer = applet.send("chooseMedia", "{\"count\":1,\"mediaType\":[\"video\"],\"sourceType\":[\"album\"],\"sizeType\":[\"original\"]}");
        AppletCalls.idle();
        ShadowActivity.IntentForResult picker = shadowOf(applet.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("video/*", picker.intent.getType());

        // A small file is written whose exact bytes are compared after the copy.
        File video = File.createTempFile("album", ".mp4");
        byte[] bytes = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
        Files.write(video.toPath(), bytes);
        // The picked file returns as RESULT_OK with its Uri as the result data.
        shadowOf(applet.activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        // The copy completes asynchronously, so the main looper is idled in 20 ms steps, up to 50
        // times, until an answer appears.
        for (int i = 0; i < 50 && answer[0] == null; i++) {
            AppletCalls.idle();
            Thread.sleep(20);
        }

        JSONObject result = new JSONObject(answer[0]);
        assertEquals("video", result.getString("type"));
        JSONObject file = result.getJSONArray("tempFiles").getJSONObject(0);
        String path = file.getString("tempFilePath");
        assertTrue(path, path.startsWith("finfile://tmp_") && path.endsWith(".mp4"));
        assertEquals("video", file.getString("fileType"));
        // The app config resolves the finfile path to an absolute file, and that file must hold
        // the picked bytes.
        File copy = new File(applet.activity.getAppHost().getAppConfig().getLocalFileAbsolutePath(applet.activity, path));
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
    }
}
