/*
 * Drives the reset-password screen from start to finish against the local stub server. It opens
 * the activity with a sign and a psw_type extra, requests an SMS code, fills in the code and a new
 * password, and confirms. Network replies come back off the main thread, so each wait mixes
 * simulated looper time with real sleeps until the UI shows the answer. The test then checks that
 * the screen finished and started the home activity. It proves the change reached the stub by
 * logging in with the new password and then the old one.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbefen.android.factory.CompLoginStyle15ResetPasswordActivity;
import com.zenbefen.android.factory.comploginstyle15.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CompLoginStyle15ResetPasswordTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /**
     * Polls at most 150 times. Each pass runs 50 ms of main-looper time so posted callbacks fire,
     * then sleeps 30 ms so the stub's replies can arrive. It returns quietly on timeout and leaves
     * the next assertion to fail.
     */
    private static void waitUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(30);
        }
    }

    /**
     * Posts the credentials form-encoded to the stub's login endpoint and returns its error_code.
     * Below, 0 is expected for the new password and 1 for the old one. The values go into the body
     * unencoded, so they must not contain '&', '=' or other characters that form encoding would
     * change.
     */
    private static int login(String name, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.start().port + "/factory/xy/login").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("member_name=" + name + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getInt("error_code");
    }

    @Test
    public void setsANewPasswordWithTheSmsCodeAndGoesHome() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompLoginStyle15ResetPasswordActivity.class)
                .putExtra("sign", "harvest9").putExtra("psw_type", "1");
        CompLoginStyle15ResetPasswordActivity reset = Robolectric.buildActivity(CompLoginStyle15ResetPasswordActivity.class, intent).setup().get();
        assertEquals("找回密码", ((TextView) reset.findViewById(R.id.tv_label_psw)).getText().toString());
        TextView sendCode = reset.findViewById(R.id.tv_send_code);
        ((EditText) reset.findViewById(R.id.et_number)).setText("13800138000");
        sendCode.performClick();
        waitUntil(() -> sendCode.getText().toString().startsWith("60s"));
        assertEquals("60s后重新发送", sendCode.getText().toString());

        ((EditText) reset.findViewById(R.id.et_code)).setText("246810");
        ((EditText) reset.findViewById(R.id.et_psw)).setText("new456");
        // The confirm button is expected to be enabled once the phone number, code and new
        // password are all filled in.
        assertTrue(reset.findViewById(R.id.btn_confirm).isEnabled());
        reset.findViewById(R.id.btn_confirm).performClick();
        waitUntil(reset::isFinishing);
        assertTrue(reset.isFinishing());
        assertEquals("com.zenbefen.android.mod_home.activity.HomeActivity",
                shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, login("zhangsan", "new456"));
        assertEquals(1, login("zhangsan", "abc123"));
    }
}
