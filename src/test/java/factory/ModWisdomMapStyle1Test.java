/*
 * Checks that the map screen, opened through the app router, loads a signed-in member's favourite
 * sites, home and company fields and category tiles from the server that StubServer starts. The
 * server starts once for the class. Each test sets the static token and user id in Variable before
 * opening the screen, and the @After hook clears them, so later tests in the same process start
 * signed out. open() sets up the process, routes the link, checks the recorded intent and turns it
 * into a live activity.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.ModWisdomMapStyle1Activity;
import com.zenbefen.android.factory.bean.SiteBean;
import com.zenbefen.android.factory.modmap.R;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.router.AppRouter;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ModWisdomMapStyle1Test {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @After
    public void signOut() {
        // Variable's fields are static, so without this reset a later test would inherit the
        // signed-in member.
        Variable.SETTING_USER_TOKEN = "";
        Variable.SETTING_USER_ID = "";
    }

    private static ModWisdomMapStyle1Activity open() {
        Application app = RuntimeEnvironment.getApplication();
        // the process starts as Android starts it: its startup provider runs the initializers
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.ralnevex.sbwh.androidx-startup");
        // Both location permissions are granted before the screen exists, so its setup does not
        // stop at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // the app's router hands a module link no interceptor takes to the factory routing
        assertTrue(AppRouter.navigate("hmas://wisdommap", app));
        // Robolectric records started activities instead of launching them, so the intent is read
        // back here and checked to name the map activity before it is built.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ModWisdomMapStyle1Activity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ModWisdomMapStyle1Activity.class, intent).setup().get();
    }

    @Test
    public void signedInMemberSeesFavouritesHomeAddressAndCategories() throws Exception {
        Variable.SETTING_USER_TOKEN = "token-1001";
        Variable.SETTING_USER_ID = "1000001001";
        ModWisdomMapStyle1Activity activity = open();
        RecyclerView favourites = activity.findViewById(R.id.sml_favourite_site_list);
        RecyclerView classify = activity.findViewById(R.id.srl_map_tip);
        // Polls up to 100 rounds, each advancing the main looper by 100 ms and sleeping 30 ms so
        // background replies can post, which gives about 13 s at worst. It ends once both lists
        // have items; if they never fill, the asserts below fail.
        for (int i = 0; i < 100 && (favourites.getAdapter().getItemCount() == 0 || classify.getAdapter().getItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        List<String> names = new ArrayList<>();
        // Reads the adapter's items rather than the rendered rows, so the names are checked
        // without depending on layout.
        for (Object o : ((BaseSimpleSmartRecyclerAdapter) favourites.getAdapter()).getItems()) names.add(((SiteBean) o).getSiteName());
        assertEquals(List.of("老街面馆", "滨江酒店"), names);
        // The count text agrees with the two favourites listed above.
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_favourite_site_count)).getText().toString());
        assertEquals("阳光小区", ((TextView) activity.findViewById(R.id.tv_home_location)).getText().toString());
        // Unlike the home field, the company field holds this fixed prompt text instead of a place
        // name.
        assertEquals("去设置", ((TextView) activity.findViewById(R.id.map_tv_company_location)).getText().toString());
        // nine categories: the first seven and "更多"
        assertEquals(8, classify.getAdapter().getItemCount());
    }
}
