/*
 * Drives the two password screens against the server that Servers.start brings up. The first test
 * walks the forgotten-password path: the account check, the SMS code the server recorded in its
 * legacy.smsCodes list, and then the new password. The second test signs a member in through
 * ObjectCache and expects a wrong current password to be refused. The tests share the server's
 * member record as well as the cache, which signedOut empties before each test.
 */
package legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.ralnevex.common.utility.ObjectCache;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.domain.Member;
import com.ralnevex.sbwh.personalcenter.changepassword.ChangePasswordActivity;
import com.ralnevex.sbwh.personalcenter.changepassword.VerifyAccountActivity;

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
public class PasswordScreensTest {

    @BeforeClass
    public static void server() {
        // Runs once before any test in the class, since both tests reach the server through the
        // screens.
        Servers.start();
    }

    @Before
    public void signedOut() {
        // Clearing the whole cache removes the Member the second test stores, so the
        // forgotten-password flow always starts with no signed-in member.
        ObjectCache.getInstance().clear();
    }

    /**
     * The view is looked up by id and cast. A missing id gives a NullPointerException, and a view
     * that is not an EditText gives a ClassCastException.
     */
    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void forgottenPasswordIsResetAfterTheCodeCheck() {
        VerifyAccountActivity verify = Robolectric.buildActivity(VerifyAccountActivity.class).setup().get();
        type(verify, R.id.personalcenter_verify_account_username_edt, "13900000001");
        // The count is taken before the click so the new code is read from index before, not from
        // an entry left by an earlier run. For example, with 2 older codes the new one is read
        // from index 2.
        JsonArray codes = StubServer.start().list("legacy.smsCodes");
        int before = codes.size();
        verify.findViewById(R.id.personalcenter_verify_account_smsverify_send_text).performClick();
        Servers.await(() -> codes.size() > before);
        String code = codes.get(before).getAsJsonObject().get("code").getAsString();
        Servers.settle();
        type(verify, R.id.personalcenter_verify_account_smsverify_edt, code);
        verify.findViewById(R.id.personalcenter_verify_account_button).performClick();
        // Peeking leaves the started intent queued, so getNextStartedActivity can still take it on
        // the next line.
        Servers.await(() -> shadowOf(verify).peekNextStartedActivity() != null);
        Intent reset = shadowOf(verify).getNextStartedActivity();
        assertEquals("forgotPassword", reset.getStringExtra("type"));

        // The captured intent is passed on unchanged, so the reset screen gets the forgotPassword
        // type and is expected to hide its username row.
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, reset).setup().get();
        assertEquals(View.GONE, change.findViewById(R.id.personalcenter_changepass_word_username_rl).getVisibility());
        type(change, R.id.personalcenter_changepass_word_password_edt, "654321");
        type(change, R.id.personalcenter_changepass_word_confirmPassword_edt, "654321");
        change.findViewById(R.id.personalcenter_changepass_word_button).performClick();
        Servers.await(change::isFinishing);
        // Finishing the reset screen must also finish the verify screen built in the first half.
        assertTrue(verify.isFinishing());
        // The server's first member must now hold the new password. The next line writes 123456
        // back into that record directly, so tests run afterwards find the member with a known
        // password.
        assertEquals("654321", StubServer.start().list("legacy.members").get(0).getAsJsonObject().get("password").getAsString());
        StubServer.start().list("legacy.members").get(0).getAsJsonObject().addProperty("password", "123456");
    }

    @Test
    public void changeWithAWrongCurrentPasswordIsRefused() {
        Member member = new Member();
        member.setId(1001);
        // Signs in by caching a member that has only the id 1001 set, under the Member key.
        ObjectCache.getInstance().put("Member", member);
        // The changePassword type keeps the current-password field in use. It is filled with a
        // value the server is expected to reject.
        Intent intent = new Intent().putExtra("type", "changePassword");
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
        type(change, R.id.personalcenter_changepass_word_oldpassword_edt, "999999");
        type(change, R.id.personalcenter_changepass_word_password_edt, "654321");
        type(change, R.id.personalcenter_changepass_word_confirmPassword_edt, "654321");
        change.findViewById(R.id.personalcenter_changepass_word_button).performClick();
        // Only the text of the latest toast is compared, so no other toast may appear between the
        // click and this check.
        Servers.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("当前密码不正确", ShadowToast.getTextOfLatestToast());
    }
}
