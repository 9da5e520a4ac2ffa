/*
 * Walks the lottery section from its home screen, against the server from Servers.start. One test
 * opens the first of two games and reads its latest draw and issue. It then follows the history
 * and rules links and checks the extras each one carries. The other test agrees to the Baidu map
 * SDK's privacy terms, opens the sale points and waits for two overlays. It expects a named marker
 * and a map centred on a set latitude.
 */
package legacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.lottery.MainActivity;
import com.ralnevex.sbwh.lottery.home.DetailActivity;
import com.ralnevex.sbwh.lottery.home.SsqActivity;
import com.ralnevex.sbwh.lottery.notify.HistoryActivity;
import com.ralnevex.sbwh.lottery.point.BMapActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;

import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class LotteryGamesTest {

    @BeforeClass
    public static void server() {
        Servers.start();
    }

    @Test
    public void aGameFromTheLotteryHomeShowsItsLatestDrawAndLeadsToItsHistoryAndRules() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView games = ((PullToRefreshListView) home.findViewById(R.id.lottery_main_games_lv)).getRefreshableView();
        // Two games come from the server, and row 0 is the one that leads to SsqActivity.
        Servers.await(() -> games.getAdapter().getCount() == 2);
        // performItemClick with a null view still calls the list's item listener, which is all
        // that is needed for the next activity to start.
        games.performItemClick(null, 0, 0);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(SsqActivity.class.getName(), opened.getComponent().getClassName());

        // The started intent is handed to a new SsqActivity, so the game screen sees exactly the
        // extras the home screen set.
        SsqActivity game = Robolectric.buildActivity(SsqActivity.class, opened).setup().get();
        TextView number = game.findViewById(R.id.lottery_game_number_tv);
        Servers.await(() -> number.getText().length() > 0);
        // Six main numbers, then one after the plus, each padded to two digits.
        assertEquals("01 06 11 16 21 26 + 01", number.getText().toString());
        assertEquals("2026140", ((TextView) game.findViewById(R.id.lottery_game_qh_tv)).getText().toString());

        game.findViewById(R.id.lottery_game_history_tv).performClick();
        Intent history = shadowOf(game).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), history.getComponent().getClassName());
        // The history screen is keyed by the game code in "cz". LotteryHistoryTest opens it the
        // same way.
        assertEquals("ssq", history.getStringExtra("cz"));
        // getNextStartedActivity has already consumed the history intent, so the next call returns
        // the rules intent.
        game.findViewById(R.id.lottery_game_rules_tv).performClick();
        Intent rules = shadowOf(game).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals("双色球玩法规则", rules.getStringExtra("title"));
    }

    @Test
    public void theSalePointsOpenFromTheLotteryHomeOnTheMap() {
        // Privacy consent is set before any activity is built, ahead of the MapView that the
        // points screen inflates during setup.
        SDKInitializer.setAgreePrivacy(RuntimeEnvironment.getApplication(), true);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.lottery_main_points_tv).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        BMapActivity points = Robolectric.buildActivity(BMapActivity.class, opened).setup().get();
        BaiduMap map = ((MapView) points.findViewById(R.id.lottery_point_bmapView)).getMap();
        // Two overlays means the points have been drawn. The marker checked is the one at index 1.
        Servers.await(() -> map.getOverlays().size() == 2);
        assertEquals("镜湖区体彩网点", ((Marker) map.getOverlays().get(1)).getTitle());
        // With a 1e-9 tolerance, the map target must be 31.3402 exactly as given, with no
        // rounding.
        assertEquals(31.3402, map.getMapStatus().target.latitude, 1e-9);
    }
}
