/*
 * Binds a layout rooted at a LinearLayout that holds a single video player view. The inflate
 * overloads build the tree and pass it to bind, which requires the video_player child and then
 * casts the root.
 */
package com.nornezo.cshd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.nornezo.cbn.video.WasuStandardVideoPlayer;
import com.nornezo.cshd.R;

public final class LibVideoItemVideoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by the video_player id; its type is checked on assignment, which throws
   * ClassCastException for another view class.
   */
  @NonNull
  public final WasuStandardVideoPlayer videoPlayer;

  private LibVideoItemVideoBinding(@NonNull LinearLayout rootView,
      @NonNull WasuStandardVideoPlayer videoPlayer) {
    this.rootView = rootView;
    this.videoPlayer = videoPlayer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibVideoItemVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibVideoItemVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation, so bind gets the LinearLayout root; attaching, if requested,
    // follows through addView.
    View root = inflater.inflate(R.layout.lib_video_item_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibVideoItemVideoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.video_player;
      WasuStandardVideoPlayer videoPlayer = rootView.findViewById(id);
      if (videoPlayer == null) {
        break missingId;
      }

      return new LibVideoItemVideoBinding((LinearLayout) rootView, videoPlayer);
    }
    // With only one lookup, the message can only name video_player.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
