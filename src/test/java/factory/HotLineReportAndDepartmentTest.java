/*
 * Both tests open hot line screens through Go2Util and build the recorded activity with started,
 * and the shared server is started once for the class. The report test confirms first with no
 * reason and expects a refusal toast. It then types a reason, confirms again, waits for the screen
 * to finish, and expects exactly one more stored complaint and a success toast. The department
 * test waits until the list adapter holds rows, taps the first row, and expects RESULT_OK with
 * that row's name as the name extra.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.zenbefen.android.factory.HotLineDepartmentChooseActivity;
import com.zenbefen.android.factory.HotLinePostReportActivity;
import com.zenbefen.android.factory.modhotlinestyle1.R;
import com.zenbefen.android.factory.util.Go2Util;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;
import support.Servers;

/** The hot line's report on a question, and the choice of a department. */
@RunWith(RobolectricTestRunner.class)
public class HotLineReportAndDepartmentTest {

    @BeforeClass
    public static void server() {
        Servers.start();
    }

    /**
     * Takes the next activity start recorded on the application and fails if it targets another
     * class. It then builds and sets up the activity from that intent, so the screen sees the same
     * extras.
     */
    private static <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void anEmptyReasonIsRefusedAndAGivenOneIsKept() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle question = new Bundle();
        question.putString("id", "301");
        question.putString("content", "路灯不亮");
        Go2Util.startDetailActivity(app, "hotline", "HotLinePostReport", null, question);
        HotLinePostReportActivity report = started(HotLinePostReportActivity.class);
        report.onMenuClick(report.CONFIRM, null);
        assertEquals("举报理由不能为空", ShadowToast.getTextOfLatestToast());
        // The count is read after the refused confirm, so the plus-one check below covers only the
        // second confirm.
        int before = StubServer.start().list("factory.hotline.complaints").size();
        ((EditText) report.findViewById(R.id.submit_reason)).setText("内容不实");
        report.onMenuClick(report.CONFIRM, null);
        // Servers.await polls isFinishing, so the count is read only after the screen has closed
        // itself following the submit.
        Servers.await(report::isFinishing);
        assertEquals(before + 1, StubServer.start().list("factory.hotline.complaints").size());
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aChosenDepartmentGoesBackToTheAsker() {
        Application app = RuntimeEnvironment.getApplication();
        Go2Util.startDetailActivity(app, "hotline", "HotLineDepartmentChoose", null, null);
        HotLineDepartmentChooseActivity choose = started(HotLineDepartmentChooseActivity.class);
        ListView list = choose.findViewById(R.id.d_list);
        Servers.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // A fresh view for row 0 is passed with position 0 and id 0, as a tap on the first row
        // would supply.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        // The expected name comes from the adapter's first SortModel, so the check holds whatever
        // departments the server lists.
        assertEquals(((com.zenbefen.android.factory.sort.SortModel) list.getAdapter().getItem(0)).getName(),
                shadowOf(choose).getResultIntent().getStringExtra("name"));
    }
}
