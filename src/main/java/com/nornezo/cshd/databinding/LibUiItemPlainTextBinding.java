/*
 * Binds lib_ui_item_plain_text, a LinearLayout root with one TextView. bind exposes the root
 * twice, through getRoot and through the rootview field, and looks up only tvTextTitle by id.
 */
package com.nornezo.cshd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.nornezo.cshd.R;

public final class LibUiItemPlainTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the same object as the root, filled by a cast rather than an id lookup.
   */
  @NonNull
  public final LinearLayout rootview;

  @NonNull
  public final TextView tvTextTitle;

  private LibUiItemPlainTextBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout rootview,
      @NonNull TextView tvTextTitle) {
    this.rootView = rootView;
    this.rootview = rootview;
    this.tvTextTitle = tvTextTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibUiItemPlainTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibUiItemPlainTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.lib_ui_item_plain_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibUiItemPlainTextBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the error.
    int id;
    missingId: {
      // This cast runs first, before id is ever assigned. A wrong root type throws
      // ClassCastException directly and never reaches the error path below.
      LinearLayout rootview = (LinearLayout) rootView;

      id = R.id.tv_text_title;
      TextView tvTextTitle = rootView.findViewById(id);
      if (tvTextTitle == null) {
        break missingId;
      }

      return new LibUiItemPlainTextBinding((LinearLayout) rootView, rootview, tvTextTitle);
    }
    // id is assigned on the only path that breaks here, so it always holds R.id.tv_text_title when
    // this runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
