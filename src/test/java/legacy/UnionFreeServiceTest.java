/*
 * Walks the free-service detail screen through its guest, sign-in, draw and exchange states, and
 * checks the labels shown for activities outside their dates. open builds the screen for an id and
 * waits until the action label has been filled from the server. The screen's private dialogs are
 * read by reflection through field, so renaming those fields breaks the test with an
 * AssertionError rather than a compile error. Time in the wheel test is moved forward by idling
 * the main looper, and the cached Member is removed after every test.
 */
package legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralnevex.common.utility.ObjectCache;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.domain.Member;
import com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity;
import com.ralnevex.sbwh.tradeunions.TradeUnionsFreeServiceDetails;
import com.ralnevex.sbwh.widget.ActivityDialog;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class UnionFreeServiceTest {

    @BeforeClass
    public static void server() {
        Servers.start();
    }

    @After
    public void signOut() {
        // Runs even when a test fails, so a member cached by one test never leaks into the next.
        ObjectCache.getInstance().remove("Member");
    }

    /**
     * Returns only after the action label has text, which means the detail request for that id has
     * been answered and rendered.
     */
    private static TradeUnionsFreeServiceDetails open(String id) {
        TradeUnionsFreeServiceDetails details = Robolectric.buildActivity(TradeUnionsFreeServiceDetails.class,
                new Intent().putExtra("id", id)).setup().get();
        TextView get = details.findViewById(R.id.trade_unions_activies_details_get);
        Servers.await(() -> get.getText().length() > 0);
        return details;
    }

    @Test
    public void aGuestLogsInThenTheWheelWinsAPrizeExchangedWithTheCard() {
        TradeUnionsFreeServiceDetails details = open("701");
        TextView get = details.findViewById(R.id.trade_unions_activies_details_get);
        assertEquals("冬季职工幸运大转盘", ((TextView) details.findViewById(R.id.trade_unions_activies_details_title)).getText().toString());
        assertEquals("摇奖", get.getText().toString());
        // Tapping the action as a guest starts the login screen instead of drawing.
        get.performClick();
        assertEquals(PersonalCenterLoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        Member member = new Member();
        member.setId(1002);
        member.setUuid("m-1002");
        ObjectCache.getInstance().put("Member", member);
        // The login broadcast uses its own action string as the extra key; idling the main looper
        // delivers it before the dialog is read.
        details.sendBroadcast(new Intent(PersonalCenterLoginActivity.BROADCAST).putExtra(PersonalCenterLoginActivity.BROADCAST, "ok"));
        shadowOf(Looper.getMainLooper()).idle();
        ActivityDialog dialog = field(details, "dialog");
        // The card dialog's prompt is filled in after the broadcast, so it is polled.
        Servers.await(() -> dialog.getContent().startsWith("请输入您的工会会员卡号"));
        // The second tap, now signed in, shows the spin popup.
        get.performClick();
        PopupWindow spin = field(details, "spinDialog");
        PopupWindow win = field(details, "winDialog");
        PopupWindow prize = field(details, "prizeDialog");
        assertTrue(spin.isShowing());
        // Advancing the looper clock by two seconds runs the delayed step that swaps the spin
        // popup for the win popup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(win.isShowing() && !spin.isShowing());
        // Tapping the mask of each popup dismisses win and then prize, after which the card dialog
        // is expected to be showing.
        win.getContentView().findViewById(R.id.dialog_mask).performClick();
        prize.getContentView().findViewById(R.id.dialog_mask).performClick();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.activity_dialog_card_number)).setText("8800002");
        // The first exchange uses card 8800002, which is rejected; the toast is polled because the
        // answer comes asynchronously.
        dialog.findViewById(R.id.activity_dialog_exchange).performClick();
        Servers.await(() -> "会员卡号不正确".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) dialog.findViewById(R.id.activity_dialog_card_number)).setText("8800001");
        // With card 8800001 the exchange succeeds and the button label changes.
        dialog.findViewById(R.id.activity_dialog_exchange).performClick();
        Servers.await(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已兑换", ((TextView) dialog.findViewById(R.id.activity_dialog_exchange)).getText().toString());
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) {
        try {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            // The cast is unchecked, so a wrong T shows up as a ClassCastException at the caller's
            // assignment.
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void anActivityNotStartedOrEndedSaysSo() {
        // Only the uuid is set; the member is cached before open so both screens are built signed
        // in.
        Member member = new Member();
        member.setUuid("m-1002");
        ObjectCache.getInstance().put("Member", member);
        // Id 703 is expected to give the not-started label and id 704 the ended label.
        TextView notStarted = open("703").findViewById(R.id.trade_unions_activies_details_get);
        assertEquals("活动未开始", notStarted.getText().toString());
        TextView ended = open("704").findViewById(R.id.trade_unions_activies_details_get);
        assertEquals("活动已结束", ended.getText().toString());
        // Tapping the ended action shows the same text as a toast.
        ended.performClick();
        assertEquals("活动已结束", ShadowToast.getTextOfLatestToast());
    }
}
