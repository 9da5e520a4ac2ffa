/*
 * Exercises wisdom-map code under the module sign "wisdomMap". The first test binds one message
 * row through ColumnContentAdapter, clicks it and reads the detail screen it starts. The second
 * test toggles a site's favourite state through FavorSiteUtil three times, once signed out and
 * twice signed in. It counts the rows the server keeps for that member. Sign-in lives in static
 * Variable fields, so @After clears them for later tests. The helper started turns the next
 * recorded intent into a running activity of the expected type.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.ModMapAlwaysUsedSiteActivity;
import com.zenbefen.android.factory.ModWisdomMapStyle1MSGContentDetailActivity;
import com.zenbefen.android.factory.adapter.ColumnContentAdapter;
import com.zenbefen.android.factory.bean.NotificationBean;
import com.zenbefen.android.factory.bean.SiteBean;
import com.zenbefen.android.factory.modmap.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.FavorSiteUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import server.StubServer;
import support.Servers;

/** The wisdom map's screens opened under the sign its code writes ("wisdomMap"), and what they load. */
@RunWith(RobolectricTestRunner.class)
public class WisdomMapScreensTest {

    @BeforeClass
    public static void server() {
        Servers.start();
    }

    @After
    public void signOut() {
        // These fields are static and outlive a single test, so a member id set here would
        // otherwise carry into the next test.
        Variable.SETTING_USER_TOKEN = "";
        Variable.SETTING_USER_ID = "";
    }

    /**
     * Takes the next recorded intent, checks its target class, then runs the activity through
     * create, start and resume. If no activity was started, the intent is null and getComponent
     * throws.
     */
    private static <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * A depth-first search over the view tree that is true on the first TextView whose text equals
     * the given string. contentEquals compares the characters, so styled text still matches.
     */
    private static boolean shows(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return true;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void aMessageRowTappedByItsTitleOpensTheMessage() {
        Application app = RuntimeEnvironment.getApplication();
        ColumnContentAdapter adapter = new ColumnContentAdapter(app, "wisdomMap");
        NotificationBean message = new NotificationBean();
        message.setId("n1");
        message.setTitle("中山路站临时调整");
        ArrayList<NotificationBean> rows = new ArrayList<>();
        rows.add(message);
        adapter.appendData(rows);
        // The row is created with view type 0 and the adapter's boolean flag, then bound at
        // position 0, the only row appended.
        RVBaseViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app), 0, true);
        adapter.onBindViewHolder(row, 0, true);
        View title = row.itemView.findViewById(R.id.style1_tv_msg_title);
        View target = title;
        while (!target.isClickable()) target = (View) target.getParent();
        target.performClick();
        ModWisdomMapStyle1MSGContentDetailActivity detail = started(ModWisdomMapStyle1MSGContentDetailActivity.class);
        TextView shown = detail.findViewById(R.id.map_msg_detail_title);
        // The title arrives with the loaded message, so the test waits for it rather than reading
        // it straight after setup.
        Servers.await(() -> shown.getText().length() > 0);
        assertEquals("中山路站临时调整", shown.getText().toString());
    }

    @Test
    public void aSiteIsCollectedAndUncollectedOnlyForASignedInMember() {
        Application app = RuntimeEnvironment.getApplication();
        SiteBean site = new SiteBean();
        site.setId("s2");
        site.setShop_id("2");
        // A one-element array lets the anonymous callback write a result that the lambda below can
        // read.
        String[] failed = {null};
        FavorSiteUtil.OnFavorAction watch = new FavorSiteUtil.OnFavorAction() {
            @Override
            public void onSuccess(SiteBean siteBean) {
            }

            @Override
            public void onFail(String msg) {
                failed[0] = msg;
            }
        };
        // First call while signed out: the test expects onFail to be called and the site to stay
        // not favoured.
        FavorSiteUtil.favorActionNet(app, "wisdommap", ConfigureUtils.toMap(ConfigureUtils.getModuleData("wisdomMap").get("api")), site, watch);
        Servers.await(() -> failed[0] != null);
        assertTrue(!site.isFavoured());

        // Setting the static member id is all that signs the user in for FavorSiteUtil.
        Variable.SETTING_USER_ID = "1002";
        FavorSiteUtil.favorActionNet(app, "wisdommap", ConfigureUtils.toMap(ConfigureUtils.getModuleData("wisdomMap").get("api")), site, watch);
        // The same call toggles on the site's current state. Here it collects, leaving one row for
        // member 1002. The next identical call uncollects, bringing the count back to 0.
        Servers.await(site::isFavoured);
        assertEquals(1, collected("1002"));
        FavorSiteUtil.favorActionNet(app, "wisdommap", ConfigureUtils.toMap(ConfigureUtils.getModuleData("wisdomMap").get("api")), site, watch);
        Servers.await(() -> !site.isFavoured());
        assertEquals(0, collected("1002"));
    }

    /**
     * Counts the server's "factory.map.collects" records whose member_id equals the given member.
     * StubServer.start() is used here to reach the server whose list is read.
     */
    private static int collected(String member) {
        int n = 0;
        for (com.google.gson.JsonElement c : StubServer.start().list("factory.map.collects")) {
            if (c.getAsJsonObject().get("member_id").getAsString().equals(member)) n++;
        }
        return n;
    }
}
