/*
 * Checks the path from AnalyticsManager.send to the statistics server for a thumbs-up event. A
 * StubServer records the requests it receives by table. The test points the main config at the
 * server, saves a user, runs HmasWuhuStatisticInitializer and marks the config analysed, then
 * sends the event and waits for two records. Without @Config, it runs under the default
 * application.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.example.hmas_wuhu_statistic.comp.HmasWuhuStatisticInitializer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenbefen.android.lib_architecture.framework.ConfigCenter;
import com.zenbefen.android.lib_architecture.util.CommonMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.analytics.AnalyticsManager;
import server.StubServer;
import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class HmasWuhuStatisticTest {

    /**
     * Returns the first record at or after index from whose "table" equals table, or null; from
     * skips records that were there before this test.
     */
    private static JsonObject find(JsonArray records, String table, int from) {
        for (int i = from; i < records.size(); i++) {
            JsonObject record = records.get(i).getAsJsonObject();
            if (table.equals(record.get("table").getAsString())) return record;
        }
        return null;
    }

    @Test
    public void aThumbsUpFromAPageReachesTheStatisticsServerOnceTheMainConfigIsRead() throws Exception {
        StubServer server = StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        JsonArray records = server.list("core.statistics");
        // find is polled against this same records array, and before marks where this test's
        // records begin.
        int before = records.size();

        // apiAccess points the statistics component at the stub server's port.
        ConfigCenter.INSTANCE.getCachedConfigs().put("main",
                "{\"thirdpartySDK\":{\"hmas_wuhu_statistic\":{\"apiAccess\":\"http://127.0.0.1:" + server.port + "/statistics/\"}}}");
        // The saved user id 7 is what must come back as account_id.
        CommonMethods.Companion.saveUserInfo("{\"id\":\"7\",\"member_name\":\"reader\"}");
        HmasWuhuStatisticInitializer initializer = new HmasWuhuStatisticInitializer();
        // Both create and initializeInternal are called by hand. The analysed flag is then posted
        // and the looper drained, so anything waiting on the analysed config runs before send.
        initializer.create(context);
        initializer.initializeInternal(context);
        ConfigCenter.INSTANCE.getAnalysedLiveData().postValue(true);
        shadowOf(Looper.getMainLooper()).idle();

        AnalyticsManager.send(context, "{\"event_type\":\"addThumbsUpEvent\",\"event_data\":{\"id\":\"42\"},\"id\":\"42\"}");
        // Both tables must receive a record: dataReceive for the operation log and
        // buryingPointDataReceive for the tracking point.
        Servers.await(() -> find(records, "buryingPointDataReceive", before) != null && find(records, "dataReceive", before) != null);

        JsonObject operation = find(records, "dataReceive", before).getAsJsonObject("fields");
        assertEquals("member_operation_log", operation.get("tableName").getAsString());
        // data is itself a JSON string holding an array. Its first entry is the logged operation,
        // with op_type "0" for this thumbs-up, news_id 42 from the event and account 7.
        JsonElement logged = com.google.gson.JsonParser.parseString(operation.get("data").getAsString()).getAsJsonArray().get(0);
        assertEquals("0", logged.getAsJsonObject().get("op_type").getAsString());
        assertEquals("42", logged.getAsJsonObject().get("news_id").getAsString());
        assertEquals("7", logged.getAsJsonObject().get("account_id").getAsString());
        JsonObject burying = find(records, "buryingPointDataReceive", before).getAsJsonObject("fields");
        // The tracking record's type is "0", and its data string must embed the news id as
        // "newsId":"42".
        assertEquals("0", burying.get("type").getAsString());
        assertTrue(burying.get("data").getAsString().contains("\"newsId\":\"42\""));
    }
}
