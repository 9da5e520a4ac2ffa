/*
 * Fills a ListView-style list of hotline posts, one inflated row per HotLineDataBean, with poster
 * name, target forum, action type, reply status, avatar, time, comment count, title and a picture
 * area. Callers feed rows through appendData and clearData, which change the private list and call
 * notifyDataSetChanged. getView then reads that list by position. Picture sizes are computed once
 * in the constructor from the screen width and applied only when a row is first inflated, while
 * text, images, visibility and click listeners are reset on every bind. Taps on the forum title
 * and on the whole row go through Go2Util to detail screens built from the module sign.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.HotLineDataBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.modhotlinestyle1.R;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.HotLineUtil;
import com.zenbefen.android.factory.util.SpannableStringUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.Map;

public class HotLineListAdapter extends DataListAdapter {
    private Context mContext;
    /**
     * Backing rows for the list. getCount and getView read it by position, and only appendData and
     * clearData change it.
     */
    private ArrayList<HotLineDataBean> list = new ArrayList<HotLineDataBean>();

    /**
     * When false, tapping the forum title does nothing. The two-argument constructor sets it to
     * true.
     */
    private boolean click_depart;
    private String sign;
    /**
     * Side length in pixels of each of the three grid thumbnails. Both values are computed once in
     * the constructor and are always equal, so the cells are square.
     */
    private int indexpic_h, indexpic_w;
    /**
     * Configuration of the module named by sign. It is read first for the accent color, before the
     * global colorScheme fallback.
     */
    private Map<String, String> module_data;

    /**
     * Pixel size of the single large image or video cover. The height is fixed at 60 percent of
     * the width.
     */
    private int index_big_h , index_big_w ;

    public HotLineListAdapter(Context mContext,String sign,boolean click_depart) {
        this.module_data = ConfigureUtils.getModuleData(sign);
        this.mContext = mContext;
        this.sign = sign;
        this.click_depart = click_depart;

        // The width left after subtracting the two margin conversions is split into three equal
        // cells. For example, if WIDTH is 1080, toDip(30) returns 90 and dip2px(40) returns 120,
        // each thumbnail is (1080 - 90 - 120) / 3 = 290 pixels, with integer division dropping any
        // remainder.
        indexpic_h = (Variable.WIDTH - Util.toDip(30) - Util.dip2px(40)) / 3;
        indexpic_w = (Variable.WIDTH - Util.toDip(30) - Util.dip2px(40)) / 3;

        // The large image spans the whole remaining width, using a smaller margin. With WIDTH
        // 1080, toDip(30) 90 and dip2px(32) 96, the width is 894 and the height is (int) (894 *
        // 0.6) = 536, the cast truncating the fraction.
        index_big_h = (int) ((Variable.WIDTH - Util.toDip(30) - Util.dip2px(32))*0.6);
        index_big_w = (Variable.WIDTH - Util.toDip(30) - Util.dip2px(32)) ;
    }
    /**
     * Defaults click_depart to true, so taps on the forum title open the department detail.
     */
    public HotLineListAdapter(Context mContext,String sign) {
       this(mContext,sign,true);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Elements are taken as HotLineDataBean without a check, so any other type makes the
     * assignment in getView throw ClassCastException. A null list makes addAll throw
     * NullPointerException.
     */
    @Override
    public void appendData(ArrayList list) {
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    @Override
    public void clearData() {
        list.clear();
        this.notifyDataSetChanged();
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a freshly inflated row looks up its child views and receives the fixed picture
        // sizes. A recycled row reuses the holder stored in its tag, so those sizes are not
        // written again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.hotline_view_item, null);
            holder.view_item_layout = (LinearLayout) convertView.findViewById(R.id.view_item_layout);
            holder.view_item_username1 = (TextView) convertView.findViewById(R.id.view_item_username1);
            holder.view_item_username_to = (TextView) convertView.findViewById(R.id.view_item_username_to);
            holder.view_item_username2 = (TextView) convertView.findViewById(R.id.view_item_username2);
            holder.view_item_username_do = (TextView) convertView.findViewById(R.id.view_item_username_do);
            holder.view_item_status = (TextView) convertView.findViewById(R.id.view_item_status);
            holder.view_item_head_img = (CircleImageView) convertView.findViewById(R.id.view_item_head_img);

            holder.view_item_content = (TextView) convertView.findViewById(R.id.view_item_content);
            holder.view_item_1_pics_ll = (LinearLayout) convertView.findViewById(R.id.view_item_1_pics_ll);
            holder.view_item_1_iv1 = (ImageView) convertView.findViewById(R.id.view_item_1_iv1);
            holder.view_item_1_iv2 = (ImageView) convertView.findViewById(R.id.view_item_1_iv2);
            holder.view_item_1_iv3_fl = (FrameLayout) convertView.findViewById(R.id.view_item_1_iv3_fl);
            holder.view_item_1_iv3 = (ImageView) convertView.findViewById(R.id.view_item_1_iv3);
            holder.view_item_iv_num = (TextView) convertView.findViewById(R.id.view_item_iv_num);

            holder.view_item_big_iv_rl = (RelativeLayout) convertView.findViewById(R.id.view_item_big_iv_rl);
            holder.view_item_big_iv = (ImageView) convertView.findViewById(R.id.view_item_big_iv);
            holder.view_item_counts_rl = (RelativeLayout) convertView.findViewById(R.id.view_item_counts_rl);
            holder.view_item_time = (TextView) convertView.findViewById(R.id.view_item_time);
            holder.view_item_comment_img = (ImageView) convertView.findViewById(R.id.view_item_comment_img);
            holder.view_item_comment_tv = (TextView) convertView.findViewById(R.id.view_item_comment_tv);
            holder.view_item_bottom_line = convertView.findViewById(R.id.view_item_bottom_line);
            holder.view_item_video_icon = (ImageView) convertView.findViewById(R.id.view_item_video_icon);

            // Sizes are written into each view's existing layout params. This keeps the three grid
            // cells, and the frame holding the third cell and its count, at the precomputed square
            // size.
            holder.view_item_1_iv1.getLayoutParams().height = indexpic_h;
            holder.view_item_1_iv2.getLayoutParams().height = indexpic_h;
            holder.view_item_1_iv3.getLayoutParams().height = indexpic_h;
            holder.view_item_1_iv3_fl.getLayoutParams().height = indexpic_h;

            holder.view_item_1_iv1.getLayoutParams().width = indexpic_w;
            holder.view_item_1_iv2.getLayoutParams().width = indexpic_w;
            holder.view_item_1_iv3.getLayoutParams().width = indexpic_w;
            holder.view_item_1_iv3_fl.getLayoutParams().width = indexpic_w;

            holder.view_item_big_iv.getLayoutParams().height = index_big_h;
            holder.view_item_big_iv_rl.getLayoutParams().height = index_big_h;
            holder.view_item_big_iv.getLayoutParams().width = index_big_w;
            holder.view_item_big_iv_rl.getLayoutParams().width = index_big_w;

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final HotLineDataBean bean = list.get(position);

        holder.view_item_username1.setText(bean.getUsername() + " ");
        // The name color comes from the module's button_backgroundcolor, with the global
        // colorScheme value (default #63a0f3) passed as the fallback. The forum title below uses
        // the same lookup.
        holder.view_item_username1.setTextColor(ConfigureUtils.getMultiColor(
                module_data, "attrs/button_backgroundcolor", ConfigureUtils
                        .getMultiValue(ConfigureUtils.config_map,
                                "attrs/colorScheme", "#63a0f3")));

        holder.view_item_username2.setText(" " + bean.getForum_title() + " ");
        holder.view_item_username2.setTextColor(ConfigureUtils.getMultiColor(
                module_data, "attrs/button_backgroundcolor", ConfigureUtils
                        .getMultiValue(ConfigureUtils.config_map,
                                "attrs/colorScheme", "#63a0f3")));
        holder.view_item_username_do.setText(bean.getType_name());

        // Only the exact string 1 counts as replied. Null, empty or any other value shows the
        // unreplied state.
        boolean is_replay = TextUtils.equals("1", bean.getIs_reply());

        // A new listener is attached on every bind, so a recycled row captures the current bean
        // rather than the one it showed before.
        holder.view_item_username2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!click_depart){
                    return ;
                }
                Bundle bundle = new Bundle();
                bundle.putString("id", bean.getForum_id());
                Go2Util.goTo(mContext, Go2Util.join(sign,"ModHotLineStyle1DepartmentDetail",null), "", "", bundle);
            }
        });

        // Replied posts get fixed grey text. Unreplied ones use the accent color lookup, whose
        // last default here is #FF0000 instead of #63a0f3.
        if (is_replay) {
            holder.view_item_status.setTextColor(0xFF9E9E9E);
            holder.view_item_status.setText("已回复");
        } else {
            holder.view_item_status.setTextColor(ConfigureUtils.getMultiColor(
                    module_data, "attrs/button_backgroundcolor", ConfigureUtils
                            .getMultiValue(ConfigureUtils.config_map,
                                    "attrs/colorScheme", "#FF0000")));
            holder.view_item_status.setText("未回复");
        }

        holder.view_item_time.setText(HotLineUtil.getFormmateTime(bean.getCreate_time()));

        ImageData avator = bean.getAvatar();
        // Anonymous posts always show the bundled default avatar instead of loading the poster's
        // image. Other posts load the avatar at toDip(30) square, with the same drawable passed as
        // the last argument.
        if (TextUtils.equals("1", bean.getIs_anonymous())) {
            ThemeUtil.setImageResource(mContext, holder.view_item_head_img, R.drawable.hotline_default_user_2x);
        } else {
            HotLineUtil.loadImage(mContext, avator, holder.view_item_head_img, Util.toDip(30), Util.toDip(30), R.drawable.hotline_default_user_2x);
        }

        // An empty or null comment count is shown as 0.
        holder.view_item_comment_tv.setText(TextUtils.isEmpty(bean.getComment_num()) ? "0" : bean.getComment_num());

        // This flag decides whether the title gets the video marker. It is cleared below when the
        // video cover takes the large slot, so the marker and the cover are never both shown.
        boolean is_have_video = TextUtils.equals("1",bean.getIs_have_video());

        // Exactly one image fills the large slot and hides both the grid and the video icon.
        // Because this is checked first, the grid branch below only sees two or more images, or
        // none.
        if (bean.getImages() != null && bean.getImages().size()==1) {
            Util.setVisibility(holder.view_item_1_pics_ll, View.GONE);
            Util.setVisibility(holder.view_item_video_icon, View.GONE);
            ImageData imageData = bean.getImages().get(0);

            HotLineUtil.loadImage(mContext, imageData, holder.view_item_big_iv, index_big_w,
                    index_big_h, 0);
            Util.setVisibility(holder.view_item_big_iv_rl, View.VISIBLE);
        } else {
            Util.setVisibility(holder.view_item_big_iv_rl, View.GONE);
            // Every cell but the first starts hidden and is revealed only when the list is long
            // enough. INVISIBLE rather than GONE keeps each cell's space, so shown thumbnails keep
            // their positions.
            if (bean.getImages() != null && bean.getImages().size() > 0) {
                Util.setVisibility(holder.view_item_1_pics_ll, View.VISIBLE);
                ArrayList<ImageData> images = bean.getImages();
                ImageData imageData = new ImageData();

                Util.setVisibility(holder.view_item_1_iv1, View.VISIBLE);
                Util.setVisibility(holder.view_item_1_iv2, View.INVISIBLE);
                Util.setVisibility(holder.view_item_1_iv3_fl, View.INVISIBLE);

                imageData = images.get(0);
                HotLineUtil.loadImage(mContext, imageData, holder.view_item_1_iv1, indexpic_w,
                        indexpic_h, 0);

                if (images.size() > 1) {
                    Util.setVisibility(holder.view_item_1_iv2, View.VISIBLE);
                    Util.setVisibility(holder.view_item_1_iv3_fl, View.INVISIBLE);
                    imageData = images.get(1);
                    HotLineUtil.loadImage(mContext, imageData, holder.view_item_1_iv2, indexpic_w,
                            indexpic_h, 0);
                } else {
                    Util.setVisibility(holder.view_item_1_iv2, View.INVISIBLE);
                }

                // With three or more images only the first three are drawn. The third cell
                // overlays getPics_num followed by 图, so a post with 7 pictures shows 7图 on its
                // third thumbnail.
                if (images.size() > 2) {
                    Util.setVisibility(holder.view_item_1_iv3_fl, View.VISIBLE);
                    Util.setVisibility(holder.view_item_1_iv3, View.VISIBLE);
                    Util.setVisibility(holder.view_item_iv_num, View.VISIBLE);
                    holder.view_item_iv_num.setText(bean.getPics_num() + "图");
                    imageData = images.get(2);
                    HotLineUtil.loadImage(mContext, imageData, holder.view_item_1_iv3, indexpic_w,
                            indexpic_h, 0);
                } else {
                    Util.setVisibility(holder.view_item_1_iv3_fl, View.INVISIBLE);
                }
            } else {
                // With no images, a video post shows its cover in the large slot with the video
                // icon, at the same size as a single image. Otherwise the picture area collapses
                // entirely.
                Util.setVisibility(holder.view_item_1_pics_ll, View.GONE);
                if(is_have_video){
                    Util.setVisibility(holder.view_item_video_icon, View.VISIBLE);
                    HotLineUtil.loadImage(mContext,bean.getVideoImg(),holder.view_item_big_iv,
                            index_big_w,index_big_h,0);
                    Util.setVisibility(holder.view_item_big_iv_rl, View.VISIBLE);
                    is_have_video = false;
                }else{
                    Util.setVisibility(holder.view_item_big_iv_rl, View.GONE);
                }
            }
        }

        // Only the video flag can be true here, so the marker appears for video posts that still
        // show their own pictures.
        SpannableStringUtil.setIdentification(mContext,
                holder.view_item_content, bean.getTitle(), false, is_have_video ? true : false,
                false, false, false);

        // Tapping anywhere else on the row opens the post detail for this bean's id, routed under
        // the module sign.
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", bean.getId());
                String type = Go2Util.join(sign,"ModHotLineStyle1Detail1", null);
                Go2Util.goTo(mContext, type, "", "", bundle);
            }

        });
        return convertView;
    }

    /**
     * Caches the child views of one inflated row in the row's tag, so recycled rows skip the
     * findViewById lookups.
     */
    private class ViewHolder {
        LinearLayout view_item_layout;
        TextView view_item_username1;
        TextView view_item_username_do;
        TextView view_item_username_to;
        TextView view_item_username2;
        TextView view_item_status;
        CircleImageView view_item_head_img;
        TextView view_item_content;
        LinearLayout view_item_1_pics_ll;
        ImageView view_item_1_iv1;
        ImageView view_item_1_iv2;
        FrameLayout view_item_1_iv3_fl;
        ImageView view_item_1_iv3;
        TextView view_item_iv_num;
        ImageView view_item_big_iv;
        RelativeLayout view_item_big_iv_rl;
        TextView view_item_time;
        RelativeLayout view_item_counts_rl;// 计数相关
        ImageView view_item_comment_img;// 评论图标
        TextView view_item_comment_tv;// 评论数
        View view_item_bottom_line;
        ImageView view_item_video_icon ;
    }

}
