// Stand-in for EasyPhotos' EasyCameraActivity (the EasyPhotos library, shaded into the runtime, is not served):
// a camera screen on a host without a camera: it answers "cancelled" at once. While one is open, c() is true and
// a callback given to a() runs once it has closed.
package com.syvonix.lib.applet.externallib.easyphotos.easyphotos.ui;

import android.app.Activity;
import android.os.Bundle;

public class EasyCameraActivity extends Activity {

    /** Told when the open camera screen has closed. */
    public interface d_2 {
        void a();
    }

    private static int open;
    private static d_2 onClosed;

    /** Whether a camera screen is open. */
    public static boolean c() {
        return open > 0;
    }

    /** The callback run when the open camera screen closes (replacing an earlier one). */
    public static void a(d_2 callback) {
        onClosed = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        open++;
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        open--;
        d_2 callback = onClosed;
        onClosed = null;
        if (callback != null) callback.a();
    }
}
