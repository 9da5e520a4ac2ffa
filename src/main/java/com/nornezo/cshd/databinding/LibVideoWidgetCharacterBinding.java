/*
 * Gives typed, null-checked access to the views of the lib_video_widget_character layout, whose
 * root is a RelativeLayout. Both inflate overloads inflate that layout and then hand the tree to
 * bind. bind can also be called directly on a tree inflated elsewhere. bind looks up each required
 * child by resource ID and passes them all to the private constructor, so an instance only ever
 * exists with every field set. After that the object holds final references and does no further
 * lookups. A missing child makes construction fail with a NullPointerException naming that ID,
 * never a partly filled binding.
 */
package com.nornezo.cshd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.nornezo.cshd.R;
import com.nornezo.player.WasuVideoView;

public final class LibVideoWidgetCharacterBinding implements ViewBinding {
  /**
   * The root of the bound tree, returned by getRoot; bind obtains it by casting the very view it
   * was given, so it is the caller's object, not a new one.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnComment;

  @NonNull
  public final ImageButton btnFlit;

  @NonNull
  public final ImageButton btnLike;

  @NonNull
  public final ImageButton btnLock;

  @NonNull
  public final ImageButton btnNextEpisode;

  /**
   * Typed as ImageView rather than ImageButton, as is btnStart, so the layout may use a plain
   * ImageView or an ImageButton here, since ImageButton extends ImageView.
   */
  @NonNull
  public final ImageView btnRestart;

  @NonNull
  public final ImageButton btnShare;

  @NonNull
  public final ImageView btnStart;

  /**
   * Bound as WasuVideoView here, while the view with the same fl_surface_container ID in the
   * custom layout is bound as a FrameLayout; each binding casts to its own field type, so changing
   * the element's class means changing this field and bind together.
   */
  @NonNull
  public final WasuVideoView flSurfaceContainer;

  @NonNull
  public final ImageView ivPoint;

  @NonNull
  public final ImageView ivThumb;

  @NonNull
  public final LinearLayout llMessage;

  @NonNull
  public final LinearLayout llShare;

  @NonNull
  public final ProgressBar pbBottomNormal;

  @NonNull
  public final RelativeLayout rlBottom;

  @NonNull
  public final RelativeLayout rlBottomEpisodes;

  /**
   * Holds a ProgressBar despite the rl prefix; bind stores the rl_loading view in a ProgressBar
   * local, so the layout element must be a ProgressBar or a subclass.
   */
  @NonNull
  public final ProgressBar rlLoading;

  @NonNull
  public final RelativeLayout rlTop;

  @NonNull
  public final SeekBar sbBottom;

  @NonNull
  public final TextView tvCommon;

  @NonNull
  public final TextView tvCurrentTime;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvPlaySpeed;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private so that bind is the only way to build an instance, which means every argument has
   * already passed its null check.
   */
  private LibVideoWidgetCharacterBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnBack, @NonNull ImageButton btnComment, @NonNull ImageButton btnFlit,
      @NonNull ImageButton btnLike, @NonNull ImageButton btnLock,
      @NonNull ImageButton btnNextEpisode, @NonNull ImageView btnRestart,
      @NonNull ImageButton btnShare, @NonNull ImageView btnStart,
      @NonNull WasuVideoView flSurfaceContainer, @NonNull ImageView ivPoint,
      @NonNull ImageView ivThumb, @NonNull LinearLayout llMessage, @NonNull LinearLayout llShare,
      @NonNull ProgressBar pbBottomNormal, @NonNull RelativeLayout rlBottom,
      @NonNull RelativeLayout rlBottomEpisodes, @NonNull ProgressBar rlLoading,
      @NonNull RelativeLayout rlTop, @NonNull SeekBar sbBottom, @NonNull TextView tvCommon,
      @NonNull TextView tvCurrentTime, @NonNull TextView tvDuration, @NonNull TextView tvMessage,
      @NonNull TextView tvPlaySpeed, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnComment = btnComment;
    this.btnFlit = btnFlit;
    this.btnLike = btnLike;
    this.btnLock = btnLock;
    this.btnNextEpisode = btnNextEpisode;
    this.btnRestart = btnRestart;
    this.btnShare = btnShare;
    this.btnStart = btnStart;
    this.flSurfaceContainer = flSurfaceContainer;
    this.ivPoint = ivPoint;
    this.ivThumb = ivThumb;
    this.llMessage = llMessage;
    this.llShare = llShare;
    this.pbBottomNormal = pbBottomNormal;
    this.rlBottom = rlBottom;
    this.rlBottomEpisodes = rlBottomEpisodes;
    this.rlLoading = rlLoading;
    this.rlTop = rlTop;
    this.sbBottom = sbBottom;
    this.tvCommon = tvCommon;
    this.tvCurrentTime = tvCurrentTime;
    this.tvDuration = tvDuration;
    this.tvMessage = tvMessage;
    this.tvPlaySpeed = tvPlaySpeed;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibVideoWidgetCharacterBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout parameters from a container, and the caller
    // must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibVideoWidgetCharacterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when a parent is given: the parent only supplies
    // layout parameters, and inflate then returns the layout's own root rather than the parent,
    // which bind needs.
    View root = inflater.inflate(R.layout.lib_video_widget_character, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it; the
    // one-argument overload passes false and never takes this branch.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibVideoWidgetCharacterBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the ID whose
    // lookup returned null, for the message below.
    int id;
    // Lookups run in the order written, and the first null jumps past the return to the throw, so
    // no later ID is queried once one is missing.
    missingId: {
      id = R.id.btn_back;
      // findViewById searches rootView and its descendants, and the result is cast to the local's
      // type, so a view with this ID but an incompatible class throws ClassCastException before
      // the null check.
      ImageButton btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_comment;
      ImageButton btnComment = rootView.findViewById(id);
      if (btnComment == null) {
        break missingId;
      }

      id = R.id.btn_flit;
      ImageButton btnFlit = rootView.findViewById(id);
      if (btnFlit == null) {
        break missingId;
      }

      id = R.id.btn_like;
      ImageButton btnLike = rootView.findViewById(id);
      if (btnLike == null) {
        break missingId;
      }

      id = R.id.btn_lock;
      ImageButton btnLock = rootView.findViewById(id);
      if (btnLock == null) {
        break missingId;
      }

      id = R.id.btn_next_episode;
      ImageButton btnNextEpisode = rootView.findViewById(id);
      if (btnNextEpisode == null) {
        break missingId;
      }

      id = R.id.btn_restart;
      ImageView btnRestart = rootView.findViewById(id);
      if (btnRestart == null) {
        break missingId;
      }

      id = R.id.btn_share;
      ImageButton btnShare = rootView.findViewById(id);
      if (btnShare == null) {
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

      id = R.id.iv_point;
      ImageView ivPoint = rootView.findViewById(id);
      if (ivPoint == null) {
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

      id = R.id.ll_share;
      LinearLayout llShare = rootView.findViewById(id);
      if (llShare == null) {
        break missingId;
      }

      id = R.id.pb_bottom_normal;
      ProgressBar pbBottomNormal = rootView.findViewById(id);
      if (pbBottomNormal == null) {
        break missingId;
      }

      id = R.id.rl_bottom;
      RelativeLayout rlBottom = rootView.findViewById(id);
      if (rlBottom == null) {
        break missingId;
      }

      id = R.id.rl_bottom_episodes;
      RelativeLayout rlBottomEpisodes = rootView.findViewById(id);
      if (rlBottomEpisodes == null) {
        break missingId;
      }

      id = R.id.rl_loading;
      ProgressBar rlLoading = rootView.findViewById(id);
      if (rlLoading == null) {
        break missingId;
      }

      id = R.id.rl_top;
      RelativeLayout rlTop = rootView.findViewById(id);
      if (rlTop == null) {
        break missingId;
      }

      id = R.id.sb_bottom;
      SeekBar sbBottom = rootView.findViewById(id);
      if (sbBottom == null) {
        break missingId;
      }

      id = R.id.tv_common;
      TextView tvCommon = rootView.findViewById(id);
      if (tvCommon == null) {
        break missingId;
      }

      id = R.id.tv_current_time;
      TextView tvCurrentTime = rootView.findViewById(id);
      if (tvCurrentTime == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = rootView.findViewById(id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = rootView.findViewById(id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_play_speed;
      TextView tvPlaySpeed = rootView.findViewById(id);
      if (tvPlaySpeed == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The lookups above do not check the root's class, so a root that is not a RelativeLayout
      // fails at this cast with ClassCastException, even after every child was found.
      return new LibVideoWidgetCharacterBinding((RelativeLayout) rootView, btnBack, btnComment,
          btnFlit, btnLike, btnLock, btnNextEpisode, btnRestart, btnShare, btnStart,
          flSurfaceContainer, ivPoint, ivThumb, llMessage, llShare, pbBottomNormal, rlBottom,
          rlBottomEpisodes, rlLoading, rlTop, sbBottom, tvCommon, tvCurrentTime, tvDuration,
          tvMessage, tvPlaySpeed, tvTitle);
    }
    // Example: btn_back is found but btn_comment is not, so id still equals R.id.btn_comment;
    // getResourceName returns a name of the form package:id/btn_comment, and the message is the
    // fixed prefix followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
