/*
 * Binds the waus_lib_ui_item_common_header layout, keeping its RelativeLayout root plus a Banner,
 * a description TextView, a FrameLayout container, a state ImageView and a RecyclerView. inflate
 * creates the tree from the layout and passes it to bind, which looks each child up by ID and
 * builds the instance through the private constructor. bind also works on a tree inflated by other
 * code. Every field is set once and is non-null after a successful bind.
 */
package com.nornezo.cshd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.nornezo.cbn.ui.widget.banner.Banner;
import com.nornezo.cshd.R;

public final class WausLibUiItemCommonHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Banner banner;

  @NonNull
  public final TextView description;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final ImageView ivState;

  @NonNull
  public final RecyclerView rvList;

  private WausLibUiItemCommonHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull Banner banner, @NonNull TextView description, @NonNull FrameLayout flContainer,
      @NonNull ImageView ivState, @NonNull RecyclerView rvList) {
    this.rootView = rootView;
    this.banner = banner;
    this.description = description;
    this.flContainer = flContainer;
    this.ivState = ivState;
    this.rvList = rvList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WausLibUiItemCommonHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WausLibUiItemCommonHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root the parent's layout params without
    // adding it. The explicit addView then attaches it, so parent may be null only when
    // attachToParent is false.
    View root = inflater.inflate(R.layout.waus_lib_ui_item_common_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WausLibUiItemCommonHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookups run in field order and stop at the first null. id keeps that view's ID, which
    // getResourceName turns into the exception text.
    missingId: {
      id = R.id.banner;
      Banner banner = rootView.findViewById(id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = R.id.fl_container;
      FrameLayout flContainer = rootView.findViewById(id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.iv_state;
      ImageView ivState = rootView.findViewById(id);
      if (ivState == null) {
        break missingId;
      }

      id = R.id.rv_list;
      RecyclerView rvList = rootView.findViewById(id);
      if (rvList == null) {
        break missingId;
      }

      // The root must really be a RelativeLayout, or this cast throws ClassCastException.
      return new WausLibUiItemCommonHeaderBinding((RelativeLayout) rootView, banner, description,
          flContainer, ivState, rvList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
