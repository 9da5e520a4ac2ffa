// Stand-in for androidx.fragment.app.FragmentManager: keeps a host's fragments, runs committed transactions on the
// main thread, puts each fragment's view into its container and moves fragments to the host's state.
package androidx.fragment.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    final Activity activity;
    final Fragment parent;
    private final List<Fragment> added = new ArrayList<>();
    private final List<FragmentTransaction> pending = new ArrayList<>();
    private final List<FragmentTransaction> backStack = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    int state = Fragment.INITIALIZING;
    private boolean scheduled;

    FragmentManager(Activity activity, Fragment parent) {
        this.activity = activity;
        this.parent = parent;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public List<Fragment> getFragments() {
        return new ArrayList<>(added);
    }

    public Fragment findFragmentById(int id) {
        for (int i = added.size() - 1; i >= 0; i--) {
            if (added.get(i).mContainerId == id) return added.get(i);
        }
        return null;
    }

    public Fragment findFragmentByTag(String tag) {
        if (tag == null) return null;
        for (int i = added.size() - 1; i >= 0; i--) {
            if (tag.equals(added.get(i).mTag)) return added.get(i);
        }
        return null;
    }

    public int getBackStackEntryCount() {
        return backStack.size();
    }

    public boolean isDestroyed() {
        return activity.isDestroyed();
    }

    public boolean isStateSaved() {
        return false;
    }

    public void popBackStack() {
        handler.post(this::popBackStackImmediate);
    }

    public boolean popBackStackImmediate() {
        if (backStack.isEmpty()) return false;
        FragmentTransaction t = backStack.remove(backStack.size() - 1);
        for (int i = t.ops.size() - 1; i >= 0; i--) {
            FragmentTransaction.Op op = t.ops.get(i);
            if (op.cmd == FragmentTransaction.ADD || op.cmd == FragmentTransaction.REPLACE) removeFragment(op.fragment);
        }
        for (Fragment f : t.removed) addFragment(f, f.mContainerId, f.mTag);
        return true;
    }

    public boolean executePendingTransactions() {
        return execPendingActions();
    }

    void enqueue(FragmentTransaction t) {
        pending.add(t);
        if (!scheduled) {
            scheduled = true;
            handler.post(this::execPendingActions);
        }
    }

    boolean execPendingActions() {
        scheduled = false;
        boolean did = false;
        while (!pending.isEmpty()) {
            run(pending.remove(0));
            did = true;
        }
        return did;
    }

    void run(FragmentTransaction t) {
        for (FragmentTransaction.Op op : t.ops) {
            Fragment f = op.fragment;
            switch (op.cmd) {
                case FragmentTransaction.ADD:
                    addFragment(f, op.containerId, op.tag);
                    break;
                case FragmentTransaction.REPLACE:
                    for (Fragment old : new ArrayList<>(added)) {
                        if (old.mContainerId == op.containerId && old != f) {
                            t.removed.add(old);
                            removeFragment(old);
                        }
                    }
                    addFragment(f, op.containerId, op.tag);
                    break;
                case FragmentTransaction.REMOVE:
                    removeFragment(f);
                    break;
                case FragmentTransaction.SHOW:
                case FragmentTransaction.ATTACH:
                    if (f.mHidden) {
                        f.mHidden = false;
                        if (f.mView != null) f.mView.setVisibility(View.VISIBLE);
                        f.onHiddenChanged(false);
                    }
                    break;
                case FragmentTransaction.HIDE:
                case FragmentTransaction.DETACH:
                    if (!f.mHidden) {
                        f.mHidden = true;
                        if (f.mView != null) f.mView.setVisibility(View.GONE);
                        f.onHiddenChanged(true);
                    }
                    break;
            }
        }
        if (t.addToBackStack) backStack.add(t);
    }

    private void addFragment(Fragment f, int containerId, String tag) {
        if (added.contains(f)) return;
        f.mContainerId = containerId;
        if (tag != null) f.mTag = tag;
        f.mManager = this;
        added.add(f);
        f.moveToState(state);
    }

    private void removeFragment(Fragment f) {
        added.remove(f);
        f.moveToState(Fragment.INITIALIZING);
        f.mManager = null;
    }

    ViewGroup container(int id) {
        if (id == 0) return null;
        View v = null;
        if (parent != null && parent.mView != null) v = parent.mView.findViewById(id);
        if (v == null) v = activity.findViewById(id);
        return v instanceof ViewGroup ? (ViewGroup) v : null;
    }

    void dispatchState(int newState) {
        state = newState;
        for (Fragment f : new ArrayList<>(added)) f.moveToState(newState);
    }
}
