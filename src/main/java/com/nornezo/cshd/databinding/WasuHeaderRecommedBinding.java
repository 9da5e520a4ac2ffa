/*
 * Gives typed access to the views of the recommend-header layout. inflate builds the view tree
 * from R.layout.wasu_header_recommed and hands its root to bind. bind finds the RecyclerView and
 * the TextView by id and wraps them, with the root, in a holder whose fields are final. When the
 * tree already exists, call bind directly.
 */
package com.nornezo.cshd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.nornezo.cshd.R;

public final class WasuHeaderRecommedBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView rvRecommend;

  @NonNull
  public final TextView tvRecommed;

  private WasuHeaderRecommedBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView rvRecommend, @NonNull TextView tvRecommed) {
    this.rootView = rootView;
    this.rvRecommend = rvRecommend;
    this.tvRecommed = tvRecommed;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WasuHeaderRecommedBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent and false means the caller gets a detached root with no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WasuHeaderRecommedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets a non-null parent supply layout params. The
    // attach is done by hand below, so both paths end in bind. If attachToParent is true and
    // parent is null, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.wasu_header_recommed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WasuHeaderRecommedBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break still holds the id that came back null. The throw
    // below then names that view.
    missingId: {
      id = R.id.rv_recommend;
      RecyclerView rvRecommend = rootView.findViewById(id);
      if (rvRecommend == null) {
        break missingId;
      }

      id = R.id.tv_recommed;
      TextView tvRecommed = rootView.findViewById(id);
      if (tvRecommed == null) {
        break missingId;
      }

      return new WasuHeaderRecommedBinding((RelativeLayout) rootView, rvRecommend, tvRecommed);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
