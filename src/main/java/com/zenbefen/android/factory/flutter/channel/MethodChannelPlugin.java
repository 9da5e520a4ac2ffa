/*
 * Bridges a Flutter engine to native Android features over one method channel. Each named call
 * from Dart is routed by a string switch to helpers for maps, subscriptions, calendar booking,
 * favorites, praise, audio, sharing, statistics, caching, permissions, ads, network requests and
 * navigation. Construction wires the channel, registers any generated Flutter plugins and prepares
 * the image folder, so an instance must exist before Dart sends calls. Most branches read typed
 * arguments, hand them to static utilities and answer through the channel's Result, often as a
 * JSON string built with Gson; asynchronous branches answer later from their callbacks.
 * Per-instance state is limited to the audio bean from the last playAudio call that had a url, and
 * to the view pager and scroll listener injected by setters, which later calls use only when
 * present.
 */
package com.zenbefen.android.factory.flutter.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.bean.BrowseHistoryBean;
import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.CustomAdBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.FavorBean;
import com.zenbefen.android.hogewasutv.bean.ItemBaseBean;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.comp.compgoogleadmodel.R;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.flutter.FlutterUtil;
import com.zenbefen.android.factory.flutter.utils.MethodChannelPluginUtil;
import com.zenbefen.android.factory.interfaces.ChannelDataCallback;
import com.zenbefen.android.factory.interfaces.DoNextListener;
import com.zenbefen.android.factory.listeners.IColumnScrollChangedListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.member.MemberManager;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.teenagermode.TeenagerModeUtils;
import com.zenbefen.android.factory.ui.theme.util.ListUtils;
import com.zenbefen.android.factory.ui.theme.util.MapUtils;
import com.zenbefen.android.factory.ui.views.viewpager.MyViewPager;
import com.zenbefen.android.factory.util.AppointmentUtil;
import com.zenbefen.android.factory.util.BrowseHistoryDBUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.NewsReadManager;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.fusion.SubscribeActionUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.permission.Permission;
import com.zenbefen.android.factory.util.praise.CommomLocalPraiseUtil;
import com.zenbefen.android.factory.util.statistics.NewsReportDataUtil;
import com.zenbefen.android.factory.util.ui.CustomAdUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.floatwindow.util.FloatViewUtil;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.baidumap.bean.CurrentLocationListener;
import com.zenbefen.android.library.baidumap.util.LocationUtil;
import com.zenbefen.android.statistics.HGLNewsReport;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.ReflectUtil;
import com.zenbefen.android.util.SharedPreferenceService;
import com.zenbefen.android.util.ThreadPoolUtil;
import com.zenbefen.android.util.rom.PermissionUtil;

import io.flutter.embedding.android.CareFlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler bound to one context; that context also serves as the Activity for branches that cast it
 * to finish screens, run work on its UI thread or show popups.
 */
public  class MethodChannelPlugin implements MethodChannel.MethodCallHandler {
    private Context mContext;
    private File imageDir;
    /**
     * Holds the track built by the most recent playAudio call with a non-empty url, so a later
     * call that only toggles the floating audio window reuses it.
     */
    private VodBean mVodBean;
    protected IColumnScrollChangedListener columnScrollChangedListener;
    private MyViewPager viewPager;
    private String router;

    /**
     * Builds the handler with an empty router string; the constructor does all channel and plugin
     * registration, so the returned instance needs no further setup before Dart calls arrive.
     */
    public static MethodChannelPlugin register(Context context, FlutterEngine flutterEngine) {
        return new MethodChannelPlugin(context, "", flutterEngine);
    }

    private MethodChannelPlugin(Context context, String router, FlutterEngine flutterEngine) {
        mContext = context;
        this.router = router;
        // this function for dart-flutter message pass
        new MethodChannel(flutterEngine.getDartExecutor(), "flutter.io/native_channel_method")
                .setMethodCallHandler(this);

        // register GeneratedPluginRegistrant plugin for multi-plugin
        try {
            // The generated registrant is looked up by name and invoked reflectively with the
            // engine, so this runs whether or not that class exists; any failure is swallowed and
            // leaves only this channel registered.
            Class<?> registrantClass = Class.forName("io.flutter.plugins.GeneratedPluginRegistrant");
            Method method = registrantClass.getMethod("registerWith", FlutterEngine.class);
            method.invoke(null, flutterEngine);
        } catch (Exception ingored) {
        }

        // Cached images served by getNativeImage are looked up in this folder, which is created
        // with all missing parents if absent.
        imageDir = new File(FlutterUtil.APP_IMAGE_PATH);
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
    }

    /**
     * Optional; setViewPagerScroll only acts on the pager when one has been set, and answers true
     * either way.
     */
    public void setViewPager(MyViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * Optional; scrollOffsetWithAlpha forwards the parsed alpha only when a listener has been set.
     */
    public void setColumnScrollChangedListener(IColumnScrollChangedListener listener){
        columnScrollChangedListener = listener;
    }

    /**
     * Dispatches on the method name, and names not matched fall to notImplemented. Branches differ
     * in whether and when they answer: some reply at once, some from later callbacks, and one-way
     * actions such as collection, navigation or event posting return without calling the result.
     */
    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        switch (methodCall.method) {
            //地图导航
            case "mapNavigation": {
                // The argument keys keep the spelling Dart sends; the coordinates and address go
                // as strings to the map action alert helper.
                String coordinateX = methodCall.argument("CoordainateX");
                String address = methodCall.argument("address");
                String coordinateY = methodCall.argument("CoordainateY");
                MethodChannelPluginUtil.showMapActionAlert(mContext, coordinateX, coordinateY, address);
            }
            break;
            //获取缓存里的图片
            case "getNativeImage": {
                String name = methodCall.argument("name");
                String path = MethodChannelPluginUtil.getNativeImage(imageDir , name);
                // The resolved path is answered 150 ms later through the application handler
                // rather than immediately.
                Util.getHandler(BaseApplication.getInstance()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        result.success(path);
                    }
                }, 150);
            }
            break;
            //订阅
            case "goSubscribe": {
                // isSubscribe "1" marks the item as already subscribed, so the bundle tells the
                // subscribe action the current state; the calling context's class name and a
                // request to send an event travel with it. No reply is sent.
                String sign = methodCall.argument("sign");
                String subscribeName = methodCall.argument("subscribeName");
                String subscribeId = methodCall.argument("subscribeId");
                String isSubscribe = methodCall.argument("isSubscribe");
                Bundle bundle = new Bundle();
                bundle.putString("sign", sign);
                bundle.putString("className", mContext.getClass().getName());
                bundle.putString("id", subscribeId);
                bundle.putString("name", subscribeName);
                bundle.putBoolean("isSubsbried", TextUtils.equals(isSubscribe, "1"));
                bundle.putBoolean("subscribeNeedSendEvent", true);
                SubscribeActionUtil.goSubscribe(mContext, bundle, null);
            }
            break;
            //获取定位信息
            case "obtainsellocationData": {
                // Whichever callback fires fills the same map. On failure the city falls back to
                // Variable.CITY_NAME while province and district are empty strings, so Dart always
                // receives all three keys as a JSON string.
                HashMap<String, Object> locationData = new HashMap<>();
                LocationUtil.getLocation(mContext, new CurrentLocationListener() {
                    @Override
                    public void onReceiveLocationSuccess(BDLocation location) {
                        locationData.put("province_name", location.getProvince());
                        locationData.put("city_name", location.getCity());
                        locationData.put("location_city", location.getDistrict());
                        result.success(new Gson().toJson(locationData));
                    }

                    @Override
                    public void onReceiveLocationFail() {
                        locationData.put("province_name", "");
                        locationData.put("city_name", Variable.CITY_NAME);
                        locationData.put("location_city", "");
                        result.success(new Gson().toJson(locationData));
                    }
                });
            }
            break;
            //查询预约状态
            case "checkAppCalendarWithInfo": {
                // Without calendar permission the reply is the empty JSON object "{}", so Dart
                // must treat missing keys as unknown; with permission the reply carries the booked
                // flag and a matching booked or not-booked message.
                if (PermissionUtil.checkPermission(mContext, Permission.Group.CALENDAR)) {
                    FavorBean bean = FlutterUtil.getAppointBean(methodCall);
                    boolean flag = AppointmentUtil.isOrder(mContext, bean);
                    Map<String, Object> map = new HashMap<>();
                    map.put("flutter_is_order", flag);
                    map.put("flutter_order_message", flag ? "已预约" : "未预约");
                    result.success(new Gson().toJson(map));
                } else {
                    result.success("{}");
                }
            }
            break;
            //预约/取消预约
            case "appCalendarWithInfo": {
                // Guests are sent to login and the branch stops there. Otherwise calendar
                // permission is requested with request code 9, and the booking work runs in the
                // granted callback.
                if (!MemberManager.isUserLogin()) {
                    Go2Util.goLoginActivity(mContext, "");
                    return;
                }
                FlutterUtil.requestPermission(9, Permission.Group.CALENDAR, new PermissionUtil.IPermissionCallBack() {
                    @Override
                    public void permissionsGranted() {
                        boolean isOrder = false;
                        // flutter_is_order is the state Dart believes the item has; it stays false
                        // when absent, so a call without it is treated as a booking request.
                        if (methodCall.argument("flutter_is_order") != null) {
                            isOrder = methodCall.argument("flutter_is_order");
                        }
                        FavorBean bean = FlutterUtil.getAppointBean(methodCall);
                        // 查询预约
                        boolean isOrdered = AppointmentUtil.isOrder(mContext, bean);
                        // 组装返回参数
                        HashMap<String, Object> params = FlutterUtil.getAppointData(methodCall);
                        // getAppointData can yield null, in which case an empty map is used; the
                        // two result keys are then added to whatever fields it returned and sent
                        // as the reply.
                        if (params == null) {
                            params = new HashMap<>();
                        }
                        // 是否预约参数配置
                        if (isOrder) {
                            // The request is reconciled with the real calendar state. Asking to
                            // cancel an existing booking cancels it and reports the opposite of
                            // the cancel result, so a successful cancel gives flutter_is_order
                            // false; asking to cancel when nothing is booked just reports false.
                            if (isOrdered) {
                                boolean cancel = AppointmentUtil.cancelOrder(mContext, bean.getModule_id(), bean);
                                params.put("flutter_is_order", !cancel);
                                params.put("flutter_order_message", cancel ? "取消成功" : "取消失败");
                            } else {
                                params.put("flutter_is_order", false);
                                params.put("flutter_order_message", "已取消");
                            }
                        } else {
                            // Asking to book when a booking already exists reports true without
                            // writing; only the not-booked case calls setOrder, whose outcome
                            // becomes the flag.
                            if (isOrdered) {
                                params.put("flutter_is_order", true);
                                params.put("flutter_order_message", "已预约");
                            } else {
                                boolean set = AppointmentUtil.setOrder(mContext, bean.getModule_id(), bean);
                                params.put("flutter_is_order", set);
                                params.put("flutter_order_message", set ? "预约成功" : "预约失败");
                            }
                        }
                        result.success(new Gson().toJson(params));
                    }

                    @Override
                    public void permissionsDenied() {
                        // A denial still answers, with flag false and a message asking the user to
                        // allow calendar use in settings.
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("flutter_is_order", false);
                        params.put("flutter_order_message", "不允许使用日历,请在设置中允许此App使用日历");
                        result.success(new Gson().toJson(params));
                    }
                });
            }
            break;
            // Collection add and cancel hand the whole call to the utility and send no reply.
            case "addCollectionData": {
               MethodChannelPluginUtil.addCollectionData(mContext, methodCall);
            }
            break;
            case "cancelCollectionData": {
                MethodChannelPluginUtil.cancelCollectionData(mContext, methodCall);
            }
            break;
            //读取收藏列表
            case "readCollectionList": {
                // The utility receives the Result and answers itself.
                MethodChannelPluginUtil.readCollectionList(methodCall, result);
            }
            break;
            //读取浏览历史
            case "readBrowsingHistory": {
                // Answers a JSON object keyed by content id with value "1" for each stored history
                // row, usable by Dart as a set; duplicate ids collapse to one key, and an empty or
                // null list gives "{}".
                List<BrowseHistoryBean> historyList = BrowseHistoryDBUtil.getList(Util.getFinalDb());
                Map<String, String> historyMap = new HashMap<>();
                if (historyList != null && historyList.size() > 0) {
                    for (BrowseHistoryBean historyBean : historyList) {
                        historyMap.put(historyBean.getContent_id(), "1");
                    }
                }
                result.success(new Gson().toJson(historyMap));
            }
            break;
            //获取点赞记录
            case "goToObtainPraise": {
                // The praise records read from the local database are answered as the utility
                // returns them.
                result.success(CommomLocalPraiseUtil.checkPraise(Util.getFinalDb()));
            }
            break;
            //点赞
            case "goToStorePraise": {
                // attrs/zanNeedLogin defaults to "1", so guests must log in before praising unless
                // configuration turns it off; after a successful login the praise is stored and
                // answered from the login callback.
                boolean isPraiseTouristIsLogin = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/zanNeedLogin", "1"));
                if (!MemberManager.isUserLogin() && isPraiseTouristIsLogin) {
                    LoginUtil.getInstance(mContext).goLogin(null, new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context mContext) {
                            goToPraise(mContext, methodCall, result);
                        }
                    });
                } else {
                    goToPraise(mContext, methodCall, result);
                }
            }
            break;
            // Removes the local praise record for the content and module ids; no reply is sent.
            case "cancelPraiseData": {
                String contentId = methodCall.argument("content_id");
                String moduleId = methodCall.argument("module_id");
                CommomLocalPraiseUtil.canclePraiseAction(Util.getFinalDb(), contentId, moduleId);
            }
            break;
            //播放音频
            case "playAudio": {
                // The cover image URL is the plain concatenation host + dir + filepath + filename;
                // for example host "h/", dir "d/", filepath "p/" and filename "f.jpg" give
                // "h/d/p/f.jpg".
                String state = methodCall.argument("state");
                String url = methodCall.argument("url");
                String title = methodCall.argument("theme");
                String contentId = methodCall.argument("id");
                String channelId = methodCall.argument("channel_id");
                String host = methodCall.argument("host");
                String dir = methodCall.argument("dir");
                String filePath = methodCall.argument("filepath");
                String fileName = methodCall.argument("filename");
                String indexPic = host + dir + filePath + fileName;

                // Only a call with a url replaces mVodBean and saves the track to the music
                // database; calls without a url keep the previously stored bean.
                if (!TextUtils.isEmpty(url)) {
                    mVodBean = new VodBean();
                    mVodBean.setId(contentId);
                    mVodBean.setTitle(title);
                    mVodBean.setIndexpic(indexPic);
                    FloatViewUtil.saveMusic2DBTask(mContext, mVodBean, null, null, true);
                }

                // A pause clears the global quick-entry flag on FloatViewUtil.
                if (TextUtils.equals(state, "pause")) {
                    FloatViewUtil.OPENSHOWQUICKENTRY = false;
                }
                //是否打开音频快捷入口,“open“表示打开，”close“表示关闭
                String showAudioWindow = methodCall.argument("showAudioWindow");
                // When showAudioWindow is present the call only opens ("open") or closes (any
                // other value) the floating window and leaves playback alone. Playback commands
                // reach AudioService only when that key is absent and both state and url are
                // non-empty.
                if (!TextUtils.isEmpty(showAudioWindow)) {
                    boolean isOpen = TextUtils.equals(showAudioWindow, "open") ? true : false;
                    MethodChannelPluginUtil.setFloatViewView(mContext, isOpen, mVodBean);
                } else {
                    if (!TextUtils.isEmpty(state) && !TextUtils.isEmpty(url)) {
                        Intent intent = new Intent(mContext, AudioService.class);
                        // The service's static mode is set before the start so the service sees
                        // audio mode when it handles this intent.
                        AudioService.MODE = "audio";
                        intent.putExtra("state", state);
                        intent.putExtra("url", url);
                        mContext.startService(intent);
                    }
                }


            }
            break;
            case "shareTo": {
                //分享sign
                String sign = (methodCall.argument("sign") == null || TextUtils.isEmpty(methodCall.argument("sign"))) ? "" : methodCall.argument("sign");
                String title = methodCall.argument("title");
                String content = methodCall.argument("brief");
                String content_url = methodCall.argument("contentUrl") == null || TextUtils.isEmpty((String) methodCall.argument("contentUrl")) ? Variable.SHARE_URL_DEFAULT : methodCall.argument("contentUrl");
                String pic_url = methodCall.argument("imageLink");
                //扩展字段——分享传参
                Bundle data = new Bundle();
                data.putString("sign", sign);
                data.putString("title", title);
                data.putString("content", content);
                data.putString("content_url", content_url);
                data.putString("pic_url", pic_url);
                String poster_img = methodCall.argument("poster_img");
                // A poster image turns the share into a news poster share by adding
                // share_from_news "1" alongside the image.
                if (!TextUtils.isEmpty(poster_img)) {
                    data.putString("share_from_news", "1");
                    data.putString("poster_img", poster_img);
                }
                //扩展字段——统计传参
                String bundle_id = (String) methodCall.argument("bundle_id");
                String modle_id = (String) methodCall.argument("modle_id");
                String column_id = (String) methodCall.argument("column_id");
                String column_name = (String) methodCall.argument("column_name");
                String content_fromid = (String) methodCall.argument("content_fromid");
                String content_id = (String) methodCall.argument("content_id");
                String content_type = (String) methodCall.argument("content_type");
                String showCopyLink = (String) methodCall.argument("showCopyLink");
                data.putString("bundle_id", bundle_id);
                data.putString("modle_id", modle_id);
                data.putString("column_id", column_id);
                data.putString("column_name", column_name);
                data.putString("content_fromid", content_fromid);
                data.putString("content_id", content_id);
                data.putString("content_type", content_type);
                // ConvertUtils is given true as the default, so a missing showCopyLink shows the
                // copy-link option.
                data.putBoolean("showCopyLink", ConvertUtils.toBoolean(showCopyLink, true));

                Go2Util.goShareActivity(mContext, sign, data, null);
            }
            break;
            case "goImageViewer": {
                // urls arrives as a JSON array string parsed with fastjson, and position arrives
                // as an int; an empty array ends the branch before the viewer opens.
                String imgs = methodCall.argument("urls");
                int position = methodCall.argument("position");
                List<String> imgslist = JSON.parseArray(imgs, String.class);
                String[] urls = imgslist.toArray(new String[imgslist.size()]);
                if (urls == null || urls.length == 0) {
                    return;
                }
                Bundle mExts2 = new Bundle();
                mExts2.putStringArray("urls", urls);
                mExts2.putInt("position", position);
                mExts2.putBoolean("noWifiShowPic", true);

                Go2Util.goTo(mContext, Go2Util.join("image", "ImageViewer", null), null, null, mExts2);
            }
            break;
            // Dart keys are renamed for the comment screen: id becomes cmid, bundle_id becomes
            // app_uniqueid and module_id becomes mod_uniqueid, while module_sign picks the comment
            // module.
            case "goToComment": {
                String id = methodCall.argument("id");
                String bundle_id = methodCall.argument("bundle_id");
                String module_id = methodCall.argument("module_id");
                String content_id = methodCall.argument("content_id");
                String column_id = methodCall.argument("column_id");
                String module_sign = methodCall.argument("module_sign");
                Bundle data = new Bundle();
                data.putString("cmid", id);
                data.putString("app_uniqueid", bundle_id);
                data.putString("mod_uniqueid", module_id);
                data.putString("content_id", content_id);
                data.putString("column_id", column_id);
                Go2Util.goToComment(mContext, module_sign, false, data);
            }
            break;
            case "sendNewsReport": {
                // methodName and page give the report type and id, and params carries the report
                // fields.
                String dataType = (String) methodCall.argument("methodName");
                String dataId = (String) methodCall.argument("page");
                HashMap map = methodCall.argument("params");
                //是否拦截
                if (null != map && map.containsKey("data_is_filter") && ConvertUtils.toBoolean(ConvertUtils.toString(map.get("data_is_filter")))) {
                    String sign = ConvertUtils.toString(map.get("data_out_link")).replace("goToLogin/", "");
                    ModuleBean moduleBean = ConfigureUtils.getModuleBeanBySign(sign);
                    if (moduleBean != null) sign = moduleBean.getNative_ui();
                    if (!(!TextUtils.isEmpty(sign) &&
                            (sign.startsWith("http") || sign.startsWith("www.") || sign.startsWith("ModGoldMallStyle") || sign.contains("/ModSpotStyle14LiveDetail")))) {
                        return;
                    }
                }
                String platTags = methodCall.argument("platTags");
                // platTags is a JSON array string; a null or empty list leaves tags as an empty
                // array, so the utility gets an array in every case.
                List<String> tagIds = JSON.parseArray(platTags, String.class);
                String[] tags = new String[0];
                if (!ListUtils.isEmpty(tagIds)) {
                    tags = tagIds.toArray(new String[tagIds.size()]);
                }

                MethodChannelPluginUtil.sendNewsReport(mContext, dataType,dataId,map, tags);
            }
            break;
            // Only list payloads are stored: they are serialized to JSON and saved in the database
            // with the url as key. Any other payload is skipped, yet the reply is still true.
            case "storageRequestData": {
                String api = methodCall.argument("url");
                Object obj = methodCall.argument("data");
                if (obj instanceof ArrayList) {
                    ArrayList dataList = (ArrayList) obj;
                    String json = JsonUtil.list2json(dataList);
                    Util.save(Util.getFinalDb(), DBListBean.class, json, api);
                }
                result.success(true);
            }
            break;
            case "obtainRequestData": {
                String api = methodCall.argument("url");
                // The cached row for this URL is read directly, and a URL that was never stored
                // replies null.
                DBListBean dbListBean = (DBListBean) Util.find(Util.getFinalDb(), DBListBean.class, api);
                String json = dbListBean != null ? dbListBean.getData() : null;
                result.success(json);
            }
            break;
            // Only type "health" is handled; it answers "1" when activity recognition is granted
            // and "0" otherwise.
            case "hasPermission": {
                String groupType = (String) methodCall.argument("type");
                if (TextUtils.equals(groupType, "health")) {
                    boolean needPermission = PermissionUtil.checkPermission(mContext, new String[]{"android.permission.ACTIVITY_RECOGNITION"});
                    if (needPermission) {
                        result.success("1");
                    } else {
                        result.success("0");
                    }
                }
            }
            break;
            case "shouldGetHealthData": {
                // With activity recognition granted the step data is produced at once; otherwise
                // permission is requested with request code 19 and the data is produced only after
                // a grant. The data reaches Dart through an event post from getHealthData, not
                // through this call's result.
                boolean checkPermission = PermissionUtil.checkPermission(mContext, new String[]{"android.permission.ACTIVITY_RECOGNITION"});
                if (checkPermission) {
                    getHealthData(methodCall);
                } else {
                    FlutterUtil.requestPermission(19, new String[]{"android.permission.ACTIVITY_RECOGNITION"}, new PermissionUtil.IPermissionCallBack() {
                        @Override
                        public void permissionsGranted() {
                            getHealthData(methodCall);
                        }

                        @Override
                        public void permissionsDenied() {

                        }
                    });
                }
            }
            break;
            case "revealBackToApp":
                // finish comes before overridePendingTransition so the exit plays the top-out
                // animation with no enter animation; a context that is not an Activity just gets
                // the true reply.
                if (mContext instanceof Activity) {
                    Activity activity = (Activity) mContext;
                    activity.finish();
                    activity.overridePendingTransition(0, R.anim.video_anim_top_out);
                }
                result.success(true);
                break;
            case "setListVideoFullScreen":
                // A true state posts 2 to both the main-tab hide event and the list container's
                // video event, and any other state posts 1; the container is addressed by
                // sign_of_listcontainer.
                String isFullScreen = (String) methodCall.argument("state");
                String sign_of_listcontainer = (String) methodCall.argument("sign_of_listcontainer");
                if (ConvertUtils.toBoolean(isFullScreen)) {
                    EventUtil.getInstance().post("hide_main_tab_sign", "hide_main_tab_action", 2);
                    EventUtil.getInstance().post(sign_of_listcontainer, "video_play_action", 2);
                } else {
                    EventUtil.getInstance().post("hide_main_tab_sign", "hide_main_tab_action", 1);
                    EventUtil.getInstance().post(sign_of_listcontainer, "video_play_action", 1);
                }

                break;
            // The basic app info map from the utility is answered as a JSON string.
            case "getBaseAppinfo": {
                HashMap<String, Object> info = MethodChannelPluginUtil.getBaseAppinfo();
                result.success(new Gson().toJson(info));
            }
            break;
            // Logs the user out through Util; no reply.
            case "baseLoginOut":
                Util.loginOut(mContext);
                break;
            case "backToLockScreen":
                Go2Util.goTo(mContext, "sign/LockScreen?isLockScreenStatus=1", "", "", null);
                break;
            case "backToApp":
                // Inside CareFlutterActivity the exit goes through BaseApplication with the
                // confirm-exit string; any other context is cast to Activity and finished. Both
                // paths answer true.
                if (mContext instanceof CareFlutterActivity) {
                    BaseApplication.getInstance().exitApp((Activity) mContext, mContext.getString(R.string.confirm_exit_system));
                } else {
                    ((Activity) mContext).finish();
                }
                result.success(true);
                break;
            case "backToRootApp":
                // Starts the configured main activity with a fresh intent; no reply.
                Intent home = new Intent();
                home.setClass(mContext, ConfigureUtils.getMainActivity());
                mContext.startActivity(home);
                break;
            case "openWindowAD": {
                // Nothing happens without a module sign. The ad channel is the module's api "adc"
                // URL, with "&colid=" plus the column id appended when one is given; for example
                // channel "u?a=1" and column 7 give "u?a=1&colid=7".
                String moduleSign = methodCall.argument("sign");
                String column_id = methodCall.argument("column_id");
                if (!TextUtils.isEmpty(moduleSign)) {
                    Map<String, String> moduleData = ConfigureUtils.getModuleData(moduleSign);
                    boolean isEveryDayShowAd = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(moduleData, "attrs/isEverydayShowWindowAd", "0"));
                    String channel = ConfigureUtils.getUrl(moduleData != null ? ConfigureUtils.toMap(moduleData.get("api")) : null, "adc");
                    if (!TextUtils.isEmpty(column_id)) {
                        channel = channel + "&colid=" + column_id;
                    }

                    // The ad bean arrives asynchronously; only a non-null bean with ad material is
                    // shown.
                    CustomAdUtil.getAdBean(channel, 2, new DoNextListener() {
                        @Override
                        public void doNext(Object object) {
                            final CustomAdBean bean = (CustomAdBean) object;
                            if (bean != null && !TextUtils.isEmpty(bean.getAd_material())) {
                                //开启每日展示时，当天已展示过的广告不再弹出
                                if (isEveryDayShowAd && isAdShow(bean)) {
                                    return;
                                }
                                // The popup style comes from attrs/adPopupStyle, default "1"; a
                                // click on the ad sends an ad action report built from the ad
                                // title and outlink.
                                CustomAdUtil.showPopupAd((Activity) mContext,
                                        ConfigureUtils.getMultiValue(moduleData, "attrs/adPopupStyle", "1"),
                                        bean.getAd_material(), bean.getAd_outlink(), bean.getCountdownDuration(), new OnClickEffectiveListener() {
                                            @Override
                                            public void onClickEffective(View v) {
                                                Map actionParams = NewsReportDataUtil.getAdActionParams(mContext, "广告", bean.getAd_title(), bean.getAd_outlink());
                                                HGLNewsReport.sendNewsReportWithDict(actionParams);
                                            }
                                        });
                            }
                        }
                    });
                }
            }
            break;
            case "getConfigInfo": {
                // Sign "main" answers the whole app configuration; any other sign, null included,
                // answers that module's data string.
                String sign_config_info = methodCall.argument("sign");
                String config = null;
                if (TextUtils.equals("main", sign_config_info)) {
                    config = ConfigureUtils.readConfig();
                } else {
                    config = ConfigureUtils.getModuleDataString(sign_config_info);
                }
                result.success(config);
            }
            break;
            case "readSubscribeDict": {
                // Logged-in users get a JSON object holding only the ids whose subscribe flag is
                // TRUE, so false and null entries are dropped; without a user token the answer is
                // "{}".
                if (!TextUtils.isEmpty(MemberManager.getUserToken())) {
                    Map<String, Boolean> subscribeMap = SubscribeActionUtil.subscribeMap;
                    HashMap<String, Boolean> map = new HashMap<>();
                    for (String key : subscribeMap.keySet()) {
                        Boolean value = subscribeMap.get(key);
                        if (Boolean.TRUE.equals(value)) {
                            map.put(key, true);
                        }
                    }
                    String subscribeStr = JsonUtil.map2json(map);
                    result.success(subscribeStr);
                } else {
                    result.success("{}");
                }
            }
            break;
            case "communitySubscribe":
                // isSubscribe describes the current state and its boolean negation is passed on,
                // so an item reported as subscribed is unsubscribed; nothing happens without a
                // sign.
                String subscribeId;
                String isSubscribe;
                String sign = methodCall.argument("sign");
                if (!TextUtils.isEmpty(sign)) {
                    subscribeId = methodCall.argument("subscribeId");
                    isSubscribe = methodCall.argument("isSubscribe");
                    MethodChannelPluginUtil.communitySubscribe(mContext, sign, !ConvertUtils.toBoolean(isSubscribe), subscribeId);
                }
                break;
            case "getXYToken": {
                // The answer is sent from the token callback whatever its success flag, and
                // carries the value held in Variable.SETTING_XY_USER_TOKEN at that moment rather
                // than the callback's object.
                MemberManager.getXYToken(mContext, new ChannelDataCallback() {
                    @Override
                    public void dataCallback(boolean success, Object XYToken) {
                        Map<String, String> params = new HashMap<>();
                        params.put("userXYTokenKey", Variable.SETTING_XY_USER_TOKEN);
                        result.success(new Gson().toJson(params));
                    }
                });
            }
            break;
            case "eventbus2Native":
                // Wraps the Dart event as eventName "eventbus2flutter", the event itself and, when
                // objects is given, its "obj" entry as data, then posts it with an empty sign
                // under ACTION_EVENT_BUS_TO_FLUTTER.
                HashMap objectsMap = methodCall.argument("objects");
                Object event = methodCall.argument("event");
                Map<String, Object> dataMap = new HashMap<>();
                dataMap.put("eventName", "eventbus2flutter");
                dataMap.put("event", event);
                if (objectsMap != null) {
                    dataMap.put("data", objectsMap.get("obj"));
                }
                EventUtil.getInstance().post("", Constants.ACTION_EVENT_BUS_TO_FLUTTER, dataMap);
                break;
            case "userSignIn":
                // Runs the sign-in flow for module sign "sign".
                onJifenSignAction("sign", result);
                break;
            case "openYoungsters":
                // isOpen is passed to TeenagerModeUtils exactly as received.
                String isOpen = (String) methodCall.argument("isOpen");
                TeenagerModeUtils.openYoungsters(mContext, isOpen);
                break;
            case "pictureShareTo":
                // Picture and ID card shares both need a non-empty poster_img and ignore calls
                // without one.
                String poster_img = (String) methodCall.argument("poster_img");
                if (!TextUtils.isEmpty(poster_img)) {
                    MethodChannelPluginUtil.goSharePic(mContext, poster_img);
                }
                break;
            case "idCardShareTo":
                String idcard_poster_img = (String) methodCall.argument("poster_img");
                if (!TextUtils.isEmpty(idcard_poster_img)) {
                    MethodChannelPluginUtil.goShareIdCard(mContext, idcard_poster_img);
                }
                break;
            case "showKakuGif":
                break;
            case "getRequestInfo":
                // type selects which request data to answer as JSON: getHttpParams gives the
                // request parameters, getHttpHeaders gives Util's request headers, and
                // getUserAgent gives DataRequestUtil's header map.
                String type = (String) methodCall.argument("type");
                if (TextUtils.equals(type, "getHttpParams")) {
                    Map<String, String> httpParams = DataRequestUtil.getInstance(BaseApplication.getInstance()).getHttpParams();
                    String params = JsonUtil.map2json(httpParams);
                    result.success(params);
                } else if (TextUtils.equals(type, "getHttpHeaders")) {
                    Map<String, String> httpHeaders = Util.getRequestHeader(BaseApplication.getInstance());
                    String headers = JsonUtil.map2json(httpHeaders);
                    result.success(headers);
                } else if (TextUtils.equals(type, "getUserAgent")) {
                    Map<String, String> httpHeaders = DataRequestUtil.getInstance(BaseApplication.getInstance()).getHttpHeaders();
                    String headers = JsonUtil.map2json(httpHeaders);
                    result.success(headers);
                }
                break;
            //设置ViewPager是否可滑动
            case "setViewPagerScroll": {
                // After the pager's scroll permission changes, the current item is selected again
                // without animation 20 ms later through the context handler.
                String scrollState = methodCall.argument("state");
                if (viewPager != null) {
                    viewPager.setCanScroll(ConvertUtils.toBoolean(scrollState));
                    Util.getHandler(mContext).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(viewPager.getCurrentItem(), false);
                        }
                    }, 20);
                }
                result.success(true);
            }
            break;
            case "goLink":
                // Extras come from the optional JSON data argument, then event_from_type "2" is
                // added; because it is written after parsing, it overrides a data key of the same
                // name.
                String outlink = methodCall.argument("outlink");
                Bundle extras = new Bundle();
                parseExtraData(methodCall , extras);
                extras.putString("event_from_type", "2");

                Go2Util.goTo(mContext, "", outlink, "", extras);
                result.success(true);
                break;
            case "updateNativeUi": {
                // Forwards the raw data string to native UI listeners through the update-native-UI
                // event; no reply.
                String json = (String) methodCall.argument("data");
                EventUtil.getInstance().post(Constants.SIGN_UPDATE_NATIVE_UI, Constants.ACTION_UPDATE_NATIVE_UI, json);
            }
            break;
            case "goListenNew":
                // listen_state "0" does nothing, "1" and "2" start the read service, and "3"
                // closes it; read style and content-only mode come from the app attributes, each
                // defaulting to "0".
                String cpSign = methodCall.argument("sign");
                String state = methodCall.argument("listen_state");
                if (TextUtils.equals(state, "0")) {
                    return;
                } else if (TextUtils.equals(state, "1") || TextUtils.equals(state, "2")) {
                    int readStyle = ConvertUtils.toInt(ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/readNewsStyle", "0"));
                    boolean onlyReadContent = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/isOnlyReadContent", "0"));
                    NewsReadManager.initReadNewsService(mContext, cpSign, readStyle, false, onlyReadContent);
                    // The read content is set 500 ms later from a pool thread that hops to the
                    // context's UI thread, so the throwaway TextView and ImageView are created
                    // there; state "1" gives the listen text and "2" the pause text.
                    ThreadPoolUtil.executeScheduledThread(new Runnable() {
                        @Override
                        public void run() {
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String contentId = null;
                                    String columnId = null;
                                    contentId = (String) methodCall.argument("id");
                                    columnId = (String) methodCall.argument("column_id");
                                    ItemBaseBean bean = new ItemBaseBean();
                                    bean.setId(contentId);
                                    bean.setColumn_id(columnId);
                                    TextView textView = new TextView(mContext);
                                    Util.setText(textView, TextUtils.equals(state, "1") ? NewsReadManager.getListenText() : NewsReadManager.getPauseText());
                                    ImageView imageView = new ImageView(mContext);
                                    NewsReadManager.setReadContent(mContext, cpSign, bean, textView, imageView);
                                }
                            });
                        }
                    }, 500);
                } else if (TextUtils.equals(state, "3")) {
                    NewsReadManager.closeService(mContext);
                }
                break;
            case "getCommentCount":
                // Needs both a content id and a module id; the utility answers with the count.
                String content_id = methodCall.argument("id");
                String module_id = methodCall.argument("moduleId");
                if (!TextUtils.isEmpty(content_id) && !TextUtils.isEmpty(module_id)) {
                    MethodChannelPluginUtil.getCommentCount(content_id, module_id, result);
                }
                break;
            case "scrollOffsetWithAlpha":
                // alpha arrives as a string and is parsed with Float.parseFloat before reaching
                // the listener.
                String alpha = methodCall.argument("alpha");
                if (columnScrollChangedListener != null) {
                    columnScrollChangedListener.setBackgroundAlpha(Float.parseFloat(alpha));
                }
                break;

            case "addBrowsingHistory": {
                // The image URL is rebuilt from the host, dir, filepath and filename parts of the
                // indexpic map when present, else taken from image; any failure, such as indexpic
                // not being a map, leaves an empty image.
                String img;
                try {
                    Object indexpic = methodCall.argument("indexpic");
                    if (null != indexpic) {
                        HashMap<String, String> map = (HashMap<String, String>) indexpic;
                        img = (String) map.get("host") + (String) map.get("dir") + (String) map.get("filepath") + (String) map.get("filename");
                    } else {
                        img = methodCall.argument("image");
                    }
                } catch (Exception e) {
                    LogUtil.e("hoge", e.toString());
                    e.printStackTrace();
                    img = "";
                }
                try {
                    // Concatenating with "" turns a missing content_id into the text "null", which
                    // is why that text triggers the fallback to id; for example no content_id and
                    // id 42 give dataId "42". The same concatenation applies to the other text
                    // fields.
                    String dataId = "" + methodCall.argument("content_id");
                    String moduleId = "" + methodCall.argument("module_id");
                    FinalDb db = Util.getFinalDb();
                    if (TextUtils.isEmpty(dataId) || TextUtils.equals("null", dataId)) {
                        dataId = methodCall.hasArgument("id") ? "" + methodCall.argument("id") : "";
                    }
                    String id = methodCall.hasArgument("id") ? "" + methodCall.argument("id") : "";
                    String contentFromId = "" + methodCall.argument("content_fromid");
                    // linkUrl prefers outlink and falls back to link when outlink is empty.
                    String linkUrl = TextUtils.isEmpty((String) methodCall.argument("outlink")) ? (String) methodCall.argument("link") : (String) methodCall.argument("outlink");
                    String title = "" + methodCall.argument("title");
                    String publishTime = "" + methodCall.argument("publish_time");
                    String contentUrl = "" + methodCall.argument("content_url");
                    String isHaveContentTuji = "" + methodCall.argument("is_have_content_tuji");
                    String isHaveContentVideo = "" + methodCall.argument("is_have_content_video");
                    String isAudio = "" + methodCall.argument("is_audio");
                    BrowseHistoryDBUtil.save(db, dataId, id, contentFromId, img, linkUrl, moduleId, title, publishTime,
                            contentUrl, isHaveContentTuji, isHaveContentVideo, isAudio);
                } catch (Exception e) {
                    // Save failures are logged and swallowed, and this branch never replies.
                    LogUtil.e("hoge", e.toString());
                    e.printStackTrace();
                }

            }
            break;
            case "getAppFactoryNetData": {
                // type picks GET, POST or PUT. The url is resolved through ConfigureUtils.getUrl,
                // and the app's request headers are overlaid with any headers from Dart, which win
                // on duplicate keys.
                String api_type = methodCall.argument("type");
                String flutter_url = methodCall.argument("url");
                String urlAdress = ConfigureUtils.getUrl(flutter_url);
                HashMap<String, String> header = methodCall.argument("headers");
                Map<String, String> header_map = Util.getRequestHeader(mContext);
                if (!MapUtils.isEmpty(header)) {
                    header_map.putAll(header);
                }
                if (TextUtils.equals("get", api_type)) {
                    DataRequestUtil.getInstance(mContext).request(urlAdress, 0, header_map, new HGLNet.SuccessResponseListener() {
                        @Override
                        public void successResponse(String response) {
                            result.success(response);
                        }
                    }, new HGLNet.ErrorResponseListener() {
                        @Override
                        public void errorResponse(String response) {
                            // Errors are answered through success, not error, as {"Error": ...}:
                            // the response text when online or when it is non-empty, otherwise the
                            // network-error message, so Dart must look for the Error key.
                            Map<String, String> errnMap = new HashMap<>();
                            errnMap.put("Error", (Util.isConnected() || !Util.isEmpty(response)) ? response : "网络异常");
                            result.success(new Gson().toJson(errnMap));
                        }
                    });
                } else if (TextUtils.equals("post", api_type)) {
                    // POST sends the params map from Dart along with the merged headers.
                    HashMap<String, String> post_params = methodCall.argument("params");
                    DataRequestUtil.getInstance(mContext).post(urlAdress, 0, header_map, new HGLNet.SuccessResponseListener() {
                        @Override
                        public void successResponse(String response) {
                            result.success(response);
                        }
                    }, new HGLNet.ErrorResponseListener() {
                        @Override
                        public void errorResponse(String response) {
                            Map<String, String> errnMap = new HashMap<>();
                            errnMap.put("Error", (Util.isConnected() || !Util.isEmpty(response)) ? response : "网络异常");
                            result.success(new Gson().toJson(errnMap));
                        }
                    }, post_params);
                } else if (TextUtils.equals("put", api_type)) {
                    // PUT passes the params map from Dart to DataRequestUtil.put.
                    HashMap<String, String> put_params = methodCall.argument("params");
                    DataRequestUtil.getInstance(mContext).put(urlAdress, 0, new HGLNet.SuccessResponseListener() {
                        @Override
                        public void successResponse(String response) {
                            result.success(response);
                        }
                    }, new HGLNet.ErrorResponseListener() {
                        @Override
                        public void errorResponse(String response) {
                            Map<String, String> errnMap = new HashMap<>();
                            errnMap.put("Error", (Util.isConnected() || !Util.isEmpty(response)) ? response : "网络异常");
                            result.success(new Gson().toJson(errnMap));
                        }
                    }, put_params);
                }
                break;
            }
            case "getAppResourcePath": {
                // Answers the absolute resource path when it exists, or "" otherwise.
                File file = new File(FlutterUtil.APP_RESOURCE_PATH);
                result.success(file.exists() ? file.getAbsolutePath() : "");
                break;
            }
            case "storageUserActionData": {
                String allMessageCount = (String) methodCall.argument("allNoticeCount");
                // The unread notice count is stored per user by appending the user id to the
                // ALL_MESSAGE_COUNT key.
                String key = Constants.ALL_MESSAGE_COUNT + Variable.SETTING_USER_ID;
                SharedPreferenceService.getInstance(BaseApplication.getInstance()).put(key, allMessageCount);
                break;
            }
            case "obtainUserActionData": {
                JSONObject jsonObject = new JSONObject();
                // Reads the same per-user key and answers allNoticeCount as a JSON string; it is
                // "0" when no user id is set or nothing was stored.
                String allMessageCount = !TextUtils.isEmpty(Variable.SETTING_USER_ID) ? SharedPreferenceService.getInstance(BaseApplication.getInstance()).get(Constants.ALL_MESSAGE_COUNT + Variable.SETTING_USER_ID, "0") : "0";
                try {
                    jsonObject.put("allNoticeCount", allMessageCount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                result.success(jsonObject.toString());
                break;
            }

            default:
                // Unknown method names answer notImplemented, which Dart sees as a missing plugin
                // implementation.
                result.notImplemented();
                break;
        }
    }

    /**
     * Starts the step service through a reflective call on TodayStepManager, then only for type
     * "getHealthData" reads the stored steps and posts them to Flutter on the
     * to_flutter_health_data event.
     */
    private void getHealthData(MethodCall methodCall) {
        String methodName = "com.zenbefen.android.factory.stepcounter.TodayStepManager";
        ReflectUtil.invoke(methodName, "initTodayStepService", new Class[]{Context.class}, mContext);
        String type = (String) methodCall.argument("type");
        if (TextUtils.equals(type, "getHealthData")) {
            SharedPreferences sharedPreferences = mContext.getSharedPreferences("today_step_share_prefs", Context.MODE_PRIVATE);
            float step_f = sharedPreferences.getFloat("curr_step", 0);
            // The stored float step count is truncated to int, and distance uses 0.65 m per step
            // formatted to two decimals, so 10000 steps give "6.50" km.
            int step_i = (int) step_f;
            Bundle bundle = new Bundle();
            bundle.putString("steps", step_i + "");
            bundle.putString("km", "" + String.format("%.2f", (step_i * 0.65f / 1000)));
            EventUtil.getInstance().post("to_flutter_health_data", bundle);
        }
    }

    /**
     * 判断广告应不应该展示，true则不展示
     */
    private boolean isAdShow(CustomAdBean bean) {
        // The stored show time and the ;-separated list of ad ids decide the result. A last show
        // on the same day keeps the list and looks for this ad's id in it, while any other day or
        // a date parse failure clears the list. The id is appended unless found and the show time
        // is reset to now: list "a;b" today with ad "c" returns false and stores "a;b;c", while ad
        // "b" returns true and keeps "a;b".
        String lastShowTime = SharedPreferenceService.getInstance(mContext).get(Constants.SP_WINDOW_AD_SHOW_TIME, "");
        String lastAdId = SharedPreferenceService.getInstance(mContext).get(Constants.SP_WINDOW_AD_ID, "");
        boolean isShow = false;
        try {
            int day = DataConvertUtil.daysBetween(new Date(), new Date(ConvertUtils.toLong(lastShowTime)));
            isShow = day == 0;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (isShow) {
            if (!TextUtils.isEmpty(lastAdId)) {
                String[] adIdArray = lastAdId.split(";");
                if (adIdArray.length > 0) {
                    for (String id : adIdArray) {
                        if (TextUtils.equals(id, bean.getAd_id())) {
                            isShow = true;
                            break;
                        } else {
                            isShow = false;
                        }
                    }
                } else {
                    isShow = false;
                }
            } else {
                isShow = false;
            }
        } else {
            lastAdId = null;
            SharedPreferenceService.getInstance(mContext).put(Constants.SP_WINDOW_AD_ID, "");
        }
        // With an empty list the ad's id alone is stored; otherwise it is appended only when it
        // was not already present.
        String adId = TextUtils.isEmpty(lastAdId) ? bean.getAd_id() : lastAdId + (isShow ? "" : ";" + bean.getAd_id());
        SharedPreferenceService.getInstance(mContext).put(Constants.SP_WINDOW_AD_ID, adId);
        SharedPreferenceService.getInstance(mContext).put(Constants.SP_WINDOW_AD_SHOW_TIME, String.valueOf(System.currentTimeMillis()));

        return isShow;
    }

    private void onJifenSignAction(String sign, MethodChannel.Result result) {
        // When the sign module has no custom sign link, the check-in runs through UserSettingUtil,
        // built reflectively from context, database, preferences and sign, by calling
        // goCheckIn(0), and any reflection failure is only logged. With a link, logged-in users
        // open it and guests go to login for that sign.
        String signLink = ConfigureUtils.getMultiValue(ConfigureUtils.getModuleData(sign), "attrs/signCustomLink", "");
        if (TextUtils.isEmpty(signLink)) {
            String UserSettingUtilPath = "com.zenbefen.android.factory.util.UserSettingUtil";
                Class<?> UserSettingUtilClazz = null;
                try {
                    UserSettingUtilClazz = Class.forName(UserSettingUtilPath);
                    Object UserSettingUtilInstance = UserSettingUtilClazz.getConstructor(Context.class, FinalDb.class, SharedPreferenceService.class, String.class).newInstance(mContext, Util.getFinalDb(), SharedPreferenceService.getInstance(mContext), sign);
                    Method go2CheckInMethod = UserSettingUtilClazz.getMethod("goCheckIn", int.class);
                    go2CheckInMethod.invoke(UserSettingUtilInstance, 0);
                } catch ( Exception e) {
                    LogUtil.e("StatisticsJiceAccess", e.getMessage());
                }
        } else {
            if (MemberManager.isUserLogin()) {
                Go2Util.goTo(mContext, "", signLink, "", null);
            } else {
                Go2Util.goLoginActivity(mContext, sign);
            }
        }
    }

    /**
     * On an argument cast failure this replies "0" and records nothing.
     */
    private void goToPraise(Context mContext, MethodCall methodCall, MethodChannel.Result result) {
        // Copies the content id, module id, praise count and title into a share bean, stores the
        // praise locally and answers storePraiseResult "1".
        CloudStatisticsShareBean cloudStatisticsShareBean = new CloudStatisticsShareBean();

        try {
            cloudStatisticsShareBean.setId((String) methodCall.argument("content_id"));
            cloudStatisticsShareBean.setModule_id((String) methodCall.argument("module_id"));
            cloudStatisticsShareBean.setPraise_num((String) methodCall.argument("praise_num"));
            cloudStatisticsShareBean.setTitle((String) methodCall.argument("title"));
        } catch (Exception e) {
            e.printStackTrace();
            result.success("{\"storePraiseResult\":\"0\"}");
            return;
        }
        CommomLocalPraiseUtil.onPraiseAction(mContext, Util.getFinalDb(), cloudStatisticsShareBean);
        result.success("{\"storePraiseResult\":\"1\"}");
    }

    /**
     * Copies a JSON-object data argument into extras as one string value per key; a value that
     * doesn't start with "{" is ignored, and JSON parse errors are printed rather than thrown.
     */
    private void parseExtraData(MethodCall methodCall, Bundle extras) {
        if (methodCall.hasArgument("data") && !TextUtils.isEmpty((String)methodCall.argument("data"))){
            String data = methodCall.argument("data").toString();
            if (data.startsWith("{")){
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    Iterator<String> it = jsonObject.keys();
                    while (it.hasNext()){
                        String key = it.next();
                        String value = JsonUtil.parseJsonBykey(jsonObject, key);
                        extras.putString(key, value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
