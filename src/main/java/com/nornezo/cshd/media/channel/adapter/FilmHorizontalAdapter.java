/*
 * Binds each DetailsBean to a horizontal card: it loads the HPic image and fills the episode,
 * score, title and subtitle text views. Each bind first resets the visibility of those views and
 * then hides some of them based on the text values and newsType, because view holders are
 * recycled. Load-more paging comes from the LoadMoreModule interface, which addLoadMoreModule
 * backs with a BaseLoadMoreModule.
 */
package com.nornezo.cshd.media.channel.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nornezo.cbn.common.glide.CommonImageLoader;
import com.nornezo.cshd.R;
import com.nornezo.cshd.net.entity.detail.DetailsBean;
import com.nornezo.library.adapter.base.BaseQuickAdapter;
import com.nornezo.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import com.nornezo.library.adapter.base.module.BaseLoadMoreModule;
import com.nornezo.library.adapter.base.module.LoadMoreModule;

public class FilmHorizontalAdapter extends BaseQuickAdapter<DetailsBean, BaseViewHolder> implements LoadMoreModule {
    public FilmHorizontalAdapter(@Nullable List<DetailsBean> data) {
        // The layout set here must contain the image, episode, score, name and description views,
        // because convert looks up each of them by id.
        super(R.layout.wasu_lib_ui_item_teleplay_two, data);
    }

    @Override
    public void convert(@Nullable BaseViewHolder helper, DetailsBean item) {
        ImageView image = helper.getView(R.id.image);
        // Uses the HPic picture; the placeholder drawable is passed along for when no image is
        // shown.
        CommonImageLoader.getInstance().displayImage(getContext(), item.getHPic(), image, R.drawable.lib_ui_ic_placeholder_normal);

        TextView episode = helper.getView(R.id.episode);
        TextView score = helper.getView(R.id.score);
        TextView name = helper.getView(R.id.name);
        TextView description = helper.getView(R.id.description);

        episode.setText(item.getEpisodeDesc());
        score.setText(item.getScore());
        name.setText(item.getTitle());
        description.setText(item.getSubTitle());

        // Reset before the hiding rules below, so a holder recycled from an item with GONE views
        // shows them again.
        episode.setVisibility(View.VISIBLE);
        score.setVisibility(View.VISIBLE);

        // The episode is hidden when its text is empty or newsType is 1; the check below also
        // hides it for newsType 3.
        if (TextUtils.isEmpty(item.getEpisodeDesc()) || item.getNewsType() == 1) {
            episode.setVisibility(View.GONE);
        }

        // A score of "0" counts as no score. For example, "0" or an empty value is hidden, while
        // "8.5" is shown unless newsType is 4 or 5. A null score stops at isEmpty and never
        // reaches equalsIgnoreCase.
        if (TextUtils.isEmpty(item.getScore()) || item.getScore().equalsIgnoreCase("0")) {
            score.setVisibility(View.GONE);
        }

        if (item.getNewsType() == 3) {
            episode.setVisibility(View.GONE);
        }

        // For newsType 4 or 5 the score is hidden whatever its value.
        if (item.getNewsType() == 4 || item.getNewsType() == 5) {
            score.setVisibility(View.GONE);
        }

        // INVISIBLE rather than GONE keeps the title's space so card heights stay aligned. Both
        // are reset to VISIBLE first, so a recycled holder does not keep them hidden.
        name.setVisibility(View.VISIBLE);
        description.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(item.getTitle())) {
            name.setVisibility(View.INVISIBLE);
        }

        if (TextUtils.isEmpty(item.getSubTitle())) {
            description.setVisibility(View.INVISIBLE);
        }

    }


    /**
     * Each call builds a new load-more module bound to the adapter passed in.
     */
    @NonNull
    @Override
    public BaseLoadMoreModule addLoadMoreModule(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter) {
        return new BaseLoadMoreModule(baseQuickAdapter);
    }
}
