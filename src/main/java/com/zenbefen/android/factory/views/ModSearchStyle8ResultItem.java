/*
 * Search result row for a program item. assignView looks up the title, brief, picture and
 * program-name views, and setParams stores the module sign with its configured module data.
 * setData fills the views from a ModSearchStyle8Bean, and setListener makes the whole row open a
 * detail page. assignView must run before setData. setParams and setData must both run before a
 * click, because the click handler reads sign, module_data and itemBean.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.ModSearchStyle8Bean;
import com.zenbefen.android.factory.constants.SearchConstants;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modsearchstyle8.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

import java.util.HashMap;
import java.util.Map;

public class ModSearchStyle8ResultItem extends RVBaseViewHolder {

    protected TextView tv_program;
    protected TextView title_tv;
    private TextView tv_brief;
    protected RelativeLayout index_layout;
    protected ImageView index_pic;
    protected String sign;
    protected Context mContext;
    /**
     * Module configuration for sign; the click handler reads it to find a configured detail link.
     */
    private Map<String, String> module_data;
    protected int position;
    private ModSearchStyle8Bean itemBean;

    public ModSearchStyle8ResultItem(Context context, View itemView) {
        super(itemView);
        this.mContext = context;
    }

    public void assignView() {
        title_tv = (TextView) retrieveView(R.id.title_tv);
        tv_brief = (TextView) retrieveView(R.id.tv_brief);
        // index_pic may be missing from the layout, so setData checks it for null; the text views
        // are used without a check.
        index_pic = (ImageView) retrieveView(R.id.index_pic);
        tv_program = (TextView) retrieveView(R.id.tv_program);

    }

    public void setParams(String sign, String keyword) {
        this.sign = sign;
        this.module_data = ConfigureUtils.getModuleData(sign);
    }

    public void setImageSize() {

    }

    public void setData(ModSearchStyle8Bean bean, int position) {
        this.itemBean = bean;
        this.position = position;
        title_tv.setText(bean.getName());
        tv_program.setText(bean.getFather_name());
        // A null or empty brief shows the fixed placeholder text instead of leaving the line
        // blank.
        if (TextUtils.isEmpty(bean.getBrief())) {
            tv_brief.setText("暂无简介");
        } else {
            tv_brief.setText(bean.getBrief());
        }

        if (index_pic != null) {
            ImageLoaderUtil.loadingImg(mContext, bean.getIndexpic(), index_pic, ImageLoaderUtil.loading_50);
        }
    }

    public void setListener() {
        itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // A detail link configured in module_data takes priority. When none is found, the
                // route is built by joining sign with ModVodStyle10Column and the item id, and the
                // bean's own linkurl is passed alongside it.
                String jumpUrl=SearchConstants.getvodDetailLink(module_data,"");
                if (TextUtils.isEmpty(jumpUrl)){
                    Map<String, String> extraData = new HashMap<>();
                    extraData.put("id", itemBean.getId());
                    String link = Go2Util.join(sign, "ModVodStyle10Column", extraData);
                    Go2Util.goTo(mContext, link, itemBean.getLinkurl(), "", null);
                }else{
                    // With a configured link, the item id travels in a Bundle instead of inside
                    // the link.
                    Bundle bundle=new Bundle();
                    bundle.putString("id", itemBean.getId());
                    Go2Util.goTo(mContext, jumpUrl, "", "", bundle);
                }

                Map<String,String> map=new HashMap<>();
                map.put("搜索关键词","keyword");
                map.put("搜索时间","2");
                map.put("搜索结果显示时间",""+System.currentTimeMillis());
                map.put("是否点击跳转","false");
                map.put("跳转页面","123");
            }
        });
    }


}
