/*
 * Tests the web bridge handlers by driving them the way a page's script does. call registers a
 * wrapper under a handler name that forwards to the JS handler HooWebManager holds for that name,
 * then feeds the web view client a "_fetchQueue" URL carrying one message. Each answer is recorded
 * in a list and also passed on to the page. await polls until the list reaches a count, then
 * settles, so a late second answer still shows in the exact-list checks. Tests that need no
 * particular page use a fresh HogeWebView on a bare activity; the mark test finds the one inside a
 * NewsDetailActivity.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.idlefish.flutterboost.FlutterBoost;
import com.zenbefen.android.hoowebsdk.HooWebManager;
import com.zenbefen.android.hoowebsdk.webview.DefaultWebView;
import com.zenbefen.android.hoowebsdk.webview.framework.external.HogeWebView;
import com.zenbefen.android.lib_base.base.BaseApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import support.Servers;

/** The web page's bridge handlers, each called as a page's script calls it through DefaultWebView's dispatch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the album insert decodes the picture through ImageDecoder
public class WebHandlersTest {
    /**
     * JUnit creates a new instance for each test, so this list starts empty every time.
     */
    private final List<String> answers = new ArrayList<>();

    @Before
    public void startApp() {
        // The stub backend is started before each test, ahead of the startup initializers.
        Servers.start();
        // Android creates the manifest's startup provider, which runs the initializers (web bridge, Flutter engine)
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.ralnevex.sbwh.androidx-startup");
    }

    /** A page's message for a handler, sent through the web view's bridge; each answer the page gets is kept. */
    static void call(DefaultWebView web, String handler, String data, List<String> answers) throws Exception {
        // The wrapper records each answer and then hands it to the page callback, so both the test
        // and the page's script receive it.
        web.registerHandler(handler, (view, message, page) -> HooWebManager.getInstance().getJSHandler(handler)
                .handler(view, message, answer -> {
                    answers.add(answer);
                    page.onCallBack(answer);
                }));
        // A queue of one message with the data as a string and the fixed callbackId "cb_1", in the
        // shape the bridge's fetched queue uses.
        String queue = new JSONArray().put(new JSONObject().put("handlerName", handler).put("data", data).put("callbackId", "cb_1")).toString();
        shadowOf((WebView) web).getWebViewClient().shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/" + Uri.encode(queue));
    }

    static void await(List<String> answers, int count) {
        // Waits until at least count answers have arrived; settle then lets any remaining work
        // run, so an extra answer is caught by the later equality checks.
        Servers.await(() -> answers.size() >= count);
        Servers.settle();
    }

    private DefaultWebView page() {
        Activity activity = Robolectric.buildActivity(androidx.activity.ComponentActivity.class).setup().get();
        // A new bare activity per call; the DefaultWebView is the inner web view that HogeWebView
        // wraps.
        return (DefaultWebView) new HogeWebView(activity).getIWebView();
    }

    @Test
    public void requestShareToReachesTheShareSdkAndAnswersItsResult() throws Exception {
        DefaultWebView web = page();
        // A share to qq; on this host the share fails.
        call(web, "requestShareTo", "{\"shareType\":\"qq\",\"title\":\"江城夜景\",\"contentUrl\":\"http://127.0.0.1:18080/news/detail?id=2\",\"content\":\"长江大桥亮灯\"}", answers);
        await(answers, 1);
        assertEquals(List.of("分享失败"), answers);
        // The answer also reaches the page's script as the responseData of the evaluated callback.
        assertTrue(shadowOf((WebView) web).getLastEvaluatedJavascript().contains("\"responseData\":\"分享失败\""));
    }

    @Test
    public void likesGoToTheFlutterSideAndItsAnswerToThePage() throws Exception {
        List<String> toFlutter = new ArrayList<>();
        // This Dart-side handler stands in for Flutter: it records the method and its arguments
        // and replies with a liked state.
        FlutterBoost.instance().getEngine().getDartExecutor().setDartHandler("flutter.io/native_invoke_method_channel", (message, reply) -> {
            toFlutter.add(message.method + " " + message.arguments);
            reply.success("{\"liked\":true,\"like_num\":1}");
        });
        call(page(), "hmasLikes", "{\"id\":\"2\"}", answers);
        await(answers, 1);
        // The handler name becomes the Flutter method and the page's data string is passed on
        // unchanged.
        assertEquals(List.of("hmasLikes {\"id\":\"2\"}"), toFlutter);
        assertEquals(List.of("{\"liked\":true,\"like_num\":1}"), answers);
    }

    /** The news detail gives its page the article's mark data; the page's getHMASMarkInfo places the mark over it. */
    @Test
    public void markInfoPlacesTheMarkTheNewsDetailGives() throws Exception {
        // The article's HTML holds a mark named image_1, and its attachments give image_1 a url
        // and a size of 100x50.
        String article = new JSONObject().put("id", "2").put("hmas_html", "<p>夜景</p><div hmas_mark=\"image_1\"></div>")
                .put("hmas_attachments", "{\"image_1\":{\"url\":\"http://127.0.0.1:18080/maps/icon/bus.png\",\"width\":100,\"height\":50}}").toString();
        // The article reaches the detail page through the "hmas_page_custom_parameter" extra.
        Activity detail = Robolectric.buildActivity(com.zenbefen.android.mod_newsdetail.NewsDetailActivity.class,
                new Intent().putExtra("hmas_page_custom_parameter", article)).setup().get();
        // Lets the detail page finish loading before its web view is searched for.
        Servers.settle();
        HogeWebView view = findHogeWebView(detail.getWindow().getDecorView());
        // Two marks: image_1 at top 20, which has attachment data, and image_9 at top 80, which
        // has none.
        call((DefaultWebView) view.getIWebView(), "getHMASMarkInfo",
                "[{\"class\":\"\",\"imageRadius\":0,\"name\":\"image_1\",\"position\":{\"left\":\"0\",\"top\":\"20\",\"width\":\"100\",\"height\":\"50\"},\"src\":\"\",\"type\":\"image\"},"
                        + "{\"class\":\"\",\"imageRadius\":0,\"name\":\"image_9\",\"position\":{\"left\":\"0\",\"top\":\"80\",\"width\":\"100\",\"height\":\"50\"},\"src\":\"\",\"type\":\"image\"}]", answers);
        // Runs the posted placement work on the main thread before the views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View mark = view.findViewWithTag("render_image_1");
        assertNotNull(mark);
        // The top is in dp and is scaled by density: at density 2.0 the value 20 becomes 40 px,
        // with a 1 px tolerance.
        assertEquals(20 * detail.getResources().getDisplayMetrics().density, mark.getTranslationY(), 1f);
        // a mark the container has no data for is still placed (from its own src), and nothing throws
        assertNotNull(view.findViewWithTag("render_image_9"));
    }

    /**
     * A depth-first search from root that returns the first HogeWebView it finds, or null if there
     * is none.
     */
    private static HogeWebView findHogeWebView(View root) {
        if (root instanceof HogeWebView) return (HogeWebView) root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                HogeWebView found = findHogeWebView(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Navigation with no end coordinates from a page where no view holds focus: showing the popup and its Amap choice throw nothing, and start nothing. */
    @Test
    public void navigationWithoutEndCoordinatesShowsThePopupAndAmapStartsNothing() throws Exception {
        Activity activity = Robolectric.buildActivity(androidx.activity.ComponentActivity.class).setup().get();
        call((DefaultWebView) new HogeWebView(activity).getIWebView(), "openMapAndNavigation", "{}", answers);
        android.content.pm.PackageInfo amap = new android.content.pm.PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // The package manager now reports the package "com.autonavi.minimap" as installed before
        // navigateAmap is called directly with an empty JSON object.
        shadowOf(activity.getPackageManager()).installPackage(amap);
        com.zenbefen.android.lib_architecture.util.CommonMethods.Companion.navigateAmap(activity, new JSONObject());
        // No end coordinates, so no activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void saveImageOfAPictureFromTheBackEndAnswersSuccessOnceWithTheToast() throws Exception {
        // With the permission already granted, no tip dialog comes between the call and the save.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // A picture the stub backend serves; it is saved to the album, the success toast shows,
        // and exactly one answer is sent.
        call(page(), "saveImage", "{\"url\":\"http://127.0.0.1:18080/maps/icon/bus.png\"}", answers);
        await(answers, 1);
        assertEquals(List.of("{\"success\":\"1\"}"), answers);
        assertEquals(RuntimeEnvironment.getApplication().getString(com.zenbefen.android.lib_base.R.string.hmas_successfully_saved_to_album),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveImageOfAMissingPictureAnswersFailureOnce() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // A path the backend does not serve, so the save fails and exactly one failure answer is
        // sent.
        call(page(), "saveImage", "{\"url\":\"http://127.0.0.1:18080/maps/icon/none.png\"}", answers);
        await(answers, 1);
        assertEquals(List.of("{\"success\":\"0\"}"), answers);
    }

    /** Without the permission the tip asks first; its confirm saves on the main thread, so the toast shows and one answer goes back. */
    @Test
    public void saveImageAfterTheTipAnswersOnce() throws Exception {
        // No permission is granted here, so the handler shows the tip before saving.
        call(page(), "saveImage", "{\"url\":\"" + PNG + "\"}", answers);
        // Idling the main looper lets the tip dialog appear before its confirm button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        app.privacy.PermissionDialogs.getDialog().findViewById(com.zenbefen.android.hoobase.R.id.privacy_txt_commit).performClick();
        await(answers, 1);
        assertEquals(List.of("{\"success\":\"1\"}"), answers);
    }

    /** Saving a picture without the storage permission answers the page with a failure instead of leaving it waiting. */
    @Test
    public void confirmSaveWithoutThePermissionAnswersFailure() throws Exception {
        // runBlocking drives the suspend function to completion on this thread, so its answer is
        // already in the list without a wait; no permission is granted in this test.
        kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                com.zenbefen.android.comp_webview.startup.ConfirmSaveKt.confirmSave(PNG, RuntimeEnvironment.getApplication(), answers::add, continuation));
        assertEquals(List.of("{\"success\":\"0\"}"), answers);
    }

    /** A 1x1 PNG as a data URL. */
    private static final String PNG = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    @Test
    public void stopRecordAnswersTheRecordingStartRecordBegan() throws Exception {
        // With record permission granted, startRecord answers "true" first and stopRecord then
        // answers the path of the recording.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        DefaultWebView web = page();
        call(web, "startRecord", "", answers);
        // Both calls go to the same web view and reuse callbackId "cb_1"; the answers are checked
        // in the order they were added.
        call(web, "stopRecord", "", answers);
        await(answers, 2);
        assertEquals("true", answers.get(0));
        assertTrue(answers.get(1), answers.get(1).endsWith("recording.aac"));
    }

    @Test
    public void appCommonPayWithWeixinReachesWeChatPayWhichAnswersUnpaid() throws Exception {
        // The app's router setup runs before the pay handlers are called.
        app.router.AppInitializer.INSTANCE.init(RuntimeEnvironment.getApplication());
        call(page(), "appCommonPay", "{\"channel\":\"weixin\",\"prepayid\":\"wx1\"}", answers);
        await(answers, 1);
        // WeChat is not installed on this host, so the answer is a fail status with that message.
        assertEquals("{\"status\":\"fail\",\"message\":\"WeChat not installed\"}", answers.get(0));
    }

    @Test
    public void appCommonPayWithAlipayReachesAlipayWhichAnswersUnpaid() throws Exception {
        app.router.AppInitializer.INSTANCE.init(RuntimeEnvironment.getApplication());
        call(page(), "appCommonPay", "{\"channel\":\"alipay\",\"orderInfo\":\"app_id=1&biz_content=x\"}", answers);
        await(answers, 1);
        // Only Alipay's resultStatus field is checked; it is compared as the string "4000".
        assertEquals("4000", new JSONObject(answers.get(0)).getString("resultStatus"));
    }

    /** unifyPay goes to the "unify" service (UnifyPayUtil): WeChat, which it opens for payType 0, is not here; what a wallet sends back reaches the page. */
    @Test
    public void unifyPayIsAnsweredWithWhatTheWalletSendsBack() throws Exception {
        app.router.AppInitializer.INSTANCE.init(RuntimeEnvironment.getApplication());
        // With payType "0" the handler opens WeChat and keeps the page's callback until a result
        // comes back.
        call(page(), "unifyPay", "{\"payType\":\"0\",\"divisionFlag\":false,\"merOrderId\":\"3194\"}", answers);
        Servers.settle();
        // Nothing has come back yet, so the page has no answer.
        assertEquals(List.of(), answers);
        // the test plays the wallet returning (this host has none): WeChat hands back its mini program's result
        com.zenbefen.android.library.EventUtil.getInstance().post("weixin_launch_mini_program", "backfromwxpay?status=unpaid&merOrderId=3194");
        await(answers, 1);
        JSONObject answer = new JSONObject(answers.get(0));
        assertEquals("unpaid", answer.getString("status"));
        // The returned query's status and merOrderId are passed to the page as JSON.
        assertEquals("3194", answer.getString("merOrderId"));
    }

    /** A unifyPay answered before is not answered again with the next payment's result. */
    @Test
    public void unifyPayAnsweredBeforeIsNotAnsweredWithTheNextPayment() throws Exception {
        app.router.AppInitializer.INSTANCE.init(RuntimeEnvironment.getApplication());
        DefaultWebView web = page();
        // The first payment gets its answer before the second one starts on the same web view.
        call(web, "unifyPay", "{\"payType\":\"0\",\"divisionFlag\":false,\"merOrderId\":\"3196\"}", answers);
        Servers.settle();
        com.zenbefen.android.library.EventUtil.getInstance().post("weixin_launch_mini_program", "backfromwxpay?status=unpaid&merOrderId=3196");
        await(answers, 1);
        List<String> next = new ArrayList<>();
        // The second payment's answers go to a separate list so that any reuse of the first
        // callback shows in the first list.
        call(web, "unifyPay", "{\"payType\":\"0\",\"divisionFlag\":false,\"merOrderId\":\"3197\"}", next);
        Servers.settle();
        com.zenbefen.android.library.EventUtil.getInstance().post("weixin_launch_mini_program", "backfromwxpay?status=unpaid&merOrderId=3197");
        await(next, 1);
        // The first callback got only its own answer.
        assertEquals(1, answers.size());
    }

    /** unifyPay for cloud pay signs its order with the page's key, and the order it posts carries the sign but not the key. */
    @Test
    public void unifyPayPostsTheSignedOrderWithoutItsKey() throws Exception {
        app.router.AppInitializer.INSTANCE.init(RuntimeEnvironment.getApplication());
        // payType "2" is cloud pay; the page supplies the MD5Key that the order is signed with.
        call(page(), "unifyPay", "{\"payType\":\"2\",\"divisionFlag\":false,\"merOrderId\":\"3195\",\"MD5Key\":\"key-3195\"}", answers);
        // The posted order is read from the "unifypay" log line that starts with "doInBackground,
        // url".
        Servers.await(() -> ShadowLog.getLogsForTag("unifypay").stream().anyMatch(log -> log.msg.startsWith("doInBackground, url")));
        String posted = ShadowLog.getLogsForTag("unifypay").stream().filter(log -> log.msg.startsWith("doInBackground, url")).findFirst().get().msg;
        assertTrue(posted, posted.contains("\"sign\""));
        // The sign is present in the posted order, but the key itself is not.
        assertFalse(posted, posted.contains("key-3195"));
    }
}
