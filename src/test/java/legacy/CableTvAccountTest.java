/*
 * Opens the account detail for a cable TV card number. Once the stub server's answer fills the
 * name field, it checks the masked holder name and the prepaid balance, shown with two decimals.
 */
package legacy;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.digitaltv.search.DetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class CableTvAccountTest {

    @BeforeClass
    public static void server() {
        Servers.start();
    }

    @Test
    public void showsTheAccountOfTheCard() {
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra("card", "8531001234567890")).setup().get();
        TextView name = detail.findViewById(R.id.digitaltv_person_search_detail_username_tv);
        // The name field starts empty, so a non-empty text marks the answer's arrival.
        Servers.await(() -> name.getText().length() > 0);
        assertEquals("陈**", name.getText().toString());
        assertEquals("36.00", ((TextView) detail.findViewById(R.id.digitaltv_person_search_detail_prepay_tv)).getText().toString());
    }
}
