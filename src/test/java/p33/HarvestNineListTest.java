package p33;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.zenbefen.android.factory.adapter.ModHarvestStyle9Adapter;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Servers;
import support.Views;

@RunWith(RobolectricTestRunner.class)
public class HarvestNineListTest {

    @BeforeClass
    public static void startServer() {
        Servers.start();
    }

    static void dump(android.view.View v, String in) {
        System.out.println(in + v.getClass().getName() + " " + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight());
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), in + "  ");
    }

    @Test
    public void theHotTabListsTheBackEndsContents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Go2Util.goTo(app, "harvest9", "", "", new Bundle()));
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        SmartRecyclerViewLayout list = null;
        for (int i = 0; i < 100 && (list == null || list.getRecyclerView().getAdapter().getItemCount() == 0); i++) {
            Views.settle(1);
            list = Views.find(activity.getWindow().getDecorView(), SmartRecyclerViewLayout.class);
        }
        dump(activity.getWindow().getDecorView(), "");
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            System.out.println("F " + f + " view " + f.getView());
            for (androidx.fragment.app.Fragment c : f.getChildFragmentManager().getFragments()) System.out.println("  C " + c + " view " + c.getView() + " parent " + (c.getView() == null ? null : c.getView().getParent()));
        }
        System.out.println("list " + list + " " + (list == null ? -1 : list.getRecyclerView().getAdapter().getItemCount()));
        assertTrue(list.getRecyclerView().getAdapter() instanceof ModHarvestStyle9Adapter);
        assertTrue(list.getRecyclerView().getAdapter().getItemCount() > 0);
    }
}
