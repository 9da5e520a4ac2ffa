/*
 * Feeds a launch-ad answer holding one image to LaunchAdResultHandler and waits for ConfigCenter's
 * download state to leave null. It then checks that the state reads true, that the image file
 * exists in the advert folder, and that the raw answer is cached under SPLASH_AD_CONTENT.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenbefen.android.lib_architecture.framework.ConfigCenter;
import com.zenbefen.android.lib_architecture.framework.LaunchAdResultHandler;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import server.StubServer;

/**
 * The launch advertisement answer is cached and each new ad's image is downloaded into the
 * advert folder; the download state reports done once every image is there.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchAdDownloadTest {
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void installProviders() {
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.ralnevex.sbwh.androidx-startup");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newLaunchAdIsDownloaded() throws Exception {
        String url = "http://127.0.0.1:18080/download/launch-1.jpg";
        LaunchAdResultHandler.INSTANCE.invoke("{\"launch\":[{\"url\":\"" + url + "\",\"mtype\":\"image\",\"link\":\"/home/default\"}]}");
        // The download finishes asynchronously. The loop drains the main looper and sleeps, up to
        // 100 rounds of 100 ms (about ten seconds), and leaves as soon as the state is no longer
        // null.
        for (int i = 0; i < 100 && ConfigCenter.INSTANCE.getLaunchDownloadLiveData().getValue() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }

        assertEquals(Boolean.TRUE, ConfigCenter.INSTANCE.getLaunchDownloadLiveData().getValue());
        // The expected file name is derived from the URL by getFileName, the same call the stored
        // name is checked against.
        File saved = new File(ConfigCenter.INSTANCE.advertDir(), ConfigCenter.INSTANCE.getFileName(url));
        assertTrue(saved.exists());
        assertTrue(ConfigCenter.INSTANCE.readCache("SPLASH_AD_CONTENT").contains(url));
    }
}
