/*
 * Binds a layout whose root is a CardView containing one image view, and exposes both the image
 * view and the root. The inflate overloads create the tree and pass it to bind, which needs only
 * the one child lookup to succeed before it builds the binding.
 */
package com.nornezo.cshd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.nornezo.cshd.R;

public final class LibUiItemWrapBigHorizontalImageBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView ivBigHorizontalImage;

  /**
   * Same reference that getRoot() returns; both come from casting the view given to bind.
   */
  @NonNull
  public final CardView rootview;

  private LibUiItemWrapBigHorizontalImageBinding(@NonNull CardView rootView,
      @NonNull ImageView ivBigHorizontalImage, @NonNull CardView rootview) {
    this.rootView = rootView;
    this.ivBigHorizontalImage = ivBigHorizontalImage;
    this.rootview = rootview;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LibUiItemWrapBigHorizontalImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibUiItemWrapBigHorizontalImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView call below, so an attachToParent of true with a null parent
    // fails there.
    View root = inflater.inflate(R.layout.lib_ui_item_wrap_big_horizontal_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibUiItemWrapBigHorizontalImageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.iv_big_horizontal_image;
      ImageView ivBigHorizontalImage = rootView.findViewById(id);
      if (ivBigHorizontalImage == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a CardView; this runs after the image lookup,
      // so a missing image is reported first.
      CardView rootview = (CardView) rootView;

      return new LibUiItemWrapBigHorizontalImageBinding((CardView) rootView, ivBigHorizontalImage,
          rootview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
