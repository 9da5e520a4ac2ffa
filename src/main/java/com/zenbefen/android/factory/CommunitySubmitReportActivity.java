/*
 * Shows a form for reporting a forum post, in one of two modes chosen by whether the bundle
 * carries a "forum" title. With a title, the form is editable: a reason, plus, when the module
 * allows it, pictures and at most one video or one audio clip. Submitting posts these as a
 * multipart request with upload progress. Without a title, the form is read-only: getData fetches
 * an existing report for the post and fills the same views and attachment grid from the response.
 * Both modes share two static lists. UploadFilesBean.uploadFilesList feeds the grid, and Bimp.drr
 * holds local picture paths. Both are cleared when the view mode starts and when the activity is
 * destroyed.
 */
package com.zenbefen.android.factory;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.UploadFilesBean;
import com.zenbefen.android.factory.constants.CameraConfig;
import com.zenbefen.android.factory.constants.CommunityConstants;
import com.zenbefen.android.factory.images.Bimp;
import com.zenbefen.android.factory.images.ImagesSelectionActivity;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modcommunitystyle1.R;
import com.zenbefen.android.factory.ui.views.CommunityProgress;
import com.zenbefen.android.factory.util.CommunityJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ImageCaptureUtil;
import com.zenbefen.android.factory.util.SpannableStringUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ImagePathUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.CommunityDragGridView;
import com.zenbefen.android.factory.views.RecordImageView;
import com.zenbefen.android.factory.widget.CustomDialog;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on inherited fields it never declares: bundle, module_data, api_data, actionBar,
 * mContext, sign and mDataRequestUtil. Attachments come in through onActivityResult, the record
 * button and MySavePic. Each source ends in checkCurrentCount, which recounts the attachments and
 * refreshes the grid.
 */
public class CommunitySubmitReportActivity extends BaseSimpleActivity {

    /**
     * content and forumTitle come from the launching bundle. postId is sent as post_id both when
     * fetching and when submitting. reason is read from the input box only at submit time.
     */
    private String content,forumTitle,postId,reason;
    private EditText submit_reason;
    private TextView plate,contentTV;
    private TextView submit_reason_tv,reply_tv;
    private LinearLayout reply_ll;
    protected Cursor cursor;
    /**
     * True exactly when forumTitle is non-empty. It enables picture preview on tap, the delete
     * buttons, and the attachment counting in checkCurrentCount.
     */
    private boolean isEdit;
    /**
     * Id of the "完成" (done) menu item added in initMyActionBar; onMenuClick matches against it.
     */
    public final int CONFIRM = 8;
    protected int buttonColor;
    private LinearLayout mPostEditPicLayout;
    /**
     * Selection indices match the item order of the option arrays shown by MMAlert: index 0
     * captures or records directly, index 1 picks from the media library.
     */
    protected static final int DIRECT_SELECTION = 0;
    protected static final int MEDIA_LIBRARY_SELECTION = 1;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    protected static final int IMAGE_CAPTURE_CODE = 11;
    protected static final int VIDEO_CAPTURE_CODE = 12;
    protected static final int IMAGE_CODE = 21;
    protected static final int VIDEO_CODE = 22;
    protected static final int AUDIO_CODE = 23;
    /**
     * An empty string means no streaming attachment. While either videoUrl or audioUrl is
     * non-empty, every entry point for adding another video or audio shows a toast instead. A
     * non-empty value is uploaded as a local file.
     */
    protected String videoUrl = "";
    protected String audioUrl = "";
    /**
     * Recording time from the record button, or MediaPlayer duration for a picked audio file,
     * stored as a string.
     */
    protected String duration;
    /**
     * Holds the thumbnails of both video and audio attachments; checkCurrentCount adds its size to
     * the picture count.
     */
    protected ArrayList<Bitmap> videoList = new ArrayList<>();
    protected File dir;
    private GridViewAdapter gridViewAdapter;
    /**
     * Directory prefix for JPEGs written by MySavePic. It is concatenated directly with a
     * timestamp file name.
     */
    protected String fileDir;
    /**
     * Only read here. When true, tapping the record image opens a record-or-pick menu, and moving
     * on the record button swaps it back to the image. When false, the tap shows the record button
     * directly.
     */
    protected boolean showAudioSelectMenu;
    /**
     * Grid position whose image, delete button and video icon are drawn invisible; -1 means no
     * cell is hidden. swapView sets it and showHideView resets it.
     */
    private int hidePosition = -1;
    /**
     * 存储图片路径
     */
    protected static String imgPath;
    /**
     * 当前以选择的图片数量
     */
    protected int currentCount = 0;
    /**
     * Chooses how picked video and audio Uris are turned into file paths: through ImagePathUtil on
     * KitKat and later, otherwise through a MediaStore cursor.
     */
    private final boolean mIsKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    /**
     * Either "image" or "video", set just before each MySavePic starts. The task reads it again
     * when it finishes, so it decides both the JPEG quality and where the saved path goes.
     */
    protected String savaType = "";
    /**
     * 视频
     */
    protected Double videoLength;
    /**
     * -1 means no stream attachment, 0 means video and 1 means audio. It is reset to -1 when a
     * non-picture grid item is deleted.
     */
    protected int currentVideoType = -1;
    /**
     * Path of the saved video cover JPEG, uploaded as videoimage[] next to the video.
     */
    protected String video_file;
    /**
     * Blocks a second submit while one is in flight; uploadStateChange keeps it in step with the
     * progress dialog.
     */
    protected boolean isUploading = false;
    private Dialog upLoadDialog;
    /**
     * Read from module attrs with default "0". When false, the attachment area stays hidden and
     * initAttachmentView is never run.
     */
    protected boolean reportCanUploadAnnex;
    private ImageView mPostEditCameraImg, mPostEditVideoImg;
    private LinearLayout mPostEditRecordLl;
    private RecordImageView mPostEditRecordBtn;
    private ImageView mPostEditRecordImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        setContentView(R.layout.community_submit_report_layout);
        getBundle();
        if (!TextUtils.isEmpty(forumTitle)) {
            initMyActionBar();
        }
        initView();
        initActionBarProgressBar();
        setListener();
    }

    /**
     * Only used in edit mode. Re-runs the base action bar setup, then adds a "完成" (done) text menu
     * item with id CONFIRM. It also replaces the left back view with a "取消" (cancel) text. Both
     * texts take the module's navBarTitleColor, falling back to the global config value and then
     * to white.
     */
    private void initMyActionBar() {
        super.initActionBar();
        TextView text = Util.getNewTextView(mContext);
        text.setText("完成");
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setPadding(0, 0, Util.toDip(15f), 0);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        // The inner lookup provides the default for the outer one, so a module-level color wins
        // over the app-level one.
        int color = ConfigureUtils.getMultiColor(module_data, "attrs/navBarTitleColor", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/navBarTitleColor", "#ffffff"));
        text.setTextColor(color);
        actionBar.addMenu(CONFIRM, text, false);

        TextView textView = Util.getNewTextView(mContext);
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(Util.toDip(15), 0, 0, 0);
        textView.setText("取消");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        textView.setLayoutParams(lp);
        int mColor = ConfigureUtils.getMultiColor(module_data, "attrs/navBarTitleColor", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/navBarTitleColor", "#ffffff"));
        textView.setTextColor(mColor);
        actionBar.removeAllLeftView();
        actionBar.setBackView(textView);
    }

    @Override
    public void onMenuClick(int viewId, View v) {
        super.onMenuClick(viewId, v);
        if (viewId == CONFIRM) {
            if (!Util.isConnected()) {
                CustomToast.showToast(CommunitySubmitReportActivity.this, R.string.no_connection, 100);
                return;
            }
            submitConfirm();

        }
    }

    /**
     * Stretches the window width to the default display width. It uses the deprecated
     * Display.getWidth call.
     */
    private void setFullScreen() {
        Display d = getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取窗口当前的参数值
        p.width = d.getWidth();    //宽度设置为屏幕宽度
        getWindow().setAttributes(p);     //设置生效
    }

    /**
     * Reads the post data and the module settings. For example, attrs/videoLength "50" becomes
     * 50.0, and a missing value becomes 0.0, which turns the size limit off.
     */
    private void getBundle() {
        content = bundle.getString("content");
        postId = bundle.getString("id");
        forumTitle = bundle.getString("forum");
        if (!TextUtils.isEmpty(forumTitle)) {
            isEdit = true;
        } else {
            isEdit = false;
        }
        buttonColor = CommunityConstants.getButtonBg(module_data);
        videoLength = ConvertUtils.toDouble(ConfigureUtils.getMultiValue(module_data, "attrs/videoLength", "0"));
        reportCanUploadAnnex = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/reportCanUploadAnnex", "0"));
    }

    /**
     * Binds the shared views and sets up the drag grid over the static attachment list. It then
     * branches on forumTitle: view mode fetches the report, edit mode wires up the reason input.
     */
    private void initView() {
        reply_ll = (LinearLayout) findViewById(R.id.layout4);
        reply_tv = (TextView) findViewById(R.id.reply_content_tv);
        submit_reason = (EditText) findViewById(R.id.submit_reason);
        plate = (TextView) findViewById(R.id.submit_plate);
        contentTV = (TextView) findViewById(R.id.submit_conetent);
        submit_reason_tv = (TextView) findViewById(R.id.submit_reason_tv);
        mPostEditPicLayout = (LinearLayout) findViewById(R.id.post_edit_pic_layout);
        Util.setVisibility(mPostEditPicLayout, reportCanUploadAnnex);
        CommunityDragGridView noScrollgridview = (CommunityDragGridView) findViewById(R.id.noScrollgridview);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridViewAdapter = new GridViewAdapter(CommunitySubmitReportActivity.this);
        // update posts a refresh to the adapter's handler rather than refreshing in place.
        gridViewAdapter.update();
        noScrollgridview.setAdapter(gridViewAdapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // In view mode, tapping a grid cell does nothing.
                if (isEdit) {
                    previewImag(i);
                }
            }
        });
        if (TextUtils.isEmpty(forumTitle)) {
            actionBar.setTitle("举报详情");
            Util.setVisibility(submit_reason_tv, View.VISIBLE);
            Util.setVisibility(submit_reason, View.GONE);
            // Clears attachments left in the static lists by an earlier screen before getData adds
            // the fetched ones.
            clearCurrentPics();
            getData();
        } else {
            actionBar.setTitle("提交举报");
            //提交界面
            Util.setVisibility(submit_reason_tv, View.GONE);
            Util.setVisibility(submit_reason, View.VISIBLE);
            submit_reason.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Fires only when the length equals exactly 200, so the limit toast shows each
                    // time the text reaches 200 characters.
                    if (s.length() == 200) {
                        CustomToast.showToast(mContext, "举报理由最多只可输入200字", 100);
                    }

                }
            });
            if (!TextUtils.isEmpty(content)) {
                contentTV.setText(content);
            } else {
                // Without post content, a placeholder text from SpannableStringUtil is shown
                // instead.
                contentTV.setText(SpannableStringUtil.showNoTheme(mContext));
            }
            if (!TextUtils.isEmpty(forumTitle)) {
                plate.setText(forumTitle);
            }
            // Only here are the camera, video and record views bound; otherwise those fields stay
            // null, which setListener checks for.
            if (isEdit && reportCanUploadAnnex){
                initAttachmentView();
            }
        }
    }

    private void getData() {
        // The post id is appended as a query parameter to the configured complain-info URL.
        String url = ConfigureUtils.getUrl(api_data, "bbs_complain_getComplainInfo") + "&post_id=" + postId;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // Only a response that ValidateHelper accepts is parsed; otherwise nothing on
                // screen changes.
                if(ValidateHelper.isHogeValidData(mContext, response)){
                    JSONObject dataJsonObject;
                    try {
                        dataJsonObject = new JSONObject(response);
                        plate.setText(JsonUtil.parseJsonBykey(dataJsonObject, "forum_name"));
                        submit_reason_tv.setText(JsonUtil.parseJsonBykey(dataJsonObject, "content"));
                        // An empty title falls back to the same placeholder used in edit mode.
                        if (!TextUtils.isEmpty(JsonUtil.parseJsonBykey(dataJsonObject, "title"))) {
                            contentTV.setText(JsonUtil.parseJsonBykey(dataJsonObject, "title"));
                        } else {
                            contentTV.setText(SpannableStringUtil.showNoTheme(mContext));
                        }
                        String replyContent = JsonUtil.parseJsonBykey(dataJsonObject, "reply_content");
                        if (!TextUtils.isEmpty(replyContent)) {
                            Util.setVisibility(reply_ll, View.VISIBLE);
                            reply_tv.setText(replyContent);
                        }
                        //图片
                        try {
                            if (!Util.isEmpty(JsonUtil.parseJsonBykey(dataJsonObject, "pics"))) {
                                JSONArray imageJsonArray = dataJsonObject.getJSONArray("pics");
                                for (int j = 0; j < imageJsonArray.length(); j++) {
                                    ImageData images = CommunityJsonParse.parseImages(imageJsonArray.getJSONObject(j));
                                    // Type 2 marks a picture; fetched pictures keep their remote
                                    // URL, which getView later loads over the network.
                                    UploadFilesBean.uploadFilesList.add(new UploadFilesBean(2, images.getUrl()));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //视频
                        JSONObject videoJsonObject = null;
                        try {
                            // The video field may arrive as a JSON object or as an array. From an
                            // array only the first element is used, and "[]" or any other form
                            // adds nothing.
                            String vi = JsonUtil.parseJsonBykey(dataJsonObject, "video");
                            if (!Util.isEmpty(vi)) {
                                // Created before it is known whether a usable object exists; it is
                                // only added to the list when videoJsonObject is found.
                                UploadFilesBean bean = new UploadFilesBean(0, "");
                                if (vi != null && vi.startsWith("{")) {
                                    videoJsonObject = dataJsonObject.getJSONObject("video");//获取视频信息
                                } else if (vi != null && vi.startsWith("[") && !TextUtils.equals(vi, "[]")) {
                                    JSONArray videoJsonArray = dataJsonObject.getJSONArray("video");
                                    if (videoJsonArray.length() > 0) {
                                        videoJsonObject = videoJsonArray.getJSONObject(0);
                                    }
                                }
                                if (videoJsonObject != null) {
                                    String videoUrl = JsonUtil.parseJsonBykey(videoJsonObject, "host") +
                                            JsonUtil.parseJsonBykey(videoJsonObject, "dir") +
                                            JsonUtil.parseJsonBykey(videoJsonObject, "filepath") +
                                            JsonUtil.parseJsonBykey(videoJsonObject, "filename");
                                    String videoTypeString = JsonUtil.parseJsonBykey(videoJsonObject, "mtype");
                                    if (!videoUrl.endsWith(videoTypeString)) {
                                        videoUrl += "." + videoTypeString;
                                    }
                                    //视频播放地址
                                    bean.setVideoUrl(videoUrl);
                                    String thumb = JsonUtil.parseJsonBykey(videoJsonObject, "img");
                                    // A cover is only set when img holds a JSON object string;
                                    // otherwise the grid cell has no cover URL.
                                    if (!TextUtils.isEmpty(thumb) && thumb.startsWith("{")) {
                                        ImageData imgData = CommunityJsonParse.parseImages(new JSONObject(thumb));
                                        //播放封面
                                        bean.setImgDrr(imgData.getUrl());
                                    }
                                    UploadFilesBean.uploadFilesList.add(bean);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //音频
                        JSONObject audioJsonObject = null;
                        try {
                            String au = JsonUtil.parseJsonBykey(dataJsonObject, "audio");
                            if (!Util.isEmpty(au)) {
                                // Type 1 marks audio; the parsing follows the same object-or-array
                                // rules as the video section.
                                UploadFilesBean bean = new UploadFilesBean(1, "");
                                if (au != null && au.startsWith("{")) {
                                    audioJsonObject = dataJsonObject.getJSONObject("audio");//获取音频信息
                                } else if (au != null && au.startsWith("[") && !TextUtils.equals(au, "[]")) {
                                    JSONArray audioJsonArray = dataJsonObject.getJSONArray("audio");
                                    if (audioJsonArray.length() > 0) {
                                        audioJsonObject = audioJsonArray.getJSONObject(0);
                                    }
                                }
                                if (audioJsonObject != null) {
                                    String audioUrl = JsonUtil.parseJsonBykey(audioJsonObject, "host") +
                                            JsonUtil.parseJsonBykey(audioJsonObject, "dir") +
                                            JsonUtil.parseJsonBykey(audioJsonObject, "filepath") +
                                            JsonUtil.parseJsonBykey(audioJsonObject, "filename");
                                    String audioTypeString = JsonUtil.parseJsonBykey(audioJsonObject, "mtype");
                                    if (!audioUrl.endsWith(audioTypeString)) {
                                        audioUrl += "." + audioTypeString;
                                    }
                                    bean.setAudioUrl(audioUrl);
                                    UploadFilesBean.uploadFilesList.add(bean);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The grid is only revealed when something was parsed and the module
                        // allows attachments.
                        if (UploadFilesBean.uploadFilesList.size() > 0 && reportCanUploadAnnex) {
                            Util.setVisibility(mPostEditPicLayout, View.VISIBLE);
                            gridViewAdapter.update();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new HGLNet.ErrorResponseListener(){
            @Override
            public void errorResponse(String error) {
                ValidateHelper.showFailureError(CommunitySubmitReportActivity.this, error);
            }
        });
    }

    /**
     * Shows the attachment chooser row and binds its views. mPostEditVideoImg is bound to
     * post_edit_audio_img and mPostEditRecordImg to post_edit_video_img; setListener follows the
     * fields, not the ids.
     */
    private void initAttachmentView(){
        LinearLayout chooseType = findViewById(R.id.choose_type);
        Util.setVisibility(chooseType, true);
        mPostEditCameraImg = findViewById(R.id.post_edit_camera_img);
        mPostEditVideoImg = findViewById(R.id.post_edit_audio_img);
        mPostEditRecordLl = findViewById(R.id.post_edit_record_ll);
        mPostEditRecordBtn = findViewById(R.id.post_edit_record_btn);
        mPostEditRecordImg = findViewById(R.id.post_edit_video_img);

        // Creates the storage directory if needed, then fixes the recording file name once, as
        // that directory plus the current millisecond time plus ".aac".
        dir = new File(StorageUtils.getPath(this));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (dir != null) {
            mPostEditRecordBtn.setSavePath(dir.getAbsolutePath() +
                    "/" + System.currentTimeMillis()
                    + ".aac");
        }
        // fileDir points to the same storage path and is also created if missing, so MySavePic has
        // a directory to write into.
        fileDir = StorageUtils.getPath(mContext);
        File file = new File(fileDir);
        if (!file.exists())
            file.mkdirs();
        mPostEditRecordBtn.setRecordType(3);
    }

    /**
     * Opens the image viewer only for picture items. Video and audio cells are left out of the url
     * list, so the tapped position is shifted to index into that shorter list.
     */
    private void previewImag(int position) {
        if(UploadFilesBean.uploadFilesList.get(position).getFileType() == 2){
            List<String> imgDrr = new ArrayList<>();
            //非图片项不在预览列表中，需修正点击位置才能定位到真正点击的图片
            int currentPosition = -1;
            for (int a = 0; a < UploadFilesBean.uploadFilesList.size(); a++) {
                if(UploadFilesBean.uploadFilesList.get(a).getFileType() == 2){
                    imgDrr.add(UploadFilesBean.uploadFilesList.get(a).getImgDrr());
                }else {
                    // Remembers the index just after the last non-picture item. Pictures at or
                    // after that index move down by one.
                    currentPosition=a+1;
                }
            }
            // Example: the list is [video, pic1, pic2] and pic2 at position 2 is tapped.
            // currentPosition becomes 1, and since 1 <= 2 the viewer opens index 1 of [pic1,
            // pic2], which is pic2.
            if(currentPosition!=-1){
                if(currentPosition<=position) {
                    position=position-1;
                }
            }
            String[] urls = new String[imgDrr.size()];
            imgDrr.toArray(urls);
            Bundle b = new Bundle();
            b.putSerializable("urls", urls);
            b.putInt("position", position);
            // Passed to the viewer as "0" together with the url array and start position.
            b.putString("needSave", "0");
            Go2Util.goTo(mContext,Go2Util.join(sign, "ImageViewer", null), "", "", b);
        }
    }

    /**
     * The record-related listeners are only wired when initAttachmentView ran, because
     * mPostEditRecordBtn is null otherwise; the camera image has its own null check.
     */
    private void setListener() {
        if (mPostEditRecordBtn != null) {
            mPostEditVideoImg.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    onVideoMenuClick(v);
                }
            });
        }

        if (mPostEditRecordBtn != null) {
            mPostEditRecordImg.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    // Enforces the single-stream rule: the audio path is only offered while
                    // neither a video nor an audio is attached.
                    if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(audioUrl)) {
                        requestPermission(1, PermissionUtil.getAudioPermission(), new PermissionUtil.IPermissionCallBack() {
                            @Override
                            public void permissionsGranted() {
                                if (showAudioSelectMenu) {
                                    onUploadAudioAction();
                                } else {
                                    Util.setVisibility(mPostEditRecordBtn, View.VISIBLE);
                                    Util.setVisibility(mPostEditRecordImg, View.GONE);
                                    mPostEditRecordBtn.setLongClickable(true);
                                }
                            }

                            @Override
                            public void permissionsDenied() {

                            }
                        });
                    } else {
                        showToast("为保证上传效率，每次提交仅限音频或视频一种流媒体附件");
                    }
                }
            });

            // Only onMove does anything: with the select menu enabled, any move hides the record
            // button again and turns off long-click recording.
            mPostEditRecordBtn.setOnStateChangedListener(new RecordImageView.OnStateChangedListener() {

                @Override
                public void onStart() {

                }

                @Override
                public void onMove(boolean isMove) {
                    if (showAudioSelectMenu) {
                        Util.setVisibility(mPostEditRecordBtn, View.GONE);
                        Util.setVisibility(mPostEditRecordImg, View.VISIBLE);
                        mPostEditRecordBtn.setLongClickable(false);
                    }
                }

                @Override
                public void onFinish(String mRecordPath, long readyTime) {

                }

                @Override
                public void onFailure() {

                }
            });
            mPostEditRecordBtn.setOnFinishedRecordListener(new RecordImageView.OnFinishedRecordListener() {
                @Override
                public void onFinishedRecord(String audioPath) {
                    audioUrl = audioPath;
                    duration = mPostEditRecordBtn.getRecordTime() + "";
                    Bitmap audioBitmap = BitmapFactory.decodeResource(
                            mContext.getResources(),
                            R.drawable.community_post_edit_audio_2x);
                    currentVideoType = 1;
                    videoList.add(audioBitmap);
                    UploadFilesBean.uploadFilesList.add(new UploadFilesBean(1, audioBitmap));
                    onResourceUpdate();
                }
            });

            mPostEditRecordBtn.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long click is consumed only while no stream is attached; otherwise the
                    // toast explains the one-stream limit and the click is not consumed.
                    if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(audioUrl)) {
                        return true;
                    } else {
                        showToast("为保证上传效率，每次提交仅限音频或视频一种流媒体附件");
                        return false;
                    }
                }
            });

            mPostEditRecordBtn.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (!PermissionUtil.checkPermission(mContext, PermissionUtil.getAudioPermission())) {
                        requestPermission(1, PermissionUtil.getAudioPermission(), new PermissionUtil.IPermissionCallBack() {
                            @Override
                            public void permissionsGranted() {

                            }

                            @Override
                            public void permissionsDenied() {

                            }
                        });
                        return true;
                    }
                    if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(audioUrl)) {
                        return false;
                    } else {
                        showToast("为保证上传效率，每次提交仅限音频或视频一种流媒体附件");
                        return true;
                    }
                }
            });
        }

        if (mPostEditCameraImg != null) {
            mPostEditCameraImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPhotoMenuClick(v);
                }
            });
        }
    }

    /**
     * 资源文件更新
     */
    private void onResourceUpdate() {
        checkCurrentCount();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkImageListCount();
    }

    /**
     * 界面切换时 检测当前图片张数
     */
    private void checkImageListCount() {
        currentCount = 0;
        if (ImagesSelectionActivity.choicePicsList != null) {
            for (int i = 0; i < ImagesSelectionActivity.choicePicsList.size(); i++) {
                ImagesSelectionActivity.choicePicsList.get(i).finish();
            }
        }
        checkCurrentCount();
    }

    /**
     * Hides the keyboard and opens the video menu, but only while no stream attachment exists.
     */
    protected void onVideoMenuClick(View v) {
        if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(audioUrl)) {
            Util.hideSoftInput(v);
            onUploadVideoAction();
        } else {
            showToast("为保证上传效率，每次提交仅限音频或视频一种流媒体附件");
        }
    }

    protected void onPhotoMenuClick(View v) {
        Util.hideSoftInput(v);
        // The 15-picture cap here matches the maximum handed to the image picker in showChoice.
        if (Bimp.drr != null && Bimp.drr.size() >= 15) {
            showToast("为保证上传效率，每次提交仅限15张图片");
            return;
        }
        showChoice();
    }

    /**
     * Requires a non-empty reason and no upload already running. It then shows the progress dialog
     * and builds a multipart map of post_id, content and the attachment files.
     */
    private void submitConfirm() {
        reason = submit_reason.getText().toString();
        if (TextUtils.isEmpty(reason)) {
            CustomToast.showToast(CommunitySubmitReportActivity.this, "举报理由不能为空", 100);
            return;
        }
        if (isUploading) {
            showToast("正在上传,请稍后...");
            return;
        }
        // uploadStateChange on the next line sets isUploading to true either way.
        isUploading = currentCount > 0;
        uploadStateChange(true, true);
        HashMap<String, Object> map = new HashMap<>();
        map.put("post_id", postId);
        map.put("content", reason);
        if (!TextUtils.isEmpty(videoUrl)) {
            map.put("video[]", new File(videoUrl));
            if (!TextUtils.isEmpty(video_file)) {
                map.put("videoimage[]", new File(video_file));
            }
        }
        // Picture keys use the Bimp.drr index, so empty entries leave gaps. For example, ["a", "",
        // "c"] sends pics[0] and pics[2].
        for (int i = 0; i < Bimp.drr.size(); i++) {
            String url = Bimp.drr.get(i);
            if (!TextUtils.isEmpty(url)) {
                map.put("pics[" + i + "]", new File(url));
            }
        }
        if (!TextUtils.isEmpty(audioUrl)) {
            map.put("audios[]", new File(audioUrl));
        }
        String url = ConfigureUtils.getUrl(api_data, "bbs_complain_addComplain");

        // The upload state is reset in both the success and the error listener. The progress bar
        // is hidden at 100 percent and updated for any other value.
        mDataRequestUtil.postWithProgress(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if(ValidateHelper.isHogeValidData(mContext, response)){
                    // Only a response accepted by ValidateHelper counts as success and leaves the
                    // screen through goBackFI_SR.
                    showToast("举报成功", 102);
                    goBackFI_SR();
                }
                uploadStateChange(false, false);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                uploadStateChange(false, false);
                ValidateHelper.showFailureError(CommunitySubmitReportActivity.this, error);
            }
        }, new HGLNet.ProgressResponseListener() {
            @Override
            public void progressResponse(int percent) {
                if (percent == 100) {
                    actionBar.hideProgress();
                } else {
                    actionBar.setProgress(percent);
                }
            }
        },map);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares the touch point with the EditText's bounds in window coordinates. Example: a 300x50
     * box at (20,100) keeps the keyboard for a tap at (50,120) but hides it for (50,160). The
     * comparisons are strict, so a tap exactly on an edge counts as outside.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            boolean isInEt = event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom;
            if (isInEt) {
                return false;
            } else {
                return true;
            }
        }
        // No focus, or focus on something other than an EditText, never hides the keyboard.
        return false;
    }

    private void hideSoftInput(IBinder token) {
        // A null token, for example from a detached view, is skipped.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearCurrentPics();
    }

    /**
     * Empties both shared lists together, so grid items and picture paths stay in step.
     */
    public void clearCurrentPics() {
        Bimp.clearContainer();
        UploadFilesBean.uploadFilesList.clear();
    }

    /**
     * Runs only in edit mode with attachments allowed. currentCount is assigned from the picture
     * list only when that list is non-empty, and the videoList size is added afterwards; for
     * example, 3 pictures and 1 video give 4. A positive count shows the grid and refreshes it
     * after 200 ms. Zero hides the grid.
     */
    private void checkCurrentCount() {
        if (reportCanUploadAnnex && isEdit) {
            if (Bimp.drr != null && Bimp.drr.size() > 0) {
                currentCount = Bimp.drr.size();
            }
            if (videoList != null && videoList.size() > 0) {
                currentCount += videoList.size();
            }
            if (currentCount > 0) {
                Util.setVisibility(mPostEditPicLayout, View.VISIBLE);
                Util.getHandler(mContext).postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        gridViewAdapter.update();
                    }
                }, 200);

            } else {
                Util.setVisibility(mPostEditPicLayout, View.GONE);
            }
        }

    }

    /**
     * Adapter over the static UploadFilesBean.uploadFilesList. getItem and getItemId are not used
     * for lookups; every cell reads the list directly by position.
     */
    public class GridViewAdapter extends BaseAdapter {

        /**
         * Caches the cell's thumbnail, delete button and play icon so recycled views skip
         * findViewById.
         */
        private class ViewHolder {
            public ImageView image, delete_image, video_icon_image;
        }

        private Context context;

        public GridViewAdapter(Context context) {
            this.context = context;
        }

        /**
         * Sends a message to picsHandler; the refresh runs later on the handler's looper instead
         * of inside the caller.
         */
        public void update() {
            loading();
        }

        @Override
        public int getCount() {
            return UploadFilesBean.uploadFilesList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.community_grid_edit_pic_item, viewGroup, false);

                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.grid_item_image);
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
                layoutParams2.height = (int) (Variable.WIDTH * 0.222);
                layoutParams2.width = (int) (Variable.WIDTH * 0.222);
                holder.image.setLayoutParams(layoutParams2);

                holder.delete_image = (ImageView) convertView.findViewById(R.id.grid_item_delete);
                holder.video_icon_image = (ImageView) convertView.findViewById(R.id.grid_item_video_icon);
                ThemeUtil.setImageResource(holder.video_icon_image, R.drawable.video_play_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The delete button is hidden in view mode; the later position check sets it INVISIBLE
            // there as well.
            if (!isEdit) {
                Util.setVisibility(holder.delete_image, View.GONE);
            }
            final UploadFilesBean arrBean = UploadFilesBean.uploadFilesList.get(position);
            if (arrBean.getFileType() == 2) {
                Util.setVisibility(holder.video_icon_image, View.GONE);
                if (arrBean.getImgDrr().startsWith("http")) {
                    ImageLoaderUtil.loadingImg(mContext, arrBean.getImgDrr(), holder.image, ImageLoaderUtil.loading_50);
                } else {
                    ImageLoaderUtil.loadingImg(mContext, new File(arrBean.getImgDrr()), holder.image, ImageLoaderUtil.loading_50);

                }
            } else {
                // A video cell shows the play icon unless it is the hidden drag position. Only in
                // view mode is its remote cover loaded by URL.
                if (arrBean.getFileType() == 0) {
                    Util.setVisibility(holder.video_icon_image, View.VISIBLE);
                    if (position != hidePosition) {
                        Util.setVisibility(holder.video_icon_image, View.VISIBLE);
                    } else {
                        Util.setVisibility(holder.video_icon_image, View.INVISIBLE);
                    }
                    if (!isEdit) {
                        ImageLoaderUtil.loadingImg(mContext, arrBean.getImgDrr(), holder.image, ImageLoaderUtil.loading_50);
                    }
                } else if (arrBean.getFileType() == 1) {
                    Util.setVisibility(holder.video_icon_image, View.GONE);
                    // In view mode an audio cell gets the fixed audio drawable, since fetched
                    // audio beans carry no bitmap.
                    if (!isEdit) {
                        ImageLoaderUtil.loadingImg(mContext, R.drawable.audio_2x, holder.image, ImageLoaderUtil.loading_50);
                    }
                }
                // Locally added video and audio items carry a bitmap, which overrides any loaded
                // image.
                if (arrBean.getMediaBitmap() != null) {
                    holder.image.setImageBitmap(arrBean.getMediaBitmap());
                }

            }

            // The listener is rebuilt on every bind so it captures the current position and bean.
            // On confirm, the item is removed. Deleting a video or audio also clears both stream
            // URLs and the stream type, so a new stream can be added.
            holder.delete_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String message;
                    if (arrBean.getFileType() == 2) {
                        message = "删除图片?";
                    } else {
                        message = "删除附件?";
                    }
                    MMAlert.showAlert(mContext, null, message, "提示", null, null,
                            new MMAlert.OnDialogClick() {

                                @Override
                                public void onOkListener(String data) {
                                    removeView(position);
                                    if (arrBean.getFileType() != 2) {
                                        currentVideoType = -1;
                                        audioUrl = "";
                                        videoUrl = "";
                                    }
                                    checkCurrentCount();
                                    gridViewAdapter.update();
                                }

                                @Override
                                public void onClickPreListener(EditText editText) {

                                }

                                @Override
                                public void onCancelListener(EditText editText) {

                                }
                            }, true);
                }
            });

            // The cell at hidePosition keeps its space in the grid but draws nothing, which leaves
            // a gap while an item is dragged.
            if (position != hidePosition) {
                Util.setVisibility(holder.image, View.VISIBLE);
                Util.setVisibility(holder.delete_image, isEdit ? View.VISIBLE : View.INVISIBLE);
            } else {
                Util.setVisibility(holder.image, View.INVISIBLE);
                Util.setVisibility(holder.delete_image, View.INVISIBLE);
            }
            return convertView;
        }

        /**
         * Hides one cell, typically the dragged one, and redraws.
         */
        public void hideView(int pos) {
            hidePosition = pos;
            notifyDataSetChanged();
        }

        /**
         * Shows every cell again by resetting the hidden position to -1.
         */
        public void showHideView() {
            hidePosition = -1;
            notifyDataSetChanged();
        }

        /**
         * Removes a grid item. A picture is also removed from Bimp.drr by its path.
         */
        public void removeView(int pos) {
            // Picture paths are removed from Bimp.drr by value, not by index, because the grid
            // also holds non-picture items. If the same path appears twice, only the first copy is
            // removed.
            if (pos < UploadFilesBean.uploadFilesList.size()) {
                UploadFilesBean bean = UploadFilesBean.uploadFilesList.get(pos);
                UploadFilesBean.uploadFilesList.remove(pos);
                // 音频、视频不在图片路径列表中
                if (bean.getFileType() != 1 && bean.getFileType() != 0) {
                    if (Bimp.drr != null) {
                        Bimp.drr.remove(bean.getImgDrr());
                    }
                }
                notifyDataSetChanged();
            }
        }

        /**
         * Moves one item by inserting a copy and then removing the original, and applies the same
         * index moves to Bimp.drr. Example: for [A,B,C], dragging 0 to 2 gives [A,B,C,A] and then
         * [B,C,A]; dragging 2 to 0 gives [C,A,B,C] and then [C,A,B]. The moved cell stays hidden
         * at destPos until showHideView.
         */
        public void swapView(int draggedPos, int destPos) {

            if (draggedPos < destPos) {
                UploadFilesBean.uploadFilesList.add(destPos + 1, UploadFilesBean.uploadFilesList.get(draggedPos));
                Bimp.drr.add(destPos + 1, UploadFilesBean.uploadFilesList.get(draggedPos).getImgDrr());
                UploadFilesBean.uploadFilesList.remove(draggedPos);
                if (Bimp.drr != null && Bimp.drr.size() > 0) {
                    Bimp.drr.remove(draggedPos);
                }
            } else if (draggedPos > destPos) {
                UploadFilesBean.uploadFilesList.add(destPos, UploadFilesBean.uploadFilesList.get(draggedPos));
                // After the insert at destPos, the dragged item sits at draggedPos + 1, which is
                // why that index is read and then removed.
                Bimp.drr.add(destPos, UploadFilesBean.uploadFilesList.get(draggedPos + 1).getImgDrr());
                if (UploadFilesBean.uploadFilesList != null) {
                    if (UploadFilesBean.uploadFilesList.size() > 0) {
                        UploadFilesBean.uploadFilesList.remove(draggedPos + 1);
                    }
                }
                if (Bimp.drr != null && Bimp.drr.size() > 0) {
                    Bimp.drr.remove(draggedPos + 1);
                }
            }

            hidePosition = destPos;
            notifyDataSetChanged();
        }

        /**
         * Created with the no-argument Handler constructor, so it runs on the thread that built
         * the adapter, the main thread from initView. It only reacts to what == 1.
         */
        Handler picsHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    gridViewAdapter.notifyDataSetChanged();
                }
                super.handleMessage(msg);
            }
        };

        public void loading() {
            Message msg = new Message();
            msg.what = 1;
            picsHandler.sendMessage(msg);
        }
    }

    /**
     * Offers a two-item menu. Item 0 requests camera and audio permission and starts video capture
     * with videoQuality 1, the high-quality setting; a failure to launch shows a no-camera toast.
     * Item 1 requests storage permission and opens a generic content picker for any video type.
     * Both results return to onActivityResult.
     */
    private void onUploadVideoAction() {
        MMAlert.showAlert(mContext, "选择视频", getResources().getStringArray(
                com.zenbefen.android.factory.modcommunitybase.R.array.select_img_item), null,
                new MMAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                            case DIRECT_SELECTION:
                                requestPermission(18, PermissionUtil.getCameraAudioPermission(), new PermissionUtil.IPermissionCallBack() {
                                    @Override
                                    public void permissionsGranted() {
                                        Intent intent = null;
                                        try {
                                            intent = new Intent("android.media.action.VIDEO_CAPTURE");
                                            intent.putExtra("android.intent.extra.videoQuality", 1);
                                            startActivityForResult(intent, VIDEO_CAPTURE_CODE);
                                        } catch (Exception e) {
                                            showToast("该设备没有相机");
                                        }
                                    }

                                    @Override
                                    public void permissionsDenied() {

                                    }
                                });
                                break;
                            case MEDIA_LIBRARY_SELECTION:
                                requestPermission(7, PermissionUtil.getVideoStoragePermission(), new PermissionUtil.IPermissionCallBack() {
                                    @Override
                                    public void permissionsGranted() {
                                        Intent innerIntent = new Intent();
                                        innerIntent.setAction(Intent.ACTION_GET_CONTENT);
                                        innerIntent.setType("video/*");
                                        innerIntent.putExtra("return-data", true);
                                        innerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivityForResult(innerIntent, VIDEO_CODE);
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
     * Item 0 requests camera permission, names the photo with the current time, and stores the
     * full path in imgPath before starting the capture intent. Item 1 opens the multi-image picker
     * with the theme button color and a limit of 15 pictures.
     */
    protected void showChoice() {
        MMAlert.showAlert(mContext, "选择图片", getResources().getStringArray(
                com.zenbefen.android.factory.modcommunitybase.R.array.select_img_item), null,
                new MMAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                            case DIRECT_SELECTION:
                                requestPermission(0, PermissionUtil.getCameraPermission(), new PermissionUtil.IPermissionCallBack() {
                                    @Override
                                    public void permissionsGranted() {
                                        String path = ImageCaptureUtil
                                                .getPicSavePath(BaseApplication.getInstance());
                                        SimpleDateFormat sdf = new SimpleDateFormat(
                                                "yyyyMMdd_HHmmss");
                                        // Example: a capture at 14:03:09 on a given day gives a
                                        // file name like yyyyMMdd_HHmmss.jpg, such as
                                        // 20240101_140309.jpg, placed under the capture directory.
                                        String fileName = sdf.format(new Date()) + ".jpg";
                                        imgPath = path + fileName;
                                        Intent intent = ImageCaptureUtil.getCaptureIntent(mContext,
                                                path, fileName);
                                        startActivityForResult(intent, IMAGE_CAPTURE_CODE);
                                    }

                                    @Override
                                    public void permissionsDenied() {

                                    }
                                });
                                break;
                            case MEDIA_LIBRARY_SELECTION:
                                requestPermission(7, PermissionUtil.getImageStoragePermission(), new PermissionUtil.IPermissionCallBack() {
                                    @Override
                                    public void permissionsGranted() {
                                        Bundle b = new Bundle();
                                        b.putInt(CameraConfig.camera_button_color, buttonColor);
                                        b.putInt(CameraConfig.camera_image_max_num, 15);
                                        Go2Util.go2ImagesSelection(mContext, b);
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
     * Item 0 only swaps the record image for the record button and enables long-click recording.
     * Item 1 opens an audio content picker without requesting a permission first.
     */
    private void onUploadAudioAction() {
        MMAlert.showAlert(mContext, "选择音频", getResources().getStringArray(
                R.array.select_micor_item), null,
                new MMAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                            case DIRECT_SELECTION:
                                Util.setVisibility(mPostEditRecordBtn, View.VISIBLE);
                                Util.setVisibility(mPostEditRecordImg, View.GONE);
                                mPostEditRecordBtn.setLongClickable(true);
                                break;
                            case MEDIA_LIBRARY_SELECTION:
                                Intent innerIntent = new Intent();
                                innerIntent.setAction(Intent.ACTION_GET_CONTENT);
                                innerIntent.setType("audio/*");
                                innerIntent.putExtra("return-data", true);
                                innerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivityForResult(innerIntent, AUDIO_CODE);
                                break;

                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ContentResolver cr = mContext.getContentResolver();
        if (-1 == resultCode) {
            switch (requestCode) {
                case IMAGE_CAPTURE_CODE:
                    savaType = "image";
                    // The photo is loaded scaled down and then written to fileDir by MySavePic,
                    // whose completion adds it to both shared lists.
                    Bitmap bit = Bimp.getSmallBitmap(imgPath);
                    MySavePic imageSave = new MySavePic();
                    imageSave.execute(bit);
                    break;
                case VIDEO_CAPTURE_CODE:
                    if (data != null) {
                        try {
                            // Reads the recorded video's MediaStore id and file path. A null
                            // cursor or a missing column fails inside the try block and shows the
                            // choose-from-library toast.
                            String[] pojo = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA};
                            Cursor cursor_c = cr.query(data.getData(), pojo, null, null, null);
                            Bitmap bitm = null;
                            String id = "";
                            cursor_c.moveToFirst();
                            int columnIndex = cursor_c.getColumnIndex(pojo[0]);
                            if (columnIndex >= 0) {
                                id = cursor_c.getString(columnIndex);
                            }
                            columnIndex = cursor_c.getColumnIndex(pojo[1]);
                            if (columnIndex >= 0) {
                                videoUrl = cursor_c.getString(columnIndex);
                            }
                            cursor_c.close();
                            // showVidoeDialog clears videoUrl when the file is too large, and in
                            // that case nothing is added.
                            if (showVidoeDialog()) {
                                bitm = MediaStore.Video.Thumbnails.getThumbnail(cr,
                                        Long.parseLong(id), MediaStore.Video.Thumbnails.MINI_KIND, null);
                                //=============保存视频缩略图====================
                                savaType = "video";
                                MySavePic myimgSave = new MySavePic();
                                myimgSave.execute(bitm);

                                currentVideoType = 0;
                                videoList.add(bitm);
                                UploadFilesBean.uploadFilesList.add(new UploadFilesBean(0, bitm));
                                onResourceUpdate();
                            }
                        } catch (Exception e) {
                            showToast("视频资源错误，请进入媒体库选择");
                        }
                    }
                    break;
                case VIDEO_CODE:
                    if (data != null) {
                        try {
                            String[] pojo = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA};
                            Bitmap bitm = null;
                            String id = "";
                            if (data.getData() != null && data.getData().toString().startsWith("file:///")) {
                                videoUrl = data.getData().getPath();
                                bitm = ThumbnailUtils.createVideoThumbnail(videoUrl, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                            } else {
                                Cursor cursor_c = cr.query(data.getData(), pojo, null, null, null);
                                if (mIsKitKat) {
                                    videoUrl = ImagePathUtil.getPath(mContext, data.getData());
                                    id = ImagePathUtil.getSelectionId();
                                    // On KitKat and later, the id from ImagePathUtil is preferred;
                                    // the cursor is only used when that id is empty.
                                    if (TextUtils.isEmpty(id)) {
                                        if (cursor_c != null){
                                            cursor_c.moveToFirst();
                                            int columnIndex = cursor_c.getColumnIndex(pojo[0]);
                                            if (columnIndex >= 0) {
                                                id = cursor_c.getString(columnIndex);
                                            }
                                            cursor_c.close();
                                        }else {
                                            showToast("视频选择不正确");
                                            return;
                                        }
                                    }
                                } else {
                                    if (cursor_c != null) {
                                        cursor_c.moveToFirst();
                                        int columnIndex = cursor_c.getColumnIndex(pojo[0]);
                                        if (columnIndex >= 0) {
                                            id = cursor_c.getString(columnIndex);
                                        }
                                        columnIndex = cursor_c.getColumnIndex(pojo[1]);
                                        if (columnIndex >= 0) {
                                            videoUrl = cursor_c.getString(columnIndex);
                                        }
                                        cursor_c.close();
                                    }else {
                                        showToast("视频选择不正确");
                                        return;
                                    }
                                }
                                if (!TextUtils.isEmpty(id)) {
                                    bitm = MediaStore.Video.Thumbnails.getThumbnail(cr,
                                            Long.parseLong(id), MediaStore.Video.Thumbnails.MINI_KIND, null);
                                }else {
                                    // Without a MediaStore id, a small thumbnail is decoded from
                                    // the file path instead.
                                    bitm = ThumbnailUtils.createVideoThumbnail(videoUrl, MediaStore.Video.Thumbnails.MICRO_KIND);
                                }
                            }
                            // Both a thumbnail and a passing size check are required before the
                            // video is added.
                            if (bitm != null && showVidoeDialog()) {
                                //=============保存视频缩略图====================
                                savaType = "video";
                                MySavePic myimgSave = new MySavePic();
                                myimgSave.execute(bitm);
                                currentVideoType = 0;
                                videoList.add(bitm);
                                UploadFilesBean.uploadFilesList.add(new UploadFilesBean(0, bitm));
                                onResourceUpdate();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case AUDIO_CODE:
                    if (data != null) {
                        Uri uri = data.getData();
                        String path = "";
                        // Resolves the picked audio to a file path; before KitKat, the DATA column
                        // is read from the Uri.
                        String[] pojo = {MediaStore.Video.Media.DATA};
                        if (mIsKitKat) {
                            audioUrl = ImagePathUtil.getPath(mContext, uri);
                            path = audioUrl;
                        } else {
                            cursor = cr.query(uri, pojo, null, null, null);
                            if (cursor != null) {
                                cursor.moveToFirst();
                                int columnIndex = cursor.getColumnIndex(pojo[0]);
                                if (columnIndex >= 0) {
                                    audioUrl = cursor.getString(columnIndex);
                                    path = audioUrl;
                                }
                            }
                        }
                        if (!StringUtils.isEmpty(path)) {
                            // Prepares a MediaPlayer only to read the duration. A prepare failure
                            // is printed, and the duration is then taken from the unprepared
                            // player.
                            MediaPlayer player = new MediaPlayer();
                            try {
                                player.setDataSource(path);
                                player.prepare();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            duration = ConvertUtils.toString(player.getDuration());
                            if (!StringUtils.isEmpty(duration)) {
                                //替换音频预览图片
                                Bitmap audioBitmap3 = ImageUtils.getBitMapFromResource(mContext, R.drawable.audio_2x);
                                currentVideoType = 1;
                                videoList.add(audioBitmap3);
                                UploadFilesBean.uploadFilesList.add(new UploadFilesBean(1, audioBitmap3));
                                onResourceUpdate();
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
     * Writes one bitmap to fileDir under a yyyyMMddHHmmss.jpg name on a background thread. Video
     * covers use JPEG quality 100, pictures use 80. When done, a video cover becomes video_file; a
     * picture path goes into both Bimp.drr and the grid list, and the count is refreshed.
     */
    protected class MySavePic extends AsyncTask<Bitmap, String, String> {

        Bitmap bitmap = null;
        String filepath2;

        @Override
        protected String doInBackground(Bitmap... bitmaps) {
            bitmap = bitmaps[0];
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyyMMddHHmmss", Locale.CHINA);
            String time = sdf.format(new Date());
            // Names use second precision. Two saves in the same second map to the same file name.
            filepath2 = fileDir + time + ".jpg";
            File files = new File(filepath2);
            FileOutputStream baos;
            try {
                baos = new FileOutputStream(files.getPath());
                if (TextUtils.equals(savaType, "video")) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);//视频封面使用最高质量
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                }
                baos.flush();
                baos.close();
            } catch (Exception e) {
                e.printStackTrace();
                return "Handler Fail";
            }
            return "Handler Success";
        }

        @Override
        protected void onPostExecute(String result) {
            // savaType is read again here, so it must not change between starting the task and its
            // completion.
            if (TextUtils.equals(savaType, "video")) {
                video_file = filepath2;
            } else {
                Bimp.drr.add(filepath2);
                UploadFilesBean.uploadFilesList.add(new UploadFilesBean(2, filepath2));
                onResourceUpdate();
            }
        }
    }

    /**
     * Returns true when no limit is set or the video fits. Example: a limit of 50 with a reported
     * size of 62 clears videoUrl, shows a dialog saying the upload cannot exceed 50.0M, and
     * returns false.
     */
    private boolean showVidoeDialog() {
        if (videoLength > 0) {
            // The second argument selects the unit FileSize reports; the result is compared
            // directly with the configured limit.
            if (FileSize.getFileOrFilesSize(videoUrl, 3) > videoLength) {
                videoUrl = "";
                CustomDialog mCustomDialog = new CustomDialog(mContext);
                mCustomDialog.setTitle(mContext.getString(com.zenbefen.android.factory.modcommunitybase.R.string.app_tip), 17.0f);
                mCustomDialog.setMessage("上传视频不能超过" + videoLength + "M", 15.0f);
                mCustomDialog.addButton("我知道了", null);
                mCustomDialog.show();
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps isUploading in step with the progress dialog. Showing creates the dialog only if none
     * exists, and hiding dismisses it and drops the reference so the next upload creates a new
     * one.
     */
    private void uploadStateChange(boolean state, boolean showProgress) {
        isUploading = state;
        if (showProgress) {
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

}
