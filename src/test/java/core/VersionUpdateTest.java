package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenbefen.android.lib_architecture.R;
import com.zenbefen.android.lib_architecture.dialog.VersionUpdateDialog;
import com.zenbefen.android.lib_architecture.model.VersionResult;
import com.zenbefen.android.lib_architecture.util.CommonMethods;

import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;
import server.StubServer;
import support.Servers;

/**
 * The version check asks the back end's appCheck; an answer that says is_update "1" shows the
 * update dialog with the new version, and its button starts the APK download; the saved APK asks
 * for the install permission.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void installProviders() {
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.ralnevex.sbwh.androidx-startup");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String texts(android.view.View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                all.append(texts(g.getChildAt(i)));
            }
        }
        return all.toString();
    }

    @Test
    public void newVersionShowsTheDialogAndItsButtonDownloads() throws Exception {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AtomicReference<Boolean> hasUpdate = new AtomicReference<>();
        CommonMethods.Companion.checkoutVersionUpdate(activity, found -> {
            hasUpdate.set(found);
            return Unit.INSTANCE;
        }, e -> Unit.INSTANCE);
        Servers.await(() -> hasUpdate.get() != null);

        assertEquals(Boolean.TRUE, hasUpdate.get());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("9.9.9"));

        dialog.findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("开始下载，可在通知栏查看进度", ShadowToast.getTextOfLatestToast());

        // once the APK is saved, a host that does not allow installs from this app asks for it (app.permission.PermissionDialog)
        Servers.await(() -> ShadowDialog.getLatestDialog() != dialog);
        Dialog install = ShadowDialog.getLatestDialog();
        assertTrue(install.isShowing());
        assertTrue(texts(install.getWindow().getDecorView()).contains("安装新版本需要允许本应用安装未知来源应用"));
    }

    /** As the fragment manager recreates it after a rotation (its class's constructor, then its saved arguments), the update dialog shows the same version. */
    @Test
    public void aRecreatedUpdateDialogShowsTheSameVersion() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VersionResult version = new VersionResult();
        version.setVersion("9.9.9");
        VersionUpdateDialog dialog = new VersionUpdateDialog();
        dialog.setVersionResult(version);
        VersionUpdateDialog again = new VersionUpdateDialog();
        again.setArguments(dialog.getArguments());
        again.show(host.getSupportFragmentManager(), "update");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(again.getBinding().getRoot()).contains("9.9.9"));
    }
}
