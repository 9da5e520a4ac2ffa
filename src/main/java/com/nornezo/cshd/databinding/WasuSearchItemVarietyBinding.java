/*
 * Binds the wasu_search_item_variety layout, keeping its LinearLayout root plus three text views
 * and two image views as typed fields. The inflate overloads build the view tree and pass it to
 * bind, which finds each child by ID and calls the private constructor. bind can also wrap a tree
 * inflated elsewhere. A missing child makes bind throw instead of returning a partly filled
 * binding.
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
import androidx.viewbinding.ViewBinding;

import com.nornezo.cshd.R;

public final class WasuSearchItemVarietyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView compere;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView ivVip;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView timeCountryType;

  private WasuSearchItemVarietyBinding(@NonNull LinearLayout rootView, @NonNull TextView compere,
      @NonNull ImageView image, @NonNull ImageView ivVip, @NonNull TextView name,
      @NonNull TextView timeCountryType) {
    this.rootView = rootView;
    this.compere = compere;
    this.image = image;
    this.ivVip = ivVip;
    this.name = name;
    this.timeCountryType = timeCountryType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WasuSearchItemVarietyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WasuSearchItemVarietyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so parent only supplies layout params. Attaching is done
    // by addView, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.wasu_search_item_variety, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WasuSearchItemVarietyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id before its lookup, so on the first null the break leaves id naming that
    // view. If image is missing, id is R.id.image and the message ends with its resource name,
    // such as package:id/image.
    missingId: {
      id = R.id.compere;
      TextView compere = rootView.findViewById(id);
      if (compere == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.iv_vip;
      ImageView ivVip = rootView.findViewById(id);
      if (ivVip == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.time_country_type;
      TextView timeCountryType = rootView.findViewById(id);
      if (timeCountryType == null) {
        break missingId;
      }

      return new WasuSearchItemVarietyBinding((LinearLayout) rootView, compere, image, ivVip, name,
          timeCountryType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
