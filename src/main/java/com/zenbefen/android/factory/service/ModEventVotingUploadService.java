/*
 * Uploads a post's video, cover, photos and audio as one multipart request on a worker thread,
 * showing progress in a notification and posting start, progress and outcome events under the
 * "bbs_sign" sign. onStartCommand copies the upload description from the Intent into fields, then
 * starts a thread that runs sendData. The network listeners never touch UI directly: they post
 * numbered messages to handler. handler updates the notification, shows a toast unless
 * isShowNoticePopup is set, posts the event and stops the service on a final result.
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

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.eventvotingstyle1.R;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ModEventVotingUploadService extends Service implements Runnable{
	private String postId;
	private String videoUrl;
	private String videoFile;
	private String audioUrl;
	private String duration,uploadUrl;
	private int buttonColor;
	/**
	 * Replaced by the Intent's list in onStartCommand and iterated in sendData, so the starting
	 * Intent must carry a "picUrlList" extra, even an empty one.
	 */
	private List<String> picUrlList = new ArrayList<>();
	private boolean isShowNoticePopup;
	private RemoteViews view = null;
	/**
	 * Pre-O devices keep this bare instance; from O onward onCreate replaces it with one built for
	 * the "upload_progress" channel, and both get the same progress contentView.
	 */
	private Notification notification = new Notification();
	private NotificationManager manager = null;
	private Intent intent = null;
	private PendingIntent pIntent = null;
	private int currentCount = 0;
	public ModEventVotingUploadService() {

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		view = new RemoteViews(getPackageName(), R.layout.voting_upload_progressbar);
		view.setImageViewResource(R.id.image, R.drawable.uplpoading);
		intent = new Intent(this,Notification.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			pIntent = PendingIntent.getService(this,0,intent,PendingIntent.FLAG_IMMUTABLE);
		} else {
			pIntent = PendingIntent.getService(this,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
		}
		// Channels exist only from O, and notifications posted there without one are not shown, so
		// the channel is created before the first progress update.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel("upload_progress", "上传", NotificationManager.IMPORTANCE_LOW));
			notification = new Notification.Builder(this, "upload_progress").setSmallIcon(R.drawable.uplpoading).build();
		}
		notification.icon = R.drawable.uplpoading;
		notification.contentIntent = pIntent;
		notification.contentView = view;
		sendBroad("EVENTBUS_ACTION_UPLOAD_START","");
	}

	private void sendBroad(String action,String value){
		EventUtil.getInstance().post("bbs_sign",action,value);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A null Intent arrives when the system restarts a killed sticky service; with no upload
		// description there is nothing to send.
		if (intent == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		// Every start overwrites these fields, which the worker thread started below reads in
		// sendData.
		picUrlList = intent.getStringArrayListExtra("picUrlList");
		postId=intent.getStringExtra("id");
		videoUrl=intent.getStringExtra("videoUrl");
		videoFile=intent.getStringExtra("videoFile");
		audioUrl=intent.getStringExtra("audioUrl");
		duration=intent.getStringExtra("duration");
		uploadUrl=intent.getStringExtra("uploadUrl");
		buttonColor=intent.getIntExtra("buttonColor",0);
		isShowNoticePopup = intent.getBooleanExtra("isShowNoticePopup",false);

		new Thread(this).start();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void run() {
		sendData();
	}

	private void sendData(){
		HashMap<String, Object> map = new HashMap<String, Object>();
		if(!TextUtils.isEmpty(postId)){
			map.put("post_id", postId);
		}

		if(!TextUtils.isEmpty(videoUrl)){
			// The video file itself stands in for videoimages[] when no cover file is given, so a
			// video upload always sends both fields.
			map.put("videofiles[]", new File(videoUrl));
			if (!TextUtils.isEmpty(videoFile)){
				map.put("videoimages[]", new File(videoFile));
			}else{
				map.put("videoimages[]", new File(videoUrl));
			}
		}
		// Keys use the list index, so empty entries leave gaps: ["a", "", "b"] yields photos[0]
		// and photos[2].
		for (int i = 0; i < picUrlList.size(); i++) {
			String filename = picUrlList.get(i);
			if(!TextUtils.isEmpty(filename)){
				map.put("photos[" + i + "]", new File(filename));
			}
		}
		if(!TextUtils.isEmpty(audioUrl)){
			map.put("audios[]", new File(audioUrl));
			// duration must be a millisecond count as text; it is sent as whole seconds,
			// truncated, e.g. "65400" becomes "65".
			map.put("audios_info[]", ""+Long.parseLong(duration)/1000);
		}
		DataRequestUtil.getInstance(this).postWithProgress(uploadUrl, new HGLNet.SuccessResponseListener() {
			@Override
			public void successResponse(final String response) {

				// ErrorText is checked before notice, so a body containing both is a failure
				// (message 3); if that body is not valid JSON, message 1 is sent instead.
				if (!TextUtils.isEmpty(response)&&response.contains("ErrorText")) {
					try {
						String errorText=JsonUtil.parseJsonBykey(new JSONObject(response),"ErrorText");
						Message msg=new Message();
						msg.obj=errorText;
						msg.what=3;
						handler.sendMessage(msg);
						return;
					} catch (JSONException e) {
						handler.sendEmptyMessage(1);
						return;
					}
				}
				if(!TextUtils.isEmpty(response)&&response.contains("notice")){
					String msgText;
					try {
						JSONObject object = new JSONObject(response);
						String notice = JsonUtil.parseJsonBykey(object, "notice");
						String copywritingCredit = JsonUtil.parseJsonBykey(object, "copywriting_credit");
						// The success text is the server's notice or the default text, then the
						// credit text joined by a full-width comma when present.
						if (TextUtils.isEmpty(notice)){
							msgText = "发布成功";
						}else{
							msgText = notice;
						}
						if (!TextUtils.isEmpty(copywritingCredit)){
							msgText = msgText + "，" + copywritingCredit;
						}
						Message msg=new Message();
						msg.obj=msgText;
						msg.what=0;
						handler.sendMessage(msg);
						return;
					} catch (JSONException e) {
						// unparsable response: fall back to the default success message
					}
				}
				// Reached for an empty body, a body with neither key, or a notice body that failed
				// to parse; all of these count as success with the default text.
				Message msg=new Message();
				msg.obj="发布成功";
				msg.what=0;
				handler.sendMessage(msg);

			}

		}, new HGLNet.ErrorResponseListener() {
			@Override
			public void errorResponse(String message) {
				handler.sendEmptyMessage(1);
			}
		}, new HGLNet.ProgressResponseListener() {
			@Override
			public void progressResponse(int progress) {
				Message msg=new Message();
				msg.what = 2;
				msg.arg1 = progress;
				handler.sendMessage(msg);
			}
		},map);
	}
	/**
	 * The framework constructs services on the main thread, so this Handler and handleMessage run
	 * there. Codes: 0 success with text in obj, 1 generic failure, 2 progress in arg1, 3 server
	 * error text in obj; only 2 keeps the service running.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(final Message msg) {
			BaseApplication app = BaseApplication.getInstance();
			switch (msg.what) {
				case 0:
					if (!isShowNoticePopup) {
						CustomToast.showToast(app, (String) msg.obj, 102);
					}
					if (manager != null){
						manager.cancel(0);
					}
					sendBroad("EVENTBUS_ACTION_UPLOAD_SUCCESS",(String)msg.obj);
					stopSelf();
					break;
				case 1:
					if (!isShowNoticePopup) {
						CustomToast.showToast(app, "提交失败", 101);
					}
					if (manager != null){
						manager.cancel(0);
					}
					sendBroad("EVENTBUS_ACTION_UPLOAD_FAIL","提交失败");
					stopSelf();
					break;
				case 2:
					currentCount = msg.arg1;
					// The same RemoteViews is updated and reposted each time; notify with id 0
					// replaces the shown notification, which the final cases cancel.
					notification.contentView.setProgressBar(R.id.pb, 100,msg.arg1 ,false);
					notification.contentView.setTextViewText(R.id.tv, "上传" + msg.arg1 + "%");
					manager.notify(0, notification);
					EventUtil.getInstance().post("bbs_sign","EVENTBUS_ACTION_UPLOAD_RATE",msg.arg1);
					break;
				case 3:
					if (!isShowNoticePopup) {
						CustomToast.showToast(app, (String) msg.obj, Toast.LENGTH_SHORT);
					}
					if (manager != null){
						manager.cancel(0);
					}
					sendBroad("EVENTBUS_ACTION_UPLOAD_FAIL",(String)msg.obj);
					stopSelf();
					break;
			}
		}
	};
}
