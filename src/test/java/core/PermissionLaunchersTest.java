/*
 * Tests MultiPermissionLauncher, which observes a FragmentActivity's lifecycle to register its
 * permission request, using Robolectric's record of permission requests. Each test adds the
 * launcher as an observer before setup, launches a request and reads back the request code
 * Robolectric saw. It then feeds a result through onRequestPermissionsResult and checks which
 * callback fires.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import com.zenbefen.android.lib_base.permission.MultiPermissionLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

/**
 * The multi-permission launcher asks the system for its permissions; of the answer, the refused one
 * the user may not be asked about again goes to onExplained.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionLaunchersTest {
    @Test
    public void aRefusedPermissionIsReportedAsExplained() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        MultiPermissionLauncher launcher = new MultiPermissionLauncher();
        // Added before setup because activity result launchers must be registered before the
        // activity reaches STARTED.
        controller.get().getLifecycle().addObserver(launcher);
        FragmentActivity activity = controller.setup().get();
        List<String> explained = new ArrayList<>();
        launcher.setOnExplained(list -> {
            explained.addAll(list);
            return Unit.INSTANCE;
        });

        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        launcher.getLauncher().launch(asked);
        // Robolectric keeps the last requestPermissions call, so the launcher's request code and
        // permission list can be read back.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(Arrays.asList(asked), Arrays.asList(request.requestedPermissions));

        // CAMERA is granted and RECORD_AUDIO denied. Only the denied one should reach onExplained;
        // the granted one is left out.
        activity.onRequestPermissionsResult(request.requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO), explained);
    }

    @Test
    public void anInterruptedRequestIsNotReportedAsAllGranted() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        MultiPermissionLauncher launcher = new MultiPermissionLauncher();
        controller.get().getLifecycle().addObserver(launcher);
        FragmentActivity activity = controller.setup().get();
        List<String> granted = new ArrayList<>();
        launcher.setOnAllGranted(() -> {
            granted.add("all");
            return Unit.INSTANCE;
        });

        launcher.getLauncher().launch(new String[]{Manifest.permission.CAMERA});
        // An empty result, which the system gives when a request is cancelled, must not count as
        // all granted, even though no permission was refused.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        assertEquals(new ArrayList<String>(), granted);
    }
}
