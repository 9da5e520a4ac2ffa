/*
 * Runs an assume-role request through STSUtils against the stub server's /sts endpoint, once with
 * the right secret and once with a different one, and checks what comes back. The request helper
 * gathers the callback's answers in a list. It also keeps the granted expiry in a static field,
 * which the time zone test reads after the call.
 */
package video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nornezo.stshelper.Iinterface.StsServerInterface;
import com.nornezo.stshelper.STSUtils;
import com.nornezo.stshelper.bean.CredentialsBean;
import com.nornezo.stshelper.bean.STSConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StsAssumeRoleTest {
    /**
     * Set by the success callback; holds the expiry of the most recent granted credentials in
     * epoch milliseconds.
     */
    private static long expiry;

    private static List<String> request(StubServer server, String secret) throws InterruptedException {
        STSConfig config = new STSConfig()
                .setAccessKeyId("LTAIstandinlog")
                .setAccessKeySecret(secret)
                .setRoleArn("acs:ram::1000:role/app-log-upload")
                .setEndPoint("127.0.0.1:" + server.port + "/sts")
                .setHttpsEnable(false);
        STSUtils sts = new STSUtils();
        sts.init(null, config);
        List<String> answers = new ArrayList<>();
        sts.getStsToken(new StsServerInterface() {
            @Override
            public void getTokenSuccess(CredentialsBean credentials) {
                expiry = credentials.StsExpireTimeMs;
                // Each answer is a single string, so a test can match it whole: the key id, then
                // whether the expiry still lies ahead.
                answers.add("ok " + credentials.getAccessKeyId() + " " + (credentials.StsExpireTimeMs > System.currentTimeMillis()));
            }

            @Override
            public void getTokenFailed(String code, String message) {
                answers.add("failed " + code);
            }
        });
        // Up to 200 rounds of a 25 ms sleep and a main looper idle, about five seconds in all,
        // give the callback time to arrive. The loop stops at the first answer.
        for (int i = 0; i < 200 && answers.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answers;
    }

    @Test
    public void aSignedAssumeRoleGetsCredentialsAndAWrongSecretDoesNot() throws Exception {
        StubServer server = StubServer.start();
        List<String> answers = request(server, "standin-log-secret");
        assertEquals(1, answers.size());
        assertTrue(answers.get(0), answers.get(0).startsWith("ok STS.standin") && answers.get(0).endsWith(" true"));

        List<String> refused = request(server, "guessed-secret");
        assertEquals(List.of("failed 0102"), refused);
    }

    /** The service's expiry (UTC, an hour ahead) is kept as that instant on a device outside UTC+8. */
    @Test
    public void theExpiryIsTheServicesInstantInAnyTimeZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            long asked = System.currentTimeMillis();
            assertEquals(1, request(StubServer.start(), "standin-log-secret").size());
            // The window runs from 59 to 61 minutes after the request (3,540,000 to 3,660,000 ms),
            // so an expiry shifted by any whole number of hours falls outside it.
            assertTrue(String.valueOf(expiry - asked), expiry > asked + 3_540_000L && expiry < asked + 3_660_000L);
        } finally {
            // The default zone is restored even when an assertion fails, so later tests run in the
            // host's zone.
            TimeZone.setDefault(zone);
        }
    }
}
