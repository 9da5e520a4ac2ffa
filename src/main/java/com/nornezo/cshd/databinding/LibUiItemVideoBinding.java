/*
 * Holds typed references to the children of an item layout rooted at a ConstraintLayout: one card,
 * two image views and three text views. Both inflate overloads create the view tree and end in
 * bind, which can also be called on a tree inflated elsewhere. bind looks up each child by id in a
 * fixed order and builds the binding only when every lookup succeeds; otherwise it throws, naming
 * the first missing id.
 */
package com.nornezo.cshd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.nornezo.cshd.R;

public final class LibUiItemVideoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cvVideoPlay;

  @NonNull
  public final ImageView ivPlayBtn;

  @NonNull
  public final ImageView ivVideoPlay;

  /**
   * Same object as the private rootView, since bind casts the one root view for both.
   */
  @NonNull
  public final ConstraintLayout rootview;

  @NonNull
  public final TextView tvPublicBottomSource;

  @NonNull
  public final TextView tvVideoTime;

  @NonNull
  public final TextView tvVideoTitle;

  private LibUiItemVideoBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cvVideoPlay,
      @NonNull ImageView ivPlayBtn, @NonNull ImageView ivVideoPlay,
      @NonNull ConstraintLayout rootview, @NonNull TextView tvPublicBottomSource,
      @NonNull TextView tvVideoTime, @NonNull TextView tvVideoTitle) {
    this.rootView = rootView;
    this.cvVideoPlay = cvVideoPlay;
    this.ivPlayBtn = ivPlayBtn;
    this.ivVideoPlay = ivVideoPlay;
    this.rootview = rootview;
    this.tvPublicBottomSource = tvPublicBottomSource;
    this.tvVideoTime = tvVideoTime;
    this.tvVideoTitle = tvVideoTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibUiItemVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibUiItemVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here and attaching happens separately below, so an
    // attachToParent of true needs a non-null parent.
    View root = inflater.inflate(R.layout.lib_ui_item_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibUiItemVideoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // Each id is stored before its lookup, so a break leaves it naming the first missing view: if
    // iv_play_btn and tv_video_title are both absent, only iv_play_btn is reported.
    missingId: {
      id = R.id.cv_video_play;
      CardView cvVideoPlay = rootView.findViewById(id);
      if (cvVideoPlay == null) {
        break missingId;
      }

      id = R.id.iv_play_btn;
      ImageView ivPlayBtn = rootView.findViewById(id);
      if (ivPlayBtn == null) {
        break missingId;
      }

      id = R.id.iv_video_play;
      ImageView ivVideoPlay = rootView.findViewById(id);
      if (ivVideoPlay == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout, and only after the three
      // lookups above have passed.
      ConstraintLayout rootview = (ConstraintLayout) rootView;

      id = R.id.tv_public_bottom_source;
      TextView tvPublicBottomSource = rootView.findViewById(id);
      if (tvPublicBottomSource == null) {
        break missingId;
      }

      id = R.id.tv_video_time;
      TextView tvVideoTime = rootView.findViewById(id);
      if (tvVideoTime == null) {
        break missingId;
      }

      id = R.id.tv_video_title;
      TextView tvVideoTitle = rootView.findViewById(id);
      if (tvVideoTitle == null) {
        break missingId;
      }

      return new LibUiItemVideoBinding((ConstraintLayout) rootView, cvVideoPlay, ivPlayBtn,
          ivVideoPlay, rootview, tvPublicBottomSource, tvVideoTime, tvVideoTitle);
    }
    // Resolves the numeric id to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
