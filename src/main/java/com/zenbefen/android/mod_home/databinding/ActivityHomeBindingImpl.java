/*
 * Keeps a HogeDrawerPager in step with a HomeActivityViewModel, whose three MutableLiveData
 * objects supply the left drawer mode, the right drawer mode and the drawer adapter. Setting the
 * model, or any change in one of those LiveData objects, ORs a bit into mDirtyFlags and requests a
 * rebind. executeBindings then takes a snapshot of the flags and clears them, re-reads only the
 * LiveData that the set bits touch, re-registers observers on them, and pushes the values to the
 * pager. The bit layout in the flag mapping comment at the end must stay in step with the masks
 * used in executeBindings.
 */
package com.zenbefen.android.mod_home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenbefen.android.mod_home.BR;

public class ActivityHomeBindingImpl extends ActivityHomeBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public ActivityHomeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two views are collected: the root ConstraintLayout at index 0 and the pager at index 1.
        // They are found by binding tags, since sViewsWithIds is null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ActivityHomeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of observed LiveData slots, which matches the localFieldId cases 0 to 2
        // in onFieldChange.
        super(bindingComponent, root, 3
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.zenbefen.android.lib_hogeview.view.HogeDrawerPager) bindings[1]
            );
        this.homeContent.setTag(null);
        this.viewpager.setTag(null);

        setRootTag(root);
        // Sets only the 0x10 bit, replacing the all-ones start value, so the first executeBindings
        // reads every value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 alone is enough because every mask in executeBindings includes it, so all
                // three pager properties are refreshed.
                mDirtyFlags = 0x10L;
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
        // Only homeViewModel is recognised; any other id leaves the binding untouched and returns
        // false.
        if (BR.homeViewModel == variableId) {
            setHomeViewModel((com.zenbefen.android.mod_home.viewmodel.HomeActivityViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHomeViewModel(@Nullable com.zenbefen.android.mod_home.viewmodel.HomeActivityViewModel HomeViewModel) {
        this.mHomeViewModel = HomeViewModel;
        synchronized(this) {
            // 0x8 marks a new model. It is part of all three masks because each LiveData has to be
            // fetched again from the new model.
            mDirtyFlags |= 0x8L;
        }
        // Tells listeners on this binding that the homeViewModel property changed, before the
        // rebind is scheduled.
        notifyPropertyChanged(BR.homeViewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 is getRightAnimation, 1
        // is getDrawerAdapter and 2 is getLeftAnimation. Returning true makes the caller schedule
        // a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeHomeViewModelRightDrawerMode((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeHomeViewModelDrawerPageAdapter((androidx.lifecycle.MutableLiveData<com.zenbefen.android.lib_hogeview.view.viewpager.DrawerPagerAdapter>) object, fieldId);
            case 2 :
                return onChangeHomeViewModelLeftDrawerMode((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeHomeViewModelRightDrawerMode(androidx.lifecycle.MutableLiveData<java.lang.Integer> HomeViewModelRightDrawerMode, int fieldId) {
        // Only the whole-object id BR._all sets the bit; any other field id is ignored and returns
        // false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHomeViewModelDrawerPageAdapter(androidx.lifecycle.MutableLiveData<com.zenbefen.android.lib_hogeview.view.viewpager.DrawerPagerAdapter> HomeViewModelDrawerPageAdapter, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHomeViewModelLeftDrawerMode(androidx.lifecycle.MutableLiveData<java.lang.Integer> HomeViewModelLeftDrawerMode, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // The flags are copied and cleared under the lock, so a change that arrives during the
        // pass sets fresh bits and leads to another rebind instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults stay in place when the model, a LiveData or its value is null.
        java.lang.Integer homeViewModelRightDrawerModeGetValue = null;
        com.zenbefen.android.mod_home.viewmodel.HomeActivityViewModel homeViewModel = mHomeViewModel;
        int homeViewModelLeftDrawerModeGetValueUnboxed = 0;
        com.zenbefen.android.lib_hogeview.view.viewpager.DrawerPagerAdapter homeViewModelDrawerPageAdapterGetValue = null;
        java.lang.Integer homeViewModelLeftDrawerModeGetValue = null;
        androidx.lifecycle.MutableLiveData<com.zenbefen.android.lib_hogeview.view.viewpager.DrawerPagerAdapter> homeViewModelDrawerPageAdapter = null;
        int homeViewModelRightDrawerModeGetValueUnboxed = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> homeViewModelLeftDrawerMode = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> homeViewModelRightDrawerMode = null;

        // 0x1f covers all five bits, and each block below runs for its own LiveData bit plus 0x8
        // and 0x10. For example, a left-mode change sets 0x4: 0x4 & 0x1c is non-zero, but 0x4 &
        // 0x19 and 0x4 & 0x1a are zero, so only the left mode is read and pushed.
        if ((dirtyFlags & 0x1fL) != 0) {

            if((dirtyFlags & 0x19L) != 0) {
                if (homeViewModel != null) {
                    // read HomeViewModel.rightDrawerMode
                    homeViewModelRightDrawerMode = homeViewModel.getRightAnimation();
                }
                // Called even when the LiveData is null, so that slot 0 stops observing the
                // LiveData of a previous model.
                updateLiveDataRegistration(0, homeViewModelRightDrawerMode);


                if (homeViewModelRightDrawerMode != null) {
                    // read HomeViewModel.rightDrawerMode.getValue()
                    homeViewModelRightDrawerModeGetValue = homeViewModelRightDrawerMode.getValue();
                }
                // read androidx.databinding.ViewDataBinding.safeUnbox(HomeViewModel.rightDrawerMode.getValue())
                homeViewModelRightDrawerModeGetValueUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(homeViewModelRightDrawerModeGetValue);
            }
            if((dirtyFlags & 0x1aL) != 0) {
                if (homeViewModel != null) {
                    // read HomeViewModel.drawerPageAdapter
                    homeViewModelDrawerPageAdapter = homeViewModel.getDrawerAdapter();
                }
                // Slot 1 tracks the adapter LiveData; with no model this passes null and drops any
                // earlier observer.
                updateLiveDataRegistration(1, homeViewModelDrawerPageAdapter);


                // A null LiveData or an unset value leaves the adapter null, and setDrawerAdapter
                // then receives null.
                if (homeViewModelDrawerPageAdapter != null) {
                    // read HomeViewModel.drawerPageAdapter.getValue()
                    homeViewModelDrawerPageAdapterGetValue = homeViewModelDrawerPageAdapter.getValue();
                }
            }
            if((dirtyFlags & 0x1cL) != 0) {
                if (homeViewModel != null) {
                    // read HomeViewModel.leftDrawerMode
                    homeViewModelLeftDrawerMode = homeViewModel.getLeftAnimation();
                }
                updateLiveDataRegistration(2, homeViewModelLeftDrawerMode);


                if (homeViewModelLeftDrawerMode != null) {
                    // read HomeViewModel.leftDrawerMode.getValue()
                    homeViewModelLeftDrawerModeGetValue = homeViewModelLeftDrawerMode.getValue();
                }
                // read androidx.databinding.ViewDataBinding.safeUnbox(HomeViewModel.leftDrawerMode.getValue())
                homeViewModelLeftDrawerModeGetValueUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(homeViewModelLeftDrawerModeGetValue);
            }
        }
        // The setters run after all reads, and each uses the same mask as its read block, so a
        // pager property is only set when its input may have changed.
        if ((dirtyFlags & 0x1cL) != 0) {

            this.viewpager.setLeftDrawerMode(homeViewModelLeftDrawerModeGetValueUnboxed);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            this.viewpager.setRightDrawerMode(homeViewModelRightDrawerModeGetValueUnboxed);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            this.viewpager.setDrawerAdapter(homeViewModelDrawerPageAdapterGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): homeViewModel.rightDrawerMode
        flag 1 (0x2L): homeViewModel.drawerPageAdapter
        flag 2 (0x4L): homeViewModel.leftDrawerMode
        flag 3 (0x8L): homeViewModel
        flag 4 (0x10L): null
    flag mapping end*/
}
