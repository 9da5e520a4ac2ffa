/*
 * Drives the launch flow with only GuideInterceptor registered and a main config holding one guide
 * page. It then checks that a GuideView fills the container and shows its content image. Finally
 * it checks that clicking the view carrying the skip label reports the flow complete. withText
 * walks the view tree depth-first to find that label.
 */
package core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenbefen.android.lib_architecture.framework.ConfigCenter;
import com.zenbefen.android.lib_architecture.model.GuideConfig;
import com.zenbefen.android.lib_architecture.model.GuideItem;
import com.zenbefen.android.lib_hogeview.view.guideview.GuideView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import app.interceptor.GuideInterceptor;
import launchflow.Chain;
import launchflow.InterceptorRegistry;

/** A main config with guide pages shows them in the launch flow; skipping them ends the stage. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    /**
     * Depth-first search: it returns the view itself when it is a TextView whose text equals the
     * given text. Otherwise it returns the first match among its children in child order, or null
     * when nothing in the subtree matches.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = withText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void configuredGuidePagesShowAndSkipGoesOn() {
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.ralnevex.sbwh.androidx-startup");
        shadowOf(Looper.getMainLooper()).idle();
        GuideItem page = new GuideItem();
        page.setBgImage("guide_enter.png");
        page.setContentImage("hmas_image_placeholder.png");
        GuideConfig guide = new GuideConfig();
        guide.setItems(Collections.singletonList(page));
        // The guide is written into the shared main config before the flow starts, so it is in
        // place when the guide stage runs.
        ConfigCenter.INSTANCE.getMainJsonModel().setGuide(guide);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        host.setContentView(container);
        AtomicBoolean done = new AtomicBoolean();
        // The registry is a process-wide singleton, so clear() drops interceptors added by earlier
        // tests that would otherwise run as extra stages.
        InterceptorRegistry.INSTANCE.clear();
        InterceptorRegistry.INSTANCE.add(new GuideInterceptor());
        // The listener is bound to host and sets done only on a true result, so done reflects a
        // finished flow.
        InterceptorRegistry.INSTANCE.addOnCompleteListener(host, finished -> {
            if (Boolean.TRUE.equals(finished)) done.set(true);
            return kotlin.Unit.INSTANCE;
        });
        InterceptorRegistry.INSTANCE.start(new Chain(container, null));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(container.getChildAt(0) instanceof GuideView);
        // The container is measured and laid out before the content image and the skip label are
        // looked up.
        support.Views.layout(container);
        android.widget.ImageView content = container.findViewById(com.ralnevex.sbwh.R.id.guide_content);
        assertNotNull("the page shows its content image", content.getDrawable());
        View skip = withText(container, "跳过");
        assertNotNull(skip);
        skip.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.get());
    }
}
