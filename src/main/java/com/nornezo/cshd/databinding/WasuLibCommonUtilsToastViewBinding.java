/*
 * Binds the toast layout, a FrameLayout root holding a message text and four icon views placed
 * bottom, left, right and top. The inflate overloads inflate the layout and pass the root to bind.
 * bind looks up the message, then the bottom, left, right and top icons, and throws a
 * NullPointerException naming the first missing one. The root is cast to FrameLayout only once all
 * five are found.
 */
package com.nornezo.cshd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.nornezo.cshd.R;

public final class WasuLibCommonUtilsToastViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found under the platform id android.R.id.message rather than an app id, so the layout must
   * declare this view with the android namespace id.
   */
  @NonNull
  public final TextView message;

  /**
   * The four icon fields are typed as plain View, so any widget type under these ids binds;
   * callers must cast to use anything beyond View methods.
   */
  @NonNull
  public final View utvBottomIconView;

  @NonNull
  public final View utvLeftIconView;

  @NonNull
  public final View utvRightIconView;

  @NonNull
  public final View utvTopIconView;

  private WasuLibCommonUtilsToastViewBinding(@NonNull FrameLayout rootView,
      @NonNull TextView message, @NonNull View utvBottomIconView, @NonNull View utvLeftIconView,
      @NonNull View utvRightIconView, @NonNull View utvTopIconView) {
    this.rootView = rootView;
    this.message = message;
    this.utvBottomIconView = utvBottomIconView;
    this.utvLeftIconView = utvLeftIconView;
    this.utvRightIconView = utvRightIconView;
    this.utvTopIconView = utvTopIconView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WasuLibCommonUtilsToastViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WasuLibCommonUtilsToastViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching happens below so bind receives the
    // FrameLayout root, not the parent.
    View root = inflater.inflate(R.layout.wasu_lib_common_utils_toast_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WasuLibCommonUtilsToastViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id left in `id` for the error message.
    int id;
    missingId: {
      // For this platform id the resource name in any error comes from the android package, e.g.
      // "android:id/message".
      id = android.R.id.message;
      TextView message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      // Checked in the order bottom, left, right, top; if left and top are both missing only left
      // is reported.
      id = R.id.utvBottomIconView;
      View utvBottomIconView = rootView.findViewById(id);
      if (utvBottomIconView == null) {
        break missingId;
      }

      id = R.id.utvLeftIconView;
      View utvLeftIconView = rootView.findViewById(id);
      if (utvLeftIconView == null) {
        break missingId;
      }

      id = R.id.utvRightIconView;
      View utvRightIconView = rootView.findViewById(id);
      if (utvRightIconView == null) {
        break missingId;
      }

      id = R.id.utvTopIconView;
      View utvTopIconView = rootView.findViewById(id);
      if (utvTopIconView == null) {
        break missingId;
      }

      // The FrameLayout cast happens last, so a root of another type fails with ClassCastException
      // only after all five lookups succeed.
      return new WasuLibCommonUtilsToastViewBinding((FrameLayout) rootView, message,
          utvBottomIconView, utvLeftIconView, utvRightIconView, utvTopIconView);
    }
    // getResourceName turns the stored id into its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
