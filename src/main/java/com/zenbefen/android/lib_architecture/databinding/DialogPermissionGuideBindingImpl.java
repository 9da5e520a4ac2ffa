/*
 * Concrete binding for dialog_permission_guide. mapBindings fills six slots from the view tree
 * using sViewsWithIds, and the constructor casts each slot into the matching parent field. The
 * dirty-flag cycle is the whole binding pass, since setVariable accepts no variable.
 */
package com.zenbefen.android.lib_architecture.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenbefen.android.lib_architecture.R;

/**
 * The permission guide binds no variables; it only maps its views.
 */
public class DialogPermissionGuideBindingImpl extends DialogPermissionGuideBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Numbering starts at 1 because slot 0 is the root; each number names the slot that view
        // lands in.
        sViewsWithIds.put(R.id.hiv_permission_icon, 1);
        sViewsWithIds.put(R.id.htv_permission_title, 2);
        sViewsWithIds.put(R.id.htv_permission_brief, 3);
        sViewsWithIds.put(R.id.hbt_goto_open, 4);
        sViewsWithIds.put(R.id.hiv_permission_close, 5);
    }

    private long mDirtyFlags = -1L;

    public DialogPermissionGuideBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root plus the five mapped ids, so the count stays one above the highest
        // slot number.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private DialogPermissionGuideBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Puts the slots in the parent's argument order: button 4, close 5, icon 1, brief 3, title
        // 2. A mismatch still compiles but would swap same-typed views, such as close and icon, or
        // fail a cast.
        super(bindingComponent, root, 0
            , (com.zenbefen.android.lib_hogeview.view.HogeButton) bindings[4]
            , (com.zenbefen.android.lib_hogeview.view.HogeImageView) bindings[5]
            , (com.zenbefen.android.lib_hogeview.view.HogeImageView) bindings[1]
            , (com.zenbefen.android.lib_hogeview.view.HogeTextView) bindings[3]
            , (com.zenbefen.android.lib_hogeview.view.HogeTextView) bindings[2]);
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
