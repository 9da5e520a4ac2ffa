/*
 * Renders two hotline appeal rows through HotLineListAdapter and checks how each shows its reply
 * state and pictures. A row with three pictures shows the picture strip with a "3图" count and
 * hides the large picture. A row with one picture shows the large picture instead. The is_reply
 * flag, "1" or "0", selects the reply label.
 */
package factory;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.HotLineListAdapter;
import com.zenbefen.android.factory.bean.HotLineDataBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.modhotlinestyle1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HotLineAppealListTest {

    /**
     * Builds an appeal with the given title and reply flag, a fixed creation time and the
     * requested number of images on loopback URLs. pics_num is set to the same count as text so
     * that both fields agree.
     */
    private static HotLineDataBean post(String title, String replied, int pictures) {
        HotLineDataBean bean = new HotLineDataBean();
        bean.setTitle(title);
        bean.setIs_reply(replied);
        bean.setCreate_time("1765500000");
        ArrayList<ImageData> images = new ArrayList<>();
        for (int i = 0; i < pictures; i++) {
            ImageData image = new ImageData();
            image.url = "http://127.0.0.1:18080/pic" + i + ".png";
            images.add(image);
        }
        bean.setImages(images);
        bean.setPics_num(String.valueOf(pictures));
        return bean;
    }

    @Test
    public void rowsShowTheReplyStateAndThePictureRowOrTheLargePicture() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HotLineListAdapter adapter = new HotLineListAdapter(activity, "hotline1");
        // List.of is immutable, so the posts are copied into an ArrayList before the adapter
        // receives them.
        adapter.appendData(new ArrayList<>(List.of(post("路灯不亮", "1", 3), post("噪音扰民", "0", 1))));
        // A parent is passed so that each row is inflated with the layout parameters of a real
        // container.
        FrameLayout parent = new FrameLayout(activity);

        View first = adapter.getView(0, null, parent);
        assertEquals("已回复", ((TextView) first.findViewById(R.id.view_item_status)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.view_item_1_pics_ll).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.view_item_big_iv_rl).getVisibility());
        assertEquals("3图", ((TextView) first.findViewById(R.id.view_item_iv_num)).getText().toString());

        View second = adapter.getView(1, null, parent);
        assertEquals("未回复", ((TextView) second.findViewById(R.id.view_item_status)).getText().toString());
        assertEquals(View.GONE, second.findViewById(R.id.view_item_1_pics_ll).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.view_item_big_iv_rl).getVisibility());
        assertEquals("噪音扰民", ((TextView) second.findViewById(R.id.view_item_content)).getText().toString());
    }
}
