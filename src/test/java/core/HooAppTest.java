package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.taobao.weex.WXSDKEngine;
import com.zenbefen.android.comp_hooapp.HooVideoPlayer;
import com.zenbefen.hoosdk.framework.HooAppWelcomeActivity;
import com.zenbefen.hoosdk.framework.HooSDK;
import com.zenbefen.hoosdk.framework.ReleaseCallback;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import app.init.InitializerRegistry;
import app.router.AppRouter;
import app.storage.PreferenceReader;
import server.StubServer;
import support.Servers;

/**
 * HooAppInitializer, registered in the manifest, sets HooSDK up from the main config's HooSDK block
 * once the start's initializers run; a hooapp:// route opens the welcome page, which fetches the
 * HooApp's package from the back end and hands it to the uni-MP engine (a stand-in that has no engine).
 */
@RunWith(RobolectricTestRunner.class)
public class HooAppTest {
    @BeforeClass
    public static void server() {
        try {
            StubServer.start();
        } catch (IllegalStateException alreadyServed) {
            // another run serves the port
        }
    }

    @Test
    public void theStartInitialisesHooSdkAndAHooAppRouteFetchesItsPackage() throws Exception {
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.ralnevex.sbwh.androidx-startup");
        shadowOf(Looper.getMainLooper()).idle();
        InitializerRegistry.INSTANCE.initializeAll();
        HooSDK sdk = HooSDK.getInstance();
        assertEquals("sbwh-hoo", sdk.getAppId());
        assertEquals(HooVideoPlayer.class, WXSDKEngine.getComponent("videoPlayer"));
        Servers.await(() -> sdk.mHooAppConfigs != null);
        assertNotNull("signed app-info request answered", sdk.mHooAppConfigs);
        assertEquals("HMAS", sdk.mHooAppConfigs.getString("name"));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(AppRouter.INSTANCE.navigate("hooapp://__UNI__CITY01/pages/index?from=home", host, null));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HooAppWelcomeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("__UNI__CITY01", sdk.getHooAppId());

        ActivityController<HooAppWelcomeActivity> welcome = Robolectric.buildActivity(HooAppWelcomeActivity.class, started).setup();
        Servers.await(() -> !PreferenceReader.INSTANCE.getString("file_save___UNI__CITY01", "").isEmpty());
        String path = PreferenceReader.INSTANCE.getString("file_save___UNI__CITY01", "");
        assertTrue(path, new File(path).isFile());
        assertEquals("1.0.2", PreferenceReader.INSTANCE.getString("wgt_version___UNI__CITY01", ""));
        // the engine stand-in cannot release the package: the welcome page stays, still loading
        TextView status = (TextView) ((android.view.ViewGroup) welcome.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(welcome.get().getString(com.zenbefen.android.lib_architecture.R.string.hoo_app_loading), status.getText().toString());
        assertTrue(!welcome.get().isFinishing());
        // released by an engine that then cannot open it: the page does not close as if the app were open
        new ReleaseCallback(sdk, "__UNI__CITY01", true).onCallBack(1, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!welcome.get().isFinishing());
    }

    /** A HooApp page's host calls, answered in this process by HooAppFunctionUtil: the stored user's mobile, and the request headers. */
    @Test
    public void theExpandModuleAnswersFromTheHost() {
        PreferenceReader.INSTANCE.putString("flutter.hmas_userInfo", "{\"id\":\"7\",\"member_mobile\":\"13800000000\"}");
        com.zenbefen.android.comp_hooapp.HmasModuleImpl module = new com.zenbefen.android.comp_hooapp.HmasModuleImpl();
        module.mUniSDKInstance = new com.taobao.weex.WXSDKInstance(RuntimeEnvironment.getApplication());
        java.util.List<Object> answers = new java.util.ArrayList<>();
        module.getMobile(new com.taobao.weex.bridge.JSCallback() {
            @Override public void invoke(Object data) { answers.add(data); }
            @Override public void invokeAndKeepAlive(Object data) { answers.add(data); }
        });
        assertEquals(java.util.Collections.singletonList("13800000000"), answers);
        assertTrue(module.getRequestHeader().startsWith("{"));
    }
}
