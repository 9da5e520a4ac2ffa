/*
 * Binds the empty-data layout's views to typed fields so callers reach the refresh button, icon,
 * centre container and two text views without repeated lookups. Either inflate overload inflates
 * the layout and passes the root to bind. bind can also be called on a view inflated elsewhere; it
 * finds each child by id in a fixed order and stops at the first absent one. The root itself fills
 * flContainer, so that field and getRoot return the same ConstraintLayout.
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

public final class WasuLibBaseWidgetEmptyDataBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnRefresh;

  /**
   * Not looked up by id: bind casts the root into this field, so it is the same object as rootView
   * rather than a child view.
   */
  @NonNull
  public final ConstraintLayout flContainer;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final LinearLayout llCenter;

  @NonNull
  public final TextView tvEmptyCode;

  @NonNull
  public final TextView tvEmptyMsg;

  private WasuLibBaseWidgetEmptyDataBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnRefresh, @NonNull ConstraintLayout flContainer, @NonNull ImageView ivIcon,
      @NonNull LinearLayout llCenter, @NonNull TextView tvEmptyCode, @NonNull TextView tvEmptyMsg) {
    this.rootView = rootView;
    this.btnRefresh = btnRefresh;
    this.flContainer = flContainer;
    this.ivIcon = ivIcon;
    this.llCenter = llCenter;
    this.tvEmptyCode = tvEmptyCode;
    this.tvEmptyMsg = tvEmptyMsg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WasuLibBaseWidgetEmptyDataBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has no container to build layout params from, so the root's
    // layout_width and layout_height attributes are not applied until some container supplies
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WasuLibBaseWidgetEmptyDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the root's layout params match the parent's
    // type without adding it. This way inflate returns the layout root, not the parent, which bind
    // needs.
    View root = inflater.inflate(R.layout.wasu_lib_base_widget_empty_data, parent, false);
    // A true attachToParent with a null parent fails here with a NullPointerException, so the two
    // must be paired with a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WasuLibBaseWidgetEmptyDataBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id left in `id` for the error message.
    int id;
    missingId: {
      // Lookups run in this order and findViewById also checks the root itself; only the first
      // absent id is reported, e.g. with iv_icon and tv_empty_msg both missing the message names
      // iv_icon.
      id = R.id.btn_refresh;
      Button btnRefresh = rootView.findViewById(id);
      if (btnRefresh == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, and only after
      // btn_refresh was found.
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

      id = R.id.tv_empty_code;
      TextView tvEmptyCode = rootView.findViewById(id);
      if (tvEmptyCode == null) {
        break missingId;
      }

      id = R.id.tv_empty_msg;
      TextView tvEmptyMsg = rootView.findViewById(id);
      if (tvEmptyMsg == null) {
        break missingId;
      }

      return new WasuLibBaseWidgetEmptyDataBinding((ConstraintLayout) rootView, btnRefresh,
          flContainer, ivIcon, llCenter, tvEmptyCode, tvEmptyMsg);
    }
    // getResourceName gives the full package:type/entry form, so the message ends in something
    // like ":id/btn_refresh".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
