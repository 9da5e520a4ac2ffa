/*
 * Drives PermissionDialogs.showPermissionTip on plain activities and checks its answers through
 * the PermissionCallback. The dialog sits in static state reached by getDialog and setDialog, so
 * tests set it to null before showing a tip and cannot pick up one left by an earlier test.
 * showTip records each answer as a string, and back sends one full key press. Both idle the main
 * looper so posted work finishes before any assertion.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.zenbefen.android.hoobase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.privacy.PermissionDialogs;

@RunWith(RobolectricTestRunner.class)
public class PermissionDialogsTest {

    @Test
    public void cameraTipShowsItsTextAndConfirmGoesOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // CAMERA has a tip, so a dialog should appear with the apply title and the camera tip text
        // from resources.
        List<String> calls = showTip(activity, Manifest.permission.CAMERA);

        assertTrue(PermissionDialogs.getDialog().isShowing());
        TextView title = PermissionDialogs.getDialog().findViewById(R.id.privacy_title);
        TextView content = PermissionDialogs.getDialog().findViewById(R.id.privacy_content);
        assertEquals(activity.getString(R.string.hmas_permission_apply), title.getText().toString());
        assertEquals(activity.getString(R.string.hmas_apply_camera_permissions_tip), content.getText().toString());

        // The commit button answers confirm and closes the tip.
        PermissionDialogs.getDialog().findViewById(R.id.privacy_txt_commit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("confirm"), calls);
        assertFalse(PermissionDialogs.getDialog().isShowing());
    }

    @Test
    public void anUnknownPermissionSetAsksWithoutATip() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clears the static dialog so that a tip left by another test cannot break the null check
        // below.
        PermissionDialogs.setDialog(null);
        // BODY_SENSORS is expected to have no tip: the callback confirms at once and no dialog is
        // stored.
        List<String> calls = showTip(activity, Manifest.permission.BODY_SENSORS);
        assertEquals(List.of("confirm"), calls);
        assertEquals(null, PermissionDialogs.getDialog());
    }

    /** Back on the tip: the first press is let pass, the next one closes it and answers cancel. */
    @Test
    public void backClosesTheTipWithACancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionDialogs.setDialog(null);
        // Turns on the back-press flag before the tip is built, because the two presses below
        // depend on it.
        PermissionDialogs.setBackPressEnabled(true);
        List<String> calls = showTip(activity, Manifest.permission.CAMERA);
        // Keeps the dialog reference so its state can still be checked after the back presses.
        android.app.AlertDialog dialog = PermissionDialogs.getDialog();

        back(dialog);
        assertTrue(dialog.isShowing());
        back(dialog);
        assertEquals(List.of("cancel"), calls);
        assertFalse(dialog.isShowing());
    }

    /** Shows the tip for one permission; the list gets "confirm" or "cancel" as it answers. */
    private static List<String> showTip(Activity activity, String permission) {
        List<String> calls = new ArrayList<>();
        PermissionDialogs.showPermissionTip(activity, new String[]{permission}, new PermissionDialogs.PermissionCallback() {
            @Override
            public void confirm() {
                calls.add("confirm");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        });
        // Lets work posted to the main looper run, so the dialog is shown or the immediate confirm
        // is recorded before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return calls;
    }

    private static void back(android.app.Dialog dialog) {
        // Both DOWN and UP are sent because Android's Dialog starts tracking back on the down
        // event and acts on the up event.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
