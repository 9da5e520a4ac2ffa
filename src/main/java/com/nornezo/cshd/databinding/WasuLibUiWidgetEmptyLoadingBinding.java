package com.nornezo.cshd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.nornezo.cshd.R;

/**
 * Binding for wasu_lib_ui_widget_empty_loading; holds the root twice, as rootView and as
 * flContainer.
 */
public final class WasuLibUiWidgetEmptyLoadingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout flContainer;

  @NonNull
  public final ProgressBar ivLoading;

  private WasuLibUiWidgetEmptyLoadingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout flContainer, @NonNull ProgressBar ivLoading) {
    this.rootView = rootView;
    this.flContainer = flContainer;
    this.ivLoading = ivLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WasuLibUiWidgetEmptyLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WasuLibUiWidgetEmptyLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false so inflate returns this layout's root, which bind needs.
    View root = inflater.inflate(R.layout.wasu_lib_ui_widget_empty_loading, parent, false);
    if (attachToParent) {
      // parent must be non-null here when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WasuLibUiWidgetEmptyLoadingBinding bind(@NonNull View rootView) {
    // The root doubles as flContainer; it must be a ConstraintLayout or this cast throws.
    ConstraintLayout flContainer = (ConstraintLayout) rootView;

    int id = R.id.iv_loading;
    ProgressBar ivLoading = rootView.findViewById(id);
    // With only one required child, the error is thrown directly instead of through a labelled
    // block.
    if (ivLoading == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new WasuLibUiWidgetEmptyLoadingBinding((ConstraintLayout) rootView, flContainer, ivLoading);
  }
}
