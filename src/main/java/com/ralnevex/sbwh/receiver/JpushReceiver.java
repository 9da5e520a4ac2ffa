/*
 * Handles JPush broadcasts by action. A custom message is re-broadcast as an app-level intent, but
 * only while Base.isForeground is true. An opened notification has its extra JSON read for type,
 * oid and url, and the screen matching that type is launched. Registration, notification-received
 * and rich-push actions cause no further work, and any other action is logged.
 */
package com.ralnevex.sbwh.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.ralnevex.common.utility.AppDirUtils;
import com.ralnevex.sbwh.base.Base;
import com.ralnevex.sbwh.common.WebViewActivity;
import com.ralnevex.sbwh.gov.DetailActivity;
import com.ralnevex.sbwh.news.detail.ImportDetailActivity;
import com.ralnevex.sbwh.video.PlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自己定义接收器类
 */
public class JpushReceiver extends BroadcastReceiver {
    /**
     * These values are matched against the "type" field of the notification's extra JSON in
     * onReceive.
     */
    private final int typeImport = 0; // 图文新闻
    private final int typeDetail = 1; // 政务详情
    private final int typeVideo = 2; // 视频
    private final int typeWeb = 3; // WEB推送消息
    private final int typeUrl = 4; // 超链接

    /**
     * The message is dropped unless the app is in the foreground. Extras are attached only if they
     * parse as a non-empty JSON object; a parse failure still sends the intent without them.
     */
    private void forwardMessage(Context context, Bundle bundle) {
        if (Base.isForeground) {
            String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);

            Intent msgIntent = new Intent("com.ralnevex.sbwh.MESSAGE_RECEIVED_ACTION");
            msgIntent.putExtra("message", message);
            if (!AppDirUtils.isEmpty(extras)) {
                try {
                    JSONObject extraJson = new JSONObject(extras);
                    if (null != extraJson && extraJson.length() > 0) {
                        msgIntent.putExtra("extras", extras);
                    }
                } catch (JSONException e) {

                }
            }
            context.sendBroadcast(msgIntent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            forwardMessage(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // Reports the open back to JPush using the notification's message id.
            JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));
            String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
            String content = bundle.getString(JPushInterface.EXTRA_ALERT);
            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            try {
                // If the extra text is not valid JSON, the catch below ends handling and no
                // activity starts.
                JSONObject extraJson = new JSONObject(extra);
                String url = "";
                if (extraJson.has("url"))
                    url = extraJson.getString("url");
                if (!url.contains("http"))
                    url = "http://" + url;
                String oid = "";
                if (extraJson.has("oid"))
                    oid = extraJson.getString("oid");
                if (extraJson.has("type")) {
                    String type = extraJson.getString("type");
                    // A type value other than 0 to 4 matches no case, so nothing is launched.
                    int typeOld = Integer.parseInt(type);
                    switch (typeOld) {
                        case typeImport:
                            //oid 类型为 ImportDetailActivity.class 图文 type = 0
                            Intent intent1 = new Intent(context, ImportDetailActivity.class);
                            // The receiver's context is not an Activity, so each launch needs
                            // FLAG_ACTIVITY_NEW_TASK to start the screen.
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent1.putExtra("id", oid);
                            context.startActivity(intent1);
                            break;
                        case typeDetail:
                            Intent intent2 = new Intent(context, DetailActivity.class);
                            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent2.putExtra("id", oid);
                            context.startActivity(intent2);
                            break;
                        case typeVideo:
                            Intent intent3 = new Intent(context, PlayerActivity.class);
                            intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent3.putExtra("id", oid);
                            // The player gets the url as its item location, starts from the
                            // beginning, and uses the notification alert text as the item name.
                            intent3.putExtra("itemLocation", url);
                            intent3.putExtra("fromStart", true);
                            intent3.setAction("org.videolan.vlc.gui.video.PLAY_FROM_VIDEOGRID");
                            intent3.putExtra("name", content);
                            context.startActivity(intent3);
                            break;
                        case typeWeb:
                            Intent intent4 = new Intent(context, WebViewActivity.class);
                            intent4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Bundle bd1 = new Bundle();
                            // Type 3 shows the alert text itself, while type 4 below hands the
                            // normalized url to the same screen.
                            bd1.putString(WebViewActivity.EXTRA_TITLE, "推送消息");
                            bd1.putString(WebViewActivity.EXTRA_RESULT, content);
                            intent4.putExtras(bd1);
                            context.startActivity(intent4);
                            break;
                        case typeUrl:
                            Intent intent5 = new Intent(context, WebViewActivity.class);
                            intent5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Bundle bd2 = new Bundle();
                            bd2.putString(WebViewActivity.EXTRA_TITLE, "推送消息");
                            bd2.putString(WebViewActivity.EXTRA_RESULT, url);
                            intent5.putExtras(bd2);
                            context.startActivity(intent5);
                            break;
                    }
                }
            } catch (JSONException e) {
            }
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
        } else {
            // Any action not matched above is only logged.
            Log.d("JPush", "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }
}
