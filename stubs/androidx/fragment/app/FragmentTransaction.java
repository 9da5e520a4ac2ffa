// Stand-in for androidx.fragment.app.FragmentTransaction: the operations run when the transaction is committed.
package androidx.fragment.app;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    private final FragmentManager manager;
    private final List<Runnable> ops = new ArrayList<>();
    private final List<Runnable> undo = new ArrayList<>();
    private boolean addToBackStack;

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        return add(0, fragment, tag);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return add(containerViewId, fragment, null);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        ops.add(() -> manager.add(fragment, containerViewId, tag));
        undo.add(() -> manager.remove(fragment));
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        return replace(containerViewId, fragment, null);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        ops.add(() -> {
            for (Fragment f : manager.getFragments()) {
                if (f.containerId == containerViewId && f != fragment) manager.remove(f);
            }
            manager.add(fragment, containerViewId, tag);
        });
        undo.add(() -> manager.remove(fragment));
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        ops.add(() -> manager.remove(fragment));
        return this;
    }

    public FragmentTransaction hide(Fragment fragment) {
        ops.add(() -> manager.show(fragment, false));
        undo.add(() -> manager.show(fragment, true));
        return this;
    }

    public FragmentTransaction show(Fragment fragment) {
        ops.add(() -> manager.show(fragment, true));
        undo.add(() -> manager.show(fragment, false));
        return this;
    }

    /**
     * Here detach removes and destroys the fragment; AndroidX keeps it in the manager and destroys
     * only its view.
     */
    public FragmentTransaction detach(Fragment fragment) {
        return remove(fragment);
    }

    public FragmentTransaction attach(Fragment fragment) {
        ops.add(() -> manager.add(fragment, fragment.containerId, fragment.tag));
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        addToBackStack = true;
        return this;
    }

    public FragmentTransaction setCustomAnimations(int enter, int exit) {
        return this;
    }

    public FragmentTransaction setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        return this;
    }

    public FragmentTransaction setTransition(int transition) {
        return this;
    }

    /**
     * Ignored here; AndroidX caps the fragment's lifecycle at the given state.
     */
    public FragmentTransaction setMaxLifecycle(Fragment fragment, androidx.lifecycle.Lifecycle.State state) {
        return this;
    }

    public FragmentTransaction setReorderingAllowed(boolean allowed) {
        return this;
    }

    public int commit() {
        new Handler(Looper.getMainLooper()).post(this::run);
        // Always 0 here; AndroidX returns the back stack entry's identifier after addToBackStack,
        // else a negative number.
        return 0;
    }

    public int commitAllowingStateLoss() {
        return commit();
    }

    public void commitNow() {
        run();
    }

    public void commitNowAllowingStateLoss() {
        run();
    }

    private void run() {
        for (Runnable r : ops) r.run();
        if (addToBackStack) manager.backStack.add(undo);
    }
}
