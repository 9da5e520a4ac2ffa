/*
 * Tests both QR scanner screens by feeding a generated code to the camera each screen opened.
 * showCode fires the surface callbacks so the screen opens its camera, and reads the private
 * camera field by reflection. It then paints the code into the luma plane of a preview frame and
 * delivers the frame through the camera shadow. The member-centre scanner must open the link it
 * reads in WebViewActivity and finish, while the plain scanner must show the text it reads.
 */
package legacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.common.WebViewActivity;
import com.ralnevex.sbwh.personalcenter.qrcode.QRCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.util.Arrays;

import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class QRScanTest {

    /** Lays the scanner's surface out as the window would, then its camera sees a frame showing the code. */
    private static void showCode(Activity scanner, String text) throws Exception {
        SurfaceView surface = scanner.findViewById(R.id.camera_display_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Each registered callback gets both created and changed for a 480 by 800 surface, as a
        // real surface reports them.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 480, 800);
        }
        // getDeclaredField does not search superclasses, so the field named camera must be
        // declared on the scanner's own class.
        Field field = scanner.getClass().getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scanner);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A YUV 4:2:0 preview frame holds width*height luma bytes plus half as many chroma bytes.
        // For example, 640 by 480 needs 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // A luma of 255 makes every pixel white, so only the dark modules drawn below stand out.
        Arrays.fill(frame, (byte) 255);
        // The code is drawn as a square as wide as the shorter side, anchored at the top-left
        // corner.
        int side = Math.min(size.width, size.height);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    // Only the luma plane is written, row by row with a stride of size.width. For
                    // example, x 3 and y 2 in a 640-wide frame is byte 1283.
                    frame[y * size.width + x] = 0;
                }
            }
        }
        // Hands the frame to the preview callback the screen registered on its camera.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    @Test
    public void theMemberCentreScannerOpensTheLinkItReads() throws Exception {
        QRCodeActivity scanner = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        showCode(scanner, "http://127.0.0.1:18080/e/union/article?id=1");
        Servers.await(scanner::isFinishing);
        Intent page = shadowOf(scanner).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/e/union/article?id=1", page.getStringExtra(WebViewActivity.EXTRA_RESULT));
    }

    @Test
    public void thePlainScannerShowsTheTextItReads() throws Exception {
        com.ralnevex.common.view.dimensionalcode.QRCodeActivity scanner =
                Robolectric.buildActivity(com.ralnevex.common.view.dimensionalcode.QRCodeActivity.class).setup().get();
        showCode(scanner, "BUS CARD 0012345");
        TextView result = scanner.findViewById(R.id.QRCodeActivity_result_txt);
        Servers.await(() -> result.getText().length() > 0);
        assertEquals("BUS CARD 0012345", result.getText().toString());
    }
}
