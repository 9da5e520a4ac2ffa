/*
 * Runs the media viewer and the image editor activities on their own under Robolectric, building
 * each from an Intent with its extras. The viewer test writes a small PNG to the cache dir, passes
 * it and a network address as two items, and finds the counter, image and caption views by their
 * position under the layout root. The editor test clicks through its buttons by id, then decodes
 * the file named in the result intent to check the saved size.
 */
package applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvonix.lib.applet.R;
import com.syvonix.lib.applet.modules.mediaviewer.ImageEditeActivity;
import com.syvonix.lib.applet.modules.mediaviewer.MediaViewerActivity;
import com.syvonix.lib.applet.modules.mediaviewer.MediaViewerData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The media viewer opens without an applet: it decodes a local image, shows a network one by address, and a tap moves on; the image editor saves the clip it shows. */
@RunWith(RobolectricTestRunner.class)
public class MediaViewerTest {

    @Test
    public void showsTheLocalImageThenTheNetworkOneAndClosesAfterTheLast() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<MediaViewerData> items = new ArrayList<>();
        // The first item is a local file and the second a network address, as their last flag
        // differs.
        items.add(new MediaViewerData(1, png.getAbsolutePath(), null, true, false));
        items.add(new MediaViewerData(1, "https://example.invalid/b.jpg", null, true, true));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaViewerActivity.class)
                .putParcelableArrayListExtra("mediaData", items);
        MediaViewerActivity viewer = Robolectric.buildActivity(MediaViewerActivity.class, intent).setup().get();

        // Counter, image and caption are the root's children 0, 1 and 2, so a layout change that
        // reorders them breaks these casts.
        ViewGroup root = (ViewGroup) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        TextView counter = (TextView) root.getChildAt(0);
        ImageView image = (ImageView) root.getChildAt(1);
        TextView caption = (TextView) root.getChildAt(2);
        assertEquals("1/2", counter.getText().toString());
        // The local PNG is decoded straight into the image view at open.
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());

        // A tap on the image moves to the next item and updates the counter.
        image.performClick();
        assertEquals("2/2", counter.getText().toString());
        assertEquals("https://example.invalid/b.jpg", caption.getText().toString());
        // The network image is not loaded in the test, so only its address shows, in the caption,
        // and the image is empty.
        assertNull(image.getDrawable());

        image.performClick();
        // A tap on the last item closes the viewer.
        assertTrue(viewer.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editorDoneSavesTheAppliedClipAfterACancelledReedit() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File png = new File(dir, "wide.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 4 by 2 image, so a quarter turn shows up as a swap of width and height.
            Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditeActivity.class)
                .putExtra("EXTRA_APP_ID", "app1").putExtra("filePath", png.getAbsolutePath())
                .putExtra("imgFileCacheDir", dir.getAbsolutePath()).putExtra("imgEditeMode", "unFixedCrop");
        ImageEditeActivity editor = Robolectric.buildActivity(ImageEditeActivity.class, intent).setup().get();
        // Edit, rotate and apply, then edit again and cancel, then finish. The cancelled second
        // edit must not undo the applied rotation.
        for (int id : new int[]{R.id.iv_edit, R.id.iv_rotate, R.id.iv_done, R.id.iv_edit, R.id.iv_cancel, R.id.tv_done}) {
            editor.findViewById(id).performClick();
        }
        String saved = shadowOf(editor).getResultIntent().getStringExtra("tempFilePath");
        Bitmap out = BitmapFactory.decodeFile(new File(dir, saved.substring("finfile://".length())).getPath());
        // 2 by 4 is the 4 by 2 source turned once, so the applied rotation was saved.
        assertEquals(2, out.getWidth());
        assertEquals(4, out.getHeight());
    }
}
