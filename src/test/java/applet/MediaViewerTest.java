/*
 * Writes a 4x3 PNG to the cache directory and starts the viewer directly with two items, that file
 * and a network address. The counter, image and caption are read as the first three children of
 * the root layout. The first item shows a decoded bitmap with 1/2. A click moves to 2/2, leaving
 * no drawable and putting the address in the caption. A click on the last item finishes the
 * activity.
 */
package applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvonix.lib.applet.modules.mediaviewer.MediaViewerActivity;
import com.syvonix.lib.applet.modules.mediaviewer.MediaViewerData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The media viewer opens without an applet: it decodes a local image, shows a network one by address, and a tap moves on. */
@RunWith(RobolectricTestRunner.class)
public class MediaViewerTest {

    @Test
    public void showsTheLocalImageThenTheNetworkOneAndClosesAfterTheLast() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Real PNG bytes are written so the viewer's decode yields an actual bitmap.
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<MediaViewerData> items = new ArrayList<>();
        items.add(new MediaViewerData(1, png.getAbsolutePath(), null, true, false));
        items.add(new MediaViewerData(1, "https://example.invalid/b.jpg", null, true, true));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaViewerActivity.class)
                .putParcelableArrayListExtra("mediaData", items);
        MediaViewerActivity viewer = Robolectric.buildActivity(MediaViewerActivity.class, intent).setup().get();

        // Relies on the layout's child order (counter, image, caption); reordering it would break
        // these casts.
        ViewGroup root = (ViewGroup) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        TextView counter = (TextView) root.getChildAt(0);
        ImageView image = (ImageView) root.getChildAt(1);
        TextView caption = (TextView) root.getChildAt(2);
        assertEquals("1/2", counter.getText().toString());
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());

        image.performClick();
        assertEquals("2/2", counter.getText().toString());
        assertEquals("https://example.invalid/b.jpg", caption.getText().toString());
        // The network item sets no drawable; only its address shows, in the caption.
        assertNull(image.getDrawable());

        image.performClick();
        // A click past the last item finishes the viewer instead of wrapping back to the first.
        assertTrue(viewer.isFinishing());
    }
}
