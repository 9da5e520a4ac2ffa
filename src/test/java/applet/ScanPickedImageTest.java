/*
 * Exercises the scanner's album path against real image files, with native graphics mode so the
 * bitmaps can be decoded. A scanCode call is allowed through the scope dialog, and the
 * CaptureActivity is built from the intent it started; pick() then answers the scanner's picker
 * with a file. A picture with no code must leave the scanner open with the failure toast, while a
 * QR picture must finish it, and that result is forwarded to the applet's activity. A second
 * scanCode is closed with the back button and must answer errMsg cancel.
 */
package applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.widget.Button;

import com.syvonix.lib.applet.R;
import com.syvonix.lib.applet.modules.barcode.CaptureActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;


/** scanCode opens the runtime's scanner; a picture picked from the album there is decoded and its code answered; back cancels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanPickedImageTest {

    @Test
    public void scanCodeAnswersTheCodeOfAPickedPicture() throws Exception {
        AppletCalls applet = AppletCalls.open();
        shadowOf(applet.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String[] answer = applet.send("scanCode", "{}");
        AppletCalls.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Button) dialog.findViewById(R.id.finBtnAllow)).performClick();
        AppletCalls.idle();
        ShadowActivity.IntentForResult opened = shadowOf(applet.activity).getNextStartedActivityForResult();
        // Robolectric only records the started intent, so the scanner activity is built from it by
        // hand.
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, opened.intent).setup().get();

        // a picture without a code: the toast, the scanner stays
        pick(scanner, "stubs/server/data/scan-plain.png");
        assertEquals(scanner.getString(R.string.fin_applet_scan_image_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(scanner.isFinishing());

        pick(scanner, "stubs/server/data/scan-qr.png");
        assertTrue(scanner.isFinishing());
        // The scanner's result code and intent are handed back to the caller, as the system does
        // when an activity started for a result finishes.
        shadowOf(applet.activity).receiveResult(opened.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        AppletCalls.idle();

        JSONObject result = new JSONObject(answer[0]);
        assertEquals("scanCode:ok", result.getString("errMsg"));
        assertEquals("Hello from sbwh", result.getString("result"));
        assertEquals("QR_CODE", result.getString("scanType"));
        assertEquals(Base64.encodeToString("Hello from sbwh".getBytes(), Base64.NO_WRAP), result.getString("rawData"));

        // back from the scanner: a cancelled scan
        answer = applet.send("scanCode", "{}");
        AppletCalls.idle();
        // No scope dialog is clicked this time because the camera scope was already allowed, so
        // the scanner starts straight away.
        opened = shadowOf(applet.activity).getNextStartedActivityForResult();
        scanner = Robolectric.buildActivity(CaptureActivity.class, opened.intent).setup().get();
        scanner.findViewById(R.id.backIv).performClick();
        assertTrue(scanner.isFinishing());
        shadowOf(applet.activity).receiveResult(opened.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        AppletCalls.idle();
        // cancelAsFail: a failure whose errMsg is "cancel"
        assertEquals("cancel", new JSONObject(answer[0]).getString("errMsg"));
    }

    /** Taps the album button and answers its picker with [file], then waits for the decode's answer. */
    private static void pick(CaptureActivity scanner, String file) throws Exception {
        scanner.findViewById(R.id.selectImageIv).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // Clearing toasts first means a toast left by an earlier pick cannot end the wait loop
        // below early.
        ShadowToast.reset();
        // The file Uri is relative to the working directory, so the PNGs are read from the
        // project's stubs folder.
        shadowOf(scanner).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(file))));
        // The decode's answer may take more than one idle to arrive. The loop therefore idles and
        // sleeps up to 50 times at 20 ms, about one second, and stops once a toast appears or the
        // scanner finishes.
        for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null && !scanner.isFinishing(); i++) {
            AppletCalls.idle();
            Thread.sleep(20);
        }
    }
}
