/*
 * Exercises the home screen against configs written straight into ConfigCenter's cache. openHome
 * stores a main config and three page configs, runs the private analyseMainConfig by reflection,
 * fills TabbarHolder once, opens HomeActivity and announces that the config is analysed. The tests
 * then inspect the BottomTabView, the fragments, or a standalone BottomTabView with an adapter.
 * ConfigCenter and TabbarHolder are singletons, so resetConfig undoes that state after each test.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.lib_architecture.framework.ConfigCenter;
import com.zenbefen.android.lib_hogeview.view.BottomTabView;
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
public class HomeScreenTest {

    /**
     * Depth-first search of the view tree for the first visible BottomTabView. An invisible one is
     * not returned, though its children are still searched, and null means none was found.
     */
    private static BottomTabView findTabView(View view) {
        if (view instanceof BottomTabView && view.getVisibility() == View.VISIBLE) {
            return (BottomTabView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                BottomTabView found = findTabView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Analyses the given main config, with the news, service and mine pages, and opens the home activity on it. */
    private static ActivityController<HomeActivity> openHome(String main) throws Exception {
        // AppContext and MMKV are set up by hand before ConfigCenter is used.
        AppContext.Companion.setAppContext(RuntimeEnvironment.getApplication());
        com.tencent.mmkv.MMKV.initialize(RuntimeEnvironment.getApplication());
        ConfigCenter.INSTANCE.getCachedConfigs().put("main", main);
        ConfigCenter.INSTANCE.getCachedConfigs().put("news", "{\"pageName\":\"NewsList\"}");
        ConfigCenter.INSTANCE.getCachedConfigs().put("service", "{\"pageName\":\"ServiceGrid\"}");
        ConfigCenter.INSTANCE.getCachedConfigs().put("mine", "{\"pageName\":\"Mine\"}");
        // analyseMainConfig is private, so it is called by reflection on the singleton INSTANCE.
        Method analyse = ConfigCenter.class.getDeclaredMethod("analyseMainConfig");
        analyse.setAccessible(true);
        analyse.invoke(ConfigCenter.INSTANCE);
        // The tab bar is stored, and filterTabbar run on it, only while TabbarHolder holds none.
        // Because resetConfig sets it back to null, each test gets the tab bar from its own
        // config.
        if (TabbarHolder.helper.getTabbar() == null) {
            TabbarHolder.helper.setTabbar(ConfigCenter.INSTANCE.getMainJson().getTabbar());
            ConfigCenter.INSTANCE.filterTabbar();
        }

        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // postValue queues the change for the main thread, so the idle() that follows is what
        // delivers it to the observers registered during setup.
        ConfigCenter.INSTANCE.getAnalysedLiveData().postValue(true);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Once the config is analysed, the home activity shows HomeFragment with one tab per configured page. */
    @Test
    public void homeShowsTheConfiguredTabBar() throws Exception {
        // Three items (news, service, mine) must give three tab item views, with the first one
        // selected.
        ActivityController<HomeActivity> controller = openHome("{\"tabbar\":{\"sign\":\"default\",\"base\":{\"height\":49},"
                + "\"items\":[{\"sign\":\"news\",\"title\":\"新闻\"},{\"sign\":\"service\",\"title\":\"服务\"},"
                + "{\"sign\":\"mine\",\"title\":\"我的\"}]}}");

        HomeActivity activity = controller.get();
        BottomTabView tabs = findTabView(activity.getWindow().getDecorView());
        assertNotNull("tab bar shown", tabs);
        assertEquals(3, tabs.getItemViewList().size());
        assertTrue(tabs.getItemViewList().get(0).isSelected());
        // Drives the activity to destroyed so it does not outlive the test.
        controller.pause().stop().destroy();
    }

    /** With no animation for the first tab, selecting the second shows the second tab's animation in place of its icon. */
    @Test
    public void selectedTabShowsItsOwnAnimation() {
        // No activity or config is needed: the tab view is built directly with a two-tab adapter.
        android.content.Context context = RuntimeEnvironment.getApplication();
        View pag = new View(context);
        BottomTabView tabs = new BottomTabView(context);
        // Tab 0 has no animation view and tab 1 has pag; both icons are null.
        tabs.setAdapter(new com.zenbefen.android.lib_hogeview.view.tab.TabAdapter<String>("") {
            @Override public int getCount() { return 2; }
            @Override public android.graphics.drawable.Drawable getIcon(int index, android.content.Context c) { return null; }
            @Override public View getPagView(int index, android.content.Context c) { return index == 1 ? pag : null; }
        });
        // Selecting tab 1 must show pag and hide tab 1's item view, while tab 0's item view stays
        // visible because it has no animation.
        tabs.setItemSelected(1);
        assertEquals(View.VISIBLE, pag.getVisibility());
        assertEquals(View.GONE, tabs.getItemViewList().get(1).getVisibility());
        assertEquals(View.VISIBLE, tabs.getItemViewList().get(0).getVisibility());
    }

    /** A style change that reloads the home pages replaces the old pages with the new set. */
    @Test
    public void styleChangeReplacesTheTabPages() throws Exception {
        // With two tab items, HomeFragment must hold exactly two child fragments after the reload,
        // not the old set plus a new one.
        ActivityController<HomeActivity> controller = openHome("{\"tabbar\":{\"sign\":\"default\",\"base\":{\"height\":49},"
                + "\"items\":[{\"sign\":\"news\",\"title\":\"新闻\"},{\"sign\":\"mine\",\"title\":\"我的\"}]}}");
        // The style-change value goes through the app's EventBus channel and is delivered on the
        // next looper drain.
        app.event.EventBus.INSTANCE.channel("changeAppStyle").postValue(true);
        shadowOf(Looper.getMainLooper()).idle();

        HomeFragment home = null;
        // Looks only at the activity's top-level fragments and keeps the last HomeFragment found.
        for (androidx.fragment.app.Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) home = (HomeFragment) f;
        }
        assertNotNull(home);
        assertEquals(2, home.getChildFragmentManager().getFragments().size());
        controller.pause().stop().destroy();
    }

    /** A drawer config without a left or a right drawer opens the home screen as one without drawers. */
    @Test
    public void homeOpensWithAnEmptyDrawerConfig() throws Exception {
        // An empty drawer object has neither a left nor a right side; the only check is that the
        // tab bar is still shown.
        ActivityController<HomeActivity> controller = openHome("{\"drawer\":{},\"tabbar\":{\"sign\":\"default\",\"base\":{\"height\":49},"
                + "\"items\":[{\"sign\":\"news\",\"title\":\"新闻\"}]}}");

        assertNotNull("tab bar shown", findTabView(controller.get().getWindow().getDecorView()));
        controller.pause().stop().destroy();
    }

    /** The config and tab bar are process-wide: leave them as the next test expects to find them. */
    @After
    public void resetConfig() throws Exception {
        // Clears everything openHome stored: the four cached configs, the page infos, the analysed
        // flag, the static mainJson (set to null by reflection), the tab bar and HomeFragment's
        // companion list of window views.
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
