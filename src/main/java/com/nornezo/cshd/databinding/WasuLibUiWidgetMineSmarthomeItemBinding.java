/*
 * Gives typed, final references to the views of the wasu_lib_ui_widget_mine_smarthome_item layout,
 * so callers do not have to look them up again. Both inflate overloads build the view tree and
 * hand its root to bind. bind looks up the five required children by ID. It then either wraps them
 * with the ConstraintLayout root or throws an exception that names the first child it could not
 * find.
 */
package com.nornezo.cshd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.nornezo.cbn.ui.widget.HttpImageView;
import com.nornezo.cshd.R;

/**
 * The constructor is private, so bind is the only way to create an instance. Every field is final,
 * so a binding keeps pointing at the views it was built with for its whole life.
 */
public final class WasuLibUiWidgetMineSmarthomeItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final HttpImageView ivIcon;

  @NonNull
  public final LinearLayout llNum;

  @NonNull
  public final TextView tvNum;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTitleNew;

  private WasuLibUiWidgetMineSmarthomeItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull HttpImageView ivIcon, @NonNull LinearLayout llNum, @NonNull TextView tvNum,
      @NonNull TextView tvTitle, @NonNull TextView tvTitleNew) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.llNum = llNum;
    this.tvNum = tvNum;
    this.tvTitle = tvTitle;
    this.tvTitleNew = tvTitleNew;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WasuLibUiWidgetMineSmarthomeItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WasuLibUiWidgetMineSmarthomeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // LayoutInflater is given parent so it can build matching layout params, but it is told not to
    // attach. The addView below attaches only when asked, so passing attachToParent true requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.wasu_lib_ui_widget_mine_smarthome_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WasuLibUiWidgetMineSmarthomeItemBinding bind(@NonNull View rootView) {
    // id always holds the ID of the latest lookup, so a break from the labeled block leaves it
    // naming the child that was absent. If several are absent, the first in the order iv_icon,
    // ll_num, tv_num, tv_title, tv_title_new is reported.
    int id;
    missingId: {
      id = R.id.iv_icon;
      HttpImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.ll_num;
      LinearLayout llNum = rootView.findViewById(id);
      if (llNum == null) {
        break missingId;
      }

      id = R.id.tv_num;
      TextView tvNum = rootView.findViewById(id);
      if (tvNum == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_title_new;
      TextView tvTitleNew = rootView.findViewById(id);
      if (tvTitleNew == null) {
        break missingId;
      }

      // The cast requires the bound view itself to be a ConstraintLayout. Any other root type
      // throws ClassCastException here, even after all five children were found.
      return new WasuLibUiWidgetMineSmarthomeItemBinding((ConstraintLayout) rootView, ivIcon,
          llNum, tvNum, tvTitle, tvTitleNew);
    }
    // This point is reached only through a break. The absent ID is turned into its full resource
    // name, such as package:id/tv_num, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
