/*
 * Binds a pager navigator layout whose root is a HorizontalScrollViewHost containing the
 * LinearLayouts indicator_container and title_container. The inflate overloads build the tree and
 * call bind, which requires both containers and a root of the scroll host type.
 */
package com.nornezo.cshd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.nornezo.cbn.ui.widget.HorizontalScrollViewHost;
import com.nornezo.cshd.R;

public final class LibUiWidgetPagerNavigatorBinding implements ViewBinding {
  @NonNull
  private final HorizontalScrollViewHost rootView;

  @NonNull
  public final LinearLayout indicatorContainer;

  /**
   * The root itself under the public name scrollView; it is the same object getRoot() returns.
   */
  @NonNull
  public final HorizontalScrollViewHost scrollView;

  @NonNull
  public final LinearLayout titleContainer;

  private LibUiWidgetPagerNavigatorBinding(@NonNull HorizontalScrollViewHost rootView,
      @NonNull LinearLayout indicatorContainer, @NonNull HorizontalScrollViewHost scrollView,
      @NonNull LinearLayout titleContainer) {
    this.rootView = rootView;
    this.indicatorContainer = indicatorContainer;
    this.scrollView = scrollView;
    this.titleContainer = titleContainer;
  }

  @Override
  @NonNull
  public HorizontalScrollViewHost getRoot() {
    return rootView;
  }

  @NonNull
  public static LibUiWidgetPagerNavigatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibUiWidgetPagerNavigatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root that bind expects;
    // attachToParent is applied by addView instead.
    View root = inflater.inflate(R.layout.lib_ui_widget_pager_navigator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibUiWidgetPagerNavigatorBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.indicator_container;
      LinearLayout indicatorContainer = rootView.findViewById(id);
      if (indicatorContainer == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root is a HorizontalScrollViewHost; it runs after
      // indicator_container is found and before title_container is searched.
      HorizontalScrollViewHost scrollView = (HorizontalScrollViewHost) rootView;

      id = R.id.title_container;
      LinearLayout titleContainer = rootView.findViewById(id);
      if (titleContainer == null) {
        break missingId;
      }

      return new LibUiWidgetPagerNavigatorBinding((HorizontalScrollViewHost) rootView,
          indicatorContainer, scrollView, titleContainer);
    }
    // id holds whichever of the two containers was missing, and indicator_container is checked
    // first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
