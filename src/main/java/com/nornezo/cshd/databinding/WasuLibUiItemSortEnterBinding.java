/*
 * Wraps the sort-enter item layout, a LinearLayout holding one ImageView and one TextView, so
 * callers reach both children through typed fields instead of repeated lookups. Either inflate
 * overload ends in bind, which resolves every child once and then either returns a complete holder
 * or throws naming the first child it could not find.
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
import androidx.viewbinding.ViewBinding;

import com.nornezo.cshd.R;

public final class WasuLibUiItemSortEnterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgBusinessEnter;

  @NonNull
  public final TextView tvBusinessEnter;

  private WasuLibUiItemSortEnterBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgBusinessEnter, @NonNull TextView tvBusinessEnter) {
    this.rootView = rootView;
    this.imgBusinessEnter = imgBusinessEnter;
    this.tvBusinessEnter = tvBusinessEnter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WasuLibUiItemSortEnterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WasuLibUiItemSortEnterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while always leaving attach false lets the inflater size the root with the
    // parent's layout params. Attaching, if wanted, is done by the next step, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.wasu_lib_ui_item_sort_enter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WasuLibUiItemSortEnterBinding bind(@NonNull View rootView) {
    // When a view is missing, id still holds the id that was not found.
    int id;
    missingId: {
      id = R.id.img_business_enter;
      // findViewById searches rootView and its descendants. A view with this id but of another
      // type fails the cast with ClassCastException, not with the missing-view exception below.
      ImageView imgBusinessEnter = (ImageView) rootView.findViewById(id);
      if (imgBusinessEnter == null) {
        break missingId;
      }

      id = R.id.tv_business_enter;
      TextView tvBusinessEnter = (TextView) rootView.findViewById(id);
      if (tvBusinessEnter == null) {
        break missingId;
      }

      return new WasuLibUiItemSortEnterBinding((LinearLayout) rootView, imgBusinessEnter,
          tvBusinessEnter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
