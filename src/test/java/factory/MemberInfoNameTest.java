/*
 * Signs a member in through MemberManager.onUserLogin, opens the member info map screen through
 * Go2Util, and checks that the name view shows the member's nick name. The shared server is
 * started once for the class. Signing out after each test keeps the login from carrying over into
 * other tests.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zenbefen.android.factory.ModWisdomMapMemberInfoStyle1Activity;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.member.MemberManager;
import com.zenbefen.android.factory.modmap.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class MemberInfoNameTest {

    @BeforeClass
    public static void startServer() {
        Servers.start();
    }

    @After
    public void signOut() {
        // Runs even when an assertion fails, so later tests start signed out.
        Util.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theMemberInfoScreenShowsTheSignedInName() {
        Application app = RuntimeEnvironment.getApplication();
        UserBean member = new UserBean();
        member.setMember_id("1001");
        member.setAccess_token("token-1001");
        member.setNick_name("张三");
        MemberManager.onUserLogin(app, member);
        // The route is a single module and screen string with empty second and third arguments.
        // goTo must report true, and the started activity is then built from the recorded intent.
        assertTrue(Go2Util.goTo(app, "wisdommap/ModWisdomMapMemberInfoStyle1", "", "", new Bundle()));
        Intent intent = shadowOf(app).getNextStartedActivity();
        // setup runs create, start and resume, so the name view has been filled before it is read.
        ModWisdomMapMemberInfoStyle1Activity activity = Robolectric.buildActivity(ModWisdomMapMemberInfoStyle1Activity.class, intent).setup().get();
        assertEquals("张三", ((TextView) activity.findViewById(R.id.map_iv_member_name)).getText().toString());
    }
}
