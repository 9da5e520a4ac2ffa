/*
 * Gives typed access to a text-label layout whose root is itself a TextView. bind needs no lookups
 * and exposes that single view under two names, as the root and as tvLabelText.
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

public final class WasuLayoutTextLabelBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvLabelText;

  private WasuLayoutTextLabelBinding(@NonNull TextView rootView, @NonNull TextView tvLabelText) {
    this.rootView = rootView;
    this.tvLabelText = tvLabelText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static WasuLayoutTextLabelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WasuLayoutTextLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation; attaching is done separately when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.wasu_layout_text_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WasuLayoutTextLabelBinding bind(@NonNull View rootView) {
    // This explicit check supplies the null failure, because bind makes no findViewById call on
    // rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // tvLabelText and rootView refer to the same object. The cast throws ClassCastException if the
    // root is not a TextView.
    TextView tvLabelText = (TextView) rootView;

    return new WasuLayoutTextLabelBinding((TextView) rootView, tvLabelText);
  }
}
