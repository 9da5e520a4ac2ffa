/*
 * Binds the topic_nested_bg item layout, whose FrameLayout root holds ten required children: three
 * ImageViews including rl_bg, two RelativeLayouts, a RecyclerView and four TextViews. Both inflate
 * overloads delegate to bind, which resolves all ten once in a fixed order. It returns a holder
 * only when every one was found, and otherwise throws naming the first absent id. The RecyclerView
 * is handed over as found, and nothing here sets its adapter or layout manager.
 */
package com.nornezo.cshd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.nornezo.cshd.R;

public final class WasuLibUiItemTopicNestedBgBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imgTopicSingleDescribeOne;

  @NonNull
  public final ImageView imgTopicSingleDescribeTow;

  /**
   * rlBg is an ImageView even though its id starts with rl_; the cast in bind requires the layout
   * to declare an ImageView or a subclass under this id.
   */
  @NonNull
  public final ImageView rlBg;

  @NonNull
  public final RelativeLayout rlTopicSingleOne;

  @NonNull
  public final RelativeLayout rlTopicSingleTow;

  /**
   * Exposed without any adapter or layout manager attached by this class.
   */
  @NonNull
  public final RecyclerView rvCommonComponent;

  @NonNull
  public final TextView tvTopicSingleOne;

  @NonNull
  public final TextView tvTopicSingleSubOne;

  @NonNull
  public final TextView tvTopicSingleSubTow;

  @NonNull
  public final TextView tvTopicSingleTow;

  /**
   * The constructor is private, so instances come only from bind, which has already verified that
   * every argument is non-null.
   */
  private WasuLibUiItemTopicNestedBgBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView imgTopicSingleDescribeOne, @NonNull ImageView imgTopicSingleDescribeTow,
      @NonNull ImageView rlBg, @NonNull RelativeLayout rlTopicSingleOne,
      @NonNull RelativeLayout rlTopicSingleTow, @NonNull RecyclerView rvCommonComponent,
      @NonNull TextView tvTopicSingleOne, @NonNull TextView tvTopicSingleSubOne,
      @NonNull TextView tvTopicSingleSubTow, @NonNull TextView tvTopicSingleTow) {
    this.rootView = rootView;
    this.imgTopicSingleDescribeOne = imgTopicSingleDescribeOne;
    this.imgTopicSingleDescribeTow = imgTopicSingleDescribeTow;
    this.rlBg = rlBg;
    this.rlTopicSingleOne = rlTopicSingleOne;
    this.rlTopicSingleTow = rlTopicSingleTow;
    this.rvCommonComponent = rvCommonComponent;
    this.tvTopicSingleOne = tvTopicSingleOne;
    this.tvTopicSingleSubOne = tvTopicSingleSubOne;
    this.tvTopicSingleSubTow = tvTopicSingleSubTow;
    this.tvTopicSingleTow = tvTopicSingleTow;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WasuLibUiItemTopicNestedBgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WasuLibUiItemTopicNestedBgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent when one is given, yet the root is attached only by the
    // addView below, which needs parent non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.wasu_lib_ui_item_topic_nested_bg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WasuLibUiItemTopicNestedBgBinding bind(@NonNull View rootView) {
    // When a view is missing, id still holds the id that was not found.
    int id;
    missingId: {
      // Ten lookups follow in a fixed order, and the first null breaks out with id still set. So a
      // layout missing both rl_topic_single_tow and tv_topic_single_one reports
      // rl_topic_single_tow.
      id = R.id.img_topic_single_describe_one;
      ImageView imgTopicSingleDescribeOne = (ImageView) rootView.findViewById(id);
      if (imgTopicSingleDescribeOne == null) {
        break missingId;
      }

      id = R.id.img_topic_single_describe_tow;
      ImageView imgTopicSingleDescribeTow = (ImageView) rootView.findViewById(id);
      if (imgTopicSingleDescribeTow == null) {
        break missingId;
      }

      id = R.id.rl_bg;
      ImageView rlBg = (ImageView) rootView.findViewById(id);
      if (rlBg == null) {
        break missingId;
      }

      id = R.id.rl_topic_single_one;
      RelativeLayout rlTopicSingleOne = (RelativeLayout) rootView.findViewById(id);
      if (rlTopicSingleOne == null) {
        break missingId;
      }

      id = R.id.rl_topic_single_tow;
      RelativeLayout rlTopicSingleTow = (RelativeLayout) rootView.findViewById(id);
      if (rlTopicSingleTow == null) {
        break missingId;
      }

      id = R.id.rv_common_component;
      // RecyclerView here is the androidx class, so the layout must declare that class or a
      // subclass under this id for the cast to pass.
      RecyclerView rvCommonComponent = (RecyclerView) rootView.findViewById(id);
      if (rvCommonComponent == null) {
        break missingId;
      }

      id = R.id.tv_topic_single_one;
      TextView tvTopicSingleOne = (TextView) rootView.findViewById(id);
      if (tvTopicSingleOne == null) {
        break missingId;
      }

      id = R.id.tv_topic_single_sub_one;
      TextView tvTopicSingleSubOne = (TextView) rootView.findViewById(id);
      if (tvTopicSingleSubOne == null) {
        break missingId;
      }

      id = R.id.tv_topic_single_sub_tow;
      TextView tvTopicSingleSubTow = (TextView) rootView.findViewById(id);
      if (tvTopicSingleSubTow == null) {
        break missingId;
      }

      id = R.id.tv_topic_single_tow;
      TextView tvTopicSingleTow = (TextView) rootView.findViewById(id);
      if (tvTopicSingleTow == null) {
        break missingId;
      }

      // The root cast requires a FrameLayout root; a different root class throws
      // ClassCastException after all ten children were found.
      return new WasuLibUiItemTopicNestedBgBinding((FrameLayout) rootView,
          imgTopicSingleDescribeOne, imgTopicSingleDescribeTow, rlBg, rlTopicSingleOne,
          rlTopicSingleTow, rvCommonComponent, tvTopicSingleOne, tvTopicSingleSubOne,
          tvTopicSingleSubTow, tvTopicSingleTow);
    }
    // Converts the failing numeric id into its resource name so the message identifies the exact
    // id, such as tv_topic_single_sub_tow.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
