/*
 * Calls the Flutter handler's showToast directly with a tips argument. It then inspects the last
 * toast Robolectric recorded, checking its gravity and the text in the library layout's toast_text
 * view.
 */
package core;

import static org.junit.Assert.assertEquals;

import android.view.Gravity;
import android.widget.TextView;

import com.zenbefen.android.lib_base.R;
import com.zenbefen.android.mod_flutter.FlutterMethodCallHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** Flutter's showToast with tips shows the app's own toast layout, centred, with the tip's text. */
@RunWith(RobolectricTestRunner.class)
public class ToastTest {
    @Test
    public void tipsAreShownInTheCentredToastLayout() {
        // The arguments are a single-entry map, so tips is the only key the handler can read.
        new FlutterMethodCallHandler().showToast(new MethodCall("showToast", Collections.singletonMap("tips", "已收藏")),
                new MethodChannel.Result() {
                    @Override public void success(Object result) { }
                    @Override public void error(String code, String message, Object details) { }
                    @Override public void notImplemented() { }
                });

        // If showToast showed nothing, this returns null and the next line fails with a
        // NullPointerException.
        android.widget.Toast toast = ShadowToast.getLatestToast();
        assertEquals(Gravity.CENTER, toast.getGravity());
        assertEquals("已收藏", ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString());
    }
}
