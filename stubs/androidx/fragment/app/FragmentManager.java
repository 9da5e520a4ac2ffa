// Stand-in for androidx.fragment.app.FragmentManager (AndroidX, not served): keeps the added
// fragments, runs transactions and moves fragments with the state of their host.
package androidx.fragment.app;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentManager {
    final FragmentActivity activity;
    final Fragment parentFragment;
    final List<Fragment> added = new ArrayList<>();
    final List<FragmentTransaction> pending = new ArrayList<>();
    int hostState = Fragment.INITIALIZING;
    private boolean executing;

    FragmentManager(FragmentActivity activity, Fragment parent) {
        this.activity = activity;
        this.parentFragment = parent;
        if (parent != null) hostState = Math.min(parent.state, Fragment.RESUMED);
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public List<Fragment> getFragments() {
        return Collections.unmodifiableList(new ArrayList<>(added));
    }

    public Fragment findFragmentByTag(String tag) {
        if (tag == null) return null;
        for (Fragment f : added) if (tag.equals(f.tag)) return f;
        return null;
    }

    public Fragment findFragmentById(int id) {
        for (int i = added.size() - 1; i >= 0; i--) if (added.get(i).containerId == id) return added.get(i);
        return null;
    }

    public boolean executePendingTransactions() {
        if (executing) return false;
        boolean did = false;
        executing = true;
        try {
            while (!pending.isEmpty()) {
                FragmentTransaction t = pending.remove(0);
                t.run();
                did = true;
            }
        } finally {
            executing = false;
        }
        return did;
    }

    public boolean isDestroyed() {
        return hostState == Fragment.INITIALIZING && activity != null && activity.isDestroyed();
    }

    public boolean isStateSaved() {
        return false;
    }

    public int getBackStackEntryCount() {
        return 0;
    }

    public boolean popBackStackImmediate() {
        return false;
    }

    public void popBackStack() {
    }

    void enqueue(FragmentTransaction t) {
        pending.add(t);
        new Handler(Looper.getMainLooper()).post(this::executePendingTransactions);
    }

    void execNow(FragmentTransaction t) {
        executePendingTransactions();
        t.run();
    }

    ViewGroup container(int id) {
        if (id == 0) return null;
        View v = null;
        if (parentFragment != null && parentFragment.getView() != null) v = parentFragment.getView().findViewById(id);
        if (v == null && activity != null) v = activity.findViewById(id);
        return v instanceof ViewGroup ? (ViewGroup) v : null;
    }

    void addFragment(Fragment f) {
        if (added.contains(f)) return;
        added.add(f);
        f.fragmentManager = this;
        f.host = activity;
        f.parent = parentFragment;
        f.removing = false;
        f.moveTo(hostState, container(f.containerId));
    }

    void removeFragment(Fragment f) {
        if (!added.remove(f)) return;
        f.removing = true;
        f.moveTo(Fragment.INITIALIZING, null);
        f.host = null;
        f.fragmentManager = null;
    }

    void setHidden(Fragment f, boolean hidden) {
        if (f.hidden == hidden) return;
        f.hidden = hidden;
        if (f.view != null) f.view.setVisibility(hidden ? View.GONE : View.VISIBLE);
        f.onHiddenChanged(hidden);
    }

    void dispatch(int state) {
        hostState = state;
        executePendingTransactions();
        for (Fragment f : new ArrayList<>(added)) {
            f.moveTo(state, container(f.containerId));
        }
    }
}
