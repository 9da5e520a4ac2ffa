/*
 * Uploads a post's photos, optional video with cover image and optional audio as one multipart
 * request on a background thread. It reports progress and outcome both through a notification and
 * through local Event_Updata broadcasts. onStartCommand copies the caller's extras into fields and
 * starts a thread whose run calls sendData, which turns those fields into a request map and hands
 * three listeners to DataRequestUtil. Each listener callback becomes a Message for handler, which
 * updates or cancels the notification, shows toasts, broadcasts and stops the service. Receivers
 * see start, then update messages, then success or fail.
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
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenbefen.android.factory.modeventbase.R;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventUploadService extends Service implements Runnable {
    /**
     * Local image paths; a path's position in this list becomes the index of its photos[i] part.
     */
    private List<String> picUrlList = new ArrayList<>();
    private String videoUrl;
    private String audioUrl;
    private String uploadUrl;
    private String postId, post_fid, videoFile, duration;
    private int buttonColor;
    private boolean is_edit_update = false;//是否编辑
    private boolean is_delete_video = false;//编辑状态下，是否是删除视频音频
    private RemoteViews view = null;
    /**
     * Bare notification used below API 26; on newer systems onCreate replaces it with one built
     * for the event_upload channel.
     */
    private Notification notification = new Notification();
    private NotificationManager manager = null;
    private Intent intent = null;
    private PendingIntent pIntent = null;
    private int currentCount = 0;
    /**
     * Server ids of photos to drop while editing, sent as one comma-separated string.
     */
    private ArrayList<String> delete_pics_ids;
    private boolean isShowNoticePopup;//是否开启新功能提示音框，如果开启了，失败，成功提示都需要放开

    @Override
    public void onCreate() {
        super.onCreate();
        manager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        view = new RemoteViews(getPackageName(), R.layout.event_progressbar);
        view.setImageViewResource(R.id.image, R.drawable.uplpoading);
        intent = new Intent(this, Notification.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // From API 31 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is used there
        // and FLAG_UPDATE_CURRENT on older releases.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S) {
            pIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        }else {
            pIntent = PendingIntent.getService(this, 0, intent, PendingIntent
                    .FLAG_UPDATE_CURRENT);
        }
        notification.icon = R.drawable.uplpoading;
        notification.contentIntent = pIntent;
        notification.contentView = view;
        // From API 26 a notification must belong to a channel, so the channel is created and the
        // notification rebuilt with the same icon, content intent and progress layout;
        // IMPORTANCE_LOW keeps progress updates silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("event_upload", "上传",
                    NotificationManager.IMPORTANCE_LOW));
            notification = new Notification.Builder(this, "event_upload")
                    .setSmallIcon(R.drawable.uplpoading)
                    .setContentIntent(pIntent)
                    .setCustomContentView(view)
                    .build();
        }
        // Sent once per service instance, before any onStartCommand has read the extras.
        sendBroad("start", "");
        uploadInfo();
    }

    /*
     * 发送广播
     * */
    private void sendBroad(String state, String toast_tip) {
        // Receivers tell the phases apart by upload_state; this overload carries the message text
        // under toast_tip for start, success and fail.
        Intent intent = new Intent();
        intent.setAction("Event_Updata");
        intent.putExtra("upload_state", state);
        intent.putExtra("toast_tip", toast_tip);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Overload for the update state, carrying the percentage reported by the request under
     * progress.
     */
    private void sendBroad(String state, int progress) {
        Intent intent = new Intent();
        intent.setAction("Event_Updata");
        intent.putExtra("upload_state", state);
        intent.putExtra("progress", progress);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent means the system restarted the service without redelivering extras, so
        // there is nothing to upload and this start is stopped.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // Each start overwrites these shared fields; the thread started below reads them when
        // sendData runs, not at this moment.
        picUrlList = intent.getStringArrayListExtra("picUrlList");
        postId = intent.getStringExtra("id");
        post_fid = intent.getStringExtra("post_fid");
        videoUrl = intent.getStringExtra("videoUrl");
        videoFile = intent.getStringExtra("videoFile");
        audioUrl = intent.getStringExtra("audioUrl");
        duration = intent.getStringExtra("duration");
        uploadUrl = intent.getStringExtra("uploadUrl");
        buttonColor = intent.getIntExtra("buttonColor", 0);
        is_edit_update = intent.getBooleanExtra("is_edit_update", false);
        is_delete_video = intent.getBooleanExtra("is_delete_video", false);
        delete_pics_ids = intent.getStringArrayListExtra("delete_pics_ids");
        isShowNoticePopup = intent.getBooleanExtra("isShowNoticePopup", false);
        try {
            // Each start launches its own thread, so the request is built and sent off the main
            // thread.
            new Thread(this).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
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

    /**
     * 发布主请求
     */
    private void sendData() {
        // Only non-empty values become parts; nulls and empty strings are left out of the request.
        Map<String, Object> param = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(post_fid)) {
            param.put("post_fid", post_fid);
        }
        if (!TextUtils.isEmpty(postId)) {
            param.put("post_id", postId);
        }
        // Empty paths are skipped but the index still advances, so the list [a, "", b] produces
        // photos[0] and photos[2].
        if (picUrlList != null && picUrlList.size() > 0) {
            for (int i = 0; i < picUrlList.size(); i++) {
                String fileName = picUrlList.get(i);
                if (!TextUtils.isEmpty(fileName)) {
                    param.put("photos[" + i + "]", new File(fileName));
                }
            }
        }
        // In edit mode video and audio parts are attached only when is_delete_video is set, and
        // then together with is_delete_video=1; otherwise the edit carries photos and deleted ids
        // only.
        if (is_edit_update) {//编辑状态
            if (is_delete_video) {
                //语音视频都要删除
                param.put("is_delete_video", "1");
                if (!TextUtils.isEmpty(videoUrl)) {
                    param.put("videofiles[]", new File(videoUrl));
                    if (!TextUtils.isEmpty(videoFile)) {
                        param.put("videoimages[]", new File(videoFile));
                    } else {
                        // Without a separate cover file, the video path itself is sent as
                        // videoimages[].
                        param.put("videoimages[]", new File(videoUrl));
                    }
                }
                if (!TextUtils.isEmpty(audioUrl)) {
                    param.put("audios[]", new File(audioUrl));
                    // duration must parse as a long whenever audioUrl is set, since Long.parseLong
                    // throws otherwise; dividing by 1000 truncates, so "65400" is sent as "65".
                    param.put("audios_info[]", Long.parseLong(duration) / 1000 + "");
                }
            }
            //需要删除的图片id
            if (delete_pics_ids != null && delete_pics_ids.size() > 0) {
                // Joins the ids with no trailing comma, e.g. [12, 40, 7] gives "12,40,7".
                String ids = "";
                for (int j = 0; j < delete_pics_ids.size(); j++) {
                    String id = delete_pics_ids.get(j);
                    if (j != (delete_pics_ids.size() - 1)) {
                        ids += (id + ",");
                    } else {
                        ids += id;
                    }
                }
                param.put("need_del_pics_ids", ids);
            }
        } else {//新的上传
            if (!TextUtils.isEmpty(videoUrl)) {
                param.put("videofiles[]", new File(videoUrl));
                if (!TextUtils.isEmpty(videoFile)) {
                    param.put("videoimages[]", new File(videoFile));
                } else {
                    param.put("videoimages[]", new File(videoUrl));
                }
            }
            if (!TextUtils.isEmpty(audioUrl)) {
                param.put("audios[]", new File(audioUrl));
                param.put("audios_info[]", Long.parseLong(duration) / 1000 + "");
            }
        }
        // The listeners do no UI work themselves; each posts a Message so that handler deals with
        // the result on its own thread.
        DataRequestUtil.getInstance(this).postWithProgress(uploadUrl, new HGLNet.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        // Any response containing ErrorText is treated as failure: message 3
                        // carries its text, or generic failure 1 is sent if the body is not a JSON
                        // object.
                        if (!TextUtils.isEmpty(response) && response.contains("ErrorText")) {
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
                            return;
                        } else if (!TextUtils.isEmpty(response) && response.contains("notice")) {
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

                            }
                        }
                        // Reached for any other response, including an empty one or a notice body
                        // that failed to parse, and reported as plain success.
                        Message message = new Message();
                        message.obj = "发布成功";
                        message.what = 0;
                        handler.sendMessage(message);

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

    /*
     * 上传附加信息
     * */
    private void uploadInfo() {

    }

    /**
     * Created when the service object is constructed on the main thread, so every case runs there.
     * what codes: 0 success with text, 1 generic failure, 2 progress in arg1, 3 failure with
     * server text.
     */
    Handler handler = new Handler() {
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 0:
                    // With isShowNoticePopup set, toasts are skipped and the outcome goes out only
                    // in the broadcast.
                    if (!isShowNoticePopup) {
                        CustomToast.showToast(getApplicationContext(), (String) msg.obj, 102);
                    }
                    if (manager != null) {
                        // Removes the progress notification that case 2 posts under id 0.
                        manager.cancel(0);
                    }
                    sendBroad("success", (String) msg.obj);
                    // stopSelf without a start id ends the whole service, not just the start that
                    // produced this result.
                    stopSelf();
                    break;
                case 1:
                    if (!isShowNoticePopup) {
                        CustomToast.showToast(getApplicationContext(), "提交失败", 101);
                    }
                    if (manager != null) {
                        manager.cancel(0);
                    }
                    sendBroad("fail", "提交失败");
                    stopSelf();
                    break;
                case 2:
                    // Every progress report redraws the notification and is broadcast;
                    // currentCount just records the latest value.
                    currentCount = msg.arg1;
                    notification.contentView.setProgressBar(R.id.pb, 100, msg.arg1, false);
                    notification.contentView.setTextViewText(R.id.tv, "上传" + msg.arg1 + "%");
                    manager.notify(0, notification);
                    sendBroad("update", msg.arg1);
                    break;
                case 3:
                    if (!isShowNoticePopup) {
                        CustomToast.showToast(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT);
                    }
                    if (manager != null) {
                        manager.cancel(0);
                    }
                    sendBroad("fail", (String) msg.obj);
                    stopSelf();
                    break;
            }
        }
    };

}
