/*
 * Binds the wasu_popu_episodes_layout layout. It has the same shape as WasuPopEpisodesBinding: a
 * LinearLayout root with one required EpisodesHeader found by eh_episodes. inflate creates the
 * tree and bind either wraps the two views or throws, naming eh_episodes.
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

public final class WasuPopuEpisodesLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EpisodesHeader ehEpisodes;

  private WasuPopuEpisodesLayoutBinding(@NonNull LinearLayout rootView,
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
  public static WasuPopuEpisodesLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WasuPopuEpisodesLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but false leaves attaching to the explicit addView below, which
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.wasu_popu_episodes_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WasuPopuEpisodesLayoutBinding bind(@NonNull View rootView) {
    // With a single lookup, id is always R.id.eh_episodes when the block is left early.
    int id;
    missingId: {
      id = R.id.eh_episodes;
      EpisodesHeader ehEpisodes = rootView.findViewById(id);
      if (ehEpisodes == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout. Otherwise a ClassCastException is
      // thrown even though the header exists.
      return new WasuPopuEpisodesLayoutBinding((LinearLayout) rootView, ehEpisodes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
