/*
 * Binds lib_ui_item_topic_multi_one: a LinearLayout root containing a NestedScrollableHost, a
 * MagicIndicator and a ViewPager2. inflate passes the detached tree to bind. bind finds the three
 * in the order content, magic_indicator, view_pager and stops at the first absent one. A
 * successful bind yields all three non-null; nothing here configures the pager or the indicator.
 */
package com.nornezo.cshd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.nornezo.cbn.ui.widget.NestedScrollableHost;
import com.nornezo.cbn.ui.widget.magicindicator.MagicIndicator;
import com.nornezo.cshd.R;

public final class LibUiItemTopicMultiOneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NestedScrollableHost content;

  @NonNull
  public final MagicIndicator magicIndicator;

  @NonNull
  public final ViewPager2 viewPager;

  private LibUiItemTopicMultiOneBinding(@NonNull LinearLayout rootView,
      @NonNull NestedScrollableHost content, @NonNull MagicIndicator magicIndicator,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.content = content;
    this.magicIndicator = magicIndicator;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibUiItemTopicMultiOneBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload passes a null parent, so no layout params come from a parent and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibUiItemTopicMultiOneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.lib_ui_item_topic_multi_one, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibUiItemTopicMultiOneBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the error.
    int id;
    // Each check leaves id at the view just searched, so a break hands the error path the id that
    // failed.
    missingId: {
      id = R.id.content;
      NestedScrollableHost content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.magic_indicator;
      MagicIndicator magicIndicator = rootView.findViewById(id);
      if (magicIndicator == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The root cast comes last, so a missing child is reported before a wrong root type would
      // throw ClassCastException.
      return new LibUiItemTopicMultiOneBinding((LinearLayout) rootView, content, magicIndicator,
          viewPager);
    }
    // For example, if content and magic_indicator exist but view_pager does not, id is
    // R.id.view_pager and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
