/*
 * Checks the channel listing pages against the local back end. The first test opens the series
 * page and waits for the config and the empty panel. It then drives the page's filtrate view model
 * by hand: the filter list for node 102, then the film list searched with the config's condition
 * URL and a filter on that node. The second test opens the movie page only to get the config
 * loaded, then asks the content repository for the newest movies and collects them through its
 * callback.
 */
package video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.nornezo.cbn.base.config.ConfigUtil;
import com.nornezo.cshd.WSConfig;
import com.nornezo.cshd.media.channel.activity.FiltrateLabelActivity;
import com.nornezo.cshd.media.channel.viewmodle.FiltrateViewModle;
import com.nornezo.cshd.net.entity.detail.DetailsBean;
import com.zenbefen.android.hogewasutv.bean.TheatreBean;
import com.zenbefen.android.library.compwasutv.CompWasuTVUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.content.ContentRepository;
import app.content.ListResultCallback;
import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class ListingTest {

    @BeforeClass
    public static void server() {
        Servers.start();
    }

    /**
     * The series page loads the config, then refuses the listing to this unsigned host (empty panel);
     * its filters and films come from the back end through the page's view model.
     */
    @Test
    public void seriesPageFiltersTheListing() {
        new CompWasuTVUtil().init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FiltrateLabelActivity.class).putExtra("CLICK_TYPE", "series");
        FiltrateLabelActivity activity = Robolectric.buildActivity(FiltrateLabelActivity.class, intent).setup().get();
        // The config's search condition URL is read again for the film search below, so the test
        // waits until it is filled in.
        Servers.await(() -> !ConfigUtil.getConfig().getSearch_condition_url().isEmpty());
        Servers.await(() -> activity.getBinding().emptyData.flContainer.getVisibility() == View.VISIBLE);

        FiltrateViewModle model = new ViewModelProvider(activity).get(FiltrateViewModle.class);
        model.loadFiltrateList(WSConfig.getFiltrUrl("102", "电视剧", ""));
        Servers.await(() -> model.getFiltrateList().getValue() != null && model.getFiltrateList().getValue().getData() != null);
        assertEquals("电视剧", model.getFiltrateList().getValue().getData().getNodeName());
        assertEquals(3, model.getFiltrateList().getValue().getData().getList().size());

        Map<String, String> filter = new HashMap<>();
        filter.put("nodeId", "102");
        filter.put("countryTag", "内地");
        filter.put("orderType", "hot");
        // This asks for page 1 of the film list, filtered to node 102 (the same node the filter
        // list was asked for), the country tag and hot ordering. The back end answers two films,
        // and the first carries the same title as the detail test's media.
        model.loadFilmList(ConfigUtil.getConfig().getSearch_condition_url(), filter, 1);
        Servers.await(() -> model.getFilmList().getValue() != null);
        List<DetailsBean> films = model.getFilmList().getValue().getData();
        assertEquals(2, films.size());
        assertEquals("山海长歌", films.get(0).getTitle());
    }

    /** The wasu TV channel's movie list (content repository) is the back end's movies, newest first. */
    @Test
    public void contentRepositoryListsTheNewestMovies() {
        new CompWasuTVUtil().init(RuntimeEnvironment.getApplication());
        // The activity is built only so that the config gets loaded; the test waits for the tag
        // list before asking the repository.
        Robolectric.buildActivity(FiltrateLabelActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FiltrateLabelActivity.class).putExtra("CLICK_TYPE", "movie")).setup();
        Servers.await(() -> !ConfigUtil.getConfigTagList().isEmpty());
        AtomicReference<List<TheatreBean>> movies = new AtomicReference<>();
        ContentRepository.loadMovieList(ContentRepository.TYPE_NEW, new ListResultCallback() {
            @Override
            public void onSuccess(List<? extends TheatreBean> list) {
                // The callback's list has a wildcard type, so it is copied into an ArrayList to
                // fit the AtomicReference's List<TheatreBean>.
                movies.set(new java.util.ArrayList<>(list));
            }

            @Override
            public void onFailure(int code, String message) {
                throw new AssertionError(message);
            }
        });
        Servers.await(() -> movies.get() != null);
        assertEquals(3, movies.get().size());
        // Each TheatreBean carries its DetailsBean as extra data, so the cast recovers the title.
        // The first of the three entries is the newest.
        assertEquals("星河守望", ((DetailsBean) movies.get().get(0).getExtraData()).getTitle());
        assertTrue(movies.get().get(0).getImage().endsWith("/video/img/2001.png"));
    }
}
