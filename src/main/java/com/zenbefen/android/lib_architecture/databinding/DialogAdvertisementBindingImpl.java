/*
 * Concrete binding for dialog_advertisement. mapBindings walks the view tree once and fills a slot
 * array by view id. The constructor casts those slots into the parent's fields, and the dirty-flag
 * methods only track whether the single invalidate pass has run.
 */
package com.zenbefen.android.lib_architecture.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenbefen.android.lib_architecture.R;

/**
 * The advertisement dialog binds no variables; it only maps its views.
 */
public class DialogAdvertisementBindingImpl extends DialogAdvertisementBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // These numbers index the array that mapBindings returns; slot 0 is the root, which no
        // field keeps.
        sViewsWithIds.put(R.id.img, 1);
        sViewsWithIds.put(R.id.close, 2);
    }

    private long mDirtyFlags = -1L;

    public DialogAdvertisementBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: root, img and close; the count must grow with every id added to
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private DialogAdvertisementBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent takes close before img, so slot 2 is passed first and slot 1 second.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[1]);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
