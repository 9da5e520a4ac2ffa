/*
 * Binds the wasu_pop_episodes layout, which has a LinearLayout root and a single required
 * EpisodesHeader child. inflate builds the tree and calls bind. bind returns a binding holding
 * both views, or throws with the resource name of eh_episodes if that child is absent.
 */
package com.nornezo.cshd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.nornezo.cshd.R;
import com.nornezo.cshd.media.detail.widget.EpisodesHeader;

public final class WasuPopEpisodesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EpisodesHeader ehEpisodes;

  private WasuPopEpisodesBinding(@NonNull LinearLayout rootView,
      @NonNull EpisodesHeader ehEpisodes) {
    this.rootView = rootView;
    this.ehEpisodes = ehEpisodes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WasuPopEpisodesBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment, so the root stays detached and has no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WasuPopEpisodesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to derive layout params. The addView below attaches on request and needs
    // parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.wasu_pop_episodes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WasuPopEpisodesBinding bind(@NonNull View rootView) {
    // Only one ID is checked, so a failure always reports eh_episodes.
    int id;
    missingId: {
      id = R.id.eh_episodes;
      EpisodesHeader ehEpisodes = rootView.findViewById(id);
      if (ehEpisodes == null) {
        break missingId;
      }

      // The root must be a LinearLayout. Any other type throws ClassCastException here after the
      // header was found.
      return new WasuPopEpisodesBinding((LinearLayout) rootView, ehEpisodes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
