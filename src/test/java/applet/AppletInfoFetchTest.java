package applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.syvonix.lib.applet.appinfo.AppletInfoFetcher;
import com.syvonix.lib.applet.client.FinAppConfig;
import com.syvonix.lib.applet.client.FinStoreConfig;
import com.syvonix.lib.applet.db.entity.DomainCrt;
import com.syvonix.lib.applet.db.entity.FinApplet;
import com.syvonix.lib.applet.main.FinAppEnv;
import com.syvonix.lib.applet.network.domain.DomainCertStore;
import com.syvonix.lib.applet.rest.model.ApiError;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;
import support.Servers;

/**
 * The download side asks the store for an applet's release by its code and turns the answer into the
 * record the runtime keeps; the applet/component filter and the domain certificate lookup follow their rules.
 */
@RunWith(RobolectricTestRunner.class)
public class AppletInfoFetchTest {

    /**
     * Every fetch in the class shares this store config, and the fetched record's store name is
     * compared against it.
     */
    private final FinStoreConfig store = new FinStoreConfig("", "secret", "http://127.0.0.1:18080",
            "http://127.0.0.1:18080", "/api/v1/mop/", "", "MD5");

    @BeforeClass
    public static void startServer() throws InterruptedException {
        Servers.start();
    }

    private AppletInfoFetcher fetcher() {
        FinAppConfig config = new FinAppConfig.Builder()
                .setFinStoreConfigs(Collections.singletonList(store))
                .build();
        // Setup runs on every fetcher creation, so each test sees this config's environment
        // whatever order the tests run in.
        FinAppEnv.setup(config, false);
        Application application = RuntimeEnvironment.getApplication();
        return new AppletInfoFetcher(application, config, store);
    }

    private Object fetch(String codeId) throws InterruptedException {
        AtomicReference<Object> answer = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        // Both callbacks write to the same reference and count down the same latch of one, so
        // whichever fires first decides the answer. The "release" argument is the type later
        // asserted on the record.
        fetcher().fetchAppletByCode(0, false, false, codeId, null, "release", "", null,
                applet -> {
                    answer.set(applet);
                    done.countDown();
                    return Unit.INSTANCE;
                },
                error -> {
                    answer.set(error);
                    done.countDown();
                    return Unit.INSTANCE;
                });
        // The 20 s bound turns a silent store into a failed assertion instead of a hung test.
        assertTrue("the store answered", done.await(20, TimeUnit.SECONDS));
        return answer.get();
    }

    @Test
    public void anAppletsReleaseComesFromTheStoreAsTheKeptRecord() throws Exception {
        Object answer = fetch("fc2230308094514309");

        // If the store answered with an error, this cast throws ClassCastException and the test
        // fails here.
        FinApplet applet = (FinApplet) answer;
        assertEquals("fc2230308094514309", applet.getId());
        assertEquals("City Bus", applet.getName());
        assertEquals("1.2.0", applet.getVersion());
        assertEquals("release", applet.getAppletType());
        assertEquals(store.getStoreName(), applet.getFinStoreName());
        // The download URL ends in the code id followed by ".zip".
        assertTrue(applet.getUrl().endsWith("/fc2230308094514309.zip"));
        assertFalse(applet.isNeedCrt());
    }

    @Test
    public void anAppletTheStoreDoesNotKnowIsReportedAsNoAppletInfo() throws Exception {
        Object answer = fetch("no-such-applet");

        // An unknown code comes back through the error callback as error code 12003 carrying HTTP
        // status 500.
        ApiError error = (ApiError) answer;
        assertEquals(12003, error.getErrorCode());
        assertEquals(500, error.getHttpStatusCode());
    }

    @Test
    public void aComponentIsFilteredUnlessOnlyAppletsAreAskedForAndAnAppletOnlyWhenNotAllowed() {
        FinApplet component = new FinApplet();
        component.setComponent(true);
        FinApplet applet = new FinApplet();

        // The first flag flips which kind gets filtered: with false/false a component is filtered
        // and an applet is kept, and with true/false it is the other way round. With true/true an
        // applet is kept again.
        assertTrue(AppletInfoFetcher.AppletTypeFilter.isFilteredType(false, false, component));
        assertFalse(AppletInfoFetcher.AppletTypeFilter.isFilteredType(false, false, applet));
        assertFalse(AppletInfoFetcher.AppletTypeFilter.isFilteredType(true, false, component));
        assertTrue(AppletInfoFetcher.AppletTypeFilter.isFilteredType(true, false, applet));
        assertFalse(AppletInfoFetcher.AppletTypeFilter.isFilteredType(true, true, applet));
    }

    @Test
    public void aDomainCertificateIsFoundByItsWildcardDomainWithSchemePathAndPortLeftOut() {
        DomainCertStore certificates = new DomainCertStore();
        // The entry's domain carries a scheme, a wildcard label, a port and a path, yet a bare
        // host under that domain finds it.
        DomainCrt wildcard = new DomainCrt("app", "https://*.city.example:443/api", "Y3J0", false);
        certificates.setCrts(Arrays.asList(wildcard));

        assertEquals(wildcard, certificates.findCrt("bus.city.example"));
        // A host under a different parent domain finds nothing, and an empty host finds nothing
        // either.
        assertNull(certificates.findCrt("bus.town.example"));
        assertNull(certificates.findCrt(""));
        // The entry that was found also yields a certificate stream.
        assertNotNull(certificates.getCrtStream(wildcard));
    }
}
