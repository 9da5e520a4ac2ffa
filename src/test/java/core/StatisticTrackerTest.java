/*
 * Sends one statistics upload through StatisticTracker.Uploader to the local stub server and
 * expects exactly one new stored record. That record's table must be the endpoint's last path
 * segment and its form fields must arrive unchanged. The upload completes asynchronously, so the
 * test polls before asserting.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import app.tracker.StatisticTracker;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StatisticTrackerTest {

    @Test
    public void anUploadReachesTheBackEndWithItsFields() throws Exception {
        StubServer server = StubServer.start();
        // Counting existing records first keeps the check valid when earlier tests in the same run
        // already stored statistics.
        int before = server.list("core.statistics").size();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("tableName", "news_statistics");
        params.put("data", "[{\"content_id\":\"1024\",\"action\":\"click\"}]");

        StatisticTracker.Uploader.upload("http://127.0.0.1:" + server.port + "/statistics/newsStatisticsDataReceive", params);

        JsonArray records = server.list("core.statistics");
        // Polls at most 100 times 50 ms, about five seconds. The array is never fetched again, so
        // the loop relies on it growing in place.
        for (int i = 0; i < 100 && records.size() == before; i++) {
            Thread.sleep(50);
        }
        // Runs any task the upload posted back to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, records.size());
        JsonObject record = records.get(records.size() - 1).getAsJsonObject();
        assertEquals("newsStatisticsDataReceive", record.get("table").getAsString());
        assertEquals("news_statistics", record.getAsJsonObject("fields").get("tableName").getAsString());
        assertEquals(params.get("data"), record.getAsJsonObject("fields").get("data").getAsString());
    }
}
