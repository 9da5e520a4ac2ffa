/*
 * Binds a business item layout, a LinearLayout root with one image and a title and subtitle text,
 * to typed fields. The inflate overloads inflate the layout and pass the root to bind. bind
 * resolves the image, then the subtitle, then the title, and throws a NullPointerException naming
 * the first missing one. The LinearLayout cast on the root is done only after all three are found.
 */
package com.nornezo.cshd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.nornezo.cshd.R;

public final class WasuLibUiBusinessThreeItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgBusinessEnter;

  /**
   * Bound from the id tv_business_subTitle, whose mixed case must match the layout exactly for the
   * lookup to succeed.
   */
  @NonNull
  public final TextView tvBusinessSubTitle;

  @NonNull
  public final TextView tvBusinessTitle;

  private WasuLibUiBusinessThreeItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgBusinessEnter, @NonNull TextView tvBusinessSubTitle,
      @NonNull TextView tvBusinessTitle) {
    this.rootView = rootView;
    this.imgBusinessEnter = imgBusinessEnter;
    this.tvBusinessSubTitle = tvBusinessSubTitle;
    this.tvBusinessTitle = tvBusinessTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WasuLibUiBusinessThreeItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so no container shapes the root's layout params until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WasuLibUiBusinessThreeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching gives correct layout params while still
    // returning the layout root for bind.
    View root = inflater.inflate(R.layout.wasu_lib_ui_business_three_item, parent, false);
    // Requires a non-null parent whenever attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WasuLibUiBusinessThreeItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id left in `id` for the error message.
    int id;
    missingId: {
      id = R.id.img_business_enter;
      ImageView imgBusinessEnter = rootView.findViewById(id);
      if (imgBusinessEnter == null) {
        break missingId;
      }

      // The subtitle is looked up before the title; with both absent, the exception names
      // tv_business_subTitle.
      id = R.id.tv_business_subTitle;
      TextView tvBusinessSubTitle = rootView.findViewById(id);
      if (tvBusinessSubTitle == null) {
        break missingId;
      }

      id = R.id.tv_business_title;
      TextView tvBusinessTitle = rootView.findViewById(id);
      if (tvBusinessTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new WasuLibUiBusinessThreeItemBinding((LinearLayout) rootView, imgBusinessEnter,
          tvBusinessSubTitle, tvBusinessTitle);
    }
    // The stored id becomes a package:type/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
