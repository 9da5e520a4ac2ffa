/*
 * Stand-in for the support library's android.support.v4.app.FragmentManager, backed by the platform's
 * android.app.FragmentManager.
 */
package android.support.v4.app;

/**
 * Offers only these four calls; the library's manager has more, such as popBackStack.
 */
public class FragmentManager {
    final android.app.FragmentManager platform;

    FragmentManager(android.app.FragmentManager platform) {
        this.platform = platform;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(platform.beginTransaction());
    }

    public Fragment findFragmentById(int id) {
        return (Fragment) platform.findFragmentById(id);
    }

    public Fragment findFragmentByTag(String tag) {
        return (Fragment) platform.findFragmentByTag(tag);
    }

    public boolean executePendingTransactions() {
        return platform.executePendingTransactions();
    }
}
