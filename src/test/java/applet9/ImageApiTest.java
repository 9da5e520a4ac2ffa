package applet9;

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

import applet5.AppletCalls;

/** chooseImage from the album opens the system picker and answers the chosen picture, copied to the applet's temp folder. */
@RunWith(RobolectricTestRunner.class)
public class ImageApiTest {

    @Test
    public void chooseImageFromTheAlbumAnswersTheCopiedPicture() throws Exception {
        AppletCalls applet = AppletCalls.open();
        String[] answer = applet.send("chooseImage", "{\"count\":1,\"sourceType\":[\"album\"],\"sizeType\":[\"original\"]}");
        AppletCalls.idle();
        ShadowActivity.IntentForResult picker = shadowOf(applet.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());

        File picture = File.createTempFile("album", ".png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(picture.toPath(), bytes);
        shadowOf(applet.activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        for (int i = 0; i < 50 && answer[0] == null; i++) {
            AppletCalls.idle();
            Thread.sleep(20);
        }

        JSONObject result = new JSONObject(answer[0]);
        assertEquals("chooseImage:ok", result.getString("errMsg"));
        String path = result.getJSONArray("tempFilePaths").getString(0);
        assertTrue(path, path.startsWith("finfile://tmp_") && path.endsWith(".png"));
        File copy = new File(applet.activity.getAppHost().getAppConfig().getLocalFileAbsolutePath(applet.activity, path));
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
    }
}
