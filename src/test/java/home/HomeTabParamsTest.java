/*
 * Opens HomeActivity on a three-tab config set up as in HomeScreenTest, then posts an
 * EventNavigationHomeTabBySign event for the "service" sign with parameters. It reaches that tab's
 * FlutterRouteFragment through HomeFragment's private childFragments list and checks that the
 * parameters landed in the fragment's URL parameters. resetConfig clears the same process-wide
 * state afterwards.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenbefen.android.lib_architecture.framework.ConfigCenter;
import com.zenbefen.android.mod_home.activity.HomeActivity;
import com.zenbefen.android.mod_home.fragment.HomeFragment;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.zenbefen.android.lib_base.base.BaseApplication;
import org.robolectric.android.controller.ActivityController;

import app.common.TabbarHolder;
import app.util.AppContext;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HomeTabParamsTest {

    /** A switch to a tab by sign with parameters puts them into that tab's Flutter page arguments (HomeFragment writes Fragment.mArguments). */
    @Test
    public void switchBySignInjectsTheTabsPageParameters() throws Exception {
        AppContext.Companion.setAppContext(RuntimeEnvironment.getApplication());
        com.tencent.mmkv.MMKV.initialize(RuntimeEnvironment.getApplication());
        // Tabs in order news, service, mine, so the service page is index 1 in childFragments
        // below.
        ConfigCenter.INSTANCE.getCachedConfigs().put("main", "{\"tabbar\":{\"sign\":\"default\",\"base\":{\"height\":49},"
                + "\"items\":[{\"sign\":\"news\",\"title\":\"新闻\"},{\"sign\":\"service\",\"title\":\"服务\"},"
                + "{\"sign\":\"mine\",\"title\":\"我的\"}]}}");
        ConfigCenter.INSTANCE.getCachedConfigs().put("news", "{\"pageName\":\"NewsList\"}");
        ConfigCenter.INSTANCE.getCachedConfigs().put("service", "{\"pageName\":\"ServiceGrid\"}");
        ConfigCenter.INSTANCE.getCachedConfigs().put("mine", "{\"pageName\":\"Mine\"}");
        // Calls the private analyseMainConfig by reflection to parse the cached main config.
        Method analyse = ConfigCenter.class.getDeclaredMethod("analyseMainConfig");
        analyse.setAccessible(true);
        analyse.invoke(ConfigCenter.INSTANCE);
        // The tab bar is stored only if none is held yet; resetConfig sets it back to null after
        // the test.
        if (TabbarHolder.helper.getTabbar() == null) {
            TabbarHolder.helper.setTabbar(ConfigCenter.INSTANCE.getMainJson().getTabbar());
            ConfigCenter.INSTANCE.filterTabbar();
        }

        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // The posted analysed flag reaches observers only when the main looper is drained on the
        // next line.
        ConfigCenter.INSTANCE.getAnalysedLiveData().postValue(true);
        shadowOf(Looper.getMainLooper()).idle();

        HomeFragment home = null;
        // Searches nested fragments too, and the last HomeFragment found wins.
        for (androidx.fragment.app.Fragment f : allFragments(controller.get().getSupportFragmentManager())) {
            if (f instanceof HomeFragment) home = (HomeFragment) f;
        }
        assertNotNull(home);
        // childFragments is private, so it is read by reflection; entry 1 is the service tab, cast
        // to FlutterRouteFragment.
        java.lang.reflect.Field cf = HomeFragment.class.getDeclaredField("childFragments");
        cf.setAccessible(true);
        com.zenbefen.android.mod_flutter.fragment.FlutterRouteFragment service =
                (com.zenbefen.android.mod_flutter.fragment.FlutterRouteFragment) ((java.util.List<?>) cf.get(home)).get(1);

        // The params map must come back whole under hmas_page_custom_parameter, with the sign
        // under hmas_page_sign.
        java.util.Map<String, Object> params = new java.util.HashMap<>();
        params.put("sign", "service");
        params.put("id", 3);
        java.util.Map<String, Object> msg = new java.util.HashMap<>();
        msg.put("sign", "service");
        msg.put("params", params);
        app.event.EventBus.INSTANCE.getEvent("EventNavigationHomeTabBySign", java.util.Map.class, null).postValue(msg);
        // Advances the main looper clock by 200 ms, so tasks delayed by up to that long also run
        // before the check.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));

        java.util.Map<String, Object> urlParams = service.getUrlParams();
        assertEquals(params, urlParams.get("hmas_page_custom_parameter"));
        assertEquals("service", urlParams.get("hmas_page_sign"));
        // Destroys the activity so it does not carry over into the next test.
        controller.pause().stop().destroy();
    }

    /**
     * Depth-first list of every fragment under fm, each parent before its children.
     */
    private static java.util.List<androidx.fragment.app.Fragment> allFragments(androidx.fragment.app.FragmentManager fm) {
        java.util.List<androidx.fragment.app.Fragment> out = new java.util.ArrayList<>();
        for (androidx.fragment.app.Fragment f : fm.getFragments()) {
            out.add(f);
            out.addAll(allFragments(f.getChildFragmentManager()));
        }
        return out;
    }

    /** The config and tab bar are process-wide: leave them as the next test expects to find them. */
    @After
    public void resetConfig() throws Exception {
        // The same cleanup as HomeScreenTest: cached configs, page infos, analysed flag, static
        // mainJson, tab bar and HomeFragment's window views.
        for (String key : new String[]{"main", "news", "service", "mine"}) {
            ConfigCenter.INSTANCE.getCachedConfigs().remove(key);
        }
        ConfigCenter.INSTANCE.getPageInfos().clear();
        ConfigCenter.INSTANCE.getAnalysedLiveData().setValue(false);
        java.lang.reflect.Field mainJson = ConfigCenter.class.getDeclaredField("mainJson");
        mainJson.setAccessible(true);
        mainJson.set(null, null);
        TabbarHolder.helper.setTabbar(null);
        HomeFragment.Companion.getWindowViews().clear();
    }
}
