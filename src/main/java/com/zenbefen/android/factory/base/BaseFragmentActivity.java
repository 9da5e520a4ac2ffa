/*
 * Builds the fragment named in the launch extras by reflection, hands it those extras as arguments
 * and places it as the whole content view. On recreation with a fragment already restored in the
 * content container nothing new is added, so the restored fragment is not duplicated.
 */
package com.zenbefen.android.factory.base;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.zenbefen.android.util.ReflectUtil;

/**
 * Hosts a module screen that is built as a fragment only (com.zenbefen.android.factory.NameFragment,
 * named in the extras by {@link #KEY_FRAGMENT}); the fragment takes the screen's extras as its
 * arguments and draws its own title bar.
 */
public class BaseFragmentActivity extends BaseActivity {
    public static final String KEY_FRAGMENT = "fragment_class";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && getSupportFragmentManager().findFragmentById(android.R.id.content) != null) {
            return;
        }
        String name = bundle == null ? null : bundle.getString(KEY_FRAGMENT);
        Object fragment = TextUtils.isEmpty(name) ? null : ReflectUtil.getFragment(name);
        // A missing name, or a name that does not yield a Fragment, closes the screen at once.
        if (!(fragment instanceof Fragment)) {
            finish();
            return;
        }
        ((Fragment) fragment).setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, (Fragment) fragment).commitAllowingStateLoss();
    }
}
