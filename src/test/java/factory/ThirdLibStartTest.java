package factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.EmptyDataCallback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.dcloud.feature.internal.sdk.SDK;

/** The start runs init on each ThirdLibInitialize implementation as androidx.startup creates the initializers, before any consent. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLibStartTest {
    @Test
    public void theStartRunsTheThirdPartyInitializers() {
        SDK.setAgreePrivacy(RuntimeEnvironment.getApplication(), false);
        LoadSir.beginBuilder().commit();
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.ralnevex.sbwh.androidx-startup");
        shadowOf(Looper.getMainLooper()).idle();

        // UniAppInitUtil: the uni-MP set-up; CompWasuTVUtil: the video module's state pages
        assertTrue(SDK.isAgreePrivacy());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View target = new View(RuntimeEnvironment.getApplication());
        parent.addView(target);
        LoadService<?> service = LoadSir.getDefault().register(target);
        service.showCallback(EmptyDataCallback.class);
        assertEquals(EmptyDataCallback.class, service.getCurrentCallback());
    }
}
