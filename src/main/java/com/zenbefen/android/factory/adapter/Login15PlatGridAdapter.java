/*
 * Shows social login platforms as a recycler grid, one XYSnsItem per cell. Each cell's icon is
 * picked by its config_key and its label is its config_title. Taps are reported to a single
 * OnItemClick registered through setItemClickListener, and the last one set replaces any earlier
 * one.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.XYSnsItem;
import com.zenbefen.android.factory.comploginstyle15.R;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

public class Login15PlatGridAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {
    private OnItemClick onItemClicker;

    public void setItemClickListener(Login15PlatGridAdapter.OnItemClick itemClick) {
        this.onItemClicker = itemClick;
    }

    public interface OnItemClick {
        /**
         * Receives the tapped cell view and the position the cell had when it was bound.
         */
        void onItemClick(View v, int pos);
    }

    public Login15PlatGridAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return new RVBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.login15_plat_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, final int position, boolean itemClick) {
        super.onBindViewHolder(holder, position, itemClick);
        // Items must be XYSnsItem, since the cast throws ClassCastException for any other type.
        XYSnsItem snsItem = (XYSnsItem) items.get(position);
        // Only the four known keys set an icon. An empty key or any other key leaves the image
        // view unchanged.
        if(!TextUtils.isEmpty(snsItem.getConfig_key())){
            switch (snsItem.getConfig_key()){
                case "weixin":
                    holder.setImageResource(R.id.login_plat_icon_img,R.drawable.login15_loginplat_wechat);
                    break;
                case "sina":
                    holder.setImageResource(R.id.login_plat_icon_img,R.drawable.login15_loginplat_sina);
                    break;
                case "qq":
                    holder.setImageResource(R.id.login_plat_icon_img,R.drawable.login15_loginplat_qq);
                    break;
                case "ctdid":
                    holder.setImageResource(R.id.login_plat_icon_img,R.drawable.login15_loginplat_cyberid);
                    break;
            }
        }
        holder.setTextViewVisible(R.id.login_plat_text, snsItem.getConfig_title());
        holder.itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // A null onItemClicker drops the tap. The position reported is the one captured at
                // this bind.
                if(onItemClicker!=null) onItemClicker.onItemClick(v, position);
            }
        });
    }
}
