package applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.syvonix.lib.applet.client.FinAppConfig;
import com.syvonix.lib.applet.client.FinAppManager;
import com.syvonix.lib.applet.client.FinStoreConfig;
import com.syvonix.lib.applet.interfaces.FinCallback;
import com.syvonix.lib.applet.main.FinAppEnv;
import com.syvonix.lib.applet.model.AppletDownLoadInfo;
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback;
import com.syvonix.lib.applet.modules.favorite.resp.FavoriteAppletListResp;
import com.syvonix.lib.applet.sdk.model.FavoriteAppletListRequest;
import com.syvonix.lib.applet.sdk.model.SearchAppletRequest;
import com.syvonix.lib.applet.sdk.model.SearchAppletResponse;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import support.Servers;

/**
 * FinAppManager's lists come from the store: a search by words, a user's favourites page by page, and
 * the download of applets ahead of their start, each answered by the stand-in store's content.
 */
@RunWith(RobolectricTestRunner.class)
public class AppletListsTest {

    /**
     * The same base URL serves both the store config and the request objects, which carry the
     * server address themselves.
     */
    private static final String SERVER = "http://127.0.0.1:18080";

    @BeforeClass
    public static void startServer() throws InterruptedException {
        Servers.start();
    }

    /**
     * An empty user id is how the favourites test produces the case with no user.
     */
    private FinAppManager manager(String userId) {
        FinStoreConfig store = new FinStoreConfig("", "", SERVER, SERVER, "/api/v1/mop/", "", "MD5");
        FinAppConfig config = new FinAppConfig.Builder()
                .setFinStoreConfigs(Collections.singletonList(store))
                .setUserId(userId)
                .build();
        // The environment is set up again for each manager, so a later test never inherits an
        // earlier user id.
        FinAppEnv.setup(config, false);
        Application application = RuntimeEnvironment.getApplication();
        return new FinAppManager(application, config);
    }

    /**
     * Both callbacks count down a latch of one, so await returns after the first of them. An error
     * is stored as its code and message joined by a space, which is what the favourites test
     * matches by prefix.
     */
    private static final class Answer<T> extends FinSimpleCallback<T> {
        final AtomicReference<Object> value = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);

        @Override
        public void onSuccess(T result) {
            value.set(result);
            done.countDown();
        }

        @Override
        public void onError(int code, String error) {
            value.set(code + " " + error);
            done.countDown();
        }

        /**
         * A store that never answers fails after 20 s instead of hanging the test.
         */
        Object await() throws InterruptedException {
            assertTrue("the store answered", done.await(20, TimeUnit.SECONDS));
            return value.get();
        }
    }

    @Test
    public void aSearchFindsTheStoresAppletsByTheirWords() throws Exception {
        Answer<SearchAppletResponse> answer = new Answer<>();
        // The keyword is upper case while the found name is "Parking Finder", so this expects the
        // match to cross case. Exactly one applet comes back.
        manager("").searchApplets(new SearchAppletRequest(SERVER, "PARKING"), answer);

        SearchAppletResponse found = (SearchAppletResponse) answer.await();
        assertEquals(1, found.getTotal());
        assertEquals("fc2230308094514310", found.getList().get(0).getAppId());
        assertEquals("Parking Finder", found.getList().get(0).getName());
    }

    @Test
    public void theFavouritesAreTheUsersOwnPageByPage() throws Exception {
        Answer<FavoriteAppletListResp> answer = new Answer<>();
        // If the two numbers are read as page 2 with one item per page, the answer fits: total 2,
        // one item, and that item is the second favourite, "Water Bill".
        manager("user-1").getFavoriteApplets(new FavoriteAppletListRequest(SERVER, 2, 1), answer);

        FavoriteAppletListResp page = (FavoriteAppletListResp) answer.await();
        assertEquals(2, page.getTotal());
        assertEquals(1, page.getList().size());
        assertEquals("Water Bill", page.getList().get(0).getName());

        Answer<FavoriteAppletListResp> noUser = new Answer<>();
        // With an empty user id, the same request fails with code 9002 instead of returning a
        // page.
        manager("").getFavoriteApplets(new FavoriteAppletListRequest(SERVER, 1, 20), noUser);
        assertTrue(String.valueOf(noUser.await()).startsWith("9002 "));
    }

    @Test
    public void aDownloadAsksTheStoreForEachAppletAndReportsEachOutcomeInOrder() throws Exception {
        Answer<List<AppletDownLoadInfo>> answer = new Answer<>();
        Application application = RuntimeEnvironment.getApplication();
        // The results come back in the order of the ids asked for, one per id, whether each one
        // succeeded or failed.
        manager("user-1").downloadApplets(application, SERVER,
                Arrays.asList("fc2230308094514311", "no-such-applet"), answer);

        @SuppressWarnings("unchecked")
        List<AppletDownLoadInfo> infos = (List<AppletDownLoadInfo>) answer.await();
        assertEquals(2, infos.size());
        // the store knows the first; its record is sealed by the native sdkcore to be kept, which
        // does not load here, so it is reported as not kept
        assertEquals("fc2230308094514311", infos.get(0).getAppId());
        assertFalse(infos.get(0).getSuccess());
        // The expected message is read from the library's string resource, so the check follows
        // the resource text instead of a hard-coded literal.
        assertEquals(application.getString(com.syvonix.lib.applet.R.string.fin_applet_error_code_download_applet_file_failed),
                infos.get(0).getErrorMsg());
        // the store does not know the second: its own answer is passed on
        assertEquals("no-such-applet", infos.get(1).getAppId());
        assertFalse(infos.get(1).getSuccess());
        // This is the store's own error text, passed through unchanged.
        assertEquals("no applet with this id", infos.get(1).getErrorMsg());
    }
}
