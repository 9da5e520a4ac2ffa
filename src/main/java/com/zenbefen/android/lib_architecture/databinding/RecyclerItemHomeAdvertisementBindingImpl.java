/*
 * Keeps the advertisement item's skip text and its PAGView in step with two LiveData strings. Each
 * setter stores its LiveData, registers it in observer slot 0 or 1, sets the matching dirty bit
 * and schedules a rebind. When a registered LiveData later changes, onFieldChange sets that same
 * bit. executeBindings then takes the bits, reads each affected LiveData's current value and
 * pushes it either to the skip TextView or through PagViewAdapter.setPagText to the PAGView. Bit 0
 * stands for skipText, bit 1 for pagName, and bit 2 for a full refresh that updates both views.
 */
package com.zenbefen.android.lib_architecture.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenbefen.android.lib_architecture.R;

import com.zenbefen.android.lib_architecture.BR;

public class RecyclerItemHomeAdvertisementBindingImpl extends RecyclerItemHomeAdvertisementBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the four views without binding expressions get id entries here. mapBindings places
        // container, skip and enter in slots 0, 1 and 2 without an id entry.
        sViewsWithIds.put(R.id.video_container, 3);
        sViewsWithIds.put(R.id.advertisement, 4);
        sViewsWithIds.put(R.id.cl_enter, 5);
        sViewsWithIds.put(R.id.enter_text, 6);
    }

    public RecyclerItemHomeAdvertisementBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots hold indices 0 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private RecyclerItemHomeAdvertisementBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of LiveData registration slots (0 and 1) that the setters use.
        super(bindingComponent, root, 2
            , (com.zenbefen.android.lib_hogeview.view.HogeImageView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (org.libpag.PAGView) bindings[2]
            , (com.zenbefen.android.lib_hogeview.view.HogeTextView) bindings[6]
            , (com.zenbefen.android.lib_hogeview.view.HogeTextView) bindings[1]
            , (android.widget.RelativeLayout) bindings[3]
            );
        // Clears the tags of the three views that mapBindings found without an id entry, once they
        // have been read.
        this.container.setTag(null);
        this.enter.setTag(null);
        this.skip.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 2 alone marks a full refresh. Both masks in executeBindings, 0x5 and 0x6,
                // include this bit, so both views get written.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true from construction, since the field starts as all ones.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only skipText and pagName are accepted. Any other id returns false and leaves state
        // unchanged. A value that is not a MutableLiveData or null throws ClassCastException at
        // the cast.
        if (BR.skipText == variableId) {
            setSkipText((androidx.lifecycle.MutableLiveData<String>) variable);
        }
        else if (BR.pagName == variableId) {
            setPagName((androidx.lifecycle.MutableLiveData<String>) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSkipText(@Nullable androidx.lifecycle.MutableLiveData<String> SkipText) {
        // Registers the given LiveData in local slot 0, which is the slot onFieldChange later
        // reports for skipText.
        updateLiveDataRegistration(0, (androidx.lifecycle.MutableLiveData<String>) SkipText);
        this.mSkipText = SkipText;
        synchronized(this) {
            // Bit 0 sends this change only to the skip TextView.
            mDirtyFlags |= 0x1L;
        }
        // Tells property listeners that the variable itself was replaced, separately from
        // scheduling the view update.
        notifyPropertyChanged(BR.skipText);
        super.requestRebind();
    }
    @Override
    public void setPagName(@Nullable androidx.lifecycle.MutableLiveData<String> PagName) {
        // Uses slot 1 and bit 0x2, which must match case 1 in onFieldChange and the 0x6 mask in
        // executeBindings.
        updateLiveDataRegistration(1, (androidx.lifecycle.MutableLiveData<String>) PagName);
        this.mPagName = PagName;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.pagName);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the registration slot, so 0 means skipText and 1 means pagName.
        // Returning true asks for a rebind.
        switch (localFieldId) {
        case 0 :
            return onChangeSkipText((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
        case 1 :
            return onChangePagName((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSkipText(androidx.lifecycle.MutableLiveData<String> SkipText, int fieldId) {
        // Only BR._all counts as a change here. Any other field id returns false and sets no bit.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePagName(androidx.lifecycle.MutableLiveData<String> PagName, int fieldId) {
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
            // Flags are taken and cleared under the lock, so a change that arrives during this
            // pass sets fresh bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Values come from the variables as they are now, not as they were when the bits were set.
        androidx.lifecycle.MutableLiveData<String> skipText = mSkipText;
        java.lang.String skipTextGetValue = null;
        androidx.lifecycle.MutableLiveData<String> pagName = mPagName;
        java.lang.String pagNameGetValue = null;

        // 0x5 is bit 0 or bit 2. For example, flags 0x2 after only a pagName change skip this read
        // and leave the skip text as it is.
        if ((dirtyFlags & 0x5L) != 0) {
                // A null LiveData leaves the value null, so the TextView is given null text.
                if (skipText != null) {
                    // read SkipText.getValue()
                    skipTextGetValue = skipText.getValue();
                }
        }
        // 0x6 is bit 1 or bit 2, so the value is read for a pagName change or a full refresh.
        if ((dirtyFlags & 0x6L) != 0) {
                if (pagName != null) {
                    // read PagName.getValue()
                    pagNameGetValue = pagName.getValue();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // After invalidateAll (0x4) both blocks run, and the PAGView receives pagName's
            // current value or null.
            com.zenbefen.android.lib_architecture.binding.PagViewAdapter.setPagText(this.enter, pagNameGetValue);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.skip, skipTextGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): skipText
        flag 1 (0x2L): pagName
        flag 2 (0x4L): null
    flag mapping end*/
}
