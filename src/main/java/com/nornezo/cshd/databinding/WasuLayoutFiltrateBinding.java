/*
 * Gives typed access to a filter screen laid out under a CoordinatorLayout: an AppBarLayout, two
 * RecyclerViews, a SmartRefreshLayout, a Toolbar and a TextView. inflate creates the tree from
 * R.layout.wasu_layout_filtrate and passes the root to bind. bind resolves all six children by id
 * in a fixed order and builds one holder. Any missing child aborts binding with a
 * NullPointerException naming that id.
 */
package com.nornezo.cshd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.nornezo.cshd.R;

public final class WasuLayoutFiltrateBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RecyclerView rvAssetsType;

  @NonNull
  public final SmartRefreshLayout smartRefrshLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvChooseType;

  private WasuLayoutFiltrateBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull RecyclerView recyclerView,
      @NonNull RecyclerView rvAssetsType, @NonNull SmartRefreshLayout smartRefrshLayout,
      @NonNull Toolbar toolbar, @NonNull TextView tvChooseType) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.recyclerView = recyclerView;
    this.rvAssetsType = rvAssetsType;
    this.smartRefrshLayout = smartRefrshLayout;
    this.toolbar = toolbar;
    this.tvChooseType = tvChooseType;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WasuLayoutFiltrateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WasuLayoutFiltrateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated without attaching, so a non-null parent contributes only layout params.
    // It is added afterwards when attachToParent is true. A null parent with attachToParent true
    // makes addView throw.
    View root = inflater.inflate(R.layout.wasu_layout_filtrate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WasuLayoutFiltrateBinding bind(@NonNull View rootView) {
    int id;
    // The six lookups run top to bottom, and id is updated before each one. For example, with
    // appBarLayout, recyclerView and rv_assets_type present but smartRefrshLayout absent, id
    // equals R.id.smartRefrshLayout at the break, and toolbar and tv_choose_type are never
    // searched.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }

      // findViewById returns the first match in the root and its descendants, so only one view per
      // id is bound even if the layout repeats an id.
      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rv_assets_type;
      RecyclerView rvAssetsType = rootView.findViewById(id);
      if (rvAssetsType == null) {
        break missingId;
      }

      id = R.id.smartRefrshLayout;
      SmartRefreshLayout smartRefrshLayout = rootView.findViewById(id);
      if (smartRefrshLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_choose_type;
      TextView tvChooseType = rootView.findViewById(id);
      if (tvChooseType == null) {
        break missingId;
      }

      // The cast to CoordinatorLayout happens only after every child is found. A root of another
      // type throws ClassCastException here.
      return new WasuLayoutFiltrateBinding((CoordinatorLayout) rootView, appBarLayout, recyclerView,
          rvAssetsType, smartRefrshLayout, toolbar, tvChooseType);
    }
    // The numeric id is turned into its resource name, so the message reads like
    // "...:id/smartRefrshLayout" instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
