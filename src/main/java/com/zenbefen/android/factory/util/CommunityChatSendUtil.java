/*
 * Sends community chat messages and lets the user pick or shoot images for them. Text and audio
 * messages become parameter maps that send posts through DataRequestUtil, and
 * ISendMsgListener.next is called only when the response validates to non-empty data. Images are
 * handed to FileUploadService instead. In selectImages the camera branch stores the target file
 * path in imgPath; getUploadResult, called later with the activity result, reports that path to
 * the ISelectListener and starts the image upload. Camera permission goes through
 * requestPermission, which needs the constructor context to be a BaseActivity.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.constants.CameraConfig;
import com.zenbefen.android.factory.fileupload.FileUploadService;
import com.zenbefen.android.factory.fileupload.UploadTask;
import com.zenbefen.android.factory.modcommunitystyle1.R;
import com.zenbefen.android.factory.util.ui.ToastUtil;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.StorageUtils;
import com.zenbefen.android.util.rom.PermissionUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class CommunityChatSendUtil {

    private static final int IMAGE_CODE = 21;
    /**
     * Request code for the camera intent; getUploadResult reacts only to this code.
     */
    private static final int IMAGE_CAPTURE_CODE = 11;
    public static final int MSG_TYPE_TEXT = 1;
    public static final int MSG_TYPE_IMAGE = 2;
    public static final int MSG_TYPE_AUDIO = 3;
    /**
     * Upload task that getUploadResult sends once a captured photo comes back.
     */
    private UploadTask bundle;
    private String imgPath;//拍照后的图片保存路径
    private Context mContext;
    /**
     * Sent to the gallery picker as its button color.
     */
    private int buttonColor = Color.GREEN;
    private ISelectListener listener;
    private String fileDir;


    /**
     * The context is kept for permission requests, so it must be a BaseActivity for the camera
     * option to prompt at all.
     */
    public CommunityChatSendUtil(Context context, int color) {
        this.mContext = context;
        fileDir = StorageUtils.getPath(context.getApplicationContext());
        this.buttonColor = Color.GREEN;
    }

    public void send(final Context mContext, String url, HashMap<String, Object> hashMap, final ISendMsgListener listener) {
        DataRequestUtil.getInstance(mContext).post(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // getValidDataStyle2 reduces the raw response to its payload, and an empty result
                // gives no callback. Error responses are ignored and also give no callback.
                String data = ValidateHelper.getValidDataStyle2(mContext, response);
                if (!TextUtils.isEmpty(data) && listener != null) {
                    listener.next();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String volleyError) {}
        }, hashMap);
    }

    /**
     * Posts user_id, audiofile and period (taken from the task's pub_time) to the task's own URL;
     * a null task sends nothing.
     */
    public void sendAudioMsg(final Context mContext, UploadTask bundle, final ISendMsgListener listener) {
        if (bundle == null) {
            return;
        }
        HashMap<String, Object> saveMsg = new HashMap<>();
        saveMsg.put("user_id", bundle.getUser_id());
        saveMsg.put("audiofile", bundle.getAudioFile());
        saveMsg.put("period", bundle.getPub_time());
        String url = bundle.getUrl();
        send(mContext, url, saveMsg, listener);
    }

    /**
     * Posts user_id and message to the task's URL; a null task sends nothing.
     */
    public  void sendTextMsg(final Context mContext, UploadTask bundle, final ISendMsgListener listener) {
        if (bundle == null) {
            return;
        }

        HashMap<String, Object> saveMsg = new HashMap<>();
        saveMsg.put("user_id", bundle.getUser_id());
        saveMsg.put("message", bundle.getMessage());
        String url = bundle.getUrl();
        send(mContext, url, saveMsg, listener);
    }

    /**
     * Images go through the background upload service rather than send, so no ISendMsgListener is
     * involved.
     */
    public void sendImageMsg(final Context mContext, UploadTask bundle) {
        if (bundle == null) {
            return;
        }
        FileUploadService.startM2OUpload(mContext, bundle);
    }

    /**
     * 选择处理
     */
    public void selectImages(final Activity mContext) {
        MMAlert.showAlert(mContext, "选择图片", mContext.getResources().getStringArray(
                R.array.select_img_item), null, new MMAlert.OnAlertSelectId() {

            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                    case 0:
                        // The camera opens only after permission is granted. A context that is not
                        // a BaseActivity goes straight to the denied path.
                        requestPermission(0, PermissionUtil.getCameraPermission(), new PermissionUtil.IPermissionCallBack() {
                            @Override
                            public void permissionsGranted() {
                                //从系统启动相机
                                String photo_dir = StorageUtils.getPath(BaseApplication.getInstance());
                                // The file name is the current time formatted as yyyyMMdd_HHmmss,
                                // followed by .jpg.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                                String fileNmae = (sdf.format(new Date())) + ".jpg";
                                Intent intent = ImageCaptureUtil.getCaptureIntent(mContext, photo_dir, fileNmae);
                                // imgPath is remembered so getUploadResult can hand it to the
                                // ISelectListener after the camera returns.
                                imgPath = photo_dir + fileNmae;
                                mContext.startActivityForResult(intent, IMAGE_CAPTURE_CODE);
                            }

                            @Override
                            public void permissionsDenied() {
                                ToastUtil.showToast(mContext, ResourceUtils.getString(R.string.permission_camera_audio));
                            }
                        });
                        break;
                    case 1:
                        Bundle data = new Bundle();
                        data.putInt(CameraConfig.camera_button_color, buttonColor);
                        // The gallery picker gets the button color and a limit of 15 images.
                        data.putInt(CameraConfig.camera_image_max_num, 15);
                        Go2Util.go2ImagesSelection(mContext, data);
                        break;
                }
            }
        });
    }


    public void getUploadResult(Context context, int req, int res, Intent data) throws OutOfMemoryError {
        context.getContentResolver();
        // -1 is Activity.RESULT_OK, so cancelled or failed captures do nothing.
        if (-1 == res) {
            switch (req) {
                case IMAGE_CAPTURE_CODE:
                    // The listener receives the photo path first, then the stored upload task is
                    // sent.
                    if (listener != null) {
                        listener.next(imgPath);
                    }
                    sendImageMsg(context, bundle);
                    break;
            }
        }

    }

    /**
     * Permissions can only be asked through BaseActivity. Any other context is reported as
     * denied without showing a prompt.
     */
    private void requestPermission(int requestCode, String[] permissions, PermissionUtil.IPermissionCallBack callBack) {
        if (this.mContext instanceof BaseActivity) {
            ((BaseActivity) this.mContext).requestPermission(requestCode, permissions, callBack);
        } else {
            callBack.permissionsDenied();
        }
    }

    public void setISelectListener(ISelectListener listener) {
        this.listener = listener;
    }

    public interface ISelectListener {
        void next(String path);
    }

    public interface ISendMsgListener {
        void next();
    }

}
