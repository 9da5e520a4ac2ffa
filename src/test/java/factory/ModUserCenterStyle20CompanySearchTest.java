/*
 * Builds the usercenter20 company search activity directly from an intent that carries the sign
 * under "extra". It types a keyword and presses the button that reads 搜索. It then checks the names
 * of the matched workplaces, read from the list's DataListAdapter.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbefen.android.factory.ModUserCenterStyle20CompanySearchActivity;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.UserCenter20SearchBean;
import com.zenbefen.android.factory.modusercenterstyle20.R;
import com.zenbefen.android.factory.views.ListViewLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class ModUserCenterStyle20CompanySearchTest {

    @BeforeClass
    public static void startServer() throws InterruptedException {
        Servers.start();
    }

    @Test
    public void aSearchWordListsTheMatchingWorkplaces() throws Exception {
        Intent intent = new Intent();
        Bundle extra = new Bundle();
        extra.putString("sign", "usercenter20");
        intent.putExtra("extra", extra);
        ModUserCenterStyle20CompanySearchActivity activity = Robolectric.buildActivity(ModUserCenterStyle20CompanySearchActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.usercenter20_search_et)).setText("人民");
        TextView go = activity.findViewById(R.id.usercenter20_search_cancel);
        // The view with the cancel id is expected to read 搜索 at this point, after text was
        // entered. It is the view clicked to run the search.
        assertEquals("搜索", go.getText().toString());
        go.performClick();
        // The adapter is fetched once, before results arrive. The loop relies on this same
        // instance being filled later.
        DataListAdapter adapter = ((ListViewLayout) activity.findViewById(R.id.usercenter20_search_list)).getAdapter();
        // Up to 200 passes of 30 ms, idling the main looper, until at least two rows are in the
        // adapter.
        for (int i = 0; i < 200 && adapter.getCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        List<String> names = new ArrayList<>();
        // Items are read in adapter order and cast to UserCenter20SearchBean.
        for (int i = 0; i < adapter.getCount(); i++) names.add(((UserCenter20SearchBean) adapter.getItem(i)).getName());
        assertEquals(List.of("江城市人民医院", "江城市人民政府"), names);
    }
}
