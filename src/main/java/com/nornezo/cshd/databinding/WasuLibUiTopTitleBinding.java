/*
 * Holds typed references to the top title bar's back button, title and share views. inflate
 * creates the layout and passes its root to bind. bind looks up each required child and fails fast
 * with the name of the first one missing. The root itself is a RelativeLayout and also serves as
 * rlTop.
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

/**
 * Binds the wasu_lib_ui_top_title layout: back button, title and share button in a bar.
 */
public final class WasuLibUiTopTitleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivTopBack;

  @NonNull
  public final RelativeLayout rlTop;

  @NonNull
  public final TextView tvTopShare;

  @NonNull
  public final TextView tvTopTitle;

  private WasuLibUiTopTitleBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivTopBack,
      @NonNull RelativeLayout rlTop, @NonNull TextView tvTopShare, @NonNull TextView tvTopTitle) {
    this.rootView = rootView;
    this.ivTopBack = ivTopBack;
    this.rlTop = rlTop;
    this.tvTopShare = tvTopShare;
    this.tvTopTitle = tvTopTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WasuLibUiTopTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WasuLibUiTopTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against the parent but not attached, so the parent's layout params are created. It
    // is added by hand only when asked.
    View root = inflater.inflate(R.layout.wasu_lib_ui_top_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WasuLibUiTopTitleBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of the block to the throw below. id still holds the last ID
    // tried, so the message names the missing view.
    missingId: {
      id = R.id.iv_top_back;
      ImageView ivTopBack = rootView.findViewById(id);
      if (ivTopBack == null) {
        break missingId;
      }
      // rlTop is the root itself, so no lookup is needed; the root must be a RelativeLayout or the
      // cast fails.
      RelativeLayout rlTop = (RelativeLayout) rootView;
      id = R.id.tv_top_share;
      TextView tvTopShare = rootView.findViewById(id);
      if (tvTopShare == null) {
        break missingId;
      }
      id = R.id.tv_top_title;
      TextView tvTopTitle = rootView.findViewById(id);
      if (tvTopTitle == null) {
        break missingId;
      }
      return new WasuLibUiTopTitleBinding((RelativeLayout) rootView, ivTopBack, rlTop, tvTopShare, tvTopTitle);
    }
    // The numeric ID is turned back into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
