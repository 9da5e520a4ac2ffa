/*
 * Binds the search-empty layout's refresh control, icon, centre container and message text to
 * typed fields. It mirrors the empty-data binding but has no code text, and its refresh control is
 * typed as TextView. The inflate overloads inflate the layout and pass the root to bind. bind
 * looks up children in a fixed order, throws on the first missing id, and uses the root itself as
 * flContainer.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.nornezo.cshd.R;

public final class WasuLibUiEmptySearchLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as TextView, so the view under btn_refresh may be a TextView or any subclass such as
   * Button; an unrelated type fails with ClassCastException in bind.
   */
  @NonNull
  public final TextView btnRefresh;

  /**
   * Not a separate child: bind assigns the cast root here, so it always equals getRoot.
   */
  @NonNull
  public final ConstraintLayout flContainer;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final LinearLayout llCenter;

  @NonNull
  public final TextView tvEmptyMsg;

  private WasuLibUiEmptySearchLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnRefresh, @NonNull ConstraintLayout flContainer, @NonNull ImageView ivIcon,
      @NonNull LinearLayout llCenter, @NonNull TextView tvEmptyMsg) {
    this.rootView = rootView;
    this.btnRefresh = btnRefresh;
    this.flContainer = flContainer;
    this.ivIcon = ivIcon;
    this.llCenter = llCenter;
    this.tvEmptyMsg = tvEmptyMsg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WasuLibUiEmptySearchLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WasuLibUiEmptySearchLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only sets the root's layout params; attaching is done below so bind gets the
    // layout root rather than the parent.
    View root = inflater.inflate(R.layout.wasu_lib_ui_empty_search_layout, parent, false);
    // A true flag with a null parent fails with NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WasuLibUiEmptySearchLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id left in `id` for the error message.
    int id;
    missingId: {
      // Looked up before the root cast, so a missing btn_refresh is reported even if the root has
      // the wrong type.
      id = R.id.btn_refresh;
      TextView btnRefresh = rootView.findViewById(id);
      if (btnRefresh == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout flContainer = (ConstraintLayout) rootView;

      id = R.id.iv_icon;
      ImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.ll_center;
      LinearLayout llCenter = rootView.findViewById(id);
      if (llCenter == null) {
        break missingId;
      }

      // With ll_center and tv_empty_msg both absent, only ll_center is reported; lookups stop at
      // the first miss.
      id = R.id.tv_empty_msg;
      TextView tvEmptyMsg = rootView.findViewById(id);
      if (tvEmptyMsg == null) {
        break missingId;
      }

      return new WasuLibUiEmptySearchLayoutBinding((ConstraintLayout) rootView, btnRefresh,
          flContainer, ivIcon, llCenter, tvEmptyMsg);
    }
    // The failing id is resolved to its full resource name so the exception names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
