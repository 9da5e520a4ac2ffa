// Stand-in for androidx.fragment.app.Fragment: a piece of UI driven by its FragmentManager through create, view, start, resume and back down.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

public class Fragment implements LifecycleOwner, ViewModelStoreOwner, ActivityResultCaller {
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    private LifecycleRegistry viewLifecycle;
    private final ViewModelStore viewModelStore = new ViewModelStore();
    Bundle mArguments;
    FragmentActivity host;
    FragmentManager fragmentManager;
    private FragmentManager mChildFragmentManager;
    Fragment parent;
    View view;
    int containerId;
    String tag;
    boolean hidden;
    boolean added;
    boolean userVisibleHint = true;
    int state; // 0 none, 1 created, 2 view, 3 started, 4 resumed

    public Fragment() {}

    public void setArguments(Bundle args) {
        this.mArguments = args;
    }

    public Bundle getArguments() {
        return mArguments;
    }

    public final Bundle requireArguments() {
        if (mArguments == null) throw new IllegalStateException("Fragment " + this + " does not have any arguments.");
        return mArguments;
    }

    public FragmentActivity getActivity() {
        return host;
    }

    public final FragmentActivity requireActivity() {
        if (host == null) throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        return host;
    }

    public Context getContext() {
        return host;
    }

    public final Context requireContext() {
        return requireActivity();
    }

    public final Resources getResources() {
        return requireContext().getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public final String getString(int resId, Object... args) {
        return getResources().getString(resId, args);
    }

    /**
     * Unlike the library, which throws IllegalStateException, this gives null before the fragment
     * is attached to a manager. requireFragmentManager also returns null instead of throwing.
     */
    public final FragmentManager getParentFragmentManager() {
        return fragmentManager;
    }

    public final FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    public final FragmentManager requireFragmentManager() {
        return fragmentManager;
    }

    public final FragmentManager getChildFragmentManager() {
        if (mChildFragmentManager == null) {
            mChildFragmentManager = new FragmentManager(this);
        }
        return mChildFragmentManager;
    }

    public final Fragment getParentFragment() {
        return parent;
    }

    public View getView() {
        return view;
    }

    public final View requireView() {
        if (view == null) throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView()");
        return view;
    }

    public final String getTag() {
        return tag;
    }

    public final int getId() {
        return containerId;
    }

    public final boolean isAdded() {
        return added && host != null;
    }

    public final boolean isDetached() {
        // Unlike the library, this reports true for a fragment that was never added. The library
        // is true only after a detach transaction.
        return !added;
    }

    public final boolean isHidden() {
        return hidden;
    }

    public final boolean isVisible() {
        return isAdded() && !hidden && view != null && view.getVisibility() == View.VISIBLE;
    }

    public final boolean isResumed() {
        return state >= 4;
    }

    public final boolean isRemoving() {
        // This is always false here, even during removal. The library reports true while a removal
        // is in progress.
        return false;
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisibleHint = isVisibleToUser;
    }

    public boolean getUserVisibleHint() {
        return userVisibleHint;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    public LifecycleOwner getViewLifecycleOwner() {
        // Unlike the library, which throws while getView() is null, this falls back to the
        // fragment's own lifecycle. It also builds a new owner object on every call.
        return () -> viewLifecycle != null ? viewLifecycle : lifecycle;
    }

    @Override
    public ViewModelStore getViewModelStore() {
        return viewModelStore;
    }

    public void startActivity(Intent intent) {
        requireActivity().startActivity(intent);
    }

    public void startActivity(Intent intent, Bundle options) {
        requireActivity().startActivity(intent, options);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        requireActivity().startActivityFromFragment(this, intent, requestCode);
    }

    public void requestPermissions(String[] permissions, int requestCode) {
        requireActivity().requestPermissionsFromFragment(this, permissions, requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public boolean shouldShowRequestPermissionRationale(String permission) {
        return host != null && host.shouldShowRequestPermissionRationale(permission);
    }

    @Override
    public <I, O> ActivityResultLauncher<I> registerForActivityResult(ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
        // Unlike the library, registration waits for the first launch and goes through the
        // activity. The library registers at once and throws if the fragment is already created.
        final ActivityResultLauncher<I>[] inner = new ActivityResultLauncher[1];
        return new ActivityResultLauncher<I>() {
            @Override
            public void launch(I input) {
                if (inner[0] == null) inner[0] = requireActivity().registerForActivityResult(contract, callback);
                inner[0].launch(input);
            }

            @Override
            public void unregister() {
                if (inner[0] != null) inner[0].unregister();
            }

            @Override
            public ActivityResultContract<I, ?> getContract() {
                return contract;
            }
        };
    }

    public void onAttach(Context context) {}

    public void onAttach(Activity activity) {}

    public void onCreate(Bundle savedInstanceState) {}

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {}

    public void onActivityCreated(Bundle savedInstanceState) {}

    public void onStart() {}

    public void onResume() {}

    public void onPause() {}

    public void onStop() {}

    public void onDestroyView() {}

    public void onDestroy() {}

    public void onDetach() {}

    public void onHiddenChanged(boolean hidden) {}

    public void onSaveInstanceState(Bundle outState) {}

    public void onConfigurationChanged(android.content.res.Configuration newConfig) {}

    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(requireContext());
    }

    // ---- driven by FragmentManager ----
    void performAttach(FragmentActivity activity) {
        host = activity;
        added = true;
        onAttach((Context) activity);
        onAttach((Activity) activity);
    }

    void performCreate() {
        if (state >= 1) return;
        state = 1;
        // The saved state is always null, because this stub restores nothing. The library passes
        // the saved Bundle when the fragment is recreated.
        onCreate(null);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    void performCreateView(ViewGroup container) {
        if (state >= 2) return;
        state = 2;
        viewLifecycle = new LifecycleRegistry(getViewLifecycleOwner());
        view = onCreateView(LayoutInflater.from(host), container, null);
        if (view != null) {
            if (container != null && view.getParent() == null) container.addView(view);
            if (hidden) view.setVisibility(View.GONE);
            onViewCreated(view, null);
        }
        viewLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        onActivityCreated(null);
        if (mChildFragmentManager != null) mChildFragmentManager.moveAll(2);
    }

    void performStart() {
        if (state >= 3 || state < 2) return;
        state = 3;
        onStart();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
        viewLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
        if (mChildFragmentManager != null) mChildFragmentManager.moveAll(3);
    }

    void performResume() {
        if (state >= 4 || state < 3) return;
        state = 4;
        onResume();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        viewLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        if (mChildFragmentManager != null) mChildFragmentManager.moveAll(4);
    }

    void performPause() {
        if (state < 4) return;
        if (mChildFragmentManager != null) mChildFragmentManager.moveAll(3);
        state = 3;
        viewLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        onPause();
    }

    void performStop() {
        if (state < 3) return;
        if (mChildFragmentManager != null) mChildFragmentManager.moveAll(2);
        state = 2;
        viewLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        onStop();
    }

    void performDestroy() {
        performPause();
        performStop();
        if (state >= 2) {
            if (mChildFragmentManager != null) mChildFragmentManager.moveAll(0);
            viewLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
            onDestroyView();
            if (view != null && view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            view = null;
        }
        if (state >= 1) {
            lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
            onDestroy();
            // The store is cleared on every destroy. The library keeps it across a configuration
            // change.
            viewModelStore.clear();
        }
        state = 0;
        added = false;
        onDetach();
    }
}
