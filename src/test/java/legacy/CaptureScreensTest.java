/*
 * Checks two capture screens without a server. The video screen's middle button starts the system
 * video recorder with request code 1. The photo screen starts the camera at once with an output
 * file, and on a successful result it finishes and returns that file's path under image_path.
 */
package legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.ralnevex.common.media.video.VideoActivity;
import com.ralnevex.sbwh.report.takephoto.TakePhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CaptureScreensTest {

    @Test
    public void videoScreenStartsTheRecorderItsButtonNames() {
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content view's first child is the row of three buttons, and the test reaches them by
        // position, so it depends on their order in the layout.
        ViewGroup buttons = (ViewGroup) content.getChildAt(0);
        assertEquals(3, buttons.getChildCount());
        buttons.getChildAt(1).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, started.intent.getAction());
        assertEquals(1, started.requestCode);
    }

    @Test
    public void takePhotoOpensTheCameraAndReturnsThePhotoPath() {
        ActivityController<TakePhotoActivity> controller = Robolectric.buildActivity(TakePhotoActivity.class).setup();
        TakePhotoActivity activity = controller.get();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Only the directory part of the output path is checked.
        assertTrue(output.getPath().contains("/sbwh/appPhoto/"));

        // An empty result intent is enough: the screen returns the path it gave the camera, not
        // anything taken from the result.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(output.getPath(), shadowOf(activity).getResultIntent().getStringExtra("image_path"));
    }
}
