package factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zenbefen.android.factory.ModMixMediaStyle17VodActivity;
import com.zenbefen.android.factory.adapter.MixMediaStyle17ChannelAdapter;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.fragment.MediaStyle17VodProgramFragment;
import com.zenbefen.android.factory.modmixmediastyle17.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import server.StubServer;
import support.Views;

@RunWith(RobolectricTestRunner.class)
public class ModMixMediaStyle17VodTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /** With no column given, the first sub-column of the first column is picked and its programmes are listed. */
    @Test
    public void firstSubColumnProgrammesAreListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Go2Util.goTo(app, "", "mixmedia17/ModMixMediaStyle17Vod", "", null));
        Intent intent = shadowOf(app).getNextStartedActivity();
        ModMixMediaStyle17VodActivity activity = Robolectric.buildActivity(ModMixMediaStyle17VodActivity.class, intent).setup().visible().get();
        SmartRecyclerViewLayout programmes = null;
        for (int i = 0; i < 60; i++) {
            Views.settle(1);
            programmes = activity.findViewById(R.id.vod_program_recycler);
            if (programmes != null && programmes.getAdapter() != null && programmes.getAdapter().getItemCount() > 0) break;
        }
        assertTrue(programmes != null && programmes.getAdapter() != null);
        // column 61 (新闻) holds three programmes in the seed
        assertEquals(3, programmes.getAdapter().getItemCount());
    }

    /** Turned or restored, the system builds the programme list again through its no-argument constructor. */
    @Test
    public void theProgrammeListCanBeRecreated() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment programmes = MediaStyle17VodProgramFragment.class.getConstructor().newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, programmes).commitNow();
        assertTrue(programmes.getView().findViewById(R.id.vod_program_recycler) != null);
    }

    /** A channel without an update time is listed with no update text. */
    @Test
    public void channelWithoutUpdateTimeIsListed() {
        Application app = RuntimeEnvironment.getApplication();
        MixMediaStyle17ChannelAdapter adapter = new MixMediaStyle17ChannelAdapter(app, ConfigureUtils.getModuleData("mixmedia17"));
        VodBean bean = new VodBean();
        bean.setName("交通频率");
        adapter.appendData(Collections.singletonList(bean));
        RVBaseViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("", ((TextView) holder.itemView.findViewById(R.id.mixmedia17_channel_item)).getText().toString());
    }
}
