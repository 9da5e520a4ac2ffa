/*
 * Binds the high banner item layout: a FrameLayout root containing a Banner widget, an ImageView
 * and a TextView. inflate expands the layout resource and passes the root to bind, which resolves
 * the three views by id in order and then builds the immutable holder. If any view is absent, no
 * holder is produced and the exception names that view's id.
 */
package com.nornezo.cshd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.nornezo.cbn.ui.widget.banner.Banner;
import com.nornezo.cshd.R;

public final class WasuLibUiItemBannerHighBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Banner banner;

  @NonNull
  public final ImageView imgTypeBanner;

  @NonNull
  public final TextView tvTypeBanner;

  private WasuLibUiItemBannerHighBinding(@NonNull FrameLayout rootView, @NonNull Banner banner,
      @NonNull ImageView imgTypeBanner, @NonNull TextView tvTypeBanner) {
    this.rootView = rootView;
    this.banner = banner;
    this.imgTypeBanner = imgTypeBanner;
    this.tvTypeBanner = tvTypeBanner;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WasuLibUiItemBannerHighBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WasuLibUiItemBannerHighBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.wasu_lib_ui_item_banner_high, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WasuLibUiItemBannerHighBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out and is reported by id.
    int id;
    missingId: {
      id = R.id.banner;
      // The generic findViewById result is cast on assignment. A view with this id but of another
      // class throws ClassCastException rather than being reported as missing.
      Banner banner = rootView.findViewById(id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.img_type_banner;
      ImageView imgTypeBanner = rootView.findViewById(id);
      if (imgTypeBanner == null) {
        break missingId;
      }

      id = R.id.tv_type_banner;
      TextView tvTypeBanner = rootView.findViewById(id);
      if (tvTypeBanner == null) {
        break missingId;
      }

      // The fields are assigned once, through the private constructor, so a holder always refers
      // to the views of a single layout root.
      return new WasuLibUiItemBannerHighBinding((FrameLayout) rootView, banner, imgTypeBanner,
          tvTypeBanner);
    }
    // getResourceName converts the numeric id into its package:type/entry name, so the message
    // identifies the missing view in readable form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
