/*
 * Requests a temporary token from the stub server's STS endpoint in the tvId sign-in mode and
 * checks both sides. One side is the request the server recorded in video.sts; the other is the
 * credentials the callback receives. The STSUtils instance reports an expired token before the
 * request and a fresh one after, so the received token is held by the instance.
 */
package video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.nornezo.stshelper.Iinterface.StsServerInterface;
import com.nornezo.stshelper.STSUtils;
import com.nornezo.stshelper.bean.CredentialsBean;
import com.nornezo.stshelper.bean.STSConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import server.StubServer;
import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class StsTokenTest {

    @BeforeClass
    public static void server() {
        Servers.start();
    }

    /** The tvId sign-in is posted to the STS service, and its temporary credentials are taken up. */
    @Test
    public void tokenIsRequestedFromTheStsServiceAndKept() {
        STSConfig config = new STSConfig()
                .setWasuSTSServer(true)
                .setEndPoint("127.0.0.1:" + StubServer.start().port + "/sts/ram/acsClient")
                .setTvid("1234567890abcdef");
        config.tvid9 = "123456789";
        config.isHttpsEnable = false;
        STSUtils utils = new STSUtils();
        utils.init(RuntimeEnvironment.getApplication(), config);
        assertTrue(utils.isTokenexpired());
        // The recorded requests stay in a live array, so its size is taken before the call and
        // must grow by exactly one.
        JsonArray requests = StubServer.start().list("video.sts");
        int before = requests.size();

        AtomicReference<CredentialsBean> got = new AtomicReference<>();
        utils.getStsToken(new StsServerInterface() {
            @Override
            public void getTokenSuccess(CredentialsBean credentials) {
                got.set(credentials);
            }

            @Override
            public void getTokenFailed(String errcode, String erroText) {
                throw new AssertionError(errcode + " " + erroText);
            }
        });
        Servers.await(() -> got.get() != null);

        assertEquals(before + 1, requests.size());
        assertEquals("1234567890abcdef", requests.get(requests.size() - 1).getAsJsonObject().get("tvId").getAsString());
        // The sign is checked by its length alone, 32 characters; its value is not compared.
        assertEquals(32, requests.get(requests.size() - 1).getAsJsonObject().get("sign").getAsString().length());
        // The stub's token prefix ends in the tvId that was sent, which ties the credentials to
        // this request.
        assertTrue(got.get().getSecurityToken().startsWith("stub-token-1234567890abcdef"));
        assertFalse(utils.isTokenexpired());
    }
}
