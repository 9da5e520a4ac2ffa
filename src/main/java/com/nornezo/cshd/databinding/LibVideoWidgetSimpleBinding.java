/*
 * Binds the lib_video_widget_simple layout, keeping typed references to its root RelativeLayout
 * and eight children, the same views as the float binding except btn_back. inflate builds the view
 * tree and hands it to bind, which looks up every child by id in field order and either returns a
 * fully filled instance or throws naming the first absent id.
 */
package com.nornezo.cshd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.nornezo.cshd.R;
import com.nornezo.player.WasuVideoView;

/**
 * Only bind creates instances, so a caller that holds one can use every field without null checks.
 */
public final class LibVideoWidgetSimpleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnRestart;

  @NonNull
  public final ImageView btnStart;

  @NonNull
  public final WasuVideoView flSurfaceContainer;

  @NonNull
  public final ImageView ivThumb;

  @NonNull
  public final LinearLayout llMessage;

  @NonNull
  public final ProgressBar pbBottomNormal;

  @NonNull
  public final ProgressBar rlLoading;

  @NonNull
  public final TextView tvMessage;

  /**
   * Stores the references without checking them; bind has already rejected any null before
   * calling.
   */
  private LibVideoWidgetSimpleBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView btnRestart, @NonNull ImageView btnStart,
      @NonNull WasuVideoView flSurfaceContainer, @NonNull ImageView ivThumb,
      @NonNull LinearLayout llMessage, @NonNull ProgressBar pbBottomNormal,
      @NonNull ProgressBar rlLoading, @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.btnRestart = btnRestart;
    this.btnStart = btnStart;
    this.flSurfaceContainer = flSurfaceContainer;
    this.ivThumb = ivThumb;
    this.llMessage = llMessage;
    this.pbBottomNormal = pbBottomNormal;
    this.rlLoading = rlLoading;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibVideoWidgetSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent: the root is detached and has no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibVideoWidgetSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout's own root; the optional addView
    // below does the attaching.
    View root = inflater.inflate(R.layout.lib_video_widget_simple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibVideoWidgetSimpleBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.btn_restart;
      // findViewById searches rootView and its descendants and returns null when no view carries
      // the id, which the check below turns into a break.
      ImageView btnRestart = rootView.findViewById(id);
      if (btnRestart == null) {
        break missingId;
      }

      id = R.id.btn_start;
      ImageView btnStart = rootView.findViewById(id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.fl_surface_container;
      WasuVideoView flSurfaceContainer = rootView.findViewById(id);
      if (flSurfaceContainer == null) {
        break missingId;
      }

      id = R.id.iv_thumb;
      ImageView ivThumb = rootView.findViewById(id);
      if (ivThumb == null) {
        break missingId;
      }

      id = R.id.ll_message;
      LinearLayout llMessage = rootView.findViewById(id);
      if (llMessage == null) {
        break missingId;
      }

      id = R.id.pb_bottom_normal;
      ProgressBar pbBottomNormal = rootView.findViewById(id);
      if (pbBottomNormal == null) {
        break missingId;
      }

      id = R.id.rl_loading;
      ProgressBar rlLoading = rootView.findViewById(id);
      if (rlLoading == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = rootView.findViewById(id);
      if (tvMessage == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; any other root class throws
      // ClassCastException here.
      return new LibVideoWidgetSimpleBinding((RelativeLayout) rootView, btnRestart, btnStart,
          flSurfaceContainer, ivThumb, llMessage, pbBottomNormal, rlLoading, tvMessage);
    }
    // Example: if ll_message is absent, btn_restart, btn_start, fl_surface_container and iv_thumb
    // are found, id still holds R.id.ll_message, and the thrown message ends in id/ll_message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
