/*
 * Binds the bottom-navigation layout to a HomeFragmentViewModel and keeps its bottom tab view in
 * step with two LiveData values from that model. Setting the model, or a change in either
 * LiveData, ORs a bit into mDirtyFlags and requests a rebind. executeBindings then takes and
 * clears those bits under the lock, re-registers observers on the model's background and
 * tab-adapter LiveData, and pushes their current values into the tab view. Bit 0x1 tracks the
 * background, 0x2 the adapter, 0x4 the model itself and 0x8 a full invalidation.
 */
package com.zenbefen.android.mod_home.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zenbefen.android.lib_architecture.model.Tabbar;
import com.zenbefen.android.mod_home.R;

import com.zenbefen.android.lib_hogeview.view.tab.TabAdapter;
import com.zenbefen.android.mod_home.BR;

public class FragmentBottomNavigationBarBindingImpl extends FragmentBottomNavigationBarBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // bumpImageView has an id but no binding expression, so it only needs a fixed slot; index
        // 2 is the slot the constructor casts to HogeImageView.
        sViewsWithIds.put(R.id.bumpImageView, 2);
    }

    /**
     * Starts at -1 so every bit is set before the constructor runs; invalidateAll then replaces
     * this with 0x8.
     */
    private long mDirtyFlags = -1L;

    public FragmentBottomNavigationBarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the size of the view array: the root ConstraintLayout at index 0, the tab view at 1
        // and the image view at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentBottomNavigationBarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observed local fields, matching ids 0 and 1 used by
        // updateLiveDataRegistration and onFieldChange.
        super(bindingComponent, root, 2
            , (com.zenbefen.android.lib_hogeview.view.BottomTabView) bindings[1]
            , (com.zenbefen.android.lib_hogeview.view.HogeImageView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        this.bottomTab.setTag(null);
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing drops other pending bits, which is harmless because
                // 0x8 lies in both masks 0xd and 0xe, so the next pass refreshes both bindings.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from any set bit until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the homeFragmentViewModel id is accepted; any other id returns false so the caller
        // knows this layout has no such variable, and an object of the wrong type fails the cast.
        if (BR.homeFragmentViewModel == variableId) {
            setHomeFragmentViewModel((com.zenbefen.android.mod_home.viewmodel.HomeFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHomeFragmentViewModel(@Nullable com.zenbefen.android.mod_home.viewmodel.HomeFragmentViewModel HomeFragmentViewModel) {
        this.mHomeFragmentViewModel = HomeFragmentViewModel;
        synchronized(this) {
            // 0x4 lies in both 0xd and 0xe, so a new model, including null, makes the next pass
            // re-read and re-register both LiveData sources.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.homeFragmentViewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration: 0 for the background, 1
        // for the adapter; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeHomeFragmentViewModelBottomTabBackground((androidx.lifecycle.MutableLiveData<android.graphics.drawable.Drawable>) object, fieldId);
            case 1 :
                return onChangeHomeFragmentViewModelBottomAdapter((androidx.lifecycle.MutableLiveData<TabAdapter<Tabbar>>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeHomeFragmentViewModelBottomTabBackground(androidx.lifecycle.MutableLiveData<android.graphics.drawable.Drawable> HomeFragmentViewModelBottomTabBackground, int fieldId) {
        // Only a whole-value change (BR._all), which is what a LiveData update reports, marks the
        // field dirty; any other field id is ignored and returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHomeFragmentViewModelBottomAdapter(androidx.lifecycle.MutableLiveData<TabAdapter<Tabbar>> HomeFragmentViewModelBottomAdapter, int fieldId) {
        // Same rule as the background handler, but it marks bit 0x2 so only the adapter binding
        // reruns.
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
            // Taking and clearing the flags in one locked step means a change that arrives during
            // this pass sets fresh bits and triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.graphics.drawable.Drawable homeFragmentViewModelBottomTabBackgroundGet = null;
        TabAdapter<Tabbar> homeFragmentViewModelBottomAdapterGet = null;
        com.zenbefen.android.mod_home.viewmodel.HomeFragmentViewModel homeFragmentViewModel = mHomeFragmentViewModel;
        androidx.lifecycle.LiveData<android.graphics.drawable.Drawable> homeFragmentViewModelBottomTabBackground = null;
        androidx.lifecycle.LiveData<TabAdapter<Tabbar>> homeFragmentViewModelBottomAdapter = null;

        if ((dirtyFlags & 0xfL) != 0) {

            // 0xd is background, model and invalidation. With flags 0x2 (adapter only), 0x2 & 0xd
            // is 0, so the background is neither re-read nor re-applied.
            if ((dirtyFlags & 0xdL) != 0) {

                if (homeFragmentViewModel != null) {
                    // read HomeFragmentViewModel.bottomTab.background
                    homeFragmentViewModelBottomTabBackground = homeFragmentViewModel.getBackgroundLiveData();
                }
                // Runs even when the LiveData is null, so slot 0 stops observing the old source
                // once the model is cleared.
                updateLiveDataRegistration(0, homeFragmentViewModelBottomTabBackground);


                if (homeFragmentViewModelBottomTabBackground != null) {
                    // read HomeFragmentViewModel.bottomTab.background.getValue()
                    homeFragmentViewModelBottomTabBackgroundGet = homeFragmentViewModelBottomTabBackground.getValue();
                }
            }
            // 0xe is adapter, model and invalidation. With flags 0x1, 0x1 & 0xe is 0, so the
            // adapter is left alone.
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
        // The value used here is set only inside the matching branch above, so it is freshly read,
        // or null when the model or its LiveData is null.
        if ((dirtyFlags & 0xeL) != 0) {

            this.bottomTab.setAdapter(homeFragmentViewModelBottomAdapterGet);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.bottomTab, homeFragmentViewModelBottomTabBackgroundGet);
        }
    }
    /* flag mapping
        flag 0 (0x1L): homeFragmentViewModel.bottomTab.background
        flag 1 (0x2L): homeFragmentViewModel.bottomAdapter
        flag 2 (0x4L): homeFragmentViewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
