/*
 * Holds typed references to the audio player widget's play button, time text and voice wave view.
 * inflate creates the layout without attaching it, so the parent's layout params apply, then adds
 * it by hand on request. bind checks each child in turn and throws an exception naming the first
 * ID that is missing. The root must be a LinearLayout.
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

import com.nornezo.cbn.ui.widget.VoiceWaveView;
import com.nornezo.cshd.R;

/**
 * Binds the wasu_lib_ui_widget_audio_player layout: play button, voice wave and time.
 */
public final class WasuLibUiWidgetAudioPlayerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivPlayer;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final VoiceWaveView voiceWave;

  private WasuLibUiWidgetAudioPlayerBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivPlayer, @NonNull TextView tvTime, @NonNull VoiceWaveView voiceWave) {
    this.rootView = rootView;
    this.ivPlayer = ivPlayer;
    this.tvTime = tvTime;
    this.voiceWave = voiceWave;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WasuLibUiWidgetAudioPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WasuLibUiWidgetAudioPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.wasu_lib_ui_widget_audio_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WasuLibUiWidgetAudioPlayerBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so a break leaves the ID of the view that was not found.
    missingId: {
      id = R.id.iv_player;
      ImageView ivPlayer = rootView.findViewById(id);
      if (ivPlayer == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.voice_wave;
      VoiceWaveView voiceWave = rootView.findViewById(id);
      if (voiceWave == null) {
        break missingId;
      }

      // Built only after all three lookups succeed, so every public field is non-null.
      return new WasuLibUiWidgetAudioPlayerBinding((LinearLayout) rootView, ivPlayer, tvTime,
          voiceWave);
    }
    // The resource name is for the message only; it is looked up after the failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
