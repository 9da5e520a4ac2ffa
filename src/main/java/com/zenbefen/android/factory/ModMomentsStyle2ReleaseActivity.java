/*
 * Composes and publishes a post made of text, a chosen forum, an optional location, and either up
 * to nine images or one video. onCreate wires the views, restores a saved draft, loads the forum
 * list and starts a location lookup. Picks from the camera, the gallery or a video intent arrive
 * in onActivityResult, which fills the static Bimp.drr path list or the videoList thumbnail list
 * that GridViewPicAdapter draws. Publishing posts a multipart request whose callbacks only message
 * the Handler, which finishes the screen on success. finish() then writes or deletes the draft
 * before it clears Bimp.drr, and that order must hold.
 */
package com.zenbefen.android.factory;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adpter.Moments2ForumListAdapter;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.Moments2DraftBean;
import com.zenbefen.android.factory.bean.Moments2ForumListBean;
import com.zenbefen.android.factory.constants.CameraConfig;
import com.zenbefen.android.factory.images.Bimp;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.member.MemberManager;
import com.zenbefen.android.factory.modmomentsstyle2.R;
import com.zenbefen.android.factory.parse.Moments2JsonParse;
import com.zenbefen.android.factory.pictureedit.BitmapUtils;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.util.ColorUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ImageCaptureUtil;
import com.zenbefen.android.factory.util.MomentsStyle2CreditOperationUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ImagePathUtil;
import com.zenbefen.android.factory.util.ui.ToastUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.baidumap.bean.CurrentLocationListener;
import com.zenbefen.android.library.baidumap.util.LocationUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.LogUtil;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Post state lives in fields (forum_id, videoUrl, video_filepath, latitude and longitude) and in
 * the static Bimp.drr list of image paths, which lives outside this class and is emptied in
 * finish().
 */
public class ModMomentsStyle2ReleaseActivity extends BaseSimpleActivity {
    /**
     * Ids given to actionBar.addLeftView and addMenu; onMenuClick switches on them to cancel or to
     * publish.
     */
    private final int MENU_CANCLE = 1002;
    private final int MENU_SEND = 1003;
    /**
     * True once a location lookup has filled latitude and longitude. The next tap on the location
     * chip then offers to clear the location instead of locating again.
     */
    protected boolean location_is_add = false;
    /**
     * Empty strings mean no location. upLoadData only sends baidu_latitude and baidu_longitude
     * when both are non-empty.
     */
    protected String latitude = "";
    protected String longitude = "";
    private ScrollView ScrollView;
    private ImageView send_btn;
    private EditText edit_content;
    private ImageView forum_select;
    private TextView forum_name;
    private NoScrollGridView noScrollgridview;
    private LinearLayout location_layout;
    private ProgressBar loading_progress;
    private TextView detail_location;
    private RecyclerView forum_list;
    private View line;
    private Moments2ForumListAdapter forumListAdapter;
    private GridViewPicAdapter gridViewAdapter;
    private String filepath;
    private int grid_height;
    private boolean isOpenList;
    private String forum_id;
    /**
     * Path of the JPEG thumbnail that MySavePic writes for the chosen video. It is sent as
     * videoimages[] and stored in drafts, and stays empty when no thumbnail was saved.
     */
    private String video_filepath = "";
    protected String fileDir;
    /**
     * Chooses which path-resolution branch onActivityResult uses for VIDEO_CODE results.
     */
    private final boolean mIsKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    /**
     * Last upload progress value received through Handler message 2.
     */
    private int currentCount = 0;
    /**
     * Receives the upload callbacks: what 0 is success, 1 is failure, and 2 carries progress in
     * arg1. The network callbacks only send messages, so every view and state update for an upload
     * happens here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // notice holds the server's "notice" text parsed in upLoadData. When it is
                    // empty, the generic success string is shown instead.
                    if (!TextUtils.isEmpty(notice)) {
                        showToast(notice);
                    } else {
                        showToast(R.string.edit_success);
                    }
                    actionBar.hideProgress();
                    clearCurrentPics();
                    isUploading = false;
                    // Notifies other listeners registered under this module's sign that the post
                    // succeeded.
                    EventUtil.getInstance().post(sign, "success", null);
                    // Credit is only awarded from here when the global
                    // attrs//commentPointsToReportApi flag is off, which is its default of "0".
                    if (!ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs//commentPointsToReportApi", "0"))) {
                        MomentsStyle2CreditOperationUtil.creditOpration(module_data, "bbs_post_pass_sign", null);
                    }
                    // Clearing this before finish() makes saveToDraft delete the stored draft
                    // instead of saving the content that was just published.
                    needSaveDraft = false;
                    finish();
                    break;

                case 1:
                    showToast(R.string.edit_error);
                    actionBar.hideProgress(false);
                    isUploading = false;
                    // After a failure the content stays on screen, and it is saved as a draft when
                    // the screen closes.
                    needSaveDraft = true;
                    break;
                case 2:
                    currentCount = msg.arg1;
                    actionBar.setProgress(currentCount);
                    break;
            }
        }
    };
    /**
     * Target path of the camera photo. It is set before the capture intent starts and read back
     * when IMAGE_CAPTURE_CODE returns.
     */
    private String imgPath;
    private static final int IMAGE_CAPTURE_CODE = 11;
    /**
     * Key/value pairs that parseParams builds from editConfigure, such as editColor or
     * forumBgColor.
     */
    private HashMap<String, String> editConfigs;
    private String editConfigure;
    /**
     * Local file path of the selected or recorded video. A non-empty value makes
     * checkPicAndVideoNum refuse both images and a second video.
     */
    private String videoUrl;
    private TextView menuSendTv;
    /**
     * Compared in megabytes against the picked video's size. A value that converts to 0 turns the
     * size check off.
     */
    private String limitSize = "100";//视频上传大小
    /**
     * When false, drafts are neither restored in draftToEdit nor written in saveToDraft.
     */
    private boolean isHasDraft = false;
    private Moments2DraftBean draftBean;
    /**
     * Starts true, so leaving the screen without publishing keeps a draft. Only a successful
     * upload sets it to false.
     */
    private boolean needSaveDraft = true;
    /**
     * 1-based forum index taken from the "index" extra; "0" means no preselected forum.
     */
    private String jump2Index = "0";
    /**
     * Menu shown for the video tile: either a single Delete entry, or Edit followed by Delete when
     * video editing is enabled.
     */
    private String[] gridItemMenus;
    private boolean isHasVideoEdit = false;
    /**
     * Number of grid tiles, counting images plus video thumbnails, recomputed by
     * checkImageListCount.
     */
    private int countnum = 0;
    private String notice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moments2_send_layout);
        initActionBarProgressBar();
        // Registration lets onEventMainThread receive forum selections and video-edit exports;
        // onDestroy unregisters.
        EventUtil.getInstance().register(this);
        assignViews();
        setListener();
        // The draft must be restored before getForumList runs, so that a restored forum_id is the
        // one preselected when the list arrives. Restoring also needs the views and grid adapter
        // that assignViews creates.
        draftToEdit();
        getForumList();
        // Starts a location lookup right away, so the post carries the current address unless the
        // user clears it.
        onGetLocation();
    }

    @Override
    protected void getModuleData() {
        super.getModuleData();
        jump2Index = bundle.getString("index", "0");
        isHasDraft = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isHasDraft", "0"));//是否保存编辑的数据 默认false
        editConfigure = ConfigureUtils.getMultiValue(module_data, "attrs/editConfigure", "");
        isHasVideoEdit = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isHasVideoEdit", "0"));//1，视频可编辑0不可编辑(默认)
        // With video editing on, the menu has two entries and showVideoMenus maps index 0 to edit.
        // Otherwise the single entry always deletes.
        gridItemMenus = isHasVideoEdit ? new String[]{Util.getString(R.string.app_edit), Util.getString(R.string.app_delete)} : new String[]{Util.getString(R.string.app_delete)};
    }

    /**
     * Fetches the forum choices from the forum_list API and fills the horizontal forum strip. On
     * an empty list or an error, the strip is hidden.
     */
    private void getForumList() {
        String url = ConfigureUtils.getUrl(api_data, "forum_list");
        DataRequestUtil.getInstance(BaseApplication.getInstance()).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // An invalid response leaves the strip as it was; assignViews starts it hidden.
                if (!ValidateHelper.isHogeValidData(mContext, response, false)) {
                    return;
                }
                ArrayList<Moments2ForumListBean> list = Moments2JsonParse.getForumList(response);
                if (list != null && list.size() > 0) {
                    forumListAdapter.appendData(list);
                    // A forum restored from a draft takes precedence over the index extra.
                    if (!TextUtils.isEmpty(forum_id)) {
                        forumListAdapter.setSelect(forum_id);
                    } else if (!TextUtils.isEmpty(jump2Index) && !jump2Index.equals("0")
                            && Integer.parseInt(jump2Index) <= list.size()) {
                        Util.setVisibility(forum_list, View.VISIBLE);
                        // The "index" extra is 1-based, and "0" means no preselected forum. For
                        // example, index "2" selects list.get(1). An index larger than the list
                        // size selects nothing.
                        Moments2ForumListBean bean = list.get(Integer.parseInt(jump2Index) - 1);
                        forumListAdapter.setSelect(list.get(Integer.parseInt(jump2Index) - 1).getId());
                        // Posting select_forum runs onEventMainThread, which stores forum_id and
                        // shows the forum title.
                        EventUtil.getInstance().post(sign, "select_forum", bean);
                    }
                } else {
                    Util.setVisibility(forum_list, View.GONE);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                Util.setVisibility(forum_list, View.GONE);
            }
        });
    }

    /**
     * Replaces the default left button with a Cancel text and adds a Publish text on the right.
     * Both take the module's navBarTitleColor, falling back to the global value and then to white.
     * initConfigColor later recolours menuSendTv, which is created here.
     */
    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ConfigureUtils.getMultiValue(module_data, "name", ""));
        // Removes any existing left views, so Cancel is the only one.
        actionBar.removeAllLeftView();
        TextView cancel = Util.getNewTextView(mContext);
        cancel.setTextSize(13);
        cancel.setText(Util.getString(R.string.cancle));
        cancel.setTextColor(ConfigureUtils.getMultiColor(module_data, "attrs/navBarTitleColor", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/navBarTitleColor", "#ffffff")));
        cancel.setPadding(Util.toDip(20), 0, 0, 0);
        cancel.setGravity(Gravity.CENTER);
        actionBar.addLeftView(MENU_CANCLE, cancel, false);

        menuSendTv = Util.getNewTextView(mContext);
        menuSendTv.setTextSize(13);
        menuSendTv.setText(Util.getString(R.string.edit_publish));
        menuSendTv.setTextColor(ConfigureUtils.getMultiColor(module_data, "attrs/navBarTitleColor", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/navBarTitleColor", "#ffffff")));
        menuSendTv.setPadding(0, 0, Util.toDip(15), 0);
        menuSendTv.setGravity(Gravity.CENTER);
        actionBar.addMenu(MENU_SEND, menuSendTv, false);
    }

    @Override
    public void onMenuClick(int mid, View v) {
        super.onMenuClick(mid, v);
        switch (mid) {
            case MENU_CANCLE://取消
                finish();
                break;
            case MENU_SEND://发布
                // Hides the keyboard first. isUploading stops a second tap from starting another
                // upload while one is running.
                Util.hideSoftInput(edit_content);
                if (!isUploading) {
                    upLoadData();
                }
                break;
        }
    }

    /**
     * 生成纯色圆角矩形背景
     */
    public static GradientDrawable getDrawableOfSolide(int color, int conner) {
        GradientDrawable mGradientDrawable = new GradientDrawable();
        mGradientDrawable.setColor(color);
        // Corner radii come as x/y pairs for the four corners, so eight equal values give every
        // corner the same radius in pixels.
        mGradientDrawable.setCornerRadii(new float[]{conner, conner, conner, conner, conner, conner, conner, conner});
        return mGradientDrawable;
    }

    private void assignViews() {
        ScrollView = (ScrollView) findViewById(R.id.post_edit_layout);
        edit_content = (EditText) findViewById(R.id.moments_edit_content);
        noScrollgridview = (NoScrollGridView) findViewById(R.id.noScrollgridview);
        location_layout = (LinearLayout) findViewById(R.id.moments_detail_location_layout);
        loading_progress = (ProgressBar) findViewById(R.id.moments_send_location_loading_progress);
        detail_location = (TextView) findViewById(R.id.moments_detail_location);
        send_btn = (ImageView) findViewById(R.id.moments_send_btn);
        forum_name = (TextView) findViewById(R.id.txt_forum_name);
        forum_select = (ImageView) findViewById(R.id.txt_forum_select);
        forum_list = (RecyclerView) findViewById(R.id.rv_forum_list);
        Util.setVisibility(forum_list, View.GONE);
        line = findViewById(R.id.line);
        // Default orange chip background. initConfigColor replaces it when editConfigure has
        // values.
        location_layout.setBackground(getDrawableOfSolide(Color.parseColor("#FD8F01"), Util.toDip(11)));
        // fileDir receives the thumbnails that MySavePic writes, so it is created here if it is
        // absent.
        fileDir = StorageUtils.getPath(mContext);
        File file = new File(fileDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        ////init image grid
        gridViewAdapter = new GridViewPicAdapter();
        noScrollgridview.setAdapter(gridViewAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        forum_list.setLayoutManager(layoutManager);
        // Gives the first forum item 15dp on its left and the last item 15dp on its right, with
        // 4dp on the inner sides. A single item counts as the first, so it gets 15dp left and 4dp
        // right.
        forum_list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildAdapterPosition(view);
                int count = parent.getAdapter().getItemCount();
                if (pos == 0) {
                    //第一个
                    outRect.left = Util.dip2px(15);
                    outRect.right = Util.dip2px(4);
                } else if (pos == count - 1) {
                    outRect.left = Util.dip2px(4);
                    outRect.right = Util.dip2px(15);
                } else {
                    outRect.left = SizeUtils.dp2px(4);
                    outRect.right = SizeUtils.dp2px(4);
                }
            }
        });
        forumListAdapter = new Moments2ForumListAdapter(mContext, sign);
        forum_list.setAdapter(forumListAdapter);
        // initConfigColor sets menuSendTv's colour, so initActionBar must already have created
        // that view by this point.
        if (!TextUtils.isEmpty(editConfigure)) {
            initConfigColor();
        }
        String releaseReplyHint = ConfigureUtils.getMultiValue(module_data, "attrs/releaseReplyHint", "");
        if (!TextUtils.isEmpty(releaseReplyHint)) {
            edit_content.setHint(releaseReplyHint);
        }
    }

    private void initConfigColor() {
        // Parses editConfigure once and keeps the resulting map in editConfigs.
        if (editConfigs == null) {
            parseParams();
        }
        // Each colour is looked up by key. A key missing from the configuration is passed to
        // ColorUtil.getColor as null.
        if (editConfigs != null && editConfigs.size() > 0) {
            forumListAdapter.setColorConfig(editConfigs);
            menuSendTv.setTextColor(ColorUtil.getColor(editConfigs.get("editColor")));
            forum_name.setTextColor(ColorUtil.getColor(editConfigs.get("forumTitleColor")));
            forum_list.setBackgroundColor(ColorUtil.getColor(editConfigs.get("forumBgColor")));
            detail_location.setTextColor(ColorUtil.getColor(editConfigs.get("locationTextColor")));
            int newColor = ColorUtil.getColor(editConfigs.get("locationBgColor"));
            location_layout.setBackground(getDrawableOfSolide(newColor, SizeUtils.dp2px(12)));
        }
    }

    /**
     * Splits editConfigure into entries on ';' and each entry into a key and a value at ':'. For
     * "forumBgColor:#ffffff;editColor:#ff0000" the map gets two entries. When a value contains its
     * own colons, as in "a:b:c", the split yields three parts, and the value is rebuilt by
     * removing "a:" from the entry, giving "b:c". Entries without a colon add nothing.
     */
    private void parseParams() {
        String[] strs = editConfigure.split(";");
        if (strs != null && strs.length > 0) {
            editConfigs = new HashMap<>();
            for (String item : strs) {
                String[] ps = item.split(":");
                if (ps == null) break;
                if (ps.length > 2) {
                    ps[1] = item.replace(ps[0] + ":", "");
                }
                if (ps.length > 1) {
                    editConfigs.put(ps[0], ps[1]);
                }
            }
        }
    }


    /**
     * Counts the images in Bimp.drr plus the video thumbnails and hides the grid when there are
     * none. Otherwise it gives the non-scrolling grid an explicit height so that every row is
     * visible.
     */
    private void checkImageListCount() {
        countnum = 0;
        if (Bimp.drr != null && Bimp.drr.size() > 0) {
            countnum = Bimp.drr.size();
        }
        if (videoList != null && videoList.size() > 0) {
            countnum = countnum + videoList.size();
        }
        if (countnum == 0) {
            Util.setVisibility(noScrollgridview, View.GONE);
        } else {
            Util.setVisibility(noScrollgridview, View.VISIBLE);
            int rows = 1;
            if (countnum % 3 == 0) {
                rows = countnum / 2;
            } else {
                rows = (countnum / 2) + 1;
            }
            // The height is the number of rows times picHeight, plus a 5dp gap between each pair
            // of rows.
            grid_height = Util.dip2px(5) * (rows - 1) + (picHeight * rows);
            noScrollgridview.getLayoutParams().height = grid_height;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the grid shortly after returning, so it reflects whatever Bimp.drr holds now;
        // checkImageListCount below resizes it immediately.
        Util.getHandler(mContext).postDelayed(new Runnable() {
            @Override
            public void run() {
                gridViewAdapter.notifyDataSetChanged();
            }
        }, 300);
        checkImageListCount();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back goes through goBack(), and the key is reported as handled.
                goBack();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // saveToDraft reads Bimp.drr, so it must run before clearCurrentPics empties that shared
        // container.
        saveToDraft();
        clearCurrentPics();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventUtil.getInstance().unregister(this);
    }

    public void clearCurrentPics() {
        // Empties the static image container kept in Bimp.
        Bimp.clearContainer();
        Util.hideSoftInput(edit_content);
    }

    /**
     * Draws one tile for each path in Bimp.drr followed by the video thumbnails from videoList.
     * Positions below Bimp.drr.size() are images, and the position equal to it is the video.
     */
    private class GridViewPicAdapter extends DataListAdapter {

        public void update() {
            // Runs the refresh as a task posted to the handler from Util.getHandler rather than
            // inline.
            Util.getHandler(mContext).post(new Runnable() {

                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount() {
            return Bimp.drr.size() + videoList.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.moments2_pic_grid_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.image = (ImageView) convertView.findViewById(R.id.moments_indexpic);
                viewHolder.video_image_play = (ImageView) convertView.findViewById(R.id.moments_video_play);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Every tile gets the same picWidth by picHeight size, recycled views included.
            if (viewHolder.image.getLayoutParams() != null) {
                viewHolder.image.getLayoutParams().width = picWidth;
                viewHolder.image.getLayoutParams().height = picHeight;
            }
            // The video tile only draws videoList.get(0) and shows the play icon while
            // currentVideoType is 0.
            if (position == Bimp.drr.size()) {
                if (currentVideoType == 0) {
                    viewHolder.video_image_play.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.video_image_play.setVisibility(View.GONE);
                }
                viewHolder.image.setImageBitmap(videoList.get(0));
            } else {
                viewHolder.image.setVisibility(View.VISIBLE);
                viewHolder.video_image_play.setVisibility(View.GONE);
                // Loads the image from its local file path, with a placeholder shown while it
                // loads.
                ImageLoaderUtil.loadingImg(mContext, new File(Bimp.drr.get(position)), viewHolder.image, ImageLoaderUtil.loading_50);
            }

            return convertView;
        }

        public class ViewHolder {
            private ImageView image;
            private ImageView video_image_play;
        }
    }

    public String[] getCameraPermission() {
        return new String[]{"android.permission.CAMERA"};
    }

    private void setListener() {
        send_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The action sheet indexes are 0 take a photo, 1 record a video, 2 pick images and
                // 3 pick a video. Each one runs only after its permission is granted and
                // checkPicAndVideoNum allows it.
                MMAlert.showAlert(mContext, mContext.getResources().getString(R.string.select_opr),
                        mContext.getResources().getStringArray(R.array.select_opr_item), null,
                        new MMAlert.OnAlertSelectId() {
                            @Override
                            public void onClick(int whichButton) {
                                switch (whichButton) {
                                    case 0:
                                        //拍照
                                        requestPermission(0,
                                                getCameraPermission(),
                                                new PermissionUtil.IPermissionCallBack() {
                                                    @Override
                                                    public void permissionsGranted() {
                                                        if (checkPicAndVideoNum(true)) {
                                                            try {
                                                                String picSavePath = ImageCaptureUtil.getPicSavePath(mContext);
                                                                // The photo file is named with the current time as
                                                                // yyyyMMdd_HHmmss plus .jpg. imgPath keeps the full
                                                                // path for onActivityResult.
                                                                String picName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
                                                                imgPath = picSavePath + picName;
                                                                Intent captureIntent = ImageCaptureUtil.getCaptureIntent(mContext, picSavePath, picName);
                                                                startActivityForResult(captureIntent, IMAGE_CAPTURE_CODE);
                                                            } catch (Exception e) {
                                                                // If building or starting the capture intent throws,
                                                                // an unsupported-feature toast is shown instead.
                                                                ToastUtil.showToast(mContext, mContext.getString(R.string.no_support_the_function));
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void permissionsDenied() {

                                                    }
                                                });
                                        break;
                                    case 1:
                                        requestPermission(0,
                                                getCameraPermission(),
                                                new PermissionUtil.IPermissionCallBack() {
                                                    @Override
                                                    public void permissionsGranted() {
                                                        if (checkPicAndVideoNum(false)) {
                                                            try {
                                                                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                                                                // EXTRA_DURATION_LIMIT is in seconds, so recordings
                                                                // are capped at 15 seconds.
                                                                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);
                                                                startActivityForResult(intent, VIDEO_CAPTURE_CODE);
                                                            } catch (Exception e) {
                                                                showToast(mContext.getString(R.string.no_support_the_function));
                                                            }

                                                        }
                                                    }

                                                    @Override
                                                    public void permissionsDenied() {

                                                    }
                                                });
                                        break;
                                    case 2:
                                        requestPermission(7, PermissionUtil.getImageStoragePermission(),
                                                new PermissionUtil.IPermissionCallBack() {
                                            @Override
                                            public void permissionsGranted() {
                                                //获取图片
                                                if (checkPicAndVideoNum(true)) {
                                                    Bundle bundle = new Bundle();
                                                    // The picker is given the same cap of 9 that
                                                    // checkPicAndVideoNum enforces.
                                                    bundle.putInt(CameraConfig.camera_image_max_num, 9);
                                                    Go2Util.go2ImagesSelection(mContext, bundle);
                                                }
                                            }

                                            @Override
                                            public void permissionsDenied() {

                                            }
                                        });
                                        break;
                                    case 3:
                                        //获取视频
                                        requestPermission(0,
                                                PermissionUtil.getVideoStoragePermission(),
                                                new PermissionUtil.IPermissionCallBack() {
                                                    @Override
                                                    public void permissionsGranted() {
                                                        if (checkPicAndVideoNum(false)) {
                                                            Intent intent = new Intent();
                                                            intent.setAction(Intent.ACTION_GET_CONTENT);
                                                            intent.setType("video/*");
                                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                            // The picked video returns to onActivityResult under
                                                            // VIDEO_CODE.
                                                            startActivityForResult(intent, VIDEO_CODE);
                                                        }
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
        });
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // Positions at or beyond the image count belong to the video tile.
                if (videoList != null && position >= Bimp.drr.size()) {
                    showVideoMenus(position);
                } else {
                    showPicMenus(position);
                }

            }
        });

        location_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                onGetLocation();
            }
        });
        forum_select.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Each tap flips isOpenList. Opening rotates the arrow from 0 to 180 degrees,
                // shows the forum strip and hides the divider line; closing reverses all three.
                isOpenList = !isOpenList;
                forum_select.startAnimation(isOpenList ? getRotateAnim(0.0f, 180.0f) : getRotateAnim(180.0f, 0.0f));
                Util.setVisibility(forum_list, isOpenList ? View.VISIBLE : View.GONE);
                Util.setVisibility(line, isOpenList ? View.GONE : View.VISIBLE);

            }
        });
    }

    /**
     * 获取Rotate的动画
     */
    public RotateAnimation getRotateAnim(Float from, Float to) {
        // Rotates about the view's centre over 300 ms. fillAfter keeps the final angle, so the
        // arrow stays flipped.
        RotateAnimation animation = new RotateAnimation(from, to, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        animation.setStartOffset(0);
        return animation;
    }

    private void showVideoMenus(final int position) {
        MMAlert.showAlert(mContext, Util.getString(R.string.app_tip), gridItemMenus, null, new MMAlert.OnAlertSelectId() {
            @Override
            public void onClick(int whichButton) {
                // Index 0 means Edit only when the two-entry menu is in use; every other choice
                // removes the video.
                if (isHasVideoEdit && gridItemMenus.length == 2) {
                    if (whichButton == 0) {
                        Go2Util.goVideoEdit(mContext, videoUrl);
                    } else {
                        // Converts the grid position into a videoList index by subtracting the
                        // image count, then resets the video state so that images can be added
                        // again.
                        videoList.remove(position - Bimp.drr.size());
                        currentVideoType = -1;
                        videoUrl = "";
                        gridViewAdapter.notifyDataSetChanged();
                        checkImageListCount();
                    }
                } else {
                    videoList.remove(position - Bimp.drr.size());
                    currentVideoType = -1;
                    videoUrl = "";
                    gridViewAdapter.notifyDataSetChanged();
                    checkImageListCount();
                }
            }
        });
    }

    private void showPicMenus(final int position) {
        String[] settingItems = mContext.getResources().getStringArray(R.array.pic_opr_item);
        MMAlert.showAlert(mContext, Util.getString(R.string.app_tip), settingItems, null, new MMAlert.OnAlertSelectId() {
            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                    case 0:
                        // Passes all image paths together with the tapped position, so the viewer
                        // opens on that image.
                        String[] urls = Bimp.drr.toArray(new String[Bimp.drr.size()]);
                        goImageViewer(mContext, urls, position);
                        break;
                    case 1:
                        if (Bimp.drr != null && Bimp.drr.size() > 0) {
                            Bimp.drr.remove(position);
                        }
                        gridViewAdapter.notifyDataSetChanged();
                        checkImageListCount();
                        break;
                }
            }
        });
    }

    public void goImageViewer(Context mContext, String[] imgUrls, int position) {
        // The viewer opens only when storage is available; otherwise a toast explains why it
        // cannot.
        if (Util.hasStorage()) {//展示param1:<a,b,c,d...>, param2:pos
            Bundle bundle = new Bundle();
            bundle.putSerializable("urls", imgUrls);
            bundle.putInt("position", position);
            Go2Util.startDetailActivity(mContext, sign, "ImageViewer", null, bundle);
        } else {
            showToast("未检测到存储卡,无法查看");
        }
    }

    /**
     * Keeps a post to either images or a single video. For images it refuses when a video is set
     * or nine images are already present. For a video it refuses when a video is already set or
     * any image exists. For example, with 9 paths in Bimp.drr, choosing Take photo shows the limit
     * toast and returns false.
     */
    private boolean checkPicAndVideoNum(boolean isSelectPic) {
        if (isSelectPic) {
            if (!Util.isEmpty(videoUrl)) {
                showToast(getResources().getString(R.string.moments_video_tip));
                return false;
            }
            if (Bimp.drr != null && Bimp.drr.size() >= 9) {//最多9张图
                showToast(getResources().getString(R.string.moments_pic_tip));
                return false;
            }
        } else {
            if (!Util.isEmpty(videoUrl)) {
                showToast(getResources().getString(R.string.moments_del_video_tip));
                return false;
            }
            if (Bimp.drr != null && Bimp.drr.size() > 0) {
                showToast(getResources().getString(R.string.moments_video_tip));
                return false;
            }
        }

        return true;
    }

    /**
     * Toggles the location. With one attached, a confirmation dialog clears the coordinates and
     * restores the placeholder text. Without one, it needs a network connection and then asks
     * LocationUtil for a fix.
     */
    private void onGetLocation() {
        if (location_is_add) {
            MMAlert.showAlert(mContext, null, Util.getString(R.string.delete_location), getResources()
                            .getString(R.string.app_tip), null, null, new MMAlert.OnDialogClick() {
                        @Override
                        public void onOkListener(String content) {
                            latitude = "";
                            longitude = "";
                            detail_location.setText(Util.getString(R.string.show_address));
                            location_is_add = false;
                        }

                        @Override
                        public void onClickPreListener(EditText et) {
                        }

                        @Override
                        public void onCancelListener(EditText et) {
                        }
                    }, true
            );
        } else {
            if (!Util.isConnected()) {
                showToast(getResources().getString(R.string.no_connection));
                return;
            }
            LocationUtil.getLocation(mContext, new CurrentLocationListener() {
                @Override
                public void onReceiveLocationFail() {
                    loading_progress.setVisibility(View.GONE);
                    detail_location.setText(Util.getString(R.string.show_address));
                }

                @Override
                public void onReceiveLocationSuccess(BDLocation location) {
                    loading_progress.setVisibility(View.GONE);
                    if (location != null) {
                        // Coordinates are stored as strings. The readable address goes into
                        // detail_location, whose text upLoadData later sends as address.
                        latitude = String.valueOf(location.getLatitude());
                        longitude = String.valueOf(location.getLongitude());
                        detail_location.setText(location.getAddrStr());
                        location_is_add = true;
                    } else {
                        loading_progress.setVisibility(View.GONE);
                        detail_location.setText(Util.getString(R.string.show_address));
                    }
                }
            });
        }
    }

    /**
     * Set when a request starts and cleared by the Handler on success or failure. onMenuClick
     * checks it to block a double submission.
     */
    protected boolean isUploading = false;

    /**
     * Requires non-empty text and a chosen forum, then builds multipart params and posts them to
     * the momentsRelease API with progress reporting.
     */
    private void upLoadData() {

        if (TextUtils.isEmpty(edit_content.getText().toString())) {
            showToast("请先输入发布内容");
            return;
        }
        if (TextUtils.isEmpty(forum_id)) {
            showToast("请选择版块");
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        String content = edit_content.getText().toString();
        params.put("content", content);
        params.put("forum_id", forum_id);
        params.put("identification", "friendship");
        // The address param is the trimmed text currently shown in detail_location, and it is sent
        // whenever that text is not empty.
        String address = detail_location.getText().toString().trim();
        if (!TextUtils.isEmpty(address)) {
            params.put("address", address);
        }
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            params.put("baidu_latitude", latitude);
            params.put("baidu_longitude", longitude);
        }
        int state = Bimp.drr.size();
        // Images are sent as photos[0], photos[1] and so on, using their Bimp.drr index. An empty
        // path is skipped, and its index goes unused.
        for (int i = 0; i < state; i++) {
            String imgPath = Bimp.drr.get(i);
            if (!TextUtils.isEmpty(imgPath)) {
                params.put("photos[" + i + "]", new File(imgPath));
            }
        }
        if (!TextUtils.isEmpty(videoUrl)) {
            params.put("videofiles[]", new File(videoUrl));
            // The video's thumbnail is the JPEG saved by MySavePic. Without one, the video file
            // itself is sent as videoimages[].
            if (!TextUtils.isEmpty(video_filepath)) {
                params.put("videoimages[]", new File(video_filepath));
            } else {
                params.put("videoimages[]", new File(videoUrl));
            }
        }
        isUploading = true;
        String url = ConfigureUtils.getUrl(api_data, "momentsRelease");
        mDataRequestUtil.postWithProgress(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // A response that fails validation is handled the same way as a network error.
                if (!ValidateHelper.isValidData(mActivity, response)) {
                    handler.sendEmptyMessage(1);
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response);
                    // Reads the server's notice for the success toast. A missing key throws, and
                    // notice keeps whatever value it held before.
                    notice = object.getString("notice");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(0);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }, new HGLNet.ProgressResponseListener() {
            @Override
            public void progressResponse(int progress) {
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = progress;
                handler.sendMessage(msg);
            }
        }, params);
    }

    /**
     * Writes a video thumbnail to fileDir as a full-quality JPEG named with the current time as
     * yyyyMMddHHmmss.jpg, off the main thread. The path goes into video_filepath for the upload
     * and for drafts, and the result string is not used.
     */
    protected class MySavePic extends AsyncTask<Bitmap, String, String> {
        Bitmap bitmap = null;

        @Override
        protected String doInBackground(Bitmap... params) {
            bitmap = params[0];
            video_filepath = fileDir + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + ".jpg";
            File file = new File(video_filepath);
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(file.getPath());
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                return "Handler Success";
            } catch (Exception e) {
                e.printStackTrace();
                return "Handler Fail";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            //空实现
        }
    }

    /**
     * Thumbnails for the chosen video; the grid draws only the first entry.
     */
    private ArrayList<Bitmap> videoList = new ArrayList<>();
    /**
     * -1 means no video is attached; 0 means one is attached, and its grid tile shows the play
     * icon.
     */
    private int currentVideoType = -1;

    /**
     * Request codes for recorded videos and picked videos, handled in onActivityResult.
     */
    private static final int VIDEO_CAPTURE_CODE = 12;
    private static final int VIDEO_CODE = 13;
    /**
     * Fits three tiles per row: the screen width minus 66dp of margins and gaps, divided by 3. If
     * Variable.WIDTH is 1080 and Util.toDip(66) returns 198, each tile is 294 px wide.
     */
    private int picWidth = (Variable.WIDTH - Util.toDip(27 * 2 + 6 * 2)) / 3;
    /**
     * Tiles keep a 98:71 width-to-height ratio, so a tile 294 px wide is 294 * 71 / 98 = 213 px
     * tall.
     */
    private int picHeight = picWidth * 71 / 98;

    /**
     * Runs only for logged-in users when drafts are enabled. When needSaveDraft is false (after a
     * successful publish), any stored draft is deleted. Otherwise it copies the text, the forum,
     * the image paths joined with ';' (for example "/a.jpg;/b.jpg;") and the video paths into
     * draftBean. It then updates an existing row (_dataId > 0), saves a new one, or deletes the
     * existing row when nothing is left to keep.
     */
    private void saveToDraft() {
        if (MemberManager.isUserLogin() && isHasDraft) {
            if (!needSaveDraft) {
                if (draftBean != null) {
                    fdb.delete(draftBean);
                }
                return;
            }
            if (draftBean == null) {
                draftBean = new Moments2DraftBean();
            }
            boolean isHasData = false;
            String content = edit_content.getText().toString();
            draftBean.setContent(content);
            if (!TextUtils.isEmpty(content)) {
                isHasData = true;
            }
            // A chosen forum alone does not set isHasData, so it does not count as content worth
            // keeping.
            draftBean.setForum_id(forum_id);
            StringBuilder picPaths = new StringBuilder();
            if (Bimp.drr != null && Bimp.drr.size() > 0) {
                int size = Bimp.drr.size();
                for (int i = 0; i < size; i++) {
                    String imgPath = Bimp.drr.get(i);
                    if (!TextUtils.isEmpty(imgPath)) {
                        picPaths.append(imgPath).append(";");
                    }
                }
                isHasData = true;
            }
            draftBean.setPicsPath(picPaths.toString());
            draftBean.setVideoPath(videoUrl);
            draftBean.setVideoThumbPath(video_filepath);
            if (!TextUtils.isEmpty(videoUrl) || !TextUtils.isEmpty(video_filepath)) {
                isHasData = true;
            }
            if (isHasData) {
                if (draftBean.get_dataId() > 0) {
                    fdb.update(draftBean);
                } else {
                    fdb.save(draftBean);
                }
            } else if (draftBean.get_dataId() > 0) {
                fdb.delete(draftBean);
            }
        }
    }

    /**
     * Loads only the first stored draft. It restores the text and forum_id, pushes the saved image
     * paths into Bimp.drr, and restores the video path with a thumbnail loaded at 200x200.
     */
    private void draftToEdit() {
        if (!isHasDraft) return;
        List<Moments2DraftBean> list = fdb.findAll(Moments2DraftBean.class);
        if (list != null && list.size() > 0) {
            draftBean = list.get(0);
            if (draftBean != null) {
                edit_content.setText(draftBean.getContent());
                forum_id = draftBean.getForum_id();
                List<String> picsPath = draftBean.getPicsList();
                if (picsPath != null && picsPath.size() > 0) {
                    for (String path : picsPath) {
                        if (!TextUtils.isEmpty(path)) {
                            Bimp.drr.add(path);
                        }
                    }
                }
                String vUrl = draftBean.getVideoPath();
                if (!TextUtils.isEmpty(vUrl)) {
                    videoUrl = vUrl;
                    currentVideoType = 0;
                    String vPath = draftBean.getVideoThumbPath();
                    if (!TextUtils.isEmpty(vPath)) {
                        video_filepath = vPath;
                        Bitmap bitmap = BitmapUtils.loadImageByPath(vPath, 200, 200);
                        if (bitmap != null) {
                            videoList.add(bitmap);
                        }
                    }
                }
                // Refreshes the grid and resizes it for the restored images and video.
                gridViewAdapter.update();
                checkImageListCount();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; cancelled or failed results are ignored.
        if (-1 != resultCode) {
            return;
        }

        switch (requestCode) {
            case IMAGE_CAPTURE_CODE:
                // Shrinks the captured photo and writes it back to imgPath. The path is added to
                // Bimp.drr whether or not the save succeeds.
                Bitmap bitmapTmp = BitmapCompressUtil.getSmallBitmap(imgPath);
                BitmapCompressUtil.saveBitmapToSD(imgPath, bitmapTmp, new BitmapCompressUtil.ISaveImageListener() {
                    @Override
                    public void success(String imgPath) {
                        filepath = imgPath;
                        Bimp.drr.add(filepath);
                        checkImageListCount();
                        gridViewAdapter.update();
                    }

                    @Override
                    public void failed() {
                        filepath = imgPath;
                        Bimp.drr.add(filepath);
                        checkImageListCount();
                        gridViewAdapter.update();
                    }
                });
                break;
            case VIDEO_CAPTURE_CODE:
                if (data != null) {
                    if (data.getData() != null) {
                        ContentResolver cr = mContext.getContentResolver();
                        String[] projection = {"_id", "_data"};
                        // Queries the returned content URI for the MediaStore _id and _data
                        // columns: the row id is used for the thumbnail and the file path for the
                        // upload.
                        Cursor cursor = cr.query(data.getData(), projection, null, null, null);
                        if (cursor == null || !cursor.moveToFirst()) {
                            if (cursor != null) {
                                cursor.close();
                            }
                            showToast(mContext.getString(R.string.video_resources_error));
                            break;
                        }

                        String vid = null;
                        try {
                            // 视频ID
                            int vidColumn = cursor.getColumnIndex(projection[0]);
                            if (vidColumn >= 0) {
                                vid = cursor.getString(vidColumn);
                            }
                            // 视频路径
                            int videoPath = cursor.getColumnIndex(projection[1]);
                            if (videoPath >= 0) {
                                videoUrl = cursor.getString(videoPath);
                            }
                        } finally {
                            cursor.close();
                        }
                        // Loads a MINI_KIND thumbnail by video id. If none comes back, videoUrl is
                        // cleared so that no video is attached; otherwise MySavePic stores the
                        // thumbnail.
                        Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, ConvertUtils.toLong(vid), MediaStore.Images.Thumbnails.MINI_KIND, null);
                        currentVideoType = 0;
                        if (bitmap != null) {
                            videoList.add(bitmap);
                            MySavePic savePic = new MySavePic();
                            savePic.execute(new Bitmap[]{bitmap});
                        } else {
                            videoUrl = "";
                        }
                        gridViewAdapter.notifyDataSetChanged();
                    } else {
                        // 视频获取失败
                        showToast(mContext.getString(R.string.video_resources_error));
                    }
                }

                break;
            case VIDEO_CODE:
                if (data != null) {
                    try {
                        ContentResolver cr = mContext.getContentResolver();
                        Bitmap bitmap;
                        String vid = null;
                        String[] projection = {"_id", "_data"};
                        if (data.getData() != null && data.getData().toString().startsWith("file:///")) {
                            videoUrl = data.getData().getPath();
                            bitmap = ThumbnailUtils.createVideoThumbnail(videoUrl, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
                        } else {
                            Cursor cursor = cr.query(data.getData(), projection, null, null, null);
                            // On KitKat and newer, ImagePathUtil resolves the path and the id. The
                            // cursor is only read for the id when ImagePathUtil returns an empty
                            // one.
                            if (mIsKitKat) {
                                videoUrl = ImagePathUtil.getPath(mContext, data.getData());
                                vid = ImagePathUtil.getSelectionId();
                                if (TextUtils.isEmpty(vid)) {
                                    if (cursor == null) {
                                        showToast("视频选择不正确");
                                        return;
                                    }
                                    cursor.moveToFirst();
                                    // 视频ID
                                    int vidColumn = cursor.getColumnIndex(projection[0]);
                                    if (vidColumn >= 0) {
                                        vid = cursor.getString(vidColumn);
                                    }
                                    cursor.close();
                                }
                            } else {
                                if (cursor == null) {
                                    showToast(mContext.getString(com.zenbefen.android.factory.compbase.R.string.video_file_does_not_exist));
                                    return;
                                }
                                cursor.moveToFirst();
                                // 视频ID
                                int vidColumn = cursor.getColumnIndex(projection[0]);
                                if (vidColumn >= 0) {
                                    vid = cursor.getString(vidColumn);
                                }

                                // 视频路径
                                int videoPath = cursor.getColumnIndex(projection[1]);
                                if (videoPath >= 0) {
                                    videoUrl = cursor.getString(videoPath);
                                }

                                cursor.close();
                            }
                            // A known id fetches the MediaStore thumbnail; otherwise a thumbnail
                            // is built from the file path.
                            if (!TextUtils.isEmpty(vid)) {
                                bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, Long.parseLong(vid), MediaStore.Video.Thumbnails.MINI_KIND, null);
                            } else {
                                bitmap = ThumbnailUtils.createVideoThumbnail(videoUrl, MediaStore.Images.Thumbnails.MICRO_KIND);
                            }
                        }
                        currentVideoType = 0;
                        if (bitmap != null) {
                            if (!TextUtils.isEmpty(videoUrl)) {
                                double limitSizeNum = ConvertUtils.toDouble(limitSize, 0);
                                // 3: 以MB为单位
                                if (limitSizeNum != 0 && FileSize.getFileOrFilesSize(videoUrl, 3) > limitSizeNum) {
                                    videoUrl = "";
                                    showToast("视频超过最大限制" + limitSize + "M");
                                    return;
                                }
                            }
                            videoList.add(bitmap);
                            MySavePic savePic = new MySavePic();
                            savePic.execute(new Bitmap[]{bitmap});
                        } else {
                            videoUrl = "";
                        }
                        gridViewAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onEventMainThread(EventBean eventBean) {
        super.onEventMainThread(eventBean);
        if (EventUtil.isEvent(eventBean, sign, "select_forum")) {
            Moments2ForumListBean listBean = (Moments2ForumListBean) eventBean.object;
            // The event carries the forum bean. A deselected forum clears forum_id, so upLoadData
            // refuses to publish until another forum is chosen.
            if (listBean.isSelect()) {
                forum_id = listBean.getId();
                Util.setText(forum_name, listBean.getTitle());
            } else {
                forum_id = "";
                Util.setText(forum_name, "");
            }
        } else if (TextUtils.equals("EXPORT_COMPLETED", eventBean.action)) {
            String videoPath = (String) eventBean.object;
            LogUtil.e("编辑返回:" + videoPath);
            if (new File(videoPath).exists()) {
                videoUrl = videoPath;
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        // A grant for request code 8 retries the location lookup.
        if (requestCode == 8) {
            onGetLocation();
        }
    }
}
