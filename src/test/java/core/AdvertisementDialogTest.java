/*
 * Shows the advertisement dialog in a plain FragmentActivity and idles the main looper so the
 * fragment transaction runs. The first test puts an ad with a popup link into the config center's
 * live data, taps the image, and expects the router to start the home activity and the dialog to
 * be removed. The second builds the dialog through its no-argument constructor.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.zenbefen.android.lib_architecture.dialog.AdvertisementDialog;
import com.zenbefen.android.lib_architecture.framework.ConfigCenter;
import com.zenbefen.android.lib_architecture.model.AdPopup;
import com.zenbefen.android.lib_architecture.model.AdvertisementBean;
import com.zenbefen.android.lib_architecture.startup.UtilsInitializer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The in-app advertisement dialog shows the ad image; a tap on it follows the popup's link through
 * the app's router and closes the dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertisementDialogTest {
    /**
     * The in-app ad lives in a shared singleton, so it is cleared after each test to keep one
     * test's ad out of the next.
     */
    @After
    public void clear() {
        ConfigCenter.INSTANCE.getInAppAdLiveData().setValue(null);
    }

    @Test
    public void tapOnTheImageOpensThePopupLink() throws Exception {
        new UtilsInitializer().create(RuntimeEnvironment.getApplication());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AdvertisementBean ad = new AdvertisementBean();
        AdPopup popup = new AdPopup();
        popup.setLink("/home/default");
        ad.setPopup(popup);
        ConfigCenter.INSTANCE.getInAppAdLiveData().setValue(ad);
        // An empty temporary file that only gives the dialog an image path.
        File image = File.createTempFile("popup", ".png");

        AdvertisementDialog dialog = new AdvertisementDialog(image.getAbsolutePath());
        dialog.show(host.getSupportFragmentManager(), "ad");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.getDialog().isShowing());

        dialog.getBinding().img.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The router's start shows up as the host's next started activity; the link /home/default
        // is expected to resolve to the home module's HomeActivity.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals("com.zenbefen.android.mod_home.activity.HomeActivity", started.getComponent().getClassName());
        assertFalse(dialog.isAdded());
    }

    /** Rotation or a process restore recreates the dialog through its no-argument constructor, as Fragment.instantiate does. */
    @Test
    public void theFragmentManagerCanRecreateIt() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The constructor is fetched by reflection, as the fragment manager does, so the test
        // fails if it is missing or not public.
        AdvertisementDialog dialog = AdvertisementDialog.class.getConstructor().newInstance();
        dialog.show(host.getSupportFragmentManager(), "ad");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.getDialog().isShowing());
    }
}
