/*
 * Tests the first screen of the hotline module, a fragment that Go2Util hosts in
 * BaseFragmentActivity. The first test switches to the message tab and polls until the visible
 * title rows match the three news items from the stub server. The second test detaches and
 * reattaches the hot-tab fragment, and checks that its content container holds exactly one list
 * after its view is made again.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenbefen.android.factory.ModHotLineStyle1SpotFragment;
import com.zenbefen.android.factory.base.BaseFragmentActivity;
import com.zenbefen.android.factory.modhotlinestyle1.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.views.ListViewLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ModHotLineStyle1FragmentTest {

    /**
     * Starts the stub server once for the class, before either test opens the module.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /**
     * Collects the text of title_tv views that are actually on screen, so titles in hidden tabs
     * are left out.
     */
    private static void titles(View view, List<String> out) {
        if (view.getId() == R.id.title_tv && view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) titles(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void messageTabListsTheModulesNews() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the module's first screen is a fragment: Go2Util opens it in the fragment host
        assertTrue(Go2Util.goTo(app, "hotline", "", null, null));
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Module screens that are fragments open in the shared fragment host rather than in an
        // activity of their own.
        assertEquals(BaseFragmentActivity.class.getName(), intent.getComponent().getClassName());
        BaseFragmentActivity activity = Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        root.findViewById(R.id.hotline_msg_btn).performClick();
        List<String> shown = new ArrayList<>();
        // Each pass clears the list and collects it again, so it reflects the current screen. The
        // loop stops at three titles or after 150 passes.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            shown.clear();
            titles(root, shown);
            if (shown.size() >= 3) break;
            Thread.sleep(30);
        }
        assertEquals(List.of("公交线路调整征求意见", "市政府回应老旧小区加装电梯", "夜市占道问题已整改"), shown);
        // After the switch, the life tab's label is drawn in opaque gray 0xFF999999.
        assertEquals(0xFF999999, ((TextView) root.findViewById(R.id.hotline_life_text)).getCurrentTextColor());
    }

    @Test
    public void theHotTabsViewMadeAgainKeepsOneList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Go2Util.goTo(app, "hotline", "", null, null));
        BaseFragmentActivity activity = Robolectric.buildActivity(BaseFragmentActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ModHotLineStyle1SpotFragment spot = null;
        // The hot-tab fragment is nested inside a top-level fragment, so each host's child
        // fragments are searched.
        for (Fragment host : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment child : host.getChildFragmentManager().getFragments()) {
                if (child instanceof ModHotLineStyle1SpotFragment) spot = (ModHotLineStyle1SpotFragment) child;
            }
        }
        // its view is taken down and made again, as when the tab comes back from the back stack
        spot.getParentFragmentManager().beginTransaction().detach(spot).commitNow();
        // commitNow runs each transaction at once. Detach destroys the fragment's view, and attach
        // builds it again through onCreateView.
        spot.getParentFragmentManager().beginTransaction().attach(spot).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // The parent of the space view is the container the list is placed in.
        ViewGroup content = (ViewGroup) spot.getView().findViewById(R.id.space).getParent();
        int lists = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ListViewLayout) lists++;
        }
        // A second ListViewLayout here would mean the list was added again next to the one built
        // with the new view.
        assertEquals(1, lists);
    }
}
