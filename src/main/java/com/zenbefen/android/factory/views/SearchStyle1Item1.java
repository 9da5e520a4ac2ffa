/*
 * Binds one search-result row: it inflates the row layout, sets the picture to 86 by 70 dp, and
 * keeps the text block as tall as the picture. setData fills in the column name and the publish
 * time, and shows the top separator only on the first row. The publish time is formatted by one of
 * several paths, chosen by whether the value is numeric, by a configuration flag and by its
 * length.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.SearchResultBean;
import com.zenbefen.android.factory.modsearchstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.SizeUtils;

public class SearchStyle1Item1 extends SearchStyle1BaseItem {


    protected TextView search_result_brief_tv;
    protected TextView search_result_time_tv;
    protected View search_result_topline;

    public SearchStyle1Item1(Context mContext, ViewGroup parent) {
        super(mContext, LayoutInflater.from(mContext).inflate(R.layout.search1_result_item1, parent, false));
        // The picture size is fixed in dp and converted to pixels here, after the base constructor
        // has run, so the base class reads these values only later.
        picWidth= SizeUtils.dp2px(86);
        picHeight= SizeUtils.dp2px(70);
    }

    protected RelativeLayout search_result_text;

    public void assignView() {
        super.assignView();
        search_result_brief_tv = (TextView) retrieveView(R.id.search_result_brief_tv);
        search_result_time_tv = (TextView) retrieveView(R.id.search_result_time_tv);
        search_result_topline = retrieveView(R.id.search_result_topline);
        search_result_text= (RelativeLayout) retrieveView(R.id.search_result_text);

        // Matching the text block's height to picHeight keeps the text column level with the
        // picture. Layout params can be null if the view has none yet, so the height is set only
        // when they exist.
        if (search_result_text.getLayoutParams() != null) {
            search_result_text.getLayoutParams().height = picHeight;
        }
    }

    @Override
    public void setImageSize() {
        super.setImageSize();
        // This runs after the base class resizes the picture, so the text block follows any new
        // picHeight.
        if (search_result_text.getLayoutParams() != null) {
            search_result_text.getLayoutParams().height = picHeight;
        }
    }
    public void setData(SearchResultBean bean,int pos) {
        super.setData(bean,pos);
        // Only position 0 draws the top line. Every other row hides it with GONE so it takes no
        // space and separators don't stack.
        if (pos==0){
            Util.setVisibility(search_result_topline,View.VISIBLE);
        }else {
            Util.setVisibility(search_result_topline,View.GONE);
        }
        search_result_brief_tv.setText(bean.getColumn_name());
        if (search_showTime) {
            // A numeric publish time is read as seconds, as the multiplication by 1000 in the else
            // branch shows. For example, "1500" becomes 1500000 milliseconds before formatting.
            if (Util.isNumeric(bean.getPublish_time())) {
                // The "attrs//appTimeFormat" config value defaults to "0" and is read as a
                // boolean. True gives a plain yyyy-MM-dd date, and false uses getRefrshTime with
                // the yyyy/MM/dd pattern.
                if (ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs//appTimeFormat", "0"))) {
                    String time =Util.isEmpty(bean.getPublish_time())? "":DataConvertUtil.timestampToString(DataConvertUtil.timestampToLong(bean.getPublish_time()),"yyyy-MM-dd");
                    search_result_time_tv.setText(time);
                } else {
                    search_result_time_tv.setText(DataConvertUtil.getRefrshTime(Long.parseLong(bean.getPublish_time()) * 1000, "yyyy/MM/dd"));
                }
            } else {
                // A non-numeric value longer than 10 characters is parsed as "yyyy-MM-dd HH:mm:ss"
                // and shown again as yyyy/MM/dd. A value of 10 characters or fewer is shown
                // unchanged.
                if (bean.getPublish_time().length() > 10) {
                    long l_time = DataConvertUtil.stringToTimestamp(bean.getPublish_time(), "yyyy-MM-dd HH:mm:ss");
                    search_result_time_tv.setText(DataConvertUtil.timestampToString(l_time, "yyyy/MM/dd"));
                } else {
                    search_result_time_tv.setText(bean.getPublish_time());
                }
            }
        }

    }

}
