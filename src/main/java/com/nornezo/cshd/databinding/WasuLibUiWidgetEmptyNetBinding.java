/*
 * Holds typed references into the no-network placeholder layout: a ConstraintLayout root with a
 * refresh Button, an icon ImageView, a centre LinearLayout and a message TextView. Either inflate
 * overload creates the view and passes it to bind. Bind can also be called directly on an already
 * inflated view, and it returns only when all four children are found.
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

public final class WasuLibUiWidgetEmptyNetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnRefresh;

  /**
   * Alias of the root view; both fields point at the one ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout flContainer;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final LinearLayout llCenter;

  @NonNull
  public final TextView tvEmptyMsg;

  private WasuLibUiWidgetEmptyNetBinding(@NonNull ConstraintLayout rootView,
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
  public static WasuLibUiWidgetEmptyNetBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout attributes have no container to resolve against, so
    // the result carries no layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WasuLibUiWidgetEmptyNetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.wasu_lib_ui_widget_empty_net, parent, false);
    // A true flag with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WasuLibUiWidgetEmptyNetBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; the error below then names its id.
    int id;
    missingId: {
      id = R.id.btn_refresh;
      Button btnRefresh = rootView.findViewById(id);
      if (btnRefresh == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, after btn_refresh
      // has already been found.
      ConstraintLayout flContainer = (ConstraintLayout) rootView;

      id = R.id.iv_icon;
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

      return new WasuLibUiWidgetEmptyNetBinding((ConstraintLayout) rootView, btnRefresh,
          flContainer, ivIcon, llCenter, tvEmptyMsg);
    }
    // getResourceName returns a package:type/entry string, so a missing ll_center yields a message
    // ending in id/ll_center.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
