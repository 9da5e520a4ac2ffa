/*
 * Binds a teleplay search result row. It highlights the keyword in the title, joins the year tag
 * with the tags, and fills director, actor and episode lines, where the episode line formats
 * getEpisodeDesc through search_episode into the running_time view. The poster loads last, and the
 * VIP badge follows the package type.
 */
package com.nornezo.cshd.search.adapter.provider;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import com.nornezo.cbn.common.glide.CommonImageLoader;
import com.nornezo.cbn.common.utilcode.util.ObjectUtils;
import com.nornezo.cshd.R;
import com.nornezo.cshd.net.entity.search.SearchMediaEntity;
import com.nornezo.cshd.search.adapter.SearchMediaAdapter;
import com.nornezo.cshd.search.utils.TextSpanUtils;
import com.nornezo.library.adapter.base.provider.BaseItemProvider;
import com.nornezo.library.adapter.base.viewholder.BaseViewHolder;

public class ItemMediaTeleplayProvider extends BaseItemProvider<SearchMediaEntity> {

    @Override
    public void convert(BaseViewHolder helper, SearchMediaEntity entity) {

        // getAdapter() is cast to SearchMediaAdapter, so this provider only works when added to
        // that adapter.
        String keyword = ((SearchMediaAdapter) getAdapter()).getKeyword();
        // Highlighting applies only when the keyword is non-empty and appears in the title, e.g.
        // keyword "ab" in title "xaby"; otherwise the plain title is set.
        if (keyword.length() > 0 && entity.getTitle().contains(keyword)) {
            SpannableString colorSpan = TextSpanUtils.getColorSpan(entity.getTitle(), keyword, getContext().getResources().getColor(R.color.lib_ui_color_ff4f4a));
            helper.setText(R.id.name, colorSpan);
        } else {
            helper.setText(R.id.name, entity.getTitle());
        }

        String yearTag = entity.getYearTag();
        // Each comma-separated tag is appended after a middle dot; String.split drops trailing
        // empty pieces, so tags "A,B," add only "·A·B".
        if (!ObjectUtils.isEmpty(entity.getTags())) {
            String[] categories = entity.getTags().split(",");
            for (int i = 0; i < categories.length; i++) {
                yearTag = yearTag + "·" + categories[i];
            }
        }
        helper.setText(R.id.time_country_type, yearTag);

        SpannableString director = new SpannableString(getContext().getResources().getString(R.string.search_director, entity.getDirector()));
        // Only characters 0 to 2 get the dark color; the rest of the formatted text keeps the
        // view's own color.
        director.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.lib_ui_color_333333)), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.director, director);

        SpannableString actor = new SpannableString(getContext().getResources().getString(R.string.search_actor, entity.getActor()));
        actor.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.lib_ui_color_333333)), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.lead_actor, actor);

        SpannableString episode = new SpannableString(getContext().getResources().getString(R.string.search_episode, entity.getEpisodeDesc()));
        episode.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.lib_ui_color_333333)), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.running_time, episode);

        CommonImageLoader.getInstance().displayImageCache(getContext(),entity.getPPic(), (ImageView) helper.getView(R.id.image), R.drawable.lib_ui_ic_placeholder_normal_v);

        // setGone is true only when the package type equals -1, which hides the badge.
        helper.setGone(R.id.iv_vip, entity.getPackageType() == -1);
        helper.setImageResource(R.id.iv_vip,R.drawable.ic_vip);
    }

    @Override
    public int getItemViewType() {
        // Returned view type 4 pairs this provider with entities whose news type is 4.
        return 4;
    }

    @Override
    public int getLayoutId() {
        return R.layout.wasu_search_item_teleplay;
    }
}
