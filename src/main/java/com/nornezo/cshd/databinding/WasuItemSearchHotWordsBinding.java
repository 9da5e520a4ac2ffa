/*
 * Gives typed access to a hot-words row: a plain View named line and two TextViews under a
 * LinearLayout root. inflate creates the row from R.layout.wasu_item_search_hot_words and hands
 * the root to bind. bind looks up the three children in order and returns them in one holder.
 */
package com.nornezo.cshd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.nornezo.cshd.R;

public final class WasuItemSearchHotWordsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View line;

  @NonNull
  public final TextView tvHot;

  @NonNull
  public final TextView tvRanking;

  private WasuItemSearchHotWordsBinding(@NonNull LinearLayout rootView, @NonNull View line,
      @NonNull TextView tvHot, @NonNull TextView tvRanking) {
    this.rootView = rootView;
    this.line = line;
    this.tvHot = tvHot;
    this.tvRanking = tvRanking;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WasuItemSearchHotWordsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WasuItemSearchHotWordsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation stays unattached so the parent only supplies layout params. Attaching is a
    // separate step that needs a non-null parent.
    View root = inflater.inflate(R.layout.wasu_item_search_hot_words, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WasuItemSearchHotWordsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.line;
      // line is typed as View, so any widget carrying R.id.line satisfies this lookup. Only its
      // absence breaks to the error.
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.tv_hot;
      TextView tvHot = rootView.findViewById(id);
      if (tvHot == null) {
        break missingId;
      }

      // Reaching this step means line and tv_hot both exist. If tv_ranking is absent, id holds
      // R.id.tv_ranking when the block exits.
      id = R.id.tv_ranking;
      TextView tvRanking = rootView.findViewById(id);
      if (tvRanking == null) {
        break missingId;
      }

      // The cast to LinearLayout runs after all three lookups, so a wrong root type yields
      // ClassCastException instead of a missing-view message.
      return new WasuItemSearchHotWordsBinding((LinearLayout) rootView, line, tvHot, tvRanking);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
