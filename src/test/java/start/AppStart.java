/*
 * Drives the app through a scripted session in one Robolectric test, taking the host's part. It
 * prepares the process (server, providers, bound services, install-time permissions), opens the
 * first screen, then runs each step read from the start.args property. Every action ends in
 * settle(), which runs the main looper, launches the activities the app started, runs services and
 * downloads, pops finished activities with their results, then calls show(). Shared state ties the
 * steps together: stack holds the activities with the top first, systemScreens holds the system
 * screens covering it, late holds unanswered bridge calls, and lastShown stops a screen printing
 * twice.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import server.StubServer;

/**
 * The start: plays the host's part under Robolectric. It starts the stand-in server, lets Robolectric create the
 * application from the manifest, starts the launcher (or the deep link / explicit intent given first on the command
 * line) and follows each activity the app starts. For each screen it prints "screen: <class>" and the visible text,
 * and writes target/screens/<n>-<class>.png. Steps after the first argument: "tap:<text or id>",
 * "type:<id>=<text>", "enter:<id>" (the keyboard's search key), "swipe:<id>=x1,y1,x2,y2" (fractions of the view), "back", "wait" (shows the screen again), and "flutter:<channel> <method> [JSON arguments]", a call Flutter's side
 * sends on a method channel (the engine is a stand-in), its answer printed.
 * "applet-open:<appId>[@<sequence>]" first opens an applet of the store (a version of it) behind the runtime's key check (which refuses): the
 * runtime's host activity as the runtime opens it once its check has passed; "applet:<event> [JSON]" then calls
 * the applet service's JS bridge as the applet's script would (no JS engine runs) and prints the answer;
 * "applet-sync:<event> [JSON]" makes the call through the bridge's sync call, as the script calls drawCanvas;
 * "applet:custom_event_<name> JSON [page]" publishes to the current page;
 * "page:<event> [JSON]" calls the current page's JS bridge as the page's script would (its components; an event
 * the runtime then sends the page is printed as "page event:"); "web-view:<event> [JSON]" calls the bridge of the
 * page's web-view component as the web page's script would (invokeMiniProgramAPI ...); "web-js:<handler> [JSON]"
 * sends an H5 page's bridge message through DefaultWebView's own dispatch (WebPageBridge); "flutter-view:<viewType>
 * [JSON]" creates a Flutter platform view over the Flutter screen (FlutterPlatformViews); "push:getui <payload>" and
 * "push:jpush message|notification <JSON>" deliver a push as the push service does, each posted notification is
 * printed as "notification: <title> <text>" and tapped by its title (PushHost); an
 * "applet:custom_event_<name>" or "page:custom_event_<name>" event (and the page's "page:DOMContentLoaded") is published, as the framework script sends it
 * (custom_event_serviceReady, custom_event_PAGE_EVENT). A screen whose activity asks for an orientation prints it.
 * As the host, it resolves each started activity against the manifest ("not in the manifest: <class>" for an
 * undeclared one), grants the manifest's normal permissions at install, shows a runtime permission request as the
 * system's permission screen ("tap:Allow", "tap:Deny") and a picker or capture as a system picker ("pick:<file>",
 * "back"); an applet or page answer that comes after its step is printed when it comes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h740dp")
public class AppStart {
    /**
     * Used as a stack: push and peek work on the head. The top activity is therefore peek(), and a
     * for-each walks from the top down, which asker relies on.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Relative to the working directory. start creates it before the first screenshot.
     */
    private final File screens = new File("target/screens");
    /**
     * Numbers the screenshots 1, 2, 3 and so on, so their files sort in the order the screens
     * appeared.
     */
    private int shots;
    /**
     * The last toast text printed. The same text is not printed again until a different toast has
     * come.
     */
    private String lastToast;
    /**
     * What show() printed last: a dialog, a popup view, an activity or a SystemScreen. show()
     * prints nothing while the same object stays on top, so a step that changes a screen in place
     * sets this to null to have it printed again.
     */
    private Object lastShown;
    /**
     * Callback ids for bridge calls. callApplet and callPage share the counter, so each call gets
     * its own id; the first is 1.
     */
    private int callbacks;
    /**
     * Polled after every looper run in idle, so an H5 page's bridge messages are printed as they
     * come.
     */
    private final WebPageBridge webPage = new WebPageBridge();
    private final FlutterPlatformViews flutterViews = new FlutterPlatformViews();
    /**
     * Its new notifications are printed after every looper run. tap falls back to it when no view
     * has the tapped text.
     */
    private final PushHost push = new PushHost();
    /**
     * Run once per settle round; the round counts as busy when it reports a change.
     */
    private final SystemDownloads downloads = new SystemDownloads();

    /**
     * Each step is printed as "step: <step>" before it runs, and the run ends with an "end:" line.
     */
    @Test
    public void start() throws Exception {
        // The server starts before any screen can send a request.
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // -Dstart.returning=true: a returning user, the privacy policy agreed on an earlier start (stored as 同意并继续 stores it)
        if (Boolean.getBoolean("start.returning")) {
            // MMKV has to be initialised before its default store can be read.
            com.tencent.mmkv.MMKV.initialize(app);
            // Stores the app's own current version code under version_code, read through
            // FunctionUtils as the app reads it.
            com.zenbefen.android.lib_repository.mmkv.MmkvRepository.INSTANCE.getDefaultMmkv()
                    .encode("version_code", com.zenbefen.android.lib_architecture.util.FunctionUtils.Companion.getVersionCode(app));
        }
        // Android creates the manifest's content providers (androidx.startup's among them) as the process starts
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        // A manifest with no providers gives null, which is read as none. A provider class that
        // can't be loaded ends the test with an exception.
        for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
        // the device's media decoder: each source that MediaPlayer is given prepares (a minute long), as a stream does on a phone
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60_000, 0));
        // the system's contacts provider (the phone's address book) is there as on a phone
        Robolectric.setupContentProvider(com.android.providers.contacts.ContactsProvider2.class, android.provider.ContactsContract.AUTHORITY);
        // and the system's own providers that the app talks to: the calendar
        Robolectric.setupContentProvider(com.android.providers.calendar.CalendarProvider2.class, android.provider.CalendarContract.AUTHORITY);
        // Android hands a bound service's binder to its client; Robolectric needs it named (the applet runtime's service)
        shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, com.syvonix.lib.applet.ipc.FinAppAIDLService.class),
                Robolectric.setupService(com.syvonix.lib.applet.ipc.FinAppAIDLService.class).onBind(new Intent()));
        shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, com.syvonix.lib.applet.media.video.server.PlayerService.class),
                Robolectric.setupService(com.syvonix.lib.applet.media.video.server.PlayerService.class).onBind(new Intent()));
        // Permissions are granted before the first activity starts, since an installed app already
        // holds them.
        install(app);
        List<String> args = new ArrayList<>();
        // The lookahead splits only at whitespace that comes before a step keyword, so a step
        // keeps its own spaces. For example, "tap:Login type:q=red shoes back" gives tap:Login,
        // type:q=red shoes and back. The ^\s+ branch turns leading space into an empty piece,
        // which is dropped below.
        for (String arg : System.getProperty("start.args", "").split("\\s+(?=(tap|type|enter|back|wait|link|intent|flutter|applet|page|web-view|web-js|web-link|swipe|pick|push)\\b)|^\\s+")) {
            if (!arg.trim().isEmpty()) {
                args.add(arg.trim());
            }
        }
        screens.mkdirs();
        // Only the first argument decides how the app opens. A link:, intent: or applet-open:
        // later in the list matches no step and only settles.
        Intent first;
        String appletId = null;
        if (!args.isEmpty() && args.get(0).startsWith("applet-open:")) {
            // 12 is the length of "applet-open:", which leaves <appId>[@<sequence>].
            appletId = args.remove(0).substring(12);
            first = null;
        } else if (!args.isEmpty() && args.get(0).startsWith("link:")) {
            // A deep link becomes an implicit VIEW intent, and launch resolves it like any other
            // intent.
            first = new Intent(Intent.ACTION_VIEW, Uri.parse(args.remove(0).substring(5)));
        } else if (!args.isEmpty() && args.get(0).startsWith("intent:")) {
            // intent:<class>?key=value&key=int:5 gives the intent its extras (text, or a number); action=<action> its action
            String[] target = args.remove(0).substring(7).split("\\?", 2);
            first = new Intent().setClassName(app, target[0]);
            for (String extra : target.length > 1 ? target[1].split("&") : new String[0]) {
                String[] pair = extra.split("=", 2);
                String value = pair.length > 1 ? Uri.decode(pair[1]) : "";
                if (pair[0].equals("action")) {
                    first.setAction(value);
                } else if (value.startsWith("int:")) {
                    first.putExtra(pair[0], Integer.parseInt(value.substring(4)));
                } else {
                    first.putExtra(pair[0], value);
                }
            }
        } else {
            // Uses the manifest's launcher activity. When the package manager names none, an
            // implicit MAIN/LAUNCHER intent for the package is tried instead.
            first = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (first == null) {
                first = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            }
        }
        if (appletId != null) {
            openApplet(appletId);
        } else {
            // Started from outside any activity, as the launcher does.
            first.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launch(first);
        }
        // Shows the first screen before any step runs.
        settle();
        for (String step : args) {
            System.out.println("step: " + step);
            // A system screen on top takes taps and back first, since it covers the app. The
            // checks below run in this order.
            SystemScreen system = systemScreens.peek();
            // On the permission screen, tap:Allow and tap:Deny are its answers. Any other step
            // falls through the rest of the chain.
            if (system != null && system.permissions && (step.equals("tap:Allow") || step.equals("tap:Deny"))) {
                answerPermissions(system, step.equals("tap:Allow"));
            } else if (system != null && HostScreens.settings(system.asked) && step.equals("tap:Allow")) {
                System.out.println(HostScreens.allow(app, system.asked, declared) ? "allowed" : "nothing to tap: Allow");
                lastShown = null;
            } else if (system != null && step.equals("back")) {
                // Back closes the system screen. A settings screen answers with the result
                // HostScreens gives; any other answers RESULT_CANCELED with no data.
                answer(system, HostScreens.settings(system.asked) ? HostScreens.result(app, system.asked) : Activity.RESULT_CANCELED, null);
            } else if (step.startsWith("pick:")) {
                // Reaches pick even when no system screen is shown, so pick can report that.
                pick(system, step.substring(5));
            } else if (system != null && step.startsWith("tap:")) {
                // the system's screen covers the app's
                System.out.println("nothing to tap: " + step.substring(4));
            } else if (step.startsWith("tap:")) {
                tap(step.substring(4));
            } else if (step.startsWith("type:")) {
                // Split at the first =, so the typed text may itself hold =. With no = the field
                // is cleared.
                String[] pair = step.substring(5).split("=", 2);
                View field = find(pair[0]);
                if (field instanceof EditText) {
                    ((EditText) field).setText(pair.length > 1 ? pair[1] : "");
                } else {
                    System.out.println("no field: " + pair[0]);
                }
            } else if (step.startsWith("swipe:")) {
                // swipe:<id>=x1,y1,x2,y2 moves a finger over the view, in fractions of its width and height
                String[] pair = step.substring(6).split("=", 2);
                View view = find(pair[0]);
                String[] at = pair.length > 1 ? pair[1].split(",") : new String[0];
                if (view == null || at.length != 4) {
                    System.out.println("nothing to swipe: " + pair[0]);
                } else {
                    // Example: swipe:pager=0.9,0.5,0.1,0.5 on a 360×200 px view puts the finger
                    // down at (324, 100), then moves it to (36, 100) and lifts it there, giving a
                    // right-to-left swipe.
                    float x1 = Float.parseFloat(at[0]) * view.getWidth(), y1 = Float.parseFloat(at[1]) * view.getHeight();
                    float x2 = Float.parseFloat(at[2]) * view.getWidth(), y2 = Float.parseFloat(at[3]) * view.getHeight();
                    // Down, one move and up, 100 ms apart on the event clock. They are dispatched
                    // to the view itself, so the coordinates are in the view's own frame.
                    long t = android.os.SystemClock.uptimeMillis();
                    view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x1, y1, 0));
                    view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, x2, y2, 0));
                    view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, x2, y2, 0));
                }
            } else if (step.startsWith("enter:")) {
                View field = find(step.substring(6));
                if (field instanceof EditText) {
                    // the keyboard's search key on the field it types into: the editor action, and, as TextView does
                    // when no editor action takes it, the Enter key's events to the focused field
                    field.requestFocus();
                    // setOnEditorActionListener keeps the listener in the field's Editor, inside
                    // its mInputContentType. Each of these is null when the field never had a
                    // listener.
                    Object editor = org.robolectric.util.ReflectionHelpers.getField(field, "mEditor");
                    Object type = editor == null ? null : org.robolectric.util.ReflectionHelpers.getField(editor, "mInputContentType");
                    TextView.OnEditorActionListener action = type == null ? null : org.robolectric.util.ReflectionHelpers.getField(type, "onEditorActionListener");
                    // A listener that returns true has handled the search key, and then no key
                    // events follow.
                    if (action == null || !action.onEditorAction((EditText) field, android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH, null)) {
                        long t = android.os.SystemClock.uptimeMillis();
                        int flags = android.view.KeyEvent.FLAG_SOFT_KEYBOARD | android.view.KeyEvent.FLAG_KEEP_TOUCH_MODE | android.view.KeyEvent.FLAG_EDITOR_ACTION;
                        // Sends a down and an up with the same time stamps, from the virtual
                        // keyboard, flagged as an editor action.
                        for (int press : new int[]{android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP}) {
                            field.dispatchKeyEvent(new android.view.KeyEvent(t, t, press, android.view.KeyEvent.KEYCODE_ENTER, 0, 0,
                                    android.view.KeyCharacterMap.VIRTUAL_KEYBOARD, 0, flags));
                        }
                    }
                } else {
                    System.out.println("no field: " + step.substring(6));
                }
            } else if (step.startsWith("flutter-view:")) {
                String[] call = step.substring(13).split("\\s+", 2);
                // Passes the top activity, or null when no activity is left.
                flutterViews.create(stack.isEmpty() ? null : stack.peek().get(), call[0], call.length > 1 ? call[1] : null);
                lastShown = null;
            } else if (step.startsWith("push:")) {
                String[] call = step.substring(5).split("\\s+", 2);
                // The first word names the push service and the rest is its payload, which is {}
                // when absent.
                push.deliver(call[0], call.length > 1 ? call[1] : "{}");
            } else if (step.startsWith("flutter:")) {
                // Split into at most three pieces (channel, method, arguments), so the JSON may
                // hold spaces. For example, flutter:<channel> <method> {"a": 1} keeps {"a": 1}
                // whole for FlutterSide.decode.
                String[] call = step.substring(8).split("\\s+", 3);
                Object arguments = call.length > 2 ? FlutterSide.decode(call[2]) : null;
                // dispatchFromDart hands the call to the app's handler for that channel as if Dart
                // had sent it. The Result callbacks print the app's answer.
                com.idlefish.flutterboost.FlutterBoost.instance().getEngine().getDartExecutor().dispatchFromDart(call[0],
                        new io.flutter.plugin.common.MethodCall(call[1], arguments), new io.flutter.plugin.common.MethodChannel.Result() {
                            @Override public void success(Object result) { System.out.println("answer: " + result); }
                            @Override public void error(String code, String message, Object details) { System.out.println("error: " + code + " " + message); }
                            @Override public void notImplemented() { System.out.println("not implemented: " + call[1]); }
                        });
            } else if (step.startsWith("applet:") || step.startsWith("applet-sync:")) {
                boolean sync = step.startsWith("applet-sync:");
                // 12 and 7 are the lengths of "applet-sync:" and "applet:". The pieces after the
                // prefix are the event, its JSON ({} when absent) and the view ids ([] when
                // absent).
                String[] call = step.substring(sync ? 12 : 7).split("\\s+", 3);
                callApplet(call[0], call.length > 1 ? call[1] : "{}", sync, call.length > 2 ? call[2] : "[]");
            } else if (step.startsWith("web-js:")) {
                String[] call = step.substring(7).split("\\s+", 2);
                // Sent to the top activity, or with null when no activity is left.
                webPage.call(stack.isEmpty() ? null : stack.peek().get(), call[0], call.length > 1 ? call[1] : "{}");
            } else if (step.startsWith("web-link:")) {
                // 9 is the length of "web-link:". lastShown is cleared so the page that was
                // followed gets printed.
                WebPageBridge.follow(stack.isEmpty() ? null : stack.peek().get(), step.substring(9));
                lastShown = null;
            } else if (step.startsWith("page:") || step.startsWith("web-view:")) {
                boolean web = step.startsWith("web-view:");
                // 9 and 5 are the lengths of "web-view:" and "page:".
                String[] call = step.substring(web ? 9 : 5).split("\\s+", 2);
                callPage(call[0], call.length > 1 ? call[1] : "{}", web);
            } else if (step.equals("wait")) {
                // the screen is shown again as it stands after the wait
                lastShown = null;
            } else if (step.equals("back")) {
                // The latest dialog takes back while it is showing. ShadowDialog can still return
                // a dialog already dismissed, which is why isShowing is checked.
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    dialog.onBackPressed();
                } else if (!stack.isEmpty()) {
                    stack.peek().get().onBackPressed();
                }
            }
            // Every step ends by settling, so the screen the step leads to is printed before the
            // next step runs. Then any page event the step caused is printed.
            settle();
            printPageEvent();
        }
        // The last line names the top activity, or says that none is left.
        System.out.println("end: " + (stack.isEmpty() ? "no screen left" : stack.peek().get().getClass().getName()));
    }

    /**
     * Opens the applet as the runtime does once its start checks have passed (FinAppManager's remote dispatch:
     * the request's info with the store's config, AppletLauncher). The host activity's own licence check then
     * refuses as it always does here; the applet is loaded as the activity loads it after a passed check.
     */
    private void openApplet(String appId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the host is online (Robolectric's network has no capabilities until the host gives them)
        android.net.ConnectivityManager connectivity = app.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities capabilities = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The active network is given Wi-Fi transport with internet access.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // Runs what the app queued on the network change before the runtime's config is read.
        settle();
        com.syvonix.lib.applet.client.FinAppConfig config = com.syvonix.lib.applet.client.FinAppClient.INSTANCE.getFinAppConfig();
        // No config, or a config with no stores, means the app never set the runtime up, so
        // nothing is opened.
        if (config == null || config.getFinStoreConfigs().isEmpty()) {
            System.out.println("the applet runtime is not set up");
            return;
        }
        // Only the first store is used.
        com.syvonix.lib.applet.client.FinStoreConfig store = config.getFinStoreConfigs().get(0);
        // <appId>@<sequence> opens that version of the applet (a review version, not the release)
        String[] idAndSequence = appId.split("@", 2);
        com.syvonix.lib.applet.sdk.api.request.RemoteFinAppletRequest request =
                new com.syvonix.lib.applet.sdk.api.request.RemoteFinAppletRequest(store.getApiServer(), idAndSequence[0]);
        request.setSequence(idAndSequence.length > 1 ? Integer.valueOf(idAndSequence[1]) : null);
        com.syvonix.lib.applet.client.FinAppInfo info = request.toFinAppInfo();
        info.setFinStoreConfig(store);
        // Starts the runtime's host activity through the runtime's own launcher. settle then puts
        // it on the stack.
        com.syvonix.lib.applet.ipc.AppletLauncher.startApplet(app, info, null, null, null, false, false);
        settle();
        Activity top = stack.isEmpty() ? null : stack.peek().get();
        // Goes on only when the runtime's host activity is on top.
        if (top instanceof com.syvonix.lib.applet.main.FinAppHomeActivity) {
            System.out.println("applet: loaded after the check");
            ((com.syvonix.lib.applet.main.FinAppHomeActivity) top).getAppHost().getController$sbwh().getPresenter().enterError(null);
            // Cleared so the host activity is printed again once the applet has loaded.
            lastShown = null;
            // Waits up to ten more settle rounds for the applet service's web view to appear. It
            // stops as soon as serviceBridge finds it.
            for (int i = 0; i < 10 && serviceBridge() == null; i++) {
                settle();
            }
        }
    }

    /**
     * Calls the applet service's JS bridge as its script does, from a bridge thread: an event whose name ends
     * in "Sync" (or any, asked with [sync]) through the engine's sync call, any other through the interface's invokeHandler with a callback
     * id, whose answer the engine runs as ServiceJSBridge.invokeCallbackHandler in the service web view.
     */
    private void callApplet(String event, String params, boolean sync, String viewIds) throws Exception {
        // Null unless an applet host activity is on top with its service engine running.
        android.webkit.WebView service = serviceBridge();
        // The object the service exposes to script under FinWebView.JS_INTERFACE_NAME, reached the
        // way the script would reach it.
        Object bridge = service == null ? null : shadowOf(service).getJavascriptInterface(com.syvonix.lib.applet.page.view.webview.FinWebView.JS_INTERFACE_NAME);
        if (bridge == null) {
            System.out.println("no applet service");
            return;
        }
        // Taken even for a published or sync call, so the counter only grows.
        String callbackId = String.valueOf(++callbacks);
        Object engineInterface = bridge;
        // "[page]" names the current page's web view, as the service's script knows it from onAppRoute
        com.syvonix.lib.applet.page.PageBase page = currentAppletPage();
        // May be null; "[page]" then becomes "[0]".
        com.syvonix.lib.applet.webview.WebView pageView = page == null ? null : page.pageCore.getPageWebView();
        // A one-element array, so the caller thread can write the answer that this thread reads.
        String[] answer = new String[1];
        // Runs on a separate thread, as a WebView runs script calls off the main thread. This
        // thread keeps running the main looper below, so a call that posts to the main thread and
        // waits for it still completes.
        Thread caller = new Thread(() -> {
            try {
                if (event.startsWith("custom_event_")) {
                    // the framework script's own events (custom_event_serviceReady ...) are published, not invoked
                    java.lang.reflect.Method publish = engineInterface.getClass().getMethod("publishHandler", String.class, String.class, String.class);
                    publish.setAccessible(true);
                    // Example: when the page's web view id is 3, [page] becomes [3] and the event
                    // is published to that page.
                    publish.invoke(engineInterface, event, params, viewIds.replace("page", String.valueOf(pageView == null ? 0 : pageView.getViewId())));
                    answer[0] = "published";
                } else if (sync || event.endsWith("Sync")) {
                    java.lang.reflect.Field engine = engineInterface.getClass().getDeclaredField("engine");
                    engine.setAccessible(true);
                    // A sync call answers directly with the string the engine returns, so no
                    // callback is involved.
                    answer[0] = ((com.syvonix.lib.applet.jsbridge.IJSBridge) engine.get(engineInterface)).invokeSyncEvent(event, params);
                } else {
                    java.lang.reflect.Method invoke = engineInterface.getClass().getMethod("invokeHandler", String.class, String.class, String.class);
                    invoke.setAccessible(true);
                    // An async call answers later, through script the engine evaluates in the
                    // service web view.
                    invoke.invoke(engineInterface, event, params, callbackId);
                }
            } catch (java.lang.reflect.InvocationTargetException e) {
                // The app's exception is reported with its cause and its first six stack frames.
                answer[0] = "error " + e.getCause() + " at " + java.util.Arrays.toString(java.util.Arrays.copyOf(e.getCause().getStackTrace(), 6));
            } catch (Exception e) {
                answer[0] = "error " + e;
            }
        }, "JavaBridge");
        caller.start();
        // The answer is the text between this prefix and the closing parenthesis. For example,
        // with id 4, javascript:ServiceJSBridge.invokeCallbackHandler(4,{"ok":true}) gives
        // {"ok":true}.
        String prefix = "javascript:ServiceJSBridge.invokeCallbackHandler(" + callbackId + ",";
        // Runs up to 150 rounds of main-looper work, each followed by a 20 ms sleep, about three
        // seconds of waiting. The last evaluated script is taken as the answer only after the
        // caller thread has returned.
        for (int i = 0; i < 150 && answer[0] == null; i++) {
            idle(null);
            String js = shadowOf(service).getLastEvaluatedJavascript();
            if (!caller.isAlive() && js != null && js.startsWith(prefix)) {
                answer[0] = js.substring(prefix.length(), js.length() - 1);
            }
            Thread.sleep(20);
        }
        System.out.println("answer: " + (answer[0] == null ? "none" : answer[0]));
        // With no answer yet, the call is kept in late, and idle prints the answer when it comes.
        if (answer[0] == null) {
            late.add(new Object[]{service, prefix, event});
        }
        // A publish to a page gets one more looper run, so the page reacts before the step
        // settles.
        if ("published".equals(answer[0]) && viewIds.contains("page")) {
            idle(null);
        }
    }

    /**
     * Calls the current page's bridge as the page's script does (invokeHandler with a callback id, from a bridge
     * thread); the page answers with PageJSBridge.invokeCallbackHandler in its web view. With [web], the page's
     * web-view component's bridge, as the web page's script calls it (answered with FinChatJSBridge's).
     */
    private void callPage(String event, String params, boolean web) throws Exception {
        com.syvonix.lib.applet.page.PageBase page = currentAppletPage();
        // With web set, this is the web view of the web-view component inside the page; otherwise
        // it is the page's own web view.
        com.syvonix.lib.applet.webview.WebView layer = page == null ? null : web ? page.pageCore.getHtmlWebLayout().getWebView() : page.pageCore.getPageWebView();
        // getInnerView gives the platform WebView, whose script interfaces the shadow records.
        android.webkit.WebView view = layer == null ? null : (android.webkit.WebView) layer.getInnerView();
        Object bridge = view == null ? null : shadowOf(view).getJavascriptInterface(com.syvonix.lib.applet.page.view.webview.FinWebView.JS_INTERFACE_NAME);
        if (bridge == null) {
            System.out.println("no applet page");
            return;
        }
        if (event.startsWith("custom_event_") || event.equals("DOMContentLoaded")) {
            // the page framework's own events (custom_event_PAGE_EVENT, DOMContentLoaded ...) are published, as the service's are
            java.lang.reflect.Method publish = bridge.getClass().getMethod("publishHandler", String.class, String.class, String.class);
            publish.setAccessible(true);
            try {
                // Published with no view ids and reported at once. An exception from the app is
                // printed, not thrown.
                publish.invoke(bridge, event, params, "[]");
            } catch (java.lang.reflect.InvocationTargetException crash) {
                System.out.println("crash: " + crash.getCause());
            }
            System.out.println("answer: published");
            return;
        }
        String callbackId = String.valueOf(++callbacks);
        java.lang.reflect.Method invoke = bridge.getClass().getMethod("invokeHandler", String.class, String.class, String.class);
        invoke.setAccessible(true);
        // Runs on a bridge thread, as a page's script call would. join waits for invokeHandler to
        // return, and only then is the main looper run below.
        Thread caller = new Thread(() -> {
            try {
                invoke.invoke(bridge, event, params, callbackId);
            } catch (Exception e) {
                // A failure is printed. The loop below still waits and ends with no answer.
                System.out.println("answer: error " + e);
            }
        }, "JavaBridge");
        caller.start();
        caller.join();
        String prefix = "javascript:" + (web ? "FinChatJSBridge" : "PageJSBridge") + ".invokeCallbackHandler(" + callbackId + ",";
        String answer = null;
        // The script last evaluated before the call. Only scripts after it count as events or
        // answers.
        String seen = shadowOf(view).getLastEvaluatedJavascript();
        // Up to 500 rounds. With work queued, one task runs at a time, so each script the view
        // evaluates can be read before the next replaces it. When the looper is idle, 20 ms of
        // looper time pass and the thread sleeps 20 ms so background work can go on.
        for (int i = 0; i < 500 && answer == null; i++) {
            // one task at a time: the page's components also send it events (printed as they come)
            try {
                if (shadowOf(Looper.getMainLooper()).isIdle()) {
                    idle(java.time.Duration.ofMillis(20));
                    Thread.sleep(20);
                } else {
                    shadowOf(Looper.getMainLooper()).runOneTask();
                }
            } catch (Throwable crash) {
                System.out.println("crash: " + crash);
            }
            String js = shadowOf(view).getLastEvaluatedJavascript();
            if (js != null && js.startsWith(prefix)) {
                answer = js.substring(prefix.length(), js.length() - 1);
            } else if (js != null && !js.equals(seen)) {
                printPageEvent();
            }
            seen = js;
        }
        System.out.println("answer: " + (answer == null ? "none" : answer));
        if (answer == null) {
            late.add(new Object[]{view, prefix, event});
        }
    }

    /** Calls not answered by the end of their step: the web view the answer comes to, its callback prefix, the event. */
    private final List<Object[]> late = new ArrayList<>();

    /** An answer that arrives after its step (a modal's button, a sheet's choice, a picker's file) is printed when it comes. */
    private void printLateAnswers() {
        // Runs after every idle. Each call is printed once, when the last script of its web view
        // starts with its prefix, and is then dropped from late.
        for (java.util.Iterator<Object[]> it = late.iterator(); it.hasNext(); ) {
            Object[] call = it.next();
            String js = shadowOf((android.webkit.WebView) call[0]).getLastEvaluatedJavascript();
            if (js != null && js.startsWith((String) call[1])) {
                System.out.println("answer (" + call[2] + "): " + js.substring(((String) call[1]).length(), js.length() - 1));
                it.remove();
            }
        }
    }

    /**
     * The last script seen on the current page's web view, whether it was printed or not. The same
     * script is never printed twice in a row.
     */
    private String lastPageEvent;

    /** The current applet page, if an applet's host activity is on top. */
    private com.syvonix.lib.applet.page.PageBase currentAppletPage() {
        // Null unless the top activity is the applet runtime's host activity.
        return stack.isEmpty() || !(stack.peek().get() instanceof com.syvonix.lib.applet.main.FinAppHomeActivity)
                ? null : ((com.syvonix.lib.applet.main.FinAppHomeActivity) stack.peek().get()).getAppHost().currentPage$sbwh();
    }

    /** Prints the last event the runtime sent the current applet page's script (a map's tap, region change ...), once. */
    private void printPageEvent() {
        com.syvonix.lib.applet.page.PageBase page = currentAppletPage();
        String js = page == null ? null : shadowOf((android.webkit.WebView) page.pageCore.getPageWebView().getInnerView()).getLastEvaluatedJavascript();
        String prefix = "javascript:PageJSBridge.subscribeHandler(";
        // Example: javascript:PageJSBridge.subscribeHandler("onTap",{}) is printed as: page event:
        // "onTap",{}.
        if (js != null && js.startsWith(prefix) && !js.equals(lastPageEvent)) {
            System.out.println("page event: " + js.substring(prefix.length(), js.length() - 1));
        }
        lastPageEvent = js;
    }

    /** The applet service's web view (its engine's, not in the window): the one with the engine's script interface. */
    private android.webkit.WebView serviceBridge() {
        // Only the top activity is looked at.
        if (stack.isEmpty() || !(stack.peek().get() instanceof com.syvonix.lib.applet.main.FinAppHomeActivity)) {
            return null;
        }
        com.syvonix.lib.applet.service.AppServiceView service = ((com.syvonix.lib.applet.main.FinAppHomeActivity) stack.peek().get())
                .getAppHost().getController$sbwh().getService();
        Object engine = service == null ? null : service.getJSEngine();
        // An engine that is not a WebViewEngine has no web view to search, so null is returned.
        if (!(engine instanceof com.syvonix.lib.applet.service.WebViewEngine)) {
            return null;
        }
        // The engine's web view may hold further web views. The first one whose interface class is
        // named EngineInterface is the service's.
        for (android.webkit.WebView view : webViews(((com.syvonix.lib.applet.service.WebViewEngine) engine).getJsWebView(), new ArrayList<>())) {
            Object found = shadowOf(view).getJavascriptInterface(com.syvonix.lib.applet.page.view.webview.FinWebView.JS_INTERFACE_NAME);
            if (found != null && found.getClass().getSimpleName().equals("EngineInterface")) {
                return view;
            }
        }
        return null;
    }

    /**
     * Adds every WebView in the tree to into, depth first with each parent before its children,
     * and returns that same list.
     */
    static List<android.webkit.WebView> webViews(View view, List<android.webkit.WebView> into) {
        if (view instanceof android.webkit.WebView) {
            into.add((android.webkit.WebView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                webViews(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    /**
     * Starts an activity for the intent as the system would, once systemScreen has had the chance
     * to take the intent.
     */
    private void launch(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // Picker, capture, permission, settings and installer intents become a SystemScreen and
        // never reach an activity.
        if (systemScreen(intent)) {
            return;
        }
        // an explicit intent resolves, as on Android, only to an activity the manifest declares
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        String name = info == null || info.activityInfo == null ? null : info.activityInfo.name;
        // An explicit intent for one of the app's own classes that the manifest doesn't declare
        // fails, as it does on a device, but with a message instead of an exception.
        if (name == null && intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
            System.out.println("not in the manifest: " + intent.getComponent().getClassName());
            return;
        }
        if (name == null) {
            System.out.println("no activity for: " + intent);
            return;
        }
        Class<? extends Activity> type;
        try {
            // The class is declared in the manifest but not on the classpath.
            type = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("not in the build: " + name);
            return;
        }
        if (!stack.isEmpty()) {
            // The activity below is paused and stopped before the new one starts, since a
            // full-screen activity covers it.
            stack.peek().pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.push(controller);
        // setup runs create, start, post-create and resume, and makes the activity visible.
        controller.setup();
    }

    /** The permissions the manifest asks for; the package installer grants the normal ones. */
    private final java.util.Set<String> declared = new java.util.HashSet<>();

    /**
     * Installs the app as the package installer does: each permission the manifest asks for whose platform
     * definition (the framework's own manifest) is normal is granted; dangerous ones wait for the user.
     */
    private void install(Application app) throws Exception {
        // requestedPermissions is null when the manifest asks for none.
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        declared.addAll(java.util.Arrays.asList(asked == null ? new String[0] : asked));
        String ns = "http://schemas.android.com/apk/res/android";
        // The framework's own manifest, read from the system assets, defines each platform
        // permission and its protection level.
        android.content.res.XmlResourceParser platform = android.content.res.Resources.getSystem().getAssets().openXmlResourceParser("AndroidManifest.xml");
        for (int event = platform.next(); event != org.xmlpull.v1.XmlPullParser.END_DOCUMENT; event = platform.next()) {
            // Only <permission> start tags give a name. Every other event gives null, which
            // matches nothing in declared.
            String name = event == org.xmlpull.v1.XmlPullParser.START_TAG && "permission".equals(platform.getName())
                    ? platform.getAttributeValue(ns, "name") : null;
            String level = name == null ? null : platform.getAttributeValue(ns, "protectionLevel");
            // Integer.decode reads both the 0x and the decimal forms. PROTECTION_MASK_BASE keeps
            // the base level: 0x0 is normal and is granted, while 0x1 is dangerous and left for
            // the runtime request. An absent level counts as normal.
            if (declared.contains(name) && (level == null || (Integer.decode(level) & android.content.pm.PermissionInfo.PROTECTION_MASK_BASE)
                    == android.content.pm.PermissionInfo.PROTECTION_NORMAL)) {
                shadowOf(app).grantPermissions(name);
            }
        }
    }

    /** A screen of the system over the app's activity: the permission screen, a picker or the camera. */
    private static final class SystemScreen {
        /**
         * The activity that gets the result and is started again when the screen closes.
         */
        final ActivityController<? extends Activity> requester;
        /**
         * The intent as the app started it, which is a chooser when the app used one. Results are
         * matched to this intent.
         */
        final Intent request;
        /**
         * The intent the system acts on, unwrapped from a chooser.
         */
        final Intent asked;
        final boolean permissions;

        SystemScreen(ActivityController<? extends Activity> requester, Intent request, Intent asked) {
            this.requester = requester;
            this.request = request;
            this.asked = asked;
            // Permission requests are told apart by their action. Any other screen is a picker,
            // capture, crop, settings or installer screen.
            this.permissions = PackageManager.ACTION_REQUEST_PERMISSIONS.equals(asked.getAction());
        }
    }

    /**
     * Top screen first, so peek() is the screen that takes the next step.
     */
    private final Deque<SystemScreen> systemScreens = new ArrayDeque<>();
    /** The system's crop screen (the gallery's), asked by action. */
    private static final String CROP = "com.android.camera.action.CROP";
    /**
     * The actions that open a system picker, capture or crop screen.
     */
    private static final List<String> PICKERS = java.util.Arrays.asList(Intent.ACTION_GET_CONTENT, Intent.ACTION_PICK,
            android.provider.MediaStore.ACTION_IMAGE_CAPTURE, android.provider.MediaStore.ACTION_VIDEO_CAPTURE, CROP);

    /**
     * The system's answer to a request for a result the top activity made: a runtime permission request shows the
     * permission screen (tap:Allow, tap:Deny) for the declared permissions not yet granted (none left: answered at
     * once, undeclared ones denied, as Android does); a picker or capture (also through a chooser) waits for
     * pick:<file>; back cancels either. The activity is paused under it (stopped under a full-screen one).
     */
    private boolean systemScreen(Intent intent) {
        // A chooser is read through the intent it wraps. A chooser without one gives null and is
        // not taken.
        Intent asked = Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
        // With no activity open there is nobody to answer, so the intent goes on to normal
        // resolution.
        if (stack.isEmpty() || asked == null || !(PICKERS.contains(asked.getAction())
                || PackageManager.ACTION_REQUEST_PERMISSIONS.equals(asked.getAction()) || HostScreens.settings(asked) || HostScreens.installer(asked))) {
            return false;
        }
        SystemScreen screen = new SystemScreen(asker(asked), intent, asked);
        // With nothing left to ask, the request is answered at once with the current states, and
        // no screen is shown.
        if (screen.permissions && askedOfUser(screen).isEmpty()) {
            answerPermissions(screen, false);
            return true;
        }
        systemScreens.push(screen);
        // The top activity is paused under any system screen and also stopped under a picker or
        // capture. The permission screen only pauses it.
        stack.peek().pause();
        if (!screen.permissions) {
            stack.peek().stop();
        }
        return true;
    }

    /** The activity that asked: for a permission request the one whose request is open (a screen may have closed since), else the top one still running. */
    private ActivityController<? extends Activity> asker(Intent asked) {
        // The walk goes from the top. mHasCurrentPermissionsRequest is the Activity field that is
        // true while a permission request of that activity is open.
        for (ActivityController<? extends Activity> controller : stack) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(asked.getAction())
                    && (boolean) org.robolectric.util.ReflectionHelpers.getField(controller.get(), "mHasCurrentPermissionsRequest")) {
                return controller;
            }
        }
        // otherwise the top activity still running: a finishing one (e.g. the permission library's screen) gets no result
        for (ActivityController<? extends Activity> controller : stack) {
            if (!controller.get().isFinishing()) {
                return controller;
            }
        }
        // When every activity is finishing, the top one is used.
        return stack.peek();
    }

    /**
     * The names the screen asks about are those declared and not yet granted. Undeclared names are
     * left out and come back denied, and names already granted are not asked again.
     */
    private List<String> askedOfUser(SystemScreen screen) {
        List<String> ask = new ArrayList<>();
        for (String name : screen.asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) {
            if (declared.contains(name) && screen.requester.get().checkSelfPermission(name) != PackageManager.PERMISSION_GRANTED) {
                ask.add(name);
            }
        }
        return ask;
    }

    /** The permission screen's answer: each permission allowed is granted; the result names each with its state. */
    private void answerPermissions(SystemScreen screen, boolean allow) {
        String[] names = screen.asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            // Only declared permissions can be granted, and tap:Deny grants none.
            if (allow && declared.contains(names[i])) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names[i]);
            }
            // Read back after granting, so a permission already held counts as granted even on
            // Deny. For example, on Deny with CAMERA held and RECORD_AUDIO only declared, the
            // results are [GRANTED, DENIED], that is [0, -1].
            results[i] = screen.requester.get().checkSelfPermission(names[i]);
        }
        // Answers RESULT_OK with the names and their states in the extras, the form from which an
        // activity's onRequestPermissionsResult is built.
        answer(screen, Activity.RESULT_OK, new Intent(PackageManager.ACTION_REQUEST_PERMISSIONS)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /**
     * pick:<file> answers the picker as Android does: GET_CONTENT / PICK with the file's uri as data; a capture
     * or the crop screen writes the file to its EXTRA_OUTPUT uri when given (a video's or crop's uri also in data), else
     * an image gives its picture in the "data" extra (a crop's at its outputX x outputY) and a video its file's uri.
     */
    private void pick(SystemScreen screen, String path) throws Exception {
        // A relative path is read from the working directory.
        File file = new File(path).getAbsoluteFile();
        // With no screen, a permission screen or a missing file, a message is printed and the
        // screen stays open for another pick or back.
        if (screen == null || screen.permissions || !file.isFile()) {
            System.out.println(screen == null || screen.permissions ? "no picker shown" : "no file: " + path);
            return;
        }
        Intent data = new Intent();
        Uri output = screen.asked.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        boolean crop = CROP.equals(screen.asked.getAction());
        // IMAGE_CAPTURE and VIDEO_CAPTURE both end with _CAPTURE. Crop counts as a capture for
        // writing to EXTRA_OUTPUT.
        boolean capture = screen.asked.getAction().endsWith("_CAPTURE") || crop;
        if (capture && output != null) {
            // The file's bytes are copied into the output uri: a file: uri by its path, any other
            // through the content resolver.
            try (java.io.InputStream in = new java.io.FileInputStream(file);
                 java.io.OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
                         : RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
                in.transferTo(out);
            }
            // After writing, a video capture or a crop also names the output uri in data. An image
            // capture returns no data intent.
            data = android.provider.MediaStore.ACTION_VIDEO_CAPTURE.equals(screen.asked.getAction()) || crop ? data.setData(output) : null;
        } else if (android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(screen.asked.getAction()) || crop) {
            // the crop screen's return-data: the picture at its outputX x outputY
            Bitmap picture = android.graphics.BitmapFactory.decodeFile(file.getPath());
            int width = screen.asked.getIntExtra("outputX", 0), height = screen.asked.getIntExtra("outputY", 0);
            // Example: a crop asking for outputX 200 and outputY 200 returns a 200×200 scaled
            // picture. With either value missing or 0, the picture comes back at its own size.
            data.putExtra("data", crop && width > 0 && height > 0 ? Bitmap.createScaledBitmap(picture, width, height, true) : picture);
        } else {
            // GET_CONTENT, PICK and a video capture without an output get the file's own file:
            // uri.
            data.setData(Uri.fromFile(file));
        }
        answer(screen, Activity.RESULT_OK, data);
    }

    /** The system screen closes: its requester comes back and gets the result before it resumes, as on Android. */
    private void answer(SystemScreen screen, int resultCode, Intent data) {
        // remove tells whether the screen was shown. A permission request answered at once never
        // was, and then nothing is started or resumed.
        boolean shown = systemScreens.remove(screen);
        lastShown = null;
        if (shown && !screen.permissions) {
            // Only a picker's requester was stopped, so only that requester is started again.
            screen.requester.start();
        }
        try {
            // An installer screen returns no result to the app.
            if (!HostScreens.installer(screen.asked)) {
                shadowOf(screen.requester.get()).receiveResult(screen.request, resultCode, data);
            }
        } catch (RuntimeException notForResult) {
            System.out.println("no result asked for: " + screen.request);
        }
        if (shown && !stack.isEmpty()) {
            // The top activity resumes once the screen is gone.
            stack.peek().resume();
        }
    }

    /** Runs the main looper and lets background work finish; follows started and finished activities. */
    private final java.util.Map<String, org.robolectric.android.controller.ServiceController<?>> services = new java.util.HashMap<>();

    /**
     * Repeats rounds until four in a row have been quiet, or 60 rounds have run. A round that
     * starts or finishes an activity, starts a service or runs a download resets the count.
     * Example: an activity started in round 1 with nothing after it ends the loop at round 5. Each
     * round ends with 100 ms of real sleep and 500 ms of looper time, so posts delayed up to half
     * a second fire.
     */
    private void settle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int quiet = 0;
        for (int round = 0; round < 60 && quiet < 4; round++) {
            idle(null);
            // Robolectric hands back the latest started intent first: launch them in the order the app started them
            Deque<Intent> started = new ArrayDeque<>();
            // Robolectric gives the latest intent first, and pushing each one onto a deque
            // reverses that. If the app started A and then B, they come back as B then A, are
            // pushed so that A is at the head, and A is popped first, which leaves B on top.
            for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
                started.push(next);
            }
            boolean changed = !started.isEmpty();
            while (!started.isEmpty()) {
                launch(started.pop());
            }
            // |= keeps the round counted as busy if any part of it changed something.
            changed |= runServices(app);
            changed |= downloads.run(app);
            FlutterSide.attach();
            // Finished activities are popped top first, and each is paused, stopped and destroyed.
            // The activity below is started and gets the finished one's result code and data
            // before it resumes.
            while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                ActivityController<? extends Activity> done = stack.pop().pause().stop().destroy();
                if (!stack.isEmpty()) {
                    stack.peek().start();
                    try {
                        // the result it was started for reaches the activity under it before that resumes, as on Android
                        shadowOf(stack.peek().get()).receiveResult(done.getIntent(), shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
                    } catch (RuntimeException notForResult) {
                        // started without asking for a result
                    }
                    // A system screen still shown keeps the activity under it paused.
                    if (systemScreens.isEmpty()) {
                        stack.peek().resume();
                    }
                }
                changed = true;
            }
            if (!stack.isEmpty()) {
                FlutterPlatformViews.giveSurfaces(stack.peek().get().getWindow().getDecorView());
            }
            quiet = changed ? 0 : quiet + 1;
            Thread.sleep(100);
            idle(java.time.Duration.ofMillis(500));
        }
        show();
    }

    /**
     * Runs the main looper; an error the app does not catch is printed, as a device's crash log would show it,
     * and the run goes on (the applet runtime's info cache seals through its native sdkcore, whose stand-in
     * answers only the SM3 digest).
     */
    private void idle(java.time.Duration time) {
        try {
            // null runs what is due now. A duration also moves the looper's clock on, so posts
            // delayed up to that long run.
            if (time == null) {
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(time);
            }
        } catch (Throwable crash) {
            System.out.println("crash: " + crash);
        }
        // After each run, answers that came late, the web page's messages and new push
        // notifications are printed.
        printLateAnswers();
        webPage.poll();
        push.printNew();
    }

    /** Services the app started or stopped: created and given their start, or destroyed, as Android does. */
    @SuppressWarnings("unchecked")
    private boolean runServices(Application app) throws Exception {
        boolean changed = false;
        // Drains every service start the app has asked for since the last round. The first start
        // of a class creates the service and keeps its controller in services, one per class as
        // Android keeps one instance; later starts reuse it. Every start gets flags 0 and startId
        // 1.
        for (Intent next = shadowOf(app).getNextStartedService(); next != null; next = shadowOf(app).getNextStartedService()) {
            String name = next.getComponent().getClassName();
            org.robolectric.android.controller.ServiceController<?> service = services.get(name);
            try {
                if (service == null) {
                    service = Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(name), next).create();
                    services.put(name, service);
                    System.out.println("service: " + name);
                }
                service.withIntent(next).startCommand(0, 1);
            } catch (Exception | LinkageError e) {
                System.out.println("service failed: " + name + ": " + e);
            }
            changed = true;
        }
        // A stop for a service never created here is ignored, and stops don't count as a change.
        for (Intent next = shadowOf(app).getNextStoppedService(); next != null; next = shadowOf(app).getNextStoppedService()) {
            org.robolectric.android.controller.ServiceController<?> service = services.remove(next.getComponent().getClassName());
            if (service != null) {
                service.destroy();
                System.out.println("service stopped: " + next.getComponent().getClassName());
            }
        }
        return changed;
    }

    /** The latest popup window shown over the screen (its root view in the window manager), or null. */
    @SuppressWarnings("unchecked")
    private View shownPopup() {
        try {
            // WindowManagerGlobal is not public API. Its mViews list holds every window's root
            // view in the order the windows were added.
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field field = global.getClass().getDeclaredField("mViews");
            field.setAccessible(true);
            // Copied, so the walk reads a fixed list.
            List<View> views = new ArrayList<>((List<View>) field.get(global));
            // Walks from the last added, so the newest popup wins.
            for (int i = views.size() - 1; i >= 0; i--) {
                View view = views.get(i);
                // a popup, or a window the app added itself through the WindowManager (not an activity's or dialog's)
                if (!view.getClass().getName().equals("com.android.internal.policy.DecorView") && view.isShown()) {
                    return view;
                }
            }
        } catch (ReflectiveOperationException e) {
            System.out.println("popups not visible: " + e);
        }
        return null;
    }

    /**
     * Null once the latest dialog has been dismissed.
     */
    private Dialog shownDialog() {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != null && latest.isShowing() ? latest : null;
    }

    /**
     * Prints the toast if it is new, then whatever covers the app, in this precedence: a system
     * screen, a showing dialog, a popup, the top activity. Each is printed only when it differs
     * from lastShown. The print gives its visible text, optionally the view check, and a PNG of
     * its root view.
     */
    private void show() throws Exception {
        // Null for a toast that has its own view.
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast == null && ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null) {
            // a toast with its own view
            List<String> lines = new ArrayList<>();
            collectText(ShadowToast.getLatestToast().getView(), lines);
            toast = lines.isEmpty() ? null : String.join(" ", lines);
        }
        // The latest toast stays the latest until another is shown, so without this check it would
        // print on every settle.
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("toast: " + toast);
            lastToast = toast;
        }
        SystemScreen system = systemScreens.peek();
        if (system != null) {
            // The system screen is printed once, and later settles print nothing while it stays.
            if (system != lastShown) {
                lastShown = system;
                // Settings and installer screens are described by HostScreens, one line per entry.
                if (HostScreens.settings(system.asked) || HostScreens.installer(system.asked)) {
                    List<String> lines = new ArrayList<>();
                    HostScreens.describe(RuntimeEnvironment.getApplication(), system.asked, declared, lines);
                    System.out.println("screen: " + String.join("\n  ", lines));
                    return;
                }
                System.out.println("screen: " + (system.permissions ? "permission request" : "system picker " + system.asked.getAction()
                        + (system.asked.getType() == null ? "" : " " + system.asked.getType())));
                if (system.permissions) {
                    // The prompt lists only what askedOfUser would still ask.
                    System.out.println("  Allow " + system.requester.get().getApplicationInfo().loadLabel(system.requester.get().getPackageManager())
                            + " to use " + String.join(", ", askedOfUser(system)) + "?");
                }
                System.out.println(system.permissions ? "  Allow\n  Deny" : "  (pick:<file>, back)");
            }
            return;
        }
        Dialog dialog = shownDialog();
        View popup = dialog == null ? shownPopup() : null;
        // A dialog comes before a popup, and a popup before the activity, as each lies over the
        // next.
        Object shown = dialog != null ? dialog : popup != null ? popup : stack.isEmpty() ? null : stack.peek().get();
        if (shown == null || shown == lastShown) {
            return;
        }
        lastShown = shown;
        // The root whose text is read and which is drawn: the dialog's window, the popup's view or
        // the activity's window.
        View root = dialog != null ? dialog.getWindow().getDecorView() : popup != null ? popup : ((Activity) shown).getWindow().getDecorView();
        if (dialog != null) {
            System.out.println("screen: " + (stack.isEmpty() ? "" : stack.peek().get().getClass().getName() + " + ")
                    + "dialog " + dialog.getClass().getName());
        } else if (popup != null) {
            System.out.println("screen: " + (stack.isEmpty() ? "" : stack.peek().get().getClass().getName() + " + ") + "popup");
        } else {
            System.out.println("screen: " + shown.getClass().getName());
            // Example: 1 is SCREEN_ORIENTATION_PORTRAIT, printed as portrait, which is the
            // constant's name after its 19-character prefix in lower case. A value with no
            // matching constant is printed as its number.
            int orientation = ((Activity) shown).getRequestedOrientation();
            if (orientation != android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                String name = String.valueOf(orientation);
                for (java.lang.reflect.Field field : android.content.pm.ActivityInfo.class.getFields()) {
                    if (field.getName().startsWith("SCREEN_ORIENTATION_") && field.getType() == int.class && field.getInt(null) == orientation) {
                        name = field.getName().substring(19).toLowerCase();
                    }
                }
                System.out.println("  (requested orientation: " + name + ")");
            }
            // FLAG_SECURE is reported, and the screenshot is still taken.
            if ((((Activity) shown).getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_SECURE) != 0) {
                System.out.println("  (secure window: kept out of screenshots)");
            }
        }
        List<String> lines = new ArrayList<>();
        collectText(root, lines);
        for (String line : lines) {
            System.out.println("  " + line);
        }
        if (Boolean.getBoolean("start.views")) {
            // -Dstart.views=true: each shown view's place and size, and the faults of its controls and texts
            ScreenCheck.print(root, root.getResources().getDisplayMetrics().widthPixels, root.getResources().getDisplayMetrics().heightPixels);
        }
        // At least 1×1, because a bitmap can't be 0 pixels wide. A root that has not been laid out
        // gives a one-pixel image.
        int width = Math.max(1, root.getWidth());
        int height = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // White first, so transparent areas come out white rather than clear.
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        // Example: the third screenshot, of MainActivity, is saved as 3-MainActivity.png. A
        // popup's file is named after its view's class.
        File file = new File(screens, (++shots) + "-" + shown.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Collects the visible text depth first, parents before children. Each non-blank TextView adds
     * one trimmed line with its line breaks turned into spaces, and a WebView adds its address and
     * page text.
     */
    private void collectText(View view, List<String> lines) {
        // a view in no window (a toast's own view) shows by its own visibility and its parents'
        if (view.isAttachedToWindow() ? !view.isShown() : view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                lines.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof android.webkit.WebView) {
            webContent((android.webkit.WebView) view, lines);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), lines);
            }
        }
    }

    /** A WebView draws nothing here: the address it loaded, and the text of the data it was given or of the stand-in back end's page it loaded (tags stripped). */
    private void webContent(android.webkit.WebView web, List<String> lines) {
        org.robolectric.shadows.ShadowWebView shadow = shadowOf(web);
        String url = shadow.getLastLoadedUrl();
        // Script urls are code the app ran in the page, not a page it loaded.
        if (url != null && !url.startsWith("javascript:")) {
            lines.add("web: " + url);
        }
        String data = null;
        // Data given with a base URL wins over plain loadData.
        if (shadow.getLastLoadDataWithBaseURL() != null) {
            data = shadow.getLastLoadDataWithBaseURL().data;
        } else if (shadow.getLastLoadData() != null) {
            data = shadow.getLastLoadData().data;
            // loadData with base64 encoding keeps the encoded text, so it is decoded here as
            // UTF-8.
            if ("base64".equalsIgnoreCase(shadow.getLastLoadData().encoding)) {
                data = new String(android.util.Base64.decode(data, android.util.Base64.DEFAULT), java.nio.charset.StandardCharsets.UTF_8);
            }
        }
        // Only pages on the local host are fetched; any other address gives no text.
        if (data == null && url != null && url.startsWith("http://127.0.0.1:")) {
            // the page the engine would render: its HTML as the stand-in back end serves it
            try (java.io.InputStream in = new java.net.URL(url).openStream()) {
                data = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            } catch (java.io.IOException e) {
                data = null;
            }
        }
        if (data != null) {
            // Script and style blocks are removed with their contents, every other tag becomes a
            // space, and fromHtml decodes entities. For example,
            // <p>A&amp;B</p><script>x()</script> gives A&B.
            String html = data.replaceAll("(?is)<(script|style)\\b.*?</\\1>", " ").replaceAll("<[^>]*>", " ");
            String text = android.text.Html.fromHtml(html, android.text.Html.FROM_HTML_MODE_LEGACY).toString().replaceAll("\\s+", " ").trim();
            if (!text.isEmpty()) {
                lines.add("web text: " + text);
            }
        }
    }

    /**
     * Searches the showing dialog first, then the popup, then the top activity. It returns the
     * first shown view whose trimmed text or id name equals what.
     */
    private View find(String what) {
        // <text or id>#<n> names the n-th (from 1) of the views that share that text or id
        java.util.regex.Matcher nth = java.util.regex.Pattern.compile("(.+)#(\\d+)").matcher(what);
        // Example: OK#2 asks for the second OK, so one match is skipped; without #n none is. The
        // count lives in an array so the recursion below shares it.
        int[] skip = {nth.matches() ? Integer.parseInt(nth.group(2)) - 1 : 0};
        what = nth.matches() ? nth.group(1) : what;
        Dialog dialog = shownDialog();
        if (dialog != null) {
            View found = find(dialog.getWindow().getDecorView(), what, skip);
            if (found != null) {
                return found;
            }
        }
        View popup = shownPopup();
        if (popup != null) {
            View found = find(popup, what, skip);
            if (found != null) {
                return found;
            }
        }
        return stack.isEmpty() ? null : find(stack.peek().get().getWindow().getDecorView(), what, skip);
    }

    private View find(View view, String what, int[] skip) {
        // A hidden view hides its whole subtree, so nothing in that subtree can match.
        if (!view.isShown()) {
            return null;
        }
        boolean named = view instanceof TextView && what.equals(String.valueOf(((TextView) view).getText()).trim());
        if (!named && view.getId() != View.NO_ID) {
            try {
                // Ids made in code have no resource name and throw here, so such views match only
                // by text.
                named = what.equals(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id without a resource name
            }
        }
        // skip[0]-- compares first and then counts down. With 1, the first match brings it to 0
        // and is passed over, and the second match is returned. Parents are tried before their
        // children.
        if (named && skip[0]-- == 0) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), what, skip);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the found view or its nearest clickable ancestor. A view inside a list row goes to the
     * list's item click instead.
     */
    private void tap(String what) {
        View view = find(what);
        // Climbs until it reaches a clickable view or the root. An unclickable root still gets
        // performClick.
        while (view != null && !view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof android.widget.AdapterView) {
                // a list row: the list hands the tap to its item click listener
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                // getPositionForView gives the row's adapter position, and the list's item click
                // listener gets that position with the row's id.
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = (View) view.getParent();
        }
        try {
            // Only when no view matched is a posted notification with that title tapped. push.tap
            // reports whether it found one.
            if (view == null && !push.tap(what)) {
                System.out.println("nothing to tap: " + what);
            }
        } catch (android.app.PendingIntent.CanceledException gone) {
            System.out.println("notification gone: " + what);
        }
        if (view != null) {
            view.performClick();
        }
    }
}
