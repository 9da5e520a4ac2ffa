/*
 * Drives scanCode end to end through the applet test helper. The camera permission is granted at
 * the platform level, yet the runtime still shows its own scope dialog, and the test allows it by
 * clicking finBtnAllow. That starts CaptureActivity for a result. The test then feeds back a
 * result intent by hand and checks the answer JSON, including rawData as the NO_WRAP Base64 of the
 * scanned text.
 */
package applet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Base64;
import android.widget.Button;

import com.syvonix.lib.applet.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;


/** scanCode, once the camera scope is allowed, opens the runtime's scanner and answers the text it read. */
@RunWith(RobolectricTestRunner.class)
public class ScanCodeApiTest {

    @Test
    public void scanCodeOpensTheScannerAndAnswersItsResult() throws Exception {
        AppletCalls applet = AppletCalls.open();
        // With the system permission granted up front, only the applet's own scope prompt stands
        // between the call and the scanner.
        shadowOf(applet.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String[] answer = applet.send("scanCode", "{\"scanType\":[\"qrCode\"]}");
        AppletCalls.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Button) dialog.findViewById(R.id.finBtnAllow)).performClick();
        AppletCalls.idle();
        ShadowActivity.IntentForResult scanner = shadowOf(applet.activity).getNextStartedActivityForResult();
        assertEquals("com.syvonix.lib.applet.modules.barcode.CaptureActivity", scanner.intent.getComponent().getClassName());

        shadowOf(applet.activity).receiveResult(scanner.intent, Activity.RESULT_OK,
                new Intent().putExtra("result", "hello").putExtra("scanType", "QR_CODE"));
        AppletCalls.idle();

        JSONObject result = new JSONObject(answer[0]);
        assertEquals("scanCode:ok", result.getString("errMsg"));
        assertEquals("hello", result.getString("result"));
        assertEquals("QR_CODE", result.getString("scanType"));
        // For "hello", rawData must be "aGVsbG8=", with no trailing newline because of NO_WRAP.
        assertEquals(Base64.encodeToString("hello".getBytes(), Base64.NO_WRAP), result.getString("rawData"));
    }
}
