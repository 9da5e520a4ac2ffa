/*
 * Binds the loading layout, a ConstraintLayout root holding a progress bar and a title text, to
 * typed fields. The inflate overloads inflate the layout and hand the root to bind. bind casts the
 * root, then looks up the progress bar and the title, and throws a NullPointerException naming the
 * first id it cannot find. flContainer and getRoot refer to the same view.
 */
package com.nornezo.cshd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.nornezo.cshd.R;

public final class WasuLibBaseWidgetEmptyLoadingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout flContainer;

  /**
   * Typed as ProgressBar despite the "iv" prefix; the view under iv_loading must be a ProgressBar
   * or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final ProgressBar ivLoading;

  @NonNull
  public final TextView libLoadingTitle;

  private WasuLibBaseWidgetEmptyLoadingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout flContainer, @NonNull ProgressBar ivLoading,
      @NonNull TextView libLoadingTitle) {
    this.rootView = rootView;
    this.flContainer = flContainer;
    this.ivLoading = ivLoading;
    this.libLoadingTitle = libLoadingTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WasuLibBaseWidgetEmptyLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WasuLibBaseWidgetEmptyLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here; adding to it is left to the
    // attachToParent branch so bind gets the layout root.
    View root = inflater.inflate(R.layout.wasu_lib_base_widget_empty_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WasuLibBaseWidgetEmptyLoadingBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id left in `id` for the error message.
    int id;
    missingId: {
      // The cast comes before any lookup, so a wrong root type fails with ClassCastException even
      // if both children exist.
      ConstraintLayout flContainer = (ConstraintLayout) rootView;

      // If iv_loading and lib_loading_title are both absent, only iv_loading is reported because
      // the first failing lookup ends the block.
      id = R.id.iv_loading;
      ProgressBar ivLoading = rootView.findViewById(id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.lib_loading_title;
      TextView libLoadingTitle = rootView.findViewById(id);
      if (libLoadingTitle == null) {
        break missingId;
      }

      return new WasuLibBaseWidgetEmptyLoadingBinding((ConstraintLayout) rootView, flContainer,
          ivLoading, libLoadingTitle);
    }
    // The id still set from the failed lookup is turned into its full resource name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
