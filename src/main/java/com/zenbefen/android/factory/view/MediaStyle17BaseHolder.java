/*
 * Base view holder for these list rows, holding the shared state that subclasses read: picture
 * size, sign, position, context and the bound bean. Its hooks are empty, so subclasses override
 * them and call super first.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.view.View;

import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

public class MediaStyle17BaseHolder extends RVBaseViewHolder {
    public int picWidth;
    public int picHeight;
    public String sign;
    public int position;
    public Context mContext;
    public VodBean itemBaseBean;

    public MediaStyle17BaseHolder(Context mContext, View view) {
        super(view);
        this.mContext = mContext;
    }

    /**
     * Must be set before a click, because subclasses build their navigation targets from sign.
     */
    public void setSign(String sign) {
        this.sign = sign;
    }

    public void initView() {

    }

    public void setImageSize() {
    }

    /**
     * Keeps the bound bean and position for subclasses.
     */
    public void setData(VodBean itemBean, int position) {
        this.itemBaseBean = itemBean;
        this.position = position;
    }

    public void setListener(VodBean itemBean) {
    }
}
