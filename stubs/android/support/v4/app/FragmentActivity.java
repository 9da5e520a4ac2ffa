/*
 * Stand-in for the support library's android.support.v4.app.FragmentActivity: an Activity whose
 * support FragmentManager is the platform's fragment manager.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        // Wraps the platform manager anew on every call, unlike the library, which returns the
        // activity's own support manager each time.
        return new FragmentManager(getFragmentManager());
    }
}
