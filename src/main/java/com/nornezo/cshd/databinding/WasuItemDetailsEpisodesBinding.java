/*
 * Gives typed access to the episodes section of a details layout: an ImageView, a RelativeLayout,
 * a RecyclerView and a title TextView. inflate creates the tree and bind resolves each view by id.
 * Either call yields one holder whose root and child fields stay fixed for its lifetime. A missing
 * id stops binding with a NullPointerException that names the resource.
 */
package com.nornezo.cshd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.nornezo.cshd.R;

public final class WasuItemDetailsEpisodesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivAllEpisodes;

  @NonNull
  public final RelativeLayout rlEpisodesTop;

  @NonNull
  public final RecyclerView rvEpisodes;

  @NonNull
  public final TextView tvDetailsEpisodesTitle;

  private WasuItemDetailsEpisodesBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivAllEpisodes, @NonNull RelativeLayout rlEpisodesTop,
      @NonNull RecyclerView rvEpisodes, @NonNull TextView tvDetailsEpisodesTitle) {
    this.rootView = rootView;
    this.ivAllEpisodes = ivAllEpisodes;
    this.rlEpisodesTop = rlEpisodesTop;
    this.rvEpisodes = rvEpisodes;
    this.tvDetailsEpisodesTitle = tvDetailsEpisodesTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WasuItemDetailsEpisodesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WasuItemDetailsEpisodesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated unattached, and the parent is used only for layout params. addView runs
    // only when attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.wasu_item_details_episodes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WasuItemDetailsEpisodesBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order, and the first null wins. For example, if iv_all_episodes and
    // rl_episodes_top resolve but rv_episodes does not, id holds R.id.rv_episodes at the break.
    // The title is then never looked up.
    missingId: {
      id = R.id.iv_all_episodes;
      ImageView ivAllEpisodes = rootView.findViewById(id);
      if (ivAllEpisodes == null) {
        break missingId;
      }

      id = R.id.rl_episodes_top;
      RelativeLayout rlEpisodesTop = rootView.findViewById(id);
      if (rlEpisodesTop == null) {
        break missingId;
      }

      id = R.id.rv_episodes;
      RecyclerView rvEpisodes = rootView.findViewById(id);
      if (rvEpisodes == null) {
        break missingId;
      }

      id = R.id.tv_details_episodes_title;
      TextView tvDetailsEpisodesTitle = rootView.findViewById(id);
      if (tvDetailsEpisodesTitle == null) {
        break missingId;
      }

      // The cast comes only after all four lookups succeed. A root that is not a RelativeLayout
      // therefore throws ClassCastException instead of the missing-view error.
      return new WasuItemDetailsEpisodesBinding((RelativeLayout) rootView, ivAllEpisodes,
          rlEpisodesTop, rvEpisodes, tvDetailsEpisodesTitle);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message reads
    // like "...:id/rv_episodes".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
