/*
 * Shows special-topic items as image cards in either one or two columns. The constructor reads the
 * image height ratio, whether to hide dates, and the column mode from the module config, and
 * computes a single picture size shared by all items. onBindViewHolder sizes and loads each image,
 * fills in the title, date and click count, and opens the detail page on tap.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.SpecialBean;
import com.zenbefen.android.factory.modspecial7.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.SizeUtils;

import java.util.HashMap;
import java.util.Map;

public class ModSpecialStyle7ListAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {
    private Context mContext;
    private String sign;

    /**
     * Read once in the constructor; when true the date row is hidden with GONE.
     */
    private boolean hideListDate ;  //隐藏列表的时间
    private boolean isShow2Column = false; //两列
    private int picWidth;
    private int picHeight;
    /**
     * Image height as a fraction of its width, 0.35 when not configured.
     */
    private float specialListImageScale;

    public ModSpecialStyle7ListAdapter(Context mContext, String sign, Map<String, String> module_data) {
        super(mContext);
        this.mContext = mContext;
        this.sign = sign;

        specialListImageScale = ConvertUtils.toFloat(ConfigureUtils.getMultiValue(module_data, "attrs/specialListImageScale", "0.35"));
        hideListDate = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/hideListDate", "0"));
        isShow2Column = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/two_column_style", "0"));
        // In two columns each picture gets half of the screen width minus 39dp. For example, with
        // a width of 1080 and 3 pixels per dp, that is (1080 - 117) / 2 = 481 wide and (int)(481 *
        // 0.35) = 168 high; a single column uses the full width, giving a height of 378.
        if (isShow2Column) {
            picWidth = (Variable.WIDTH - SizeUtils.dp2px(30) - SizeUtils.dp2px(9))/2;
        } else {
            picWidth = Variable.WIDTH;
        }
        picHeight = (int) (picWidth * specialListImageScale);
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }


    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Inflating with a null parent means the item root's XML layout params are not applied.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.special7_list_item, null);
        return new RVBaseViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, final int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        SpecialBean bean = (SpecialBean) items.get(position);
        ImageView imageView = holder.retrieveView(R.id.special7_list_indexpic);
        LinearLayout llTime = holder.retrieveView(R.id.special7_ll_list_time);

        // Two-column mode adds side padding, forces the computed image size, loads the picture
        // with rounded corners of radius 15, and top-aligns the title with an 8dp top margin.
        if (isShow2Column) {
            holder.itemView.setPadding(SizeUtils.dp2px(4.5f), SizeUtils.dp2px(6), SizeUtils.dp2px(4.5f), 0);
            imageView.getLayoutParams().width = picWidth;
            imageView.getLayoutParams().height = picHeight;
            ImageLoaderUtil.loadingCircleImage(mContext, bean.getImgUrl(), imageView, picWidth, picHeight, 15, ImageLoaderUtil.loading_50);

            TextView title = holder.retrieveView(R.id.special7_list_title);
            title.setGravity(Gravity.START|Gravity.TOP);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
            layoutParams.setMargins(0, SizeUtils.dp2px(8), 0, 0);
        } else {
            imageView.getLayoutParams().height = picHeight;
            holder.setImageView(R.id.special7_list_indexpic, bean.getImgUrl(), picWidth, picHeight);
        }

        holder.setTextView(R.id.special7_list_title, bean.getTitle());

        // publish_time may hold either a numeric timestamp or formatted text; a result of 0 from
        // the first parse triggers the date-pattern parse.
        long timestamp = DataConvertUtil.timestampToLong(bean.getPublish_time());
        if (timestamp == 0) {
            timestamp = DataConvertUtil.stringToTimestamp(bean.getPublish_time(), "yyyy-MM-dd HH:mm:ss");
        }
        Util.setVisibility(llTime, hideListDate ? View.GONE : View.VISIBLE);
        holder.setTextView(R.id.special7_list_time, Util.getTimeHasNowYear(timestamp, "yyyy-MM-dd"));
        holder.setTextView(R.id.special7_list_click, bean.getClick_num());

        // Tapping opens the ModSpecialStyle7Detail1 page, passing the item's id and title as
        // parameters.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> tmpMap = new HashMap<>();
                tmpMap.put("id", bean.getId());
                tmpMap.put("title", bean.getTitle());
                Go2Util.goTo(mContext, Go2Util.join(sign, "ModSpecialStyle7Detail1", tmpMap),
                        "", "", null);
            }
        });
    }
}
