/*
 * Binds the wasu_activity_channel layout, exposing a filter view, a loading indicator, a top view
 * and two included empty-state layouts. inflate builds the tree and defers to bind, and bind
 * resolves each ID in order before calling the private constructor. The two empty-state sections
 * are wrapped in their own binding classes by calling their bind on the found view, so their inner
 * views are checked as part of this binding. Any missing ID ends in a NullPointerException that
 * names the first one not found.
 */
package com.nornezo.cshd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.nornezo.cbn.ui.widget.loading.LoadingIndicatorView;
import com.nornezo.cshd.R;
import com.nornezo.cshd.media.channel.widget.FiltrateView;
import com.nornezo.cshd.media.channel.widget.TopView;

public final class WasuActivityChannelBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds a nested binding rather than a view; its root is the view found under the empty_data ID.
   */
  @NonNull
  public final WasuLibBaseWidgetEmptyDataBinding emptyData;

  @NonNull
  public final WasuLibBaseWidgetEmptyNetBinding emptyNet;

  @NonNull
  public final FiltrateView filtrateView;

  /**
   * This LoadingIndicatorView comes from com.nornezo.cbn.ui.widget.loading, not the video widget
   * package used elsewhere.
   */
  @NonNull
  public final LoadingIndicatorView loadView;

  @NonNull
  public final TopView topView;

  private WasuActivityChannelBinding(@NonNull RelativeLayout rootView,
      @NonNull WasuLibBaseWidgetEmptyDataBinding emptyData,
      @NonNull WasuLibBaseWidgetEmptyNetBinding emptyNet, @NonNull FiltrateView filtrateView,
      @NonNull LoadingIndicatorView loadView, @NonNull TopView topView) {
    this.rootView = rootView;
    this.emptyData = emptyData;
    this.emptyNet = emptyNet;
    this.filtrateView = filtrateView;
    this.loadView = loadView;
    this.topView = topView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WasuActivityChannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WasuActivityChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As with the other inflate, the parent only supplies layout params; attaching happens below
    // and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.wasu_activity_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WasuActivityChannelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.empty_data;
      View emptyData = rootView.findViewById(id);
      if (emptyData == null) {
        break missingId;
      }
      // The nested bind runs right away, so a view missing inside the included layout throws from
      // that class before empty_net and the later IDs are checked.
      WasuLibBaseWidgetEmptyDataBinding binding_emptyData = WasuLibBaseWidgetEmptyDataBinding.bind(emptyData);

      id = R.id.empty_net;
      View emptyNet = rootView.findViewById(id);
      if (emptyNet == null) {
        break missingId;
      }
      WasuLibBaseWidgetEmptyNetBinding binding_emptyNet = WasuLibBaseWidgetEmptyNetBinding.bind(emptyNet);

      id = R.id.filtrateView;
      FiltrateView filtrateView = (FiltrateView) rootView.findViewById(id);
      if (filtrateView == null) {
        break missingId;
      }

      id = R.id.loadView;
      LoadingIndicatorView loadView = (LoadingIndicatorView) rootView.findViewById(id);
      if (loadView == null) {
        break missingId;
      }

      id = R.id.topView;
      TopView topView = (TopView) rootView.findViewById(id);
      if (topView == null) {
        break missingId;
      }

      return new WasuActivityChannelBinding((RelativeLayout) rootView, binding_emptyData,
          binding_emptyNet, filtrateView, loadView, topView);
    }
    // Reached only through a break, with id still set to the first ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
