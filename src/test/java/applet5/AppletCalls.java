package applet5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.syvonix.lib.applet.api.AppletApi2;
import com.syvonix.lib.applet.client.FinAppClient;
import com.syvonix.lib.applet.client.FinAppInfo;
import com.syvonix.lib.applet.client.FinStoreConfig;
import com.syvonix.lib.applet.jsbridge.IJSBridge;
import com.syvonix.lib.applet.main.FinAppHomeActivity;
import com.syvonix.lib.applet.main.load.FinAppletLoader;
import com.syvonix.lib.applet.model.Event;
import com.syvonix.lib.applet.sdk.api.request.RemoteFinAppletRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import support.Servers;

/**
 * An applet of the stand-in store opened as the runtime opens it once its key check has passed (as the start's
 * applet-open step does), and its API manager called as the service bridge calls it.
 */
public final class AppletCalls {
    public final FinAppHomeActivity activity;
    public final AppletApi2 apis;

    private AppletCalls(FinAppHomeActivity activity) {
        this.activity = activity;
        this.apis = ((FinAppletLoader) activity.getAppHost().getController$sbwh()).getApisManager();
    }

    public static AppletCalls open() throws Exception {
        Servers.start();
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
        shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, com.syvonix.lib.applet.ipc.FinAppAIDLService.class),
                Robolectric.setupService(com.syvonix.lib.applet.ipc.FinAppAIDLService.class).onBind(new Intent()));
        android.net.ConnectivityManager connectivity = app.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities capabilities = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        idle(app, null);
        FinStoreConfig store = FinAppClient.INSTANCE.getFinAppConfig().getFinStoreConfigs().get(0);
        FinAppInfo info = new RemoteFinAppletRequest(store.getApiServer(), "fc2230308094514309").toFinAppInfo();
        info.setFinStoreConfig(store);
        com.syvonix.lib.applet.ipc.AppletLauncher.startApplet(app, info, null, null, null, false, false);
        Activity top = idle(app, null);
        FinAppHomeActivity home = (FinAppHomeActivity) top;
        home.getAppHost().getController$sbwh().getPresenter().enterError(null);
        idle(app, home);
        return new AppletCalls(home);
    }

    /** Runs the main looper a while, starting the activities the app starts; answers the top one. */
    private static Activity idle(Application app, Activity top) throws Exception {
        for (int round = 0; round < 20; round++) {
            idle();
            for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                top = Robolectric.buildActivity(type, next).setup().get();
            }
            Thread.sleep(50);
            idle();
        }
        return top;
    }

    /** Runs the main looper; the sdkcore's missing native library (the key check in force) ends that run only. */
    public static void idle() {
        try {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        } catch (LinkageError noNative) {
            // the runtime's native sdkcore does not load here (after the first try its class stays uninitialised)
        }
    }

    /** Calls [event] as the service bridge does and answers what its callback got (null for no answer). */
    public String call(String event, String params) throws Exception {
        String[] answer = new String[1];
        apis.callAsync(new Event(event, params, "1"), new IJSBridge() {
            @Override public void publishHandler(String e, String p, String v) { }
            @Override public void invokeHandler(String e, String p, String v) { }
            @Override public void dispatchWithCallback(String e, String d, String id) { }
            @Override public String invokeSyncEvent(String e, String d) { return ""; }
            @Override public void invokeCallbackHandler(String id, String result) { answer[0] = result; }
        });
        for (int i = 0; i < 50 && answer[0] == null; i++) {
            idle();
            Thread.sleep(20);
        }
        return answer[0];
    }

    /** The last script the applet's service web view ran (the events the runtime sends it). */
    String lastServiceScript() {
        com.syvonix.lib.applet.service.AppServiceView service = activity.getAppHost().getController$sbwh().getService();
        Object engine = service == null ? null : service.getJSEngine();
        if (!(engine instanceof com.syvonix.lib.applet.service.WebViewEngine)) return null;
        String last = null;
        for (WebView view : webViews(((com.syvonix.lib.applet.service.WebViewEngine) engine).getJsWebView(), new java.util.ArrayList<>())) {
            String js = shadowOf(view).getLastEvaluatedJavascript();
            if (js != null) last = js;
        }
        return last;
    }

    private static java.util.List<WebView> webViews(View view, java.util.List<WebView> into) {
        if (view instanceof WebView) into.add((WebView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) webViews(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }
}
