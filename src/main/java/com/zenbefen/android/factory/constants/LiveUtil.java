/*
 * Provides live-module helpers: readers for the detail style and colors, routing to a live detail
 * or interactive screen, and storage of program header ids. The ids are kept as keys in one
 * private SharedPreferences file, returned by getAllPrograms. Other helpers size an XListView and
 * a ViewPager to the full height of the list's rows, and build a statistics share bean from a live
 * channel.
 */
package com.zenbefen.android.factory.constants;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.LiveBean;
import com.zenbefen.android.factory.bean.LiveChannelBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.views.xlistview.XListView;
import com.zenbefen.android.statistics.bean.StatsContentType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LiveUtil {

    /**
     * Starts from "0" and passes it as the lookup default; if the lookup throws, "0" is returned.
     * goLiveDetail treats only "1" as the newer detail style.
     */
    public static String LoadLiveDetailStyle(Map<String, String> module_data) {
        String style = "0";
        try {
            style = ConfigureUtils.getMultiValue(module_data, LiveModuleData.liveDetailStyle, style);
        } catch (Exception e) {
        }
        return style;
    }

    /**
     * Reads only the module's button_backgroundcolor, with an empty default; any exception yields
     * Color.WHITE.
     */
    public static int ColorSchemeMainColor(Map<String, String> module_data) {
        try {
            return ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "");
        } catch (Exception e) {
            return Color.WHITE;
        }
    }

    /**
     * Both the "#ffffff" default and the catch give white, so a missing value and a failing lookup
     * look the same.
     */
    public static int ColorListbackgroundColor(Map<String, String> module_data) {
        try {
            return ConfigureUtils.getMultiColor(module_data, LiveModuleData.listBackground, "#ffffff");
        } catch (Exception e) {
            return Color.WHITE;
        }
    }

    public static void goLiveDetail(Context mContext, Map<String, String> module_data,
                                    int isInteract, LiveBean bean) {
        // Passes a null Bundle, so callers without extras reach the same routing.
        goLiveDetail(mContext, module_data, isInteract, bean, null);
    }

    /**
     * Requires a non-null bean and module_data, since both are dereferenced before any branch; the
     * channel id and audio-only flag travel as extras on every route.
     */
    public static void goLiveDetail(Context mContext, Map<String, String> module_data,
                                    int isInteract, LiveBean bean, Bundle bundle) {
        Map<String, String> extraMap = new HashMap<>();
        extraMap.put("id", bean.getId());
        extraMap.put("isAudio", bean.getAudio_only());
        // Only the value 1 chooses the interactive screen, and only that branch passes bundle on;
        // the two detail branches pass null in its place.
        if (isInteract == 1) {
            Go2Util.goLiveInteractive(mContext, module_data.get("uniqueid"), extraMap, bundle, bean.getOutlink());
        } else {
            String liveDetailStyle = LiveUtil.LoadLiveDetailStyle(module_data);
            if (liveDetailStyle.equals("1")) {
                // The route name joins the module's uniqueid, the page name and the extras; goTo
                // also receives the bean's outlink and the go/LiveNewDetail config value.
                String go_name = Go2Util.join(module_data.get("uniqueid"), "LiveNewDetail", extraMap);
                Go2Util.goTo(mContext, go_name, bean.getOutlink(), ConfigureUtils.getMultiValue(module_data, "go/LiveNewDetail", ""), null);
            } else {
                String go_name = Go2Util.join(module_data.get("uniqueid"), "LiveDetail", extraMap);
                Go2Util.goTo(mContext, go_name, bean.getOutlink(), ConfigureUtils.getMultiValue(module_data, "go/LiveDetail", ""), null);
            }
        }
    }

    /**
     * 添加节目表头
     *
     * @param column_id
     * @return 1
     * 表示未存在，成功添加 -1
     * 表示已存在 0 表示存储失败
     */
    public static int addProgram(String column_id) {
        // column_id becomes a key holding a placeholder long 0; an existing key returns -1 before
        // any write, and the synchronous commit's boolean picks 1 or 0.
        SharedPreferences pres = getPres2();
        if (pres.contains(column_id)) {
            return -1;
        } else {
            return pres.edit().putLong(column_id, 0).commit() ? 1 : 0;
        }
    }

    /**
     * 清空后保存全部节目表头
     *
     * @param column_id
     * @return 1 表示存储成功 0 表示存储失败
     */
    public static int addAllPrograms(String column_id) {
        SharedPreferences pres = getPres2();
        // apply clears memory at once, so the put below starts from an empty file; afterwards the
        // only key is programm, holding the whole argument, and getAllPrograms returns just
        // programm.
        pres.edit().clear().apply();
        return pres.edit().putString("programm", column_id).commit() ? 1 : 0;
    }
    /**
     * 删除节目表头
     *
     * @param column_id
     * @return 1
     * 表示删除成功 -1
     * 表示没有任何记录 0 表示删除失败
     */
    public static int delProgram(String column_id) {
        SharedPreferences pres = getPres2();
        // Returns -1 only when the file holds no keys at all; otherwise remove runs even for an
        // absent column_id, and a successful commit still returns 1.
        if (pres.getAll().size() < 1) {
            return -1;
        } else {
            return pres.edit().remove(column_id).commit() ? 1 : 0;
        }
    }

    public static List<String> getAllPrograms() {
        List<String> list;
        try {
            // Returns the stored keys, not their values, in no fixed order; any exception gives an
            // empty list, so the result is never null.
            Set<String> set = getPres2().getAll().keySet();
            list = new ArrayList<>(set);
        } catch (Exception e) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * 获取存储节目表头的文件
     */
    private static SharedPreferences getPres2() {
        // All four program methods share this one private preferences file named programss.
        return BaseApplication.getInstance().getSharedPreferences("programss", BaseApplication.getInstance().MODE_PRIVATE);
    }

    /**
     * 按全部子项的高度设置列表和ViewPager的高度
     *
     * @param listView
     * @param viewpager
     */
    public static void setListViewHeightBasedOnChildren(XListView listView, ViewPager viewpager) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter nothing is resized.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Passing null as convertView gives the adapter no view to reuse, so a new row view is
            // requested for each position.
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) uses unspecified measure specs, so each row reports its unconstrained
            // height.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: 3 rows of 100 px and a 2 px divider give 300 + 2 × 2 = 304; with no rows the
        // divider term turns negative.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);

        ViewGroup.LayoutParams params2 = viewpager.getLayoutParams();
        // The ViewPager gets the same height as the expanded list; both getLayoutParams calls must
        // return non-null params.
        params2.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        viewpager.setLayoutParams(params2);
    }


    /**
     * 获取直播频道的统计分享数据
     *
     * @param temp
     */
    public static CloudStatisticsShareBean getCloudShareBean(LiveChannelBean temp) {
        // Delegates with isAudio false, so bundle_id becomes video.
        return getCloudShareBean(false, temp);
    }

    /**
     * 获取直播频道的统计分享数据
     *
     * @param temp
     * @return 频道为空时返回null
     */
    public static CloudStatisticsShareBean getCloudShareBean(boolean isAudio, LiveChannelBean temp) {
        CloudStatisticsShareBean previewBean = null;
        // A null channel returns null without building a bean.
        if (temp != null) {
            previewBean = new CloudStatisticsShareBean();
            previewBean.setId(temp.getId());
            previewBean.setBundle_id(isAudio ? "audio" : "video");

            // The channel id fills both id and content_id; title and publish time come from the
            // current program, and column name from the channel.
            previewBean.setContent_id(temp.getId());
            previewBean.setTitle(temp.getCur_program_name());
            previewBean.setStsatis_sign("live");
            previewBean.setContent_type(String.valueOf(StatsContentType.live));
            previewBean.setColumn_name(temp.getName());
            previewBean.setPublish_time(temp.getCur_program_time());

        }
        return previewBean;
    }

}
