/*
 * Gives typed access to the search-empty placeholder layout, whose ConstraintLayout root holds a
 * refresh Button, an icon ImageView, a centre LinearLayout and a message TextView. Inflate creates
 * the view and hands it to bind. Bind checks the four children in the order btn_refresh, iv_icon,
 * ll_center, tv_empty_msg and stops at the first that is absent.
 */
package com.nornezo.cshd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.nornezo.cshd.R;

public final class WasuLibUiWidgetEmptySearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnRefresh;

  /**
   * Not a child view: bind fills it with the root, so it and getRoot return the same object.
   */
  @NonNull
  public final ConstraintLayout flContainer;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final LinearLayout llCenter;

  @NonNull
  public final TextView tvEmptyMsg;

  private WasuLibUiWidgetEmptySearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnRefresh, @NonNull ConstraintLayout flContainer,
      @NonNull ImageView ivIcon, @NonNull LinearLayout llCenter, @NonNull TextView tvEmptyMsg) {
    this.rootView = rootView;
    this.btnRefresh = btnRefresh;
    this.flContainer = flContainer;
    this.ivIcon = ivIcon;
    this.llCenter = llCenter;
    this.tvEmptyMsg = tvEmptyMsg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WasuLibUiWidgetEmptySearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WasuLibUiWidgetEmptySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, and false keeps the inflater from attaching the view. Any
    // attaching happens just below through addView, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.wasu_lib_ui_widget_empty_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WasuLibUiWidgetEmptySearchBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; the error below then names its id.
    int id;
    missingId: {
      id = R.id.btn_refresh;
      Button btnRefresh = rootView.findViewById(id);
      if (btnRefresh == null) {
        break missingId;
      }

      ConstraintLayout flContainer = (ConstraintLayout) rootView;

      id = R.id.iv_icon;
      // Each lookup covers rootView and its whole subtree; a view with this id that is not an
      // ImageView fails with ClassCastException, not null.
      ImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.ll_center;
      LinearLayout llCenter = rootView.findViewById(id);
      if (llCenter == null) {
        break missingId;
      }

      id = R.id.tv_empty_msg;
      TextView tvEmptyMsg = rootView.findViewById(id);
      if (tvEmptyMsg == null) {
        break missingId;
      }

      return new WasuLibUiWidgetEmptySearchBinding((ConstraintLayout) rootView, btnRefresh,
          flContainer, ivIcon, llCenter, tvEmptyMsg);
    }
    // Reached only through a break, while id still holds the id that was just looked up and not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
