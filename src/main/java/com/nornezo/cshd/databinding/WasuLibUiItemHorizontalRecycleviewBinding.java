/*
 * Wraps a layout whose root is itself a HorizontalRecycleView, with no children looked up. bind
 * checks for null and casts, and the root and the horizontalRecycleView field then refer to the
 * same object.
 */
package com.nornezo.cshd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.nornezo.cbn.ui.widget.HorizontalRecycleView;
import com.nornezo.cshd.R;

public final class WasuLibUiItemHorizontalRecycleviewBinding implements ViewBinding {
  @NonNull
  private final HorizontalRecycleView rootView;

  /**
   * Same instance that getRoot returns.
   */
  @NonNull
  public final HorizontalRecycleView horizontalRecycleView;

  private WasuLibUiItemHorizontalRecycleviewBinding(@NonNull HorizontalRecycleView rootView,
      @NonNull HorizontalRecycleView horizontalRecycleView) {
    this.rootView = rootView;
    this.horizontalRecycleView = horizontalRecycleView;
  }

  @Override
  @NonNull
  public HorizontalRecycleView getRoot() {
    return rootView;
  }

  @NonNull
  public static WasuLibUiItemHorizontalRecycleviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WasuLibUiItemHorizontalRecycleviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the HorizontalRecycleView root, not the parent.
    View root = inflater.inflate(R.layout.wasu_lib_ui_item_horizontal_recycleview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WasuLibUiItemHorizontalRecycleviewBinding bind(@NonNull View rootView) {
    // Needed because nothing below would fail on null: casting null succeeds, so both fields would
    // end up null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is another view type.
    HorizontalRecycleView view = (HorizontalRecycleView) rootView;

    return new WasuLibUiItemHorizontalRecycleviewBinding((HorizontalRecycleView) rootView, view);
  }
}
