/*
 * Tests the member centre with member 1001 put straight into ObjectCache under "Member", so no
 * sign-in step is needed. It expects four tasks from the server. It then changes the nickname
 * through the UpdateNicknameActivity the centre starts, and waits for the centre's own nickname
 * view to show the new value. Finally it taps exit and expects the sign-in view to reappear.
 */
package legacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralnevex.common.utility.ObjectCache;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.UpdateNicknameActivity;
import com.ralnevex.sbwh.domain.Member;
import com.ralnevex.sbwh.personalcenter.task.PersonalCenterTaskActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class MemberCentreTest {

    @BeforeClass
    public static void server() {
        Servers.start();
    }

    @Test
    public void showsTasksAndTakesTheNewNickname() {
        Member member = new Member();
        member.setId(1001);
        member.setNickname("江城市民");
        member.setGold("120");
        member.setGrade("3");
        // The member is cached before buildActivity, so the centre is set up already signed in.
        ObjectCache.getInstance().put("Member", member);
        PersonalCenterTaskActivity centre = Robolectric.buildActivity(PersonalCenterTaskActivity.class).setup().get();
        ListView tasks = ((PullToRefreshListView) centre.findViewById(R.id.personalcenter_task_pulllistview)).getRefreshableView();
        Servers.await(() -> tasks.getAdapter() != null);
        assertEquals(4, tasks.getAdapter().getCount());

        centre.findViewById(R.id.personal_center_task_fragment_nickname_tv).performClick();
        Intent change = shadowOf(centre).getNextStartedActivity();
        // The change screen is built from the centre's own intent. The new nickname reaches the
        // centre's view only after the server answers, hence the await below.
        UpdateNicknameActivity nickname = Robolectric.buildActivity(UpdateNicknameActivity.class, change).setup().get();
        ((EditText) nickname.findViewById(R.id.update_nickname_et)).setText("镜湖居民");
        nickname.findViewById(R.id.update_nickname_btn).performClick();
        TextView shown = centre.findViewById(R.id.personal_center_task_fragment_nickname_tv);
        Servers.await(() -> "镜湖居民".equals(shown.getText().toString()));

        centre.findViewById(R.id.personalcenter_task_exit_button).performClick();
        // After exit, the centre must show its sign-in view again.
        assertEquals(View.VISIBLE, centre.findViewById(R.id.personalcenter_task_liginview).getVisibility());
    }
}
