/*
 * Follows links from loaded screens to the activities they start. withText walks the view tree
 * depth first for a TextView with exact text. tap climbs from that view to the nearest clickable
 * ancestor, since the listener may sit on a row rather than on its label. The hourly test opens
 * the mix list screen, waits for the item text, taps it, and expects the news detail screen with a
 * JSON id parameter. The user centre test sets a token and hosts the fragment in a bare
 * FragmentActivity. It checks that each of three menu labels starts its expected class, then
 * clears the token.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.ModMixListStyle12HourlyActivity;
import com.zenbefen.android.factory.ModWisdomMapStyle1Activity;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.mod_newsdetail.NewsDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.router.AppRouter;
import support.Servers;

/** Stand-in entries whose links lead to the app's screens: the 24-hour news items and the map's bus category. */
@RunWith(RobolectricTestRunner.class)
public class LinksThatLeadToScreensTest {

    @BeforeClass
    public static void server() {
        Servers.start();
    }

    /**
     * Returns the first match in depth-first order, checking the root itself first, or null when
     * nothing matches. contentEquals compares characters only, so styled text still matches.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = withText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void tap(View view) {
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
    }

    @Test
    public void anHourlyItemOpensItsArticle() {
        Application app = RuntimeEnvironment.getApplication();
        Go2Util.startDetailActivity(app, "mix12", "ModMixListStyle12Hourly", null, new Bundle());
        ModMixListStyle12HourlyActivity hourly = Robolectric.buildActivity(ModMixListStyle12HourlyActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView list = ((RecyclerViewLayout) hourly.findViewById(com.zenbefen.android.factory.modmixliststyle12.R.id.rvl_list)).getRecyclerView();
        // The list fills after a server answer, so the tap waits until the item text can be found
        // anywhere under the list.
        Servers.await(() -> withText(list, "今日午后有雷阵雨") != null);
        tap(withText(list, "今日午后有雷阵雨"));
        Intent article = shadowOf(hourly).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        // The article is identified only by a JSON string extra compared as exact text, so key
        // order and spacing matter.
        assertEquals("{\"id\":\"9003\"}", article.getStringExtra("hmas_page_custom_parameter"));
    }

    @Test
    public void theUserCentresMenuEntriesOpenTheirScreens() {
        // The token is set before the fragment is created, so its loading sees a signed-in state.
        // It is set back to empty after the checks.
        com.zenbefen.android.factory.variable.Variable.SETTING_USER_TOKEN = "tok-1001";
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        androidx.fragment.app.Fragment page = (androidx.fragment.app.Fragment)
                com.zenbefen.android.util.ReflectUtil.getFragment("com.zenbefen.android.factory.ModUserCenterStyle20Fragment");
        Bundle args = new Bundle();
        args.putString("sign", "usercenter20");
        page.setArguments(args);
        // commitNow attaches the fragment at once, so its views exist before the wait starts.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View root = host.findViewById(android.R.id.content);
        Servers.await(() -> withText(root, "关于我们") != null && withText(root, "我的收藏") != null);
        String[][] entries = {{"我的收藏", "com.zenbefen.android.factory.ModMapFavouriteSiteActivity"},
                {"设置", "com.ralnevex.sbwh.personalcenter.setting.PersonalCenterSettingActivity"},
                {"关于我们", "com.zenbefen.android.hoowebsdk.webactivity.HooWebBackupActivity"}};
        // Each tap is checked against the next recorded start, so each entry must start exactly
        // one activity, in this order.
        for (String[] entry : entries) {
            tap(withText(root, entry[0]));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(entry[1], next.getComponent().getClassName());
        }
        com.zenbefen.android.factory.variable.Variable.SETTING_USER_TOKEN = "";
    }
}
