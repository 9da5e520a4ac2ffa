/*
 * Gives typed references to the views of the wasu_search_item_teleplay layout, using the same
 * seven child IDs and LinearLayout root as the movie search item binding. inflate builds the tree
 * and passes it to bind. bind checks each required child in a fixed order and either returns the
 * binding or throws with the resource name of the first ID it could not find.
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
 * The fields match WasuSearchItemMovieBinding exactly, so both item layouts must define all seven
 * IDs with these view types.
 */
public final class WasuSearchItemTeleplayBinding implements ViewBinding {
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
   * The argument order must match the lookup order in bind. Several parameters share a type, so a
   * mismatch would not be caught at compile time.
   */
  private WasuSearchItemTeleplayBinding(@NonNull LinearLayout rootView,
      @NonNull TextView director, @NonNull ImageView image, @NonNull ImageView ivVip,
      @NonNull TextView leadActor, @NonNull TextView name, @NonNull TextView runningTime,
      @NonNull TextView timeCountryType) {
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
  public static WasuSearchItemTeleplayBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so placing and sizing the root is up to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WasuSearchItemTeleplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only so layout params can be built. The explicit addView below attaches the
    // view and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.wasu_search_item_teleplay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WasuSearchItemTeleplayBinding bind(@NonNull View rootView) {
    // The order director, image, iv_vip, lead_actor, name, running_time, time_country_type decides
    // which ID is named. With lead_actor and running_time both absent, lead_actor is reported.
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

      // This cast requires the bound root to be a LinearLayout. Any other type throws here despite
      // every child being present.
      return new WasuSearchItemTeleplayBinding((LinearLayout) rootView, director, image, ivVip,
          leadActor, name, runningTime, timeCountryType);
    }
    // This runs only after a break. It turns the ID that was not found into its resource name for
    // the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
