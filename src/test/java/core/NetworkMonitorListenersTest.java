/*
 * Registers NetworkMonitor with the shadow ConnectivityManager, then drives the callback it
 * registered by hand. It first sends validated Wi-Fi capabilities, then loss of the same network.
 * The listener records each state by class name and each connection flag, so the test also checks
 * that both calls come in that order for every event.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.ArrayList;
import java.util.List;

import app.util.NetworkListener;
import app.util.NetworkMonitor;
import app.util.NetworkState;

@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorListenersTest {

    @Test
    public void listenersHearWifiComeAndGo() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> heard = new ArrayList<>();
        NetworkMonitor.INSTANCE.addListener(new NetworkListener() {
            @Override
            public void onStateChanged(NetworkState state) {
                heard.add(state.getClass().getSimpleName());
            }

            @Override
            public void onConnectionChanged(boolean connected) {
                heard.add("connected=" + connected);
            }
        });
        // The listener is added before register, so it hears every event the callback delivers
        // from then on.
        NetworkMonitor.INSTANCE.register(context);

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The first callback the shadow holds is taken as the monitor's; this relies on no other
        // callback being registered earlier in the process.
        ConnectivityManager.NetworkCallback callback = shadowOf(cm).getNetworkCallbacks().iterator().next();
        Network network = ShadowNetwork.newInstance(100);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        callback.onCapabilitiesChanged(network, wifi);
        callback.onLost(network);

        assertEquals(List.of("Wifi", "connected=true", "Disconnected", "connected=false"), heard);
        // Unregistering removes the callback again before later tests in the same process run.
        NetworkMonitor.INSTANCE.unregister(context);
    }
}
