package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zenbefen.android.comp_hgwechat.AccountWeChat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.init.InitializerRegistry;
import app.router.AppRouter;

/**
 * The main config's HGWeChat block reaches AccountManager, which registers WeChat at start; a weapp://
 * route is then handed to WeChat as a mini-program launch (WeChat is not installed here).
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatMiniProgramRouteTest {
    @Test
    public void theConfiguredWeChatTakesAMiniProgramRoute() {
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.ralnevex.sbwh.androidx-startup");
        // Lets work posted by the startup provider finish before the registry runs.
        shadowOf(Looper.getMainLooper()).idle();
        // initializeAll runs every registered initializer now, so the registration checked next
        // has already happened.
        InitializerRegistry.INSTANCE.initializeAll();
        assertEquals("wx0000000000000000", AccountWeChat.INSTANCE.getAppId());
        assertTrue(AccountWeChat.INSTANCE.isRegistered());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(AppRouter.INSTANCE.navigate("weapp://gh_0a1b2c/pages/index?id=3", host, null));
    }
}
