/*
 * Gives typed access to the views of lib_ui_item_head: a LinearLayout root holding a CardView, an
 * ImageView, a LinearLayout and two TextViews. inflate builds the tree and hands it to bind, which
 * looks each child up by id in a fixed order and stops at the first one absent. The constructor is
 * private, so bind is the only way to get an instance, and every field it sets is non-null.
 */
package com.nornezo.cshd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.nornezo.cshd.R;

public final class LibUiItemHeadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cvPublicBottomSource;

  @NonNull
  public final ImageView ivHeadImage;

  @NonNull
  public final LinearLayout llDes;

  /**
   * This is the same object as the root; bind fills it by casting the root view rather than by an
   * id lookup.
   */
  @NonNull
  public final LinearLayout rootview;

  @NonNull
  public final TextView tvDescript;

  @NonNull
  public final TextView tvSpecialTitle;

  private LibUiItemHeadBinding(@NonNull LinearLayout rootView,
      @NonNull CardView cvPublicBottomSource, @NonNull ImageView ivHeadImage,
      @NonNull LinearLayout llDes, @NonNull LinearLayout rootview, @NonNull TextView tvDescript,
      @NonNull TextView tvSpecialTitle) {
    this.rootView = rootView;
    this.cvPublicBottomSource = cvPublicBottomSource;
    this.ivHeadImage = ivHeadImage;
    this.llDes = llDes;
    this.rootview = rootview;
    this.tvDescript = tvDescript;
    this.tvSpecialTitle = tvSpecialTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibUiItemHeadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibUiItemHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done separately below according to
    // attachToParent.
    View root = inflater.inflate(R.layout.lib_ui_item_head, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibUiItemHeadBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the error.
    int id;
    // Each failed lookup breaks out to the error path below with id still holding the failing id,
    // while full success returns from inside the block.
    missingId: {
      id = R.id.cv_public_bottom_source;
      CardView cvPublicBottomSource = rootView.findViewById(id);
      if (cvPublicBottomSource == null) {
        break missingId;
      }

      id = R.id.iv_head_image;
      ImageView ivHeadImage = rootView.findViewById(id);
      if (ivHeadImage == null) {
        break missingId;
      }

      id = R.id.ll_des;
      LinearLayout llDes = rootView.findViewById(id);
      if (llDes == null) {
        break missingId;
      }

      // This is not an id lookup, so id is not updated here and can never name this view in the
      // error message.
      LinearLayout rootview = (LinearLayout) rootView;

      id = R.id.tv_descript;
      TextView tvDescript = rootView.findViewById(id);
      if (tvDescript == null) {
        break missingId;
      }

      id = R.id.tv_special_title;
      TextView tvSpecialTitle = rootView.findViewById(id);
      if (tvSpecialTitle == null) {
        break missingId;
      }

      return new LibUiItemHeadBinding((LinearLayout) rootView, cvPublicBottomSource, ivHeadImage,
          llDes, rootview, tvDescript, tvSpecialTitle);
    }
    // For example, if cv_public_bottom_source is found but iv_head_image is not, id equals
    // R.id.iv_head_image at the break. getResourceName then turns it into the full resource name
    // ending in iv_head_image for the message, and the later views are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
