// Stand-in for androidx.appcompat.app.AppCompatActivity (AndroidX, not served).
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    public ActionBar getSupportActionBar() {
        return null;
    }

    public void setSupportActionBar(androidx.appcompat.widget.Toolbar toolbar) {
    }

    public boolean supportRequestWindowFeature(int featureId) {
        return requestWindowFeature(featureId);
    }
}
