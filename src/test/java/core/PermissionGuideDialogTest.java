/*
 * Robolectric tests of PermissionGuideDialog for the notification permission, shown in a
 * FragmentActivity's fragment manager. After show, the main looper is idled so the fragment
 * transaction runs and the binding exists before its views are read. The second test builds the
 * dialog as the framework does on recreation: first the no-argument constructor, then the
 * arguments that the one-argument constructor stored.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.zenbefen.android.lib_architecture.dialog.PermissionGuideDialog;
import com.zenbefen.android.lib_base.util.permissino.PermissionAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The notification permission guide explains the permission and its button opens the app's
 * notification settings.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionGuideDialogTest {
    @Test
    public void goToOpenLeadsToTheNotificationSettings() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PermissionGuideDialog dialog = new PermissionGuideDialog(PermissionAction.notification);
        dialog.show(host.getSupportFragmentManager(), "guide");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("开启通知", dialog.getBinding().htvPermissionTitle.getText().toString());
        dialog.getBinding().hbtGotoOpen.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The click must have started the notification settings screen through the host activity
        // and dismissed the dialog.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started.getAction());
        assertFalse(dialog.getDialog().isShowing());
    }

    /** As the fragment manager recreates it after a rotation (its class's constructor, then its saved arguments), the guide explains the same permission. */
    @Test
    public void aRecreatedGuideShowsTheSamePermission() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // getConstructor throws NoSuchMethodException if the class has no public no-argument
        // constructor, which the fragment manager needs to recreate it.
        PermissionGuideDialog again = PermissionGuideDialog.class.getConstructor().newInstance();
        // The instance built here only supplies arguments, so the title shown can come only from
        // those saved arguments.
        again.setArguments(new PermissionGuideDialog(PermissionAction.notification).getArguments());
        again.show(host.getSupportFragmentManager(), "guide");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("开启通知", again.getBinding().htvPermissionTitle.getText().toString());
    }
}
