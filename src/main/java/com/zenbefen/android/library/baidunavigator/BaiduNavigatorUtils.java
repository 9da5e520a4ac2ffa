/*
 * Wraps the Baidu navigation SDKs behind static helpers that start car, riding or walking guidance
 * between two coordinates. initNavi must run first: it stores the TTSManager and initialises the
 * car SDK. When that succeeds, it hooks the SDK's voice prompts into playTTS and broadcasts a
 * ready intent. startNavi picks a mode. Riding and walking first initialise their own engine, then
 * plan a route and open their guide activity, while car mode plans on a main-thread Handler and
 * opens its guide activity when the SDK reports it is entering navigation. Route-plan failures are
 * shown as toasts.
 */
package com.zenbefen.android.library.baidunavigator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.bikenavi.BikeNavigateHelper;
import com.baidu.mapapi.bikenavi.adapter.IBEngineInitListener;
import com.baidu.mapapi.bikenavi.adapter.IBRoutePlanListener;
import com.baidu.mapapi.bikenavi.model.BikeRoutePlanError;
import com.baidu.mapapi.bikenavi.params.BikeNaviLaunchParam;
import com.baidu.mapapi.bikenavi.params.BikeRouteNodeInfo;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.tts.WNTTSManager;
import com.baidu.mapapi.walknavi.WalkNavigateHelper;
import com.baidu.mapapi.walknavi.adapter.IWEngineInitListener;
import com.baidu.mapapi.walknavi.adapter.IWRoutePlanListener;
import com.baidu.mapapi.walknavi.model.WalkRoutePlanError;
import com.baidu.mapapi.walknavi.params.WalkNaviLaunchParam;
import com.baidu.mapapi.walknavi.params.WalkRouteNodeInfo;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNRoutePlanManager;
import com.baidu.navisdk.adapter.IBNTTSManager;
import com.baidu.navisdk.adapter.IBaiduNaviManager;
import com.baidu.navisdk.adapter.struct.BNaviInitConfig;
import com.zenbefen.android.library.baidunavigator.activity.BNaviGuideActivity;
import com.zenbefen.android.library.baidunavigator.activity.CarGuideActivity;
import com.zenbefen.android.library.baidunavigator.activity.WNaviGuideActivity;
import com.zenbefen.android.library.baidunavigator.controlwindow.ControlBoardWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * All state is static: the single TTSManager field is shared by every caller, so the last initNavi
 * call decides which speech engine is used.
 */
public class BaiduNavigatorUtils {
    /**
     * Mode codes accepted by startNavi; a value with no case there, such as 2, makes startNavi do
     * nothing.
     */
    public static final int NAVI_TYPE_CAR = 0;
    public static final int NAVI_TYPE_BIKE = 1;
    public static final int NAVI_TYPE_EBIKE = 1;
    public static final int NAVI_TYPE_WALKING = 3;
    private static final String TAG = "BaiduNavigatorUtils";
    /**
     * Set by initNavi and read by playTTS; while it is null, voice prompts are dropped.
     */
    private static TTSManager ttsManager;


    /**
     * Stores tts before the isInited check, so a repeated call still swaps the speech engine while
     * the SDK init runs only once. Init is asynchronous, so callers that need car mode should wait
     * for the broadcast sent from initSuccess.
     */
    public static void initNavi(final Context context, TTSManager tts) {
        ttsManager = tts;
        if (BaiduNaviManagerFactory.getBaiduNaviManager().isInited()) {
            return;
        }
        // The SDK keeps its data files under the app-specific external files directory.
        BNaviInitConfig config = new BNaviInitConfig.Builder()
                .sdcardRootPath(context.getExternalFilesDir(null).getPath()) // SDK的sdcard目录
                .naviInitListener(new IBaiduNaviManager.INaviInitListener() { // 初始化回调
                    @Override
                    public void initStart() {
                        Log.d(TAG, "initStart");
                        BaiduNaviManagerFactory.getBaiduNaviManager().enableOutLog(true);
                    }

                    @Override
                    public void initSuccess() {
                        Log.d(TAG, "initSuccess");
                        // Voice prompts are wired only after a successful init, because initTTS
                        // uses the SDK's own TTS manager.
                        initTTS();//初始化TTS
                        // Signals other components that car navigation can now be started; before
                        // this point startCarNavi only logs and returns.
                        context.sendBroadcast(new Intent("com.navi.ready"));
                    }

                    @Override
                    public void initFailed(int errCode) {
                        Log.e(TAG, "initFailed-" + errCode);
                    }

                    @Override
                    public void onAuthResult(int status, String msg) {

                    }
                })
                .build();

        BaiduNaviManagerFactory.getBaiduNaviManager().init(context, config);
    }



    /**
     * Dispatches on naviType; from and to are passed through unchanged as the start and end
     * points. Example: NAVI_TYPE_WALKING (3) goes to startWalkNavi.
     */
    public static void startNavi(Activity mContext, int naviType, LatLng from, LatLng to) {
        switch (naviType) {
            case NAVI_TYPE_BIKE:
                starRidingNavi(mContext, from, to, 0);
                break;
            case NAVI_TYPE_CAR:
                startCarNavi(mContext, from, to);
                break;
            case NAVI_TYPE_WALKING:
                startWalkNavi(mContext, from, to);
                break;
        }
    }

    /**
     * Initialises the riding engine and plans the route only after that succeeds. NAVI_TYPE is
     * forwarded as the vehicle value, and startNavi always passes 0.
     */
    private static void starRidingNavi(
            final Activity mContext, final LatLng from, final LatLng to, final int NAVI_TYPE) {
        BikeNavigateHelper.getInstance().initNaviEngine(mContext,new IBEngineInitListener() {
            @Override
            public void engineInitSuccess() {
                //骑行导航初始化成功之后的回调
                bikeNaviWithParams(mContext, from, to, NAVI_TYPE);
            }

            @Override
            public void engineInitFail() {
                //骑行导航初始化失败之后的回调
                Log.e(TAG,"骑行导航初始化失败之后的回调");
                // Releases the engine so the next riding request starts from a fresh init.
                BikeNavigateHelper.getInstance().unInitNaviEngine();
            }
        });
    }

    /**
     * Builds a launch param from the two points and the vehicle value. On success the riding guide
     * activity is started from mContext, which must still be a live Activity when the asynchronous
     * callback fires.
     */
    private static void bikeNaviWithParams(final Activity mContext, LatLng startPt, LatLng endPt, int vehicle) {
        BikeRouteNodeInfo startNode = new BikeRouteNodeInfo();
        startNode.setLocation(startPt);

        BikeRouteNodeInfo endNode = new BikeRouteNodeInfo();
        endNode.setLocation(endPt);

        BikeNaviLaunchParam param = new BikeNaviLaunchParam()
                .startNodeInfo(startNode)
                .endNodeInfo(endNode)
                .vehicle(vehicle);

        BikeNavigateHelper.getInstance().routePlanWithRouteNode(param, new IBRoutePlanListener() {
            @Override
            public void onRoutePlanStart() {
                //算路开始回调
            }

            @Override
            public void onRoutePlanSuccess() {
                //算路成功
                //跳转至骑行导航页面
                Intent intent = new Intent(mContext, BNaviGuideActivity.class);
                mContext.startActivity(intent);
            }

            @Override
            public void onRoutePlanFail(BikeRoutePlanError error) {
                //算路失败
                switch (error){
                    // Server and network errors share one retry message, and an over-long distance
                    // asks the user to pick another mode. Every other error gets a generic retry
                    // toast.
                    case SERVER_UNUSUAL:
                    case NET_ERR:
                        Toast.makeText(mContext, "网络错误，请重试", Toast.LENGTH_SHORT).show();
                        break;
                    case DISTANCE_MORE_THAN:
                        Toast.makeText(mContext, "距离过长，请更换交通方式", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(mContext, "算路失败，请重试", Toast.LENGTH_SHORT).show();
                }
                // The engine is released after every failure, so the next attempt goes through
                // initNaviEngine again.
                BikeNavigateHelper.getInstance().unInitNaviEngine();
            }
        });
    }

    /**
     * Same two-step flow as riding: engine init, then route planning in walkNaviWithParams. On
     * init failure the engine is released and nothing is shown to the user.
     */
    private static void startWalkNavi(final Activity mContext, final LatLng from, final LatLng to) {
        WalkNavigateHelper.getInstance().initNaviEngine(mContext, new IWEngineInitListener() {
            @Override
            public void engineInitSuccess() {
                //步行导航引擎初始化成功之后的回调
                walkNaviWithParams(mContext, from, to);
            }

            @Override
            public void engineInitFail() {
                //步行导航引擎初始化失败之后的回调
                WalkNavigateHelper.getInstance().unInitNaviEngine();
            }
        });
    }

    /**
     * Start and end nodes carry only a location; the guide activity is opened from mContext once
     * planning succeeds.
     */
    private static void walkNaviWithParams(final Activity mContext, LatLng startPt, LatLng endPt) {

        WalkNaviLaunchParam param = new WalkNaviLaunchParam();
        WalkRouteNodeInfo startNode = new WalkRouteNodeInfo();
        startNode.setLocation(startPt);
        param.startNodeInfo(startNode);

        WalkRouteNodeInfo endNode = new WalkRouteNodeInfo();
        endNode.setLocation(endPt);
        param.endNodeInfo(endNode);

        WalkNavigateHelper.getInstance().routePlanWithRouteNode(param, new IWRoutePlanListener() {
            @Override
            public void onRoutePlanStart() {
                //开始算路时回调

            }

            @Override
            public void onRoutePlanSuccess() {
                //算路成功时回调
                Intent intent = new Intent(mContext, WNaviGuideActivity.class);
                mContext.startActivity(intent);

            }

            @Override
            public void onRoutePlanFail(WalkRoutePlanError error) {
                //算路失败回调
                Log.e(TAG, error.name());
                // The enum names mark the walking limits: routes over 50 km and under 30 m get
                // their own messages.
                switch (error) {
                    case NET_ERR:
                    case SERVER_UNUSUAL:
                        Toast.makeText(mContext, "网络错误，请重试", Toast.LENGTH_SHORT).show();
                        break;
                    case DISTANCE_MORE_THAN_50KM:
                        Toast.makeText(mContext, "距离过长，请更换交通方式", Toast.LENGTH_SHORT).show();
                        break;
                    case DISTANCE_LESS_THAN_30M:
                        Toast.makeText(mContext, "距离太短，请自行前往", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(mContext, "算路失败，请重试", Toast.LENGTH_SHORT).show();
                        break;
                }
                // As with riding, the walking engine is released after any failure.
                WalkNavigateHelper.getInstance().unInitNaviEngine();
            }
        });
    }

    /**
     * Requires the car SDK initialised by initNavi; otherwise it only logs and returns. The route
     * list holds exactly two nodes, start then end, built from each LatLng's longitude and
     * latitude.
     */
    private static void startCarNavi(final Activity mContext, LatLng from, LatLng to) {

        if (!BaiduNaviManagerFactory.getBaiduNaviManager().isInited()) {
            Log.d(TAG, "SDK未初始化");
            return;
        }

        List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();

        BNRoutePlanNode sNode = new BNRoutePlanNode.Builder().longitude(from.longitude).latitude(from.latitude).build();
        list.add(sNode);

        BNRoutePlanNode eNode = new BNRoutePlanNode.Builder().longitude(to.longitude).latitude(to.latitude).build();
        list.add(eNode);

        if (BaiduNaviManagerFactory.getCruiserManager().isCruiserStarted()) {//巡航中，先停止巡航
            BaiduNaviManagerFactory.getCruiserManager().stopCruise();
        }
        // The Handler is bound to the main Looper, so the SDK's plan messages are handled on the
        // UI thread, where the toasts, control window updates and startActivity calls are made.
        BaiduNaviManagerFactory.getRoutePlanManager().routePlan(list, 1, null,
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case IBNRoutePlanManager.MSG_NAVI_ROUTE_PLAN_START: { // 算路开始
                                ControlBoardWindow.getInstance().showControl("算路开始");
                            }
                            break;
                            case IBNRoutePlanManager.MSG_NAVI_ROUTE_PLAN_SUCCESS: { // 算路成功
                                ControlBoardWindow.getInstance().showControl(("算路成功"));
                                // On success msg.obj may carry a Bundle; only its traffic limit
                                // text is read, and only for logging.
                                Bundle bundle = (Bundle) msg.obj;
                                if (bundle != null) {
                                    Log.e(TAG, "info = " + bundle.getString("traffic_limit_info"));
                                }
                            }
                            break;
                            case IBNRoutePlanManager.MSG_NAVI_ROUTE_PLAN_FAILED: { // 算路失败
                                ControlBoardWindow.getInstance().showControl(("算路失败"));
                                // The toast uses the application context, so it is not tied to the
                                // activity's window.
                                Toast.makeText(mContext.getApplicationContext(), "获取路线失败，请重试", Toast.LENGTH_SHORT).show();
                            }
                            break;
                            // This message comes after a successful plan. The guide screen is
                            // opened only here, not on MSG_NAVI_ROUTE_PLAN_SUCCESS.
                            case IBNRoutePlanManager.MSG_NAVI_ROUTE_PLAN_TO_NAVI: { // 进入导航
                                Toast.makeText(mContext.getApplicationContext(), "算路成功准备进入导航", Toast.LENGTH_SHORT).show();
                                ControlBoardWindow.getInstance().showControl(("算路成功准备进入导航"));
                                Intent intent = new Intent(mContext, CarGuideActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                            }
                            break;
                            default:
                                break;
                        }
                    }
                }
        );

    }

    /**
     * Connects the voice callbacks of both the car SDK and the walking/riding SDK. Text from the
     * car SDK is forwarded to playTTS with preempt false, so prompts queue behind earlier speech
     * rather than cutting it off. Both state queries report 0.
     */
    private static void initTTS() {
        BaiduNaviManagerFactory.getTTSManager().initTTS(new IBNTTSManager.IBNOuterTTSPlayerCallback() {
            @Override
            public int playTTSText(String s, int i, String s1) {
                Log.e(TAG, "hoge s" + s + " i:" + i + " s1:" + s1);
                playTTS(s, false);
                return 0;
            }

            @Override
            public int getTTSState() {
                return 0;
            }

            @Override
            public void stopTTS() {

            }
        });

        WNTTSManager.getInstance().initTTS(new WNTTSManager.IWNOuterTTSPlayerCallback() {
            @Override
            public int playTTSText(String speech, int bPreempt, int type) {
                Log.e(TAG, "hoge s" + speech);

                return 0;
            }

            @Override
            public int getTTSState() {
                return 0;
            }
        });
    }

    /**
     * Forwards to the stored TTSManager, and does nothing when initNavi has not supplied one.
     * bPreempt true clears queued speech first.
     */
    public static void playTTS(String speech, boolean bPreempt) {
        if (ttsManager != null) {
            ttsManager.playTTSText(speech, bPreempt);
        }
    }

    /**
     * Drops leftover seconds and pads minutes to two digits only when hours are present. Example:
     * 3725 s gives hour 1 and minute 2, so "1小时02分钟"; 3600 gives "1小时"; 59 gives "0分钟".
     */
    public static String formatDuration(long second) {
        int hour = (int) (second / 3600);
        int minute = (int) (second % 3600 / 60);

        if (hour > 0 && minute > 0){
            return String.format("%d小时%02d分钟",hour,minute);
        } else if(hour > 0){
            return hour + "小时";
        }else{
            return minute + "分钟";
        }

    }
}
