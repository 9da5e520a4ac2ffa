/*
 * Launches AccountWeChat with an app id and checks that its API reports the app as not installed
 * on the host, then registers it with AccountManager and starts a login keyed by a request id. The
 * answer comes as an IAccountAuthResp on the EventBus channel named by that id, so the observer is
 * attached before the login, and its error code shows the refusal.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.zenbefen.android.comp_hgwechat.AccountWeChat;
import com.zenbefen.android.lib_architecture.account.AccountManager;
import com.zenbefen.android.lib_architecture.model.AccountLoginRequest;
import com.zenbefen.android.lib_architecture.model.IAccountAuthResp;
import com.zenbefen.android.lib_base.base.BaseApplication;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.event.EventBus;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WeChatAccountTest {

    /** WeChat sign-in through AccountManager: with no WeChat on the host the request's channel gets "not sent" (-3). */
    @Test
    public void signInAnswersNotAvailable() {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, String> params = new HashMap<>();
        params.put("appId", "wx0123456789");
        // launchWithParams runs first; getApi is only checked for a value after it.
        AccountWeChat.INSTANCE.launchWithParams(app, params);
        assertNotNull(AccountWeChat.INSTANCE.getApi());
        assertFalse(AccountWeChat.INSTANCE.getApi().isWXAppInstalled());

        Robolectric.buildActivity(Activity.class).setup();
        final IAccountAuthResp[] got = new IAccountAuthResp[1];
        EventBus.INSTANCE.getEvent("req-1", IAccountAuthResp.class, null).observeForever(r -> got[0] = r);
        // Registering gives AccountManager the provider that the "WeChat" name passed to login
        // selects.
        AccountManager.INSTANCE.register(AccountWeChat.INSTANCE);
        AccountManager.INSTANCE.login("WeChat", new AccountLoginRequest("req-1"));
        // The answer may be posted, so the looper is drained before got[0] is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull("answered", got[0]);
        assertEquals(-3, got[0].getErrCode());
    }
}
