/*
 * Gives typed, direct access to the views of the detail screen's layout. Either inflate overload
 * builds the tree from the layout resource and passes its root to bind. bind looks up each
 * required view by ID and only then calls the private constructor, so a returned instance has
 * every field set to a non-null view. The area with ID layout_empty_net is wrapped in its own
 * nested binding instead of being held as a plain view. getRoot hands back the top-level
 * RelativeLayout that callers place on screen.
 */
package com.nornezo.cshd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.nornezo.cbn.video.WasuStandardVideoPlayer;
import com.nornezo.cshd.R;
import com.nornezo.cshd.media.detail.widget.EpisodesHeader;

/**
 * The fields are public and final and are assigned only in the private constructor, so callers
 * read them directly and cannot replace them. bind is the one path to an instance.
 */
public final class WasuActivityDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EpisodesHeader ehEpisodes;

  @NonNull
  public final ImageView ivDetailsMore;

  /**
   * This is a nested binding for the included area rather than a view, and that area's children
   * are reached through it.
   */
  @NonNull
  public final WasuLibBaseWidgetEmptyNetBinding layoutEmptyNet;

  @NonNull
  public final LinearLayout llDetailsIntroductionText;

  @NonNull
  public final LinearLayout llIntroduction;

  @NonNull
  public final LinearLayout llRating;

  @NonNull
  public final WasuStandardVideoPlayer playerDetails;

  @NonNull
  public final RelativeLayout rlScreen;

  @NonNull
  public final RecyclerView rvDetails;

  @NonNull
  public final ScrollView svIntroduction;

  @NonNull
  public final TextView tvDetailVideoIntrodutionContent;

  @NonNull
  public final TextView tvDetailVideoIntrodutionDirector;

  @NonNull
  public final TextView tvDetailVideoIntrodutionStarring;

  @NonNull
  public final TextView tvDetailVideoIntrodutionTitle;

  @NonNull
  public final TextView tvDetailVideoIntrodutionType;

  @NonNull
  public final TextView tvDetailsRatingScore;

  @NonNull
  public final TextView tvScreenChange;

  @NonNull
  public final TextView tvScreenClose;

  @NonNull
  public final TextView tvScreenStatus;

  @NonNull
  public final TextView tvScreenTitle;

  /**
   * Stores the views without checking them. The non-null guarantee comes from bind, which reaches
   * this call only after every lookup has succeeded.
   */
  private WasuActivityDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull EpisodesHeader ehEpisodes, @NonNull ImageView ivDetailsMore,
      @NonNull WasuLibBaseWidgetEmptyNetBinding layoutEmptyNet,
      @NonNull LinearLayout llDetailsIntroductionText, @NonNull LinearLayout llIntroduction,
      @NonNull LinearLayout llRating, @NonNull WasuStandardVideoPlayer playerDetails,
      @NonNull RelativeLayout rlScreen, @NonNull RecyclerView rvDetails,
      @NonNull ScrollView svIntroduction, @NonNull TextView tvDetailVideoIntrodutionContent,
      @NonNull TextView tvDetailVideoIntrodutionDirector,
      @NonNull TextView tvDetailVideoIntrodutionStarring,
      @NonNull TextView tvDetailVideoIntrodutionTitle,
      @NonNull TextView tvDetailVideoIntrodutionType, @NonNull TextView tvDetailsRatingScore,
      @NonNull TextView tvScreenChange, @NonNull TextView tvScreenClose,
      @NonNull TextView tvScreenStatus, @NonNull TextView tvScreenTitle) {
    this.rootView = rootView;
    this.ehEpisodes = ehEpisodes;
    this.ivDetailsMore = ivDetailsMore;
    this.layoutEmptyNet = layoutEmptyNet;
    this.llDetailsIntroductionText = llDetailsIntroductionText;
    this.llIntroduction = llIntroduction;
    this.llRating = llRating;
    this.playerDetails = playerDetails;
    this.rlScreen = rlScreen;
    this.rvDetails = rvDetails;
    this.svIntroduction = svIntroduction;
    this.tvDetailVideoIntrodutionContent = tvDetailVideoIntrodutionContent;
    this.tvDetailVideoIntrodutionDirector = tvDetailVideoIntrodutionDirector;
    this.tvDetailVideoIntrodutionStarring = tvDetailVideoIntrodutionStarring;
    this.tvDetailVideoIntrodutionTitle = tvDetailVideoIntrodutionTitle;
    this.tvDetailVideoIntrodutionType = tvDetailVideoIntrodutionType;
    this.tvDetailsRatingScore = tvDetailsRatingScore;
    this.tvScreenChange = tvScreenChange;
    this.tvScreenClose = tvScreenClose;
    this.tvScreenStatus = tvScreenStatus;
    this.tvScreenTitle = tvScreenTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WasuActivityDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so LayoutInflater ignores the layout_ attributes on the layout's
    // root element and attaches nothing. The caller must add the root to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WasuActivityDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed here even when attaching, because with true the inflater would return the
    // parent rather than the layout's root, and bind needs the root. The parent still supplies the
    // root's layout parameters.
    View root = inflater.inflate(R.layout.wasu_activity_detail, parent, false);
    // Attaching needs a non-null parent; with attachToParent true and parent null, addView throws
    // a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WasuActivityDetailBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    // The labeled block lets any failed lookup break straight to the exception below, skipping the
    // return. id always holds the ID of the lookup that was being tried when the break happened.
    missingId: {
      // findViewById searches rootView and its descendants. The lookups run in the same order as
      // the fields, and the first one that returns null ends the search.
      id = R.id.eh_episodes;
      EpisodesHeader ehEpisodes = rootView.findViewById(id);
      if (ehEpisodes == null) {
        break missingId;
      }

      id = R.id.iv_details_more;
      ImageView ivDetailsMore = rootView.findViewById(id);
      if (ivDetailsMore == null) {
        break missingId;
      }

      id = R.id.layout_empty_net;
      View layoutEmptyNet = rootView.findViewById(id);
      if (layoutEmptyNet == null) {
        break missingId;
      }
      // Wraps the found view in its nested binding straight away; only that binding, not the raw
      // view, is passed to the constructor.
      WasuLibBaseWidgetEmptyNetBinding binding_layoutEmptyNet = WasuLibBaseWidgetEmptyNetBinding.bind(layoutEmptyNet);

      id = R.id.ll_details_introduction_text;
      LinearLayout llDetailsIntroductionText = rootView.findViewById(id);
      if (llDetailsIntroductionText == null) {
        break missingId;
      }

      id = R.id.ll_introduction;
      LinearLayout llIntroduction = rootView.findViewById(id);
      if (llIntroduction == null) {
        break missingId;
      }

      id = R.id.ll_rating;
      LinearLayout llRating = rootView.findViewById(id);
      if (llRating == null) {
        break missingId;
      }

      id = R.id.player_details;
      WasuStandardVideoPlayer playerDetails = rootView.findViewById(id);
      if (playerDetails == null) {
        break missingId;
      }

      id = R.id.rl_screen;
      RelativeLayout rlScreen = rootView.findViewById(id);
      if (rlScreen == null) {
        break missingId;
      }

      id = R.id.rv_details;
      RecyclerView rvDetails = rootView.findViewById(id);
      if (rvDetails == null) {
        break missingId;
      }

      id = R.id.sv_introduction;
      ScrollView svIntroduction = rootView.findViewById(id);
      if (svIntroduction == null) {
        break missingId;
      }

      id = R.id.tv_detail_video_introdution_content;
      TextView tvDetailVideoIntrodutionContent = rootView.findViewById(id);
      if (tvDetailVideoIntrodutionContent == null) {
        break missingId;
      }

      id = R.id.tv_detail_video_introdution_director;
      TextView tvDetailVideoIntrodutionDirector = rootView.findViewById(id);
      if (tvDetailVideoIntrodutionDirector == null) {
        break missingId;
      }

      id = R.id.tv_detail_video_introdution_starring;
      TextView tvDetailVideoIntrodutionStarring = rootView.findViewById(id);
      if (tvDetailVideoIntrodutionStarring == null) {
        break missingId;
      }

      id = R.id.tv_detail_video_introdution_title;
      TextView tvDetailVideoIntrodutionTitle = rootView.findViewById(id);
      if (tvDetailVideoIntrodutionTitle == null) {
        break missingId;
      }

      id = R.id.tv_detail_video_introdution_type;
      TextView tvDetailVideoIntrodutionType = rootView.findViewById(id);
      if (tvDetailVideoIntrodutionType == null) {
        break missingId;
      }

      id = R.id.tv_details_rating_score;
      TextView tvDetailsRatingScore = rootView.findViewById(id);
      if (tvDetailsRatingScore == null) {
        break missingId;
      }

      id = R.id.tv_screen_change;
      TextView tvScreenChange = rootView.findViewById(id);
      if (tvScreenChange == null) {
        break missingId;
      }

      id = R.id.tv_screen_close;
      TextView tvScreenClose = rootView.findViewById(id);
      if (tvScreenClose == null) {
        break missingId;
      }

      id = R.id.tv_screen_status;
      TextView tvScreenStatus = rootView.findViewById(id);
      if (tvScreenStatus == null) {
        break missingId;
      }

      id = R.id.tv_screen_title;
      TextView tvScreenTitle = rootView.findViewById(id);
      if (tvScreenTitle == null) {
        break missingId;
      }

      // The cast requires the passed view to be a RelativeLayout. Binding a tree whose root is
      // another type throws ClassCastException here, after all lookups have passed.
      return new WasuActivityDetailBinding((RelativeLayout) rootView, ehEpisodes, ivDetailsMore,
          binding_layoutEmptyNet, llDetailsIntroductionText, llIntroduction, llRating, playerDetails,
          rlScreen, rvDetails, svIntroduction, tvDetailVideoIntrodutionContent,
          tvDetailVideoIntrodutionDirector, tvDetailVideoIntrodutionStarring,
          tvDetailVideoIntrodutionTitle, tvDetailVideoIntrodutionType, tvDetailsRatingScore,
          tvScreenChange, tvScreenClose, tvScreenStatus, tvScreenTitle);
    }
    // Turns the numeric ID into its resource name in package:type/entry form. For example, if no
    // view with ID iv_details_more exists, the second lookup breaks with id set to
    // R.id.iv_details_more. The name then ends in id/iv_details_more, and the lookups after it
    // never run.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is returned: the caller gets either every view or this exception naming
    // the first absent one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
