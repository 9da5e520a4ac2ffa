/*
 * Binds an item layout rooted at a RelativeLayout with two image views and two text views. The
 * inflate overloads create the tree and hand it to bind, which can also be used on a tree inflated
 * elsewhere. bind searches the children in a fixed order, stops at the first id not found and
 * throws with its resource name. Otherwise it builds a binding whose fields stay fixed to that one
 * tree.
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

public final class LibUiItemWrapSmallImageTextBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivVideoPlay;

  @NonNull
  public final RelativeLayout rootview;

  @NonNull
  public final TextView tvPublicBottomSource;

  /**
   * Held as an ImageView; if the view with this id is of another type, the assignment in bind
   * throws ClassCastException.
   */
  @NonNull
  public final ImageView tvSmallImageTextPic;

  @NonNull
  public final TextView tvSmallImageTextTitle;

  private LibUiItemWrapSmallImageTextBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivVideoPlay, @NonNull RelativeLayout rootview,
      @NonNull TextView tvPublicBottomSource, @NonNull ImageView tvSmallImageTextPic,
      @NonNull TextView tvSmallImageTextTitle) {
    this.rootView = rootView;
    this.ivVideoPlay = ivVideoPlay;
    this.rootview = rootview;
    this.tvPublicBottomSource = tvPublicBottomSource;
    this.tvSmallImageTextPic = tvSmallImageTextPic;
    this.tvSmallImageTextTitle = tvSmallImageTextTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibUiItemWrapSmallImageTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibUiItemWrapSmallImageTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the parent only sets layout params; addView below does
    // any attaching.
    View root = inflater.inflate(R.layout.lib_ui_item_wrap_small_image_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibUiItemWrapSmallImageTextBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.iv_video_play;
      ImageView ivVideoPlay = rootView.findViewById(id);
      if (ivVideoPlay == null) {
        break missingId;
      }

      // Cast of the same root object; it fails with ClassCastException unless the root is a
      // RelativeLayout.
      RelativeLayout rootview = (RelativeLayout) rootView;

      id = R.id.tv_public_bottom_source;
      TextView tvPublicBottomSource = rootView.findViewById(id);
      if (tvPublicBottomSource == null) {
        break missingId;
      }

      id = R.id.tv_small_image_text_pic;
      ImageView tvSmallImageTextPic = rootView.findViewById(id);
      if (tvSmallImageTextPic == null) {
        break missingId;
      }

      id = R.id.tv_small_image_text_title;
      TextView tvSmallImageTextTitle = rootView.findViewById(id);
      if (tvSmallImageTextTitle == null) {
        break missingId;
      }

      return new LibUiItemWrapSmallImageTextBinding((RelativeLayout) rootView, ivVideoPlay, rootview,
          tvPublicBottomSource, tvSmallImageTextPic, tvSmallImageTextTitle);
    }
    // Reached only by a break, with id holding the failed lookup, for example
    // tv_small_image_text_pic when that is the first one absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
