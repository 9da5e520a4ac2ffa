/*
 * Exercises ApkDownloadInstaller in two situations: its APK is already cached, or its download
 * fails. The downloaded helper registers a FileProvider and writes the file under the name
 * ConfigCenter derives from the URL, so the installer takes its install path rather than
 * downloading. Each test then reads what Robolectric recorded: the started intent, the latest
 * dialog and toast, or the listener's failure count.
 */
package core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.zenbefen.android.lib_architecture.framework.ConfigCenter;
import com.zenbefen.android.lib_architecture.util.ApkDownloadInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** The version update's install step (ApkDownloadInstaller) with the APK already downloaded. */
@RunWith(RobolectricTestRunner.class)
public class VersionInstallTest {
    private static final String URL = "http://127.0.0.1:18080/download/hmas-9.9.9.apk";
    /**
     * The bytes are not a real package; the test only checks that they come back unchanged through
     * the content URI.
     */
    private static final byte[] APK = "PK-apk-bytes".getBytes();

    private Activity downloaded() throws Exception {
        // Registering FileProvider under the authority the test later expects on the install URI
        // lets the content resolver open that URI.
        Robolectric.setupContentProvider(androidx.core.content.FileProvider.class, "com.ralnevex.sbwh.fileprovider");
        // The file is named apkDir plus downloadCacheKey(URL) plus .apk, which is where the
        // installer must find a finished download.
        Files.write(new File(ConfigCenter.INSTANCE.apkDir(), ConfigCenter.INSTANCE.downloadCacheKey(URL) + ".apk").toPath(), APK);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Depth-first search, checking each view before its children, for the first TextView whose
     * text equals text. It returns null when nothing matches.
     */
    private static android.view.View button(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.view.View found = button(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void allowedInstallsOpenTheInstallerOnTheApkThroughTheManifestsFileProvider() throws Exception {
        Activity activity = downloaded();
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);

        // No looper idle follows, so the install intent must already be started when this call
        // returns.
        new ApkDownloadInstaller(activity, URL, false, false, null).startDownloadOrInstall();

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.ralnevex.sbwh.fileprovider", install.getData().getAuthority());
        // Reading the URI back through the resolver proves the provider maps it to the cached
        // file.
        try (InputStream in = activity.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(APK, in.readAllBytes());
        }
    }

    /** A download that fails can be asked for again: the second ask downloads again (and fails again here). */
    @Test
    public void aFailedDownloadIsTriedAgainOnTheNextAsk() throws Exception {
        // This URL has no cached file, and it points at port 1 on the loopback host, so every ask
        // has to attempt a download.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous listener increment a count the method can read.
        final int[] failures = new int[1];
        ApkDownloadInstaller.Listener listener = new ApkDownloadInstaller.Listener() {
            @Override public void downloadException(Exception e) { failures[0]++; }
        };
        // A second ask that did not download again would leave the count at 1, failing the final
        // check after the round times out.
        for (int ask = 1; ask <= 2; ask++) {
            new ApkDownloadInstaller(activity, "http://127.0.0.1:1/hmas-9.9.8.apk", false, true, listener).startDownloadOrInstall();
            // Each round polls up to 100 times. Idling delivers a failure posted to the main
            // looper, and the 50 ms sleep gives the background attempt time.
            for (int i = 0; i < 100 && failures[0] < ask; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
        }
        assertEquals(2, failures[0]);
    }

    @Test
    public void refusingThePermissionDialogInstallsNothingAndSaysWhy() throws Exception {
        // Install permission is not granted here, so a permission dialog is expected instead of
        // the install intent.
        Activity activity = downloaded();

        new ApkDownloadInstaller(activity, URL, false, false, null).startDownloadOrInstall();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        button(dialog.getWindow().getDecorView(), "取消").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("没有安装权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
