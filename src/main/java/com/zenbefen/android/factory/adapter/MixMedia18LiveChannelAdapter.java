/*
 * Binds live channels into a list. Each row gets a sized, rounded logo, the current and next
 * programme with their times, an audio-only or video icon, and a bar filled by how far the current
 * programme has run. Sizes, corner radius, bar colour and the detail route come from the module's
 * configuration, read once in the constructor. The bar width is computed in a posted task after
 * the background has been measured, and a row click opens the channel's detail page with its id.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.bean.MixMediaBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmixmediastyle18.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.DataConvertUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Map;

public class MixMedia18LiveChannelAdapter extends BaseSimpleSmartRecyclerAdapter<MixMediaBean, RVBaseViewHolder> {

    private Map<String, String> module_data;
    private String sign;
    private int picWidth;
    private int picHeight;
    private String liveDetailType;
    private int listPicRadian;
    private int progressColor;
    private RelativeLayout.LayoutParams progresspar;

    public MixMedia18LiveChannelAdapter(Context mContext, String sign) {
        super(mContext);
        this.sign = sign;
        module_data = ConfigureUtils.getModuleData(sign);
        // The logo takes 113/375 of the screen width at a 113:85 ratio; for a width of 1080,
        // integer division gives 325 by 244.
        picWidth = Variable.WIDTH * 113 / 375;
        picHeight = picWidth * 85 / 113;
        // Corner radius in dp from configuration, converted to pixels at bind time; the default of
        // 0 gives square corners.
        listPicRadian = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/listPicRadian", "0"));
        progressColor = ConfigureUtils.getMultiColor(module_data, "attrs/list_play_line_color", "#ff33b0ff");
        // Route name joined with sign when a row is clicked.
        liveDetailType = ConfigureUtils.getMultiValue(module_data, "attrs/liveDetailType", "ModMixMediaStyle18Live");
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.mixmedia18_channel_live_item, parent, false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RVBaseViewHolder rvBaseViewHolder, int position, boolean isItem) {
        super.onBindViewHolder(rvBaseViewHolder, position, isItem);
        final MixMediaBean bean = items.get(position);
        // The size is set on the logo's existing layout params in place, and the image is then
        // loaded at that same size.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rvBaseViewHolder.retrieveView(R.id.mixmedia18_live_channel_logo).getLayoutParams();
        layoutParams.width = picWidth;
        layoutParams.height = picHeight;

        rvBaseViewHolder.setImageView(R.id.mixmedia18_live_channel_logo, bean.getLogo(), picWidth, picHeight);
        ((RoundedImageView) rvBaseViewHolder.retrieveView(R.id.mixmedia18_live_channel_logo)).setCornerRadius(Util.dip2px(listPicRadian));

        rvBaseViewHolder.setTextView(R.id.mixmedia18_live_channel_name, bean.getName());

        rvBaseViewHolder.setTextView(R.id.media18_cur_program, bean.getProgram());
        rvBaseViewHolder.setTextView(R.id.media18_next_program, bean.getNextprogram());
        rvBaseViewHolder.setTextView(R.id.mixmedia18_live_item_stime, bean.getTime());
        rvBaseViewHolder.setTextView(R.id.mixmedia18_live_item_etime, bean.getNexttime());

        final View mixmedia3_list_item_progress_bg = rvBaseViewHolder.retrieveView(R.id.mixmedia3_list_item_progress_bg);
        final View mixmedia18_live_item_progress = rvBaseViewHolder.retrieveView(R.id.mixmedia18_live_item_progress);
        mixmedia18_live_item_progress.setBackgroundColor(progressColor);
        progresspar = (RelativeLayout.LayoutParams) mixmedia18_live_item_progress.getLayoutParams();
        // Each item keeps its own params; the field is overwritten by later binds before the post runs
        final RelativeLayout.LayoutParams itemProgressParams = progresspar;

        // Posted so it runs after layout, when the background has a measured width; read during
        // binding, the width of a new view could still be zero.
        mixmedia3_list_item_progress_bg.post(new Runnable() {
            @Override
            public void run() {
                int width = mixmedia3_list_item_progress_bg.getMeasuredWidth();

                try {
                    // All three times are parsed from "HH:mm" alone, so they share one base day
                    // and only their order matters.
                    long endTime = DataConvertUtil.stringToTimestamp(bean.getNexttime(), "HH:mm");
                    long stime = DataConvertUtil.stringToTimestamp(bean.getTime(), "HH:mm");
                    long now = DataConvertUtil.stringToTimestamp(DataConvertUtil.getNowTime("HH:mm"), "HH:mm");
                    // A programme ending at or before its start time runs past midnight.
                    if (endTime <= stime) {
                        // One day in the parser's units, taken as 24 times the gap between 01:00
                        // and 00:00. For a 23:00 to 01:00 programme at 00:30, end and now both
                        // move a day forward, giving 1.5 h / 2 h = 0.75 of the bar.
                        long day = 24 * (DataConvertUtil.stringToTimestamp("01:00", "HH:mm")
                                - DataConvertUtil.stringToTimestamp("00:00", "HH:mm"));
                        endTime += day;
                        if (now < stime) {
                            now += day;
                        }
                    }
                    // Clamped to 0..1, and a zero result becomes 0.1 so a just-started or
                    // not-yet-started programme still shows a short bar.
                    float progress = (now - stime) * 1.0f / (endTime - stime);
                    if (progress > 1) {
                        progress = 1f;
                    }
                    if (progress < 0) {
                        progress = 0f;
                    }
                    if (progress == 0) {
                        progress = 0.1f;
                    }
                    itemProgressParams.width = (int) (width * progress);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mixmedia18_live_item_progress.setLayoutParams(itemProgressParams);
            }
        });

        // Audio-only channels get their own icon in place of the live name icon.
        if (ConvertUtils.toBoolean(bean.getAudio_only())) {
            rvBaseViewHolder.setImageResource(R.id.mixmedia18_live_channel_ig, R.drawable.mixmedia18_icon_audio_only);
        } else {
            rvBaseViewHolder.setImageResource(R.id.mixmedia18_live_channel_ig, R.drawable.mixmedia18_live_name_ig);
        }

        rvBaseViewHolder.itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("id", bean.getId());
                // Passes the channel id in the bundle, along with the bean's outlink; the route is
                // built from the module sign and the configured detail type.
                Go2Util.goTo(mContext, Go2Util.join(sign, liveDetailType, null), bean.getOutlink(), "", bundle);
            }
        });
    }
}
