/*
 * Uploads a post's video with cover image, audio and photos as one multipart request on a
 * background thread, showing progress in a notification and reporting each phase through local
 * HotLineNote_Updata broadcasts. Each onStartCommand copies extras into shared fields, counts one
 * more pending upload in uploadCount and starts a thread that runs sendData. The request listeners
 * turn every result into a Message for handler. The handler updates or cancels the notification,
 * broadcasts success, fail or update, and stops the service once uploadCount drops back to zero.
 */
package com.zenbefen.android.factory.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenbefen.android.factory.modhotlinebase.R;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.util.HGLNet;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 上传图片请求
 * */

public class HotLineUploadService extends Service implements Runnable {
    /**
     * Local image paths; a path's position in this list is used as its photos[i] index.
     */
    private List<String> picUrlList = new ArrayList<>();
    private String videoUrl;
    private String audioUrl;
    private String uploadUrl;
    private String videoFile, duration, post_fid;
    private int buttonColor;
    private RemoteViews view = null;
    /**
     * Used as is below API 26; from API 26 onCreate replaces it with a channel notification before
     * the icon, intent and layout are assigned.
     */
    private Notification notification = new Notification();
    private NotificationManager manager = null;
    private Intent intent = null;
    private PendingIntent pIntent = null;
    /**
     * Last progress value shown; case 2 of handler accepts only a value exactly five above it.
     */
    private int currentCount = 0;
    /**
     * Starts that have not yet reached a success or failure message; incremented in onStartCommand
     * and decremented in handler, both of which run on the main thread.
     */
    private int uploadCount = 0;
    private String postId;

    @Override
    public void onCreate() {
        super.onCreate();
        manager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // From API 26 the channel must exist before notifying; the built notification carries only
        // the channel, and the assignments below fill in icon, intent and custom view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("hotline_upload", "上传", NotificationManager.IMPORTANCE_LOW));
            notification = new Notification.Builder(this, "hotline_upload").build();
        }
        view = new RemoteViews(getPackageName(), R.layout.hotline_progressbar);
        view.setImageViewResource(R.id.image, R.drawable.uplpoading);
        intent = new Intent(this, Notification.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // API 31 requires an explicit mutability flag on a PendingIntent, so FLAG_IMMUTABLE is
        // used there.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S) {
            pIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        }else {
            pIntent = PendingIntent.getService(this, 0, intent, PendingIntent
                    .FLAG_UPDATE_CURRENT);
        }
        notification.icon = R.drawable.uplpoading;
        notification.contentIntent = pIntent;
        notification.contentView = view;
        // Sent once per service instance, before any upload has started.
        sendBroad("start", "");
    }

    /*
     * 发送广播
     * */
    private void sendBroad(String state, String show_text) {
        // upload_show_text carries the message text for start, success and fail, told apart by
        // upload_state.
        Intent intent = new Intent();
        intent.setAction("HotLineNote_Updata");
        intent.putExtra("upload_state", state);
        intent.putExtra("upload_show_text", show_text);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Overload for the update state, carrying the reported percentage under progress.
     */
    private void sendBroad(String state, int progress) {
        Intent intent = new Intent();
        intent.setAction("HotLineNote_Updata");
        intent.putExtra("upload_state", state);
        intent.putExtra("progress", progress);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Extras are re-read on every start and overwrite fields that a running upload thread
        // still reads. id is not read, so postId stays null.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        picUrlList = intent.getStringArrayListExtra("picUrlList");
        videoUrl = intent.getStringExtra("videoUrl");
        videoFile = intent.getStringExtra("videoFile");
        audioUrl = intent.getStringExtra("audioUrl");
        duration = intent.getStringExtra("duration");
        uploadUrl = intent.getStringExtra("uploadUrl");
        post_fid = intent.getStringExtra("post_fid");
        buttonColor = intent.getIntExtra("buttonColor", 0);

        // Counted before the thread starts, so the service stays up while any counted upload is
        // still pending.
        uploadCount++;
        new Thread(this).start();

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void run() {
        sendData();
    }

    private void sendData() {
        // Only non-empty values become parts; nulls and empty strings are left out.
        Map<String, Object> param = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(post_fid)) {
            param.put("post_fid", post_fid);
        }
        if (!TextUtils.isEmpty(videoUrl)) {
            param.put("videofiles[]", new File(videoUrl));
            if (!TextUtils.isEmpty(videoFile)) {
                param.put("videoimages[]", new File(videoFile));
            }else{
                // With no separate cover image, the video path doubles as videoimages[].
                param.put("videoimages[]", new File(videoUrl));
            }
        }
        if (!TextUtils.isEmpty(audioUrl)) {
            param.put("audios[]", new File(audioUrl));
            // duration must parse as a long whenever audioUrl is set, since Long.parseLong throws
            // otherwise; dividing by 1000 truncates, so "65400" is sent as "65".
            param.put("audios_info[]", Long.parseLong(duration) / 1000 + "");
        }
        // An empty list adds nothing; empty paths are skipped yet keep their index, so [a, "", b]
        // yields photos[0] and photos[2].
        if (picUrlList != null) {
            for (int i = 0; i < picUrlList.size(); i++) {
                String fileName = picUrlList.get(i);
                if (!TextUtils.isEmpty(fileName)) {
                    param.put("photos[" + i + "]", new File(fileName));
                }
            }
        }

        DataRequestUtil.getInstance(this).postWithProgress(uploadUrl, new HGLNet.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        // Any response containing ErrorText counts as failure: message 3 carries
                        // its text, or generic failure 1 is sent if the body is not a JSON object.
                        if (!TextUtils.isEmpty(response) && response.contains("ErrorText")) {
                            //发布失败
                            try {
                                JSONObject object = new JSONObject(response);
                                String text = JsonUtil.parseJsonBykey(object, "ErrorText");
                                Message message = new Message();
                                message.obj = text;
                                message.what = 3;
                                handler.sendMessage(message);
                            } catch (JSONException e) {
                                handler.sendEmptyMessage(1);
                            }
                        } else {
                            //发布成功
                            if (!TextUtils.isEmpty(response) && response.contains("notice")) {
                                try {
                                    JSONObject object = new JSONObject(response);
                                    String notice = JsonUtil.parseJsonBykey(object, "notice");
                                    String copywriting_credit = JsonUtil.parseJsonBykey(object, "copywriting_credit");//积分弹窗提示
                                    if (TextUtils.isEmpty(notice)) {
                                        notice = "发布成功";
                                    }
                                    String show_popup = notice;
                                    if (!TextUtils.isEmpty(copywriting_credit)) {
                                        show_popup = notice + "，" + copywriting_credit;
                                    }
                                    Message message = new Message();
                                    message.obj = show_popup;
                                    message.what = 0;
                                    handler.sendMessage(message);
                                    return;
                                } catch (JSONException e) {
                                    // A notice body that fails to parse is reported as failure,
                                    // not as plain success.
                                    handler.sendEmptyMessage(1);
                                    return;
                                }
                            }
                            // Any other response, including an empty one, is reported as plain
                            // success.
                            Message message = new Message();
                            message.obj = "发布成功";
                            message.what = 0;
                            handler.sendMessage(message);
                        }
                    }
                }, new HGLNet.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        handler.sendEmptyMessage(1);
                    }
                }, new HGLNet.ProgressResponseListener() {
                    @Override
                    public void progressResponse(int pro) {
                        Message msg = new Message();
                        msg.what = 2;
                        msg.arg1 = pro;
                        handler.sendMessage(msg);
                    }
                }
                , param);


    }

    /**
     * Created when the service is constructed on the main thread, so every case runs there. what
     * codes: 0 success with text, 1 generic failure, 2 progress in arg1, 3 failure with server
     * text.
     */
    Handler handler = new Handler() {
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 0:
                    if (manager != null) {
                        manager.cancel(0);
                    }
                    sendBroad("success", (String) msg.obj);
                    // The service stops only when this was the last pending upload; otherwise it
                    // keeps running for the others.
                    if (--uploadCount == 0) {
                        stopSelf();
                    }
                    break;
                case 1:
                    if (manager != null) {
                        manager.cancel(0);
                    }
                    sendBroad("fail", "提交失败");
                    if (--uploadCount == 0) {
                        stopSelf();
                    }
                    break;
                case 2:
                    // Throttles updates to steps of exactly five: with currentCount at 10, a
                    // report of 15 is shown and stored, while 12 or 20 is dropped.
                    if ((msg.arg1 == currentCount + 5)) {
                        currentCount = msg.arg1;
                        notification.contentView.setProgressBar(R.id.pb, 100, msg.arg1, false);
                        notification.contentView.setTextViewText(R.id.tv, "上传" + msg.arg1 + "%");
                        // The progress notification is posted only here, under id 0, which each
                        // terminal case cancels.
                        manager.notify(0, notification);
                        sendBroad("update", msg.arg1);
                    }
                    break;
                case 3:
                    if (manager != null) {
                        manager.cancel(0);
                    }
                    sendBroad("fail", (String) msg.obj);
                    if (--uploadCount == 0) {
                        stopSelf();
                    }
                    break;
            }

        }

        ;
    };
}
