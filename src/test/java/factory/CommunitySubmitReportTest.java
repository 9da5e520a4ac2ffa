/*
 * Submits a community report with one picture attached and checks what the stub server stored. A
 * small PNG is written and its path is added to the static lists Bimp.drr and
 * UploadFilesBean.uploadFilesList before the screen opens. The report screen, opened through
 * Go2Util, must show the picture and accept a reason. Pressing done must finish the screen. The
 * last stored complaint must carry the post id, the reason and the picture bytes in base64.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenbefen.android.factory.CommunitySubmitReportActivity;
import com.zenbefen.android.factory.bean.UploadFilesBean;
import com.zenbefen.android.factory.images.Bimp;
import com.zenbefen.android.factory.modcommunitystyle1.R;
import com.zenbefen.android.factory.util.Go2Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Base64;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CommunitySubmitReportTest {

    @Test
    public void reportWithAPictureIsKeptWithThePictureBytesAndTheScreenCloses() throws Exception {
        StubServer server = StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        File picture = new File(app.getCacheDir(), "report.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An 8 by 8 ARGB bitmap compressed as PNG gives a small real image file; PNG is
            // lossless and ignores the quality argument.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the picker has handed back one picture
        Bimp.drr.add(picture.getPath());
        // Both lists are static, so the picture is already there when the activity is built.
        UploadFilesBean.uploadFilesList.add(new UploadFilesBean(2, picture.getPath()));
        // a moments post's report button opens the community module's report screen once signed in
        Bundle bundle = new Bundle();
        bundle.putString("forum", "圈子");
        bundle.putString("content", "晚上九点后没有车了");
        bundle.putString("id", "501");
        // The bundle supplies forum, content and id; only id is checked later, as the complaint's
        // post_id.
        assertTrue(Go2Util.startDetailActivity(app, "community", "CommunitySubmitReport", null, bundle));
        Intent intent = shadowOf(app).getNextStartedActivity();
        CommunitySubmitReportActivity activity = Robolectric.buildActivity(CommunitySubmitReportActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A visible picture layout shows the screen found the attached picture.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.post_edit_pic_layout).getVisibility());
        ((EditText) activity.findViewById(R.id.submit_reason)).setText("广告");
        // The done button is located by its text 完成 through findText, not by an id.
        View done = findText(activity.getWindow().getDecorView(), "完成");
        assertNotNull(done);
        done.performClick();
        // Up to 150 rounds of idling and 30 ms sleeps. The test treats finishing as the sign that
        // submission is over before it reads the server.
        for (int i = 0; i < 150 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        assertTrue(activity.isFinishing());
        JsonArray complaints = server.list("factory.community.complaints");
        // Taking the last stored complaint keeps the check valid when earlier complaints exist in
        // the same run.
        JsonObject complaint = complaints.get(complaints.size() - 1).getAsJsonObject();
        assertEquals("501", complaint.get("post_id").getAsString());
        assertEquals("广告", complaint.get("content").getAsString());
        JsonObject file = complaint.getAsJsonArray("files").get(0).getAsJsonObject();
        // The picture must arrive as the first indexed field, pics[0].
        assertEquals("pics[0]", file.get("field").getAsString());
        // Comparing against the base64 of the file on disk proves the exact bytes were uploaded.
        assertEquals(Base64.getEncoder().encodeToString(Files.readAllBytes(picture.toPath())), file.get("data").getAsString());
    }

    /**
     * Depth-first search for the first TextView whose text equals text, returning null when none
     * does. contentEquals compares the CharSequence directly, so styled text also matches.
     */
    private static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
