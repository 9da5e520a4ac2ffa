/*
 * These tests drive the page's picker handlers (chooseImage, chooseVideo, goToCamera) from a page
 * message to the answer the page gets back. Messages go through WebHandlersTest.call. asked() then
 * waits until the app has started a picker or camera for a result, and the test answers that
 * intent as the user would. Without a permission the path is longer: the app's tip dialog, then
 * the library's UtilsTransActivity, which asks the system. answerPermission stands in for the
 * system's permission screen. The startup provider runs before each page is built, so the handlers
 * exist.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.MediaStore;

import com.blankj.utilcode.util.UtilsTransActivity;
import com.zenbefen.android.hoowebsdk.webview.DefaultWebView;
import com.zenbefen.android.hoowebsdk.webview.framework.external.HogeWebView;
import com.zenbefen.android.lib_base.base.BaseApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The page's pickers (chooseImage, chooseVideo, goToCamera): through the app's picture selector and the system's picker or camera. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WebPickersTest {
    /**
     * The path is made absolute so it can be compared with the path the handlers put in their
     * answers.
     */
    private static final File PICTURE = new File("stubs/server/data/scan-plain.png").getAbsoluteFile();
    private final List<String> answers = new ArrayList<>();
    private Activity activity;
    /**
     * A fresh activity and web view per test are set up in openPage.
     */
    private DefaultWebView web;

    @Before
    public void openPage() {
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.ralnevex.sbwh.androidx-startup");
        activity = Robolectric.buildActivity(androidx.activity.ComponentActivity.class).setup().get();
        web = (DefaultWebView) new HogeWebView(activity).getIWebView();
    }

    /** The system picker or camera the app started; the test answers it as the user does. */
    private ShadowActivity.IntentForResult asked() {
        // Makes up to 100 rounds of idling the main looper and checking for an activity started
        // for a result, settling background work between rounds; if none appears it fails.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            if (started != null) return started;
            support.Servers.settle();
        }
        throw new AssertionError("no picker started");
    }

    @Test
    public void chooseImageWithThePermissionHeldGoesStraightToThePicker() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        WebHandlersTest.call(web, "chooseImage", "{\"count\":2}", answers);
        ShadowActivity.IntentForResult picker = asked();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        // The picker's result points at the test picture through a file URI, as a system picker
        // returns its choice.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(PICTURE)));
        WebHandlersTest.await(answers, 1);
        JSONObject picked = new JSONObject(answers.get(0));
        assertEquals(PICTURE.getPath(), picked.getString("imagePath"));
        // imageData must be well over 100 characters, so the picture's content was sent and not
        // just its path.
        assertTrue(picked.getString("imageData").length() > 100);
    }

    @Test
    public void chooseVideoAnswersThePickedVideo() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        WebHandlersTest.call(web, "chooseVideo", "", answers);
        ShadowActivity.IntentForResult picker = asked();
        assertEquals("video/*", picker.intent.getType());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(PICTURE)));
        WebHandlersTest.await(answers, 1);
        // The video answer is a JSON array of objects, not a single object.
        JSONObject video = new JSONArray(answers.get(0)).getJSONObject(0);
        // size is the picked file's length in bytes, sent as a string.
        assertEquals(String.valueOf(PICTURE.length()), video.getString("size"));
    }

    @Test
    public void goToCameraAnswersThePhotoTaken() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        WebHandlersTest.call(web, "goToCamera", "{\"deviceFront\":\"1\"}", answers);
        ShadowActivity.IntentForResult camera = asked();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // deviceFront "1" becomes the camera-facing extra 1; the 0 default would mean the extra
        // was missing.
        assertEquals(1, camera.intent.getIntExtra("android.intent.extras.CAMERA_FACING", 0));
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes to the output URI the app supplied, so the test copies the picture
        // there itself; Files.copy fails if the file already exists.
        Files.copy(PICTURE.toPath(), new File(output.getPath()).toPath());
        // The result carries no data because a camera delivers its photo through the output file.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        WebHandlersTest.await(answers, 1);
        JSONObject photo = new JSONObject(answers.get(0));
        assertEquals(output.getPath(), photo.getString("imagePath"));
        assertTrue(photo.getString("imageData").length() > 100);
    }

    /** Without the permission: the app's tip, then the library's screen asks the system; the picker comes only after Allow. */
    @Test
    public void chooseImageAsksThePermissionAndPicksAfterAllow() throws Exception {
        org.robolectric.android.controller.ActivityController<UtilsTransActivity> asking = askImages();
        // Nothing may be answered while the system's permission screen is still up.
        assertEquals("no answer while the permission screen is up", List.of(), answers);
        // The permission is granted before the answer is delivered, so any check the app makes
        // afterwards finds it held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        answerPermission(asking, PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult picker = asked();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(PICTURE)));
        WebHandlersTest.await(answers, 1);
        // After the permission path the answer is a JSON array with filePath, unlike the object
        // with imagePath that the direct path answers.
        JSONObject picked = new JSONArray(answers.get(0)).getJSONObject(0);
        assertEquals(PICTURE.getPath(), picked.getString("filePath"));
    }

    @Test
    public void chooseImageDeniedAnswersNoAccess() throws Exception {
        // A denied permission ends the request with the text answer "no access permission" and no
        // picker.
        answerPermission(askImages(), PackageManager.PERMISSION_DENIED);
        WebHandlersTest.await(answers, 1);
        assertEquals(List.of("no access permission"), answers);
    }

    /** chooseImage from the page, then 同意 on the app's tip: the library's transparent activity asks the system. */
    private org.robolectric.android.controller.ActivityController<UtilsTransActivity> askImages() throws Exception {
        WebHandlersTest.call(web, "chooseImage", "{\"count\":2}", answers);
        // Idling shows the app's permission tip before its commit button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        app.privacy.PermissionDialogs.getDialog().findViewById(com.zenbefen.android.hoobase.R.id.privacy_txt_commit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The library's screen is started from the application context, so it is found on the
        // application's shadow, not the activity's.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UtilsTransActivity.class.getName(), started.getComponent().getClassName());
        // The screen is built from the started intent so it makes its own permission request.
        return Robolectric.buildActivity(UtilsTransActivity.class, started).setup();
    }

    /** The system's permission screen answers the activity that asked; what the answer posts runs before that activity is gone. */
    private void answerPermission(org.robolectric.android.controller.ActivityController<UtilsTransActivity> asking, int result) {
        // The transparent activity's permission request shows up as an activity started for a
        // result, and the system's answer is delivered to that request.
        ShadowActivity.IntentForResult request = shadowOf(asking.get()).getNextStartedActivityForResult();
        shadowOf(asking.get()).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.READ_MEDIA_IMAGES})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
        // The answer's callbacks are posted, so they run here, before the activity is destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        asking.pause().stop().destroy();
    }
}
