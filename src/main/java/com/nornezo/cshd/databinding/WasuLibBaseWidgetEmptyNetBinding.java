/*
 * Binds the network-empty layout's refresh button, icon, centre container and code and message
 * texts to typed fields. These use the same ids and types as the empty-data binding, but are read
 * from wasu_lib_base_widget_empty_net. inflate inflates that layout and passes the root to bind,
 * which resolves children in a fixed order and throws on the first missing one. The root is stored
 * both as rootView and as flContainer.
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

public final class WasuLibBaseWidgetEmptyNetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnRefresh;

  /**
   * Filled from the root by a cast in bind, not by an id lookup, so it is always the view getRoot
   * returns.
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

  private WasuLibBaseWidgetEmptyNetBinding(@NonNull ConstraintLayout rootView,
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
  public static WasuLibBaseWidgetEmptyNetBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the returned root has no layout params from
    // any container yet.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WasuLibBaseWidgetEmptyNetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching keeps the returned view as the layout root;
    // attaching here would return the parent and break the casts in bind.
    View root = inflater.inflate(R.layout.wasu_lib_base_widget_empty_net, parent, false);
    // Requires a non-null parent when true; addView on a null parent throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WasuLibBaseWidgetEmptyNetBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id left in `id` for the error message.
    int id;
    missingId: {
      // btn_refresh is checked before the root is cast. A missing button is reported as a missing
      // view even when the root is also the wrong type.
      id = R.id.btn_refresh;
      Button btnRefresh = rootView.findViewById(id);
      if (btnRefresh == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a ConstraintLayout.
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

      // With only tv_empty_code absent, the exception names tv_empty_code and tv_empty_msg is
      // never looked up.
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

      return new WasuLibBaseWidgetEmptyNetBinding((ConstraintLayout) rootView, btnRefresh,
          flContainer, ivIcon, llCenter, tvEmptyCode, tvEmptyMsg);
    }
    // The resource name replaces the bare integer id so the message shows which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
