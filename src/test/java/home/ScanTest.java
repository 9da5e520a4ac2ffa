/*
 * Drives the scanner and its records screen under Robolectric with native graphics, so bitmaps can
 * really be drawn and compressed. One test renders a QR code to a PNG with ZXing, hands it to
 * HogeCaptureActivity as a gallery result, and checks that the text reaches the
 * ResultCallbackHolder callback, is saved through ScanRecordsManager and shows in a copy dialog.
 * The other seeds the scan record table directly and checks the list order and row deletion in
 * HogeScanRecordsActivity. Both depend on setUp preparing the app context, MMKV and FlutterBoost
 * and granting camera and image permissions before any activity is built.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenbefen.android.comp_scan.HogeCaptureActivity;
import com.zenbefen.android.comp_scan.HogeScanRecordsActivity;
import com.zenbefen.android.comp_scan.R;
import com.zenbefen.android.lib_base.base.BaseApplication;
import com.zenbefen.android.lib_room.entity.ScanRecordInfo;
import com.zenbefen.android.lib_room.manager.ScanRecordsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.common.ResultCallbackHolder;
import com.idlefish.flutterboost.FlutterBoost;
import app.util.AppContext;
import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {

    /**
     * Runs before each test, since each test gets a fresh application; the permissions are granted
     * up front so no permission request interrupts the scan flow.
     */
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.Companion.setAppContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        FlutterBoost.instance().setup(app, null, null);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
    }

    /**
     * Encodes the text as a 300x300 QR matrix, paints each cell as one black or white pixel, and
     * writes a PNG named qr.png to the cache dir, replacing any earlier file of that name.
     */
    private static File qrPng(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bmp = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                bmp.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless and ignores the quality argument of 100.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** A QR picture picked from the gallery is decoded: the waiting caller gets its text and it is kept in the records. */
    @Test
    public void pickedPictureIsDecodedAndRecorded() throws Exception {
        List<String> results = new ArrayList<>();
        // The callback returns Unit because it is a Kotlin function type; it collects every result
        // so the test can check that exactly one arrived.
        ResultCallbackHolder.INSTANCE.setCallback(s -> { results.add(s); return Unit.INSTANCE; });
        ActivityController<HogeCaptureActivity> controller = Robolectric.buildActivity(HogeCaptureActivity.class).setup();
        HogeCaptureActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        // Tapping the photo button should start a gallery pick for a result, which the shadow
        // records instead of launching.
        activity.findViewById(R.id.scan_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("gallery asked for a picture", pick);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        File png = qrPng("HMAS-SCAN-TEST-42");
        // the gallery covers the scanner, then hands back the picture as Android does: result, then resume
        controller.pause().stop();
        // The result is matched to the pick by its intent, so the recorded intent is passed back
        // together with the file's uri.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        controller.restart().resume();
        // Decoding and saving may be posted, so the looper is drained before the results are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        assertEquals("HMAS-SCAN-TEST-42", results.get(0));
        // The record is searched for rather than taken by index, because other records may already
        // be in the table.
        boolean kept = false;
        for (ScanRecordInfo r : ScanRecordsManager.INSTANCE.getAllRecords()) {
            kept |= r != null && "HMAS-SCAN-TEST-42".equals(r.getRecordContent());
        }
        assertTrue("record saved", kept);
        // no route takes plain text: the copy prompt shows it
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // Clearing the shared callback stops this test's list from collecting results in later
        // tests.
        ResultCallbackHolder.INSTANCE.setCallback(null);
    }

    /** The records screen lists what was saved, newest first, and a delete removes the row and the record. */
    @Test
    public void recordsScreenListsAndDeletes() {
        // The table is emptied first so the count covers only the two inserts.
        com.zenbefen.android.lib_room.database.HmasDataBase.Companion.getDatabase().scanRecordDao().deleteAll();
        com.zenbefen.android.lib_room.database.HmasDataBase.Companion.getDatabase().scanRecordDao().insert(new ScanRecordInfo(1000L, "first"));
        // The second record is stamped now and the first at 1000 ms after the epoch, so a
        // newest-first list puts "second" in row 0.
        com.zenbefen.android.lib_room.database.HmasDataBase.Companion.getDatabase().scanRecordDao().insert(new ScanRecordInfo(System.currentTimeMillis(), "second"));
        HogeScanRecordsActivity activity = Robolectric.buildActivity(HogeScanRecordsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.rv_scan_records_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // getChildAt(0) is the top row on screen, already laid out by setup and the drained
        // looper.
        TextView firstRow = list.getChildAt(0).findViewById(R.id.scan_history_desc);
        assertEquals("second", firstRow.getText().toString());

        // Deleting through the row's button must update both the adapter and the stored records,
        // which the two counts check.
        list.getChildAt(0).findViewById(R.id.scan_history_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, ScanRecordsManager.INSTANCE.getAllRecords().size());
    }
}
