/*
 * Binds a LinearLayout root and eighteen children found by ID: three layouts, five image views,
 * nine text views and one VoiceProgressBar. The two inflate overloads load the layout and pass its
 * root to bind, which looks the children up one at a time in the order of the fields and returns a
 * binding only when every one exists. If any is absent, bind throws NullPointerException naming
 * the first absent ID, so a caller never gets a partly filled binding. The object keeps no state
 * beyond these final references, which stay tied to the views of the one tree they were found in.
 */
package com.nornezo.cshd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.nornezo.cbn.ui.widget.VoiceProgressBar;
import com.nornezo.cshd.R;

public final class WasuLibUiItemListAttenttionBinding implements ViewBinding {
  /**
   * Returned by getRoot with its type narrowed to LinearLayout; audioPlayer is a separate
   * LinearLayout field filled from the audio_player lookup.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout anchorView;

  @NonNull
  public final LinearLayout audioPlayer;

  @NonNull
  public final ImageView btnPlay;

  @NonNull
  public final ImageView ivHeadPortrait;

  @NonNull
  public final ImageView ivImageTextBigPic;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final ImageView start;

  @NonNull
  public final ImageView thumb;

  @NonNull
  public final TextView tvCommentCount;

  @NonNull
  public final TextView tvFavorCount;

  @NonNull
  public final TextView tvImageTextTitle;

  @NonNull
  public final TextView tvPortrait;

  @NonNull
  public final TextView tvPressLable;

  @NonNull
  public final TextView tvPressName;

  @NonNull
  public final TextView tvShareCount;

  @NonNull
  public final TextView tvShowAll;

  @NonNull
  public final TextView tvTime;

  /**
   * Typed as the project's VoiceProgressBar, so bind throws ClassCastException if the view with ID
   * voiceProgressBar is of another class.
   */
  @NonNull
  public final VoiceProgressBar voiceProgressBar;

  /**
   * Parameters follow the field order; bind is the only caller and has null-checked each view
   * before passing it.
   */
  private WasuLibUiItemListAttenttionBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout anchorView, @NonNull LinearLayout audioPlayer,
      @NonNull ImageView btnPlay, @NonNull ImageView ivHeadPortrait,
      @NonNull ImageView ivImageTextBigPic, @NonNull RelativeLayout rlTitle,
      @NonNull ImageView start, @NonNull ImageView thumb, @NonNull TextView tvCommentCount,
      @NonNull TextView tvFavorCount, @NonNull TextView tvImageTextTitle,
      @NonNull TextView tvPortrait, @NonNull TextView tvPressLable, @NonNull TextView tvPressName,
      @NonNull TextView tvShareCount, @NonNull TextView tvShowAll, @NonNull TextView tvTime,
      @NonNull VoiceProgressBar voiceProgressBar) {
    this.rootView = rootView;
    this.anchorView = anchorView;
    this.audioPlayer = audioPlayer;
    this.btnPlay = btnPlay;
    this.ivHeadPortrait = ivHeadPortrait;
    this.ivImageTextBigPic = ivImageTextBigPic;
    this.rlTitle = rlTitle;
    this.start = start;
    this.thumb = thumb;
    this.tvCommentCount = tvCommentCount;
    this.tvFavorCount = tvFavorCount;
    this.tvImageTextTitle = tvImageTextTitle;
    this.tvPortrait = tvPortrait;
    this.tvPressLable = tvPressLable;
    this.tvPressName = tvPressName;
    this.tvShareCount = tvShareCount;
    this.tvShowAll = tvShowAll;
    this.tvTime = tvTime;
    this.voiceProgressBar = voiceProgressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WasuLibUiItemListAttenttionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Call with attachToParent true only when parent is non-null, because the root is then added to
   * it.
   */
  @NonNull
  public static WasuLibUiItemListAttenttionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that the returned view is the layout root that bind casts to
    // LinearLayout; the parent, if any, only supplies layout params.
    View root = inflater.inflate(R.layout.wasu_lib_ui_item_list_attenttion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if a child is missing the throw happens with the root
    // already attached to the parent.
    return bind(root);
  }

  @NonNull
  public static WasuLibUiItemListAttenttionBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Lookups run in alphabetical order of ID name; e.g. if tv_favor_count is absent, the first
    // nine lookups succeed, the tenth breaks with id still holding R.id.tv_favor_count, and that
    // name is reported.
    missingId: {
      id = R.id.anchorView;
      // findViewById searches the root and all its descendants, so each of the eighteen lookups is
      // its own walk over the tree.
      FrameLayout anchorView = rootView.findViewById(id);
      if (anchorView == null) {
        break missingId;
      }

      id = R.id.audio_player;
      LinearLayout audioPlayer = rootView.findViewById(id);
      if (audioPlayer == null) {
        break missingId;
      }

      id = R.id.btn_play;
      ImageView btnPlay = rootView.findViewById(id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.iv_head_portrait;
      ImageView ivHeadPortrait = rootView.findViewById(id);
      if (ivHeadPortrait == null) {
        break missingId;
      }

      id = R.id.iv_image_text_big_pic;
      ImageView ivImageTextBigPic = rootView.findViewById(id);
      if (ivImageTextBigPic == null) {
        break missingId;
      }

      id = R.id.rl_title;
      RelativeLayout rlTitle = rootView.findViewById(id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.start;
      // The generic findViewById result is cast to the declared type on assignment, so an ID bound
      // to a view of a different class throws ClassCastException rather than breaking.
      ImageView start = rootView.findViewById(id);
      if (start == null) {
        break missingId;
      }

      id = R.id.thumb;
      ImageView thumb = rootView.findViewById(id);
      if (thumb == null) {
        break missingId;
      }

      id = R.id.tv_comment_count;
      TextView tvCommentCount = rootView.findViewById(id);
      if (tvCommentCount == null) {
        break missingId;
      }

      id = R.id.tv_favor_count;
      TextView tvFavorCount = rootView.findViewById(id);
      if (tvFavorCount == null) {
        break missingId;
      }

      id = R.id.tv_image_text_title;
      TextView tvImageTextTitle = rootView.findViewById(id);
      if (tvImageTextTitle == null) {
        break missingId;
      }

      id = R.id.tv_portrait;
      TextView tvPortrait = rootView.findViewById(id);
      if (tvPortrait == null) {
        break missingId;
      }

      id = R.id.tv_press_lable;
      TextView tvPressLable = rootView.findViewById(id);
      if (tvPressLable == null) {
        break missingId;
      }

      id = R.id.tv_press_name;
      TextView tvPressName = rootView.findViewById(id);
      if (tvPressName == null) {
        break missingId;
      }

      id = R.id.tv_share_count;
      TextView tvShareCount = rootView.findViewById(id);
      if (tvShareCount == null) {
        break missingId;
      }

      id = R.id.tv_show_all;
      TextView tvShowAll = rootView.findViewById(id);
      if (tvShowAll == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.voiceProgressBar;
      VoiceProgressBar voiceProgressBar = rootView.findViewById(id);
      if (voiceProgressBar == null) {
        break missingId;
      }

      // The root cast happens only after all lookups pass, so a wrong root type surfaces as
      // ClassCastException here, never as a missing-view error.
      return new WasuLibUiItemListAttenttionBinding((LinearLayout) rootView, anchorView,
          audioPlayer, btnPlay, ivHeadPortrait, ivImageTextBigPic, rlTitle, start, thumb,
          tvCommentCount, tvFavorCount, tvImageTextTitle, tvPortrait, tvPressLable, tvPressName,
          tvShareCount, tvShowAll, tvTime, voiceProgressBar);
    }
    // getResourceName returns the package:type/entry form, so the message ends in id/ followed by
    // the missing ID's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
