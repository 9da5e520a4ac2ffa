/*
 * Binds a layout whose root is a RecyclerView, with no child lookups. bind rejects null, casts the
 * view once and stores it as both the private root and the public rootview field, so both name one
 * instance.
 */
package com.nornezo.cshd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.nornezo.cshd.R;

public final class WasuLibUiItemRecycleviewCommonBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView rootview;

  private WasuLibUiItemRecycleviewCommonBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView rootview) {
    this.rootView = rootView;
    this.rootview = rootview;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static WasuLibUiItemRecycleviewCommonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WasuLibUiItemRecycleviewCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the RecyclerView root rather than the parent.
    View root = inflater.inflate(R.layout.wasu_lib_ui_item_recycleview_common, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WasuLibUiItemRecycleviewCommonBinding bind(@NonNull View rootView) {
    // Needed because no lookup follows; casting null succeeds, so both fields would silently be
    // null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is not a RecyclerView.
    RecyclerView view = (RecyclerView) rootView;

    return new WasuLibUiItemRecycleviewCommonBinding((RecyclerView) rootView, view);
  }
}
