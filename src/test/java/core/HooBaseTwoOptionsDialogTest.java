/*
 * Shows TwoOptionsDialog in a bare FragmentActivity. It checks that the labels come from the
 * constructor, and that a click reports the option's key to the listener and dismisses the dialog.
 * It also checks that the no-argument constructor yields a working dialog whose cancel view
 * dismisses it too.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.zenbefen.android.hoobase.dialog.TwoOptionsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HooBaseTwoOptionsDialogTest {

    @Test
    public void theChosenOptionIsReportedAndTheDialogCloses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> chosen = new ArrayList<>();
        // The two labels fill optionOneView and optionTwoView in that order; the method reference
        // collects every key the dialog reports.
        TwoOptionsDialog dialog = new TwoOptionsDialog("拍照", "从相册选择", chosen::add);
        dialog.showNow(activity.getSupportFragmentManager(), "options");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("拍照", dialog.optionOneView.getText().toString());
        assertEquals("从相册选择", dialog.optionTwoView.getText().toString());
        dialog.optionTwoView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A click on the second view reports the key option2 rather than its label text, and
        // reports it exactly once.
        assertEquals(List.of("option2"), chosen);
        assertFalse(dialog.getDialog().isShowing());
    }

    /** Rotation or a process restore recreates the dialog through its no-argument constructor, as Fragment.instantiate does. */
    @Test
    public void theFragmentManagerCanRecreateIt() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The dialog is built by reflection, so the test fails if the public no-argument
        // constructor is removed.
        TwoOptionsDialog dialog = TwoOptionsDialog.class.getConstructor().newInstance();
        dialog.showNow(activity.getSupportFragmentManager(), "options");
        shadowOf(Looper.getMainLooper()).idle();

        dialog.cancelView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.getDialog().isShowing());
    }
}
