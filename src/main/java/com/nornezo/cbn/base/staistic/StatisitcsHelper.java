/*
 * Reports analytics events through the LogStatistic singleton. init builds a LogStatisticConfig
 * from the STS key pair in ConfigUtil plus this class's fixed project, store and terminal names.
 * It turns on usage and play heartbeats and sets isInit only if nothing throws. Every public
 * reporting method checks isInit; when init has not run or failed, it logs an error and drops the
 * event, so init must be called first. Device and network details are packed into a JSON string by
 * setCommonArgs. Per-event extra args are either the empty string from getArgs or, for pageView, a
 * map converted to JSON.
 */
package com.nornezo.cbn.base.staistic;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.nornezo.cbn.base.config.ConfigUtil;
import com.nornezo.cbn.base.staistic.entity.PageInfoEntity;
import com.nornezo.cbn.common.logger.Logger;
import com.nornezo.cbn.common.utilcode.util.AppUtils;
import com.nornezo.cbn.common.utilcode.util.DeviceUtils;
import com.nornezo.cbn.common.utilcode.util.NetworkUtils;
import com.nornezo.cbn.common.utilcode.util.ObjectUtils;
import com.nornezo.cbn.common.utilcode.util.PhoneUtils;
import com.nornezo.cbn.common.utilcode.util.RomUtils;
import com.nornezo.cbn.common.utilcode.util.StringUtils;
import com.nornezo.cbn.network.base.entity.ManualEntity;
import com.nornezo.cbn.network.base.entity.ProviderMultiEntity;
import com.nornezo.log_service_base.model.LogStatisticConfig;
import com.nornezo.log_service_mobile.model.AuthorPlayInfo;
import com.nornezo.log_service_mobile.model.VideoPlayInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.nornezo.log_service_mobile.statistic.LogStatistic;

/**
 * <p>Description  : StatisticsHelper.
 * 统计打点帮助类
 */
public class StatisitcsHelper {

    /**
     * Role identifier handed to LogStatisticConfig together with the STS key pair; PROJECT and
     * LOG_STORE name where uploaded logs go.
     */
    public static final String ROLE_ARN = "acs:ram::<ACCOUNT_ID>:role/slslog-check-sts";
    //阿里云项目
    public static final String PROJECT = "demo-statistics";
    public static final String LOG_STORE = "5g-statistics";
    //阿里云视频分析项目
    public static final String PROJECT_ID = "app5g";
    /**
     * COUNT_VERSION and TERMINAL are passed into the config built by init, next to the app's
     * version name.
     */
    public static final String COUNT_VERSION = "1.0.0";
    public static final String TERMINAL = "5GAPP";

    /**
     * Set only after LogStatistic.init returns without throwing; while false, each public method
     * here returns early, so events raised before init are lost, not queued.
     */
    private static boolean isInit = false;

    public static String LAST_PRE_PAGE_TYPE = "";        //上一次访问的页面类型
    public static String LAST_PRE_PAGE_NAME = "";        //上一次访问的页面名称
    /**
     * Written by pageView only after all its filters pass, so it holds the last page actually sent
     * to LogStatistic.
     */
    public static String PAGE_TYPE = "";                 //页面类型
    public static String PAGE_NAME = "";                 //页面名称
    public static String PRE_PAGE_TYPE = "";             //上一页面类型
    public static String PRE_PAGE_NAME = "";             //上一页面名称



    /**
     * 初始化阿里日志上传服务
     * @param application
     */
    public static void init(Context application) {
        // Any exception from reading the device id, building the config or initialising the
        // library is caught and logged, which leaves isInit false so later events are ignored
        // instead of crashing.
        try {
            // Passed to the config as the device identifier.
            String android_id = DeviceUtils.getUniqueDeviceId();

            LogStatisticConfig config = new LogStatisticConfig()
                    .creatWithAliSTS(ConfigUtil.getConfig().getSTS_AK(), ConfigUtil.getConfig().getSTS_SK(), ROLE_ARN, PROJECT, LOG_STORE, TERMINAL, PROJECT_ID,
                            "<APP_KEY>", android_id, AppUtils.getAppVersionName(), COUNT_VERSION);

            config.setUseHeartEnable(true); //开启useHeart上报
            // 30 * 60 * 1000 = 1,800,000 ms, one heartbeat every 30 minutes; the play heartbeat
            // below uses the same interval.
            config.setUseHeartTime(30 * 60 * 1000);//间隔30分钟，单位ms

            config.setPlayHeartEnable(true);
            config.setPlayHeartTime(30 * 60 * 1000);//间隔30分钟，单位ms

            LogStatistic.getInstance().setSLSlogEnable(true);
            LogStatistic.getInstance().init(application, config);
            isInit = true;

        } catch (Exception e) {
            Logger.e("StatisitcsHelper:init:error," + e.getMessage());
        }
    }

    //============================================通用相关接口============================

    /**
     * 设置公共参数
     */
    public static void setCommonArgs( String c_channel, String user_key, String ip, String region) {
        if (!isInit) {
            Logger.e("StatisitcsHelper: is not init");
            return;
        }
        // The JSON is rebuilt on each call, so calling again after a network or account change
        // refreshes fields such as access, carrier and user_key.
        String args = getCommonArgs(c_channel, user_key, ip, region);
        LogStatistic.getInstance().setCommonArgs(args);
    }

    private static String getCommonArgs( String c_channel, String user_key, String ip, String region) {
        // Mixes caller values (channel, ip, region, user_key) with values read from the device at
        // call time; is_test_mode is always "false" and vip always "0". The map becomes one JSON
        // object string.
        Map<String, String> args = new HashMap<>();
        //频道通道
        args.put("c_channel", c_channel);
        //设备品牌
        args.put("device_brand", RomUtils.getBrand());
        //设备类型
        args.put("device_model", DeviceUtils.getModel());
        //操作系统
        args.put("os", "Android");
        //操作系统版本号
        args.put("os_version", DeviceUtils.getSDKVersionName());
        //接入网络
        args.put("access", (NetworkUtils.getNetworkType().getValue() + ""));
        //运营商
        args.put("carrier", convertSimOperator(PhoneUtils.getSimOperatorByMnc()));
        //User IP
        args.put("ip", ip);
        //归属地
        args.put("region", region);
        //是否测试模式
        args.put("is_test_mode", String.valueOf(false));
        //账户体系识别符
        args.put("user_key", user_key);
        //用户vip信息
        args.put("vip", "0");

        //把数据封装成JSONObject
        JSONObject jsonArg = new JSONObject(args);
        return jsonArg.toString();
    }

    /**
     * Maps the carrier name from PhoneUtils to a code by substring match: a name containing 电信
     * gives "10000", 联通 gives "10010", 移动 gives "10086"; null, empty or any other name gives "-1".
     */
    private static String convertSimOperator(String simOperator) {
        String result = "-1";
        if (!StringUtils.isEmpty(simOperator)) {
            // Checks run in this order and the first match wins.
            if (simOperator.contains("电信")) {
                result = "10000";
            } else if (simOperator.contains("联通")) {
                result = "10010";
            } else if (simOperator.contains("移动")) {
                result = "10086";
            }
        }
        return result;
    }

    /**
     * 附加参数，当前为空
     */
    private static String getArgs() {
        // Sent as the extra-args field of every event except pageView, which uses convertArgs
        // instead.
        return "";
    }

    /**
     * Delegates with a null map, so convertArgs turns the extra-args field into "".
     */
    public static void pageView(String source, boolean clearPrePage, int trigger, long viewDuration, String prePageType, String prePageName, String pageType, String pageName) {
        pageView(source,clearPrePage,trigger,viewDuration,prePageType,prePageName,pageType,pageName,null);
    }

    /**
     * 页面停留时长上报
     * @param source 来源
     * @param clearPrePage 是否清除PreType，PreName
     * @param trigger 触发类型
     * @param viewDuration  页面停留时长
     * @param prePageType 上一页面类型--前置页面
     * @param prePageName 上一页面名称--
     * @param pageType 当前页面类型--当前页面
     * @param pageName 当前页面名称--
     *
     */
    public static void pageView(String source, boolean clearPrePage, int trigger, long viewDuration, String prePageType, String prePageName, String pageType, String pageName,Map<String,String>map ) {

        // A missing current page type or name drops the event before any other check.
        if (TextUtils.isEmpty(pageType) || TextUtils.isEmpty(pageName)) {
            return;
        }
        // When the previous page equals the current one (e.g. "page"/"home" on both sides), the
        // event is dropped unless clearPrePage is true, in which case it is sent with empty
        // previous-page fields.
        if (pageType.equals(prePageType) && pageName.equals(prePageName)) {
            if (!clearPrePage)
                return;
            prePageType = "";
            prePageName = "";
        }

        // Negative durations are never reported.
        if (viewDuration < 0) {
            return;
        }
        // Only trigger 1 also rejects a zero duration; other triggers may report 0 ms.
        if (trigger == 1 && viewDuration <= 0) { //切过来切回去会进来
            return;
        }
        if (!isInit) {
            Logger.e("StatisitcsHelper: is not init");
            return;
        }
        // Updated only after every filter and the init check have passed.
        PAGE_TYPE = pageType;
        PAGE_NAME = pageName;
        //页面类型 page/list/detail/feed,和访问时长统计中的模型区分开
        LogStatistic.getInstance().pageView(source, String.valueOf(trigger),String.valueOf(viewDuration),pageType,  pageName, prePageType, prePageName, convertArgs(map));
        Logger.e("StatisitcsHelper:pageView--trigger="+trigger+",view_duration=="+viewDuration
                +",pre_page_type="+prePageType+",pre_page_name="+prePageName+",page_type="+pageType+",page_name="+pageName);
    }

    /**
     * A null or empty map gives "", the same value getArgs returns; otherwise the map becomes one
     * JSON object, e.g. {"k":"v"}.
     */
    private static String convertArgs(Map<String, String> maps){
        String params = "";
        if(ObjectUtils.isNotEmpty(maps)){
            JSONObject object = new JSONObject(maps);
            params = object.toString();
        }
        return params;
    }

    /**
     * 点击按钮的打点
     * 点击按钮统计打点
     */
    public static void click(View view, String event_id, String item_type, String item_id, String item_url, String index, String position_id, String position_name, String page_type, String page_name) {
        // The item name comes from the view's content description; with a null view or an empty
        // description, checkItemName falls back to item_id.
        String name = "";
        if (ObjectUtils.isNotEmpty(view)) {
            CharSequence obj = view.getContentDescription();
            if (!StringUtils.isEmpty(obj)) {
                name = obj.toString();
            }
        }
        name = checkItemName(name,item_id);
        if (!isInit) {
            Logger.e("StatisitcsHelper: is not init");
            return;
        }
        LogStatistic.getInstance().click(
                event_id,
                name,
                item_type,
                item_id,
                item_url,
                index,
                position_id,
                position_name,
                page_type,
                page_name,
                getArgs());
    }

    public static void click(String event_id, ManualEntity manualEntity,
                             int index, ProviderMultiEntity providerMultiEntity, String page_type, String page_name) {

        // manualEntity and providerMultiEntity are dereferenced without null checks. An empty
        // title falls back to the click type as text, e.g. click type 2 gives item name "2".
        String item_name = checkItemName(manualEntity.getTitle(),""+manualEntity.getClickType());


        if (!isInit) {
            Logger.e("StatisitcsHelper: is not init");
            return;
        }
        // The index int is concatenated into a string, so 3 is sent as "3"; the position id is the
        // provider type and the position name is the provider name.
        LogStatistic.getInstance().click(
                event_id,
                item_name,
                manualEntity.getId(),
                ""+manualEntity.getClickType(),
                manualEntity.getReqUrl(),

                index + "",
                providerMultiEntity.getType() + "",
                providerMultiEntity.getName(),

                page_type,
                page_name,
                getArgs());
    }

    /**
     * Works like the overload above, but the index comes from providerMultiEntity.getModulePos()
     * and the page type and name from pageInfoEntity, so all three objects must be non-null.
     */
    public static void click(String event_id, ManualEntity manualEntity, ProviderMultiEntity providerMultiEntity, PageInfoEntity pageInfoEntity) {

        String item_name = checkItemName(manualEntity.getTitle(),""+manualEntity.getClickType());

        if (!isInit) {
            Logger.e("StatisitcsHelper: is not init");
            return;
        }
        LogStatistic.getInstance().click(
                event_id,
                item_name,
                manualEntity.getId(),
                "" + manualEntity.getClickType(),
                manualEntity.getReqUrl(),

                "" + providerMultiEntity.getModulePos(),
                "" + providerMultiEntity.getType(),
                providerMultiEntity.getName(),

                pageInfoEntity.getPageType(),
                pageInfoEntity.getPageName(),
                getArgs());
    }


    /**
     * Returns item_id when item_name is null or empty according to StringUtils.isEmpty, otherwise
     * item_name unchanged; the fallback value may itself be empty.
     */
    private static String checkItemName(String item_name,String item_id){
        if(StringUtils.isEmpty(item_name)){
            item_name = item_id;
        }

        return item_name;
    }

    /**
     * 按钮点击
     */
    public static void click(String event_id, String item_name,
                             String item_id, String item_type, String item_url,
                             String index, String position_id, String position_name,
                             String page_type, String page_name) {
        // In this overload the fallback for an empty name is item_type.
        item_name = checkItemName(item_name,item_type);
        if (!isInit) {
            Logger.e("StatisitcsHelper: is not init");
            return;
        }
        LogStatistic.getInstance().click(
                event_id,
                item_name,
                item_id,
                item_type,
                item_url,
                index,
                position_id,
                position_name,
                page_type,
                page_name,
                getArgs());
    }

    public static void popUp(String pop_up_type, String pop_up_name) {
        if (!isInit) {
            Logger.e("StatisitcsHelper: is not init");
            return;
        }
        LogStatistic.getInstance().popUp(pop_up_type, pop_up_name, getArgs());
    }

    /**
     * 注册打点
     */
    public static void regist() {
        // Logged before the isInit check, so the call appears in logs even when the event is
        // dropped; appEnd and stateResult do the same.
        Logger.e("StatisitcsHelper:regist");
        if (!isInit) {
            Logger.e("StatisitcsHelper: is not init");
            return;
        }
        LogStatistic.getInstance().regist(getArgs());
    }

    /**
     * app启动打点
     * @param loading_result
     */
    public static void load(int loading_result) {
        if (!isInit) {
            Logger.e("StatisitcsHelper: is not init");
            return;
        }
        // The int result is sent as its decimal string, e.g. 1 becomes "1".
        LogStatistic.getInstance().load(String.valueOf(loading_result), getArgs());
    }

    /**
     * app结束打点
     * @param app_duration
     */
    public static void appEnd(String app_duration) {
        Logger.e("StatisitcsHelper:appEnd--app_duration=" + app_duration);
        if (!isInit) {
            Logger.e("StatisitcsHelper: is not init");
            return;
        }
        LogStatistic.getInstance().appEnd(app_duration, getArgs());
    }

    /**
     * 搜索词
     */
    public static void search(String search_word) {
        // A null or empty search word is dropped silently, before and without the not-initialised
        // log.
        if (TextUtils.isEmpty(search_word))
            return;
        if (!isInit) {
            Logger.e("StatisitcsHelper: is not init");
            return;
        }
        // Logged only once init is confirmed, unlike regist and appEnd.
        Logger.e("StatisitcsHelper:search--search_word=" + search_word);
        LogStatistic.getInstance().search(search_word, getArgs());
    }

    /**
     * 搜索结果打点
     * @param search_word
     * @param page_type
     * @param page_name
     */
    public static void searchResult(String search_word, String page_type, String page_name) {
        if (!isInit) {
            Logger.e("StatisitcsHelper: is not init");
            return;
        }
        LogStatistic.getInstance().searchResult(search_word, page_type, page_name, getArgs());
    }

    /**
     * 坏块和黑屏日志打点
     * @param state_type 状态类型
     * @param state_duration 黑屏、坏块时长
     */
    public static void stateResult(String state_type, String state_duration) {
        Logger.e("StatisitcsHelper:stateResult");
        if (!isInit) {
            Logger.e("StatisitcsHelper: is not init");
            return;
        }
        LogStatistic.getInstance().stateResult(state_type, state_duration, getArgs());
    }


    /**
     * 直播,回看的播放日志打点
     */
    public static void videoPlay(VideoPlayInfo videoPlayInfo, String content_id, String content_name, String content_type, String content_tag,
                                 String content_source, String content_copyright,String page_type) {
        if (!isInit) {
            Logger.e("StatisitcsHelper: is not init");
            return;
        }
        // All content fields pass through unchanged; the extra-args field is the empty string from
        // getArgs.
        LogStatistic.getInstance().videoPlay(
                videoPlayInfo, content_id, content_name, content_type,
                content_tag, content_source, content_copyright, page_type, getArgs());
    }

    /**
     * 博主播放日志打点
     */
    public static void bloggerPlay(AuthorPlayInfo authorPlayInfo , String author_id, String author_name, String content_id, String content_name) {
        if (!isInit) {
            Logger.e("StatisitcsHelper: is not init");
            return;
        }
        // Forwarded to the library's authorPlay method with the empty extra-args string.
        LogStatistic.getInstance().authorPlay(authorPlayInfo ,author_id, author_name, content_id, content_name, getArgs());
    }

    //============================================通用相关接口============================

}
