/*
 * Binds each DetailsBean to a vertical card with the PPic image and the episode, score, title and
 * subtitle text. It uses the same views and the same reset-then-hide pattern as the horizontal
 * adapter, but with different rules: here the score can appear only for newsType 3, and the
 * episode is hidden for that type. Load-more comes from a BaseLoadMoreModule.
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

public class FilmVerticalAdapter extends BaseQuickAdapter<DetailsBean, BaseViewHolder> implements LoadMoreModule {

    public FilmVerticalAdapter(@Nullable List<DetailsBean> data) {
        // The layout must provide the image, episode, score, name and description ids that convert
        // reads.
        super(R.layout.wasu_lib_ui_item_teleplay_vertical_three, data);
    }

    @Override
    public void convert(@Nullable BaseViewHolder helper, DetailsBean item) {
        ImageView image = helper.getView(R.id.image);
        // Takes getPPic, where the horizontal card takes getHPic.
        CommonImageLoader.getInstance().displayImage(getContext(), item.getPPic(), image, R.drawable.lib_ui_ic_placeholder_normal);

        TextView episode = helper.getView(R.id.episode);
        TextView score = helper.getView(R.id.score);
        TextView name = helper.getView(R.id.name);
        TextView description = helper.getView(R.id.description);


        episode.setText(item.getEpisodeDesc());
        score.setText(item.getScore());
        name.setText(item.getTitle());
        description.setText(item.getSubTitle());

        // All four views start VISIBLE on every bind, so the later INVISIBLE and GONE settings
        // never carry over from a recycled holder.
        episode.setVisibility(View.VISIBLE);
        score.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);
        description.setVisibility(View.VISIBLE);

        // The episode is hidden when its text is empty or when newsType is 3.
        if (TextUtils.isEmpty(item.getEpisodeDesc()) || item.getNewsType() == 3) {
            episode.setVisibility(View.GONE);
        }

        // The score shows only when newsType is 3 and the value is non-empty and not "0". For
        // example, newsType 3 with "7.9" shows it, while newsType 1 with "7.9" hides it.
        if (TextUtils.isEmpty(item.getScore()) || item.getScore().equalsIgnoreCase("0") || item.getNewsType() != 3) {
            score.setVisibility(View.GONE);
        }

        if (item.getNewsType() == 3) {
            episode.setVisibility(View.GONE);
        }

        if (item.getNewsType() == 4 || item.getNewsType() == 5) {
            score.setVisibility(View.GONE);
        }

        // INVISIBLE keeps the layout space; these views are set back to VISIBLE above on rebind.
        if (TextUtils.isEmpty(item.getTitle())) {
            name.setVisibility(View.INVISIBLE);
        }

        if (TextUtils.isEmpty(item.getSubTitle())) {
            description.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Returns a new load-more module tied to the given adapter.
     */
    @NonNull
    @Override
    public BaseLoadMoreModule addLoadMoreModule(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter) {
        return new BaseLoadMoreModule(baseQuickAdapter);
    }
}
