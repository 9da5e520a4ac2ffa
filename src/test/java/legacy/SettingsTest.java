/*
 * Covers the settings screen. The update check offers the newer version and stores its code. The
 * password row opens the change screen in changePassword mode. Choosing the big font stores 1
 * under fontsize. For a signed-out user, the recommender row opens a screen that finishes during
 * its own setup.
 */
package legacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.ralnevex.common.config.Preferences;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.personalcenter.changepassword.ChangePasswordActivity;
import com.ralnevex.sbwh.personalcenter.setting.FontSizeAdjustActivity;
import com.ralnevex.sbwh.personalcenter.setting.PersonalCenterSettingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @BeforeClass
    public static void server() {
        Servers.start();
    }

    @Test
    public void updateCheckOffersTheNewerVersion() {
        PersonalCenterSettingActivity settings = Robolectric.buildActivity(PersonalCenterSettingActivity.class).setup().get();
        settings.findViewById(R.id.personalcenter_updatecheck_rl).performClick();
        // The check first shows a ProgressDialog and then the offer, so waiting until the latest
        // dialog is no longer a ProgressDialog reaches the offer. With no dialog at all,
        // instanceof on null is false and the condition holds at once.
        Servers.await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 2.1.0", shadowOf(offer).getTitle().toString());
        // The row is expected to be enabled again once the check ends. By then the server's
        // version code 2 must be stored under ServerVersionCode.
        Servers.await(() -> settings.findViewById(R.id.personalcenter_updatecheck_rl).isEnabled());
        assertEquals(2, Preferences.getInt("ServerVersionCode", 0));
    }

    @Test
    public void passwordRowOpensThePasswordChangeAndFontSizeIsKept() {
        PersonalCenterSettingActivity settings = Robolectric.buildActivity(PersonalCenterSettingActivity.class).setup().get();
        settings.findViewById(R.id.personalcenter_updatepassword_rl).performClick();
        Intent change = shadowOf(settings).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), change.getComponent().getClassName());
        assertEquals("changePassword", change.getStringExtra("type"));

        FontSizeAdjustActivity font = Robolectric.buildActivity(FontSizeAdjustActivity.class).setup().get();
        font.findViewById(R.id.personalcenter_fontsize_big_rb).performClick();
        // The preference is read with a default of 0, so 1 shows that the big-font click stored
        // its value.
        assertEquals(1, Preferences.getInt("fontsize", 0));
    }

    @Test
    public void recommenderRowOfASignedOutUserOpensAScreenThatCloses() {
        // Removes any Member another test cached, so the settings screen is built for a signed-out
        // user.
        com.ralnevex.common.utility.ObjectCache.getInstance().remove("Member");
        PersonalCenterSettingActivity settings = Robolectric.buildActivity(PersonalCenterSettingActivity.class).setup().get();
        settings.findViewById(R.id.personalcenter_tjr).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        // isFinishing is true right after setup, which shows the screen called finish while
        // starting.
        org.junit.Assert.assertTrue(Robolectric.buildActivity(
                com.ralnevex.sbwh.personalcenter.setting.RecommendedHomePageActivtity.class, open).setup().get().isFinishing());
    }
}
