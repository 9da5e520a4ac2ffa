/*
 * Tests the hotline appeal list in two ways. The first binds rows directly through
 * HotLineListAdapter to check the reply label and the picture layout. The second opens the user's
 * own appeals screen against the stub server and checks that a load-more call does not bring back
 * the first page. The second test adds twelve posts to the server's shared post list and removes
 * them again in its finally block, so other tests see the list unchanged.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenbefen.android.factory.HotLineMyAppealActivity;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.HotLineListAdapter;
import com.zenbefen.android.factory.bean.HotLineDataBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.modhotlinestyle1.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.views.ListViewLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import support.Servers;
import support.Views;

@RunWith(RobolectricTestRunner.class)
public class HotLineAppealListTest {

    /**
     * Builds a post with the given title and reply flag, and with as many image entries as the
     * pictures count, each pointing at a local server URL. pics_num is set to the same count as a
     * string, so for example 3 gives three images and "3".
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

    /**
     * A post with three pictures shows the small-picture row and its count label. A post with one
     * picture shows the large picture instead, and the row's content text is the title.
     */
    @Test
    public void rowsShowTheReplyStateAndThePictureRowOrTheLargePicture() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HotLineListAdapter adapter = new HotLineListAdapter(activity, "hotline1");
        // The posts are passed as a mutable ArrayList rather than the unmodifiable result of
        // List.of.
        adapter.appendData(new ArrayList<>(List.of(post("路灯不亮", "1", 3), post("噪音扰民", "0", 1))));
        // The rows need a parent ViewGroup to be inflated against; it is never attached to the
        // window.
        FrameLayout parent = new FrameLayout(activity);

        // A null convertView makes each row inflate fresh, so the two rows checked never share
        // views.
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

    @Test
    public void loadingMoreAppealsAsksPastTheRowsShownInsteadOfTheFirstPageAgain() throws Exception {
        // The returned array is the server's live post list, so posts added to it are served to
        // the screen opened below.
        JsonArray posts = Servers.start().list("factory.hotline.posts");
        List<JsonElement> mine = new ArrayList<>();
        // twelve appeals of the user's: a full first page turns load-more on
        for (int i = 1; i <= 12; i++) {
            JsonObject post = new JsonObject();
            // Ids 5601 to 5612 and titles 诉求1 to 诉求12 are all distinct, so the title set below
            // counts repeated rows only once.
            post.addProperty("id", String.valueOf(5600 + i));
            post.addProperty("forum_id", "");
            post.addProperty("title", "诉求" + i);
            post.addProperty("create_time", String.valueOf(1765700000 + i));
            mine.add(post);
            posts.add(post);
        }
        try {
            Application app = RuntimeEnvironment.getApplication();
            // goTo only records the start intent on the shadow application; the next line takes it
            // and builds the activity from it.
            Go2Util.goTo(app, Go2Util.join("hotline", "HotLineMyAppeal", null), "", "", new Bundle());
            Intent intent = shadowOf(app).getNextStartedActivity();
            HotLineMyAppealActivity activity = Robolectric.buildActivity(HotLineMyAppealActivity.class, intent).setup().get();
            ListViewLayout page = Views.find(activity.getWindow().getDecorView(), ListViewLayout.class);
            DataListAdapter adapter = page.getAdapter();
            // Loading is asynchronous, so the loop settles up to 100 times until all twelve rows
            // are in.
            for (int i = 0; i < 100 && adapter.getCount() < 12; i++) Views.settle(1);
            assertEquals(12, adapter.getCount());

            // the list reached its bottom
            activity.onLoadMore(page, false);
            Views.settle(10);
            HashSet<String> titles = new HashSet<>();
            // A repeated first page would raise the row count to 24 while leaving the set at
            // twelve titles. Twelve of each means nothing was repeated and nothing was added.
            for (int i = 0; i < adapter.getCount(); i++) titles.add(((HotLineDataBean) adapter.getItem(i)).getTitle());
            assertEquals(12, titles.size());
            assertEquals(12, adapter.getCount());
        } finally {
            // Removes exactly the posts this test added, even when an assertion fails.
            for (JsonElement post : mine) posts.remove(post);
        }
    }
}
