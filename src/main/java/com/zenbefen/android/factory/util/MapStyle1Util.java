/*
 * Stateless helpers for the map and bus screens. They match station names, format times, distances
 * and durations, build rounded backgrounds, parse a message type list and pick a map zoom for a
 * distance. Each method works only on its arguments.
 */
package com.zenbefen.android.factory.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.baidu.mapapi.search.busline.BusLineResult;
import com.zenbefen.android.factory.bean.MsgTypeData;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.LogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapStyle1Util {

    /**
     * 获取站点在列表中的位置
     *
     * @param list        .
     * @param stationName .
     * @return 未找到时返回 -1
     */
    public static int getStationIndex(List<BusLineResult.BusStation> list, String stationName) {
        // Returns the first matching position. Null entries are skipped, and a null or empty list
        // gives -1.
        int index = -1;
        if (null != list && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                BusLineResult.BusStation mBusStation = list.get(i);
                if (null != mBusStation) {
                    if (isSameStation(mBusStation.getTitle(), stationName)) {
                        index = i;
                        break;
                    }
                }
            }
        }
        return index;
    }

    /**
     * Names match when they are equal (two nulls count as equal) or when one is the other plus a
     * trailing 站, for example 人民广场站 and 人民广场.
     */
    public static boolean isSameStation(String name1, String name2) {
        if (TextUtils.equals(name1, name2)) {
            return true;
        } else if (!TextUtils.isEmpty(name1) && !TextUtils.isEmpty(name2)) {
            if (name1.endsWith("站") && TextUtils.equals(name1.substring(0, name1.length() - 1), name2)) {
                return true;
            } else if (name2.endsWith("站") && TextUtils.equals(name1, name2.substring(0, name2.length() - 1))) {
                return true;
            }
        }
        return false;

    }

    public static String getServiceTime(Date serviceDate) {
        String serviceTime = "暂无时间";
        // The placeholder is returned only for a null date. If formatting gives an empty result,
        // that result is returned instead of the placeholder.
        if (serviceDate != null) {
            serviceTime = DataConvertUtil.date2String(serviceDate, "HH:mm");
            if (!TextUtils.isEmpty(serviceTime)) {
                return serviceTime;
            }
        }
        return serviceTime;
    }

    public static Drawable getRoundRectDrawable(int backcolor, int leftTop, int rightTop, int leftBottom, int rightBottom) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(backcolor);
        // GradientDrawable takes x/y radius pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so the rightBottom argument goes in the bottom-right slot.
        gd.setCornerRadii(new float[]{leftTop, leftTop, rightTop, rightTop, rightBottom, rightBottom, leftBottom, leftBottom});
        return gd;
    }

    public static ArrayList<MsgTypeData> convertInterfaceData2Bean(String response) {
        ArrayList<MsgTypeData> list = new ArrayList<>();
        try {
            // A parse failure is logged, and whatever was added before it is returned, so the list
            // may be partial or empty. optString gives an empty string for a missing key.
            JSONArray jsonArray = new JSONArray(response);
            JSONObject item;
            MsgTypeData typeAll;
            for (int i = 0; i < jsonArray.length(); i++) {
                item = jsonArray.getJSONObject(i);
                typeAll = new MsgTypeData();
                typeAll.setId(item.optString("id"));
                typeAll.setName(item.optString("name"));
                typeAll.setFid(item.optString("fid"));
                typeAll.setStatus(item.optString("status"));
                typeAll.setOrder_id(item.optString("order_id"));
                list.add(typeAll);
            }
        } catch (Exception e) {
            LogUtil.e("hoge", "convertInterfaceData2Bean:" + e);
        }
        return list;
    }

    public static String getShowDistance(String distance) {
        double dis = ConvertUtils.toDouble(distance);
        // Input is in metres. 1500 becomes 1.50km, while 800 stays in metres as 800.0m because the
        // double is concatenated directly. Exactly 1000 also gives 1000.0m, since km must exceed
        // 1.
        if (Util.isEmpty(distance) || dis <= 0) {
            return "0m";
        }
        double km = dis / 1000;
        if (km > 1) {
            return String.format("%.2fkm", km);
        }
        return dis + "m";
    }

    public static String getWalkDistance(int walkMeter) {
        // Rounds to the nearest 100 metres and shows kilometres with one decimal. For example,
        // 1250 gives 12.5, which rounds to 13, so 1.3公里; 40 gives 0.0公里.
        double totalMeters = Math.round(walkMeter / 100.0) / 10.0;
        return totalMeters + "公里";
    }

    public static String formatDuration(int totalSeconds) {
        // Leftover seconds below a minute are dropped: 3660 gives 1小时01分钟, 7200 gives 2小时, and 59
        // gives 0分钟.
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        if (hours > 0 && minutes > 0) {
            return String.format("%d小时%02d分钟", hours, minutes);
        } else if (hours > 0) {
            return hours + "小时";
        } else {
            return minutes + "分钟";
        }
    }

    /**
     * Larger distances give a smaller zoom, and the chosen band value is raised by one. For
     * example, 3000 falls in the over-2000 band (12) and is returned as 13, while anything up to
     * 200 gives 17.
     */
    public static float getZoomLevel(int distance) {
        float zoomLevel = 10.0f;
        if (distance > 10000) {
            zoomLevel = 10.0f;
        } else if (distance > 5000) {
            zoomLevel = 11.0f;
        } else if (distance > 2000) {
            zoomLevel = 12.0f;
        } else if (distance > 1000) {
            zoomLevel = 13.0f;
        } else if (distance > 500) {
            zoomLevel = 14.0f;
        } else if (distance > 200) {
            zoomLevel = 15.0f;
        } else {
            zoomLevel = 16.0f;
        }
        zoomLevel = zoomLevel + 1.0f;
        return zoomLevel;
    }
}
