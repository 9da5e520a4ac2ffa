/*
 * Inflates the lib_video_widget_std layout, or wraps a view tree that is already inflated, and
 * keeps typed references to its named child views so callers need not call findViewById
 * themselves. Calls run in one direction: the one-argument inflate delegates to the three-argument
 * inflate, which inflates and then hands the root to bind. bind looks up every required id and
 * passes the results to the private constructor. The references are final, so a binding stays tied
 * to the tree it was built from; a new tree needs a new binding.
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
 * getRoot exposes the layout root, and the public fields expose the children; every reference is
 * non-null once an instance exists, because bind is the only caller of the constructor.
 */
public final class LibVideoWidgetStdBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, which narrows the ViewBinding return type to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field below is set exactly once, from the view bind found under the matching R.id,
   * and is never reassigned.
   */
  @NonNull
  public final ImageButton btnBackFullscreen;

  @NonNull
  public final ImageButton btnBackNormal;

  /**
   * Declared as ImageView, unlike the neighbouring ImageButton fields, so only ImageView members
   * are available through this reference.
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
   * Typed as the LoadingIndicatorView class from the com.nornezo.cbn.video.widget.loading package,
   * so the view with this id in the layout must be that class or a subclass.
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
   * Declared as LinearLayout despite its rl prefix; code using it gets LinearLayout members, and
   * the layout element with this id must be a LinearLayout.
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
   * Private, so a binding can only come from bind, which has already rejected any null lookup; the
   * constructor itself performs no checks.
   */
  private LibVideoWidgetStdBinding(@NonNull RelativeLayout rootView,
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
    // Stored already cast to RelativeLayout by bind.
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

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibVideoWidgetStdBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes have no parent to resolve against, so the
    // caller must supply layout params when it adds the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibVideoWidgetStdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here: with true, LayoutInflater returns the parent rather than the new
    // view, and bind would then search from the parent instead of the layout root. The layout
    // params are still taken from parent when one is given.
    View root = inflater.inflate(R.layout.lib_video_widget_std, parent, false);
    // Attaching is done by hand after inflation, so the attach flag is honoured while bind still
    // receives the inflated root; parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws only after the tree has already been
    // added to parent.
    return bind(root);
  }

  @NonNull
  public static LibVideoWidgetStdBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one ends the lookup.
    int id;
    // The labelled block lets any failed lookup jump straight to the error path below, while id
    // keeps the last id tried. For example, if btn_back_normal and btn_back_fullscreen are found
    // but btn_back_tiny is not, id equals R.id.btn_back_tiny when the block is left, and the
    // exception names that resource.
    missingId: {
      id = R.id.btn_back_fullscreen;
      // The generic findViewById return is cast to the declared type on assignment, so a view with
      // the right id but the wrong class fails with ClassCastException, not with the missing-view
      // error.
      ImageButton btnBackFullscreen = rootView.findViewById(id);
      if (btnBackFullscreen == null) {
        break missingId;
      }

      id = R.id.btn_back_normal;
      ImageButton btnBackNormal = rootView.findViewById(id);
      if (btnBackNormal == null) {
        break missingId;
      }

      id = R.id.btn_back_tiny;
      ImageView btnBackTiny = rootView.findViewById(id);
      if (btnBackTiny == null) {
        break missingId;
      }

      id = R.id.btn_fullscreen_fullscreen;
      ImageButton btnFullscreenFullscreen = rootView.findViewById(id);
      if (btnFullscreenFullscreen == null) {
        break missingId;
      }

      id = R.id.btn_fullscreen_normal;
      ImageButton btnFullscreenNormal = rootView.findViewById(id);
      if (btnFullscreenNormal == null) {
        break missingId;
      }

      id = R.id.btn_lock_fullscreen;
      ImageButton btnLockFullscreen = rootView.findViewById(id);
      if (btnLockFullscreen == null) {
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

      id = R.id.btn_start_normal;
      ImageButton btnStartNormal = rootView.findViewById(id);
      if (btnStartNormal == null) {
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

      // The first id whose view belongs to a class outside the android.widget framework types used
      // elsewhere in this lookup.
      id = R.id.indicator_loading;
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

      // Assigned to a LinearLayout local, so the view bound to rl_loading must be a LinearLayout,
      // or this line throws ClassCastException.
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

      // The last lookup; reaching the return below means every required id was found.
      id = R.id.tv_volume_fullscreen;
      TextView tvVolumeFullscreen = rootView.findViewById(id);
      if (tvVolumeFullscreen == null) {
        break missingId;
      }

      // The constructor receives the values in the same order as its parameter list, and several
      // neighbours share a type, so reordering them here would compile but bind fields to the
      // wrong views.
      return new LibVideoWidgetStdBinding((RelativeLayout) rootView, btnBackFullscreen,
          btnBackNormal, btnBackTiny, btnFullscreenFullscreen, btnFullscreenNormal,
          btnLockFullscreen, btnNextEpisodeFullscreen, btnStartFullscreen, btnStartNormal,
          btnVolumeFullscreen, flSurfaceContainer, indicatorLoading, ivBatteryLevel, ivThumb,
          llBatteryTime, llMessage, pbBottomNormal, rlBottomFullscreen, rlControlFullscreen,
          rlLoading, rlTopFullscreen, sbBottomFullscreen, sbVolumeFullscreen, tvClarityFullscreen,
          tvCurrentTimeFullscreen, tvLoadingMessage, tvLoadingSubMessage, tvMessage, tvSubMessage,
          tvTitleFullscreen, tvVideoCurrentTime, tvVolumeFullscreen);
    }
    // Reached only through a break; getResourceName turns the numeric id into the
    // package:type/entry form, so the message names the resource rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A failed bind throws rather than returning null or a partial binding, so callers holding a
    // binding can use every field without null checks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
