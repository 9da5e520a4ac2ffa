/*
 * Screen for composing a moments post: the user types text and attaches either pictures (at most
 * nine) or a single video, and everything is then sent as one multipart POST. Picture paths live
 * in the static list Bimp.drr, which mSelectResourceUrlList mirrors so onResume can append only
 * newly added paths to the grid adapter. A chosen video is held in videoUrl, and MySavePic writes
 * its thumbnail to video_filepath. checkPicAndVideoNum is checked before each capture or pick
 * action and refuses to mix pictures with a video. upLoadData builds the request, and its
 * callbacks post codes to handler, which shows progress, resets isUploading and, on success,
 * clears Bimp and finishes.
 */
package com.zenbefen.android.factory;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.adpter.Moments2SelectResourceAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.Moments2SelectFileBean;
import com.zenbefen.android.factory.constants.CameraConfig;
import com.zenbefen.android.factory.images.Bimp;
import com.zenbefen.android.factory.modmomentsstyle2.R;
import com.zenbefen.android.factory.util.ColorUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ImageCaptureUtil;
import com.zenbefen.android.factory.util.MomentsStyle2CreditOperationUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImagePathUtil;
import com.zenbefen.android.factory.util.ui.ShapeUtil;
import com.zenbefen.android.factory.util.ui.ToastUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.GridSpacingItemDecoration;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SizeUtils;
import com.zenbefen.android.util.StorageUtils;
import com.zenbefen.android.util.bitmap.BitmapCompressUtil;
import com.zenbefen.android.util.rom.PermissionUtil;
import com.zenbefen.android.widget.fimg.viewimgs.FileSize;

import java.io.File;
import java.io.FileOutputStream;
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
 * 朋友圈  发布
 */
public class ModMomentsStyle2MessageReleaseActivity extends BaseSimpleActivity {
    /**
     * Menu id under which the send text view is registered in initActionBar and recognised in
     * onMenuClick.
     */
    private final int MENU_SEND = 1003;
    /**
     * Folder where video thumbnails are written by MySavePic; assignViews creates it if it is
     * missing.
     */
    protected String fileDir;
    private String forum_id;
    private EditText edit_content;
    private RecyclerView rv_select_resource;
    private Moments2SelectResourceAdapter mSelectResourceAdapter;
    /**
     * Paths already shown in the grid, kept in the same order and length as Bimp.drr so its size
     * marks where unseen Bimp.drr entries begin.
     */
    private List<String> mSelectResourceUrlList;
    private String notice;
    private TextView menuSendTv;
    /**
     * videoUrl holds the local path of the attached video; an empty value means no video, which is
     * what checkPicAndVideoNum and upLoadData test.
     */
    private String videoUrl, filepath;
    /**
     * Path of the saved JPEG thumbnail for the video; upLoadData sends it as the video image when
     * it is not empty.
     */
    private String video_filepath = "";
    private final boolean mIsKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    private static final int IMAGE_CAPTURE_CODE = 11;
    private static final int VIDEO_CAPTURE_CODE = 12;
    private static final int VIDEO_CODE = 13;
    /**
     * Maximum video size, parsed as a number in onActivityResult; the toast there reports it in
     * megabytes, and a parsed value of 0 turns the check off.
     */
    private String limitSize = "100";
    /**
     * Target path of the photo being captured, set before the camera starts and saved across
     * recreation so the IMAGE_CAPTURE_CODE result can still find it.
     */
    private String imgPath;
    /**
     * Set while a request is in flight so repeated taps on send do not start a second upload; each
     * handler outcome except progress clears it.
     */
    protected boolean isUploading = false;
    private ArrayList<Bitmap> videoList = new ArrayList<>();
    private int currentVideoType = -1;
    /**
     * Width of a quarter of the screen after subtracting 48dp, e.g. a screen 1080 px wide at 3x
     * density gives (1080 - 144) / 4 = 234 px.
     */
    private int picWidth = (Variable.WIDTH - Util.dip2px(48)) / 4;
    private int picHeight = picWidth;

    @Override
    protected void getModuleData() {
        super.getModuleData();
        forum_id = bundle.getString("id");
    }

    @Override
    protected void initActionBar() {
        // Styles the bar and adds a rounded blue send button that starts disabled until text is
        // typed.
        super.initActionBar();
        actionBar.setTitle(ConfigureUtils.getMultiValue(module_data, "name", ""));
        actionBar.setBackground(null);
        // The module's own navBarBackground wins; otherwise the global config value is used,
        // falling back to white.
        int navBarBackground = ConfigureUtils.getMultiColor(module_data, "attrs/navBarBackground", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/navBarBackground", "#ffffff"));
        actionBar.setBackgroundColor(navBarBackground);
        menuSendTv = Util.getNewTextView(mContext);
        menuSendTv.setTextSize(12);
        menuSendTv.setText(Util.getString(R.string.message_edit_publish));
        actionBar.setBackView(R.drawable.moments2_nav_back);
        menuSendTv.setBackground(ShapeUtil.getShapeBg(ColorUtil.getColor("#0068DA"), Util.dip2px(12)));
        menuSendTv.setTextColor(Color.WHITE);
        menuSendTv.setGravity(Gravity.CENTER);
        enableButton(menuSendTv, false);//将发送按钮设置为不可点击
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(SizeUtils.dp2px(45), SizeUtils.dp2px(25));
        params.rightMargin = Util.dip2px(12);
        menuSendTv.setLayoutParams(params);
        actionBar.addMenu(MENU_SEND, menuSendTv, false);
    }

    @Override
    public void onMenuClick(int menuId, View view) {
        super.onMenuClick(menuId, view);
        if (menuId == MENU_SEND) {
            Util.hideSoftInput(edit_content);
            if (!isUploading) {
                upLoadData();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            imgPath = savedInstanceState.getString("imgPath");
        }
        setContentView(R.layout.moments2_message_send_layout);
        initActionBarProgressBar();
        // Registration here is paired with unregister in onDestroy.
        EventUtil.getInstance().register(this);
        assignViews();
        setListener();
    }

    /**
     * Binds the views, makes sure the thumbnail folder exists and sets up a three-column grid with
     * an empty adapter.
     */
    private void assignViews() {
        rv_select_resource = findViewById(R.id.rv_contribute1_selected_resource);
        edit_content = findViewById(R.id.moments_edit_content);
        fileDir = StorageUtils.getPath(mContext);
        File file = new File(fileDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        rv_select_resource.setLayoutManager(gridLayoutManager);
        rv_select_resource.addItemDecoration(new GridSpacingItemDecoration(Util.dip2px(6), Util.dip2px(12)));
        mSelectResourceUrlList = new ArrayList<>();
        mSelectResourceAdapter = new Moments2SelectResourceAdapter(mContext);
        rv_select_resource.setAdapter(mSelectResourceAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<Moments2SelectFileBean> mlist = new ArrayList<>();
        // Both branches give the tracked count, which is the first Bimp.drr index not yet shown.
        int index = mSelectResourceUrlList.size() == 0 ? 0 : mSelectResourceUrlList.size();
        for (int i = index; i < Bimp.drr.size(); i++) {
            mlist.add(new Moments2SelectFileBean("image", "", Bimp.drr.get(i), null, false));
            mSelectResourceUrlList.add(Bimp.drr.get(i));
        }
        mSelectResourceAdapter.appendData(mlist);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        clearCurrentPics();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventUtil.getInstance().unregister(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imgPath", imgPath);
    }

    /**
     * Empties the shared picture container and hides the keyboard; both the success path and
     * finish call it.
     */
    public void clearCurrentPics() {
        Bimp.clearContainer();
        Util.hideSoftInput(edit_content);
    }

    /**
     * Toggles enabled state and dims the view to half opacity when disabled; it returns early if
     * the state is unchanged.
     */
    public void enableButton(View v, boolean enable) {
        if (enable == v.isEnabled()) {
            return;
        }
        v.setEnabled(enable);
        if (enable) {
            v.setAlpha(1);
        } else {
            v.setAlpha(0.5f);
        }
    }

    /**
     * Wires the text watcher that gates the send button and the adapter callbacks for adding and
     * removing media.
     */
    private void setListener() {
        edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send becomes enabled only while the text is non-empty; upLoadData checks again
                // in case the text is blank at tap time.
                enableButton(menuSendTv, s != null && s.length() > 0);
            }
        });
        mSelectResourceAdapter.setOnSelectListener(new Moments2SelectResourceAdapter.OnOperationListener() {
            /*** {@inheritDoc}
             */
            @Override
            public void takePhoto() {
                super.takePhoto();
                // After camera permission is granted, the photo is captured only if the picture
                // limit and the no-video rule allow it.
                requestPermission(0, PermissionUtil.getCameraPermission(), new PermissionUtil.IPermissionCallBack() {
                    @Override
                    public void permissionsGranted() {
                        if (checkPicAndVideoNum(true)) {
                            try {
                                String mCurrentPhotoPath = ImageCaptureUtil.getPicSavePath(mContext);
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                                String fileName = sdf.format(new Date()) + ".jpg";
                                // The full target path is kept in imgPath because the capture
                                // result carries no path and onActivityResult compresses the file
                                // at this location.
                                imgPath = mCurrentPhotoPath + fileName;
                                Intent cameraIntent = ImageCaptureUtil.getCaptureIntent(mContext, mCurrentPhotoPath, fileName);
                                startActivityForResult(cameraIntent, IMAGE_CAPTURE_CODE);
                            } catch (Exception e) {
                                // Any failure building or launching the camera intent is shown as
                                // an unsupported-function toast.
                                ToastUtil.showToast(mContext, mContext.getString(R.string.no_support_the_function));
                            }
                        }
                    }

                    @Override
                    public void permissionsDenied() {

                    }
                });

            }

            /*** {@inheritDoc}
             */
            @Override
            public void selectPhoto() {
                super.selectPhoto();
                requestPermission(7, PermissionUtil.getImageStoragePermission(), new PermissionUtil.IPermissionCallBack() {
                    @Override
                    public void permissionsGranted() {
                        // Opens the in-app image picker with a fixed maximum of 9 in the bundle.
                        if (checkPicAndVideoNum(true)) {
                            Bundle bundle = new Bundle();
                            bundle.putInt(CameraConfig.camera_image_max_num, 9);
                            Go2Util.go2ImagesSelection(mContext, bundle);
                        }
                    }

                    @Override
                    public void permissionsDenied() {

                    }
                });
            }

            /*** {@inheritDoc}
             */
            @Override
            public void takeVideo() {
                super.takeVideo();
                requestPermission(0, PermissionUtil.getCameraPermission(), new PermissionUtil.IPermissionCallBack() {
                    @Override
                    public void permissionsGranted() {
                        // Video recording is allowed only when no video and no pictures are
                        // attached.
                        if (checkPicAndVideoNum(false)) {
                            try {
                                Intent intent1 = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                                //设置最大录像时间(S)。
                                intent1.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);
                                // The result arrives under VIDEO_CAPTURE_CODE and is resolved
                                // through the media store in onActivityResult.
                                startActivityForResult(intent1, VIDEO_CAPTURE_CODE);
                            } catch (Exception e) {
                                CustomToast.showToast(mContext, mContext.getString(R.string.no_support_the_function), 0);
                            }
                        }
                    }

                    @Override
                    public void permissionsDenied() {

                    }
                });
            }

            /*** {@inheritDoc}
             */
            @Override
            public void selectVideo() {
                super.selectVideo();
                requestPermission(0, PermissionUtil.getVideoStoragePermission(), new PermissionUtil.IPermissionCallBack() {
                    @Override
                    public void permissionsGranted() {
                        if (checkPicAndVideoNum(false)) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            intent.setType("video/*");
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivityForResult(intent, VIDEO_CODE);

                        }
                    }

                    @Override
                    public void permissionsDenied() {

                    }
                });
            }
        });
        // Keeps the state behind the grid consistent when an item is removed: pictures leave both
        // path lists, and a video clears all video state.
        mSelectResourceAdapter.setOnDeleteListener(new Moments2SelectResourceAdapter.OnDeleteListener() {
            /*** {@inheritDoc}
             */
            @Override
            public void setOnDeleteListener(Moments2SelectFileBean data) {
                //如果删除图片
                if (TextUtils.equals("image", data.getType())) {
                    // Only the first matching path is removed, so a path added twice loses one
                    // copy per delete.
                    for (int i = 0; i < Bimp.drr.size(); i++) {
                        if (TextUtils.equals(Bimp.drr.get(i), data.getIndexPic())) {
                            Bimp.drr.remove(i);
                            break;
                        }
                    }
                    // The mirror list must shrink with Bimp.drr, or onResume would start appending
                    // at the wrong index.
                    for (int i = 0; i < mSelectResourceUrlList.size(); i++) {
                        if (TextUtils.equals(mSelectResourceUrlList.get(i), data.getIndexPic())) {
                            mSelectResourceUrlList.remove(i);
                            break;
                        }
                    }
                } else if (TextUtils.equals("video", data.getType())) {
                    // Clearing videoUrl is what lets checkPicAndVideoNum allow pictures or another
                    // video again.
                    videoList.clear();
                    videoUrl = "";
                    video_filepath = ""; //用于发动态显示缩略图路径
                }
            }
        });
    }

    /**
     * 检查选择图片、视频限制
     *
     * @param isSelectPic true：选择图片  false：选择视频
     * @return
     */
    private boolean checkPicAndVideoNum(boolean isSelectPic) {
        // For pictures, an attached video blocks selection, and so does a list that already holds
        // 9, e.g. a tenth pick is refused with the max-picture toast.
        if (isSelectPic) {
            if (!Util.isEmpty(videoUrl)) { //如果视频不为空
                showToast(getResources().getString(R.string.moments_video_tip), 0);
                return false;
            } else {
                if (null != Bimp.drr && Bimp.drr.size() >= 9) {
                    showToast(String.format(ResourceUtils.getString(R.string.moments_max_pic_tip), 9), 0);
                    return false;
                } else {
                    return true;
                }
            }
        } else {
            // For video, an existing video or any picture blocks selection, so a post carries
            // either pictures or one video.
            if (!Util.isEmpty(videoUrl)) { //如果视频不为空
                showToast(getResources().getString(R.string.moments_del_video_tip), 0);
                return false;
            } else {
                if (null != Bimp.drr && Bimp.drr.size() > 0) { //如果有图片
                    showToast(getResources().getString(R.string.moments_video_tip), 0);
                    return false;
                } else {
                    return true;
                }
            }
        }

    }

    /**
     * Sends the text, forum id, pictures and optional video as one request, and routes outcomes to
     * handler by message code: 0 success, 1 network error, 2 progress, 3 rejected by the server.
     */
    private void upLoadData() {

        // Blank content is refused with a toast and nothing is sent.
        if (TextUtils.isEmpty(edit_content.getText().toString())) {
            showToast("请先输入发布内容");
            return;
        }
        //数据请求参数
        HashMap<String, Object> params = new HashMap<>();
        params.put("content", edit_content.getText().toString());
        params.put("forum_id", forum_id);
        params.put("identification", "friendship");
        //发送图片
        int num = Bimp.drr.size();
        // Each picture is keyed by its Bimp.drr index, e.g. photos[0] and photos[1]; an empty
        // entry is skipped and leaves a gap in the numbering.
        for (int i = 0; i < num; i++) {
            String url = Bimp.drr.get(i);
            if (!TextUtils.isEmpty(url)) {
                params.put("photos[" + i + "]", new File(url));
            }
        }
        // A video is sent with its thumbnail as videoimages[]; if no thumbnail path is set yet,
        // the video file itself is sent in that slot.
        if (!TextUtils.isEmpty(videoUrl)) {
            params.put("videofiles[]", new File(videoUrl));
            if (!TextUtils.isEmpty(video_filepath)) {
                params.put("videoimages[]", new File(video_filepath));
            } else {
                params.put("videoimages[]", new File(videoUrl));
            }
        }
        // Set before the request starts so a tap during the request is ignored by onMenuClick.
        isUploading = true;
        String url = ConfigureUtils.getUrl(api_data, "momentsRelease");
        mDataRequestUtil.postWithProgress(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {

                // On valid data, the server's notice is kept for the success toast; a missing
                // notice key only prints a stack trace, and success is still reported.
                if (ValidateHelper.isValidData(mActivity, result, true)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        notice = jsonObject.getString("notice");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(0);
                } else {
                    // Server errors are read only when the body mentions ErrorText or ErrorCode;
                    // in every invalid case message 3 is sent so the progress bar and flag are
                    // reset.
                    if (result.contains("ErrorText") || result.contains("ErrorCode")) {
                        try {
                            String msg = "";
                            JSONObject object = new JSONObject(result);
                            //此字段既可能是字符串，也可能是json串
                            String data = JsonUtil.parseJsonBykey(object, "data");
                            String errorText = JsonUtil.parseJsonBykey(object, "ErrorCode");
                            // When data is a JSON array, its first element is the message to show.
                            // Otherwise the ErrorCode value is shown.
                            if (!TextUtils.isEmpty(data) && data.startsWith("[")) {
                                JSONArray array = new JSONArray(data);
                                if (array.length() > 0) {
                                    msg = array.getString(0);
                                }
                            }
                            // The literal text null counts as absent, so the first element of a
                            // data array wins, then ErrorCode, otherwise no toast is shown.
                            if (!TextUtils.isEmpty(msg) && !TextUtils.equals(msg, "null")) {
                                CustomToast.showToast(mContext, msg,102);
                            } else if (!TextUtils.isEmpty(errorText) && !TextUtils.equals(errorText, "null")) {
                                CustomToast.showToast(mContext, errorText,102);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    handler.sendEmptyMessage(3);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String result) {
                // Network failures become message 1, which shows the error toast.
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }, new HGLNet.ProgressResponseListener() {
            @Override
            public void progressResponse(int progress) {
                // Progress is carried in arg1 and applied by handler on its thread.
                Message message = new Message();
                message.what = 2;
                message.arg1 = progress;
                handler.sendMessage(message);
            }
        }, params);
    }

    /**
     * Created without a Looper, so it uses the looper of the thread that builds the activity; all
     * request outcomes are applied to the UI from here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case 0:
                    // Shows the server notice if present, otherwise the standard success text.
                    if (!TextUtils.isEmpty(notice)) {
                        showToast(notice, 102);
                    } else {
                        showToast(R.string.edit_success, 102);
                    }
                    actionBar.hideProgress();
                    clearCurrentPics();
                    isUploading = false;
                    // Announces the successful post with this screen's sign, runs the credit
                    // operation for posting and closes the screen.
                    EventUtil.getInstance().post(sign, "success", null);
                    MomentsStyle2CreditOperationUtil.creditOpration(module_data, "bbs_post_pass_sign", null);
                    finish();

                    break;
                case 1:
                    showToast(R.string.edit_error, 101);
                    // Unlike success, failures keep the screen and attachments so the user can
                    // retry.
                    actionBar.hideProgress(false);
                    isUploading = false;
                    break;
                case 2:
                    int progress = msg.arg1;
                    actionBar.setProgress(progress);
                    break;
                // Server rejection resets the progress bar and flag without a generic toast; any
                // specific message was already shown in successResponse.
                case 3:
                    actionBar.hideProgress(false);
                    isUploading = false;
                    break;
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case VIDEO_CODE: //选择视频
                    if (null != data) {
                        try {
                            String[] proj = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA};
                            Bitmap b = null;
                            if (data.getData() != null && data.getData().toString().startsWith("file:///")) {
                                videoUrl = data.getData().getPath();
                                b = ThumbnailUtils.createVideoThumbnail(videoUrl, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                            } else {
                                final ContentResolver contentResolver = mContext.getContentResolver();
                                Cursor cursor = contentResolver.query(data.getData(), proj, null, null, null);
                                String selectionId = "";
                                // On KitKat and later the path and media id come from
                                // ImagePathUtil; the cursor is used for the id only when
                                // ImagePathUtil returns none.
                                if (mIsKitKat) {
                                    videoUrl = ImagePathUtil.getPath(mContext, data.getData());
                                    selectionId = ImagePathUtil.getSelectionId();
                                    if (TextUtils.isEmpty(selectionId)) {
                                        if (cursor != null) {
                                            cursor.moveToFirst();
                                            selectionId = cursor.getString(cursor.getColumnIndex(proj[0]));
                                            cursor.close();
                                        } else {
                                            CustomToast.showToast(mContext, "视频选择不正确", 0);
                                            return;
                                        }
                                    }
                                } else {
                                    // Before KitKat, both the media id and the file path are read
                                    // from the first row of the cursor.
                                    if (cursor != null) {
                                        cursor.moveToFirst();
                                        selectionId = cursor.getString(cursor.getColumnIndex(proj[0]));
                                        videoUrl = cursor.getString(cursor.getColumnIndex(proj[1]));
                                        cursor.close();
                                    } else {
                                        CustomToast.showToast(mContext, mContext.getString(com.zenbefen.android.factory.compbase.R.string.video_file_does_not_exist), 0);
                                        return;
                                    }
                                }
                                // With a media id, the media-store mini thumbnail is used; without
                                // one, a micro thumbnail is built from the file path.
                                if (!TextUtils.isEmpty(selectionId)) {
                                    b = MediaStore.Video.Thumbnails.getThumbnail(contentResolver, Long.parseLong(selectionId),
                                            MediaStore.Video.Thumbnails.MINI_KIND, null);
                                } else {
                                    b = ThumbnailUtils.createVideoThumbnail(videoUrl, MediaStore.Video.Thumbnails.MICRO_KIND);
                                }
                            }
                            currentVideoType = 0;
                            if (b != null) {
                                if (!TextUtils.isEmpty(videoUrl)) {
                                    double size = ConvertUtils.toDouble(limitSize, 0);
                                    // A video larger than the limit, e.g. over 100 when limitSize
                                    // is "100", is dropped and nothing is added to the grid.
                                    if (size != 0 && FileSize.getFileOrFilesSize(videoUrl, 3) > size) { //视频大小限制
                                        videoUrl = "";
                                        showToast("视频超过最大限制" + limitSize + "M");
                                        return;
                                    }
                                }
                                // The thumbnail is kept in memory, written to disk in the
                                // background, and shown in the grid as a video item.
                                videoList.add(b);
                                new MySavePic().execute(b);
                                Moments2SelectFileBean task = new Moments2SelectFileBean("video", videoUrl, video_filepath, b, false);
                                mSelectResourceAdapter.appendData(task);
                            } else {
                                // Without a thumbnail the video is discarded, so videoUrl stays
                                // empty and pictures remain allowed.
                                videoUrl = "";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case IMAGE_CAPTURE_CODE:
                    // The captured photo is reduced in size and saved back over imgPath.
                    final Bitmap image = BitmapCompressUtil.getSmallBitmap(imgPath);
                    BitmapCompressUtil.saveBitmapToSD(imgPath, image, new BitmapCompressUtil.ISaveImageListener() {
                        @Override
                        public void success(String imgPath) {
                            // Both callbacks add the same path to Bimp.drr and the mirror list
                            // together, keeping their lengths equal for onResume.
                            filepath = imgPath;
                            Bimp.drr.add(filepath);
                            mSelectResourceUrlList.add(filepath);
                            Moments2SelectFileBean task = new Moments2SelectFileBean("image", "", filepath, image, false);
                            mSelectResourceAdapter.appendData(task);
                        }

                        @Override
                        public void failed() {
                            filepath = imgPath;
                            Bimp.drr.add(filepath);
                            mSelectResourceUrlList.add(filepath);
                            Moments2SelectFileBean task = new Moments2SelectFileBean("image", "", filepath, image, false);
                            mSelectResourceAdapter.appendData(task);
                        }
                    });
                    break;
                case VIDEO_CAPTURE_CODE:
                    if (null != data) {
                        if (null != data.getData()) {
                            final ContentResolver contentResolver = mContext.getContentResolver();
                            String[] proj = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA};
                            Cursor cursor = contentResolver.query(data.getData(), proj, null, null, null);
                            // An unreadable or empty media record shows an error toast and leaves
                            // the video state unchanged.
                            if (cursor == null || !cursor.moveToFirst()) {
                                if (cursor != null) {
                                    cursor.close();
                                }
                                CustomToast.showToast(mContext, mContext.getString(R.string.video_resources_error), 0);
                                break;
                            }
                            cursor.moveToFirst();
                            String selectionId = cursor.getString(cursor.getColumnIndex(proj[0]));//视频id
                            videoUrl = cursor.getString(cursor.getColumnIndex(proj[1]));//视频路径
                            cursor.close();
                            // The media id read above must be numeric for the mini thumbnail
                            // lookup.
                            Bitmap b = MediaStore.Video.Thumbnails.getThumbnail(contentResolver, Long.parseLong(selectionId),
                                    MediaStore.Video.Thumbnails.MINI_KIND, null);
                            currentVideoType = 0;
                            if (b != null) {
                                videoList.add(b);
                                new MySavePic().execute(b);
                                Moments2SelectFileBean task = new Moments2SelectFileBean("video", videoUrl, video_filepath, b, false);
                                mSelectResourceAdapter.appendData(task);
                            } else {
                                videoUrl = "";
                            }
                        } else {
                            CustomToast.showToast(mContext, mContext.getString(R.string.video_resources_error), 0);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Writes a video thumbnail as a full-quality JPEG into fileDir, named by the current time to
     * the second, and stores its path in video_filepath for upLoadData.
     */
    protected class MySavePic extends AsyncTask<Bitmap, String, String> {
        Bitmap b = null;

        @Override
        protected String doInBackground(Bitmap... params) {
            b = params[0];
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
            // 视频缩略图保存路径
            video_filepath = fileDir + df.format(new Date()) + ".jpg";
            File mFile = new File(video_filepath);
            try {
                FileOutputStream fos = new FileOutputStream(mFile.getPath());
                b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                // The result string is not used, since onPostExecute does nothing.
                return "Handler Success";
            } catch (Exception e) {
                e.printStackTrace();
                return "Handler Fail";
            }

        }

        @Override
        protected void onPostExecute(String result) {

        }
    }

    @Override
    public void onEventMainThread(EventBean event) {
        super.onEventMainThread(event);
    }
}
