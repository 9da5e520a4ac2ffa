/*
 * Binds a LinearLayout root and seven children found by ID, three ImageViews and four TextViews.
 * Both inflate overloads load the layout unattached, add it to the parent only when asked, and
 * hand the root to bind. bind looks up iv_gradient_bg, iv_image, iv_video_play, tv_point,
 * tv_source, tv_title and tv_video_time in that order and returns a binding only if every one is
 * found. The fields are final, so one binding stays tied to one inflated tree.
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

public final class WasuLibUiItemScrollWrapPointTitleImageBinding implements ViewBinding {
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

  private WasuLibUiItemScrollWrapPointTitleImageBinding(@NonNull LinearLayout rootView,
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
  public static WasuLibUiItemScrollWrapPointTitleImageBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent; the root is added before bind, so it stays
   * attached even if bind then throws.
   */
  @NonNull
  public static WasuLibUiItemScrollWrapPointTitleImageBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation returns the layout root itself, which bind needs for the LinearLayout
    // cast.
    View root = inflater.inflate(R.layout.wasu_lib_ui_item_scroll_wrap_point_title_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WasuLibUiItemScrollWrapPointTitleImageBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // If tv_source is absent, the first four lookups succeed and the break leaves id at
    // R.id.tv_source, the name then reported.
    missingId: {
      id = R.id.iv_gradient_bg;
      // Each assignment casts findViewById's generic result, so an ID on a view of another class
      // throws ClassCastException instead of breaking.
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

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new WasuLibUiItemScrollWrapPointTitleImageBinding((LinearLayout) rootView,
          ivGradientBg, ivImage, ivVideoPlay, tvPoint, tvSource, tvTitle, tvVideoTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
