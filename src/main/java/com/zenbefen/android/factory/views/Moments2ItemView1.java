/*
 * Activity row in the moments list, built on Moments2BaseItemView. setImageSize fixes a square
 * picture a quarter of the screen wide, and initView stores the row's views in the holder. setData
 * fills the picture, participant count, start time, address, price and status. setListener sends
 * taps on the content row and on the text to the event detail page under eventModuleSign.
 * indexPic_w and indexPic_h must be set by setImageSize before setData copies them into layout
 * params.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.bean.Moments2Bean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmomentsstyle2.R;
import com.zenbefen.android.factory.util.ColorUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SpannableStringUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.DataConvertUtil;

/**
 * 活动
 */
public class Moments2ItemView1 extends Moments2BaseItemView{

    public Moments2ItemView1(Context context) {
        super(context);
        init();
    }

    private void init() {
        addView(LayoutInflater.from(mContext).inflate(R.layout.moments2_view_item_1, null));
    }

    @Override
    public void setImageSize() {
        // The picture is square, so a 1080px screen gives 270 x 270.
        indexPic_h = (int)(Variable.WIDTH*0.25f);
        indexPic_w = indexPic_h;
    }

    @Override
    public void initView(Moments2ItemViewHolder holder, View convertView) {
        super.initView(holder, convertView);
        holder.view_item_content_rl = convertView.findViewById(R.id.view_item_content_rl);
        holder.view_item_1_iv = convertView.findViewById(R.id.view_item_1_iv);
        holder.view_item_1_members = convertView.findViewById(R.id.view_item_1_members);
        holder.view_item_1_tv1 = convertView.findViewById(R.id.view_item_1_tv1);
        holder.view_item_1_tv2 = convertView.findViewById(R.id.view_item_1_tv2);
        holder.view_item_1_price = convertView.findViewById(R.id.view_item_1_price);
        holder.view_item_1_state = convertView.findViewById(R.id.view_item_1_state);
    }

    @Override
    public void setData(Moments2ItemViewHolder holder, Moments2Bean dataBean) {
        super.setData(holder, dataBean);
        ((LinearLayout.LayoutParams)holder.view_item_content_rl.getLayoutParams()).height = indexPic_h;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.view_item_1_iv.getLayoutParams();
        params.height = indexPic_h;
        params.width = indexPic_w;
        holder.view_item_1_iv.setLayoutParams(params);

        // Only a null indexpic falls back to the default logo; any other value goes to the loader
        // at the fixed picture size.
        if (dataBean.getIndexpic()==null){
            ThemeUtil.setImageResource(mContext,holder.view_item_1_iv, R.drawable.default_logo_50);
        }else{
            ImageLoaderUtil.loadingImg(mContext,dataBean.getIndexpic(),holder.view_item_1_iv,indexPic_w,indexPic_h);
        }
        // The participant count is hidden when empty or exactly "0"; otherwise "12" shows as 12
        // followed by the participants suffix.
        if(TextUtils.isEmpty(dataBean.getEnroll_num()) || TextUtils.equals("0",dataBean.getEnroll_num())){
            Util.setVisibility(holder.view_item_1_members,GONE);
        }else{
            Util.setVisibility(holder.view_item_1_members,VISIBLE);
            holder.view_item_1_members.setText(dataBean.getEnroll_num()+"人参与");
        }
        String startTime = dataBean.getStart_time();
        try {
            String timeDesc = "yyyy年MM月dd日 HH:mm";
            // start_time is read as seconds, and appending "000" turns it into milliseconds, so
            // "60" becomes 60000 before formatting. A non-numeric or null value, which becomes
            // "null000", throws NumberFormatException, and the unconverted value is shown.
            startTime = DataConvertUtil.timestampToString(Long.parseLong(startTime + "000"), timeDesc);
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        holder.view_item_1_tv1.setText(startTime);

        holder.view_item_1_tv2.setText(TextUtils.isEmpty(dataBean.getAct_address())?"":dataBean.getAct_address());

        // charge_type "1" shows the free label; every other value is treated as split-the-bill
        // pricing.
        if(TextUtils.equals("1",dataBean.getCharge_type())){//免费
            // The colored span 0 to 2 covers the whole two-character free label.
            holder.view_item_1_price.setText(SpannableStringUtil.addColor(mContext,"免费",0,2,0xFFFB0201));
        }else{//AA
            int perCapita = ConvertUtils.toInt(dataBean.getPer_capita(),0);
            // A missing per_capita, or one that converts to 0 or less, shows the
            // pay-after-the-event label, colored over all five of its characters.
            if(TextUtils.isEmpty(dataBean.getPer_capita()) || perCapita<=0){
                holder.view_item_1_price.setText(SpannableStringUtil.addColor(mContext,"活动后AA",0,5,0xFFFB0201));
            }else{
                String showPrice = "人均: ¥ "+perCapita;
                // Coloring starts at index 3, so the two-character label and its colon keep the
                // normal color while the spaces, currency sign and amount are highlighted. Per
                // capita 50 gives an 8-character string colored from 3 to 8.
                holder.view_item_1_price.setText(SpannableStringUtil.addColor(mContext,showPrice,3,showPrice.length(),0xFFFB0201));
            }
        }

        String time_status = dataBean.getTime_status();
        holder.view_item_1_state.setText(!TextUtils.isEmpty(dataBean.getTime_status_text())?dataBean.getTime_status_text():"");
        // Status "1" and "2" take the status colors from the base view; anything else, including a
        // missing value, is grey #999999. The text is the status text if there is one, else empty.
        if(TextUtils.equals("1",time_status)){
            holder.view_item_1_state.setTextColor(status1_bg_color);
        }else if(TextUtils.equals("2",time_status)){
            holder.view_item_1_state.setTextColor(status2_bg_color);
        }else{
            holder.view_item_1_state.setTextColor(ColorUtil.getColor("#999999"));
        }
    }

    @Override
    public void setListener(Moments2ItemViewHolder holder, final Moments2Bean bean, int position, boolean intoCommentDetail) {
        super.setListener(holder,bean,position,intoCommentDetail);
        // Both click targets are null-checked and open the same detail page with the activity id,
        // joined under eventModuleSign rather than the item's sign.
        if(holder.view_item_content_rl!=null) {
            holder.view_item_content_rl.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", bean.getId());
                    Go2Util.goTo(mContext, Go2Util.join(eventModuleSign, "ModEventStyle1Detail1", null), "", "", bundle);
                }
            });
        }
        // This is set after super.setListener, so if the base call also put a listener on content,
        // this one replaces it.
        if(holder.content!=null) {
            holder.content.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", bean.getId());
                    Go2Util.goTo(mContext, Go2Util.join(eventModuleSign, "ModEventStyle1Detail1", null), "", "", bundle);
                }
            });
        }
    }
}
