/*
 * Wraps the find toolbar layout in a holder of typed, non-null view fields: a search TextView, an
 * ImageView and two ImageButtons under a ConstraintLayout root. Both inflate overloads expand the
 * layout resource and pass its root to bind, which resolves each view by id before the private
 * constructor runs. An instance therefore exists only when every lookup has succeeded, and its
 * fields never change afterwards.
 */
package com.nornezo.cshd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.nornezo.cshd.R;

public final class WasuLibUiIncludeFindToolbarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView etCommonSearch;

  @NonNull
  public final ImageView imgCommonAguang;

  @NonNull
  public final ImageButton imgHistory;

  @NonNull
  public final ImageButton imgScan;

  private WasuLibUiIncludeFindToolbarBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView etCommonSearch, @NonNull ImageView imgCommonAguang,
      @NonNull ImageButton imgHistory, @NonNull ImageButton imgScan) {
    this.rootView = rootView;
    this.etCommonSearch = etCommonSearch;
    this.imgCommonAguang = imgCommonAguang;
    this.imgHistory = imgHistory;
    this.imgScan = imgScan;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WasuLibUiIncludeFindToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WasuLibUiIncludeFindToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attach set to false even when the caller asks to attach, because
    // inflating with attach set to true returns the parent instead of the new root, and bind needs
    // the root. A non-null parent still supplies layout parameters for the root.
    View root = inflater.inflate(R.layout.wasu_lib_ui_include_find_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WasuLibUiIncludeFindToolbarBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out and is reported by id.
    int id;
    // id is declared outside the labeled block so that after any break it still holds the id that
    // failed. For example, if only img_history is absent, id equals R.id.img_history when control
    // reaches the throw.
    missingId: {
      id = R.id.et_common_search;
      TextView etCommonSearch = rootView.findViewById(id);
      if (etCommonSearch == null) {
        break missingId;
      }

      id = R.id.img_common_aguang;
      ImageView imgCommonAguang = rootView.findViewById(id);
      if (imgCommonAguang == null) {
        break missingId;
      }

      id = R.id.img_history;
      ImageButton imgHistory = rootView.findViewById(id);
      if (imgHistory == null) {
        break missingId;
      }

      id = R.id.img_scan;
      ImageButton imgScan = rootView.findViewById(id);
      if (imgScan == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout. Any other root type throws
      // ClassCastException here, after all four lookups have passed.
      return new WasuLibUiIncludeFindToolbarBinding((ConstraintLayout) rootView, etCommonSearch,
          imgCommonAguang, imgHistory, imgScan);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
