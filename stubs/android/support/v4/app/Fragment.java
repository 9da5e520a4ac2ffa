/*
 * Stand-in for the support library's android.support.v4.app.Fragment (old support-v4, not served here):
 * it rides on the platform's android.app.Fragment, which the platform's FragmentManager runs.
 */
package android.support.v4.app;

/**
 * Extends the platform Fragment, unlike the support library's Fragment, which does not derive from
 * it.
 */
public class Fragment extends android.app.Fragment {


    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
