/*
 * Stand-in for the support library's android.support.v4.app.FragmentPagerAdapter (old support-v4, not served):
 * each page is a fragment added to the pager's container under a tag made of the container id and the page id;
 * the pages of one update go in one transaction, committed when the pager finishes the update.
 */
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    private android.app.FragmentTransaction pending;

    public FragmentPagerAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    public long getItemId(int position) {
        return position;
    }

    /**
     * Leaves the fragment's menu visibility and user-visible hint as they are; the library turns
     * both off for pages other than the primary one.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (pending == null) {
            pending = fragmentManager.platform.beginTransaction();
        }
        String tag = "android:switcher:" + container.getId() + ":" + getItemId(position);
        android.app.Fragment fragment = fragmentManager.platform.findFragmentByTag(tag);
        if (fragment != null) {
            pending.attach(fragment);
        } else {
            fragment = getItem(position);
            pending.add(container.getId(), fragment, tag);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (pending == null) {
            pending = fragmentManager.platform.beginTransaction();
        }
        pending.detach((android.app.Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (pending != null) {
            // Commits without running the transaction at once, unlike the library, which runs it
            // before finishUpdate returns.
            pending.commitAllowingStateLoss();
            pending = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((android.app.Fragment) object).getView() == view;
    }
}
