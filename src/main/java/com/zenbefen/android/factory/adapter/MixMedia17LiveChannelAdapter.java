/*
 * Binds live-channel rows. Each row shows a rounded logo, the channel name, the current and next
 * program, their times, and a bar for how far the current program has run. The constructor reads
 * the module config once, for the video jump link and the logo corner radius, and sizes the logo
 * from the screen width. The bar is sized in a runnable posted after binding, once the background
 * width is known. A tap opens the channel, and audio_only decides the route.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.bean.MixMediaBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmixmediastyle17.R;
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

public class MixMedia17LiveChannelAdapter extends BaseSimpleSmartRecyclerAdapter<MixMediaBean, RVBaseViewHolder> {
    private String sign;
    private Map<String, String> module_data;
    /**
     * Jump target used when a video channel (audio_only "0") is tapped. It falls back to "" when
     * the config has no value.
     */
    private final String videoBroadcastLink;
    private int picWidth;
    private int picHeight;
    private int listPicRadian;

    public MixMedia17LiveChannelAdapter(Context context, String sign) {
        super(context);
        this.sign = sign;
        module_data = ConfigureUtils.getModuleData(sign);
        // 视频直播的跳转链接
        videoBroadcastLink = ConfigureUtils.getMultiValue(module_data, "attrs/videoBroadcastLink", "");
        // The logo width scales 151 out of 375 of the screen width, and the height is 0.5629 of
        // that width. For example, WIDTH 750 gives 302 wide and (int) 169.99 = 169 high.
        picWidth = 151 * Variable.WIDTH / 375;
        picHeight = (int) ((picWidth * 0.5629));
        // The corner radius in dp comes from config and defaults to 0, which gives square corners.
        // It is converted to px when applied.
        listPicRadian = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/listPicRadian", "0"));
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.mixmedia17_channel_live_item,parent,false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        final MixMediaBean bean = items.get(position);
        // The logo's layout params are set to the computed size before loading, and the image is
        // requested at that same size.
        RelativeLayout.LayoutParams par = (RelativeLayout.LayoutParams) holder.retrieveView(R.id.mixmedia17_live_channel_logo).getLayoutParams();
        par.width = picWidth;
        par.height = picHeight;

        holder.setImageView(R.id.mixmedia17_live_channel_logo, bean.getLogo(), picWidth, picHeight);
        ((RoundedImageView) holder.retrieveView(R.id.mixmedia17_live_channel_logo)).setCornerRadius(Util.dip2px(listPicRadian));

        // 频道名称
        holder.setTextView(R.id.mixmedia17_live_channel_name, bean.getName());
        // 当期节目
        holder.setTextView(R.id.media17_cur_program, bean.getProgram());
        // 下期节目
        holder.setTextView(R.id.media17_next_program, bean.getNextprogram());
        // 节目开始时间
        holder.setTextView(R.id.mixmedia17_live_item_stime, bean.getTime());
        // 节目结束时间
        holder.setTextView(R.id.mixmedia17_live_item_etime, bean.getNexttime());

        // 节目播放进度条
        final View mixmedia3_list_item_progress_bg = holder.retrieveView(R.id.mixmedia3_list_item_progress_bg);
        final View mixmedia17_live_item_progress = holder.retrieveView(R.id.mixmedia17_live_item_progress);
        // Each bind keeps its own row's layout params, so the posted runnable sizes this row's bar
        // even when several rows bind before it runs.
        final RelativeLayout.LayoutParams progresspar = (RelativeLayout.LayoutParams) mixmedia17_live_item_progress.getLayoutParams();
        // The work is posted to the background view so it runs after layout, when getMeasuredWidth
        // returns the real width instead of 0.
        mixmedia3_list_item_progress_bg.post(new Runnable() {
            @Override
            public void run() {
                int progressWidth = mixmedia3_list_item_progress_bg.getMeasuredWidth();
                try {
                    // All three times are parsed with "HH:mm" only. They therefore share one day,
                    // and the midnight adjustment below is needed.
                    long endTime = DataConvertUtil.stringToTimestamp(bean.getNexttime(), "HH:mm");
                    long startTime = DataConvertUtil.stringToTimestamp(bean.getTime(), "HH:mm");
                    long nowTime = DataConvertUtil.stringToTimestamp(DataConvertUtil.getNowTime("HH:mm"), "HH:mm");
                    // A program that crosses midnight ends on the next day, and a time after
                    // midnight is on that day too.
                    if (endTime < startTime) {
                        endTime += 24 * 60 * 60 * 1000L;
                        if (nowTime < startTime) {
                            nowTime += 24 * 60 * 60 * 1000L;
                        }
                    }
                    // This is the fraction of the program already elapsed, e.g. start 10:00, end
                    // 11:00, now 10:30 gives 0.5, and start 23:00, end 01:00, now 00:00 gives 0.5.
                    // An exception leaves the width unchanged.
                    float bili = ((nowTime - startTime) * 1.0f) / ((endTime - startTime) * 1.0f);
                    // Past the end the fraction is capped at 1, a full bar. Exactly at the start
                    // it becomes 0.1, so the bar shows a tenth of the width instead of nothing.
                    if (bili > 1) {
                        bili = 1;
                    } else if (bili == 0) {
                        bili = 0.1f;
                    }
                    // For example, a 200 px background at fraction 0.5 gives a 100 px bar.
                    progresspar.width = (int) (progressWidth * bili);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs outside the try, so the params are applied even after a parse failure,
                // with whatever width they already had.
                mixmedia17_live_item_progress.setLayoutParams(progresspar);
            }
        });

        // Only the exact value "0" counts as a video channel. Any other value, including null,
        // gets the audio icons.
        if (TextUtils.equals(bean.getAudio_only(), "0")) {// 视频直播
            holder.retrieveView(R.id.mixmedia17_channel_play).setBackgroundResource(R.drawable.mixmedia17_live_video_channel_play);
            holder.retrieveView(R.id.mixmedia17_live_channel_ig).setBackgroundResource(R.drawable.mixmedia17_live_video_name_ig);
        } else {
            holder.retrieveView(R.id.mixmedia17_channel_play).setBackgroundResource(R.drawable.mixmedia17_live_audio_channel_play);
            holder.retrieveView(R.id.mixmedia17_live_channel_ig).setBackgroundResource(R.drawable.mixmedia17_live_audio_name_ig);
        }

        holder.itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Bundle extras = new Bundle();
                extras.putString("id", bean.getId());
                // Video channels go to the configured videoBroadcastLink with is_visual "1". Audio
                // channels go to this module's own route built from sign. Both pass the channel id
                // and outlink.
                if (TextUtils.equals(bean.getAudio_only(), "0")) {// 视频直播
                    extras.putString("is_visual", "1");
                    Go2Util.goTo(mContext, videoBroadcastLink, bean.getOutlink(), "", extras);
                } else {
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ModMixMediaStyle17", null), bean.getOutlink(), "", extras);
                }
            }
        });
    }
}
