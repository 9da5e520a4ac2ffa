/*
 * Binds lib_ui_item_mine_function, whose ConstraintLayout root holds an HttpImageView, a TextView
 * and a plain View. bind looks these three up by id in that order and returns a binding only when
 * all are present. Otherwise it throws a NullPointerException naming the first missing id.
 */
package com.nornezo.cshd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.nornezo.cbn.ui.widget.HttpImageView;
import com.nornezo.cshd.R;

public final class LibUiItemMineFunctionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final HttpImageView ivIcon;

  @NonNull
  public final TextView tvTitle;

  /**
   * This field is typed only as View, so any view class carrying id view_center satisfies the
   * lookup.
   */
  @NonNull
  public final View viewCenter;

  private LibUiItemMineFunctionBinding(@NonNull ConstraintLayout rootView,
      @NonNull HttpImageView ivIcon, @NonNull TextView tvTitle, @NonNull View viewCenter) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvTitle = tvTitle;
    this.viewCenter = viewCenter;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibUiItemMineFunctionBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached and without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibUiItemMineFunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.lib_ui_item_mine_function, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibUiItemMineFunctionBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.iv_icon;
      HttpImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_center;
      View viewCenter = rootView.findViewById(id);
      if (viewCenter == null) {
        break missingId;
      }

      // The root is cast only after all three lookups succeed, so a missing child is reported
      // before a wrong root type could raise ClassCastException.
      return new LibUiItemMineFunctionBinding((ConstraintLayout) rootView, ivIcon, tvTitle,
          viewCenter);
    }
    // For example, a layout lacking tv_title breaks out with id equal to R.id.tv_title, and
    // view_center is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
