/*
 * Runs the member sign-in flows against the server from Servers.start. ObjectCache is cleared
 * before each test, so every test starts signed out. The login helper fills in phone and password
 * and taps the button. Success shows as the login activity finishing and a Member appearing in the
 * cache. The tests cover an ideas screen that swaps its sign-in prompt for a list after login, a
 * wrong-password toast, registering with a code read back from the server's recorded SMS codes,
 * and the message list for a cached member.
 */
package legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralnevex.common.utility.ObjectCache;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.domain.Member;
import com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity;
import com.ralnevex.sbwh.personalcenter.message.PersonalCenterOnMessageActivity;
import com.ralnevex.sbwh.personalcenter.onidea.PersonalCenterOnIdeaActivity;
import com.ralnevex.sbwh.personalcenter.register.PersonalCenterRegisterActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;
import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class MemberScreensTest {

    @BeforeClass
    public static void server() {
        Servers.start();
    }

    @Before
    public void signedOut() {
        // clear drops every cached entry, not just "Member".
        ObjectCache.getInstance().clear();
    }

    /**
     * Fills both fields and clicks without waiting, so each caller awaits the outcome it expects.
     */
    private static void login(PersonalCenterLoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.personalcenter_login_phone_et)).setText(phone);
        ((EditText) login.findViewById(R.id.personalcenter_login_password_et)).setText(password);
        login.findViewById(R.id.personalcenter_login_btn).performClick();
    }

    @Test
    public void ideasAppearOnceTheMemberSignsIn() {
        PersonalCenterOnIdeaActivity ideas = Robolectric.buildActivity(PersonalCenterOnIdeaActivity.class).setup().get();
        // While signed out, the ideas screen shows its sign-in view, and the link on it starts
        // PersonalCenterLoginActivity.
        assertEquals(View.VISIBLE, ideas.findViewById(R.id.personalcenter_on_idea_liginview).getVisibility());
        ideas.findViewById(R.id.report_login_textview).performClick();
        Intent next = shadowOf(ideas).getNextStartedActivity();
        assertEquals(PersonalCenterLoginActivity.class.getName(), next.getComponent().getClassName());

        PersonalCenterLoginActivity login = Robolectric.buildActivity(PersonalCenterLoginActivity.class, next).setup().get();
        login(login, "13900000001", "123456");
        // The login activity finishing is the sign of a successful login. The ideas activity built
        // earlier stays alive and must react to it.
        Servers.await(login::isFinishing);

        ListView list = ((PullToRefreshListView) ideas.findViewById(R.id.personalcenter_on_idea_pulllistview)).getRefreshableView();
        Servers.await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // The same ideas activity now hides its sign-in view and lists two ideas.
        assertEquals(View.GONE, ideas.findViewById(R.id.personalcenter_on_idea_liginview).getVisibility());
    }

    @Test
    public void wrongPasswordKeepsTheMemberOut() {
        PersonalCenterLoginActivity login = Robolectric.buildActivity(PersonalCenterLoginActivity.class).setup().get();
        login(login, "13900000001", "000000");
        // Any toast ends the wait. Its text must then be the wrong-credentials message, and no
        // member may be cached.
        Servers.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(ObjectCache.getInstance().get("Member"));
    }

    @Test
    public void registeredPhoneCanSignIn() {
        PersonalCenterRegisterActivity register = Robolectric.buildActivity(PersonalCenterRegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.personalcenter_register_username_edt)).setText("13900000777");
        register.findViewById(R.id.personalcenter_register_smsverify_send_text).performClick();
        // The SMS codes the server recorded are read back from its "legacy.smsCodes" list.
        JsonArray codes = StubServer.start().list("legacy.smsCodes");
        Servers.await(() -> codes.size() > 0);
        // The last entry is taken as the newest code, the one sent for the phone just entered.
        String code = codes.get(codes.size() - 1).getAsJsonObject().get("code").getAsString();
        Servers.settle();

        ((EditText) register.findViewById(R.id.personalcenter_register_smsverify_edt)).setText(code);
        ((EditText) register.findViewById(R.id.personalcenter_register_password_edt)).setText("abc123");
        ((EditText) register.findViewById(R.id.personalcenter_register_confirmPassword_edt)).setText("abc123");
        // The agreement box is ticked before the register button is tapped. Password and
        // confirmation both match at abc123.
        register.findViewById(R.id.personalcenter_regist_checkbox_ck).performClick();
        register.findViewById(R.id.personalcenter_register_button).performClick();
        Servers.await(register::isFinishing);

        PersonalCenterLoginActivity login = Robolectric.buildActivity(PersonalCenterLoginActivity.class).setup().get();
        login(login, "13900000777", "abc123");
        // Signing in with the phone and password just registered proves the account was stored.
        Servers.await(login::isFinishing);
        assertNotNull(ObjectCache.getInstance().get("Member"));
    }

    @Test
    public void signedInMemberSeesTheirMessages() {
        Member member = new Member();
        member.setId(1001);
        // Member 1001 is cached directly, skipping login, and the server's three messages for that
        // member are expected.
        ObjectCache.getInstance().put("Member", member);
        PersonalCenterOnMessageActivity messages = Robolectric.buildActivity(PersonalCenterOnMessageActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) messages.findViewById(R.id.personalcenter_on_message_pulllistview)).getRefreshableView();
        Servers.await(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
    }
}
