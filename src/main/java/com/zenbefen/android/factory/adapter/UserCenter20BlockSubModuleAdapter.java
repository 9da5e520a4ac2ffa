/*
 * Renders one group's sub-modules as icon cells with an optional caption and sends a tap to the
 * module's link. appendData and clearData edit the list and refresh the view. getView recycles the
 * cell holder, loads the icon, shows or hides the caption and sizes the icon from the current item
 * count. It also wires a click that navigates through UserCenterGo2Util.goBuiltInLink and then
 * reports the menu name through UserCenterReportUtil.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modusercenterstyle20.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.UserCenterGo2Util;
import com.zenbefen.android.factory.util.UserCenterReportUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UserCenter20BlockSubModuleAdapter extends BaseAdapter {

    private Context mContext;
    private List<ModuleBean> items = new ArrayList<>();
    private String sign;
    /**
     * Icon size that getView picks from getCount; it is recomputed for every cell, so all cells in
     * one adapter get the same size.
     */
    private int imgWidth;
    private int imgHeight;

    public UserCenter20BlockSubModuleAdapter(Context mContext, String sign) {
        this.mContext = mContext;
        this.sign = sign;
    }

    public void appendData(Collection<ModuleBean> data) {
        if (data == null) {
            return;
        }
        items.addAll(data);
        notifyDataSetChanged();

    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.usercenter20_block_sub_module_layout, parent, false);
            holder = new MyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }

        ModuleBean moduleBean = items.get(position);

        ImageLoaderUtil.loadingImg(mContext, moduleBean.getIcon(), holder.usercenter20_block_module_iv);

        // An empty name hides the caption with GONE so the cell shrinks to the icon; the else
        // branch sets VISIBLE again because a recycled cell may have been hidden earlier.
        if (Util.isEmpty(moduleBean.getName())) {
            Util.setVisibility(holder.usercenter20_block_module_tv, View.GONE);
        } else {
            Util.setVisibility(holder.usercenter20_block_module_tv, View.VISIBLE);
            Util.setText(holder.usercenter20_block_module_tv, moduleBean.getName());
        }

        // A lone sub-module becomes a full-width banner one fifth as tall as it is wide, so a
        // Variable.WIDTH of 1080 gives a 1080 by 216 pixel icon; with two or more items each icon
        // is a 40dp square.
        if (getCount() == 1) {
            imgWidth = Variable.WIDTH;
            imgHeight = (int) (imgWidth * 0.2);
        } else {
            imgWidth = SizeUtils.dp2px(40);
            imgHeight = SizeUtils.dp2px(40);
        }

        // The existing layout params object is changed in place rather than replaced.
        holder.usercenter20_block_module_iv.getLayoutParams().width = imgWidth;
        holder.usercenter20_block_module_iv.getLayoutParams().height = imgHeight;

        holder.item_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Bundle bundle = new Bundle();
                // The sign reaches the link target through the bundle; the link itself is built
                // from the module id, an empty second argument and no parameter map.
                bundle.putString("sign", sign);
                UserCenterGo2Util.goBuiltInLink(mContext, Go2Util.join(moduleBean.getModule_id(), "", null), moduleBean.getOutlink(), bundle);

                // Reporting runs after navigation is started, with the same sign and the module
                // name, which may be empty.
                UserCenterReportUtil.reportUCenterMenu(mContext, sign, moduleBean.getName());
            }
        });


        return convertView;
    }

    /**
     * Holds the cell's three views so their lookups happen only once per inflated view.
     */
    public class MyViewHolder {

        private LinearLayout item_layout;
        private ImageView usercenter20_block_module_iv;
        private TextView usercenter20_block_module_tv;

        public MyViewHolder(View view) {
            item_layout = view.findViewById(R.id.item_layout);
            usercenter20_block_module_iv = view.findViewById(R.id.usercenter20_block_module_iv);
            usercenter20_block_module_tv = view.findViewById(R.id.usercenter20_block_module_tv);
        }
    }
}
