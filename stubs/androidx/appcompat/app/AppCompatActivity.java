// Stand-in for androidx.appcompat.app.AppCompatActivity.
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    public AppCompatDelegate getDelegate() {
        // Builds a new delegate on every call, so a local night mode set on one is lost; AndroidX
        // returns one cached delegate.
        return AppCompatDelegate.create(this);
    }

    /** The app's activities use window decors without an app-compat action bar, so there is none to give. */
    public ActionBar getSupportActionBar() {
        return null;
    }
}
