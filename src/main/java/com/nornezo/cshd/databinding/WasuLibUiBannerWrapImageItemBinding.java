/*
 * Binds a banner item layout, a LinearLayout root with one image and one text, to typed fields.
 * The inflate overloads inflate the layout and pass the root to bind. bind finds the image and
 * then the text, throwing a NullPointerException naming the first id not found, and casts the root
 * last.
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

public final class WasuLibUiBannerWrapImageItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Shares the id img_business_enter with the three-item business binding; each lookup is scoped
   * to its own root, so the two do not clash.
   */
  @NonNull
  public final ImageView imgBusinessEnter;

  @NonNull
  public final TextView tvBusinessEnter;

  private WasuLibUiBannerWrapImageItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgBusinessEnter, @NonNull TextView tvBusinessEnter) {
    this.rootView = rootView;
    this.imgBusinessEnter = imgBusinessEnter;
    this.tvBusinessEnter = tvBusinessEnter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WasuLibUiBannerWrapImageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WasuLibUiBannerWrapImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is deferred to the branch below so the value bound is the layout root and not the
    // parent.
    View root = inflater.inflate(R.layout.wasu_lib_ui_banner_wrap_image_item, parent, false);
    // A true flag with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WasuLibUiBannerWrapImageItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id left in `id` for the error message.
    int id;
    missingId: {
      // If both ids are absent only img_business_enter is reported, since the first failure ends
      // the block.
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

      // A root that is not a LinearLayout throws ClassCastException here, after both children were
      // found.
      return new WasuLibUiBannerWrapImageItemBinding((LinearLayout) rootView, imgBusinessEnter,
          tvBusinessEnter);
    }
    // The failing id is resolved to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
