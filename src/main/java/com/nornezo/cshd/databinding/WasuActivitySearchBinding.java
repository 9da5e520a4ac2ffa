/*
 * Gives typed access to the search screen's views: an EditText, image and text views, several
 * RecyclerViews and a SmartRefreshLayout. Either inflate overload builds the layout and hands its
 * root to bind. bind looks up each required view by ID before calling the private constructor, so
 * an instance exists only when all are present. getRoot returns the top-level LinearLayout.
 */
package com.nornezo.cshd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.nornezo.cshd.R;

public final class WasuActivitySearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText edtSearch;

  @NonNull
  public final ImageView edtSearchDel;

  @NonNull
  public final ImageView ivBack;

  /**
   * Typed as TextView, so the view with ID iv_search must be a TextView or a subclass; any other
   * type fails with ClassCastException when bind assigns it.
   */
  @NonNull
  public final TextView ivSearch;

  @NonNull
  public final LinearLayout layoutHotWord;

  @NonNull
  public final LinearLayout llHistoryHot;

  @NonNull
  public final RecyclerView rvHotWord;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final RecyclerView rvSearchHistory;

  /**
   * Held with its library type, so the view at smart_refresh must be that class or a subclass.
   */
  @NonNull
  public final SmartRefreshLayout smartRefresh;

  @NonNull
  public final TextView tvAllSearchHistory;

  @NonNull
  public final TextView tvSearchHistory;

  /**
   * Assigns the views unchecked; bind calls it only after all twelve lookups have returned
   * non-null.
   */
  private WasuActivitySearchBinding(@NonNull LinearLayout rootView,
      @NonNull EditText edtSearch, @NonNull ImageView edtSearchDel, @NonNull ImageView ivBack,
      @NonNull TextView ivSearch, @NonNull LinearLayout layoutHotWord,
      @NonNull LinearLayout llHistoryHot, @NonNull RecyclerView rvHotWord,
      @NonNull RecyclerView rvList, @NonNull RecyclerView rvSearchHistory,
      @NonNull SmartRefreshLayout smartRefresh, @NonNull TextView tvAllSearchHistory,
      @NonNull TextView tvSearchHistory) {
    this.rootView = rootView;
    this.edtSearch = edtSearch;
    this.edtSearchDel = edtSearchDel;
    this.ivBack = ivBack;
    this.ivSearch = ivSearch;
    this.layoutHotWord = layoutHotWord;
    this.llHistoryHot = llHistoryHot;
    this.rvHotWord = rvHotWord;
    this.rvList = rvList;
    this.rvSearchHistory = rvSearchHistory;
    this.smartRefresh = smartRefresh;
    this.tvAllSearchHistory = tvAllSearchHistory;
    this.tvSearchHistory = tvSearchHistory;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WasuActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root element's layout_ attributes are ignored and the view is
    // left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WasuActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater's result as the layout's root rather than the parent. The
    // parent, when present, still shapes the root's layout parameters, and the manual addView
    // below does the attaching.
    View root = inflater.inflate(R.layout.wasu_activity_search, parent, false);
    // attachToParent true needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WasuActivitySearchBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    // Each failed lookup breaks out of this block to the throw below, with id left at the ID that
    // was just tried.
    missingId: {
      id = R.id.edt_search;
      EditText edtSearch = rootView.findViewById(id);
      if (edtSearch == null) {
        break missingId;
      }

      id = R.id.edt_search_del;
      ImageView edtSearchDel = rootView.findViewById(id);
      if (edtSearchDel == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_search;
      TextView ivSearch = rootView.findViewById(id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.layout_hot_word;
      LinearLayout layoutHotWord = rootView.findViewById(id);
      if (layoutHotWord == null) {
        break missingId;
      }

      id = R.id.ll_history_hot;
      LinearLayout llHistoryHot = rootView.findViewById(id);
      if (llHistoryHot == null) {
        break missingId;
      }

      id = R.id.rv_hot_word;
      RecyclerView rvHotWord = rootView.findViewById(id);
      if (rvHotWord == null) {
        break missingId;
      }

      id = R.id.rv_list;
      RecyclerView rvList = rootView.findViewById(id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.rv_search_history;
      RecyclerView rvSearchHistory = rootView.findViewById(id);
      if (rvSearchHistory == null) {
        break missingId;
      }

      id = R.id.smart_refresh;
      SmartRefreshLayout smartRefresh = rootView.findViewById(id);
      if (smartRefresh == null) {
        break missingId;
      }

      id = R.id.tv_all_search_history;
      TextView tvAllSearchHistory = rootView.findViewById(id);
      if (tvAllSearchHistory == null) {
        break missingId;
      }

      id = R.id.tv_search_history;
      TextView tvSearchHistory = rootView.findViewById(id);
      if (tvSearchHistory == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout; any other root type throws ClassCastException at
      // this cast.
      return new WasuActivitySearchBinding((LinearLayout) rootView, edtSearch, edtSearchDel, ivBack,
          ivSearch, layoutHotWord, llHistoryHot, rvHotWord, rvList, rvSearchHistory, smartRefresh,
          tvAllSearchHistory, tvSearchHistory);
    }
    // If, say, rv_list is absent, the lookups stop at the eighth step with id equal to
    // R.id.rv_list. The message then carries the full resource name ending in id/rv_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
