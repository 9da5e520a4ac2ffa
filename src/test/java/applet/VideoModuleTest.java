/*
 * Tests chooseVideo and compressVideo using Robolectric's media shadows in place of real codecs.
 * The album picker is answered with a temp file that holds one raw frame, and the answer must be a
 * finfile tmp_ path whose local copy matches that file byte for byte. The copy is then registered
 * with ShadowMediaExtractor as one video/avc track, with a decoder and an encoder that pass
 * buffers through. compressVideo at low quality must then produce a file whose length matches the
 * smaller frame. A call that gives only src is answered with that src path.
 */
package applet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;


/**
 * chooseVideo from the album opens the system picker and answers the video copied to the applet's temp folder;
 * compressVideo re-encodes that copy scaled by its quality's preset, and answers a source it is given no settings for.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoModuleTest {

    @Test
    public void chooseVideoAnswersTheCopyAndCompressVideoScalesIt() throws Exception {
        AppletCalls applet = AppletCalls.open();
        String[] answer = applet.send("chooseVideo", "{\"sourceType\":[\"album\"]}");
        AppletCalls.idle();
        ShadowActivity.IntentForResult picker = shadowOf(applet.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("video/*", picker.intent.getType());

        // One 64x64 picture, planar YUV 4:2:0.
        byte[] picture = new byte[64 * 64 * 3 / 2];
        // The frame is 64*64*3/2 = 6144 bytes, and filling each byte with its index (wrapping
        // every 256) makes the copy check sensitive to byte order.
        for (int i = 0; i < picture.length; i++) picture[i] = (byte) i;
        File video = File.createTempFile("album", ".mp4");
        Files.write(video.toPath(), picture);
        shadowOf(applet.activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        // The answer arrives only after some idling, so it is polled rather than read at once.
        String path = new JSONObject(await(answer)).getString("tempFilePath");
        assertTrue(path, path.startsWith("finfile://tmp_") && path.endsWith(".mp4"));
        String copy = applet.activity.getAppHost().getAppConfig().getLocalFileAbsolutePath(applet.activity, path);
        assertArrayEquals(picture, Files.readAllBytes(new File(copy).toPath()));

        // The host's extractor reads the copy as one picture; its decoder and encoder hand pictures on as they are.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(copy), MediaFormat.createVideoFormat("video/avc", 64, 64), picture);
        // Input and output buffers are each one frame long, and the lambda copies input to output
        // unchanged.
        ShadowMediaCodec.CodecConfig passThrough = new ShadowMediaCodec.CodecConfig(picture.length, picture.length, (in, out) -> out.put(in));
        ShadowMediaCodec.addDecoder("video/avc", passThrough);
        ShadowMediaCodec.addEncoder("video/avc", passThrough);
        String compressed = applet.call("compressVideo", "{\"src\":\"" + path + "\",\"quality\":\"low\"}");
        assertTrue(compressed, compressed.contains("tempFilePath"));
        // A 20x20 frame is 400 luma bytes plus 200 chroma bytes, 600 in all, against 6144 for the
        // source frame.
        String out = applet.activity.getAppHost().getAppConfig()
                .getLocalFileAbsolutePath(applet.activity, new JSONObject(compressed).getString("tempFilePath"));
        // "low" scales by 0.3: 20x20.
        assertEquals(20 * 20 * 3 / 2, new File(out).length());

        // Without settings the source is answered as it is, under its own path.
        File usr = new File(applet.activity.getAppHost().getAppConfig().getLocalFileAbsolutePath(applet.activity, "finfile://usr/v.mp4"));
        // The usr folder may not exist yet, so its parent directories are created before the
        // write.
        usr.getParentFile().mkdirs();
        Files.write(usr.toPath(), picture);
        String same = applet.call("compressVideo", "{\"src\":\"finfile://usr/v.mp4\"}");
        // optString gives an empty string when tempFilePath is absent, and the whole answer is
        // shown as the failure message.
        assertEquals(same, "finfile://usr/v.mp4", new JSONObject(same).optString("tempFilePath"));
    }

    private static String await(String[] answer) throws Exception {
        for (int i = 0; i < 50 && answer[0] == null; i++) {
            AppletCalls.idle();
            Thread.sleep(20);
        }
        return answer[0];
    }
}
