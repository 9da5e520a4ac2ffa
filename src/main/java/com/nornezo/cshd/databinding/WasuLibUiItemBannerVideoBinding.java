/*
 * Binds the video banner item layout: a ConstraintLayout root with seven views, namely a
 * FrameLayout, a LinearLayout, a PlayTipView, two ImageViews and two TextViews. inflate expands
 * the layout resource and hands the root to bind. bind resolves the views by id in a fixed order
 * and constructs the holder only when all of them are present. The fields are final and non-null,
 * so code using an instance can reach any of these views without null checks.
 */
package com.nornezo.cshd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.nornezo.cbn.ui.widget.PlayTipView;
import com.nornezo.cshd.R;

public final class WasuLibUiItemBannerVideoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout anchorView;

  @NonNull
  public final LinearLayout llState;

  @NonNull
  public final PlayTipView ptState;

  @NonNull
  public final ImageView sound;

  @NonNull
  public final ImageView thumb;

  @NonNull
  public final TextView tvLiveState;

  @NonNull
  public final TextView tvTitleBanner;

  private WasuLibUiItemBannerVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout anchorView, @NonNull LinearLayout llState, @NonNull PlayTipView ptState,
      @NonNull ImageView sound, @NonNull ImageView thumb, @NonNull TextView tvLiveState,
      @NonNull TextView tvTitleBanner) {
    this.rootView = rootView;
    this.anchorView = anchorView;
    this.llState = llState;
    this.ptState = ptState;
    this.sound = sound;
    this.thumb = thumb;
    this.tvLiveState = tvLiveState;
    this.tvTitleBanner = tvTitleBanner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WasuLibUiItemBannerVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload inflates without a parent, so the root's layout attributes are dropped until
    // the caller gives the root layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WasuLibUiItemBannerVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the return value as the new root. The optional addView afterwards
    // attaches it to the parent, which must then be non-null.
    View root = inflater.inflate(R.layout.wasu_lib_ui_item_banner_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WasuLibUiItemBannerVideoBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out and is reported by id.
    int id;
    // All seven lookups share this block, and the first null ends it. For example, if ll_state is
    // absent, anchorView is found, id becomes R.id.ll_state, and the break skips the remaining
    // five lookups, so the thrown message names ll_state.
    missingId: {
      id = R.id.anchorView;
      FrameLayout anchorView = rootView.findViewById(id);
      if (anchorView == null) {
        break missingId;
      }

      id = R.id.ll_state;
      LinearLayout llState = rootView.findViewById(id);
      if (llState == null) {
        break missingId;
      }

      id = R.id.pt_state;
      PlayTipView ptState = rootView.findViewById(id);
      if (ptState == null) {
        break missingId;
      }

      id = R.id.sound;
      ImageView sound = rootView.findViewById(id);
      if (sound == null) {
        break missingId;
      }

      id = R.id.thumb;
      ImageView thumb = rootView.findViewById(id);
      if (thumb == null) {
        break missingId;
      }

      id = R.id.tv_live_state;
      TextView tvLiveState = rootView.findViewById(id);
      if (tvLiveState == null) {
        break missingId;
      }

      id = R.id.tv_title_banner;
      TextView tvTitleBanner = rootView.findViewById(id);
      if (tvTitleBanner == null) {
        break missingId;
      }

      // The cast to ConstraintLayout happens only on the success path and throws
      // ClassCastException if the root has another type.
      return new WasuLibUiItemBannerVideoBinding((ConstraintLayout) rootView, anchorView, llState,
          ptState, sound, thumb, tvLiveState, tvTitleBanner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here keeps every field non-null, since no partially found set of views can ever
    // reach the constructor.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
