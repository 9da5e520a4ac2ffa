// Stand-in for androidx.fragment.app.FragmentManager: keeps the added fragments, puts their views into their containers and moves them with the host's state.
package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    final FragmentActivity activity;
    final Fragment parentFragment;
    final List<Fragment> fragments = new ArrayList<>();
    final List<List<Runnable>> backStack = new ArrayList<>();
    int hostState;

    FragmentManager(FragmentActivity activity) {
        this.activity = activity;
        this.parentFragment = null;
    }

    FragmentManager(Fragment parent) {
        this.activity = null;
        this.parentFragment = parent;
        // children added during the parent's onCreateView get their views once the parent's view is there
        this.hostState = parent.view == null ? Math.min(parent.state, 1) : parent.state;
    }

    FragmentActivity host() {
        return activity != null ? activity : parentFragment.host;
    }

    View hostView() {
        return activity != null ? activity.getWindow().getDecorView() : parentFragment.view;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public List<Fragment> getFragments() {
        return new ArrayList<>(fragments);
    }

    public Fragment findFragmentByTag(String tag) {
        for (Fragment f : fragments) if (tag != null && tag.equals(f.tag)) return f;
        return null;
    }

    public Fragment findFragmentById(int id) {
        for (Fragment f : fragments) if (f.containerId == id) return f;
        return null;
    }

    /**
     * Always false in this stub, where commit() posts its work to the main looper instead of
     * queueing it here; AndroidX runs any pending transactions at once and returns whether it ran
     * any.
     */
    public boolean executePendingTransactions() {
        return false;
    }

    /**
     * Always false here; AndroidX returns true once the host's state has been saved.
     */
    public boolean isStateSaved() {
        return false;
    }

    public boolean isDestroyed() {
        return hostState < 0;
    }

    public int getBackStackEntryCount() {
        return backStack.size();
    }

    /**
     * Runs at once in this stub; AndroidX only enqueues the pop.
     */
    public void popBackStack() {
        popBackStackImmediate();
    }

    public boolean popBackStackImmediate() {
        if (backStack.isEmpty()) return false;
        List<Runnable> undo = backStack.remove(backStack.size() - 1);
        for (int i = undo.size() - 1; i >= 0; i--) undo.get(i).run();
        return true;
    }

    void add(Fragment f, int containerId, String tag) {
        f.containerId = containerId;
        if (tag != null) f.tag = tag;
        f.fragmentManager = this;
        f.parent = parentFragment;
        if (!fragments.contains(f)) fragments.add(f);
        FragmentActivity a = host();
        if (a != null) f.performAttach(a);
        f.performCreate();
        moveTo(f, hostState);
    }

    void remove(Fragment f) {
        fragments.remove(f);
        f.performDestroy();
    }

    void show(Fragment f, boolean show) {
        if (f.hidden == !show) return;
        f.hidden = !show;
        if (f.view != null) f.view.setVisibility(show ? View.VISIBLE : View.GONE);
        f.onHiddenChanged(!show);
    }

    private ViewGroup container(Fragment f) {
        if (f.containerId == 0) return null;
        View root = hostView();
        View v = root == null ? null : root.findViewById(f.containerId);
        return v instanceof ViewGroup ? (ViewGroup) v : null;
    }

    void moveTo(Fragment f, int target) {
        if (target >= 2 && f.state < 2) {
            f.performCreateView(container(f));
        }
        if (target >= 3) f.performStart();
        if (target >= 4) f.performResume();
        if (target < 4) f.performPause();
        if (target < 3) f.performStop();
        if (target <= 0 && f.state > 0) f.performDestroy();
    }

    void moveAll(int target) {
        hostState = target;
        for (Fragment f : new ArrayList<>(fragments)) moveTo(f, target);
    }
}
