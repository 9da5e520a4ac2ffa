/*
 * Hosts a HooWebFragment in a bare AppCompatActivity and checks that the url and title given as
 * fragment arguments reach its web view and its action bar.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.zenbefen.android.hoowebsdk.webactivity.HooWebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HooWebFragmentTest {

    /** The web fragment loads the link it is given, with the title it is given. */
    @Test
    public void fragmentLoadsItsLink() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout box = new FrameLayout(host);
        // The container needs an id so the transaction below can find it, and both places must use
        // the same literal.
        box.setId(4711);
        host.setContentView(box);
        HooWebFragment fragment = new HooWebFragment();
        Bundle args = new Bundle();
        args.putString("url", "http://127.0.0.1:18080/h5/service.html");
        args.putString("title", "Services");
        fragment.setArguments(args);
        // commitNow runs the transaction at once, so the fragment's views exist before the looper
        // is drained and the checks read them.
        host.getSupportFragmentManager().beginTransaction().add(4711, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("http://127.0.0.1:18080/h5/service.html", shadowOf((WebView) fragment.innerWebView).getLastLoadedUrl());
        assertEquals("Services", fragment.actionBar.getTitle());
    }
}
