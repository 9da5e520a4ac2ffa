/*
 * Wraps the lib_ui_item_bottom_source layout, whose root is itself a TextView, so getRoot and
 * tvPublicBottomSource return the same object. Both inflate overloads end in bind, which does no
 * id lookup and only casts the root.
 */
package com.nornezo.cshd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.nornezo.cshd.R;

public final class LibUiItemBottomSourceBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvPublicBottomSource;

  private LibUiItemBottomSourceBinding(@NonNull TextView rootView,
      @NonNull TextView tvPublicBottomSource) {
    this.rootView = rootView;
    this.tvPublicBottomSource = tvPublicBottomSource;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LibUiItemBottomSourceBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params derived from a parent and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibUiItemBottomSourceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated detached and added below only when asked. The parent, if given,
    // supplies the root's layout params.
    View root = inflater.inflate(R.layout.lib_ui_item_bottom_source, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibUiItemBottomSourceBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a TextView; any other view makes this cast throw ClassCastException rather
    // than the NullPointerException above.
    TextView tvPublicBottomSource = (TextView) rootView;

    return new LibUiItemBottomSourceBinding((TextView) rootView, tvPublicBottomSource);
  }
}
