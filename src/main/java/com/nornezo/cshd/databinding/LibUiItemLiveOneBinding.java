/*
 * Holds typed references to the views of lib_ui_item_live_one: a LinearLayout root with two
 * ImageViews, four TextViews and a PlayTipView. inflate creates the tree detached, optionally adds
 * it to a parent, and passes it to bind. bind resolves the seven children by id in declaration
 * order. It either returns a fully populated instance or throws naming the first id it could not
 * find, so callers never see a null field.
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

import com.nornezo.cbn.ui.widget.PlayTipView;
import com.nornezo.cshd.R;

public final class LibUiItemLiveOneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView play;

  @NonNull
  public final PlayTipView ptState;

  @NonNull
  public final LinearLayout rootview;

  @NonNull
  public final TextView tvAccountPerson;

  @NonNull
  public final TextView tvLiveState;

  @NonNull
  public final TextView watchingFocus;

  private LibUiItemLiveOneBinding(@NonNull LinearLayout rootView, @NonNull ImageView image,
      @NonNull TextView name, @NonNull ImageView play, @NonNull PlayTipView ptState,
      @NonNull LinearLayout rootview, @NonNull TextView tvAccountPerson,
      @NonNull TextView tvLiveState, @NonNull TextView watchingFocus) {
    this.rootView = rootView;
    this.image = image;
    this.name = name;
    this.play = play;
    this.ptState = ptState;
    this.rootview = rootview;
    this.tvAccountPerson = tvAccountPerson;
    this.tvLiveState = tvLiveState;
    this.watchingFocus = watchingFocus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibUiItemLiveOneBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no parent-derived layout params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibUiItemLiveOneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.lib_ui_item_live_one, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibUiItemLiveOneBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.play;
      ImageView play = rootView.findViewById(id);
      if (play == null) {
        break missingId;
      }

      id = R.id.pt_state;
      // The assignment fixes the lookup's type, so a view with id pt_state that is not a
      // PlayTipView fails with ClassCastException rather than taking the missing-id path.
      PlayTipView ptState = rootView.findViewById(id);
      if (ptState == null) {
        break missingId;
      }

      // rootview is the root cast to LinearLayout, the same object getRoot returns; a root of
      // another type throws ClassCastException here, before the remaining lookups.
      LinearLayout rootview = (LinearLayout) rootView;

      id = R.id.tv_account_person;
      TextView tvAccountPerson = rootView.findViewById(id);
      if (tvAccountPerson == null) {
        break missingId;
      }

      id = R.id.tv_live_state;
      TextView tvLiveState = rootView.findViewById(id);
      if (tvLiveState == null) {
        break missingId;
      }

      id = R.id.watching_focus;
      TextView watchingFocus = rootView.findViewById(id);
      if (watchingFocus == null) {
        break missingId;
      }

      return new LibUiItemLiveOneBinding((LinearLayout) rootView, image, name, play, ptState,
          rootview, tvAccountPerson, tvLiveState, watchingFocus);
    }
    // When all seven ids are found, this line is never reached. A break from any check arrives
    // here with id set to that check's id, e.g. R.id.watching_focus when only the last lookup
    // failed after the six others succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
