/*
 * Binds lib_ui_item_recycleview_common_130, a RelativeLayout root holding one RecyclerView. bind
 * requires the RecyclerView with id recyclerView. It then casts the root twice to fill both the
 * private root field and the public rootview field, so the two refer to the same object.
 */
package com.nornezo.cshd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.nornezo.cshd.R;

public final class LibUiItemRecycleviewCommon130Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout rootview;

  private LibUiItemRecycleviewCommon130Binding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull RelativeLayout rootview) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.rootview = rootview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibUiItemRecycleviewCommon130Binding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no parent-derived layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibUiItemRecycleviewCommon130Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.lib_ui_item_recycleview_common_130, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibUiItemRecycleviewCommon130Binding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // This is reached only after the RecyclerView lookup succeeds; a root that is not a
      // RelativeLayout throws ClassCastException here instead of the missing-id error.
      RelativeLayout rootview = (RelativeLayout) rootView;

      return new LibUiItemRecycleviewCommon130Binding((RelativeLayout) rootView, recyclerView,
          rootview);
    }
    // Only R.id.recyclerView can be in id here, since it is the sole lookup that breaks out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
