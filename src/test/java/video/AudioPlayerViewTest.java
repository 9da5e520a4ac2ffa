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
}
