/*
 * Gives typed references to the three children of the wasu_lib_ui_widget_service_list_common_head
 * layout, whose root must be a ConstraintLayout. The inflate overloads build the tree and call
 * bind. bind checks each child in a fixed order and either returns a binding or throws with the
 * name of the first ID that is not found.
 */
package com.nornezo.cshd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.nornezo.cshd.R;

public final class WasuLibUiWidgetServiceListCommonHeadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivNext;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTitle;

  private WasuLibUiWidgetServiceListCommonHeadBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivNext, @NonNull TextView tvDesc, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivNext = ivNext;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WasuLibUiWidgetServiceListCommonHeadBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment, so the caller decides later where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WasuLibUiWidgetServiceListCommonHeadBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent but false lets the inflater derive layout params without adding the view. The
    // explicit addView below then attaches on request, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.wasu_lib_ui_widget_service_list_common_head, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WasuLibUiWidgetServiceListCommonHeadBinding bind(@NonNull View rootView) {
    // The order iv_next, tv_desc, tv_title decides which ID is reported when more than one is
    // absent. For example, with both tv_desc and tv_title absent, tv_desc is named.
    int id;
    missingId: {
      id = R.id.iv_next;
      ImageView ivNext = rootView.findViewById(id);
      if (ivNext == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = rootView.findViewById(id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, otherwise this cast throws even though every child
      // lookup succeeded.
      return new WasuLibUiWidgetServiceListCommonHeadBinding((ConstraintLayout) rootView, ivNext,
          tvDesc, tvTitle);
    }
    // This runs only after a break. The last assigned id is the absent one, and its resource name
    // goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
