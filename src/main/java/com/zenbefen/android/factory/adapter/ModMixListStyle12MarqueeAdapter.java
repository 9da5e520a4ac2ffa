/*
 * Shows a list of headlines for a marquee, one TextView per Mix12Bean. Each row gets the title
 * colour and size given to the constructor, and is sized to the measured pixel width of its title.
 * When the list holds exactly one item, binding tells the RollListener whether that title is too
 * wide for the screen and must scroll. A click opens the item through Go2Util. setData must supply
 * a list before the adapter is shown, because getItemCount reads data.size().
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.bean.Mix12Bean;
import com.zenbefen.android.factory.modmixliststyle12.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ModMixListStyle12MarqueeAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Colour string, parsed with ConfigureUtils.parseColor on every bind.
     */
    private String titleColor;
    /**
     * Text size string, converted with ConvertUtils.toFloat and applied in sp units.
     */
    private String titleSize;
    private ArrayList<Mix12Bean> data;


    /**
     * Replaces the whole list and redraws every row.
     */
    public void setData(ArrayList<Mix12Bean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public ModMixListStyle12MarqueeAdapter(Context context, String titleColor, String titleSize) {
        super();
        this.mContext = context;
        this.titleColor = titleColor;
        this.titleSize = titleSize;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mix12_marquee_news_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        // Text, colour and size are set again on every bind because recycled holders keep the
        // styling of the row they showed before.
        viewHolder.textView.setText(data.get(position).getTitle());
        viewHolder.textView.setTextColor(ConfigureUtils.parseColor(titleColor));
        viewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                ConvertUtils.toFloat(titleSize));
        // Measured after the text size is set, so the width matches the size actually drawn.
        int width = (int) viewHolder.textView.getPaint().measureText(viewHolder.textView.getText().toString());
        // The scroll decision is made only for a single-item list. With several items no callback
        // fires, and rollListener must be set before a one-item list is bound.
        if (data.size() == 1) {
            if (width >= Variable.WIDTH) {
                rollListener.needRolling(true);//大于一屏 开启
            } else {
                rollListener.needRolling(false);//小于一屏幕 关闭滚动
            }
        }
        // The cast requires the TextView to sit inside a RelativeLayout in
        // mix12_marquee_news_item.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.textView.getLayoutParams();
        // Widens the view 50 dp past its text so consecutive titles are spaced apart. For example,
        // a 300 px title where dp2px(50f) gives 150 px gets a width of 450 px.
        layoutParams.width = (width + SizeUtils.dp2px(50f));
        viewHolder.textView.setLayoutParams(layoutParams);
        viewHolder.textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Carries the title and content_fromid into the link that Go2Util.join builds from
                // the item's module_id.
                Map<String, String> maps = new HashMap<>();
                maps.put("title", data.get(position).getTitle());
                maps.put("content_fromid", data.get(position).getContent_fromid());
                Bundle bundle = new Bundle();
                // The item id travels separately in the Bundle rather than in the joined link.
                bundle.putString("id", data.get(position).getId());
                Go2Util.goTo(mContext, Go2Util.join(data.get(position).getModule_id(), "", maps), data.get(position).getOutlink(), "", bundle);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setRollListener(RollListener listener) {
        this.rollListener = listener;
    }

    private RollListener rollListener;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public MyViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.marquee_item_layout);
        }
    }

    /**
     * Receives true when a lone title is at least Variable.WIDTH pixels wide, and false otherwise.
     */
    public interface RollListener {
        void needRolling(boolean needRolling);
    }
}
