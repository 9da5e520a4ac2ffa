/*
 * Extends the base moments item with a vote block. initView adds the content area, the option list
 * and the state view to the holder. setData rebuilds the option rows and the state text for each
 * post. setListener makes the content area open the vote detail, whose screen name comes from
 * detailClassName, the one point Moments2ItemView3 changes.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.Moments2Bean;
import com.zenbefen.android.factory.bean.Moments2VoteInfoBean;
import com.zenbefen.android.factory.bean.Moments2VoteInfoOptionsBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmomentsstyle2.R;
import com.zenbefen.android.factory.util.ColorUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;

/**
 * 投票: a vote post, its first options with their votes, the vote's state; a tap opens the vote
 * detail of the vote module.
 */
public class Moments2ItemView2 extends Moments2BaseItemView {
    /** At most this many options are listed on the item. */
    private static final int SHOWN_OPTIONS = 3;

    public Moments2ItemView2(Context context) {
        super(context);
        // Inflated with no parent, so the layout root's own layout params are not applied when it
        // is added to this view.
        addView(LayoutInflater.from(mContext).inflate(R.layout.moments2_view_item_2, null));
    }

    /** The vote detail screen of this kind of vote. */
    protected String detailClassName() {
        return "ModEventVotingStyle1Detail1";
    }

    @Override
    public void initView(Moments2ItemViewHolder holder, View convertView) {
        super.initView(holder, convertView);
        holder.view_item_content_rl = convertView.findViewById(R.id.view_item_content_rl);
        holder.view_item_vote_options = convertView.findViewById(R.id.view_item_vote_options);
        holder.view_item_vote_state = convertView.findViewById(R.id.view_item_vote_state);
    }

    @Override
    public void setData(Moments2ItemViewHolder holder, Moments2Bean dataBean) {
        super.setData(holder, dataBean);
        // Removes rows left by a post shown earlier in this reused view; without this, options
        // would pile up on every bind.
        holder.view_item_vote_options.removeAllViews();
        Moments2VoteInfoBean vote = dataBean.getVote_info();
        if (vote != null && vote.getOptions() != null) {
            // Five options show the first three and two options show two. A post with no vote_info
            // or no options leaves the list empty.
            int n = Math.min(SHOWN_OPTIONS, vote.getOptions().size());
            for (int i = 0; i < n; i++) {
                Moments2VoteInfoOptionsBean option = vote.getOptions().get(i);
                // Inflated against the list but not attached, so the row gets the list's layout
                // params and is added exactly once below.
                TextView row = (TextView) LayoutInflater.from(mContext).inflate(R.layout.moments2_vote_option_item, holder.view_item_vote_options, false);
                // An empty or null count shows as 0, e.g. "Yes  0票".
                String num = TextUtils.isEmpty(option.getNum()) ? "0" : option.getNum();
                row.setText(option.getTitle() + "  " + num + "票");
                holder.view_item_vote_options.addView(row);
            }
        }
        // Always set, even to "", so a reused view never keeps the previous post's state text.
        holder.view_item_vote_state.setText(TextUtils.isEmpty(dataBean.getTime_status_text()) ? "" : dataBean.getTime_status_text());
        // Status "1" and "2" take status1_bg_color and status2_bg_color; any other value, null
        // included, gets grey #999999.
        if (TextUtils.equals("1", dataBean.getTime_status())) {
            holder.view_item_vote_state.setTextColor(status1_bg_color);
        } else if (TextUtils.equals("2", dataBean.getTime_status())) {
            holder.view_item_vote_state.setTextColor(status2_bg_color);
        } else {
            holder.view_item_vote_state.setTextColor(ColorUtil.getColor("#999999"));
        }
    }

    @Override
    public void setListener(Moments2ItemViewHolder holder, final Moments2Bean bean, int position, boolean avatarClickable) {
        super.setListener(holder, bean, position, avatarClickable);
        holder.view_item_content_rl.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Without a vote module sign there is no detail to open, so the tap does nothing.
                if (Util.isEmpty(voteModuleSign)) return;
                Bundle bundle = new Bundle();
                bundle.putString("id", bean.getId());
                // The post id travels as "id" in the bundle. The target is built from the vote
                // module sign and this kind's detailClassName.
                Go2Util.goTo(mContext, Go2Util.join(voteModuleSign, detailClassName(), null), "", "", bundle);
            }
        });
    }
}
