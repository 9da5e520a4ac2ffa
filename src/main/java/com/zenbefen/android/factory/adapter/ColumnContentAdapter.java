/*
 * Lists message entries with a rounded thumbnail, a title and a creation time, and opens a detail
 * screen for the tapped entry. The sign given at construction is passed through unchanged as the
 * module identifier of that detail screen, and only the entry's id travels in the bundle.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenbefen.android.factory.bean.NotificationBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmap.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;
import com.zenbefen.android.util.SizeUtils;

public class ColumnContentAdapter extends BaseSimpleSmartRecyclerAdapter<NotificationBean, RVBaseViewHolder> {

    /**
     * The module identifier that is handed to Go2Util when a detail screen is opened.
     */
    private String sign;

    public ColumnContentAdapter(Context mContext, String sign) {
        super(mContext);
        this.sign = sign;
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_message_show, null);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        // Items are typed as NotificationBean through the generic base adapter, so no cast is
        // needed here.
        final NotificationBean messageBean = items.get(position);
        ImageView iv = (ImageView) holder.retrieveView(R.id.style1_msg_head_icon);
        // The thumbnail is requested at 106dp by 78dp, converted to pixels, and
        // ImageLoaderUtil.loading_50 is shown while it loads.
        ImageLoaderUtil.loadingCircleImage(mContext, messageBean.getImage(), iv
                , SizeUtils.dp2px(106), SizeUtils.dp2px(78), 15
                , ImageLoaderUtil.loading_50);
        holder.setTextView(R.id.style1_tv_msg_title, messageBean.getTitle());
        holder.setTextView(R.id.style1_tv_msg_date, messageBean.getCreateTime());
        holder.setOnClickListener(R.id.rl_style1_msg_root, new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Bundle bundle = new Bundle();
                // The entry's id is the only value passed, under the key "id".
                bundle.putString("id", messageBean.getId());
                Go2Util.startDetailActivity(mContext, sign, "ModWisdomMapStyle1MSGContentDetail", null, bundle);
            }
        });
    }
}
