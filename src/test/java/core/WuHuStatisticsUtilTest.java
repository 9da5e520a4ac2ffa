/*
 * Points WuHuStatisticsUtil at the stub server's statistics path and posts a form-data map. The
 * server must store exactly one new record in the dataReceive table, carrying both map entries.
 * The record array is fetched once before the post, so the polling loop depends on it growing in
 * place.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenbefen.android.library.wuhustatistics.WuHuStatisticsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WuHuStatisticsUtilTest {

    @Test
    public void formDataGoesToTheDataReceiveTable() throws Exception {
        StubServer server = StubServer.start();
        JsonArray records = server.list("core.statistics");
        int before = records.size();
        // The table name expected below, dataReceive, does not appear in this base URL.
        WuHuStatisticsUtil.init("http://127.0.0.1:" + server.port + "/statistics/");
        Map<String, Object> map = new HashMap<>();
        // HashMap order does not matter, because each field is checked by name.
        map.put("tableName", "app_start");
        map.put("device_id", "robolectric");

        WuHuStatisticsUtil.postWithFormData(RuntimeEnvironment.getApplication(), map);
        // Waits up to 200 times 25 ms, about five seconds, for the asynchronous post to be stored.
        for (int i = 0; i < 200 && records.size() == before; i++) {
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(before + 1, records.size());
        JsonObject record = records.get(records.size() - 1).getAsJsonObject();
        assertEquals("dataReceive", record.get("table").getAsString());
        assertEquals("app_start", record.getAsJsonObject("fields").get("tableName").getAsString());
        assertEquals("robolectric", record.getAsJsonObject("fields").get("device_id").getAsString());
    }
}
