package video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.nornezo.cbn.ui.widget.AudioPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerViewTest {

    @Test
    public void theButtonTogglesPlayAndAnEmptyDurationKeepsTheTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AudioPlayerView player = new AudioPlayerView(activity);
        activity.setContentView(player);
        player.setDuration("03:25");
        player.setDuration("");
        assertEquals("03:25", player.getBinding().tvTime.getText().toString());

        player.getBinding().ivPlayer.performClick();
        assertTrue(player.getBinding().ivPlayer.isSelected());
        player.getBinding().ivPlayer.performClick();
        assertFalse(player.getBinding().ivPlayer.isSelected());
    }

    /** The playing mark of a live row, laid out in a scrolling list that gives it no height, draws without failing. */
    @Test
    public void thePlayingMarkDrawsInAListThatGivesItNoHeight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.nornezo.cbn.ui.widget.PlayTipView mark = new com.nornezo.cbn.ui.widget.PlayTipView(activity);
        mark.measure(android.view.View.MeasureSpec.makeMeasureSpec(48, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED));
        mark.layout(0, 0, mark.getMeasuredWidth(), mark.getMeasuredHeight());
        mark.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(48, 11, android.graphics.Bitmap.Config.ARGB_8888)));
    }
}
