/*
 * Loads the usercenter20 member page by class name through ReflectUtil and attaches it to a plain
 * FragmentActivity with a user token set. It waits until the member's name, the message count and
 * two menu rows are shown. It then taps the sign-in area and waits for the credit total to rise
 * from 20 to 25 and the label to change to 已签到. waitUntil advances the looper's clock as well as
 * idling it, so delayed posts also run.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zenbefen.android.factory.modusercenterstyle20.R;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.ReflectUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ModUserCenterStyle20Test {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /**
     * Up to 150 passes. Each advances the main looper by 50 ms of simulated time and sleeps 30 ms
     * of real time for background work. It returns quietly on timeout, leaving the following
     * assertions to report the failure.
     */
    private static void waitUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(30);
        }
    }

    @Test
    public void showsTheMemberAndChecksInOnce() throws Exception {
        // A user token is set on the global Variable before the fragment attaches, the state the
        // member page is expected to load under.
        Variable.SETTING_USER_TOKEN = "tok-1001";
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The fragment is created from its class name string, so the test needs no compile-time
        // reference to its class.
        Fragment page = (Fragment) ReflectUtil.getFragment("com.zenbefen.android.factory.ModUserCenterStyle20Fragment");
        Bundle args = new Bundle();
        args.putString("sign", "usercenter20");
        page.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        TextView name = host.findViewById(R.id.usercenter20_user_name_tv);
        TextView credit = host.findViewById(R.id.usercenter20_header_jifen_num_tv);
        TextView messages = host.findViewById(R.id.usercenter20_user_msg_num_tv);
        LinearLayout menu = host.findViewById(R.id.usercenter20_rmenu_module_layout);
        // All three must hold together, so the assertions below see a fully loaded page.
        waitUntil(() -> "张三".contentEquals(name.getText()) && "5".contentEquals(messages.getText()) && menu.getChildCount() == 2);
        assertEquals("张三", name.getText().toString());
        assertEquals("20", credit.getText().toString());
        assertEquals("5", messages.getText().toString());
        // Index 1 is the second of the two menu rows.
        assertEquals("关于我们", ((TextView) menu.getChildAt(1).findViewById(R.id.usercenter20_rmenu_module_tv)).getText().toString());
        TextView signIn = host.findViewById(R.id.usercenter20_sign_in_tv);
        assertEquals("签到", signIn.getText().toString());
        host.findViewById(R.id.usercenter20_sign_in_layout).performClick();
        // Signing in adds 5 to the credit: 20 before the click, 25 after.
        waitUntil(() -> "25".contentEquals(credit.getText()));
        assertEquals("25", credit.getText().toString());
        assertEquals("已签到", signIn.getText().toString());
    }
}
