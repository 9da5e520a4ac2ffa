/*
 * Signs a member in through the SMS-code login screen that LoginUtil.goLogin opens, and checks
 * that the waiting step resumes afterward. The login activity is built from the very intent the
 * host started, so it is the launch goLogin set up with its continuation. A wrong code must leave
 * the shared Variable token empty and show an error toast. The right code must store the stub's
 * token and member name, finish the screen and run the continuation. Sign-in state lives in static
 * fields, so it is cleared after each test.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenbefen.android.factory.CompLoginStyle15Activity;
import com.zenbefen.android.factory.comploginstyle15.R;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CompLoginStyle15Test {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @After
    public void signOut() {
        // Clears the session held in Variable so that a later test does not start signed in.
        Util.loginOut(RuntimeEnvironment.getApplication());
    }

    private static void waitUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(30);
        }
    }

    @Test
    public void logsInWithTheSmsCodeSentToThePhone() throws Exception {
        // Signs out at the start as well, because a test in another class may have left a session
        // in the static fields.
        Util.loginOut(RuntimeEnvironment.getApplication());
        // a step that needs a member opens login 15 and goes on once the member signed in
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AtomicBoolean wentOn = new AtomicBoolean();
        LoginUtil.getInstance(host).goLogin("harvest9", context -> wentOn.set(true));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(CompLoginStyle15Activity.class.getName(), intent.getComponent().getClassName());
        CompLoginStyle15Activity login = Robolectric.buildActivity(CompLoginStyle15Activity.class, intent).setup().get();
        TextView sendCode = login.findViewById(R.id.login_send_code);
        ((EditText) login.findViewById(R.id.login_user_input)).setText("13800138000");
        ((CheckBox) login.findViewById(R.id.login_privacy_check)).setChecked(true);
        sendCode.performClick();
        waitUntil(() -> sendCode.getText().toString().startsWith("60s"));
        assertEquals("60s后重新发送", sendCode.getText().toString());
        // While the countdown runs, the send button must stop taking clicks.
        assertTrue(!sendCode.isClickable());

        ((EditText) login.findViewById(R.id.login_psw_input)).setText("111111");
        login.findViewById(R.id.login_normal_btn).performClick();
        // 111111 is the wrong code here. The test waits for the toast because the answer arrives
        // on a background thread and is posted back.
        waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", Variable.SETTING_USER_TOKEN);

        ((EditText) login.findViewById(R.id.login_psw_input)).setText("246810");
        // the login button takes one click per half second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Moves both the looper clock and wall time past the half-second window, whichever clock
        // the throttle reads.
        Thread.sleep(600);
        login.findViewById(R.id.login_normal_btn).performClick();
        waitUntil(login::isFinishing);
        assertEquals("tok-1001", Variable.SETTING_USER_TOKEN);
        assertEquals("张三", Variable.SETTING_USER_NAME);
        assertTrue(login.isFinishing());
        assertTrue(wentOn.get());
    }
}
