/*
 * Checks two initializers. The first shows that MtjInitializerAfterPrivacy takes its app key from
 * the cached main config but leaves StatService unstarted until privacy agreement is stored and
 * announced through ConfigCenter's LiveData. The second creates AccountQQInitializer and shows
 * that a QQ login answers on the EventBus channel named by the request id, with a message and no
 * ret field.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.baidu.mobstat.StatService;
import com.zenbefen.android.comp_hgqqshare.AccountQQInitializer;
import com.zenbefen.android.comp_mtj.MtjInitializerAfterPrivacy;
import com.zenbefen.android.lib_architecture.account.AccountManager;
import com.zenbefen.android.lib_architecture.framework.ConfigCenter;
import com.zenbefen.android.lib_architecture.model.AccountLoginRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import app.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class MtjAndQqTest {

    @Test
    public void mtjStartsWithTheConfiguredKeyOnlyOnceThePrivacyPolicyIsAgreed() {
        Context context = RuntimeEnvironment.getApplication();
        // The cache is initialized before the config is put into it, and the key the initializer
        // later uses must come from that cached entry.
        app.cache.CacheManager.INSTANCE.init(context);
        ConfigCenter.INSTANCE.getCachedConfigs().put("main", "{\"thirdpartySDK\":{\"HGBaiduMTJ\":{\"appKey\":\"mtj-key\"}}}");

        // Called before any agreement: once the looper is drained StatService must still be
        // unstarted, which shows the start waits on the privacy flag.
        new MtjInitializerAfterPrivacy().initializeInternal(context);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(StatService.isStarted());

        // agreeing, as the privacy policy stage does: the agreed version is stored and the one LiveData told
        com.zenbefen.android.lib_repository.mmkv.MmkvRepository.INSTANCE.getDefaultMmkv().encode("version_code", "1");
        ConfigCenter.INSTANCE.privacyAgreed().setValue(true);
        // The LiveData change reaches its observers through the main looper, so it is drained
        // before checking that StatService started with the configured key.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StatService.isStarted());
        assertEquals("mtj-key", StatService.getAppKey());
        assertTrue(StatService.isAuthorized());
    }

    @Test
    public void qqSignInAnswersThatQqIsNotAvailable() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new AccountQQInitializer().create(activity);
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        // The observer is attached before the login so the answer is caught whenever it is posted;
        // the channel name is the id passed in the login request.
        EventBus.getEvent("qq-1", JSONObject.class, null).observeForever(answer::set);

        AccountManager.INSTANCE.login("QQ", new AccountLoginRequest("qq-1"));
        shadowOf(Looper.getMainLooper()).idle();

        // The refusal is recognised by its message and by the absence of a ret key.
        assertFalse(answer.get().has("ret"));
        assertEquals("QQ is not available", answer.get().optString("message"));
    }
}
