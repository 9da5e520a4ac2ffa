/*
 * Holds typed references to the views of the lib_video_widget_std_round layout, so callers reach
 * them as fields instead of repeating findViewById lookups. Callers either use inflate, which
 * builds the view tree from the layout resource, or call bind on a tree they already have. Both
 * paths end in bind, which looks up every required view by ID and only then calls the private
 * constructor. A binding is therefore never built with a view missing: the first absent ID aborts
 * with a NullPointerException that names it. All fields are final and set once, so the binding
 * stays tied to the tree passed to bind.
 */
package com.nornezo.cshd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.nornezo.cbn.video.widget.loading.LoadingIndicatorView;
import com.nornezo.cshd.R;

/**
 * Each public field maps one view ID of the layout to its Java type, and getRoot returns the
 * layout's top-level view.
 */
public final class LibVideoWidgetStdRoundBinding implements ViewBinding {
  /**
   * The root stays private and is reached through getRoot; bind casts the tree it receives to
   * RelativeLayout, so a root of another type fails there with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnBackFullscreen;

  @NonNull
  public final ImageButton btnBackNormal;

  /**
   * Unlike the other back buttons, this one is typed as a plain ImageView, and bind casts to that
   * type.
   */
  @NonNull
  public final ImageView btnBackTiny;

  @NonNull
  public final ImageButton btnFullscreenFullscreen;

  @NonNull
  public final ImageButton btnFullscreenNormal;

  @NonNull
  public final ImageButton btnLockFullscreen;

  @NonNull
  public final ImageButton btnNextEpisodeFullscreen;

  @NonNull
  public final ImageButton btnStartFullscreen;

  @NonNull
  public final ImageButton btnStartNormal;

  @NonNull
  public final ImageButton btnVolumeFullscreen;

  @NonNull
  public final FrameLayout flSurfaceContainer;

  /**
   * The loading indicator type comes from the com.nornezo.cbn.video.widget.loading package, not
   * the same-named class in com.nornezo.cbn.ui.widget.loading.
   */
  @NonNull
  public final LoadingIndicatorView indicatorLoading;

  @NonNull
  public final ImageView ivBatteryLevel;

  @NonNull
  public final ImageView ivThumb;

  @NonNull
  public final LinearLayout llBatteryTime;

  @NonNull
  public final LinearLayout llMessage;

  @NonNull
  public final ProgressBar pbBottomNormal;

  @NonNull
  public final RelativeLayout rlBottomFullscreen;

  @NonNull
  public final RelativeLayout rlControlFullscreen;

  /**
   * Typed as LinearLayout despite its rl prefix; bind casts the found view to LinearLayout, so
   * changing the XML tag to RelativeLayout would break binding.
   */
  @NonNull
  public final LinearLayout rlLoading;

  @NonNull
  public final RelativeLayout rlTopFullscreen;

  @NonNull
  public final SeekBar sbBottomFullscreen;

  @NonNull
  public final SeekBar sbVolumeFullscreen;

  @NonNull
  public final TextView tvClarityFullscreen;

  @NonNull
  public final TextView tvCurrentTimeFullscreen;

  @NonNull
  public final TextView tvLoadingMessage;

  @NonNull
  public final TextView tvLoadingSubMessage;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvSubMessage;

  @NonNull
  public final TextView tvTitleFullscreen;

  @NonNull
  public final TextView tvVideoCurrentTime;

  @NonNull
  public final TextView tvVolumeFullscreen;

  /**
   * Private so that bind is the only way in, which guarantees every field was checked for null
   * before an instance exists.
   */
  private LibVideoWidgetStdRoundBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnBackFullscreen, @NonNull ImageButton btnBackNormal,
      @NonNull ImageView btnBackTiny, @NonNull ImageButton btnFullscreenFullscreen,
      @NonNull ImageButton btnFullscreenNormal, @NonNull ImageButton btnLockFullscreen,
      @NonNull ImageButton btnNextEpisodeFullscreen, @NonNull ImageButton btnStartFullscreen,
      @NonNull ImageButton btnStartNormal, @NonNull ImageButton btnVolumeFullscreen,
      @NonNull FrameLayout flSurfaceContainer, @NonNull LoadingIndicatorView indicatorLoading,
      @NonNull ImageView ivBatteryLevel, @NonNull ImageView ivThumb,
      @NonNull LinearLayout llBatteryTime, @NonNull LinearLayout llMessage,
      @NonNull ProgressBar pbBottomNormal, @NonNull RelativeLayout rlBottomFullscreen,
      @NonNull RelativeLayout rlControlFullscreen, @NonNull LinearLayout rlLoading,
      @NonNull RelativeLayout rlTopFullscreen, @NonNull SeekBar sbBottomFullscreen,
      @NonNull SeekBar sbVolumeFullscreen, @NonNull TextView tvClarityFullscreen,
      @NonNull TextView tvCurrentTimeFullscreen, @NonNull TextView tvLoadingMessage,
      @NonNull TextView tvLoadingSubMessage, @NonNull TextView tvMessage,
      @NonNull TextView tvSubMessage, @NonNull TextView tvTitleFullscreen,
      @NonNull TextView tvVideoCurrentTime, @NonNull TextView tvVolumeFullscreen) {
    this.rootView = rootView;
    this.btnBackFullscreen = btnBackFullscreen;
    this.btnBackNormal = btnBackNormal;
    this.btnBackTiny = btnBackTiny;
    this.btnFullscreenFullscreen = btnFullscreenFullscreen;
    this.btnFullscreenNormal = btnFullscreenNormal;
    this.btnLockFullscreen = btnLockFullscreen;
    this.btnNextEpisodeFullscreen = btnNextEpisodeFullscreen;
    this.btnStartFullscreen = btnStartFullscreen;
    this.btnStartNormal = btnStartNormal;
    this.btnVolumeFullscreen = btnVolumeFullscreen;
    this.flSurfaceContainer = flSurfaceContainer;
    this.indicatorLoading = indicatorLoading;
    this.ivBatteryLevel = ivBatteryLevel;
    this.ivThumb = ivThumb;
    this.llBatteryTime = llBatteryTime;
    this.llMessage = llMessage;
    this.pbBottomNormal = pbBottomNormal;
    this.rlBottomFullscreen = rlBottomFullscreen;
    this.rlControlFullscreen = rlControlFullscreen;
    this.rlLoading = rlLoading;
    this.rlTopFullscreen = rlTopFullscreen;
    this.sbBottomFullscreen = sbBottomFullscreen;
    this.sbVolumeFullscreen = sbVolumeFullscreen;
    this.tvClarityFullscreen = tvClarityFullscreen;
    this.tvCurrentTimeFullscreen = tvCurrentTimeFullscreen;
    this.tvLoadingMessage = tvLoadingMessage;
    this.tvLoadingSubMessage = tvLoadingSubMessage;
    this.tvMessage = tvMessage;
    this.tvSubMessage = tvSubMessage;
    this.tvTitleFullscreen = tvTitleFullscreen;
    this.tvVideoCurrentTime = tvVideoCurrentTime;
    this.tvVolumeFullscreen = tvVolumeFullscreen;
  }

  /**
   * Returns the same RelativeLayout that bind received, so adding it to a window or parent is up
   * to the caller unless inflate attached it.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passing a null parent means the root's layout_* attributes have no parent to resolve against,
   * so the inflated root gets no layout params from the XML.
   */
  @NonNull
  public static LibVideoWidgetStdRoundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibVideoWidgetStdRoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is handed to the inflater only so it can build matching layout params; attaching
    // is done by hand afterwards. When attachToParent is true, parent must be non-null, otherwise
    // addView throws.
    View root = inflater.inflate(R.layout.lib_video_widget_std_round, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so a missing view is only detected once the root is already in
    // the parent.
    return bind(root);
  }

  /**
   * Looks up each required view in a fixed order and builds the binding only if all are found. A
   * view of the wrong class fails the cast with a ClassCastException, not the missing-view
   * message.
   */
  @NonNull
  public static LibVideoWidgetStdRoundBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the ID of the
    // lookup that failed.
    int id;
    // Any break jumps past the return to the throw below; falling through the whole block only
    // happens when every lookup succeeded.
    missingId: {
      // Assigning id before each lookup is what makes the error name the right view; if several
      // are missing, only the first in this order is reported.
      id = R.id.btn_back_fullscreen;
      ImageButton btnBackFullscreen = (ImageButton) rootView.findViewById(id);
      if (btnBackFullscreen == null) {
        break missingId;
      }

      id = R.id.btn_back_normal;
      ImageButton btnBackNormal = (ImageButton) rootView.findViewById(id);
      if (btnBackNormal == null) {
        break missingId;
      }

      id = R.id.btn_back_tiny;
      ImageView btnBackTiny = (ImageView) rootView.findViewById(id);
      if (btnBackTiny == null) {
        break missingId;
      }

      id = R.id.btn_fullscreen_fullscreen;
      ImageButton btnFullscreenFullscreen = (ImageButton) rootView.findViewById(id);
      if (btnFullscreenFullscreen == null) {
        break missingId;
      }

      id = R.id.btn_fullscreen_normal;
      ImageButton btnFullscreenNormal = (ImageButton) rootView.findViewById(id);
      if (btnFullscreenNormal == null) {
        break missingId;
      }

      id = R.id.btn_lock_fullscreen;
      ImageButton btnLockFullscreen = (ImageButton) rootView.findViewById(id);
      if (btnLockFullscreen == null) {
        break missingId;
      }

      id = R.id.btn_next_episode_fullscreen;
      ImageButton btnNextEpisodeFullscreen = (ImageButton) rootView.findViewById(id);
      if (btnNextEpisodeFullscreen == null) {
        break missingId;
      }

      id = R.id.btn_start_fullscreen;
      ImageButton btnStartFullscreen = (ImageButton) rootView.findViewById(id);
      if (btnStartFullscreen == null) {
        break missingId;
      }

      id = R.id.btn_start_normal;
      ImageButton btnStartNormal = (ImageButton) rootView.findViewById(id);
      if (btnStartNormal == null) {
        break missingId;
      }

      id = R.id.btn_volume_fullscreen;
      ImageButton btnVolumeFullscreen = (ImageButton) rootView.findViewById(id);
      if (btnVolumeFullscreen == null) {
        break missingId;
      }

      id = R.id.fl_surface_container;
      FrameLayout flSurfaceContainer = (FrameLayout) rootView.findViewById(id);
      if (flSurfaceContainer == null) {
        break missingId;
      }

      // findViewById searches the whole subtree, so views nested in inner containers are found
      // without walking through their parents.
      id = R.id.indicator_loading;
      LoadingIndicatorView indicatorLoading = (LoadingIndicatorView) rootView.findViewById(id);
      if (indicatorLoading == null) {
        break missingId;
      }

      id = R.id.iv_battery_level;
      ImageView ivBatteryLevel = (ImageView) rootView.findViewById(id);
      if (ivBatteryLevel == null) {
        break missingId;
      }

      id = R.id.iv_thumb;
      ImageView ivThumb = (ImageView) rootView.findViewById(id);
      if (ivThumb == null) {
        break missingId;
      }

      id = R.id.ll_battery_time;
      LinearLayout llBatteryTime = (LinearLayout) rootView.findViewById(id);
      if (llBatteryTime == null) {
        break missingId;
      }

      id = R.id.ll_message;
      LinearLayout llMessage = (LinearLayout) rootView.findViewById(id);
      if (llMessage == null) {
        break missingId;
      }

      id = R.id.pb_bottom_normal;
      ProgressBar pbBottomNormal = (ProgressBar) rootView.findViewById(id);
      if (pbBottomNormal == null) {
        break missingId;
      }

      id = R.id.rl_bottom_fullscreen;
      RelativeLayout rlBottomFullscreen = (RelativeLayout) rootView.findViewById(id);
      if (rlBottomFullscreen == null) {
        break missingId;
      }

      id = R.id.rl_control_fullscreen;
      RelativeLayout rlControlFullscreen = (RelativeLayout) rootView.findViewById(id);
      if (rlControlFullscreen == null) {
        break missingId;
      }

      id = R.id.rl_loading;
      LinearLayout rlLoading = (LinearLayout) rootView.findViewById(id);
      if (rlLoading == null) {
        break missingId;
      }

      id = R.id.rl_top_fullscreen;
      RelativeLayout rlTopFullscreen = (RelativeLayout) rootView.findViewById(id);
      if (rlTopFullscreen == null) {
        break missingId;
      }

      id = R.id.sb_bottom_fullscreen;
      SeekBar sbBottomFullscreen = (SeekBar) rootView.findViewById(id);
      if (sbBottomFullscreen == null) {
        break missingId;
      }

      id = R.id.sb_volume_fullscreen;
      SeekBar sbVolumeFullscreen = (SeekBar) rootView.findViewById(id);
      if (sbVolumeFullscreen == null) {
        break missingId;
      }

      id = R.id.tv_clarity_fullscreen;
      TextView tvClarityFullscreen = (TextView) rootView.findViewById(id);
      if (tvClarityFullscreen == null) {
        break missingId;
      }

      id = R.id.tv_current_time_fullscreen;
      TextView tvCurrentTimeFullscreen = (TextView) rootView.findViewById(id);
      if (tvCurrentTimeFullscreen == null) {
        break missingId;
      }

      id = R.id.tv_loading_message;
      TextView tvLoadingMessage = (TextView) rootView.findViewById(id);
      if (tvLoadingMessage == null) {
        break missingId;
      }

      id = R.id.tv_loading_sub_message;
      TextView tvLoadingSubMessage = (TextView) rootView.findViewById(id);
      if (tvLoadingSubMessage == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = (TextView) rootView.findViewById(id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_sub_message;
      TextView tvSubMessage = (TextView) rootView.findViewById(id);
      if (tvSubMessage == null) {
        break missingId;
      }

      id = R.id.tv_title_fullscreen;
      TextView tvTitleFullscreen = (TextView) rootView.findViewById(id);
      if (tvTitleFullscreen == null) {
        break missingId;
      }

      id = R.id.tv_video_current_time;
      TextView tvVideoCurrentTime = (TextView) rootView.findViewById(id);
      if (tvVideoCurrentTime == null) {
        break missingId;
      }

      id = R.id.tv_volume_fullscreen;
      TextView tvVolumeFullscreen = (TextView) rootView.findViewById(id);
      if (tvVolumeFullscreen == null) {
        break missingId;
      }

      // Reaching this point means every lookup above returned non-null, which is what lets the
      // constructor's parameters stay non-null.
      return new LibVideoWidgetStdRoundBinding((RelativeLayout) rootView, btnBackFullscreen,
          btnBackNormal, btnBackTiny, btnFullscreenFullscreen, btnFullscreenNormal, btnLockFullscreen,
          btnNextEpisodeFullscreen, btnStartFullscreen, btnStartNormal, btnVolumeFullscreen,
          flSurfaceContainer, indicatorLoading, ivBatteryLevel, ivThumb, llBatteryTime, llMessage,
          pbBottomNormal, rlBottomFullscreen, rlControlFullscreen, rlLoading, rlTopFullscreen,
          sbBottomFullscreen, sbVolumeFullscreen, tvClarityFullscreen, tvCurrentTimeFullscreen,
          tvLoadingMessage, tvLoadingSubMessage, tvMessage, tvSubMessage, tvTitleFullscreen,
          tvVideoCurrentTime, tvVolumeFullscreen);
    }
    // Turns the numeric ID into its resource name in package:type/entry form, so the message shows
    // which layout entry is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never have to null-check the binding or its
    // fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
