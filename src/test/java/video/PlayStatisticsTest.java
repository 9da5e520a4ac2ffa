/*
 * Sends one video play event through the log statistic client and reads what reaches the stub
 * server, which records each upload in its video.logs array. The config sends plain HTTP without
 * gzip through a proxy host and port set to the stub server, so the recorded body can be searched
 * as text.
 */
package video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nornezo.log_service_base.model.LogStatisticConfig;
import com.nornezo.log_service_base.model.ParallelismConfig;
import com.nornezo.log_service_mobile.model.VideoPlayInfo;
import com.nornezo.log_service_mobile.statistic.LogStatistic;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;
import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class PlayStatisticsTest {

    @BeforeClass
    public static void server() {
        Servers.start();
    }

    /**
     * A play event is put to the log service's logstore, signed with the access key; here the log
     * service is reached through its HTTP proxy setting, which points at the stand-in back end.
     */
    @Test
    public void playEventIsPutToTheLogstore() {
        ParallelismConfig.isParallelism = true;
        LogStatisticConfig config = new LogStatisticConfig()
                .creatWithoutSTS("test-ak", "test-sk", "demo-statistics", "play-statistics", "5GAPP", "app5g",
                        "123456789", "1234567890abcdef", "1.0", "1.0.0")
                .setHttpsEnable(false)
                .setRemoteIP(false)
                .setSlsProxyHost("127.0.0.1")
                .setSlsProxyPort(StubServer.start().port);
        config.setGzipInfo(false);
        LogStatistic statistic = LogStatistic.getInstance("play-test");
        statistic.init(RuntimeEnvironment.getApplication(), config);
        // Both StubServer.start() calls must reach one server, since the port goes into the config
        // and the list is read from this second call. The array stays live, so the size taken here
        // lets the wait below spot the new upload, which is then taken as the last entry.
        JsonArray logs = StubServer.start().list("video.logs");
        int before = logs.size();

        VideoPlayInfo info = new VideoPlayInfo("vod", "wasu", "series", "1001", "山海长歌", "100101", "第1集", "1", "0", "0", "video", "1080", "", "2700");
        statistic.videoPlay(info, "play-1", "0", "600", "1.5", "full", "1", "600", "{}");
        Servers.await(() -> logs.size() > before);

        JsonObject upload = logs.get(logs.size() - 1).getAsJsonObject();
        assertEquals("play-statistics", upload.get("logstore").getAsString());
        // Only the prefix is checked: LOG, a space, the access key id given to creatWithoutSTS,
        // then a colon.
        assertTrue(upload.get("authorization").getAsString().startsWith("LOG test-ak:"));
        assertTrue(upload.get("body").getAsString().contains("videoPlay"));
    }
}
