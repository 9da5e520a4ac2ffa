/*
 * Holds typed views for the toolbar layout: a search TextView, two ImageViews and two ImageButtons
 * under a ConstraintLayout root. inflate creates the view tree from the layout resource and
 * delegates to bind, and bind can also be called on a root inflated elsewhere. bind checks the ids
 * in a fixed order and builds the immutable holder only when all five views are found.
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

public final class WasuLibUiIncludeToolbarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView etCommonSearch;

  @NonNull
  public final ImageView imgCommonAguang;

  @NonNull
  public final ImageView imgCommonLogo;

  @NonNull
  public final ImageButton imgHistory;

  @NonNull
  public final ImageButton imgScan;

  private WasuLibUiIncludeToolbarBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView etCommonSearch, @NonNull ImageView imgCommonAguang,
      @NonNull ImageView imgCommonLogo, @NonNull ImageButton imgHistory,
      @NonNull ImageButton imgScan) {
    this.rootView = rootView;
    this.etCommonSearch = etCommonSearch;
    this.imgCommonAguang = imgCommonAguang;
    this.imgCommonLogo = imgCommonLogo;
    this.imgHistory = imgHistory;
    this.imgScan = imgScan;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WasuLibUiIncludeToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no container to resolve the root's layout attributes
    // against. The caller must supply layout parameters when it adds the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WasuLibUiIncludeToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.wasu_lib_ui_include_toolbar, parent, false);
    // Attaching requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WasuLibUiIncludeToolbarBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out and is reported by id.
    int id;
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

      // Lookups run in declaration order, so only the first absent view is reported. If both
      // img_common_logo and img_scan are missing, the message names img_common_logo.
      id = R.id.img_common_logo;
      ImageView imgCommonLogo = rootView.findViewById(id);
      if (imgCommonLogo == null) {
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

      // The constructor receives the views as found. It does not copy them, so changes made
      // through these fields affect the displayed layout.
      return new WasuLibUiIncludeToolbarBinding((ConstraintLayout) rootView, etCommonSearch,
          imgCommonAguang, imgCommonLogo, imgHistory, imgScan);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view throws instead of returning null, which keeps the @NonNull contract on bind
    // and on every field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
