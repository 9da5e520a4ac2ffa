/*
 * Binds the lib_video_widget_custom layout, whose root is a FrameLayout, to typed final fields, so
 * callers reach its controls without repeated lookups. Both inflate overloads inflate the layout
 * and delegate to bind. bind also accepts a tree inflated elsewhere, as long as its root is a
 * FrameLayout. bind resolves each child ID in a fixed sequence, stops at the first one that is
 * missing and reports it by resource name. Only when all lookups succeed does it call the private
 * constructor. From then on the instance just hands out the stored references, and getRoot gives
 * the tree's top for adding to a parent.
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

public final class LibVideoWidgetCustomBinding implements ViewBinding {
  /**
   * The root of the bound tree; bind sets it by casting the view it received, so getRoot returns
   * exactly the view passed to bind or produced by inflate.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnBackFullscreen;

  @NonNull
  public final ImageButton btnFullscreenFullscreen;

  @NonNull
  public final ImageButton btnNextEpisodeFullscreen;

  @NonNull
  public final ImageButton btnStartFullscreen;

  @NonNull
  public final ImageButton btnVolumeFullscreen;

  /**
   * Bound as a plain FrameLayout here, while the view with the same fl_surface_container ID in the
   * character layout is bound as WasuVideoView; each binding casts to its own field type, so a
   * layout change to this element's class must be matched in this field and in bind.
   */
  @NonNull
  public final FrameLayout flSurfaceContainer;

  /**
   * Uses the project's LoadingIndicatorView type, so bind's lookup succeeds only if the
   * indicator_loading element is that class or a subclass; any other class throws
   * ClassCastException at the lookup.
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
   * A LinearLayout despite the rl prefix, and a different type from the rl_loading view in the
   * character binding, which is a ProgressBar; the two bindings read the same ID as different
   * classes.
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
   * Reachable only from bind, so every instance is built from references that each passed a null
   * check; the parameter order must match the argument order in the call at the end of bind.
   */
  private LibVideoWidgetCustomBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton btnBackFullscreen, @NonNull ImageButton btnFullscreenFullscreen,
      @NonNull ImageButton btnNextEpisodeFullscreen, @NonNull ImageButton btnStartFullscreen,
      @NonNull ImageButton btnVolumeFullscreen, @NonNull FrameLayout flSurfaceContainer,
      @NonNull LoadingIndicatorView indicatorLoading, @NonNull ImageView ivBatteryLevel,
      @NonNull ImageView ivThumb, @NonNull LinearLayout llBatteryTime,
      @NonNull LinearLayout llMessage, @NonNull ProgressBar pbBottomNormal,
      @NonNull RelativeLayout rlBottomFullscreen, @NonNull RelativeLayout rlControlFullscreen,
      @NonNull LinearLayout rlLoading, @NonNull RelativeLayout rlTopFullscreen,
      @NonNull SeekBar sbBottomFullscreen, @NonNull SeekBar sbVolumeFullscreen,
      @NonNull TextView tvClarityFullscreen, @NonNull TextView tvCurrentTimeFullscreen,
      @NonNull TextView tvLoadingMessage, @NonNull TextView tvLoadingSubMessage,
      @NonNull TextView tvMessage, @NonNull TextView tvSubMessage,
      @NonNull TextView tvTitleFullscreen, @NonNull TextView tvVideoCurrentTime,
      @NonNull TextView tvVolumeFullscreen) {
    this.rootView = rootView;
    this.btnBackFullscreen = btnBackFullscreen;
    this.btnFullscreenFullscreen = btnFullscreenFullscreen;
    this.btnNextEpisodeFullscreen = btnNextEpisodeFullscreen;
    this.btnStartFullscreen = btnStartFullscreen;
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

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibVideoWidgetCustomBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root gets no layout parameters from a
    // container until the caller places getRoot() somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibVideoWidgetCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so a non-null parent only supplies layout parameters and
    // inflate returns the layout's own FrameLayout root, which bind's cast needs; the returned
    // view would be the parent itself if attachment were done here.
    View root = inflater.inflate(R.layout.lib_video_widget_custom, parent, false);
    // Attaching happens separately after inflation; a true flag with a null parent reaches addView
    // on null, so callers passing true must also pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibVideoWidgetCustomBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so its value survives the break: it always holds the ID of
    // the lookup that failed, or the last ID if none failed.
    int id;
    // Each break jumps straight past the constructor call to the throw, so the lookups after the
    // first missing one never run, and the return is reached only when every view was found.
    missingId: {
      id = R.id.btn_back_fullscreen;
      // findViewById searches rootView and its subtree and returns the first match; the generic
      // result is cast to the declared type, so a view of the wrong class with this ID fails with
      // ClassCastException instead of reaching the null check.
      ImageButton btnBackFullscreen = rootView.findViewById(id);
      if (btnBackFullscreen == null) {
        break missingId;
      }

      id = R.id.btn_fullscreen_fullscreen;
      ImageButton btnFullscreenFullscreen = rootView.findViewById(id);
      if (btnFullscreenFullscreen == null) {
        break missingId;
      }

      id = R.id.btn_next_episode_fullscreen;
      ImageButton btnNextEpisodeFullscreen = rootView.findViewById(id);
      if (btnNextEpisodeFullscreen == null) {
        break missingId;
      }

      id = R.id.btn_start_fullscreen;
      ImageButton btnStartFullscreen = rootView.findViewById(id);
      if (btnStartFullscreen == null) {
        break missingId;
      }

      id = R.id.btn_volume_fullscreen;
      ImageButton btnVolumeFullscreen = rootView.findViewById(id);
      if (btnVolumeFullscreen == null) {
        break missingId;
      }

      id = R.id.fl_surface_container;
      FrameLayout flSurfaceContainer = rootView.findViewById(id);
      if (flSurfaceContainer == null) {
        break missingId;
      }

      id = R.id.indicator_loading;
      // Same pattern as the lookups before it; the assignment target type decides the cast, so
      // changing a field's type means changing its local here as well.
      LoadingIndicatorView indicatorLoading = rootView.findViewById(id);
      if (indicatorLoading == null) {
        break missingId;
      }

      id = R.id.iv_battery_level;
      ImageView ivBatteryLevel = rootView.findViewById(id);
      if (ivBatteryLevel == null) {
        break missingId;
      }

      id = R.id.iv_thumb;
      ImageView ivThumb = rootView.findViewById(id);
      if (ivThumb == null) {
        break missingId;
      }

      id = R.id.ll_battery_time;
      LinearLayout llBatteryTime = rootView.findViewById(id);
      if (llBatteryTime == null) {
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

      id = R.id.rl_bottom_fullscreen;
      RelativeLayout rlBottomFullscreen = rootView.findViewById(id);
      if (rlBottomFullscreen == null) {
        break missingId;
      }

      id = R.id.rl_control_fullscreen;
      RelativeLayout rlControlFullscreen = rootView.findViewById(id);
      if (rlControlFullscreen == null) {
        break missingId;
      }

      id = R.id.rl_loading;
      LinearLayout rlLoading = rootView.findViewById(id);
      if (rlLoading == null) {
        break missingId;
      }

      id = R.id.rl_top_fullscreen;
      RelativeLayout rlTopFullscreen = rootView.findViewById(id);
      if (rlTopFullscreen == null) {
        break missingId;
      }

      id = R.id.sb_bottom_fullscreen;
      SeekBar sbBottomFullscreen = rootView.findViewById(id);
      if (sbBottomFullscreen == null) {
        break missingId;
      }

      id = R.id.sb_volume_fullscreen;
      SeekBar sbVolumeFullscreen = rootView.findViewById(id);
      if (sbVolumeFullscreen == null) {
        break missingId;
      }

      id = R.id.tv_clarity_fullscreen;
      TextView tvClarityFullscreen = rootView.findViewById(id);
      if (tvClarityFullscreen == null) {
        break missingId;
      }

      id = R.id.tv_current_time_fullscreen;
      TextView tvCurrentTimeFullscreen = rootView.findViewById(id);
      if (tvCurrentTimeFullscreen == null) {
        break missingId;
      }

      id = R.id.tv_loading_message;
      TextView tvLoadingMessage = rootView.findViewById(id);
      if (tvLoadingMessage == null) {
        break missingId;
      }

      id = R.id.tv_loading_sub_message;
      TextView tvLoadingSubMessage = rootView.findViewById(id);
      if (tvLoadingSubMessage == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = rootView.findViewById(id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_sub_message;
      TextView tvSubMessage = rootView.findViewById(id);
      if (tvSubMessage == null) {
        break missingId;
      }

      id = R.id.tv_title_fullscreen;
      TextView tvTitleFullscreen = rootView.findViewById(id);
      if (tvTitleFullscreen == null) {
        break missingId;
      }

      id = R.id.tv_video_current_time;
      TextView tvVideoCurrentTime = rootView.findViewById(id);
      if (tvVideoCurrentTime == null) {
        break missingId;
      }

      id = R.id.tv_volume_fullscreen;
      TextView tvVolumeFullscreen = rootView.findViewById(id);
      if (tvVolumeFullscreen == null) {
        break missingId;
      }

      // Casts the root only after all children were found, so a tree whose root is not a
      // FrameLayout still runs every lookup and then fails here with ClassCastException.
      return new LibVideoWidgetCustomBinding((FrameLayout) rootView, btnBackFullscreen,
          btnFullscreenFullscreen, btnNextEpisodeFullscreen, btnStartFullscreen,
          btnVolumeFullscreen, flSurfaceContainer, indicatorLoading, ivBatteryLevel, ivThumb,
          llBatteryTime, llMessage, pbBottomNormal, rlBottomFullscreen, rlControlFullscreen,
          rlLoading, rlTopFullscreen, sbBottomFullscreen, sbVolumeFullscreen, tvClarityFullscreen,
          tvCurrentTimeFullscreen, tvLoadingMessage, tvLoadingSubMessage, tvMessage, tvSubMessage,
          tvTitleFullscreen, tvVideoCurrentTime, tvVolumeFullscreen);
    }
    // Example: if every view up to tv_sub_message is present but tv_title_fullscreen is absent, id
    // equals R.id.tv_title_fullscreen here, and the exception message ends with a name of the form
    // package:id/tv_title_fullscreen from getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
