/*
 * Binds the choiceness header item layout: a LinearLayout root holding a WasuSimpleLivePlayer and
 * a RecyclerView. inflate expands the layout resource and passes its root to bind. bind resolves
 * both views by id, player first, and produces the fixed holder only if both are found.
 */
package com.nornezo.cshd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.nornezo.cbn.video.WasuSimpleLivePlayer;
import com.nornezo.cshd.R;

public final class WasuLibUiItemChoicenessHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WasuSimpleLivePlayer player;

  @NonNull
  public final RecyclerView rvChoicenessTvList;

  private WasuLibUiItemChoicenessHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull WasuSimpleLivePlayer player, @NonNull RecyclerView rvChoicenessTvList) {
    this.rootView = rootView;
    this.player = player;
    this.rvChoicenessTvList = rvChoicenessTvList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WasuLibUiItemChoicenessHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WasuLibUiItemChoicenessHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false, inflate returns the layout root itself, which bind needs. A
    // non-null parent is still used to build the root's layout parameters.
    View root = inflater.inflate(R.layout.wasu_lib_ui_item_choiceness_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WasuLibUiItemChoicenessHeaderBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out and is reported by id.
    int id;
    missingId: {
      id = R.id.player;
      // Assigning the generic result to WasuSimpleLivePlayer casts it. A view under this id of
      // another class throws ClassCastException instead of taking the missing-view path.
      WasuSimpleLivePlayer player = rootView.findViewById(id);
      if (player == null) {
        break missingId;
      }

      id = R.id.rv_choiceness_tv_list;
      RecyclerView rvChoicenessTvList = rootView.findViewById(id);
      if (rvChoicenessTvList == null) {
        break missingId;
      }

      // Reaching this line means both lookups succeeded. The root must be a LinearLayout, or the
      // cast throws ClassCastException.
      return new WasuLibUiItemChoicenessHeaderBinding((LinearLayout) rootView, player,
          rvChoicenessTvList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
