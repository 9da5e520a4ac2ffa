/*
 * Binds a pager navigator layout rooted at a FrameLayout with two LinearLayout containers,
 * indicator_container and title_container. Unlike LibUiWidgetPagerNavigatorBinding, the root is
 * not exposed as a second field and no scroll host is involved, so getRoot is the only way to
 * reach it.
 */
package com.nornezo.cshd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.nornezo.cshd.R;

public final class LibUiWidgetPagerNavigatorNoScrollBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout indicatorContainer;

  @NonNull
  public final LinearLayout titleContainer;

  private LibUiWidgetPagerNavigatorNoScrollBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout indicatorContainer, @NonNull LinearLayout titleContainer) {
    this.rootView = rootView;
    this.indicatorContainer = indicatorContainer;
    this.titleContainer = titleContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibUiWidgetPagerNavigatorNoScrollBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent with no attaching, which leaves the root without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibUiWidgetPagerNavigatorNoScrollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; when attachToParent is true it must be non-null for
    // addView below.
    View root = inflater.inflate(R.layout.lib_ui_widget_pager_navigator_no_scroll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibUiWidgetPagerNavigatorNoScrollBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.indicator_container;
      LinearLayout indicatorContainer = rootView.findViewById(id);
      if (indicatorContainer == null) {
        break missingId;
      }

      id = R.id.title_container;
      LinearLayout titleContainer = rootView.findViewById(id);
      if (titleContainer == null) {
        break missingId;
      }

      // The FrameLayout cast is the last step, so a missing container is reported before a wrong
      // root type throws ClassCastException.
      return new LibUiWidgetPagerNavigatorNoScrollBinding((FrameLayout) rootView,
          indicatorContainer, titleContainer);
    }
    // The id left after the break names the container whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
