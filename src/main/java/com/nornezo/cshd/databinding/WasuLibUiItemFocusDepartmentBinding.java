/*
 * Gives typed access to a LinearLayout root and its three children, a Button, an ImageView and a
 * TextView, all found by ID. Both inflate overloads end in bind, which checks btn_attention,
 * img_business_enter and tv_business_enter in that order and builds the object only when all three
 * exist.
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
import androidx.viewbinding.ViewBinding;

import com.nornezo.cshd.R;

public final class WasuLibUiItemFocusDepartmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAttention;

  @NonNull
  public final ImageView imgBusinessEnter;

  @NonNull
  public final TextView tvBusinessEnter;

  private WasuLibUiItemFocusDepartmentBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnAttention, @NonNull ImageView imgBusinessEnter,
      @NonNull TextView tvBusinessEnter) {
    this.rootView = rootView;
    this.btnAttention = btnAttention;
    this.imgBusinessEnter = imgBusinessEnter;
    this.tvBusinessEnter = tvBusinessEnter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WasuLibUiItemFocusDepartmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing true for attachToParent needs a non-null parent; with false the parent, if given, only
   * shapes the root's layout params.
   */
  @NonNull
  public static WasuLibUiItemFocusDepartmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached makes the call return the layout root, which is what bind expects,
    // instead of the parent.
    View root = inflater.inflate(R.layout.wasu_lib_ui_item_focus_department, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WasuLibUiItemFocusDepartmentBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // If the button is found but the image is not, the break leaves id at R.id.img_business_enter
    // and that name goes into the message.
    missingId: {
      id = R.id.btn_attention;
      Button btnAttention = rootView.findViewById(id);
      if (btnAttention == null) {
        break missingId;
      }

      id = R.id.img_business_enter;
      ImageView imgBusinessEnter = rootView.findViewById(id);
      if (imgBusinessEnter == null) {
        break missingId;
      }

      id = R.id.tv_business_enter;
      TextView tvBusinessEnter = rootView.findViewById(id);
      if (tvBusinessEnter == null) {
        break missingId;
      }

      // A layout root other than a LinearLayout fails here with ClassCastException.
      return new WasuLibUiItemFocusDepartmentBinding((LinearLayout) rootView, btnAttention,
          imgBusinessEnter, tvBusinessEnter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
