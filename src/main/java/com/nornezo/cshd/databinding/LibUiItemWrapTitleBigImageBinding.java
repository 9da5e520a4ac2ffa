/*
 * Binds an item layout rooted at a ConstraintLayout holding a card, a large image and two text
 * views. Either inflate overload builds the tree and calls bind. bind checks the four children in
 * the order card, image, title text, bottom text, and throws for the first one that is absent. A
 * bound instance keeps only final references, so each instance describes exactly one tree.
 */
package com.nornezo.cshd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.nornezo.cshd.R;

public final class LibUiItemWrapTitleBigImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A CardView looked up by its own id; the TextView below uses the separate id
   * tv_public_bottom_source.
   */
  @NonNull
  public final CardView cvPublicBottomSource;

  @NonNull
  public final ImageView ivImageTextBigPic;

  @NonNull
  public final ConstraintLayout rootview;

  @NonNull
  public final TextView tvImageTextTitle;

  @NonNull
  public final TextView tvPublicBottomSource;

  private LibUiItemWrapTitleBigImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cvPublicBottomSource, @NonNull ImageView ivImageTextBigPic,
      @NonNull ConstraintLayout rootview, @NonNull TextView tvImageTextTitle,
      @NonNull TextView tvPublicBottomSource) {
    this.rootView = rootView;
    this.cvPublicBottomSource = cvPublicBottomSource;
    this.ivImageTextBigPic = ivImageTextBigPic;
    this.rootview = rootview;
    this.tvImageTextTitle = tvImageTextTitle;
    this.tvPublicBottomSource = tvPublicBottomSource;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibUiItemWrapTitleBigImageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibUiItemWrapTitleBigImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so bind always receives the layout's own root; addView below
    // attaches it when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.lib_ui_item_wrap_title_big_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibUiItemWrapTitleBigImageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.cv_public_bottom_source;
      CardView cvPublicBottomSource = rootView.findViewById(id);
      if (cvPublicBottomSource == null) {
        break missingId;
      }

      id = R.id.iv_image_text_big_pic;
      ImageView ivImageTextBigPic = rootView.findViewById(id);
      if (ivImageTextBigPic == null) {
        break missingId;
      }

      // Aliases the root under a public field; throws ClassCastException if the root is not a
      // ConstraintLayout.
      ConstraintLayout rootview = (ConstraintLayout) rootView;

      id = R.id.tv_image_text_title;
      TextView tvImageTextTitle = rootView.findViewById(id);
      if (tvImageTextTitle == null) {
        break missingId;
      }

      id = R.id.tv_public_bottom_source;
      TextView tvPublicBottomSource = rootView.findViewById(id);
      if (tvPublicBottomSource == null) {
        break missingId;
      }

      return new LibUiItemWrapTitleBigImageBinding((ConstraintLayout) rootView,
          cvPublicBottomSource, ivImageTextBigPic, rootview, tvImageTextTitle, tvPublicBottomSource);
    }
    // The message carries the full resource name of the first missing id, not the raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
