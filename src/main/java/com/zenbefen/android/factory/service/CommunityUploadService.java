/*
 * Builds one multipart parameter map from the start intent and hands it to
 * DataRequestUtil.postWithProgress along with three listeners. Progress callbacks are reposted to
 * the main thread as "update" broadcasts. The success and error callbacks both end in finish,
 * which broadcasts the result and then stops the service for this start's startId. A response that
 * carries ErrorText counts as a failure even though the request itself succeeded.
 */
package com.zenbefen.android.factory.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.util.HGLNet;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends the files of a community post just created (post_id) to its update address: pictures,
 * a video with its cover, or a recording with its length in seconds. Tells the edit and detail
 * screens on "CommunityNote_Updata": "update" with the percent, then "success" with the notice or
 * "fail" with the reason.
 */
public class CommunityUploadService extends Service {
    /**
     * All broadcasts and stopSelf are posted through this handler, so they run on the main thread
     * whatever thread the network callbacks use.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_NOT_STICKY;
        }
        List<String> picUrlList = intent.getStringArrayListExtra("picUrlList");
        if (picUrlList != null) {
            picUrlList = new ArrayList<>(picUrlList);
        }
        String id = intent.getStringExtra("id");
        String videoUrl = intent.getStringExtra("videoUrl");
        String videoFile = intent.getStringExtra("videoFile");
        String audioUrl = intent.getStringExtra("audioUrl");
        String duration = intent.getStringExtra("duration");
        Map<String, Object> param = new HashMap<>();
        param.put("post_id", id);
        if (!TextUtils.isEmpty(videoUrl)) {
            param.put("videofiles[]", new File(videoUrl));
            // When no cover file is given, the video file itself is also sent as videoimages[].
            param.put("videoimages[]", new File(TextUtils.isEmpty(videoFile) ? videoUrl : videoFile));
        }
        if (!TextUtils.isEmpty(audioUrl)) {
            param.put("audios[]", new File(audioUrl));
            try {
                // Turns milliseconds into whole seconds by integer division: "65432" gives "65". A
                // missing or non-numeric duration leaves audios_info[] out but still sends the
                // recording.
                param.put("audios_info[]", Long.parseLong(duration) / 1000 + "");
            } catch (NumberFormatException ignored) {
            }
        }
        if (picUrlList != null) {
            for (int i = 0; i < picUrlList.size(); i++) {
                if (!TextUtils.isEmpty(picUrlList.get(i))) {
                    // Keys keep the list index, so an empty entry leaves a gap: ["a", "", "c"]
                    // gives photos[0] and photos[2].
                    param.put("photos[" + i + "]", new File(picUrlList.get(i)));
                }
            }
        }
        DataRequestUtil.getInstance(this).postWithProgress(intent.getStringExtra("uploadUrl"), new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                String text = "";
                try {
                    // If the response cannot be parsed, text stays empty and the response goes on
                    // to the success branch.
                    text = JsonUtil.parseJsonBykey(new JSONObject(response), "ErrorText");
                } catch (Exception ignored) {
                }
                if (!TextUtils.isEmpty(text)) {
                    finish("fail", text, startId);
                    return;
                }
                String notice = "";
                try {
                    notice = JsonUtil.parseJsonBykey(new JSONObject(response), "notice");
                } catch (Exception ignored) {
                }
                // An empty notice is replaced by a fixed success message.
                finish("success", TextUtils.isEmpty(notice) ? "发布成功" : notice, startId);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // The error detail is dropped; the screens always get the same fixed failure
                // message.
                finish("fail", "提交失败", startId);
            }
        }, new HGLNet.ProgressResponseListener() {
            @Override
            public void progressResponse(int progress) {
                // Posted through the same main handler as finish, so progress and result
                // broadcasts arrive in the order the callbacks came.
                main.post(() -> {
                    Intent state = new Intent("CommunityNote_Updata");
                    state.putExtra("upload_state", "update");
                    state.putExtra("progress", progress);
                    LocalBroadcastManager.getInstance(CommunityUploadService.this).sendBroadcast(state);
                });
            }
        }, param);
        return START_NOT_STICKY;
    }

    private void finish(String uploadState, String tip, int startId) {
        main.post(() -> {
            Intent state = new Intent("CommunityNote_Updata");
            state.putExtra("upload_state", uploadState);
            state.putExtra("toast_tip", tip);
            LocalBroadcastManager.getInstance(this).sendBroadcast(state);
            // stopSelf(startId) stops the service only if no later start has arrived, so one
            // finished upload does not end another that is still running.
            stopSelf(startId);
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
