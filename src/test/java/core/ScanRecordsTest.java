/*
 * Inserts two scan records through ScanRecordsManager, one stamped eight days ago and one a second
 * ago, then checks the listing order and the expiry. getAllRecords is read through a double cast
 * to get a typed list of ScanRecordInfo.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenbefen.android.lib_room.entity.ScanRecordInfo;
import com.zenbefen.android.lib_room.manager.ScanRecordsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Scan history in the Room database: newest first, and records past the age limit are dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanRecordsTest {
    @Test
    public void recordsAreListedNewestFirstAndOldOnesExpire() {
        long now = System.currentTimeMillis();
        // The L suffix keeps the product in long arithmetic; eight days is 691,200,000 ms.
        ScanRecordsManager.INSTANCE.insertScanRecordInfo(new ScanRecordInfo(now - 8L * 24 * 3600 * 1000, "https://old.example"));
        ScanRecordsManager.INSTANCE.insertScanRecordInfo(new ScanRecordInfo(now - 1000, "https://new.example"));
        // Lets any insert work posted to the main looper finish before the records are read back.
        shadowOf(Looper.getMainLooper()).idle();

        List<ScanRecordInfo> all = (List<ScanRecordInfo>) (List<?>) ScanRecordsManager.INSTANCE.getAllRecords();
        assertEquals(2, all.size());
        assertEquals("https://new.example", all.get(0).getRecordContent());

        // The limit is seven days, 604,800,000 ms. The eight-day record is past it and removed,
        // and the record one second old stays.
        ScanRecordsManager.INSTANCE.deleteOlderThan(7L * 24 * 3600 * 1000);
        all = (List<ScanRecordInfo>) (List<?>) ScanRecordsManager.INSTANCE.getAllRecords();
        assertEquals(1, all.size());
        assertEquals("https://new.example", all.get(0).getRecordContent());
    }
}
