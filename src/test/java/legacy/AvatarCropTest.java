/*
 * Drives the personal-centre screen from choosing an avatar in the album, through the system crop
 * request and its result, to the upload. It then reads the stub server's member records until the
 * new photo appears. A Member is cached before the activity is built, because the screen reads the
 * signed-in member from ObjectCache. The server started once for the class is queried at the end
 * through its legacy.members list.
 */
package legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.ralnevex.sbwh.domain.Member;
import com.ralnevex.sbwh.R;
import com.ralnevex.common.utility.ObjectCache;
import com.ralnevex.sbwh.personalcenter.task.PersonalCenterTaskActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;
import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class AvatarCropTest {
    /**
     * Kept static so the test can read the server's records after the upload. It is set once by
     * the class-level setup.
     */
    private static StubServer server;

    @BeforeClass
    public static void server() {
        server = Servers.start();
    }

    /** A picture picked from the album goes to the system's crop screen (a 300x300 square, returned inline); the cropped avatar is uploaded. */
    @Test
    public void pickedPictureIsCroppedAndUploaded() {
        Member member = new Member();
        member.setId(1002);
        member.setNickname("李工");
        // Stored under the "Member" key before the activity is built, so the screen starts signed
        // in as member 1002, the id the final check looks for.
        ObjectCache.getInstance().put("Member", member);
        PersonalCenterTaskActivity centre = Robolectric.buildActivity(PersonalCenterTaskActivity.class).setup().get();
        centre.findViewById(R.id.personal_center_task_fragment_photos_riv).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs pending main-looper work so that the album request launched by the dialog's
        // negative button is recorded before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent album = shadowOf(centre).getNextStartedActivityForResult().intent;
        // Handing back an album result with a file Uri is what makes the screen start the crop
        // request checked next.
        shadowOf(centre).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/a.png")));

        Intent crop = shadowOf(centre).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(300, crop.getIntExtra("outputX", 0));
        // With return-data true, the crop screen hands the bitmap back in the result's "data"
        // extra, which is exactly what the next step supplies.
        assertTrue(crop.getBooleanExtra("return-data", false));

        shadowOf(centre).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        // The upload does not finish within the result call, so Servers.await waits until some
        // record with id 1002 has a non-empty photo field.
        Servers.await(() -> {
            for (com.google.gson.JsonElement m : server.list("legacy.members")) {
                if (((JsonObject) m).get("id").getAsInt() == 1002 && !((JsonObject) m).get("photo").getAsString().isEmpty()) {
                    return true;
                }
            }
            return false;
        });
    }
}
