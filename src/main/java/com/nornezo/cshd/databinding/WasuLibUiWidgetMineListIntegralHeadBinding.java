/*
 * Wraps a list head layout whose ConstraintLayout root holds two ImageViews and the tv_integral
 * and tv_title TextViews. Inflate creates the view and passes it to bind. Bind finds btn_mall,
 * btn_sign_in, tv_integral and tv_title in that order, then either returns the holder or throws
 * naming the first missing id.
 */
package com.nornezo.cshd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.nornezo.cshd.R;

public final class WasuLibUiWidgetMineListIntegralHeadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed ImageView despite the btn prefix, so a Button placed under btn_mall would fail the cast
   * in bind.
   */
  @NonNull
  public final ImageView btnMall;

  @NonNull
  public final ImageView btnSignIn;

  @NonNull
  public final TextView tvIntegral;

  @NonNull
  public final TextView tvTitle;

  private WasuLibUiWidgetMineListIntegralHeadBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnMall, @NonNull ImageView btnSignIn, @NonNull TextView tvIntegral,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnMall = btnMall;
    this.btnSignIn = btnSignIn;
    this.tvIntegral = tvIntegral;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WasuLibUiWidgetMineListIntegralHeadBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent and no attaching: the returned root is detached and has no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WasuLibUiWidgetMineListIntegralHeadBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attach set to false and added afterwards, so a true attachToParent
    // with a null parent throws at addView.
    View root = inflater.inflate(R.layout.wasu_lib_ui_widget_mine_list_integral_head, parent,
        false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WasuLibUiWidgetMineListIntegralHeadBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; the error below then names its id.
    int id;
    missingId: {
      id = R.id.btn_mall;
      ImageView btnMall = rootView.findViewById(id);
      if (btnMall == null) {
        break missingId;
      }

      id = R.id.btn_sign_in;
      ImageView btnSignIn = rootView.findViewById(id);
      if (btnSignIn == null) {
        break missingId;
      }

      id = R.id.tv_integral;
      TextView tvIntegral = rootView.findViewById(id);
      if (tvIntegral == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast happens only here, so a root of another class fails after all four lookups
      // succeed.
      return new WasuLibUiWidgetMineListIntegralHeadBinding((ConstraintLayout) rootView, btnMall,
          btnSignIn, tvIntegral, tvTitle);
    }
    // With btn_sign_in missing, btn_mall passes, id stays on btn_sign_in, and the message ends in
    // id/btn_sign_in.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
