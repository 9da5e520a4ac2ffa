/*
 * Tests the TV channel page and its recommend floors against the local back end. Most tests call
 * WSConfig.init and build an AppCompatActivity host. The floors helpers turn recommend JSON into
 * ProviderMultiEntity lists with Gson, set them on a ProviderMultiAdapter in a new RecyclerView
 * and run layout passes so the floors are bound as children. The tests cover the config fetch with
 * the sign check, a config answer with no value, a round trip of the config through a parcel,
 * paging of the feed, and how header and topic floors bind banners, titles and null lists.
 * Position numbering of nested child models is checked on parsed data alone.
 */
package video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.os.Bundle;
import android.os.Parcel;

import androidx.appcompat.app.AppCompatActivity;

import com.kingja.loadsir.callback.EmptyDataCallback;
import com.nornezo.cbn.base.config.ConfigUtil;
import com.nornezo.cbn.base.config.entity.ConfigEntity;
import com.nornezo.cbn.network.base.entity.ProviderMultiEntity;
import com.nornezo.cbn.network.base.entity.RequestStatus;
import com.nornezo.cbn.network.base.entity.ResultStatus;
import com.nornezo.cshd.WSConfig;
import com.nornezo.cshd.tv.ui.fragment.WSTvFragment;
import com.nornezo.cshd.tv.viewmodel.WSTvViewModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class TvChannelTest {

    @BeforeClass
    public static void server() {
        Servers.start();
    }

    /**
     * The page fetches the module config from the back end; the recommend feed is requested only for an
     * app whose signature matches the config's sign key, so this unsigned host gets the empty page.
     */
    @Test
    public void channelPageFetchesTheConfigAndKeepsTheSignCheck() {
        Application app = RuntimeEnvironment.getApplication();
        // Only this test runs the startup provider; the others rely on WSConfig.init alone.
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.ralnevex.sbwh.androidx-startup");
        WSConfig.init(app);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WSTvFragment fragment = WSTvFragment.newInstance();
        // commitNow attaches the fragment at once, so its view and first requests exist before the
        // polling starts.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The recommend URL stays empty until the config arrives, so waiting for a non-empty value
        // waits for the fetch.
        Servers.await(() -> !ConfigUtil.getConfig().getWasu_tv_recommend_url().isEmpty());
        assertEquals("http://127.0.0.1:18080/video/recommend", ConfigUtil.getConfig().getWasu_tv_recommend_url());
        // getLoadSir may still be null right after attach, hence the null check before its
        // callback is read.
        Servers.await(() -> fragment.getLoadSir() != null && fragment.getLoadSir().getCurrentCallback() == EmptyDataCallback.class);
        // With the feed never requested, the adapter holds no floors.
        assertEquals(0, fragment.mAdapter.getData().size());
    }

    /** A config answer that comes back without a value shows the empty page. */
    @Test
    public void aConfigAnswerWithoutAValueShowsTheEmptyPage() throws Exception {
        WSConfig.init(RuntimeEnvironment.getApplication());
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WSTvFragment fragment = WSTvFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // handleConfiData is private, so it is reached by reflection with ResultStatus as its
        // parameter type; a success whose value is null is the case under test.
        java.lang.reflect.Method handle = WSTvFragment.class.getDeclaredMethod("handleConfiData", ResultStatus.class);
        handle.setAccessible(true);
        handle.invoke(fragment, ResultStatus.Companion.success(null));
        assertEquals(EmptyDataCallback.class, fragment.getLoadSir().getCurrentCallback());
    }

    /** The config from the back end, with its tag list, goes into a bundle and comes back out of its parcel. */
    @Test
    public void theFetchedConfigGoesThroughABundle() {
        WSConfig.init(RuntimeEnvironment.getApplication());
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AtomicReference<ResultStatus<ConfigEntity>> last = new AtomicReference<>();
        // The view model is built directly and its LiveData observed on the resumed host, so each
        // posted status reaches the reference.
        new WSTvViewModel().getConfigs().observe(host, last::set);
        Servers.await(() -> last.get() != null && last.get().getRequestStatus() != RequestStatus.LOADING);
        Bundle bundle = new Bundle();
        // A Bundle keeps the object itself until it is written, so writing to a Parcel and reading
        // back forces real serialization of the config and its tag list.
        bundle.putSerializable("config", last.get().getValue());
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(bundle);
        // The read position goes back to 0 after writing, or readBundle would start past the data.
        parcel.setDataPosition(0);
        // The test's class loader is passed so the classes inside the bundle resolve on read.
        ConfigEntity config = (ConfigEntity) parcel.readBundle(getClass().getClassLoader()).getSerializable("config");
        assertEquals("电影", config.getTagEntityList().get(0).getName());
    }

    @Test
    public void recommendFeedGivesTheFloorsPageByPage() {
        WSConfig.init(RuntimeEnvironment.getApplication());
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WSTvViewModel model = new WSTvViewModel();
        // With page size 3, page 1 gives 3 floors and page 2 gives 1, so the feed holds four in
        // all, matching the four children laid out below.
        model.pageSize = 3;
        AtomicReference<ResultStatus<List<ProviderMultiEntity>>> last = new AtomicReference<>();
        model.getRecommend("http://127.0.0.1:18080/video/recommend").observe(host, last::set);
        Servers.await(() -> last.get() != null && last.get().getRequestStatus() != RequestStatus.LOADING);
        assertNotNull(last.get().getValue());
        assertEquals(3, last.get().getValue().size());
        // Type 102 is the header floor, the one that carries the banner.
        assertEquals(102, last.get().getValue().get(0).getType());
        model.pageNum = 2;
        // Clearing the reference keeps the wait from passing on page 1's answer.
        last.set(null);
        model.getRecommend("http://127.0.0.1:18080/video/recommend").observe(host, last::set);
        Servers.await(() -> last.get() != null && last.get().getRequestStatus() != RequestStatus.LOADING);
        assertEquals(1, last.get().getValue().size());
    }

    /** The floors are laid out by their providers: the live header floor shows its banner. */
    @Test
    public void floorsAreLaidOutByTheirProvidersWithTheBanner() {
        WSConfig.init(RuntimeEnvironment.getApplication());
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WSTvViewModel model = new WSTvViewModel();
        AtomicReference<ResultStatus<List<ProviderMultiEntity>>> last = new AtomicReference<>();
        model.getRecommend("http://127.0.0.1:18080/video/recommend").observe(host, last::set);
        Servers.await(() -> last.get() != null && last.get().getRequestStatus() != RequestStatus.LOADING);

        // With the default page size all four floors come back in one answer and are laid out.
        androidx.recyclerview.widget.RecyclerView list = floors(host, last.get().getValue());
        assertEquals(4, list.getChildCount());
        com.nornezo.cbn.ui.widget.banner.Banner banner = list.getChildAt(0).findViewById(com.nornezo.cshd.R.id.banner);
        assertNotNull(banner);
        // The first floor's banner holds four pages.
        assertEquals(4, banner.getAdapter().getRealCount());
        android.widget.TextView description = list.getChildAt(0).findViewById(com.nornezo.cshd.R.id.description);
        assertEquals("山海长歌·精选", description.getText().toString());
    }

    /** A topic floor whose child list comes as null shows its title and no nested list. */
    @Test
    public void aTopicFloorWithANullChildListShowsItsTitle() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView list = floors(host,
                "[{\"type\":150,\"manualList\":[{\"title\":\"周末影院\"}],\"childModels\":null}]");
        // A null childModels must not break binding; the single floor is still laid out.
        assertEquals(1, list.getChildCount());
        android.widget.TextView title = list.getChildAt(0).findViewById(com.nornezo.cshd.R.id.tv_topic_single);
        assertEquals("周末影院", title.getText().toString());
        // The nested list is hidden rather than shown empty.
        assertEquals(android.view.View.GONE, list.getChildAt(0).findViewById(com.nornezo.cshd.R.id.rv_common_component).getVisibility());
    }

    /** A second-style topic floor whose manual list comes as null is taken out; the floors after it stay. */
    @Test
    public void aTopicFloorWithANullManualListIsTakenOut() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView list = floors(host,
                "[{\"type\":151,\"manualList\":null},{\"type\":150,\"manualList\":[{\"title\":\"周末影院\"}]}]");
        // Only the type 150 floor is left: the 151 floor with a null manualList is dropped when
        // the list is set.
        assertEquals(1, ((com.nornezo.cbn.ui.adapter.ProviderMultiAdapter) list.getAdapter()).getData().size());
        assertEquals(150, ((com.nornezo.cbn.ui.adapter.ProviderMultiAdapter) list.getAdapter()).getData().get(0).getType());
    }

    /** A header floor bound again with more banner pages follows the new pages only. */
    @Test
    public void aHeaderFloorBoundAgainFollowsItsNewBannerPages() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Shared tail for both answers: one child model with four banner items, closing the floor
        // and the array.
        String row = ",\"childModels\":[{\"manualList\":[{},{},{},{}]}]}]";
        androidx.recyclerview.widget.RecyclerView list = floors(host,
                "[{\"type\":102,\"manualList\":[{\"subTitle\":\"a\"},{\"subTitle\":\"b\"}]" + row);
        ((com.nornezo.cbn.ui.adapter.ProviderMultiAdapter) list.getAdapter()).setList(new com.google.gson.Gson().fromJson(
                "[{\"type\":102,\"manualList\":[{},{},{},{\"subTitle\":\"d\"}]" + row,
                new com.google.gson.reflect.TypeToken<List<ProviderMultiEntity>>() { }.getType()));
        // Idling runs the main-thread work the new list posted, then a layout rebinds the first
        // floor.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        com.nornezo.cbn.ui.widget.banner.Banner banner = list.getChildAt(0).findViewById(com.nornezo.cshd.R.id.banner);
        // Page 3 is the fourth, the only one with subTitle d; the first binding had just a and b,
        // so d shows only if the banner follows the new pages.
        banner.setCurrentItem(3);
        android.widget.TextView description = list.getChildAt(0).findViewById(com.nornezo.cshd.R.id.description);
        assertEquals("d", description.getText().toString());
    }

    /** A floor with two child models gives each child a position, and the next floor comes after them. */
    @Test
    public void theFloorAfterTwoChildModelsTakesTheNextFreePosition() {
        // The first floor has two empty child models and the second floor none; none carries a
        // position yet.
        List<ProviderMultiEntity> floors = new com.google.gson.Gson().fromJson(
                "[{\"type\":150,\"childModels\":[{},{}]},{\"type\":150}]",
                new com.google.gson.reflect.TypeToken<List<ProviderMultiEntity>>() { }.getType());
        // Children take positions from the same running count as floors, so the floor after them
        // gets 3, one past the last child's 2.
        com.nornezo.cbn.base.entity.util.EntityUtils.checkListPos(floors);
        assertEquals(2, floors.get(0).getChildModels().get(1).getModulePos());
        assertEquals(3, floors.get(1).getModulePos());
    }

    /** Lays the floors of a recommend answer out as the channel page's list does. */
    private static androidx.recyclerview.widget.RecyclerView floors(AppCompatActivity host, String json) {
        // The TypeToken keeps the element type of the list; with a plain List.class Gson would
        // give maps instead of entities.
        return floors(host, new com.google.gson.Gson().<List<ProviderMultiEntity>>fromJson(json,
                new com.google.gson.reflect.TypeToken<List<ProviderMultiEntity>>() { }.getType()));
    }

    private static androidx.recyclerview.widget.RecyclerView floors(AppCompatActivity host, List<ProviderMultiEntity> data) {
        // Called here as well, so callers that never call it still have the config set before the
        // adapter is built.
        WSConfig.init(RuntimeEnvironment.getApplication());
        androidx.recyclerview.widget.RecyclerView list = new androidx.recyclerview.widget.RecyclerView(host);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(host));
        com.nornezo.cbn.ui.adapter.ProviderMultiAdapter adapter = new com.nornezo.cbn.ui.adapter.ProviderMultiAdapter(
                host.getLifecycle(), host, new com.nornezo.cbn.ui.adapter.ext.ProLayoutEntity(20, 20));
        list.setAdapter(adapter);
        host.setContentView(list);
        adapter.setList(data);
        // Each pass idles the main looper and then measures and lays out again; the second pass
        // picks up work that the first binding posted.
        for (int pass = 0; pass < 2; pass++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            // An UNSPECIFIED height lets the list grow to fit every floor, so getChildCount counts
            // all of them, not just a screen's worth.
            list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                    android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
        }
        // A last idle runs what the final layout posted before the caller inspects the list.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return list;
    }
}
