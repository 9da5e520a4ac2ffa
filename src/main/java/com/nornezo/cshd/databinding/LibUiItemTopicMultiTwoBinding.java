/*
 * Binds lib_ui_item_topic_multi_two, a LinearLayout root with a MagicIndicator and a RecyclerView.
 * bind takes llItem from the root itself and looks up the indicator and the list by id, so llItem
 * and getRoot return the same LinearLayout. Each lookup runs with findViewById on this binding's
 * own root, so only this tree is searched.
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

import com.nornezo.cbn.ui.widget.magicindicator.MagicIndicator;
import com.nornezo.cshd.R;

public final class LibUiItemTopicMultiTwoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field is filled by casting the root, not by an id, so it is always the object getRoot
   * returns.
   */
  @NonNull
  public final LinearLayout llItem;

  @NonNull
  public final MagicIndicator magicIndicator;

  @NonNull
  public final RecyclerView rvList;

  private LibUiItemTopicMultiTwoBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llItem, @NonNull MagicIndicator magicIndicator,
      @NonNull RecyclerView rvList) {
    this.rootView = rootView;
    this.llItem = llItem;
    this.magicIndicator = magicIndicator;
    this.rvList = rvList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibUiItemTopicMultiTwoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibUiItemTopicMultiTwoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.lib_ui_item_topic_multi_two, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibUiItemTopicMultiTwoBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the error.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root of the wrong type fails with
      // ClassCastException ahead of any missing-id error.
      LinearLayout llItem = (LinearLayout) rootView;

      id = R.id.magic_indicator;
      MagicIndicator magicIndicator = rootView.findViewById(id);
      if (magicIndicator == null) {
        break missingId;
      }

      id = R.id.rv_list;
      RecyclerView rvList = rootView.findViewById(id);
      if (rvList == null) {
        break missingId;
      }

      return new LibUiItemTopicMultiTwoBinding((LinearLayout) rootView, llItem, magicIndicator,
          rvList);
    }
    // id here is R.id.magic_indicator or R.id.rv_list, whichever lookup failed; rv_list is
    // searched only when the indicator was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
