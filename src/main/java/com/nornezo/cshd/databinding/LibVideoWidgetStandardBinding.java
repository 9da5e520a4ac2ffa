/*
 * Binds the lib_video_widget_standard layout, keeping typed references to its root RelativeLayout
 * and 32 child views: buttons, text fields, a seek bar, a progress bar, images and container
 * layouts. Both inflate overloads inflate the layout without attaching it, optionally add it to
 * the parent, and pass the root to bind. bind looks up the children one by one in field order and
 * throws naming the first absent id, so a returned instance never holds a null field. The field
 * types must match the view classes the layout declares, because each lookup result is cast to its
 * field type on assignment.
 */
package com.nornezo.cshd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

/**
 * Holds one immutable reference per child; all are assigned once in the private constructor and
 * never changed.
 */
public final class LibVideoWidgetStandardBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot, which narrows the ViewBinding return type to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnBack11111;

  @NonNull
  public final ImageButton btnCollect;

  @NonNull
  public final ImageButton btnCross;

  @NonNull
  public final ImageButton btnFullscreen;

  @NonNull
  public final ImageButton btnLock;

  @NonNull
  public final ImageButton btnNextEpisode;

  /**
   * Typed Button here, while most other btn fields are ImageButton; bind casts the found view to
   * Button, so the layout must declare btn_restart with a compatible class.
   */
  @NonNull
  public final Button btnRestart;

  @NonNull
  public final ImageButton btnShare;

  @NonNull
  public final ImageView btnStart;

  @NonNull
  public final WasuVideoView flSurfaceContainer;

  @NonNull
  public final ImageView ivLoad;

  @NonNull
  public final ImageView ivPoint;

  @NonNull
  public final ImageView ivThumb;

  @NonNull
  public final LinearLayout llLoad;

  @NonNull
  public final LinearLayout llMessage;

  @NonNull
  public final LinearLayout llShare;

  @NonNull
  public final ProgressBar pbBottomNormal;

  @NonNull
  public final RelativeLayout rlBack;

  @NonNull
  public final RelativeLayout rlBottom;

  /**
   * Typed LinearLayout despite its rl prefix; the type follows the class the layout declares for
   * rl_bottom_episodes, and a mismatch throws ClassCastException in bind.
   */
  @NonNull
  public final LinearLayout rlBottomEpisodes;

  @NonNull
  public final RelativeLayout rlTop;

  @NonNull
  public final SeekBar sbBottom;

  @NonNull
  public final TextView tvCurrentTime;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvLoadMessage;

  @NonNull
  public final TextView tvLoadSpeed;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvPlayDefinition;

  @NonNull
  public final TextView tvPlaySpeed;

  @NonNull
  public final TextView tvSelectEpisodes;

  @NonNull
  public final TextView tvTitle;

  /**
   * Parameter order must match the argument list at the end of bind; many parameters share a type
   * (nine TextViews, eight ImageButtons), so two swapped arguments would still compile yet bind
   * each field to the wrong view.
   */
  private LibVideoWidgetStandardBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnBack, @NonNull ImageButton btnBack11111,
      @NonNull ImageButton btnCollect, @NonNull ImageButton btnCross,
      @NonNull ImageButton btnFullscreen, @NonNull ImageButton btnLock,
      @NonNull ImageButton btnNextEpisode, @NonNull Button btnRestart,
      @NonNull ImageButton btnShare, @NonNull ImageView btnStart,
      @NonNull WasuVideoView flSurfaceContainer, @NonNull ImageView ivLoad,
      @NonNull ImageView ivPoint, @NonNull ImageView ivThumb, @NonNull LinearLayout llLoad,
      @NonNull LinearLayout llMessage, @NonNull LinearLayout llShare,
      @NonNull ProgressBar pbBottomNormal, @NonNull RelativeLayout rlBack,
      @NonNull RelativeLayout rlBottom, @NonNull LinearLayout rlBottomEpisodes,
      @NonNull RelativeLayout rlTop, @NonNull SeekBar sbBottom, @NonNull TextView tvCurrentTime,
      @NonNull TextView tvDuration, @NonNull TextView tvLoadMessage, @NonNull TextView tvLoadSpeed,
      @NonNull TextView tvMessage, @NonNull TextView tvPlayDefinition,
      @NonNull TextView tvPlaySpeed, @NonNull TextView tvSelectEpisodes,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnBack11111 = btnBack11111;
    this.btnCollect = btnCollect;
    this.btnCross = btnCross;
    this.btnFullscreen = btnFullscreen;
    this.btnLock = btnLock;
    this.btnNextEpisode = btnNextEpisode;
    this.btnRestart = btnRestart;
    this.btnShare = btnShare;
    this.btnStart = btnStart;
    this.flSurfaceContainer = flSurfaceContainer;
    this.ivLoad = ivLoad;
    this.ivPoint = ivPoint;
    this.ivThumb = ivThumb;
    this.llLoad = llLoad;
    this.llMessage = llMessage;
    this.llShare = llShare;
    this.pbBottomNormal = pbBottomNormal;
    this.rlBack = rlBack;
    this.rlBottom = rlBottom;
    this.rlBottomEpisodes = rlBottomEpisodes;
    this.rlTop = rlTop;
    this.sbBottom = sbBottom;
    this.tvCurrentTime = tvCurrentTime;
    this.tvDuration = tvDuration;
    this.tvLoadMessage = tvLoadMessage;
    this.tvLoadSpeed = tvLoadSpeed;
    this.tvMessage = tvMessage;
    this.tvPlayDefinition = tvPlayDefinition;
    this.tvPlaySpeed = tvPlaySpeed;
    this.tvSelectEpisodes = tvSelectEpisodes;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibVideoWidgetStandardBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the layout gets no container layout params and is
    // returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibVideoWidgetStandardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even with a parent: the parent only supplies layout params, and the
    // inflater then returns the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.lib_video_widget_standard, parent, false);
    if (attachToParent) {
      // Attaching happens here only on request, after inflation, so bind below always receives the
      // inflated root.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibVideoWidgetStandardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // findViewById searches rootView and all its descendants and returns null for an id no view
      // carries; each null breaks out with id still set to that lookup.
      id = R.id.btn_back;
      ImageButton btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      // Looked up by its own id btn_back11111, separate from btn_back above; both must be present
      // for bind to succeed.
      id = R.id.btn_back11111;
      ImageButton btnBack11111 = rootView.findViewById(id);
      if (btnBack11111 == null) {
        break missingId;
      }

      id = R.id.btn_collect;
      ImageButton btnCollect = rootView.findViewById(id);
      if (btnCollect == null) {
        break missingId;
      }

      id = R.id.btn_cross;
      ImageButton btnCross = rootView.findViewById(id);
      if (btnCross == null) {
        break missingId;
      }

      id = R.id.btn_fullscreen;
      ImageButton btnFullscreen = rootView.findViewById(id);
      if (btnFullscreen == null) {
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
      Button btnRestart = rootView.findViewById(id);
      if (btnRestart == null) {
        break missingId;
      }

      id = R.id.btn_share;
      ImageButton btnShare = rootView.findViewById(id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.btn_start;
      // btn_start is typed ImageView rather than ImageButton, so any ImageView subclass in the
      // layout satisfies this lookup.
      ImageView btnStart = rootView.findViewById(id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.fl_surface_container;
      // Typed WasuVideoView, so the layout must declare fl_surface_container with that class or a
      // subclass.
      WasuVideoView flSurfaceContainer = rootView.findViewById(id);
      if (flSurfaceContainer == null) {
        break missingId;
      }

      id = R.id.iv_load;
      ImageView ivLoad = rootView.findViewById(id);
      if (ivLoad == null) {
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

      id = R.id.ll_load;
      LinearLayout llLoad = rootView.findViewById(id);
      if (llLoad == null) {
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

      id = R.id.rl_back;
      RelativeLayout rlBack = rootView.findViewById(id);
      if (rlBack == null) {
        break missingId;
      }

      id = R.id.rl_bottom;
      RelativeLayout rlBottom = rootView.findViewById(id);
      if (rlBottom == null) {
        break missingId;
      }

      id = R.id.rl_bottom_episodes;
      LinearLayout rlBottomEpisodes = rootView.findViewById(id);
      if (rlBottomEpisodes == null) {
        break missingId;
      }

      id = R.id.rl_top;
      RelativeLayout rlTop = rootView.findViewById(id);
      if (rlTop == null) {
        break missingId;
      }

      id = R.id.sb_bottom;
      // Cast to SeekBar on assignment, so the layout must declare sb_bottom as a SeekBar or a
      // subclass.
      SeekBar sbBottom = rootView.findViewById(id);
      if (sbBottom == null) {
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

      id = R.id.tv_load_message;
      TextView tvLoadMessage = rootView.findViewById(id);
      if (tvLoadMessage == null) {
        break missingId;
      }

      id = R.id.tv_load_speed;
      TextView tvLoadSpeed = rootView.findViewById(id);
      if (tvLoadSpeed == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = rootView.findViewById(id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_play_definition;
      TextView tvPlayDefinition = rootView.findViewById(id);
      if (tvPlayDefinition == null) {
        break missingId;
      }

      id = R.id.tv_play_speed;
      TextView tvPlaySpeed = rootView.findViewById(id);
      if (tvPlaySpeed == null) {
        break missingId;
      }

      id = R.id.tv_select_episodes;
      TextView tvSelectEpisodes = rootView.findViewById(id);
      if (tvSelectEpisodes == null) {
        break missingId;
      }

      id = R.id.tv_title;
      // Last of the 32 lookups; passing this check means every child was found.
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the layout root itself to be a RelativeLayout, otherwise
      // ClassCastException is thrown here.
      return new LibVideoWidgetStandardBinding((RelativeLayout) rootView, btnBack, btnBack11111,
          btnCollect, btnCross, btnFullscreen, btnLock, btnNextEpisode, btnRestart, btnShare,
          btnStart, flSurfaceContainer, ivLoad, ivPoint, ivThumb, llLoad, llMessage, llShare,
          pbBottomNormal, rlBack, rlBottom, rlBottomEpisodes, rlTop, sbBottom, tvCurrentTime,
          tvDuration, tvLoadMessage, tvLoadSpeed, tvMessage, tvPlayDefinition, tvPlaySpeed,
          tvSelectEpisodes, tvTitle);
    }
    // Example: if only tv_duration is absent, the 24 lookups before it succeed, id keeps
    // R.id.tv_duration, and getResourceName yields a package:id/tv_duration string for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
