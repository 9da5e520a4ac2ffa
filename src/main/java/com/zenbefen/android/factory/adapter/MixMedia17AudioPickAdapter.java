/*
 * Builds audio list rows from VodBeans using two layouts. Beans whose cssid equals "header" get
 * MediaStyle17AudioItemUI2 (type 2) and all other beans get MediaStyle17AudioItemUI1 (type 1).
 * Each new holder runs initView before it is returned. On bind the holder receives, in order, the
 * image size, the sign, the bean with its position, and the listener setup.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.view.MediaStyle17AudioItemUI1;
import com.zenbefen.android.factory.view.MediaStyle17AudioItemUI2;
import com.zenbefen.android.factory.view.MediaStyle17BaseHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;

public class MixMedia17AudioPickAdapter extends BaseSimpleSmartRecyclerAdapter<VodBean, MediaStyle17BaseHolder> {

    private String sign;

    public MixMedia17AudioPickAdapter(Context mContext, String sign) {
        super(mContext);
        this.sign = sign;
    }


    @Override
    public MediaStyle17BaseHolder getViewHolder(View view) {
        return new MediaStyle17BaseHolder(mContext, view);
    }

    @Override
    public int getAdapterItemViewType(int position) {

        // A null cssid is not equal to "header", so such beans use type 1.
        return TextUtils.equals("header", items.get(position).getCssid()) ? 2 : 1;
    }

    @Override
    public MediaStyle17BaseHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        MediaStyle17BaseHolder holder;
        switch (viewType) {
            // The default label falls through to case 1, so any unknown view type gets the UI1
            // row.
            default:
            case 1:
                holder = new MediaStyle17AudioItemUI1(mContext, parent);
                break;

            case 2:
                holder = new MediaStyle17AudioItemUI2(mContext, parent);
                break;

        }
        // initView runs here, before any bind, so the holder's views exist when setData is called.
        holder.initView();
        return holder;
    }

    @Override
    public void onBindViewHolder(MediaStyle17BaseHolder holder, int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        final VodBean mMixMediaBean = items.get(position);
        holder.setImageSize();
        holder.setSign(sign);
        holder.setData(mMixMediaBean, position);

        holder.setListener(mMixMediaBean);
    }
}
