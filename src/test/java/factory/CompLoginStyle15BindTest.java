/*
 * Binds a phone number on the style-15 bind screen, opened with a WeChat openid. The test enters a
 * number and requests a code, which must start the resend countdown. It then submits a code and
 * expects the screen to finish. Afterwards the static Variable fields must hold the bound mobile
 * and a fresh token. Sign-out runs both at the start and after the test, because the login state
 * is shared static state.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbefen.android.factory.CompLoginStyle15BindActivity;
import com.zenbefen.android.factory.comploginstyle15.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CompLoginStyle15BindTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @After
    public void signOut() {
        // Runs after the test even when it fails, so later tests never start signed in with this
        // phone.
        Util.loginOut(RuntimeEnvironment.getApplication());
    }

    /**
     * Up to 150 rounds of 50 ms idling and 30 ms sleeps until done holds. It returns silently on
     * timeout, so callers assert afterwards.
     */
    private static void waitUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(30);
        }
    }

    @Test
    public void bindsAPhoneToTheWeChatAccountAndSignsIn() throws Exception {
        // Signing out first means the final token checks cannot pass on a token left by an earlier
        // test, such as the tok-1001 the address-book test sets.
        Util.loginOut(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompLoginStyle15BindActivity.class)
                .putExtra("openid", "wx-openid-1").putExtra("type", "login").putExtra("thirdType", "微信");
        CompLoginStyle15BindActivity bind = Robolectric.buildActivity(CompLoginStyle15BindActivity.class, intent).setup().get();
        TextView sendCode = bind.findViewById(R.id.tv_send_code);
        ((EditText) bind.findViewById(R.id.et_number)).setText("13900139000");
        sendCode.performClick();
        // Waits for the exact first countdown text. It must be seen before the idled clock reaches
        // the next tick, or the text will no longer match.
        waitUntil(() -> "重新发送(60)".contentEquals(sendCode.getText()));
        assertEquals("重新发送(60)", sendCode.getText().toString());

        ((EditText) bind.findViewById(R.id.et_code)).setText("246810");
        bind.findViewById(R.id.btn_confirm).performClick();
        waitUntil(bind::isFinishing);
        assertTrue(bind.isFinishing());
        assertEquals("13900139000", Variable.SETTING_USER_MOBILE);
        // The tok- prefix, together with the inequality below, shows the token came from this
        // sign-in and not from the value another test stored.
        assertTrue(Variable.SETTING_USER_TOKEN.startsWith("tok-"));
        assertNotEquals("tok-1001", Variable.SETTING_USER_TOKEN);
    }
}
