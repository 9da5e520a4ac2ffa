/*
 * Binds recommended items into one of two card layouts registered by item type, filling episode
 * text, title, score, subtitle, a VIP badge and a cover image from each DetailsBean. The item-type
 * keys 1 and 0 are separate from the VideoType codes that convert checks, such as FILM 3 and
 * VARIETY 5.
 */
package com.nornezo.cshd.media.detail.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornezo.cbn.common.glide.CommonImageLoader;
import com.nornezo.cshd.R;
import com.nornezo.cshd.net.entity.detail.DetailsBean;
import com.nornezo.library.adapter.base.BaseMultiItemQuickAdapter;
import com.nornezo.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;
import com.nornezo.cshd.media.detail.constant.DetailsConstant.VideoType;

/**
 * 详情推荐
 */
public class DetailRecommendAdapter extends BaseMultiItemQuickAdapter<DetailsBean, BaseViewHolder> {

    public static final int VARIETY = 1;
    public static final int OTHER = 0;

    public DetailRecommendAdapter(List<DetailsBean> data) {
        super(data);
        this.addItemType(VARIETY, R.layout.wasu_lib_ui_item_teleplay_two);
        this.addItemType(OTHER, R.layout.wasu_lib_ui_item_teleplay_vertical_three);
    }

    @Override
    public void convert(BaseViewHolder helper, DetailsBean item) {
        TextView episode = helper.itemView.findViewById(R.id.episode);
        TextView name = helper.itemView.findViewById(R.id.name);
        TextView score = helper.itemView.findViewById(R.id.score);
        TextView des = helper.itemView.findViewById(R.id.description);
        ImageView image = helper.itemView.findViewById(R.id.image);
        // The VIP badge is hidden only when packageType is -1; any other value shows ic_vip.
        helper.setGone(R.id.iv_vip, item.getPackageType() == -1);
        helper.setImageResource(R.id.iv_vip,R.drawable.ic_vip);
        if (item.getNewsType() == VideoType.FILM) {
            episode.setVisibility(View.GONE);
        }else {
            episode.setVisibility(View.VISIBLE);
        }
        // The score ends up visible only when the episode text is empty and the score is not: with
        // episode text present the score is hidden whatever it holds, while empty episode text and
        // score "8.5" shows 8.5. The later score check can only hide it again, never show it.
        if(TextUtils.isEmpty(item.getEpisodeDesc())){
            episode.setText("");
            score.setVisibility(View.VISIBLE);

        }else{
            episode.setText(item.getEpisodeDesc());
            score.setVisibility(View.GONE);
        }

        name.setText(item.getTitle());
        if(TextUtils.isEmpty(item.getScore())){
            score.setVisibility(View.GONE);

        }else{
            score.setText(item.getScore());
        }
        des.setText(item.getSubTitle());
        // Variety items load getHPic and every other type getPPic, passing media_item_placeholder
        // as the placeholder drawable.
        if (item.getNewsType() == VideoType.VARIETY) {
                    CommonImageLoader.getInstance().displayImageCache(getContext(), item.getHPic(), image, R.drawable.media_item_placeholder);
        } else {
                    CommonImageLoader.getInstance().displayImageCache(getContext(), item.getPPic(), image, R.drawable.media_item_placeholder);
        }

    }
}
