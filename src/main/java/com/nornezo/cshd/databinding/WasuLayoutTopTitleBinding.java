/*
 * Gives typed access to a top title bar: two ImageViews and a TextView inside a RelativeLayout
 * root. The root is also exposed a second time as rlTop. inflate builds the bar from
 * R.layout.wasu_layout_top_title and delegates to bind. bind looks up the children by id and wraps
 * them with the root in one holder.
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
import androidx.viewbinding.ViewBinding;

import com.nornezo.cshd.R;

public final class WasuLayoutTopTitleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnTopRight;

  @NonNull
  public final ImageView ivTopBack;

  @NonNull
  public final RelativeLayout rlTop;

  @NonNull
  public final TextView tvTopTitle;

  private WasuLayoutTopTitleBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView btnTopRight, @NonNull ImageView ivTopBack,
      @NonNull RelativeLayout rlTop, @NonNull TextView tvTopTitle) {
    this.rootView = rootView;
    this.btnTopRight = btnTopRight;
    this.ivTopBack = ivTopBack;
    this.rlTop = rlTop;
    this.tvTopTitle = tvTopTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WasuLayoutTopTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WasuLayoutTopTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false keeps the parent's layout params without attaching.
    // addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.wasu_layout_top_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WasuLayoutTopTitleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_top_right;
      ImageView btnTopRight = rootView.findViewById(id);
      if (btnTopRight == null) {
        break missingId;
      }

      id = R.id.iv_top_back;
      ImageView ivTopBack = rootView.findViewById(id);
      if (ivTopBack == null) {
        break missingId;
      }

      // rlTop is the root itself, cast rather than found by id, so this step cannot break out of
      // the block. A non-RelativeLayout root throws ClassCastException here, before tv_top_title
      // is searched.
      RelativeLayout rlTop = (RelativeLayout) rootView;

      // id was last set to R.id.iv_top_back, and it is updated here so a missing title reports
      // tv_top_title.
      id = R.id.tv_top_title;
      TextView tvTopTitle = rootView.findViewById(id);
      if (tvTopTitle == null) {
        break missingId;
      }

      // rlTop and the root argument are the same RelativeLayout.
      return new WasuLayoutTopTitleBinding((RelativeLayout) rootView, btnTopRight, ivTopBack,
          rlTop, tvTopTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
