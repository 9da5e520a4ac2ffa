/*
 * Shows the personal-center task screen: when ObjectCache holds a "Member" it fills the profile
 * header and requests that user's task list, otherwise it hides the profile and shows the login
 * prompt. A broadcast receiver is registered in onCreate and unregistered in onDestroy, and it
 * re-runs refreshUserInfo after a nickname update or a successful login. Changing the avatar goes
 * through onActivityResult by request code: 1 carries a picked image Uri, 2 reads a camera photo
 * from a fixed file, and both go through cropImage, whose result (3) is shown, saved as a PNG and
 * uploaded. The page and loading fields work with onLoadComplete to end pull-to-refresh and step
 * back a page when nothing more arrives.
 */
package com.ralnevex.sbwh.personalcenter.task;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnevex.common.network.HttpRequester;
import com.ralnevex.common.utility.AppDirUtils;
import com.ralnevex.common.utility.ObjectCache;
import com.ralnevex.common.view.widget.RoundeImageView.RoundedImageView;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.UpdateNicknameActivity;
import com.ralnevex.sbwh.base.Base;
import com.ralnevex.sbwh.common.ApiUrls;
import com.ralnevex.sbwh.common.ImageOptions;
import com.ralnevex.sbwh.domain.Member;
import com.ralnevex.sbwh.widget.PublicHead;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import com.loopj.android.http.RequestParams;
import android.content.BroadcastReceiver;
import android.content.Context;

/**
 * 个人中心 -> 个人任务
 */
public class PersonalCenterTaskActivity extends Base {

    private ImageView avatarView;
    private PublicHead publicHead;
    private TextView loginTextView;
    private RelativeLayout loginLayout;
    PullToRefreshListView listView;
    private TextView nicknameView, integralView, levelView, exchangeView;
    /**
     * The same list object is handed to TaskListAdapter in refreshList, so the adapter shows
     * whatever this list holds when it is notified.
     */
    List dataList = new ArrayList<>();
    private IntentFilter intentFilter;
    private ReceiveBroadCast receiver;//广播接收器
    private Button exitButton;
    /**
     * Stays empty until refreshUserInfo finds a cached Member; it is then sent as "uid" when
     * loading tasks and as "id" when uploading the avatar.
     */
    private String userId = "";
    private TaskListAdapter adapter;
    private LinearLayout topLayout;

    /**
     * onLoadComplete acts only while loading is true, and lowers page when a page after the first
     * returns no more data.
     */
    int page = 1;
    boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personalcenter_task_activity);
        initViews();
        refreshUserInfo();
        //创建广播接收器
        receiver = new ReceiveBroadCast(this);
        intentFilter = new IntentFilter();
        // The login action string is also the extra key that ReceiveBroadCast reads the "ok" flag
        // from.
        intentFilter.addAction("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
        intentFilter.addAction(UpdateNicknameActivity.ACTION_UPDATE_NICKNAME);
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * The crop request sets return-data, so the cropped bitmap arrives in the extras under "data".
     * It is shown at once, and then saveAvatar writes and uploads it; an exception from saving is
     * only printed.
     */
    private void handleCropResult(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap mBitmap = (Bitmap) extras.getParcelable("data");
            avatarView.setImageBitmap(mBitmap);
            try {
                saveAvatar(mBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Example: page is 3, loading is true and hasMoreData is false, so loading becomes false, page
     * drops to 2 and the no-more-data toast appears. On page 1 nothing is decremented, and the
     * refresh view is always told to finish.
     */
    final void onLoadComplete(boolean hasMoreData){
        if(loading){
            loading = false;
            if(page>1) {
                if(!hasMoreData) {
                    page--;
                    Toast.makeText(this, getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
                }
            }
            listView.onRefreshComplete();
        }
    }

    /**
     * The adapter is created on the first non-empty load and only notified afterwards. An empty or
     * null list gives a no-data toast. Either way onLoadComplete(true) is called, so this path
     * never lowers page.
     */
    final void refreshList(){
        if(dataList!=null&&dataList.size()>0){
            if(adapter==null){
                adapter = new TaskListAdapter(dataList, this);
                listView.setAdapter(adapter);
            }else{
                adapter.notifyDataSetChanged();
            }
        }else{
            Toast.makeText(this, getString(R.string.no_data), Toast.LENGTH_LONG).show();
        }
        onLoadComplete(true);
    }

    /**
     * The response goes to TaskListCallback, which receives this activity.
     */
    final void loadTasks(){
        RequestParams params = new RequestParams();
        params.put("uid", userId);
        HttpRequester.request(ApiUrls.TASK_LIST_URL, params, new TaskListCallback(this));
    }

    /**
     * Must run after initViews, because every view it toggles is looked up there. Each call that
     * finds a member also starts a new task request.
     */
    final void refreshUserInfo(){
        Object object = ObjectCache.getInstance().get("Member");
        if(object!=null){
            loginLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            nicknameView.setVisibility(View.VISIBLE);
            integralView.setVisibility(View.VISIBLE);
            levelView.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.VISIBLE);
            exitButton.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);

            Member member = (Member) ObjectCache.getInstance().get("Member");
            userId = String.valueOf(member.getId());
            if(member!= null){
                String nickName = member.getNickname();
                if (nickName == null) {
                    nickName = getResources().getString(R.string.personalcenter_login_nickname);
                }
                nicknameView.setText(nickName);
                integralView.setText(member.getGold());
                levelView.setText(member.getGrade());
                // A null photo becomes an empty path, so no image is loaded and the avatar view
                // keeps its current image.
                String path = member.getPhoto() == null ? "" : member.getPhoto();
                if (path.length() > 0) {
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(path, avatarView, ImageOptions.DEFAULT);
                }
                Log.i("member", member.toString());
            }
            this.loadTasks();
        }else{
            loginLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);

            nicknameView.setVisibility(View.GONE);
            integralView.setVisibility(View.GONE);
            levelView.setVisibility(View.GONE);
            avatarView.setVisibility(View.GONE);
            exitButton.setVisibility(View.GONE);
            topLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each listener receives this activity, so the click handlers can call back into it.
     */
    private void initViews(){
        publicHead = (PublicHead)findViewById(R.id.personalcenter_task_header_ph);
        publicHead.setTitle(getResources().getString(R.string.personalcenter_task_title));
        publicHead.setButtonsVisible(false, false, true, false);
        publicHead.setBackButtonClickListener(new BackClickListener(this));
        publicHead.setOnClickListener(new TitleClickListener(this));

        topLayout=(LinearLayout)findViewById(R.id.personal_center_task_top);
        loginTextView = (TextView)findViewById(R.id.report_login_textview);
        loginLayout = (RelativeLayout)findViewById(R.id.personalcenter_task_liginview);
        listView = (PullToRefreshListView) findViewById(R.id.personalcenter_task_pulllistview);
        nicknameView = (TextView)findViewById(R.id.personal_center_task_fragment_nickname_tv);
        integralView = (TextView)findViewById(R.id.personal_center_task_fragment_integral_tv);
        levelView = (TextView)findViewById(R.id.personal_center_task_fragment_levelname_iv);
        exchangeView = (TextView)findViewById(R.id.personal_center_task_fragment_exchange_iv);
        avatarView = (RoundedImageView)findViewById(R.id.personal_center_task_fragment_photos_riv);
        exitButton = (Button)findViewById(R.id.personalcenter_task_exit_button);

        loginTextView.setOnClickListener(new LoginTextClickListener(this));
        exchangeView.setOnClickListener(new ExchangeClickListener(this));
        listView.setOnRefreshListener(new RefreshListener(this));
        exitButton.setOnClickListener(new ExitClickListener(this));
        avatarView.setOnClickListener(new AvatarClickListener(this));
        integralView.setOnClickListener(new IntegralClickListener(this));
        nicknameView.setOnClickListener(new NicknameClickListener(this));
    }

    /**
     * The negative button is the album choice and the positive button is the camera choice.
     */
    final void showAvatarDialog() {
        new AlertDialog.Builder(this)
                .setTitle("设置头像...")
                .setNegativeButton("相册", new AlbumClickListener(this))
                .setPositiveButton("拍照", new CameraClickListener(this))
                .show();
    }

    /**
     * Files go under external storage, in the app directory name from AppDirUtils and then an
     * Avatar folder, which is created if missing. Each file is named by the current time in
     * milliseconds. The upload starts only after the PNG has been written and the stream closed.
     * An open or write failure shows a toast and skips the upload.
     */
    public void saveAvatar(Bitmap bmp) {
        String appDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + AppDirUtils.getAppDirName(this) + File.separator + "Avatar" + File.separator;
        File appDirFile = new File(appDir);
        if (!appDirFile.exists()) {
            appDirFile.mkdirs();// 如目录不存在，则创建目录
        }

        String fileName = System.currentTimeMillis() + ".png";
        File file = new File(appDir, fileName);
        // A file with the same millisecond name is removed before being rewritten.
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();

            RequestParams params = new RequestParams();
            params.put("photoFile", file);
            params.put("id", userId);
            HttpRequester.upload(ApiUrls.UPLOAD_PHOTO_URL, params, new UploadCallback(this));
        } catch (FileNotFoundException e) {
            Toast.makeText(this, "未找到头像图片，无法保存", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        } catch (IOException e) {
            Toast.makeText(this, "保存头像失败", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Set only for request code 2, pointing at the fixed camera output file.
     */
    File tempFile;

    /**
     * Asks for a square 1:1 crop scaled to 300 by 300 and returned inline. Request code 3 sends
     * the result to handleCropResult.
     */
    public void cropImage(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Routing uses the request code alone. Cases 1 and 3 need a non-null data Intent, while
        // case 2 uses only the file on disk.
        switch (requestCode) {

            case 1:
                if (data != null) {
                    Uri uri = data.getData();
                    cropImage(uri);
                }
                break;

            case 2:
                //设置文件保存路径
                tempFile = new File(Environment.getExternalStorageDirectory() + "/superspace.jpg");
                // Cropping starts only if the camera actually wrote the file.
                if (tempFile.exists()) { // 判断文件是否存在
                    cropImage(Uri.fromFile(tempFile));
                }
                break;

            case 3:
                if (data != null) {
                    handleCropResult(data);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Static, so it holds the activity only through the explicit field set in its constructor.
     */
    public static class ReceiveBroadCast extends BroadcastReceiver
    {
        final PersonalCenterTaskActivity activity;

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // These two checks are independent: a nickname update refreshes on its action, and a
            // login refreshes only when its extra equals "ok".
            if (intent.getAction().equals(UpdateNicknameActivity.ACTION_UPDATE_NICKNAME))
                activity.refreshUserInfo();
            String s = intent.getStringExtra("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
            // "ok" comes from the login screen after a successful login
            if (s != null && s.equals("ok"))
                activity.refreshUserInfo();
        }

        public ReceiveBroadCast(PersonalCenterTaskActivity personalCenterTaskActivity)
        {
            super();
            activity = personalCenterTaskActivity;
        }
    }
}
