/*
 * Checks that the theatre comment adapter posts a refreshCommentList event only after the like
 * request has been answered. A view model subclass keeps the result LiveData instead of sending a
 * request, and an EventBus subscriber records refresh events. The test clicks the like button,
 * checks that no refresh arrived, then sets the answer and expects exactly one.
 */
package factory;

import static support.Views.layout;
import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.adapter.Theatre1CommentAdapter;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.comment.XYCommentViewModel;
import com.zenbefen.android.factory.comment.bean.XYLikeCommentParam;
import com.zenbefen.android.factory.modtheatrestyle1.R;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Theatre1CommentListTest {

    /**
     * Registered on the default EventBus. It records the action of each refreshCommentList event
     * and ignores all other events.
     */
    public static class Refreshes {
        final List<String> seen = new ArrayList<>();

        @Subscribe
        public void onEvent(EventBean event) {
            if (EventUtil.isEvent(event, "refreshCommentList")) seen.add(event.action);
        }
    }

    /** The like request is still on its way until the test answers it. */
    static class PendingLikes extends XYCommentViewModel {
        /**
         * Holds the result LiveData from the last likeComment call, and stays null until the
         * adapter asks for a like.
         */
        MutableLiveData<Boolean> answer;

        @Override
        public void likeComment(XYLikeCommentParam param, MutableLiveData<Boolean> result) {
            // No request is sent, so the like stays pending until the test sets a value.
            answer = result;
        }
    }

    @Test
    public void theListRefreshesOnlyOnceTheLikeIsAnswered() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        PendingLikes likes = new PendingLikes();
        Theatre1CommentAdapter adapter = new Theatre1CommentAdapter(activity, likes);
        CommentBean comment = new CommentBean();
        comment.setId("c1");
        comment.setLikeNum("3");
        comment.setIs_praise("0");
        adapter.appendData(List.of(comment));
        list.setAdapter(adapter);
        layout(list);
        Refreshes refreshes = new Refreshes();
        EventBus.getDefault().register(refreshes);
        try {
            // Clicking the follow view starts the like, and the list must not refresh yet.
            list.getChildAt(0).findViewById(R.id.theatre_style1_rl_follow).performClick();
            assertEquals(0, refreshes.seen.size());
            // setValue notifies observers synchronously, so the refresh count can be checked right
            // after it.
            likes.answer.setValue(true);
            assertEquals(1, refreshes.seen.size());
        } finally {
            // Unregistering in finally keeps this subscriber off the default bus for later tests.
            EventBus.getDefault().unregister(refreshes);
        }
    }
}
