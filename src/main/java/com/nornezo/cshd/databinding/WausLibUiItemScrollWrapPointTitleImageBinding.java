/*
 * Binds the waus_lib_ui_item_scroll_wrap_point_title_image layout, holding its LinearLayout root,
 * three image views (gradient background, main image, video play icon) and four text views (point,
 * source, title, video time). inflate creates the tree and hands it to bind. bind resolves each
 * child by ID in declaration order and calls the private constructor only when all seven are
 * found. bind can also be applied directly to an already inflated view.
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

public final class WausLibUiItemScrollWrapPointTitleImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivGradientBg;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final ImageView ivVideoPlay;

  @NonNull
  public final TextView tvPoint;

  @NonNull
  public final TextView tvSource;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvVideoTime;

  private WausLibUiItemScrollWrapPointTitleImageBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivGradientBg, @NonNull ImageView ivImage, @NonNull ImageView ivVideoPlay,
      @NonNull TextView tvPoint, @NonNull TextView tvSource, @NonNull TextView tvTitle,
      @NonNull TextView tvVideoTime) {
    this.rootView = rootView;
    this.ivGradientBg = ivGradientBg;
    this.ivImage = ivImage;
    this.ivVideoPlay = ivVideoPlay;
    this.tvPoint = tvPoint;
    this.tvSource = tvSource;
    this.tvTitle = tvTitle;
    this.tvVideoTime = tvVideoTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WausLibUiItemScrollWrapPointTitleImageBinding inflate(
      @NonNull LayoutInflater inflater) {
    // The one-argument overload inflates without a parent, so the root gets no parent layout
    // params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WausLibUiItemScrollWrapPointTitleImageBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the item root rather than the parent.
    // addView then attaches it, which requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.waus_lib_ui_item_scroll_wrap_point_title_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WausLibUiItemScrollWrapPointTitleImageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Breaking out of this labeled block skips the constructor call, and id still holds the ID of
    // the view that was not found. For example, when tv_source fails, id equals R.id.tv_source,
    // and the three image views and tvPoint have already been found.
    missingId: {
      id = R.id.iv_gradient_bg;
      ImageView ivGradientBg = rootView.findViewById(id);
      if (ivGradientBg == null) {
        break missingId;
      }

      id = R.id.iv_image;
      ImageView ivImage = rootView.findViewById(id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.iv_video_play;
      ImageView ivVideoPlay = rootView.findViewById(id);
      if (ivVideoPlay == null) {
        break missingId;
      }

      id = R.id.tv_point;
      TextView tvPoint = rootView.findViewById(id);
      if (tvPoint == null) {
        break missingId;
      }

      id = R.id.tv_source;
      TextView tvSource = rootView.findViewById(id);
      if (tvSource == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_video_time;
      TextView tvVideoTime = rootView.findViewById(id);
      if (tvVideoTime == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout, so binding a tree whose root is another type fails with
      // ClassCastException.
      return new WausLibUiItemScrollWrapPointTitleImageBinding((LinearLayout) rootView,
          ivGradientBg, ivImage, ivVideoPlay, tvPoint, tvSource, tvTitle, tvVideoTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
