/*
 * Tests opening one account's user center the way its lists open it, with id 201 passed through
 * Go2Util.startDetailActivity. The test then polls until the view pager has at least two pages. It
 * checks the account's name and place labels and that the pager holds exactly two pages, one for
 * each column the stub server returns.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.ModHarvestStyle9UserCenterActivity;
import com.zenbefen.android.factory.modharveststyle9.R;
import com.zenbefen.android.factory.util.Go2Util;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ModHarvestStyle9UserCenterTest {

    @BeforeClass
    public static void startServer() {
        // Starts the stub server once for the class, before the screen requests the account.
        StubServer.start();
    }

    /** An account opened as its lists open it shows the account and one page per column of the back end. */
    @Test
    public void opensAccountWithItsColumns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        extras.putString("id", "201");
        // Only the id extra is passed, as the account lists pass it.
        assertTrue(Go2Util.startDetailActivity(app, "harvest9", "ModHarvestStyle9UserCenter", null, extras));
        Intent intent = shadowOf(app).getNextStartedActivity();
        ModHarvestStyle9UserCenterActivity activity = Robolectric.buildActivity(ModHarvestStyle9UserCenterActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.harvest9_user_center_view_pager);
        // The pages arrive asynchronously, so the loop runs up to 100 passes of 50 ms until the
        // pager adapter exists with two pages.
        for (int i = 0; i < 100 && (pager.getAdapter() == null || pager.getAdapter().getCount() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("江城发布", ((TextView) activity.findViewById(R.id.harvest9_user_center_name_tv)).getText().toString());
        assertEquals("江城区", ((TextView) activity.findViewById(R.id.harvest9_user_center_place)).getText().toString());
        // One page per column: the server returns two.
        assertEquals(2, pager.getAdapter().getCount());
    }
}
