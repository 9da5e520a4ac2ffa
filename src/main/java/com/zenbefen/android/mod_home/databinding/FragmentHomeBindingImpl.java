/*
 * Binds the home fragment layout to a HomeFragmentViewModel, driving the bottom tab view's adapter
 * and background from two LiveData values. Setting the model or a LiveData change ORs a bit into
 * mDirtyFlags and requests a rebind. executeBindings takes and clears the bits under the lock,
 * re-registers the observers, reads the current values and applies them. Bit 0x1 covers the
 * background, 0x2 the adapter, 0x4 the model and 0x8 a full invalidation. The child fragment
 * container is exposed only as a field.
 */
package com.zenbefen.android.mod_home.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zenbefen.android.lib_architecture.model.Tabbar;
import com.zenbefen.android.mod_home.R;
import com.zenbefen.android.mod_home.viewmodel.HomeFragmentViewModel;

import com.zenbefen.android.lib_hogeview.view.tab.TabAdapter;
import com.zenbefen.android.mod_home.BR;

public class FragmentHomeBindingImpl extends FragmentHomeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // child_fragment_container has an id but no expression, so it only gets slot 2, which the
        // constructor casts to ConstraintLayout.
        sViewsWithIds.put(R.id.child_fragment_container, 2);
    }

    /**
     * -1 sets every bit until the constructor's invalidateAll replaces it with 0x8.
     */
    private long mDirtyFlags = -1L;

    public FragmentHomeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 view slots: root content layout at 0, tab view at 1, child container at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentHomeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 observed local fields, one per LiveData slot used below.
        super(bindingComponent, root, 2
            , (com.zenbefen.android.lib_hogeview.view.BottomTabView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        this.bottomTab.setTag(null);
        this.homeFragmentContent.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is inside both 0xd and 0xe, so the next pass refreshes background and
                // adapter alike.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.homeFragmentViewModel == variableId) {
            // Any variable id other than homeFragmentViewModel makes this return false; a wrong
            // object type fails the cast.
            setHomeFragmentViewModel((HomeFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHomeFragmentViewModel(@Nullable HomeFragmentViewModel HomeFragmentViewModel) {
        this.mHomeFragmentViewModel = HomeFragmentViewModel;
        synchronized(this) {
            // Bit 0x4 sits in both masks, so replacing the model, even with null, re-reads both
            // LiveData values and moves the observers.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.homeFragmentViewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local id 0 is the background LiveData and 1 the adapter LiveData, as registered in
        // executeBindings; unknown ids return false.
        switch (localFieldId) {
            case 0 :
                return onChangeHomeFragmentViewModelBottomTabBackground((androidx.lifecycle.MutableLiveData<android.graphics.drawable.Drawable>) object, fieldId);
            case 1 :
                return onChangeHomeFragmentViewModelBottomAdapter((androidx.lifecycle.MutableLiveData<TabAdapter<Tabbar>>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeHomeFragmentViewModelBottomTabBackground(androidx.lifecycle.MutableLiveData<android.graphics.drawable.Drawable> HomeFragmentViewModelBottomTabBackground, int fieldId) {
        // A LiveData update reports BR._all; only that id sets bit 0x1 and asks for a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHomeFragmentViewModelBottomAdapter(androidx.lifecycle.MutableLiveData<TabAdapter<Tabbar>> HomeFragmentViewModelBottomAdapter, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are swapped out under the lock so updates during binding queue a new pass
            // instead of being erased.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.graphics.drawable.Drawable homeFragmentViewModelBottomTabBackgroundGet = null;
        HomeFragmentViewModel homeFragmentViewModel = mHomeFragmentViewModel;
        TabAdapter<Tabbar> homeFragmentViewModelBottomAdapterGet = null;
        androidx.lifecycle.LiveData<TabAdapter<Tabbar>> homeFragmentViewModelBottomAdapter = null;
        androidx.lifecycle.LiveData<android.graphics.drawable.Drawable> homeFragmentViewModelBottomTabBackground = null;

        if ((dirtyFlags & 0xfL) != 0) {

            // 0xd is background, model and invalidation; flags 0x2 alone skip this branch because
            // 0x2 & 0xd is 0.
            if ((dirtyFlags & 0xdL) != 0) {

                if (homeFragmentViewModel != null) {
                    // read HomeFragmentViewModel.bottomTab.background
                    homeFragmentViewModelBottomTabBackground = homeFragmentViewModel.getBackgroundLiveData();
                }
                // Also called with null, which removes the slot 0 observer when the model or its
                // LiveData is gone.
                updateLiveDataRegistration(0, homeFragmentViewModelBottomTabBackground);


                if (homeFragmentViewModelBottomTabBackground != null) {
                    // read HomeFragmentViewModel.bottomTab.background.getValue()
                    homeFragmentViewModelBottomTabBackgroundGet = homeFragmentViewModelBottomTabBackground.getValue();
                }
            }
            // 0xe is adapter, model and invalidation; flags 0x1 alone give 0x1 & 0xe of 0, so the
            // adapter is not touched.
            if ((dirtyFlags & 0xeL) != 0) {
                if (homeFragmentViewModel != null) {
                    // read HomeFragmentViewModel.bottomAdapter
                    homeFragmentViewModelBottomAdapter = homeFragmentViewModel.getTabbarLiveData();
                }
                updateLiveDataRegistration(1, homeFragmentViewModelBottomAdapter);


                if (homeFragmentViewModelBottomAdapter != null) {
                    // read HomeFragmentViewModel.bottomAdapter.getValue()
                    homeFragmentViewModelBottomAdapterGet = homeFragmentViewModelBottomAdapter.getValue();
                }
            }
        }
        // Each setter runs only when its own mask matches, applying the value read above, or null
        // if the model or LiveData was null.
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.bottomTab, homeFragmentViewModelBottomTabBackgroundGet);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            this.bottomTab.setAdapter(homeFragmentViewModelBottomAdapterGet);
        }
    }
    /* flag mapping
        flag 0 (0x1L): homeFragmentViewModel.bottomTab.background
        flag 1 (0x2L): homeFragmentViewModel.bottomAdapter
        flag 2 (0x4L): homeFragmentViewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
