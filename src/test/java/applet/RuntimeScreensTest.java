/*
 * Opens the runtime's about, scope settings and start-error screens for an applet id without
 * starting the applet. The scope test stores a camera permission, clicks through from about to the
 * settings screen, flips the camera switch and reads the change back through a new scope manager;
 * the error test checks the title and message built from an Error extra.
 */
package applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.syvonix.lib.applet.model.Error;
import com.syvonix.lib.applet.modules.about.AboutAppletActivity;
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager;
import com.syvonix.lib.applet.modules.applet_scope.bean.AppletScopeBean;
import com.syvonix.lib.applet.modules.applet_scope.ui.AppletScopeSettingActivity;
import com.syvonix.lib.applet.modules.store.FinAppletTypeInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The runtime's own screens that open without a running applet. */
@RunWith(RobolectricTestRunner.class)
public class RuntimeScreensTest {

    /**
     * All three screens here get their applet id through this extra.
     */
    private static Intent forApplet(Class<?> screen, String appId) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("EXTRA_APP_ID", appId);
    }

    /**
     * Collects every non-group view under view, depth first in child order, into the given list
     * and returns it, so the tests can search a screen's whole tree.
     */
    private static List<View> leaves(View view, List<View> into) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                leaves(((ViewGroup) view).getChildAt(i), into);
            }
        } else {
            into.add(view);
        }
        return into;
    }

    @Test
    public void aboutLeadsToTheAppletsScopeSettingsWhereASwitchIsKept() {
        // The scope is stored before the screens open, so the settings screen shows camera as
        // allowed.
        AppletScopeManager manager = new AppletScopeManager(RuntimeEnvironment.getApplication(), "app-1");
        manager.updateAppletScope(new AppletScopeBean("scope.camera", AppletScopeBean.Status.ALLOW));

        AboutAppletActivity about = Robolectric.buildActivity(AboutAppletActivity.class, forApplet(AboutAppletActivity.class, "app-1")).setup().get();
        List<View> rows = leaves(about.getWindow().getDecorView(), new ArrayList<>());
        View settingsRow = null;
        // The last TextView reading Permission settings is kept; if none matches, settingsRow
        // stays null and the click throws a NullPointerException.
        for (View row : rows) {
            if (row instanceof TextView && ((TextView) row).getText().toString().equals("Permission settings")) {
                settingsRow = row;
            }
        }
        settingsRow.performClick();
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(AppletScopeSettingActivity.class.getName(), next.getComponent().getClassName());

        // The started intent is reused as it is, so the settings screen gets the same app id.
        AppletScopeSettingActivity settings = Robolectric.buildActivity(AppletScopeSettingActivity.class, next).setup().get();
        Switch camera = null;
        // The last Switch in the tree is taken as the camera row, the one scope stored above.
        for (View row : leaves(settings.getWindow().getDecorView(), new ArrayList<>())) {
            if (row instanceof Switch) {
                camera = (Switch) row;
            }
        }
        assertEquals("Camera", camera.getText().toString());
        assertTrue(camera.isChecked());
        camera.setChecked(false);
        // A new manager for the same id reads back the unchecked switch, so the change outlives
        // the screen.
        assertFalse(new AppletScopeManager(RuntimeEnvironment.getApplication(), "app-1")
                .getAppletScopeList(false).get(0).isAllow());
    }

    @Test
    public void aStartErrorShowsItsTitleMessageAndCode() {
        Intent intent = forApplet(FinAppletTypeInfoActivity.class, "app-2")
                .putExtra("error", new Error(10000, "", "SDK initialization failed: the SDK key could not be verified"));
        FinAppletTypeInfoActivity screen = Robolectric.buildActivity(FinAppletTypeInfoActivity.class, intent).setup().get();
        assertEquals("The mini-app failed to load", screen.getTitleView().getText().toString());
        // The message is the Error's text followed by its code in parentheses: 10000 gives (error
        // 10000).
        assertEquals("SDK initialization failed: the SDK key could not be verified (error 10000)", screen.getMessageView().getText().toString());
    }
}
