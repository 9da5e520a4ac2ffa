/*
 * Binds a variety search result row. It highlights the keyword in the title, appends the tags to
 * the year tag, and shows getActor under the search_compere label. It loads the image from getHPic
 * with the portrait placeholder and toggles the VIP badge.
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

public class ItemMediaVarietyProvider extends BaseItemProvider<SearchMediaEntity> {

    @Override
    public void convert(BaseViewHolder helper, SearchMediaEntity entity) {
        // The keyword is read from the parent SearchMediaAdapter and must be non-empty and
        // contained in the title to be highlighted.
        String keyword = ((SearchMediaAdapter) getAdapter()).getKeyword();
        if (keyword.length() > 0 && entity.getTitle().contains(keyword)) {
            SpannableString colorSpan = TextSpanUtils.getColorSpan(entity.getTitle(), keyword, getContext().getResources().getColor(R.color.lib_ui_color_ff4f4a));
            helper.setText(R.id.name, colorSpan);
        } else {
            helper.setText(R.id.name, entity.getTitle());
        }

        String yearTag = entity.getYearTag();
        if (!ObjectUtils.isEmpty(entity.getTags())) {
            String[] categories = entity.getTags().split(",");
            for (int i = 0; i < categories.length; i++) {
                yearTag = yearTag + "·" + categories[i];
            }
        }
        helper.setText(R.id.time_country_type, yearTag);

        SpannableString compere = new SpannableString(getContext().getResources().getString(R.string.search_compere, entity.getActor()));
        // Colors the first four characters of the formatted compere text, one more than the three
        // used for the actor and director lines.
        compere.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.lib_ui_color_333333)), 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.compere, compere);

        // Loads getHPic, while the movie and teleplay rows load getPPic.
        CommonImageLoader.getInstance().displayImageCache(getContext(),entity.getHPic(), (ImageView) helper.getView(R.id.image), R.drawable.lib_ui_ic_placeholder_normal_v);


        // The badge is hidden only for package type -1.
        helper.setGone(R.id.iv_vip, entity.getPackageType() == -1);
        helper.setImageResource(R.id.iv_vip,R.drawable.ic_vip);

    }

    @Override
    public int getItemViewType() {
        // getItemType must return 5 for a variety entity to reach this provider.
        return 5;
    }

    @Override
    public int getLayoutId() {
        return R.layout.wasu_search_item_variety;
    }

}
