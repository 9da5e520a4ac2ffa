/*
 * Shows TwoOptionsDialog as a fragment on a FragmentActivity in two ways. One test builds it with
 * two titles and a callback and taps the second option; the other builds it reflectively and taps
 * cancel. The main looper is idled after every show and click, because the fragment transaction
 * and the dismissal are posted rather than run at once.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenbefen.android.lib_architecture.dialog.TwoOptionsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The two-options sheet shows the given titles and answers the option tapped, then closes.
 */
@RunWith(RobolectricTestRunner.class)
public class TwoOptionsDialogTest {
    @Test
    public void tappingTheSecondOptionAnswersItAndCloses() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> answers = new ArrayList<>();
        // The callback is a Kotlin function type, so the lambda must return Unit.INSTANCE.
        // Recording every answer lets the test prove exactly one arrives.
        TwoOptionsDialog dialog = new TwoOptionsDialog("拍照", "相册", option -> {
            answers.add(option);
            return kotlin.Unit.INSTANCE;
        });
        dialog.show(host.getSupportFragmentManager(), "options");
        // Until this idle commits the show transaction, getDialog would still be null.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(dialog.getDialog());
        assertTrue(dialog.getDialog().isShowing());
        // getBinding exposes the inflated view binding, giving direct access to the second
        // option's text view.
        TextView two = dialog.getBinding().optionsTwo;
        assertEquals("相册", two.getText().toString());

        two.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The callback receives the fixed key option2, not the title shown on the tapped view.
        assertEquals(List.of("option2"), answers);
        assertFalse(dialog.getDialog().isShowing());
    }

    /** Rotation or a process restore recreates the sheet through its no-argument constructor, as Fragment.instantiate does. */
    @Test
    public void theFragmentManagerCanRecreateIt() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // getConstructor throws NoSuchMethodException unless a public no-argument constructor
        // exists.
        TwoOptionsDialog dialog = TwoOptionsDialog.class.getConstructor().newInstance();
        dialog.show(host.getSupportFragmentManager(), "options");
        shadowOf(Looper.getMainLooper()).idle();

        // Cancel is tapped on a sheet built without any callback, so closing must work without
        // one.
        dialog.getBinding().optionsCancel.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.getDialog().isShowing());
    }
}
