package applet;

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
        return open("fc2230308094514309");
    }

    /** Opens the store's applet [appId] (fc2230308094514320 has no group, so its pages show once the service is ready). */
    public static AppletCalls open(String appId) throws Exception {
        return open(appId, null);
    }

    /** Starts the app's content providers, as the system does before the application runs. */
    static void startProviders(Application app) throws Exception {
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
    }

    /** Opens the version [sequence] of the store's applet [appId] (a review version; null: its release). */
    public static AppletCalls open(String appId, Integer sequence) throws Exception {
        Servers.start();
        Application app = RuntimeEnvironment.getApplication();
        startProviders(app);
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
        RemoteFinAppletRequest request = new RemoteFinAppletRequest(store.getApiServer(), appId);
        request.setSequence(sequence);
        FinAppInfo info = request.toFinAppInfo();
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
                org.robolectric.android.controller.ActivityController<? extends Activity> started = Robolectric.buildActivity(type, next);
                try {
                    started.setup();
                } catch (LinkageError noNative) {
                    // the refused key check's failure page reads the kept applet through the sdkcore
                }
                top = started.get();
            }
            Thread.sleep(50);
            idle();
        }
        return top;
    }

    /** Runs the main looper; a native sdkcore call the stand-in does not answer (the key check in force; UnsatisfiedLinkError) ends that run only. */
    public static void idle() {
        try {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        } catch (LinkageError noNative) {
            // the sdkcore stand-in answers only the SM3 digest
        }
    }

    /** Calls [event] as the service bridge does and answers what its callback got (null for no answer). */
    public String call(String event, String params) throws Exception {
        String[] answer = send(event, params);
        for (int i = 0; i < 50 && answer[0] == null; i++) {
            idle();
            Thread.sleep(20);
        }
        return answer[0];
    }

    /** Starts [event] as the service bridge does; its callback's answer lands in the returned array's one slot. */
    public String[] send(String event, String params) {
        String[] answer = new String[1];
        apis.callAsync(new Event(event, params, "1"), new IJSBridge() {
            @Override public void publishHandler(String e, String p, String v) { }
            @Override public void invokeHandler(String e, String p, String v) { }
            @Override public void dispatchWithCallback(String e, String d, String id) { }
            @Override public String invokeSyncEvent(String e, String d) { return ""; }
            @Override public void invokeCallbackHandler(String id, String result) { answer[0] = result; }
        });
        return answer;
    }

    /** Publishes one of the framework script's own events (custom_event_serviceReady ...) as the script does. */
    public void publish(String event, String params) {
        publish(event, params, "[]");
    }

    /** Publishes [event] as the service's script does to the pages whose web view ids [viewIds] (a JSON array) names. */
    public void publish(String event, String params, String viewIds) {
        ((IJSBridge) activity.getAppHost().getController$sbwh().getService().getJSEngine()).publishHandler(event, params, viewIds);
        for (int i = 0; i < 10; i++) idle();
    }

    /** The last script the applet's service web view ran (the events the runtime sends it). */
    public String lastServiceScript() {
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

    /** Calls the current page's JS bridge as the page's script does; answers what its callback got (null for none). */
    public String page(String event, String params) throws Exception {
        return pageAnswer(pageStart(event, params));
    }

    /** Calls the current page's JS bridge as page(...) does without waiting; answers the call's callback id. */
    public String pageStart(String event, String params) throws Exception {
        WebView view = pageWebView();
        Object bridge = shadowOf(view).getJavascriptInterface(com.syvonix.lib.applet.page.view.webview.FinWebView.JS_INTERFACE_NAME);
        java.lang.reflect.Method invoke = bridge.getClass().getMethod("invokeHandler", String.class, String.class, String.class);
        invoke.setAccessible(true);
        String callbackId = String.valueOf(++pageCalls);
        onBridgeThread(() -> invoke.invoke(bridge, event, params, callbackId));
        return callbackId;
    }

    /** What the page's call [callbackId] was answered (null for no answer yet), waiting a little for it. */
    public String pageAnswer(String callbackId) throws Exception {
        WebView view = pageWebView();
        String prefix = "javascript:PageJSBridge.invokeCallbackHandler(" + callbackId + ",";
        for (int i = 0; i < 500; i++) {
            step();
            String js = shadowOf(view).getLastEvaluatedJavascript();
            if (js != null && js.startsWith(prefix)) return js.substring(prefix.length(), js.length() - 1);
        }
        return null;
    }

    /** Runs one task of the main looper (the page's components send it events after the answer, too), or waits a little. */
    public static void step() throws InterruptedException {
        try {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        } catch (LinkageError noNative) {
            // the sdkcore stand-in answers only the SM3 digest
        }
        Thread.sleep(20);
    }

    private int pageCalls;

    private WebView pageWebView() {
        return (WebView) activity.getAppHost().currentPage$sbwh().pageCore.getPageWebView().getInnerView();
    }

    private interface BridgeCall { void run() throws Exception; }

    /** The script's calls come on the web view's bridge thread, not the main one. */
    private static void onBridgeThread(BridgeCall call) throws Exception {
        Exception[] failed = new Exception[1];
        Thread caller = new Thread(() -> {
            try {
                call.run();
            } catch (Exception e) {
                failed[0] = e;
            }
        }, "JavaBridge");
        caller.start();
        caller.join();
        if (failed[0] != null) throw failed[0];
    }

    private static java.util.List<WebView> webViews(View view, java.util.List<WebView> into) {
        if (view instanceof WebView) into.add((WebView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) webViews(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }
}
