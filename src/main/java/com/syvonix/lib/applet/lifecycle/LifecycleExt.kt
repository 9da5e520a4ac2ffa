/*
 * Gives a FragmentActivity a lifecycle registry by finding or adding a LifecycleFragment, with no
 * container, under a fixed tag and returning that fragment's registry.
 */
package com.syvonix.lib.applet.lifecycle

import androidx.fragment.app.FragmentActivity

internal val FragmentActivity.lifecycleRegistry: LifecycleRegistry
    get() {
        val fragmentManage = supportFragmentManager
        val lifecycleFragment = fragmentManage.findFragmentByTag(LIFECYCLE_FRAGMENT_TAG) as? LifecycleFragment
            ?: LifecycleFragment().also {
                // Committed at once so the next lookup by tag finds this fragment instead of
                // adding a second one.
                fragmentManage.beginTransaction().add(it, LIFECYCLE_FRAGMENT_TAG)
                    .commitNowAllowingStateLoss()
            }
        return lifecycleFragment.lifecycleRegistry;
    }

private const val LIFECYCLE_FRAGMENT_TAG = "fin.lifecycle_fragment_tag"
