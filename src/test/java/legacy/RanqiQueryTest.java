/*
 * Follows the gas-payment button from the index screen to the gas query screen. Searching with an
 * empty number must only toast a prompt and start nothing. Searching with a number must start a
 * query that carries the number as hh and the type mei.
 */
package legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.dianfei.IndexActivity;
import com.ralnevex.sbwh.dianfei.RanqiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RanqiQueryTest {

    @Test
    public void theGasQueryAsksForANumberThenQueriesIt() {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        index.findViewById(R.id.ranqi_pay_btn).performClick();
        Intent opened = shadowOf(index).getNextStartedActivity();
        assertEquals(RanqiActivity.class.getName(), opened.getComponent().getClassName());
        RanqiActivity ranqi = Robolectric.buildActivity(RanqiActivity.class, opened).setup().get();

        ranqi.findViewById(R.id.sdmjf_ranqi_search_btn).performClick();
        assertEquals("请输入缴费号码", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity on the query screen returns null, which shows the empty search
        // started no screen.
        assertNull(shadowOf(ranqi).getNextStartedActivity());

        ((EditText) ranqi.findViewById(R.id.sdmjf_ranqi_search_num_et)).setText("3000111222");
        // The same search button, now with the number filled in, must start the query screen.
        ranqi.findViewById(R.id.sdmjf_ranqi_search_btn).performClick();
        Intent query = shadowOf(ranqi).getNextStartedActivity();
        assertEquals("3000111222", query.getStringExtra("hh"));
        assertEquals("mei", query.getStringExtra("type"));
    }
}
