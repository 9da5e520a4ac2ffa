/*
 * Gives typed references to the views of the wasu_search_item_movie layout: a poster image, a
 * second image held as ivVip, and five text views. inflate builds the tree and calls bind. bind
 * finds each required child by ID in a fixed order and returns a binding around the LinearLayout
 * root. If a lookup fails, it throws with the resource name of the first absent ID.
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

/**
 * The fields mirror WasuSearchItemTeleplayBinding one for one, so code that fills either binding
 * sets the same seven views.
 */
public final class WasuSearchItemMovieBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView director;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView ivVip;

  @NonNull
  public final TextView leadActor;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView runningTime;

  @NonNull
  public final TextView timeCountryType;

  /**
   * The parameter order follows the order of lookups in bind. Several parameters share a type, so
   * a swapped argument would still compile.
   */
  private WasuSearchItemMovieBinding(@NonNull LinearLayout rootView, @NonNull TextView director,
      @NonNull ImageView image, @NonNull ImageView ivVip, @NonNull TextView leadActor,
      @NonNull TextView name, @NonNull TextView runningTime, @NonNull TextView timeCountryType) {
    this.rootView = rootView;
    this.director = director;
    this.image = image;
    this.ivVip = ivVip;
    this.leadActor = leadActor;
    this.name = name;
    this.runningTime = runningTime;
    this.timeCountryType = timeCountryType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WasuSearchItemMovieBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent. The caller must attach the root and supply layout params if needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WasuSearchItemMovieBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater sees parent only for layout params. Attaching happens in addView below, so
    // attachToParent true with a null parent is not allowed.
    View root = inflater.inflate(R.layout.wasu_search_item_movie, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WasuSearchItemMovieBinding bind(@NonNull View rootView) {
    // The lookup order is director, image, iv_vip, lead_actor, name, running_time,
    // time_country_type. If image and name are both absent, image is reported because its lookup
    // comes first.
    int id;
    missingId: {
      id = R.id.director;
      TextView director = rootView.findViewById(id);
      if (director == null) {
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

      id = R.id.lead_actor;
      TextView leadActor = rootView.findViewById(id);
      if (leadActor == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.running_time;
      TextView runningTime = rootView.findViewById(id);
      if (runningTime == null) {
        break missingId;
      }

      id = R.id.time_country_type;
      TextView timeCountryType = rootView.findViewById(id);
      if (timeCountryType == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed, even after all seven children
      // were found.
      return new WasuSearchItemMovieBinding((LinearLayout) rootView, director, image, ivVip,
          leadActor, name, runningTime, timeCountryType);
    }
    // This is reached only via a break. The last assigned id is the absent one, and it is given to
    // getResourceName to build the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
