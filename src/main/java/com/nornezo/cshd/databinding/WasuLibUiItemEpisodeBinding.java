/*
 * Holds typed references to the views of one episode list item: a RelativeLayout root and eight
 * children looked up by ID. Both inflate overloads end in bind, and a view inflated elsewhere can
 * be passed to bind directly. bind resolves every child before it builds the object, so a binding
 * it returns never has a null field; if a child is absent it throws instead. The fields are final
 * and point at the views of the inflated tree.
 */
package com.nornezo.cshd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.nornezo.cshd.R;
import com.nornezo.cshd.media.detail.widget.PlayTipView;

public final class WasuLibUiItemEpisodeBinding implements ViewBinding {
  /**
   * Private and returned only by getRoot, which narrows the ViewBinding return type to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView cv;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView episode;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView name;

  /**
   * Declared with the project's PlayTipView type, so bind needs the view with ID pt_episode to be
   * that class or a subclass, or the assignment there throws ClassCastException.
   */
  @NonNull
  public final PlayTipView ptEpisode;

  @NonNull
  public final TextView score;

  @NonNull
  public final TextView update;

  private WasuLibUiItemEpisodeBinding(@NonNull RelativeLayout rootView, @NonNull CardView cv,
      @NonNull TextView description, @NonNull TextView episode, @NonNull ImageView image,
      @NonNull TextView name, @NonNull PlayTipView ptEpisode, @NonNull TextView score,
      @NonNull TextView update) {
    this.rootView = rootView;
    this.cv = cv;
    this.description = description;
    this.episode = episode;
    this.image = image;
    this.name = name;
    this.ptEpisode = ptEpisode;
    this.score = score;
    this.update = update;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WasuLibUiItemEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, since the parent is then used to add the root.
   */
  @NonNull
  public static WasuLibUiItemEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the call returns the layout's own root rather than the parent; the
    // parent only supplies layout params here.
    View root = inflater.inflate(R.layout.wasu_lib_ui_item_episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WasuLibUiItemEpisodeBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Each break skips the return and falls to the throw, with id still set to the ID whose lookup
    // failed; e.g. if cv is found but description is not, id is R.id.description.
    missingId: {
      id = R.id.cv;
      CardView cv = rootView.findViewById(id);
      if (cv == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = R.id.episode;
      TextView episode = rootView.findViewById(id);
      if (episode == null) {
        break missingId;
      }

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

      id = R.id.pt_episode;
      PlayTipView ptEpisode = rootView.findViewById(id);
      if (ptEpisode == null) {
        break missingId;
      }

      id = R.id.score;
      TextView score = rootView.findViewById(id);
      if (score == null) {
        break missingId;
      }

      id = R.id.update;
      TextView update = rootView.findViewById(id);
      if (update == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a RelativeLayout.
      return new WasuLibUiItemEpisodeBinding((RelativeLayout) rootView, cv, description, episode,
          image, name, ptEpisode, score, update);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
