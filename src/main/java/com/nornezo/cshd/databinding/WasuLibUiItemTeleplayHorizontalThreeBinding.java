/*
 * Holds typed references to the six children of the teleplay_horizontal_three item layout under a
 * LinearLayout root: four text views, the main image and the iv_vip image. The two inflate
 * overloads both funnel into bind, so every instance comes from a single pass of lookups. The
 * fields are final and set once in the private constructor, so a holder never changes which views
 * it points to.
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

public final class WasuLibUiItemTeleplayHorizontalThreeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView episode;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView ivVip;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView score;

  private WasuLibUiItemTeleplayHorizontalThreeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView description, @NonNull TextView episode, @NonNull ImageView image,
      @NonNull ImageView ivVip, @NonNull TextView name, @NonNull TextView score) {
    this.rootView = rootView;
    this.description = description;
    this.episode = episode;
    this.image = image;
    this.ivVip = ivVip;
    this.name = name;
    this.score = score;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WasuLibUiItemTeleplayHorizontalThreeBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent-derived layout params and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WasuLibUiItemTeleplayHorizontalThreeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is given only for layout params. Attaching happens below, which requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.wasu_lib_ui_item_teleplay_horizontal_three, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WasuLibUiItemTeleplayHorizontalThreeBinding bind(@NonNull View rootView) {
    // When a view is missing, id still holds the id that was not found.
    int id;
    missingId: {
      // Lookups run in field order, description first, so if several ids are absent the exception
      // reports the earliest one in this sequence. For example, a layout missing both episode and
      // score reports episode.
      id = R.id.description;
      TextView description = (TextView) rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = R.id.episode;
      TextView episode = (TextView) rootView.findViewById(id);
      if (episode == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = (ImageView) rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.iv_vip;
      ImageView ivVip = (ImageView) rootView.findViewById(id);
      if (ivVip == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = (TextView) rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.score;
      TextView score = (TextView) rootView.findViewById(id);
      if (score == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here even though all six children were found.
      return new WasuLibUiItemTeleplayHorizontalThreeBinding((LinearLayout) rootView, description,
          episode, image, ivVip, name, score);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
