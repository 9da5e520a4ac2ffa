package com.zenbefen.android.factory;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.CommunityNoteDetailBean;
import com.zenbefen.android.factory.bean.UploadFilesBean;
import com.zenbefen.android.factory.constants.CameraConfig;
import com.zenbefen.android.factory.constants.CommunityConstants;
import com.zenbefen.android.factory.images.Bimp;
import com.zenbefen.android.factory.interfaces.IGoNextListener;
import com.zenbefen.android.factory.member.MemberManager;
import com.zenbefen.android.factory.modcommunitybase.R;
import com.zenbefen.android.factory.service.CommunityUploadService;
import com.zenbefen.android.factory.ui.theme.util.ListUtils;
import com.zenbefen.android.factory.ui.views.CommunityProgress;
import com.zenbefen.android.factory.util.CommunityDBUtil;
import com.zenbefen.android.factory.util.CommunityUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ImageCaptureUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.credit.CCMemberCreditUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImagePathUtil;
import com.zenbefen.android.factory.util.ui.ToastUtil;
import com.zenbefen.android.factory.widget.CustomDialog;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.StorageUtils;
import com.zenbefen.android.util.StringUtils;
import com.zenbefen.android.util.bitmap.ImageUtils;
import com.zenbefen.android.util.rom.PermissionUtil;
import com.zenbefen.android.widget.fimg.viewimgs.FileSize;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses override getLayoutId, initViews, getExtraSubmitParams, saveToDraft and
 * onResourceUpdate; everything else here drives selection and submission on their behalf.
 */
public class CommunityEditBaseActivity extends BaseSimpleActivity {
    /**
     * Passed as the permission request code when the camera option is chosen in showChoice.
     */
    protected static final int DIRECT_SELECTION = 0;
    protected static final int MEDIA_LIBRARY_SELECTION = 1;
    /**
     * Request code for the still-photo capture started in showChoice; its result is read from
     * imgPath rather than from the returned Intent.
     */
    protected static final int IMAGE_CAPTURE_CODE = 11;
    /**
     * Request code for the system video recorder; the result's content Uri is queried for the
     * clip's id and file path.
     */
    protected static final int VIDEO_CAPTURE_CODE = 12;
    /**
     * Its onActivityResult branch does nothing.
     */
    protected static final int IMAGE_CODE = 21;

    /**
     * Request code for picking a video through ACTION_GET_CONTENT.
     */
    protected static final int VIDEO_CODE = 22;

    /**
     * Request code whose result Uri is resolved to an audio file path, played once to read its
     * duration.
     */
    protected static final int AUDIO_CODE = 23;

    /**
     * Forum id from the launch bundle key "id"; postSuccessAction falls back to it only when
     * current_plate_id is empty.
     */
    protected String forum_id;

    protected String title;
    protected String post_title;
    /**
     * Required by checkSubmitData; after a successful create request it is overwritten with the
     * server's "content" value.
     */
    protected String post_content;

    /**
     * Id returned by the create request; requestUpdate hands it to the upload service as "id" so
     * later uploads attach to this post.
     */
    protected String order_id;
    protected String my_user_name;
    protected String my_create_time;
    protected String my_user_head;
    protected String is_have_title;
    protected String status;
    protected String notice;
    protected String copywriting_credit;
    private String attachment;
    /**
     * Compared with zero in requestFirst: any positive value marks the post as having attachments
     * and sends complete_status=0.
     */
    protected int currentCount = 0;
    /**
     * Local path of the chosen video; onVideoMenuClick allows a new media pick only while both
     * this and audioUrl are empty.
     */
    protected String videoUrl = "";
    protected String audioUrl = "";
    /**
     * Thumbnails of the added media, rebuilt in onSubmitAction from the non-image entries of
     * UploadFilesBean.uploadFilesList.
     */
    protected ArrayList<Bitmap> videoList = new ArrayList<>();

    /**
     * Text built by list2json from plusimageslist and sent as "plusimages" only in interface style
     * 2.
     */
    protected String plusimages = "";
    /**
     * Raw response of the separate media upload; once non-empty, uploadMediaFile returns without
     * sending the file again.
     */
    protected String plusvideos = "";

    protected String address;

    /**
     * These three flags default to shown ("1") when the module configuration lacks them.
     */
    protected boolean showPicButton;
    protected boolean showAudioButton;
    protected boolean showVideoButton;
    protected boolean showAudioSelectMenu;


    /**
     * When true, postSuccessAction skips its own toast of the notice text; the flag is also passed
     * to the upload service.
     */
    protected boolean isShowNoticePopup;

    protected boolean isDefaultSelete;

    /**
     * Color read from the module data, passed to the image picker and the upload service.
     */
    protected int buttonColor;

    protected String successBack;

    protected int postingInterfaceStyle;//1,以前的接口，2分别上传图片（限制可上传图片数量），视频接口

    protected List<String> plusimageslist;//接口2，上传的图片地址的集合

    /**
     * Static, so the path chosen just before launching the camera is still readable in
     * onActivityResult even if a new instance of this activity handles the result.
     */
    protected static String imgPath;

    /**
     * Only the audio branch of onActivityResult uses this field; the video branch declares its own
     * local cursor.
     */
    protected Cursor cursor;

    protected File dir;
    /**
     * Both this and dir come from StorageUtils.getPath and are created in onCreate; MySavePic
     * writes its JPEG files here.
     */
    protected String fileDir;

    /**
     * Value of postingInterfaceStyle that selects the separate image and video upload interfaces.
     */
    protected final int SEPARATE_INTERFACE = 2;

    /**
     * While true, goBack, goBackFI_SR and onSubmitAction refuse to proceed and show a toast
     * instead.
     */
    protected boolean isUploading = false;

    /**
     * Empty strings mean no location; requestFirst then omits baidu_latitude and baidu_longitude.
     */
    protected String latitude = "";
    protected String longitude = "";

    /**
     * Set by requestFirst from currentCount and read by postSuccessAction and the response handler
     * to pick the follow-up path.
     */
    protected boolean hasAttachment;

    /**
     * Audio length as a string of MediaPlayer.getDuration, which Android reports in milliseconds;
     * sent to the upload service.
     */
    protected String duration;

    protected String current_plate_id;

    protected boolean isSaveDraft = false;
    /**
     * When true in the default interface style with attachments, the screen stays open after the
     * create request and listens for upload broadcasts instead of finishing.
     */
    protected boolean showUploadProgress = false;
    /**
     * Picks ImagePathUtil.getPath over a direct MediaStore query when resolving picked video and
     * audio Uris.
     */
    private final boolean mIsKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    /**
     * MySavePic reads this both when compressing (quality 100 for "video", 80 otherwise) and in
     * onPostExecute to decide where the saved path goes.
     */
    protected String savaType = "";  // 上传video或者photo（保存至本地）

    /**
     * Upper limit checked by showVidoeDialog; zero or less turns the check off, and the dialog
     * shows it with an "M" suffix.
     */
    protected Double videoLength;


    /**
     * Path of the JPEG thumbnail saved by MySavePic for the current video, sent to the upload
     * service as "videoFile".
     */
    protected String video_file;

    protected int currentVideoType = -1;//当前已添加的媒体资源类型，1.录音，0，视频，-1，没有音视频

    protected String post_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews so subclasses can look up their views there.
        setContentView(getLayoutId());
        initViews();
        initActionBarProgressBar();
        // Makes sure the storage directory exists before MySavePic writes thumbnails and photos
        // into it.
        dir = new File(StorageUtils.getPath(this));
        if (!dir.exists()) {
            dir.mkdirs();
        }

        fileDir = StorageUtils.getPath(mContext);
        File file = new File(fileDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        // Paired with the unregister call in onDestroy.
        EventUtil.getInstance().register(this);
    }

    /**
     * Subclasses return their layout resource here; it is used by setContentView in onCreate.
     */
    protected int getLayoutId() {
        return 0;
    }

    protected void initViews() {

    }

    /**
     * Reads the launch bundle and the module's attrs; values missing from the configuration fall
     * back to the defaults given in each call, such as interface style 1 and draft saving off.
     */
    @Override
    protected void getModuleData() {
        super.getModuleData();
        if (bundle != null) {
            forum_id = bundle.getString("id");
            title = bundle.getString("title");
            post_type = bundle.getString("post_type");
            successBack = bundle.getString("successBack");
        }

        buttonColor = CommunityConstants.getButtonBg(module_data);
        videoLength = ConvertUtils.toDouble(ConfigureUtils.getMultiValue(module_data, "attrs/videoLength", "0"));
        showPicButton = ConvertUtils.toBoolean(ConfigureUtils.getSingleValue(module_data, "attrs/showPicButton", "1"));
        showAudioButton = ConvertUtils.toBoolean(ConfigureUtils.getSingleValue(module_data, "attrs/showAudioButton", "1"));
        showAudioSelectMenu = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showAudioSelectMenu", "0"));
        showVideoButton = ConvertUtils.toBoolean(ConfigureUtils.getSingleValue(module_data, "attrs/showVideoButton", "1"));
        isShowNoticePopup = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isShowNoticePopup", ""));
        isDefaultSelete = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isDefaultSelete", ""));
        postingInterfaceStyle = ConfigureUtils.getMultiNum(module_data, "attrs/postingInterfaceStyle", 1);
        isSaveDraft = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isSaveDraft", "0"));
    }

    @Override
    public void onMenuClick(int mid, View v) {
        Util.hideSoftInput(getCurrentFocus());
        switch (mid) {
            case -2:
                // The lists are cleared before the back check, so they are emptied even when
                // goBackFI_SR then refuses because an upload is running.
                clearCurrentPics();
                goBackFI_SR();
                break;
            case 8:
                MemberManager.checkIsVerify(mContext, new IGoNextListener() {
                    @Override
                    public void goNext(boolean isVerify) {
                        if (isVerify) {
                            onSubmitAction();
                        }
                    }
                });
                break;
            default:
                super.onMenuClick(mid, v);
                break;
        }
    }

    @Override
    public void goBackFI_SR() {
        if (isUploading) {
            showToast("正在上传，请勿退出");
        } else {
            super.goBackFI_SR();
        }
    }

    @Override
    public void goBack() {
        if (isUploading) {
            showToast("正在上传，请勿退出");
        } else {
            super.goBackFI_SR();
        }
    }

    /**
     * Overridden with an empty body, so nothing from the base runs here.
     */
    @Override
    protected void left2Right() {

    }

    /**
     * Requires post content and a chosen forum (current_plate_id); a title is optional. Subclasses
     * may override to add checks.
     */
    protected boolean checkSubmitData() {
        if (TextUtils.isEmpty(post_content)) {
            showToast("内容不能为空");
            return false;
        }

        if (TextUtils.isEmpty(current_plate_id)) {
            showToast("请选择版块");
            return false;
        }

        return true;
    }

    private void onSubmitAction() {
        // Order matters: the re-entry guard comes first, then validation, then connectivity, and
        // only then is the upload flag raised and the dialog shown.
        if (isUploading) {
            showToast("正在上传,请稍后...");
            return;
        }
        if (!checkSubmitData()) {
            return;
        }

        if (!Util.isConnected()) {
            showToast(getResources().getString(R.string.no_connection));
            return;
        }

        uploadStateChange(true, true);

        // Splits the attachment list by file type: type 2 entries give image paths, every other
        // type (0 video, 1 audio) gives a thumbnail. For example, a list of photo a, video
        // thumbnail, photo b yields Bimp.drr = [a, b] and videoList = [thumbnail].
        List<String> mUploadImageList = new ArrayList<>();//图片
        ArrayList<Bitmap> mmediaImageList = new ArrayList<>();//视频

        for (UploadFilesBean bean : UploadFilesBean.uploadFilesList) {
            if (bean.getFileType() == 2) {
                mUploadImageList.add(bean.getImgDrr());
            } else {
                mmediaImageList.add(bean.getMediaBitmap());
            }
        }

        // Replaces Bimp.drr with a new ArrayList in selection order; requestUpdate and
        // postSuccessAction later rely on it being an ArrayList.
        Bimp.drr = mUploadImageList;
        videoList = mmediaImageList;

        requestFirst();
    }

    private void requestFirst() {
        // complete_status tells the server whether more data follows: with currentCount 2 and
        // forum 12 the URL ends in "&forum_id=12&complete_status=0", with currentCount 0 it ends
        // in "&complete_status=1".
        if (currentCount > 0) {
            hasAttachment = true;
            attachment = "&complete_status=0";
        } else {
            hasAttachment = false;
            attachment = "&complete_status=1";
        }
        String posturl = ConfigureUtils.getUrl(api_data, "bbs_post_create") + "&forum_id=" + current_plate_id + attachment;

        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(post_title))
            params.put("title", post_title);
        if (!TextUtils.isEmpty(address))
            params.put("address", address);

        if (!TextUtils.isEmpty(latitude))
            params.put("baidu_latitude", latitude);
        if (!TextUtils.isEmpty(longitude))
            params.put("baidu_longitude", longitude);

        // Content is always sent; the other fields only when non-empty.
        params.put("content", post_content);
        HashMap<String, String> extraParams = getExtraSubmitParams();
        if (extraParams != null) {
            // Merged last, so a subclass key such as "content" replaces the value set above.
            params.putAll(extraParams);
        }
        // Only style 2 sends the already-uploaded file references; in style 1 the files go later
        // through CommunityUploadService.
        if (postingInterfaceStyle == SEPARATE_INTERFACE) {
            if (!ListUtils.isEmpty(plusimageslist)) {
                plusimages = list2json(plusimageslist);
                params.put("plusimages", plusimages);
            }
            if (!TextUtils.isEmpty(plusvideos)) {
                params.put("plusvideos", plusvideos);
            }
        }

        mDataRequestUtil.post(posturl, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // Responses rejected by ValidateHelper skip parsing and just clear the upload
                // state without showing the dialog.
                if (ValidateHelper.isHogeValidData(mContext, response)) {
                    boolean parsed = false;
                    try {
                        JSONObject obj = new JSONObject(response);
                        order_id = JsonUtil.parseJsonBykey(obj, "order_id");
                        my_user_name = JsonUtil.parseJsonBykey(obj, "user_name");
                        my_create_time = JsonUtil.parseJsonBykey(obj, "create_time");
                        // Title and content are replaced by the server's values, which
                        // postSuccessAction then records in the statistics bean.
                        post_title = JsonUtil.parseJsonBykey(obj, "title");
                        post_content = JsonUtil.parseJsonBykey(obj, "content");
                        is_have_title = JsonUtil.parseJsonBykey(obj, "is_have_title");
                        status = JsonUtil.parseJsonBykey(obj, "status");
                        notice = JsonUtil.parseJsonBykey(obj, "notice");
                        copywriting_credit = JsonUtil.parseJsonBykey(obj, "copywriting_credit");

                        JSONObject userInfoObj = obj.optJSONObject("user_info");
                        if (userInfoObj != null) {
                            JSONObject userHeadObj = userInfoObj.optJSONObject("avatar");
                            if (userHeadObj != null) {
                                // The avatar URL is the plain concatenation of host, dir, filepath
                                // and filename from user_info.avatar.
                                my_user_head = JsonUtil.parseJsonBykey(userHeadObj, "host") + JsonUtil.parseJsonBykey(userHeadObj, "dir")
                                        + JsonUtil.parseJsonBykey(userHeadObj, "filepath") + JsonUtil.parseJsonBykey(userHeadObj, "filename");
                            }
                        }

                        // Called before parsed is set, so parsed is true only when
                        // postSuccessAction returns normally.
                        postSuccessAction();
                        parsed = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast("提交失败");
                    } finally {
                        // In every case isUploading ends false here; the dialog is kept open only
                        // for the case where postSuccessAction stayed on screen to follow the
                        // service upload, and is dismissed otherwise.
                        uploadStateChange(false, parsed && hasAttachment && showUploadProgress
                                && postingInterfaceStyle != SEPARATE_INTERFACE);
                    }
                } else {
                    uploadStateChange(false, false);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                ValidateHelper.showFailureError(mActivity, error);

                // On a network error the dialog is closed and isUploading is cleared.
                uploadStateChange(false, false);
            }
        }, params);
    }

    /**
     * Sets isUploading and either shows the shared dialog, creating it only when none exists so
     * repeated calls never stack dialogs, or dismisses it and drops the reference so the next show
     * creates a fresh one.
     */
    private void uploadStateChange(boolean uploading, boolean showDialog) {
        isUploading = uploading;

        if (showDialog) {
            if (upLoadDialog == null) {
                upLoadDialog = CommunityProgress.showProgress(mContext, false);
            }
        } else {
            if (upLoadDialog != null) {
                upLoadDialog.dismiss();
                upLoadDialog = null;
            }
        }
    }

    /**
     * Single progress dialog shared by the submit flow and PostStateReceiver; null when nothing is
     * shown.
     */
    private Dialog upLoadDialog;

    /**
     * Runs after a valid create response: reports credit and statistics, starts or skips the
     * attachment upload, deletes the saved draft, and then either finishes or stays open with the
     * dialog.
     */
    protected void postSuccessAction() {

        CCMemberCreditUtil.creditOpration("bbs_post", null);

        CommunityNoteDetailBean bean = new CommunityNoteDetailBean();
        // Falls back to the launch forum id when no plate was chosen.
        String forumId = TextUtils.isEmpty(current_plate_id) ? forum_id : current_plate_id;
        bean.setForum_id(forumId);
        bean.setForum_title(title);
        bean.setTitle(post_title);
        bean.setContent(post_content);
        if (hasAttachment) {
            if (postingInterfaceStyle != SEPARATE_INTERFACE) {
                if (showUploadProgress) {
                    isUploading = true;
                    // The receiver is registered before the service starts, so its first progress
                    // broadcasts are not missed.
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("CommunityNote_Updata");
                    stateReceiver = new PostStateReceiver();
                    LocalBroadcastManager.getInstance(this).registerReceiver(stateReceiver, filter);
                }

                // Must run before clearCurrentPics, because it copies Bimp.drr into the service
                // Intent.
                requestUpdate();
            }

            ArrayList<String> mList = (ArrayList<String>) Bimp.drr;
            // The picture count is read before the containers are cleared below.
            bean.setPicsnum(mList != null ? String.valueOf(mList.size()) : "0");

            clearCurrentPics();
        } else {
            // Without attachments there is no service upload to follow, so any receiver left from
            // an earlier attempt is removed before the success broadcast goes out, and this screen
            // does not react to its own broadcast.
            if (stateReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(stateReceiver);
                stateReceiver = null;
            }

            String msg = "";
            if (!TextUtils.isEmpty(notice)) {
                msg = notice;
            }
            // The two texts are joined with "，": notice "A" and credit "B" give "A，B"; an empty
            // notice with credit "B" gives "，B".
            if (!TextUtils.isEmpty(copywriting_credit)) {
                msg += "，" + copywriting_credit;
            }
            if (!isShowNoticePopup) {
                ToastUtil.showToast(getApplicationContext(), msg);
            }

            sendSuccessBroad();
        }

        CommunityUtil.postStatistics(mContext, bean);
        CommunityDBUtil.deleteDraft(fdb);

        // Mirrors the condition in requestFirst's finally block: only then does the screen stay
        // open with the dialog until PostStateReceiver finishes it.
        if (hasAttachment && showUploadProgress && postingInterfaceStyle != SEPARATE_INTERFACE) {
            uploadStateChange(true, true);
        } else {
            finish();
        }
    }

    /**
     * Subclasses return the bean to store as a draft; null makes showDraftDialog skip saving.
     */
    protected CommunityNoteDetailBean saveToDraft() {
        return null;
    }

    /**
     * Uses the same action and "upload_state" extra that PostStateReceiver understands, here with
     * the value "success".
     */
    private void sendSuccessBroad() {
        Intent intent = new Intent();
        intent.setAction("CommunityNote_Updata");
        intent.putExtra("upload_state", "success");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Empties both static attachment containers so the next compose screen starts empty.
     */
    public void clearCurrentPics() {
        Bimp.clearContainer();
        UploadFilesBean.uploadFilesList.clear();
    }

    protected void requestUpdate() {
        // Uses the update endpoint with the chosen plate, while the "forum_id" extra below carries
        // the launch forum id.
        String posturl2 = ConfigureUtils.getUrl(api_data, "bbs_post_update") + "&forum_id=" + current_plate_id;
        Intent intent = new Intent(CommunityEditBaseActivity.this, CommunityUploadService.class);
        intent.putExtra("id", order_id);
        intent.putExtra("uploadUrl", posturl2);
        intent.putExtra("videoUrl", videoUrl);
        intent.putExtra("videoFile", video_file);
        intent.putExtra("audioUrl", audioUrl);
        intent.putExtra("duration", duration);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("forum_id", forum_id);
        intent.putExtra("isShowNoticePopup", isShowNoticePopup);
        ArrayList<String> PicUrlLists = new ArrayList<>();
        // onSubmitAction assigned an ArrayList to Bimp.drr before this runs, so the cast holds on
        // this path.
        intent.putStringArrayListExtra("picUrlList", (ArrayList<String>) Bimp.drr);
        intent.putExtra("buttonColor", buttonColor);
        startService(intent);
    }

    /**
     * Only one streaming attachment is allowed per post, so a second pick is refused while a video
     * or audio path is set.
     */
    protected void onVideoMenuClick(View v) {// 添加视频音频
        if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(audioUrl)) {
            Util.hideSoftInput(v);
            onUploadVideoAction();
        } else {
            showToast("为保证上传效率，每次提交仅限音频或视频一种流媒体附件");
        }
    }

    protected void onPhotoMenuClick(View v) {
        Util.hideSoftInput(v);
        // Limit of 15 images, the same maximum passed to the gallery picker in showChoice.
        if (Bimp.drr != null && Bimp.drr.size() >= 15) {
            showToast("为保证上传效率，每次提交仅限15张图片");
            return;
        }

        showChoice();
    }

    /**
     * Hook for subclasses; a null return adds nothing, and a non-null map is merged last into the
     * create request.
     */
    protected HashMap<String, String> getExtraSubmitParams() {

        return null;
    }

    /**
     * Joins the entries with commas inside brackets without quoting them: ["a", "b"] gives "[a,b]"
     * by replacing the final comma with ']', and a null or empty list gives "[]".
     */
    protected String list2json(List<String> imageList) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        if (imageList != null && imageList.size() > 0) {
            for (String url : imageList) {
                sb.append(url);
                sb.append(",");
            }
            sb.setCharAt(sb.length() - 1, ']');
        } else {
            sb.append("]");
        }
        return sb.toString();
    }

    /**
     * Option 0 captures a photo with the camera; option 1 opens the multi-image picker with the
     * button color and a 15-image limit. Each runs only after its permission is granted, and a
     * denial does nothing.
     */
    protected void showChoice() {
        MMAlert.showAlert(mContext, "选择图片", getResources()
                .getStringArray(R.array.select_img_item), null, new MMAlert.OnAlertSelectId() {
            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                    case 0:
                        requestPermission(DIRECT_SELECTION, PermissionUtil.getCameraPermission(), new PermissionUtil.IPermissionCallBack() {
                            @Override
                            public void permissionsGranted() {
                                // The file name is a second-resolution timestamp such as
                                // "yyyyMMdd_HHmmss.jpg"; the full path is stored in imgPath for
                                // the IMAGE_CAPTURE_CODE branch.
                                String sSDPath = ImageCaptureUtil.getPicSavePath(BaseApplication.getInstance());
                                final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                                String timeStamp = sdf.format(new Date());
                                String outPictureName = timeStamp + ".jpg";
                                imgPath = sSDPath + outPictureName;
                                Intent intent = ImageCaptureUtil.getCaptureIntent(mContext, sSDPath, outPictureName);
                                startActivityForResult(intent, IMAGE_CAPTURE_CODE);
                            }

                            @Override
                            public void permissionsDenied() {
                            }
                        });
                        break;
                    case 1:
                        requestPermission(7, PermissionUtil.getImageStoragePermission(), new PermissionUtil.IPermissionCallBack() {
                            @Override
                            public void permissionsGranted() {
                                Bundle bundle = new Bundle();
                                bundle.putInt(CameraConfig.camera_button_color, buttonColor);
                                bundle.putInt(CameraConfig.camera_image_max_num, 15);
                                Go2Util.go2ImagesSelection(mContext, bundle);
                            }

                            @Override
                            public void permissionsDenied() {
                            }
                        });
                        break;
                }
            }
        });
    }

    /**
     * Option 0 records a new video with camera and audio permission; option 1 opens a video picker
     * through ACTION_GET_CONTENT. Both results arrive in onActivityResult.
     */
    private void onUploadVideoAction() {// 添加视频
        MMAlert.showAlert(mContext, "选择视频", getResources().getStringArray(
                R.array.select_img_item), null, new MMAlert.OnAlertSelectId() {
            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                    case 0:
                        requestPermission(18, PermissionUtil.getCameraAudioPermission(), new PermissionUtil.IPermissionCallBack() {
                            @Override
                            public void permissionsGranted() {
                                Intent intent;
                                try {
                                    intent = new Intent(
                                            MediaStore.ACTION_VIDEO_CAPTURE);
                                    intent.putExtra(
                                            MediaStore.EXTRA_VIDEO_QUALITY, 1);//0低质量  1高质量
                                    startActivityForResult(intent,
                                            VIDEO_CAPTURE_CODE);
                                } catch (Exception e) {
                                    showToast("该设备没有相机");
                                }
                            }

                            @Override
                            public void permissionsDenied() {
                            }
                        });
                        break;
                    case 1:
                        requestPermission(7, PermissionUtil.getVideoStoragePermission(), new PermissionUtil.IPermissionCallBack() {
                            @Override
                            public void permissionsGranted() {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                intent.setType("video/*");

                                intent.putExtra("return-data", true);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivityForResult(intent, VIDEO_CODE);
                            }

                            @Override
                            public void permissionsDenied() {

                            }
                        });
                }
            }
        });
    }

    /**
     * Runs only in interface style 2 with images selected, and resets plusimageslist each time. It
     * sends one request per image, each with its own progress dialog, and appends each response in
     * the order the callbacks run.
     */
    protected void uploadImageFile() {
        if (ListUtils.isEmpty(Bimp.drr) || postingInterfaceStyle != SEPARATE_INTERFACE) {
            return;
        }

        plusimageslist = new ArrayList<>();
        HashMap<String, Object> fileMap = new HashMap<>();
        String url = ConfigureUtils.getUrl(api_data, "separateUploadImage");
        for (int i = 0; i < Bimp.drr.size(); i++) {
            fileMap.put("file", new File(Bimp.drr.get(i)));
            final Dialog upLoadImgDialog = CommunityProgress.showProgress(mContext, false);
            mDataRequestUtil.postWithProgress(url, new HGLNet.SuccessResponseListener() {
                @Override
                public void successResponse(String response) {
                    plusimageslist.add(response);
                    if (upLoadImgDialog != null) {
                        upLoadImgDialog.dismiss();
                    }
                    // Each callback clears isUploading; nothing in this method sets it.
                    isUploading = false;
                }
            }, new HGLNet.ErrorResponseListener() {
                @Override
                public void errorResponse(String error) {
                    ValidateHelper.showFailureError(mActivity, error);
                    if (upLoadImgDialog != null) {
                        upLoadImgDialog.dismiss();
                    }
                    isUploading = false;
                }
            }, new HGLNet.ProgressResponseListener() {
                @Override
                public void progressResponse(int transferredBytes) {
                }
            }, fileMap);
        }
    }

    /**
     * Runs only in interface style 2, with a video or audio path set, and only while plusvideos is
     * still empty, so a media file already uploaded is not sent again.
     */
    protected void uploadMediaFile() {
        if (postingInterfaceStyle != SEPARATE_INTERFACE) {
            return;
        }

        if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(audioUrl)) {
            return;
        }

        if (!TextUtils.isEmpty(plusvideos)) {
            return;
        }

        String url = ConfigureUtils.getUrl(api_data, "separateUploadVideo");
        HashMap<String, Object> fileMap = new HashMap<>();
        // A video path wins over an audio path; both are sent under the same "videofile" key.
        if (!TextUtils.isEmpty(videoUrl)) {
            fileMap.put("videofile", new File(videoUrl));
        } else if (!TextUtils.isEmpty(audioUrl)) {
            fileMap.put("videofile", new File(audioUrl));
        }

        final Dialog upLoadMediaDialog = CommunityProgress.showProgress(mContext, false);
        mDataRequestUtil.postWithProgress(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // The raw response is kept and later sent as "plusvideos" by requestFirst.
                plusvideos = response;
                if (upLoadMediaDialog != null) {
                    upLoadMediaDialog.dismiss();
                }
                isUploading = false;
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                ValidateHelper.showFailureError(mActivity, error);
                if (upLoadMediaDialog != null) {
                    upLoadMediaDialog.dismiss();
                }
                isUploading = false;
            }
        }, new HGLNet.ProgressResponseListener() {
            @Override
            public void progressResponse(int transferredBytes) {

            }
        }, fileMap);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ContentResolver cr = mContext.getContentResolver();
        // Only successful results are handled; a cancelled capture or pick leaves every field
        // unchanged.
        if (Activity.RESULT_OK == resultCode) {

            switch (requestCode) {
                case IMAGE_CODE:
                    break;
                case IMAGE_CAPTURE_CODE:
                    savaType = "image";
                    // The captured photo is read back from imgPath, shrunk through
                    // Bimp.getSmallBitmap and saved by MySavePic, whose onPostExecute adds the
                    // saved path to the attachment lists.
                    Bitmap smallBitmap = Bimp.getSmallBitmap(imgPath);
                    new MySavePic().execute(smallBitmap);
                    break;
                case VIDEO_CAPTURE_CODE:// 视屏录制
                    if (data == null) {
                        return;
                    }
                    try {
                        String[] thumbColumns = new String[]{
                                MediaStore.Video.Media._ID,
                                MediaStore.Video.Media.DATA};
                        // A null cursor or missing row throws here, and the catch below asks the
                        // user to choose from the media library instead.
                        Cursor videoCursor = cr.query(data.getData(), thumbColumns, null, null, null);
                        String video_id = "";
                        videoCursor.moveToFirst();
                        int image_id_index = videoCursor.getColumnIndex(thumbColumns[0]);
                        if (image_id_index >= 0) {
                            video_id = videoCursor.getString(image_id_index);
                        }
                        int video_file_index = videoCursor.getColumnIndex(thumbColumns[1]);
                        if (video_file_index >= 0) {
                            videoUrl = videoCursor.getString(video_file_index);
                        }
                        videoCursor.close();
                        // The size check runs before the thumbnail is made; on failure
                        // showVidoeDialog clears videoUrl and nothing is added.
                        if (showVidoeDialog()) {
                            Bitmap bitmap = MediaStore.Video.Thumbnails
                                    .getThumbnail(cr, ConvertUtils.toLong(video_id), MediaStore.Video.Thumbnails.MINI_KIND, null);
                            savaType = "video";
                            // Saved with savaType "video", so MySavePic stores the JPEG path in
                            // video_file rather than in Bimp.drr.
                            new MySavePic().execute(bitmap);
                            currentVideoType = 0;
                            videoList.add(bitmap);
                            UploadFilesBean uploadFilesBean = new UploadFilesBean(currentVideoType, bitmap);
                            UploadFilesBean.uploadFilesList.add(uploadFilesBean);
                            onResourceUpdate();
                        }
                    } catch (Exception e) {
                        showToast("视频资源错误，请进入媒体库选择");
                    }

                    break;
                case VIDEO_CODE:
                    if (data == null) {
                        return;
                    }
                    try {
                        // The Images.Media _ID and DATA constants name the same "_id" and "_data"
                        // columns as their video counterparts, so they work on video rows too.
                        String[] proj = new String[]{
                                MediaStore.Images.Media._ID,
                                MediaStore.Images.Media.DATA,};
                        String selection_id = "";
                        Bitmap curThumb = null;
                        // A plain file Uri already holds the path, so no query is needed and a
                        // full-screen thumbnail is made from the file.
                        if (data.getData() != null && data.getData().toString().startsWith("file:///")) {
                            videoUrl = data.getData().getPath();
                            curThumb = ThumbnailUtils.createVideoThumbnail(videoUrl, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
                        } else {
                            Cursor cursor = cr.query(data.getData(), proj, null, null,
                                    null);
                            // On KitKat and later the path comes from ImagePathUtil, and the
                            // cursor is consulted only when ImagePathUtil gives no selection id.
                            if (mIsKitKat) {
                                videoUrl = ImagePathUtil.getPath(mContext, data.getData());
                                selection_id = ImagePathUtil.getSelectionId();
                                if (TextUtils.isEmpty(selection_id)) {
                                    if (cursor == null) {
                                        showToast("视频选择不正确");
                                        return;
                                    } else {
                                        cursor.moveToFirst();
                                        int image_id_index = cursor.getColumnIndex(proj[0]);
                                        if (image_id_index >= 0) {
                                            selection_id = cursor.getString(image_id_index);
                                        }
                                        cursor.close();
                                    }
                                }
                            } else {
                                if (cursor == null) {
                                    showToast("视频选择不正确");
                                    return;
                                }
                                cursor.moveToFirst();
                                int image_id_index = cursor.getColumnIndex(proj[0]);
                                if (image_id_index >= 0) {
                                    selection_id = cursor.getString(image_id_index);
                                }
                                int video_file_index = cursor.getColumnIndex(proj[1]);
                                if (video_file_index >= 0) {
                                    videoUrl = cursor.getString(video_file_index);
                                }
                                cursor.close();
                            }
                            // With a media id the stored MINI_KIND thumbnail is fetched; without
                            // one a MICRO_KIND thumbnail is made from the file path.
                            if (!TextUtils.isEmpty(selection_id)) {
                                curThumb = MediaStore.Video.Thumbnails.getThumbnail(cr,
                                        ConvertUtils.toLong(selection_id),
                                        MediaStore.Video.Thumbnails.MINI_KIND, null);
                            } else {
                                curThumb = ThumbnailUtils.createVideoThumbnail(videoUrl,
                                        MediaStore.Images.Thumbnails.MICRO_KIND);
                            }
                        }
                        // When no thumbnail could be made, nothing is added and the pick is
                        // silently ignored.
                        if (curThumb != null) {
                            if (showVidoeDialog()) {
                                savaType = "video";
                                new MySavePic().execute(curThumb);
                                currentVideoType = 0;
                                videoList.add(curThumb);
                                UploadFilesBean uploadFilesBean = new UploadFilesBean(currentVideoType, curThumb);
                                UploadFilesBean.uploadFilesList.add(uploadFilesBean);
                                onResourceUpdate();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case AUDIO_CODE:
                    if (data != null) {
                        Uri uri = data.getData();
                        String[] proj = new String[]{MediaStore.Images.Media.DATA};
                        if (mIsKitKat) {
                            audioUrl = ImagePathUtil.getPath(mContext, uri);
                        } else {
                            cursor = cr.query(uri, proj, null, null, null);
                            if (cursor != null) {
                                cursor.moveToFirst();
                                int audio_file_index = cursor.getColumnIndex(proj[0]);
                                if (audio_file_index >= 0) {
                                    audioUrl = cursor.getString(audio_file_index);
                                }
                            }
                        }
                        if (!StringUtils.isEmpty(audioUrl)) {
                            // The clip is prepared once only to read its length, which becomes the
                            // duration sent with the post.
                            MediaPlayer mediaPlayer = new MediaPlayer();
                            try {
                                mediaPlayer.setDataSource(audioUrl);
                                mediaPlayer.prepare();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            duration = ConvertUtils.toString(mediaPlayer.getDuration());
                            if (!StringUtils.isEmpty(duration)) {
                                Bitmap b;
                                // Audio has no picture, so a bundled drawable stands in as its
                                // thumbnail in the attachment lists.
                                b = ImageUtils.getBitMapFromResource(mContext, R.drawable.audio_2x);
                                currentVideoType = 1;
                                videoList.add(b);
                                UploadFilesBean uploadFilesBean = new UploadFilesBean(1, b);
                                UploadFilesBean.uploadFilesList.add(uploadFilesBean);
                                onResourceUpdate();   // 给子类预留方法
                            } else {
                                showToast("音频选择不正确");
                            }
                        } else {
                            showToast("音频选择不正确");
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Hook called each time an attachment is added, so subclasses can refresh their preview.
     */
    protected void onResourceUpdate() {

    }

    /**
     * Returns false and clears videoUrl when a limit is set and the file is larger: with
     * videoLength 20 and a result of 25 from FileSize.getFileOrFilesSize with unit argument 3, the
     * dialog appears and nothing is added.
     */
    private boolean showVidoeDialog() {
        if (videoLength > 0 && FileSize.getFileOrFilesSize(videoUrl, 3) > videoLength) {
            videoUrl = "";
            CustomDialog dialog = new CustomDialog(mContext);
            dialog.setTitle(mContext.getString(R.string.app_tip), 17);
            dialog.setMessage("上传视频不能超过" + videoLength + "M", 15);
            dialog.addButton("我知道了", null);
            dialog.show();
            return false;
        }
        return true;
    }

    /**
     * Registered only in postSuccessAction and removed there or in onDestroy.
     */
    private PostStateReceiver stateReceiver;

    /**
     * Follows the upload service's "CommunityNote_Updata" broadcasts: "success" hides progress and
     * finishes, "update" shows the "progress" extra (0 when absent), "fail" hides progress but
     * keeps the screen open, and "finish" goes back.
     */
    private class PostStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("CommunityNote_Updata")) {
                String uploadState = intent.getStringExtra("upload_state");
                if (TextUtils.equals(uploadState, "success")) {
                    actionBar.hideProgress();
                    uploadStateChange(false, false);
                    finish();
                } else if (TextUtils.equals(uploadState, "update")) {
                    int percent = intent.getIntExtra("progress", 0);
                    actionBar.setProgress(percent);
                } else if (TextUtils.equals(uploadState, "fail")) {
                    actionBar.hideProgress();
                    uploadStateChange(false, false);
                } else if (TextUtils.equals(uploadState, "finish")) {
                    // The upload state is cleared first because goBackFI_SR refuses to leave while
                    // isUploading is true.
                    uploadStateChange(false, false);
                    goBackFI_SR();
                }
            }
        }
    }

    /**
     * Does nothing until a video path has been set.
     */
    protected void goVideoEdit() {
        if (Util.isEmpty(videoUrl)) {
            return;
        }
        Go2Util.goVideoEdit(mContext, videoUrl);
    }

    protected void goPicEdit(String imgUrl, int position) {
        // The position is stored before launching the editor so the edited image can be matched
        // back to its slot.
        setEditPicPosition(position);

        Go2Util.goPicEdit(mContext, sign, imgUrl);
    }

    protected int editPicPosition;// 选择滤镜中图片的下标

    public void setEditPicPosition(int editPicPosition) {
        this.editPicPosition = editPicPosition;
    }

    /**
     * 保存图片到本地线程
     */
    protected class MySavePic extends AsyncTask<Bitmap, String, String> {
        Bitmap bitmap = null;
        String filepath2;

        @Override
        protected String doInBackground(Bitmap... params) {
            bitmap = params[0];

            // The name has second resolution, in the form yyyyMMddHHmmss.jpg under fileDir.
            filepath2 = fileDir + new SimpleDateFormat("yyyyMMddHHmmss",
                    Locale.CHINA).format(new Date()) + ".jpg";
            File myCaptureFile = new File(filepath2);


            try {
                FileOutputStream bos = new FileOutputStream(myCaptureFile.getPath());
                if (TextUtils.equals(savaType, "video")) {
                    // Video thumbnails are stored at quality 100, photos at 80.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                }
                bos.flush();
                bos.close();
                return "Handler Success";
            } catch (Exception e) {
                e.printStackTrace();
                return "Handler Fail";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // A video thumbnail path goes to video_file; any other path becomes an image
            // attachment of type 2 in both containers, followed by the refresh hook.
            if (TextUtils.equals(savaType, "video")) {
                video_file = filepath2;
            } else {
                Bimp.drr.add(filepath2);
                UploadFilesBean uploadFilesBean = new UploadFilesBean(2, filepath2);
                UploadFilesBean.uploadFilesList.add(uploadFilesBean);
                onResourceUpdate();
            }
        }
    }

    /**
     * Asks whether to keep a draft on leaving: OK stores the subclass's bean when one is returned
     * and then finishes, while cancel deletes the stored draft and finishes. The screen closes in
     * both cases.
     */
    protected void showDraftDialog() {
        MMAlert.showAlert(mContext, null, ResourceUtils.getString(R.string.community_draft_msg),
                ResourceUtils.getString(R.string.community_draft_title),
                ResourceUtils.getString(R.string.community_draft_yes),
                ResourceUtils.getString(R.string.community_draft_no),
                new MMAlert.OnDialogClick() {
                    @Override
                    public void onOkListener(String password) {//保存草稿
                        CommunityNoteDetailBean bean = saveToDraft();
                        if (bean != null) {
                            CommunityDBUtil.saveDraft(fdb, bean);
                            showToast(R.string.community_draft_suc);
                        }
                        finish();
                    }

                    @Override
                    public void onCancelListener(EditText editText) {//不保存草稿
                        CommunityDBUtil.deleteDraft(fdb);
                        finish();
                    }

                    @Override
                    public void onClickPreListener(EditText ed) {
                    }
                }, true);
    }

    @Override
    protected void onDestroy() {
        // Clears the static attachment containers and removes the event and broadcast
        // registrations before the base teardown, so no state or receiver outlives the screen.
        clearCurrentPics();
        EventUtil.getInstance().unregister(this);

        if (stateReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }

        super.onDestroy();
    }
}
