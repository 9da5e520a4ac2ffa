/*
 * Gives typed access to a single episode row, which holds a PlayTipView and a TextView under a
 * RelativeLayout root. inflate creates the row from R.layout.wasu_item_details_episodes_episode
 * and passes its root to bind. bind looks up both children by id and returns them together with
 * the root.
 */
package com.nornezo.cshd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.nornezo.cshd.R;
import com.nornezo.cshd.media.detail.widget.PlayTipView;

public final class WasuItemDetailsEpisodesEpisodeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PlayTipView ptEpisode;

  @NonNull
  public final TextView tvEpisode;

  private WasuItemDetailsEpisodesEpisodeBinding(@NonNull RelativeLayout rootView,
      @NonNull PlayTipView ptEpisode, @NonNull TextView tvEpisode) {
    this.rootView = rootView;
    this.ptEpisode = ptEpisode;
    this.tvEpisode = tvEpisode;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WasuItemDetailsEpisodesEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WasuItemDetailsEpisodesEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; whether the row is added to it depends on
    // attachToParent alone.
    View root = inflater.inflate(R.layout.wasu_item_details_episodes_episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WasuItemDetailsEpisodesEpisodeBinding bind(@NonNull View rootView) {
    int id;
    // pt_episode is checked first, so if both ids are absent the error names pt_episode. id is
    // reassigned before each lookup so the throw reports the view that failed.
    missingId: {
      id = R.id.pt_episode;
      PlayTipView ptEpisode = rootView.findViewById(id);
      if (ptEpisode == null) {
        break missingId;
      }

      id = R.id.tv_episode;
      TextView tvEpisode = rootView.findViewById(id);
      if (tvEpisode == null) {
        break missingId;
      }

      // The root is cast only once both children are found. A root of another type fails with
      // ClassCastException, not with the missing-view message.
      return new WasuItemDetailsEpisodesEpisodeBinding((RelativeLayout) rootView, ptEpisode,
          tvEpisode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
