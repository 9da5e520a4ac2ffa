/*
 * Exercises the event-posting form. Filling it as member 1001, picking an end day and pressing the
 * button labelled 完成 must finish the screen, add a post to the stub server's "factory.event.posts"
 * list with the typed fields, and start the upload service with the new post's id. A second test
 * checks that the deadline picker writes the picked day into its label. A third checks that the
 * upload service answers START_NOT_STICKY when restarted without an intent. findText finds views
 * by their label, and settle pumps the main looper with short real sleeps so replies from the
 * server can land.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenbefen.android.factory.ModEventStyle1EditActivity;
import com.zenbefen.android.factory.images.Bimp;
import com.zenbefen.android.factory.service.EventUploadService;
import com.zenbefen.android.factory.modeventstyle1.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.DatePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ModEventStyle1EditTest {

    @Test
    public void filledEventFormIsPostedByAMemberWithABoundMobile() throws Exception {
        StubServer server = StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Variable.SETTING_USER_TOKEN = "tok-1001"; // member 1001, mobile bound
        // The local mobile is cleared, yet the post is still expected to go through for this
        // member.
        Variable.SETTING_USER_MOBILE = "";
        assertTrue(Go2Util.goTo(app, Go2Util.join("event", "ModEventStyle1Edit", null), "", "", null));
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<ModEventStyle1EditActivity> controller = Robolectric.buildActivity(ModEventStyle1EditActivity.class, intent).setup();
        ModEventStyle1EditActivity activity = controller.get();
        // 40 rounds of idling give the screen's initial requests about 1.2 s of real time to
        // complete before the form is touched.
        settle(40);
        // the cover picture, as the picture picker hands it back
        File cover = new File(app.getCacheDir(), "cover.jpg");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        Bimp.drr.add(cover.getAbsolutePath());
        // The pause and resume cycle comes after the path is added, so anything the screen reloads
        // on resume sees the cover.
        controller.pause().resume();
        ((EditText) activity.findViewById(R.id.post_edit_title)).setText("周日湖边徒步");
        ((EditText) activity.findViewById(R.id.post_edit_content_tv)).setText("沿东湖绿道走十公里");
        ((EditText) activity.findViewById(R.id.event_address_et)).setText("东湖听涛景区");
        // end time: the next day on the picker's day wheel
        activity.findViewById(R.id.event_time_end_tv).performClick();
        // The click opened the picker as a popup, so the application's latest popup window is that
        // picker.
        PopupWindow picker = shadowOf(app).getLatestPopupWindow();
        ((DatePicker) picker.getContentView().findViewById(R.id.dp_test)).setCurrentItem(1);
        picker.getContentView().findViewById(R.id.tv_ok).performClick();
        // The end label is captured after the picker's OK button is pressed, so it can be compared
        // with the timestamp that is posted.
        String end = ((TextView) activity.findViewById(R.id.event_time_end_tv)).getText().toString();

        findText(activity.getWindow().getDecorView(), "完成").performClick();
        // Up to 200 single settle rounds, stopping as soon as the activity is finishing, which is
        // taken as the sign that the submit succeeded.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) settle(1);

        // The latest toast text is the failure message, so a rejected submit shows why.
        assertTrue(ShadowToast.getTextOfLatestToast(), activity.isFinishing());
        JsonArray posts = server.list("factory.event.posts");
        // The post is read from the end of the list, since earlier tests may already have added
        // entries to it.
        JsonObject post = posts.get(posts.size() - 1).getAsJsonObject();
        assertEquals("周日湖边徒步", post.get("title").getAsString());
        assertEquals("沿东湖绿道走十公里", post.get("content").getAsString());
        assertEquals("东湖听涛景区", post.get("act_address").getAsString());
        assertEquals("5", post.get("forum_id").getAsString());
        assertEquals("21", post.get("type_id").getAsString());
        assertEquals("tok-1001", post.get("access_token").getAsString());
        assertEquals("0", post.get("complete_status").getAsString());
        // end_time is posted in seconds. It is multiplied by 1000 to milliseconds and formatted to
        // the minute, so it must equal the label exactly. The label therefore carries no seconds.
        assertEquals(end, com.zenbefen.android.util.DataConvertUtil.timestampToString(
                Long.parseLong(post.get("end_time").getAsString()) * 1000, "yyyy-MM-dd HH:mm"));
        // the upload service is handed the cover for the new post
        Intent upload = shadowOf(app).getNextStartedService();
        // Only the id is checked: the service intent must name the post the server just recorded.
        assertEquals(post.get("id").getAsString(), upload.getStringExtra("id"));
    }

    @Test
    public void aDeadlineDayIsPickedBeforeAnyEndTime() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Variable.SETTING_USER_TOKEN = "tok-1001";
        assertTrue(Go2Util.goTo(app, Go2Util.join("event", "ModEventStyle1Edit", null), "", "", null));
        ModEventStyle1EditActivity activity = Robolectric.buildActivity(ModEventStyle1EditActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        settle(40);
        // This row opens the same DatePicker popup, here for the deadline.
        activity.findViewById(R.id.event_options_child2_rl).performClick();
        PopupWindow picker = shadowOf(app).getLatestPopupWindow();
        DatePicker days = picker.getContentView().findViewById(R.id.dp_test);
        days.setCurrentItem(1);
        picker.getContentView().findViewById(R.id.tv_ok).performClick();
        // getCustomItem(1) is read from the same wheel index that was selected. Its first three
        // entries are formatted as %d-%02d-%02d, for example {7, 3, 5} becomes "7-03-05".
        int[] day = days.getCustomItem(1);
        String deadline = ((TextView) activity.findViewById(R.id.event_options_child2_tv)).getText().toString();
        // startsWith is used because the label may carry more text after the day.
        assertTrue(deadline, deadline.startsWith(String.format("%d-%02d-%02d", day[0], day[1], day[2])));
    }

    @Test
    public void theUploadServiceRestartedWithoutItsIntentStops() {
        EventUploadService service = Robolectric.buildService(EventUploadService.class).create().get();
        // A null intent is what onStartCommand receives when the system restarts a service. Flags
        // are 0 and the start id is 1.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 1));
    }

    private static View findText(View root, String text) {
        // contentEquals compares against the label as a CharSequence, whether or not it is a
        // String. The first match in pre-order wins, and null is returned if none matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * idle runs every main-looper task that is already due. The 30 ms sleep lets background
     * threads post their results before the next round.
     */
    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }
}
