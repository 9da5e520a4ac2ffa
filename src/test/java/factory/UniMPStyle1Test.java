/*
 * Drives a mini-program screen from its route to its final state under Robolectric. The test
 * stores the launch parameters where the screen reads them and resolves a route through Go2Util.
 * It then builds the activity from the intent that routing recorded. Finally it polls until the
 * package's md5 is stored in SPUtils and a toast has appeared. The assertions expect the name
 * label filled, a 32-character md5, an open-failure toast with code -1, and no package file left
 * at the wgt path. StubServer is started once per class so every request the screen makes gets an
 * answer.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.nornezo.cbn.common.utilcode.util.SPUtils;
import com.zenbefen.android.factory.UniMPStyle1Activity;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.UniAppWgtUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UniMPStyle1Test {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void loadingScreenShowsTheAppDownloadsItsPackageAndTheEngineRefusesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Configuration is loaded before routing, so the route and the screen's lookups see it.
        ConfigureUtils.init();
        // the launch parameters as UniAppInitUtil.startUniApp keeps them before it opens this screen
        UniAppWgtUtil.uniAppId = "CITY01";
        // The final assertion builds the wgt path from this same formatted id, so the id written
        // here and the id checked there always agree.
        UniAppWgtUtil.formattedUniAppId = UniAppWgtUtil.getFormatAppName("CITY01");
        // Under Robolectric goTo only records a start intent; true means the route was handled.
        assertTrue(Go2Util.goTo(app, "", "unimp/UniMPStyle1?uni_app_id=CITY01", "", null));
        // getNextStartedActivity removes the recorded intent, and the activity is built from it so
        // it receives the uni_app_id query.
        Intent intent = shadowOf(app).getNextStartedActivity();
        UniMPStyle1Activity activity = Robolectric.buildActivity(UniMPStyle1Activity.class, intent).setup().get();
        TextView name = activity.findViewById(com.zenbefen.android.factory.modunimp.R.id.tv_uni_name);
        String md5 = "";
        // At most 150 rounds, each advancing the main looper by 50 ms and sleeping 30 ms of real
        // time. The real sleep lets background work such as the download make progress. The loop
        // stops once the md5 is non-empty and a toast exists.
        for (int i = 0; i < 150 && (md5.isEmpty() || ShadowToast.getTextOfLatestToast() == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The key is the app id followed by "_app_md5"; the empty default keeps the loop going
            // until a value is written.
            md5 = SPUtils.getInstance().getString("CITY01_app_md5", "");
            Thread.sleep(30);
        }
        assertEquals("城市服务", name.getText().toString());
        // the package came down and its md5 was kept; the uni-MP engine stand-in cannot release it
        assertEquals(32, md5.length());
        assertEquals("小程序打开失败，错误码:-1", ShadowToast.getTextOfLatestToast());
        // The file at the package path must be gone once opening has failed.
        assertFalse(new java.io.File(UniAppWgtUtil.getWgtPath(UniAppWgtUtil.formattedUniAppId, UniAppWgtUtil.debugOrReleaseDir)).exists());
    }
}
