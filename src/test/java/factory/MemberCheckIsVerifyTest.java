/*
 * Checks MemberManager.checkIsVerify for a signed-in member whose server record has an empty
 * mobile. The record is added, then the token and a leftover local mobile are set, and the
 * callback's answers are collected. After polling until an answer arrives, the test expects a
 * single false and a toast asking to bind a phone. It also expects the local mobile to be cleared
 * to empty, so the server's record overrides the old value.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.zenbefen.android.factory.member.MemberManager;
import com.zenbefen.android.factory.variable.Variable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MemberCheckIsVerifyTest {

    @Test
    public void signedInMemberWithoutAMobileMayNotPostAndIsSentToBindOne() throws Exception {
        StubServer server = StubServer.start();
        JsonObject member = new JsonObject();
        member.addProperty("member_id", "1003");
        member.addProperty("access_token", "tok-1003");
        member.addProperty("nick_name", "王五");
        member.addProperty("mobile", "");
        server.list("factory.members").add(member);
        Application app = RuntimeEnvironment.getApplication();
        // The token matches the access_token of the record added above, which is how the check is
        // expected to find this member.
        Variable.SETTING_USER_TOKEN = "tok-1003";
        Variable.SETTING_USER_MOBILE = "13900000000"; // kept from an earlier member: the back end's answer wins
        List<Boolean> answers = new ArrayList<>();
        MemberManager.checkIsVerify(app, answers::add);
        // Up to 100 passes of looper idling and 30 ms sleeps, about 3 s in all, wait for the
        // callback, and answers stays empty until it fires.
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        assertEquals(List.of(false), answers);
        assertEquals("请先绑定手机号", ShadowToast.getTextOfLatestToast());
        assertEquals("", Variable.SETTING_USER_MOBILE);
    }
}
