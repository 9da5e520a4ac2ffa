/*
 * Builds the comment list view on its own inside a bare activity, gives it two comment beans, and
 * checks that each bean becomes one child row and that a click on a row reaches the listener with
 * that row's position and bean. The listener is registered before the data is set, which is the
 * order the test relies on.
 */
package factory;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.Moments2CommentItemBean;
import com.zenbefen.android.factory.modmomentsstyle2.R;
import com.zenbefen.android.factory.widgets.Moments2MessageCommentListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Moments2MessageCommentListViewTest {

    /** A manager reply with empty content still gets its row, and a tap on a row reaches the caller's listener. */
    @Test
    public void emptyManagerReplyIsListedAndTappedRowsReachTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Moments2MessageCommentListView list = new Moments2MessageCommentListView(activity);
        List<String> tapped = new ArrayList<>();
        // Records position and username together, for example "1:小李", so one list equality checks
        // both values.
        list.setOnItemClickListener((position, bean) -> tapped.add(position + ":" + bean.getUsername()));
        List<Moments2CommentItemBean> comments = new ArrayList<>();
        // "1" is passed as the manager flag, and the content is left empty.
        comments.add(comment("江城", "1", ""));
        comments.add(comment("小李", "0", "樱花开了"));
        list.setDatas(comments);

        assertEquals(2, list.getChildCount());
        // With empty content, the manager's row holds only the label prefix.
        assertEquals("名人回复：", ((TextView) list.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        list.getChildAt(1).performClick();
        assertEquals(List.of("1:小李"), tapped);
    }

    private static Moments2CommentItemBean comment(String name, String manager, String content) {
        Moments2CommentItemBean bean = new Moments2CommentItemBean();
        bean.setUsername(name);
        bean.setIs_manager(manager);
        bean.setContent(content);
        // Every comment gets the same creation time, so rows differ only by name, manager flag and
        // content.
        bean.setCreate_time("1700000000");
        return bean;
    }
}
