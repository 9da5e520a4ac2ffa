/*
 * Gives typed references to the four row containers and four text views of the wasu_pop_definition
 * layout, plus an extra LinearLayout found as ll_root. inflate builds the tree and calls bind.
 * bind looks up nine children in a fixed order and stops at the first one that is absent, throwing
 * with its resource name. Otherwise it wraps them all with the RelativeLayout root.
 */
package com.nornezo.cshd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.nornezo.cshd.R;

public final class WasuPopDefinitionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout llFirst;

  @NonNull
  public final LinearLayout llFourth;

  /**
   * This is found by ID under the root, so when bind succeeds it is a separate LinearLayout from
   * the RelativeLayout that getRoot returns.
   */
  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final LinearLayout llSecond;

  @NonNull
  public final LinearLayout llThird;

  @NonNull
  public final TextView tvFirst;

  @NonNull
  public final TextView tvFourth;

  @NonNull
  public final TextView tvSecond;

  @NonNull
  public final TextView tvThird;

  /**
   * The parameter order matches the order in which bind finds the views. Swapping two arguments of
   * the same type would compile but wire fields to the wrong views.
   */
  private WasuPopDefinitionBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout llFirst,
      @NonNull LinearLayout llFourth, @NonNull LinearLayout llRoot, @NonNull LinearLayout llSecond,
      @NonNull LinearLayout llThird, @NonNull TextView tvFirst, @NonNull TextView tvFourth,
      @NonNull TextView tvSecond, @NonNull TextView tvThird) {
    this.rootView = rootView;
    this.llFirst = llFirst;
    this.llFourth = llFourth;
    this.llRoot = llRoot;
    this.llSecond = llSecond;
    this.llThird = llThird;
    this.tvFirst = tvFirst;
    this.tvFourth = tvFourth;
    this.tvSecond = tvSecond;
    this.tvThird = tvThird;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WasuPopDefinitionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root has no container layout params and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WasuPopDefinitionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params. Attaching is done explicitly below, so
    // attachToParent true demands a non-null parent.
    View root = inflater.inflate(R.layout.wasu_pop_definition, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WasuPopDefinitionBinding bind(@NonNull View rootView) {
    // The nine lookups run as ll_first, ll_fourth, ll_root, ll_second, ll_third, tv_first,
    // tv_fourth, tv_second, tv_third. id keeps the latest one, so if ll_second and tv_first are
    // both absent, the exception names ll_second.
    int id;
    missingId: {
      id = R.id.ll_first;
      LinearLayout llFirst = rootView.findViewById(id);
      if (llFirst == null) {
        break missingId;
      }

      id = R.id.ll_fourth;
      LinearLayout llFourth = rootView.findViewById(id);
      if (llFourth == null) {
        break missingId;
      }

      // If the root itself carried ll_root, the assignment to LinearLayout would fail with a
      // ClassCastException, because the root is a RelativeLayout.
      id = R.id.ll_root;
      LinearLayout llRoot = rootView.findViewById(id);
      if (llRoot == null) {
        break missingId;
      }

      id = R.id.ll_second;
      LinearLayout llSecond = rootView.findViewById(id);
      if (llSecond == null) {
        break missingId;
      }

      id = R.id.ll_third;
      LinearLayout llThird = rootView.findViewById(id);
      if (llThird == null) {
        break missingId;
      }

      id = R.id.tv_first;
      TextView tvFirst = rootView.findViewById(id);
      if (tvFirst == null) {
        break missingId;
      }

      id = R.id.tv_fourth;
      TextView tvFourth = rootView.findViewById(id);
      if (tvFourth == null) {
        break missingId;
      }

      id = R.id.tv_second;
      TextView tvSecond = rootView.findViewById(id);
      if (tvSecond == null) {
        break missingId;
      }

      id = R.id.tv_third;
      TextView tvThird = rootView.findViewById(id);
      if (tvThird == null) {
        break missingId;
      }

      // The cast requires the bound view to be a RelativeLayout. A root of another type throws
      // here even when all nine children exist.
      return new WasuPopDefinitionBinding((RelativeLayout) rootView, llFirst, llFourth, llRoot,
          llSecond, llThird, tvFirst, tvFourth, tvSecond, tvThird);
    }
    // This is reached only through a break. It converts the ID that could not be found into its
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
