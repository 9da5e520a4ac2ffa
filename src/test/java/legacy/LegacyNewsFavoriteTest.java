/*
 * Checks the favourite button of the legacy news detail against the sign-in state at the moment of
 * the tap. In the first test the member signs in only after the page is built. A tap should then
 * add the favourite and a second tap remove it, tracked through the Boolean tag of the star image.
 * In the second test the user stays signed out and posts a comment first, and the tap should open
 * the login screen.
 */
package legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.ralnevex.common.utility.ObjectCache;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.domain.Member;
import com.ralnevex.sbwh.news.detail.ImportDetailActivity;
import com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Servers;

/** The legacy news page's 收藏 asks who is signed in when it is tapped, not when the page was built. */
@RunWith(RobolectricTestRunner.class)
public class LegacyNewsFavoriteTest {

    @BeforeClass
    public static void server() {
        Servers.start();
    }

    @After
    public void signOut() {
        // Clears the shared member so the signed-out test is unaffected by the signed-in one,
        // whatever order JUnit runs them in.
        ObjectCache.getInstance().remove("Member");
    }

    /**
     * Builds the page for news item 502. No member is cached at this point in either test.
     */
    private static ImportDetailActivity open() {
        Intent intent = new Intent().putExtra("id", "502").putExtra("title", "滨江公园冬季花展开幕");
        return Robolectric.buildActivity(ImportDetailActivity.class, intent).setup().get();
    }

    @Test
    public void signingInAfterThePageOpenedLetsTheTapAddAndASecondTapRemove() {
        ImportDetailActivity news = open();
        Member member = new Member();
        member.setId(1002);
        ObjectCache.getInstance().put("Member", member);
        ImageView favor = news.findViewById(R.id.importdetailactivity_favor);
        news.findViewById(R.id.importdetailactivity_favorite_rl).performClick();
        // The tag turns TRUE once the server has accepted the favourite, and no login screen is
        // started because a member was found at tap time.
        Servers.await(() -> Boolean.TRUE.equals(favor.getTag()));
        assertNull(shadowOf(news).getNextStartedActivity());
        news.findViewById(R.id.importdetailactivity_favorite_rl).performClick();
        Servers.await(() -> Boolean.FALSE.equals(favor.getTag()));
    }

    @Test
    public void signedOutTheTapAsksForSignInEvenAfterAnAnonymousComment() {
        ImportDetailActivity news = open();
        news.findViewById(R.id.write_comment_pic).performClick();
        android.app.Dialog box = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) box.findViewById(R.id.news_comment_input_et)).setText("花很好看");
        box.findViewById(R.id.news_comment_input_send_btn).performClick();
        // The anonymous comment's request is left to finish first, so the favourite tap is checked
        // against whatever state the comment left behind.
        Servers.settle();
        news.findViewById(R.id.importdetailactivity_favorite_rl).performClick();
        Intent next = shadowOf(news).getNextStartedActivity();
        assertEquals(PersonalCenterLoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
