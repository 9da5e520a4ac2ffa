/*
 * Binds ManualEntity items into one card layout: a poster image, a title and subtitle that hide
 * when empty, a gradient score or an episode label depending on the item's click type, and an
 * optional corner badge. The isVertical flag set at construction picks which picture field feeds
 * the poster. isVip resolves the badge for each item by matching its corner mark against the
 * corner-mark list in the app config, and convert shows or hides the badge view from that result.
 */
package com.nornezo.cbn.ui.adapter.decoration;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nornezo.cbn.base.config.ConfigUtil;
import com.nornezo.cbn.base.config.entity.ConfigEntity;
import com.nornezo.cbn.base.config.entity.CornerMark;
import com.nornezo.cbn.common.glide.CommonImageLoader;
import com.nornezo.cbn.common.utilcode.util.ObjectUtils;
import com.nornezo.cbn.network.base.entity.ManualEntity;
import com.nornezo.cshd.R;
import com.nornezo.library.adapter.base.BaseQuickAdapter;
import com.nornezo.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class CommonAdapter extends BaseQuickAdapter<ManualEntity, BaseViewHolder> {
    /**
     * When true the portrait picture (getPPic) is loaded, otherwise the horizontal one (getHPic);
     * it stays false when the two-argument constructor is used.
     */
    private boolean isVertical;

    public CommonAdapter(int layoutResId, @Nullable List<ManualEntity> data) {
        super(layoutResId, data);
    }

    /**
     * The gradient runs left to right from x 0 to x equal to the text size, and CLAMP repeats the
     * end colour past that point. So with a 40 px text size only the first 40 px of the text blend
     * and the rest is drawn in endColor. Color.parseColor throws IllegalArgumentException for a
     * string it cannot parse.
     */
    public static void setGradientFont(final TextView textView, String startColor, String endColor) {
        Shader viewShade = new LinearGradient(0f, 0f, textView.getPaint().getTextSize(), 0f, Color.parseColor(startColor), Color.parseColor(endColor), Shader.TileMode.CLAMP);
        textView.getPaint().setShader(viewShade);
        // Setting a shader on the paint does not redraw the view by itself, so the invalidate is
        // needed for the new colours to appear.
        textView.invalidate();
    }

    /**
     * Returns the pic of the first config corner mark whose type equals the item's mark. It
     * returns an empty string when the item has no mark, no config is loaded, the list is empty or
     * nothing matches, and convert treats that empty string as "no badge".
     */
    public String isVip(ManualEntity item) {
        if (!ObjectUtils.isEmpty(item.getCornerMark())) {
            String mark = item.getCornerMark();
            ConfigEntity configEntity = ConfigUtil.getConfig();
            if (configEntity != null && configEntity.getCornerMark().size() != 0) {
                for (CornerMark entity : configEntity.getCornerMark()) {
                    if (mark.equals(entity.getType())) {
                        return entity.getPic();
                    }
                }
            }
        }
        return "";
    }

    public CommonAdapter(int layoutResId, @Nullable List<ManualEntity> data, boolean isVertical) {
        super(layoutResId, data);
        this.isVertical = isVertical;
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, ManualEntity item) {
        CommonImageLoader.getInstance().displayImage(getContext(), isVertical ? item.getPPic() : item.getHPic(), (ImageView) baseViewHolder.getView(R.id.image), R.drawable.lib_ui_ic_placeholder_normal);
        baseViewHolder.setGone(R.id.name, ObjectUtils.isEmpty(item.getTitle()));
        baseViewHolder.setText(R.id.name, item.getTitle());
        baseViewHolder.setGone(R.id.description, ObjectUtils.isEmpty(item.getSubTitle()));
        baseViewHolder.setText(R.id.description, item.getSubTitle());
        // Only click type 3 shows a score, painted with a fixed two-colour gradient.
        if (item.getClickType() == 3) {
            baseViewHolder.setGone(R.id.score, ObjectUtils.isEmpty(item.getScore()));
            baseViewHolder.setText(R.id.score, item.getScore());
            setGradientFont((TextView) baseViewHolder.getView(R.id.score), "#FF825B", "#F64343");
        } else {
            baseViewHolder.setVisible(R.id.score, false);
        }
        // Click types 4 and 5 show the episode description in place of a score.
        if (item.getClickType() == 5 || item.getClickType() == 4) {
            baseViewHolder.setGone(R.id.episode, ObjectUtils.isEmpty(item.getEpisodeDesc()));
            baseViewHolder.setText(R.id.episode, item.getEpisodeDesc());
        } else {
            baseViewHolder.setVisible(R.id.episode, false);
        }
        // This runs after both click-type branches, so any non-empty episode description hides the
        // score whatever the click type.
        if (!ObjectUtils.isEmpty(item.getEpisodeDesc())) {
            baseViewHolder.setGone(R.id.score, true);
        }
        String cornerMark = isVip(item);
        if (ObjectUtils.isEmpty(cornerMark)) {
            baseViewHolder.setGone(R.id.iv_vip, true);
        } else {
            baseViewHolder.setGone(R.id.iv_vip, false);
            CommonImageLoader.getInstance().displayImage(getContext(), cornerMark, (ImageView) baseViewHolder.getView(R.id.iv_vip), R.drawable.lib_ui_ic_placeholder_normal);
        }
    }
}
