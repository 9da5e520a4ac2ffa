/*
 * Exercises the app's start-up config path against a stub server. start installs the androidx
 * startup provider and idles the main looper so the manifest's initializers run. Tests then call
 * ConfigCenter.initConfig and poll up to 100 times, sleeping 50 ms and idling each round, until
 * the asynchronous result shows in ConfigCenter's state. The seeded server data is changed in
 * place and restored afterwards. The last two tests use CacheManager directly for a failing
 * network decode and FileUtils for unzipping.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenbefen.android.lib_architecture.framework.ConfigCenter;
import com.zenbefen.android.lib_architecture.model.PageInfo;
import com.zenbefen.android.lib_repository.external.HttpRequestType;
import com.zenbefen.android.lib_repository.external.Repository;
import com.zenbefen.android.mod_flutter.FlutterMethodCallHandler;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.cache.CacheManager;
import app.http.Observer;
import app.http.CacheRequest;
import app.http.CacheTarget;
import app.util.FileUtils;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import server.StubServer;

/**
 * The config the start reads: the dynamic config from the back end hides the tabs it names from the
 * bundled tab bar; an installed gray theme package is applied and its range answered to Flutter.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    private static void start() {
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.ralnevex.sbwh.androidx-startup");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsTheDynamicConfigHidesAreLeftOut() throws Exception {
        // seed returns the JSON the server answers with; changing it in place alters the next
        // response.
        JsonObject dynamic = StubServer.start().seed("core.config.dynamic").getAsJsonObject();
        dynamic.addProperty("hiddenTabSign", "mine");
        try {
            // the config as the start reads it (Robolectric has already run the manifest's initializers once)
            ConfigCenter.INSTANCE.getPageInfos().clear();
            ConfigCenter.INSTANCE.initConfig();
            // At most about 5 s: the sleep lets the background request finish, and the idle runs
            // its main-thread callback.
            for (int i = 0; i < 100 && ConfigCenter.INSTANCE.getPageInfos().isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // Reset in finally so later tests see no hidden tab even if the wait throws.
            dynamic.addProperty("hiddenTabSign", "");
        }
        List<String> signs = new ArrayList<>();
        for (PageInfo page : ConfigCenter.INSTANCE.getPageInfos()) {
            signs.add(page.getSign());
        }
        // With mine hidden, the bundled bar is expected to keep only home and service, in that
        // order.
        assertEquals(Arrays.asList("home", "service"), signs);
    }

    @Test
    public void anInstalledGrayThemeIsAppliedAndAnsweredToFlutter() throws Exception {
        start();
        // Seconds, as theme.json's times are written; the window runs from a minute ago to an hour
        // ahead, so the theme is current.
        long now = System.currentTimeMillis() / 1000;
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "theme/gray");
        dir.mkdirs();
        Files.write(new File(dir, "theme.json").toPath(), ("{\"type\":\"GRAY\",\"startTime\":" + (now - 60) + ",\"endTime\":" + (now + 3600)
                + ",\"validRange\":{\"global\":1,\"splash\":0,\"detailPage\":0}}").getBytes(StandardCharsets.UTF_8));
        // Stores the theme folder path in the cache under current_theme_path, where initConfig is
        // expected to find the installed theme.
        CacheManager.INSTANCE.put(new CacheRequest("current_theme_path", new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>(),
                StandardCharsets.UTF_8, HttpRequestType.GET, dir.getAbsolutePath(), Schedulers.io(), AndroidSchedulers.mainThread(), false, false));

        ConfigCenter.INSTANCE.initConfig();
        // Waits until initConfig has set a valid range, the sign that the theme was applied.
        for (int i = 0; i < 100 && ConfigCenter.INSTANCE.getValidRange() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        AtomicReference<Object> answer = new AtomicReference<>();
        // The handler answers through the Result callback; only success is captured, so an error
        // leaves answer null and fails the assert.
        new FlutterMethodCallHandler().getAppGrayConfig(new MethodCall("getAppGrayConfig", null), new MethodChannel.Result() {
            @Override public void success(Object result) { answer.set(result); }
            @Override public void error(String code, String message, Object details) { }
            @Override public void notImplemented() { }
        });
        // The answer is expected to reflect global being 1 in the theme's validRange.
        assertEquals("1", answer.get());
    }

    /** A network answer the target's mapper cannot read (a page, not JSON) reaches the observer as an error. */
    @Test
    public void anAnswerThatIsNotJsonReachesTheObserverAsAnError() throws Exception {
        start();
        AtomicReference<Throwable> error = new AtomicReference<>();
        // Repository.Network sends the request to the stub server; the mapper parses the response
        // text with Gson, and a throw there is what onError must receive.
        CacheManager.INSTANCE.execute(new CacheRequest("http://127.0.0.1:18080/e/lottery/rules", new LinkedHashMap<>(), new LinkedHashMap<>(),
                        new LinkedHashMap<>(), StandardCharsets.UTF_8, HttpRequestType.GET, null, Schedulers.io(), AndroidSchedulers.mainThread(), false, false),
                new CacheTarget<>(JsonObject.class, t -> new Gson().fromJson(t.toString(), JsonObject.class), new Observer<JsonObject>() {
                    @Override public void onError(Throwable e) { error.set(e); }
                }, null, null, null), Repository.Network);
        // Polls up to 100 times, about 5 s, until the error has crossed to the main looper.
        for (int i = 0; i < 100 && error.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(error.get());
    }

    /** A package zipped with its folder entries, as zip tools write it, unpacks with its files. */
    @Test
    public void aPackageWithFolderEntriesUnpacksItsFiles() throws Exception {
        File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "news.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The folder entry carries no data; the file entry keeps the news/ prefix, so the file
            // lands at dir/news/index.html.
            out.putNextEntry(new ZipEntry("news/"));
            out.closeEntry();
            out.putNextEntry(new ZipEntry("news/index.html"));
            out.write("<p>news</p>".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "news");
        FileUtils.Companion.unzip(zip.getAbsolutePath(), dir.getAbsolutePath());
        assertEquals("<p>news</p>", new String(Files.readAllBytes(new File(dir, "news/index.html").toPath()), StandardCharsets.UTF_8));
    }
}
