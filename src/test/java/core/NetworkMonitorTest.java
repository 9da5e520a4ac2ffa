/*
 * Runs the startup provider and checks that exactly one network callback is registered with the
 * ConnectivityManager. It then sends validated Wi-Fi capabilities to every registered callback.
 * The listener must hear the Wi-Fi state first and a true connection flag second.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.ArrayList;
import java.util.List;

import app.util.NetworkListener;
import app.util.NetworkMonitor;
import app.util.NetworkState;
import server.StubServer;

/** NetworkMonitor is registered by the start's initializers and reports the default network's changes. */
@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorTest {
    @BeforeClass
    public static void server() {
        // Another test class may already run the stub server, in which case start throws; ignoring
        // that leaves a server up either way.
        try {
            StubServer.start();
        } catch (IllegalStateException alreadyServed) {
            // another run serves the port
        }
    }

    @Test
    public void theStartRegistersTheMonitorAndAValidatedWifiNetworkIsReported() {
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.ralnevex.sbwh.androidx-startup");
        shadowOf(Looper.getMainLooper()).idle();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Exactly one callback: the start registers the monitor a single time.
        assertEquals(1, shadowOf(cm).getNetworkCallbacks().size());

        List<Object> heard = new ArrayList<>();
        NetworkListener listener = new NetworkListener() {
            @Override public void onStateChanged(NetworkState state) { heard.add(state); }
            @Override public void onConnectionChanged(boolean connected) { heard.add(connected); }
        };
        NetworkMonitor.INSTANCE.addListener(listener);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        Network network = ShadowNetwork.newInstance(1);
        // Every registered callback gets the change, so the test does not rely on knowing which
        // one belongs to the monitor.
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) {
            cb.onCapabilitiesChanged(network, caps);
        }
        // The listener is removed before the asserts, so it is detached even when one of them
        // fails.
        NetworkMonitor.INSTANCE.removeListener(listener);
        // The state is compared to the Wi-Fi singleton, and the connection flag follows it as the
        // second entry.
        assertEquals(NetworkState.Wifi.INSTANCE, heard.get(0));
        assertTrue((Boolean) heard.get(1));
    }
}
