/*
 * Gives typed access to the head block of a details layout: two ImageViews, a LinearLayout and two
 * TextViews under a RelativeLayout root. inflate produces the tree from
 * R.layout.wasu_item_details_head and delegates to bind. bind resolves the five children in a
 * fixed order and builds one holder. If any child is absent, no holder is returned.
 */
package com.nornezo.cshd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.nornezo.cshd.R;

public final class WasuItemDetailsHeadBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivDetailsCollect;

  @NonNull
  public final ImageView ivDetailsShare;

  @NonNull
  public final LinearLayout llDetailFilmHead;

  @NonNull
  public final TextView tvDetailVideoTitle;

  @NonNull
  public final TextView tvDetailVideoType;

  private WasuItemDetailsHeadBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivDetailsCollect, @NonNull ImageView ivDetailsShare,
      @NonNull LinearLayout llDetailFilmHead, @NonNull TextView tvDetailVideoTitle,
      @NonNull TextView tvDetailVideoType) {
    this.rootView = rootView;
    this.ivDetailsCollect = ivDetailsCollect;
    this.ivDetailsShare = ivDetailsShare;
    this.llDetailFilmHead = llDetailFilmHead;
    this.tvDetailVideoTitle = tvDetailVideoTitle;
    this.tvDetailVideoType = tvDetailVideoType;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WasuItemDetailsHeadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WasuItemDetailsHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated unattached so the parent can still supply layout params. It is then
    // added manually when requested. With attachToParent true, parent must not be null, or addView
    // throws.
    View root = inflater.inflate(R.layout.wasu_item_details_head, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WasuItemDetailsHeadBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before findViewById, which searches the root and its descendants.
    // For example, if only tv_detail_video_type is missing, the first four steps pass, id becomes
    // R.id.tv_detail_video_type, and control breaks to the throw.
    missingId: {
      id = R.id.iv_details_collect;
      ImageView ivDetailsCollect = rootView.findViewById(id);
      if (ivDetailsCollect == null) {
        break missingId;
      }

      id = R.id.iv_details_share;
      ImageView ivDetailsShare = rootView.findViewById(id);
      if (ivDetailsShare == null) {
        break missingId;
      }

      id = R.id.ll_detail_film_head;
      LinearLayout llDetailFilmHead = rootView.findViewById(id);
      if (llDetailFilmHead == null) {
        break missingId;
      }

      id = R.id.tv_detail_video_title;
      TextView tvDetailVideoTitle = rootView.findViewById(id);
      if (tvDetailVideoTitle == null) {
        break missingId;
      }

      id = R.id.tv_detail_video_type;
      TextView tvDetailVideoType = rootView.findViewById(id);
      if (tvDetailVideoType == null) {
        break missingId;
      }

      // All five children are known to be non-null here. The cast to RelativeLayout is the only
      // remaining check and throws ClassCastException for any other root type.
      return new WasuItemDetailsHeadBinding((RelativeLayout) rootView, ivDetailsCollect,
          ivDetailsShare, llDetailFilmHead, tvDetailVideoTitle, tvDetailVideoType);
    }
    // The missing id becomes a readable resource name for the exception. The failure is reported
    // as a NullPointerException rather than returning a partial binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
