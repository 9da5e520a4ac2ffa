// Stand-in for androidx.fragment.app.Fragment: a piece of a screen with its own view, moved through
// create/view/start/resume and back by its FragmentManager.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    static final int INITIALIZING = 0, CREATED = 1, ACTIVITY_CREATED = 2, STARTED = 3, RESUMED = 4;

    int mState = INITIALIZING;
    int mContainerId;
    String mTag;
    boolean mHidden;
    View mView;
    FragmentManager mManager;
    private FragmentManager mChildManager;
    private Bundle mArguments;
    private boolean mUserVisibleHint = true;

    public Fragment() {
    }

    public void setArguments(Bundle args) {
        mArguments = args;
    }

    public Bundle getArguments() {
        return mArguments;
    }

    public final Bundle requireArguments() {
        if (mArguments == null) throw new IllegalStateException("Fragment " + this + " does not have any arguments.");
        return mArguments;
    }

    public FragmentActivity getActivity() {
        return mManager == null || !(mManager.activity instanceof FragmentActivity) ? null : (FragmentActivity) mManager.activity;
    }

    public final FragmentActivity requireActivity() {
        FragmentActivity a = getActivity();
        if (a == null) throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        return a;
    }

    public Context getContext() {
        return mManager == null ? null : mManager.activity;
    }

    public final Context requireContext() {
        Context c = getContext();
        if (c == null) throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        return c;
    }

    public final Resources getResources() {
        return requireContext().getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public final String getString(int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    public final CharSequence getText(int resId) {
        return getResources().getText(resId);
    }

    public View getView() {
        return mView;
    }

    public final String getTag() {
        return mTag;
    }

    public final int getId() {
        return mContainerId;
    }

    public final boolean isAdded() {
        return mManager != null && mState >= CREATED;
    }

    public final boolean isDetached() {
        return mManager == null;
    }

    public final boolean isRemoving() {
        return false;
    }

    public final boolean isResumed() {
        return mState >= RESUMED;
    }

    public final boolean isHidden() {
        return mHidden;
    }

    public final boolean isVisible() {
        return isAdded() && !mHidden && mView != null && mView.getVisibility() == View.VISIBLE;
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        mUserVisibleHint = isVisibleToUser;
    }

    public boolean getUserVisibleHint() {
        return mUserVisibleHint;
    }

    public void setRetainInstance(boolean retain) {
    }

    public void setHasOptionsMenu(boolean hasMenu) {
    }

    public final Fragment getParentFragment() {
        return mManager == null ? null : mManager.parent;
    }

    public final FragmentManager getFragmentManager() {
        return mManager;
    }

    public final FragmentManager getParentFragmentManager() {
        if (mManager == null) throw new IllegalStateException("Fragment " + this + " not associated with a fragment manager.");
        return mManager;
    }

    public final FragmentManager getChildFragmentManager() {
        if (mChildManager == null) {
            if (mManager == null) throw new IllegalStateException("Fragment " + this + " has not been attached yet.");
            mChildManager = new FragmentManager(mManager.activity, this);
            mChildManager.state = mState == CREATED ? CREATED : mState;
        }
        return mChildManager;
    }

    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(requireContext());
    }

    public void startActivity(Intent intent) {
        requireContext().startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        requireActivity().startActivityForResult(intent, requestCode);
    }

    public void onAttach(Context context) {
    }

    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onHiddenChanged(boolean hidden) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    void moveToState(int target) {
        while (mState < target) {
            switch (mState) {
                case INITIALIZING:
                    onAttach(getContext());
                    onAttach((Activity) mManager.activity);
                    onCreate(null);
                    mState = CREATED;
                    break;
                case CREATED:
                    ViewGroup container = mManager.container(mContainerId);
                    mView = onCreateView(LayoutInflater.from(getContext()), container, null);
                    if (mView != null) {
                        if (container != null && mView.getParent() == null) container.addView(mView);
                        if (mHidden) mView.setVisibility(View.GONE);
                        onViewCreated(mView, null);
                    }
                    onActivityCreated(null);
                    mState = ACTIVITY_CREATED;
                    if (mChildManager != null) mChildManager.dispatchState(ACTIVITY_CREATED);
                    break;
                case ACTIVITY_CREATED:
                    onStart();
                    mState = STARTED;
                    if (mChildManager != null) mChildManager.dispatchState(STARTED);
                    break;
                case STARTED:
                    onResume();
                    mState = RESUMED;
                    if (mChildManager != null) mChildManager.dispatchState(RESUMED);
                    break;
                default:
                    return;
            }
        }
        while (mState > target) {
            switch (mState) {
                case RESUMED:
                    if (mChildManager != null) mChildManager.dispatchState(STARTED);
                    onPause();
                    mState = STARTED;
                    break;
                case STARTED:
                    if (mChildManager != null) mChildManager.dispatchState(ACTIVITY_CREATED);
                    onStop();
                    mState = ACTIVITY_CREATED;
                    break;
                case ACTIVITY_CREATED:
                    if (mChildManager != null) mChildManager.dispatchState(CREATED);
                    onDestroyView();
                    if (mView != null && mView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) mView.getParent()).removeView(mView);
                    }
                    mView = null;
                    mState = CREATED;
                    break;
                case CREATED:
                    if (mChildManager != null) mChildManager.dispatchState(INITIALIZING);
                    onDestroy();
                    onDetach();
                    mState = INITIALIZING;
                    break;
                default:
                    return;
            }
        }
    }
}
