/*
 * Gives typed references to the views of the wasu_lib_ui_widget_seach_bar layout. Both inflate
 * overloads inflate the layout and pass its root to bind. bind finds three children by ID and also
 * exposes the RelativeLayout root a second time as rlSearch. If a child lookup fails, it throws
 * with the resource name of the first absent ID.
 */
package com.nornezo.cshd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.nornezo.cshd.R;

public final class WasuLibUiWidgetSeachBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText editSearch;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final LinearLayout llSearch;

  @NonNull
  public final RelativeLayout rlSearch;

  private WasuLibUiWidgetSeachBarBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText editSearch, @NonNull ImageView ivSearch, @NonNull LinearLayout llSearch,
      @NonNull RelativeLayout rlSearch) {
    this.rootView = rootView;
    this.editSearch = editSearch;
    this.ivSearch = ivSearch;
    this.llSearch = llSearch;
    this.rlSearch = rlSearch;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WasuLibUiWidgetSeachBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no layout params come from a container and the view stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WasuLibUiWidgetSeachBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced to false here so the inflater only uses parent for layout params.
    // Attaching happens in the addView below, so a true flag with a null parent cannot work.
    View root = inflater.inflate(R.layout.wasu_lib_ui_widget_seach_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WasuLibUiWidgetSeachBarBinding bind(@NonNull View rootView) {
    // Lookups run in the order edit_search, iv_search, ll_search. id keeps the latest one, so the
    // exception names the first absent view in that order.
    int id;
    missingId: {
      id = R.id.edit_search;
      EditText editSearch = rootView.findViewById(id);
      if (editSearch == null) {
        break missingId;
      }

      id = R.id.iv_search;
      ImageView ivSearch = rootView.findViewById(id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.ll_search;
      LinearLayout llSearch = rootView.findViewById(id);
      if (llSearch == null) {
        break missingId;
      }

      // rlSearch is not looked up. It is the root itself, so rlSearch and getRoot() return the
      // same RelativeLayout object. A root of any other type fails this cast.
      RelativeLayout rlSearch = (RelativeLayout) rootView;

      return new WasuLibUiWidgetSeachBarBinding((RelativeLayout) rootView, editSearch, ivSearch,
          llSearch, rlSearch);
    }
    // This is reached only when a lookup above returned null. The unresolved ID becomes a readable
    // resource name in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
