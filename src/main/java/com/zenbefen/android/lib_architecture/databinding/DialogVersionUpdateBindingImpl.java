/*
 * Holds the version-update dialog's bound state. Views mapped from the layout sit in the base
 * fields, and the VersionResult's content and version strings are copied into the detail and
 * summary text views. mDirtyFlags carries two bits: setNewVersion sets 0x1 and invalidateAll sets
 * 0x2, and each also requests a rebind. executeBindings then takes and clears the flags under the
 * lock and writes only what the bits select.
 */
package com.zenbefen.android.lib_architecture.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.zenbefen.android.lib_architecture.R;
import com.zenbefen.android.lib_architecture.model.VersionResult;

import com.zenbefen.android.lib_architecture.BR;

public class DialogVersionUpdateBindingImpl extends DialogVersionUpdateBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Slots 4 to 9 come from these ids. The root (slot 0) and bg, summary and detail (slots 1 to
    // 3) are found by their binding tags, which gives 10 slots.
    sViewsWithIds.put(R.id.title, 4);
    sViewsWithIds.put(R.id.detail_title, 5);
    sViewsWithIds.put(R.id.confirm, 6);
    sViewsWithIds.put(R.id.pb_update, 7);
    sViewsWithIds.put(R.id.icon, 8);
    sViewsWithIds.put(R.id.close, 9);
  }

  @NonNull
  private final ConstraintLayout mboundView0;

  /**
   * A value of -1 sets every bit, so bindings count as pending until the first executeBindings
   * clears them.
   */
  private long mDirtyFlags = -1L;

  public DialogVersionUpdateBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private DialogVersionUpdateBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (com.zenbefen.android.lib_hogeview.view.HogeImageView) bindings[9]
        , (com.zenbefen.android.lib_hogeview.view.HogeButton) bindings[6]
        , (com.zenbefen.android.lib_hogeview.view.HogeTextView) bindings[3]
        , (com.zenbefen.android.lib_hogeview.view.HogeTextView) bindings[5]
        , (com.zenbefen.android.lib_hogeview.view.HogeImageView) bindings[8]
        , (com.zenbefen.android.lib_hogeview.view.ProgressTextBar) bindings[7]
        , (com.zenbefen.android.lib_hogeview.view.HogeTextView) bindings[2]
        , (com.zenbefen.android.lib_hogeview.view.HogeTextView) bindings[4]
        );
    this.bg.setTag(null);
    this.detail.setTag(null);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.summary.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // This assigns rather than ORs, so a pending 0x1 is dropped. Nothing is lost, because 0x2
      // also passes the 0x3 mask that rereads newVersion.
      mDirtyFlags = 2L;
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
    // Only BR.newVersion is accepted. Any other id returns false and changes nothing.
    if (BR.newVersion == variableId) {
      setNewVersion((com.zenbefen.android.lib_architecture.model.VersionResult) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setNewVersion(@Nullable VersionResult NewVersion) {
    this.mNewVersion = NewVersion;
    synchronized(this) {
      // The bit is set under the same lock that executeBindings uses, so a change made during a
      // pass stays set for the next one.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.newVersion);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    // Copies and clears the flags inside the lock, then works on the copy so that new changes are
    // not lost. For example, after only setNewVersion the copy is 0x1, so both texts update but
    // bg's listener is left alone. After invalidateAll the copy is 0x2, which runs all three
    // steps.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String newVersionVersion = null;
    com.zenbefen.android.lib_architecture.model.VersionResult newVersion = mNewVersion;
    java.lang.String newVersionContent = null;

    if ((dirtyFlags & 0x3L) != 0) {



        // A null VersionResult sends null to both text views.
        if (newVersion != null) {
          // read newVersion.content
          newVersionContent = newVersion.getContent();
          // read newVersion.version
          newVersionVersion = newVersion.getVersion();
        }
    }
    if ((dirtyFlags & 0x2L) != 0) {

      this.bg.setOnClickListener(null);
    }
    if ((dirtyFlags & 0x3L) != 0) {

      TextViewBindingAdapter.setText(this.detail, newVersionContent);
      TextViewBindingAdapter.setText(this.summary, newVersionVersion);
    }
  }
}
