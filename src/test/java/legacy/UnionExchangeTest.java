/*
 * Checks that the exchange fragment starts in its signed-out state and shows its list only after a
 * member is cached and the login broadcast arrives. The Member entry in the ObjectCache singleton
 * is the shared state. It is removed before and after the test so that other tests in the same
 * process see no signed-in member. The fragment is hosted in a plain FragmentActivity and its
 * commit is forced to run at once.
 */
package legacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralnevex.common.utility.ObjectCache;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.common.WebViewActivity;
import com.ralnevex.sbwh.domain.Member;
import com.ralnevex.sbwh.tradeunions.TradeUnionsExchangeFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class UnionExchangeTest {

    @BeforeClass
    public static void server() {
        Servers.start();
    }

    @Test
    public void theListShowsAfterTheLoginBroadcastAndOpensAPost() {
        // Cleared first so the fragment is created signed out, even if an earlier test left a
        // member cached.
        ObjectCache.getInstance().remove("Member");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TradeUnionsExchangeFragment()).commit();
        // executePendingTransactions makes the commit happen now, so the fragment's views exist
        // for the findViewById calls that follow.
        host.getSupportFragmentManager().executePendingTransactions();
        // With no member cached, this view is visible.
        assertEquals(View.VISIBLE, host.findViewById(R.id.report_viewAfterLanding_rl).getVisibility());

        Member member = new Member();
        member.setId(1001);
        member.setUuid("m-1001");
        // The member is cached before the broadcast is sent, so it is already in place when the
        // broadcast arrives.
        ObjectCache.getInstance().put("Member", member);
        String login = "com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast";
        // The same action string serves as the intent action and as the extra key, with the value
        // "ok".
        host.sendBroadcast(new Intent(login).putExtra(login, "ok"));
        ListView list = ((PullToRefreshListView) host.findViewById(R.id.trade_unions_activies_listview)).getRefreshableView();
        // The adapter stays null until the first load completes, so it is checked before its
        // count.
        Servers.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(3, list.getAdapter().getCount());
        // Row 1 is built directly through the adapter to read its state label, which is expected
        // to mark the member's own post.
        View own = list.getAdapter().getView(1, null, list);
        assertEquals("我发布的", ((TextView) own.findViewById(R.id.personalcenter_list_item_state_tv)).getText().toString());

        list.performItemClick(null, 0, 0);
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/e/union/article?id=11", page.getStringExtra(WebViewActivity.EXTRA_RESULT));
        // Removed again at the end; a failed assertion above skips this line, unlike an @After
        // method.
        ObjectCache.getInstance().remove("Member");
    }
}
