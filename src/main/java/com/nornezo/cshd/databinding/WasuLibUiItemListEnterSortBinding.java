/*
 * Binds a ConstraintLayout root holding one RecyclerView with ID rv_list. The root is exposed both
 * by getRoot and by the public rootview field; bind casts the passed view and passes that object
 * for both, so they are one instance.
 */
package com.nornezo.cshd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.nornezo.cshd.R;

public final class WasuLibUiItemListEnterSortBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Differs from the private rootView only by case and refers to the same object.
   */
  @NonNull
  public final ConstraintLayout rootview;

  @NonNull
  public final RecyclerView rvList;

  private WasuLibUiItemListEnterSortBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootview, @NonNull RecyclerView rvList) {
    this.rootView = rootView;
    this.rootview = rootview;
    this.rvList = rvList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WasuLibUiItemListEnterSortBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WasuLibUiItemListEnterSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind gets the ConstraintLayout root rather than the parent.
    View root = inflater.inflate(R.layout.wasu_lib_ui_item_list_enter_sort, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WasuLibUiItemListEnterSortBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    ConstraintLayout rootview = (ConstraintLayout) rootView;

    // The cast above runs before any lookup, so a root of the wrong type throws ClassCastException
    // even when rv_list exists.
    int id;
    missingId: {
      id = R.id.rv_list;
      RecyclerView rvList = rootView.findViewById(id);
      if (rvList == null) {
        break missingId;
      }

      return new WasuLibUiItemListEnterSortBinding((ConstraintLayout) rootView, rootview, rvList);
    }
    // If rv_list is absent, id still holds R.id.rv_list, the only ID this bind checks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
