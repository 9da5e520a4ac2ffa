/*
 * Checks that the list dialog from MMAlert lays its choice rows out at the full width of their
 * container. The test reads the first child of the dialog content as the list and that list's
 * second child as the first choice.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.widget.MMAlert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MMAlertTest {

    /** The list dialog's choices span the dialog, so they show and can be tapped. */
    @Test
    public void listChoicesSpanTheDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = MMAlert.showAlert(activity, "选择图片", new String[]{"拍摄", "从手机相册选择"}, null, which -> { });
        // Idling the main looper lets the dialog finish showing and laying out, so widths are
        // non-zero when they are read.
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup list = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        View shoot = list.getChildAt(1);
        assertEquals("拍摄", ((TextView) shoot).getText().toString());
        // The width is passed as the failure message, so a zero-width row reports its actual size.
        assertTrue(String.valueOf(shoot.getWidth()), shoot.getWidth() > 0);
        assertEquals(list.getWidth(), shoot.getWidth());
    }
}
