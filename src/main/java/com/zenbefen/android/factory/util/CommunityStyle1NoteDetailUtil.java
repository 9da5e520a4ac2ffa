/*
 * Builds the row of liker avatars on a post detail header. Each avatar is a 30dp CircleImageView
 * whose image CommunityCommonUtil loads and whose click opens that user's home page through
 * CommunityCommonUtil.goToHomePage with the given sign.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.CommunityPeopleBean;
import com.zenbefen.android.factory.modcommunitystyle1.R;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.views.AutoNextLineLinearlayout;

import java.util.ArrayList;

/**
 * The community post detail's header helpers.
 */
public class CommunityStyle1NoteDetailUtil {

    /**
     * Shows the avatars of the people who liked the post in the header row; each opens that user's
     * home page. isLike is the current user's own like, whose avatar the answer already lists.
     */
    public static void showDetailPraiseView(final Context mContext, final String sign, boolean isLike,
                                            AutoNextLineLinearlayout layout, ArrayList<CommunityPeopleBean> beans) {
        if (layout == null) return;
        // The row is cleared before the null check on the list, so a null list still empties what
        // a previous call added. A new list rebuilds the row rather than appending to it.
        layout.removeAllViews();
        if (beans == null) return;
        // Each avatar is size by size with a 6dp right margin. The loader gets the same size and
        // the default user drawable.
        int size = Util.toDip(30);
        for (final CommunityPeopleBean bean : beans) {
            CircleImageView avatar = new CircleImageView(mContext);
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(size, size);
            lp.rightMargin = Util.toDip(6);
            avatar.setLayoutParams(lp);
            // The user name becomes the content description, so accessibility services can say
            // whose avatar it is.
            avatar.setContentDescription(bean.getUser_name());
            CommunityCommonUtil.loadImage(mContext, bean.getAvatar(), avatar, size, size, R.drawable.community_default_user_2x);
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Each listener captures its own final bean, so the user_id sent is the one of
                    // the avatar tapped.
                    bundle.putString("user_id", bean.getUser_id());
                    CommunityCommonUtil.goToHomePage(mContext, sign, bundle);
                }
            });
            layout.addView(avatar);
        }
    }
}
