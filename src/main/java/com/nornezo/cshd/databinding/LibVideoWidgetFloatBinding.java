/*
 * Wraps an inflated lib_video_widget_float layout, holding typed references to its root
 * RelativeLayout and nine child views so callers skip repeated findViewById lookups. Both inflate
 * overloads end in bind, which resolves each child by id and builds the instance through the
 * private constructor; bind also works on a view inflated elsewhere. A missing child makes bind
 * throw instead of returning a partly filled object, so every public field is non-null once an
 * instance exists.
 */
package com.nornezo.cshd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.nornezo.cshd.R;
import com.nornezo.player.WasuVideoView;

/**
 * Instances cannot be changed: every field is final and set once by the private constructor, which
 * only bind calls.
 */
public final class LibVideoWidgetFloatBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type from View
   * to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnRestart;

  @NonNull
  public final ImageView btnStart;

  @NonNull
  public final WasuVideoView flSurfaceContainer;

  @NonNull
  public final ImageView ivThumb;

  @NonNull
  public final LinearLayout llMessage;

  @NonNull
  public final ProgressBar pbBottomNormal;

  @NonNull
  public final ProgressBar rlLoading;

  @NonNull
  public final TextView tvMessage;

  private LibVideoWidgetFloatBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnBack,
      @NonNull ImageView btnRestart, @NonNull ImageView btnStart,
      @NonNull WasuVideoView flSurfaceContainer, @NonNull ImageView ivThumb,
      @NonNull LinearLayout llMessage, @NonNull ProgressBar pbBottomNormal,
      @NonNull ProgressBar rlLoading, @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnRestart = btnRestart;
    this.btnStart = btnStart;
    this.flSurfaceContainer = flSurfaceContainer;
    this.ivThumb = ivThumb;
    this.llMessage = llMessage;
    this.pbBottomNormal = pbBottomNormal;
    this.rlLoading = rlLoading;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibVideoWidgetFloatBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and stays detached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibVideoWidgetFloatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when a parent is given: the parent still supplies
    // layout params, and addView below attaches only on request, so root is always the inflated
    // layout itself and never the parent.
    View root = inflater.inflate(R.layout.lib_video_widget_float, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibVideoWidgetFloatBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_restart;
      ImageView btnRestart = rootView.findViewById(id);
      if (btnRestart == null) {
        break missingId;
      }

      id = R.id.btn_start;
      ImageView btnStart = rootView.findViewById(id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.fl_surface_container;
      WasuVideoView flSurfaceContainer = rootView.findViewById(id);
      if (flSurfaceContainer == null) {
        break missingId;
      }

      id = R.id.iv_thumb;
      ImageView ivThumb = rootView.findViewById(id);
      if (ivThumb == null) {
        break missingId;
      }

      id = R.id.ll_message;
      LinearLayout llMessage = rootView.findViewById(id);
      if (llMessage == null) {
        break missingId;
      }

      id = R.id.pb_bottom_normal;
      ProgressBar pbBottomNormal = rootView.findViewById(id);
      if (pbBottomNormal == null) {
        break missingId;
      }

      id = R.id.rl_loading;
      ProgressBar rlLoading = rootView.findViewById(id);
      if (rlLoading == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = rootView.findViewById(id);
      if (tvMessage == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed; the cast needs rootView itself to be a
      // RelativeLayout, otherwise it throws ClassCastException.
      return new LibVideoWidgetFloatBinding((RelativeLayout) rootView, btnBack, btnRestart, btnStart,
          flSurfaceContainer, ivThumb, llMessage, pbBottomNormal, rlLoading, tvMessage);
    }
    // getResourceName turns the numeric id into a package:type/name string; for example, if
    // iv_thumb is absent, the four earlier lookups succeed, id still holds R.id.iv_thumb, and the
    // message ends in id/iv_thumb.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
