/*
 * Binds the topic_single item layout's FrameLayout root to four children: a RecyclerView, two
 * TextViews and view_logo, which is kept as a plain View. Inflation routes through bind, which
 * looks each one up once in order and either builds the holder or throws naming the first missing
 * id.
 */
package com.nornezo.cshd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.nornezo.cshd.R;

public final class WasuLibUiItemTopicSingleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvCommonComponent;

  @NonNull
  public final TextView tvTopicSingle;

  @NonNull
  public final TextView tvTopicSingleDescribe;

  /**
   * Typed as plain View, so bind needs no cast for it and any widget class under view_logo is
   * accepted.
   */
  @NonNull
  public final View viewLogo;

  private WasuLibUiItemTopicSingleBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView rvCommonComponent, @NonNull TextView tvTopicSingle,
      @NonNull TextView tvTopicSingleDescribe, @NonNull View viewLogo) {
    this.rootView = rootView;
    this.rvCommonComponent = rvCommonComponent;
    this.tvTopicSingle = tvTopicSingle;
    this.tvTopicSingleDescribe = tvTopicSingleDescribe;
    this.viewLogo = viewLogo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WasuLibUiItemTopicSingleBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root with no parent layout params; add getRoot() to a container
    // separately.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WasuLibUiItemTopicSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by addView below rather than by the inflater, so a null parent
    // with attachToParent true throws there.
    View root = inflater.inflate(R.layout.wasu_lib_ui_item_topic_single, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WasuLibUiItemTopicSingleBinding bind(@NonNull View rootView) {
    // When a view is missing, id still holds the id that was not found.
    int id;
    missingId: {
      id = R.id.rv_common_component;
      RecyclerView rvCommonComponent = (RecyclerView) rootView.findViewById(id);
      if (rvCommonComponent == null) {
        break missingId;
      }

      id = R.id.tv_topic_single;
      TextView tvTopicSingle = (TextView) rootView.findViewById(id);
      if (tvTopicSingle == null) {
        break missingId;
      }

      id = R.id.tv_topic_single_describe;
      TextView tvTopicSingleDescribe = (TextView) rootView.findViewById(id);
      if (tvTopicSingleDescribe == null) {
        break missingId;
      }

      id = R.id.view_logo;
      // No cast here, unlike the other lookups, so only absence of view_logo can fail this step.
      View viewLogo = rootView.findViewById(id);
      if (viewLogo == null) {
        break missingId;
      }

      // The root must be a FrameLayout; otherwise this cast throws ClassCastException after all
      // four children were found.
      return new WasuLibUiItemTopicSingleBinding((FrameLayout) rootView, rvCommonComponent,
          tvTopicSingle, tvTopicSingleDescribe, viewLogo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
