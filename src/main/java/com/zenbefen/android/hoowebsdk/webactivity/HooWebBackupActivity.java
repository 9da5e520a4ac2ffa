/*
 * Hosts a web page in an activity that is shown either as a full page or as a floating, resizable
 * panel over a dimmed backdrop, depending on the pageTransition extra. onCreate reads the launch
 * extras, inflates the layout, sizes and styles the container and bars, loads the URL and then
 * wires the listeners. The sizing flags it computes (presentFloat, widthFull, heightFull,
 * fullScreen, leftSecondSelected) are later read by the background, status bar and navigation
 * code. Web view callbacks drive the title, progress, back button, file choosers, camera capture
 * and page permission prompts, whose results come back through onActivityResult or the permission
 * handlers into the single pending filePathCallback or pendingPermissionRequest. Event bus events
 * can reload the page, change share data or toggle the top bar.
 */
package com.zenbefen.android.hoowebsdk.webactivity;

import hoo.web.popup.window.layout.position.PositionType;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;

import com.zenbefen.android.lib_base.constants.PageTransitionType;
import com.zenbefen.android.lib_base.util.WebActivityStackManager;
import helper.UrlUtils;
import helper.UrlHelper;
import helper.WebViewHelper;

import com.zenbefen.android.hoobase.base.BaseActivity;
import com.zenbefen.android.hoobase.dialog.TwoOptionsDialog;
import com.blankj.utilcode.util.PermissionUtils;
import com.zenbefen.android.hoobase.util.ToastUtils;
import com.zenbefen.android.hoobase.util.ScreenUtil;
import com.zenbefen.android.hoobase.util.ColorUtil;
import com.zenbefen.android.hoobase.util.ExtrasParser;
import com.zenbefen.android.hoobase.util.UrlValidator;
import com.zenbefen.android.hoobase.util.LogUtil;
import com.zenbefen.android.hoobase.util.temp.SystemUtil;
import com.zenbefen.android.hoobase.util.ScreenSize;
import com.zenbefen.android.hoobase.util.DensityUtil;
import com.zenbefen.android.hoobase.util.ResourceUtil;
import com.zenbefen.android.hoowebsdk.HooWebManager;
import com.zenbefen.android.hoowebsdk.R;
import com.zenbefen.android.hoowebsdk.webactivity.interfaces.HooWebCallBack;
import com.zenbefen.android.hoowebsdk.webactivity.view.DragConstraintLayout;
import com.zenbefen.android.hoowebsdk.webactivity.view.WebActionBar;
import com.zenbefen.android.hoowebsdk.webview.DefaultWebView;
import com.zenbefen.android.hoowebsdk.webview.framework.external.HogeWebView;

import drag.SlideCallbacks;

import event.HooEvent;

import eventbus.EventBusHelper;

import app.privacy.PermissionDialogs;
import app.privacy.PermissionGroups;

import permission.PermissionStore;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Configuration fields default to a full portrait page with a visible progress bar and status bar.
 * readIntentExtras overwrites them from the launching Intent before any view work.
 */
public class HooWebBackupActivity extends BaseActivity {

    /**
     * Painted on rootLayout behind a floating container while it is shown, slid or collapsed;
     * finish replaces it with transparent.
     */
    public final int maskColor = ColorUtil.parseColor("#80000000");

    public FrameLayout rootLayout;// 最底层根容器
    public DragConstraintLayout container;// web容器
    public TextView statusBarView;// 状态栏部分背景
    public WebActionBar actionBar;// 顶部导航
    public ProgressBar progressBar;// 进度条

    public HogeWebView hogeWebView;// web View
    public DefaultWebView defaultWebView;

    /**
     * initViews normalizes this through UrlHelper, and reloadWebViewAfterLogin reloads this value
     * rather than the current webLink.
     */
    public String url = "";//WebView加载的url
    public float widthPercent = 1;//弹窗宽度占屏幕的百分比
    public float heightPercent = 1;//弹窗高度占屏幕的百分比
    public int customWidth = 0;//弹窗宽度（测量单位为dp）
    public int customHeight = 0;//弹窗高度（测量单位为dp）
    public String customPosition = PositionType.bottom.name();//弹窗位置
    public String pageTransition = null;//页面跳转
    public String uniqueSign = "";//唯一标记位
    public String title = null;//标题
    public int hiddenTitle = 0;//隐藏标题
    public int enableDrag = 0;//是否开启拖拽
    public int dragThreshold = 50;//拖拽阈值
    public int forbiddenLeftSlid = 0;//禁止左划返回
    public int hideTopView = 0;//隐藏顶部导航
    public int hiddenFullButton = 1;//隐藏顶部全屏按钮
    public int showShareButton = 0;//是否展示分享按钮
    public int showOutlinkMenu = 0; // 是否展示外链分享按钮
    public int showProgress = 1;//是否展示加载进度
    public String progressColor = "#4E6EF3";//加载进度颜色，默认蓝色
    public String shareTitle = null;//webView分享标题
    public String shareContentUrl = null;//webView分享链接url
    public String shareImgUrl = null;//webView分享图片url
    public String shareBrief = null;//webView分享摘要
    public String navBarColor = "#FFFFFFFF";//导航栏颜色，默认白色
    public int showStatusBar = 1;//是否显示状态栏
    /**
     * readIntentExtras replaces this with the extra even when the key is absent; a null value then
     * locks portrait like the default.
     */
    public String screen = "portrait";//屏幕方向：portrait（竖屏）、landscape（横屏）或all，默认竖屏

    /**
     * Holds the value returned by SystemUtil.getStatusBarFontColor in initViews; finish passes it
     * back to setStatusBarFontColor to restore the bar.
     */
    public int statusBarHeight = 0;

    /**
     * Loaded in initViews; updateBackButton uses it as the icon of the second left button on full
     * pages.
     */
    public Drawable closeDrawable = null;//关闭按钮图片
    public String defaultTitle = "";//默认标题
    public String webLink = "";

    /**
     * Black full-window holder added to the decor view while the page presents a custom view;
     * non-null means one is already showing.
     */
    public FrameLayout customView = null;

    public WebChromeClient.CustomViewCallback customViewCallback = null;


    /**
     * Pending answer to the page's file request. The result, cancel and permission-cancel paths
     * send an array, possibly empty, and then clear it.
     */
    public ValueCallback<Uri[]> filePathCallback = null;
    /**
     * Written only by updateBackButton, and only on full pages.
     */
    public boolean cannotGoBack = true;

    /**
     * Filled by computeLayoutSize for floating pages. widthFull and heightFull tell whether the
     * panel reaches the screen edge in that axis, and fullScreen is both together.
     * createBackground and updateStatusBar use them to pick rounded corners and the strip color.
     */
    public boolean widthFull = true;
    public boolean heightFull = true;
    public boolean fullScreen = true;
    /**
     * True while a floating panel is expanded. computeLayoutSize sets it false for floating pages,
     * and onExpand and onCollapse flip it; while it is true no corners are rounded.
     */
    public boolean leftSecondSelected = true;

    /**
     * Set by computeLayoutSize from isPresentFloat(). Code that runs before that call must use
     * isPresentFloat() instead.
     */
    public boolean presentFloat = false;//是否展示弹窗
    public int floatWidth = 0;//弹窗的真实宽度
    public int floatHeight = 0;//弹窗的真实高度

    //分享数据
    public Map<String, Object> shareExtras = null;

    // 相机拍摄
    public Uri cameraImageUri = null;

    // 权限请求
    public PermissionRequest pendingPermissionRequest = null;
    /**
     * Assigned in onCreate. It holds grants per origin and resource under keys from permissionKey,
     * and is consulted before a page's permission request prompts the user.
     */
    public PermissionStore permissionStore = null;


    /**
     * Bound to rootLayout, so tapping the mask area around a floating container closes the page.
     */
    private void onCloseClicked(View v) {
        finish();
    }

    private void onActionBarClicked(WebActionBar.NavAction action, View v) {
        switch (action) {
            // A floating panel closes on back. A full page steps back in web history first, using
            // canGoBack so an about:blank entry ends the page instead of showing a blank screen.
            case BACK:
                if (!presentFloat) {
                    if (canGoBack()) {
                        hogeWebView.getIWebView().webViewGoBack();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
                break;

            // On a floating panel this button toggles between collapsed and expanded, based on
            // leftSecondSelected as the slide listener last set it. On a full page
            // updateBackButton only shows it as a close icon, so it finishes.
            case LEFT_SECOND:
                if (presentFloat) {
                    if (leftSecondSelected) {
                        container.collapse();
                    } else {
                        container.expand();
                    }
                } else {
                    finish();
                }
                break;

            case MENU:
                // 构建分享数据
                Map<String, Object> data = new HashMap<>();
                // 检查自定义的title是否存在，如果存在则使用，否则取页面本身的title
                data.put("title", shareTitle == null ? defaultTitle : shareTitle);
                data.put("brief", shareBrief);
                // 检查自定义的shareContentUrl是否存在，如果存在则使用，否则取页面本身的url
                data.put("contentURL", shareContentUrl == null ? webLink : shareContentUrl);
                data.put("imageLink", shareImgUrl);
                // Order matters: shareExtras from the webUpdateShareData event are merged after
                // the defaults, so they can replace title, brief, contentURL or imageLink. webLink
                // is written last and cannot be overridden by them.
                if (shareExtras != null) {
                    data.putAll(shareExtras);
                }
                // webLink为真实 WebView 地址
                data.put("webLink", webLink);
                // Without a callback registered on HooWebManager the share tap does nothing.
                HooWebCallBack hooWebCallBack = HooWebManager.hooWebCallBack;
                if (null != hooWebCallBack) {
                    hooWebCallBack.HooWebNavShareBtnClick(HooWebBackupActivity.this, data);
                }
                break;
        }
    }

    /**
     * Builds a solid rectangle for the action bar (topView true) or the status strip (false). Top
     * corners are rounded only for a collapsed floating panel that is not full screen. In that
     * case the action bar is rounded when the panel spans the full width or is shorter than the
     * screen, and the strip only when the panel is narrower yet full height. Example: a bottom
     * sheet with widthFull true and heightFull false, collapsed, gives a rounded action bar and a
     * square strip.
     */
    public Drawable createBackground(int color, boolean topView) {

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);

        boolean needRound = false;
        if (!leftSecondSelected) {
            if (!fullScreen) {
                if (topView) {
                    if (widthFull || !heightFull) {
                        needRound = true;
                    }
                } else {
                    if (!widthFull && heightFull) {
                        needRound = true;
                    }
                }
            }
        }

        // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the top edge is curved by 15 dp.
        if (needRound) {
            gradientDrawable.setCornerRadii(new float[]{DensityUtil.dp2px(15), DensityUtil.dp2px(15), DensityUtil.dp2px(15), DensityUtil.dp2px(15), 0, 0, 0, 0});
        }

        return gradientDrawable;
    }

    /**
     * Places a view the page asks to show over the full window inside a black holder on the decor
     * view, above all content, and forces landscape. hideCustomView undoes both.
     */
    public void showCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            if (customViewCallback != null){
                customViewCallback.onCustomViewHidden();
            }
            return;
        }
        HooWebCallBack hooWebCallBack = HooWebManager.hooWebCallBack;
        if (null != hooWebCallBack) {
            hooWebCallBack.HooWebPageShowCustomView();
        }
        customView = new FrameLayout(this);
        customView.setBackgroundColor(Color.BLACK);
        // Kept so hideCustomView can tell the web view that its view is gone.
        this.customViewCallback = customViewCallback;
        customView.addView(view);
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        decor.addView(customView);
    }

    public void openFileChooser(ValueCallback<Uri[]> filePathCallback, String[] fileChooserParams){

        // Stored first so whichever path finishes (dialog cancel, capture or picker result) can
        // answer the page.
        this.filePathCallback = filePathCallback;
        if(fileChooserParams == null){
            return;
        }
        //检测是否是拍摄视频
        if(fileChooserParams.length == 1 && ((fileChooserParams[0].contains("video") || fileChooserParams[0].contains("audio") || fileChooserParams[0].contains("image")))) {
            if(fileChooserParams[0].contains("video")) {
                //是录制视频
                showVideoOptionsDialog(fileChooserParams[0]);
                return;
            } else if(fileChooserParams[0].contains("image")) {
                showImageOptionsDialog(fileChooserParams[0]);
                return;
            }
        }
        startFileChooser(null);
    }

    /**
     * Opens the system content picker filtered by MIME type, where a null or empty type means any
     * file. The result returns to onActivityResult under FILE_CHOOSER_RESULT_CODE, which answers
     * filePathCallback.
     */
    public void startFileChooser(String type){

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

        intent.addCategory(Intent.CATEGORY_OPENABLE);


        if(type == null || type.isEmpty()) {
            type = "*/*";
        }

        // 指定要选择的数据 MIME 类型
        intent.setType(type);

        startActivityForResult(
                Intent.createChooser(intent, "File Chooser"),
                HooWebFragment.FILE_CHOOSER_RESULT_CODE
        );
    }




    /**
     * Forwards the platform permission result to onPermissionGranted, which uses the same request
     * codes 0, 3 and 4 as the in-app permission flows.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean hasGrantPermission = false;
        for (int grantResult : grantResults) {
            hasGrantPermission = grantResult == 0;
        }
        onPermissionGranted(requestCode, hasGrantPermission);


    }

    /**
     * Copies launch extras into the configuration fields. Numeric flags go through ExtrasParser
     * with the same defaults as the field initializers, so a missing key keeps the default. This
     * must run before initViews, because computeLayoutSize, applyNavBar and isPresentFloat read
     * these fields.
     */
    public void readIntentExtras() {
        // 读取url
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            // 读取webview url
            url = ExtrasParser.parseString(bundle.get("url"));

            // 读取弹窗宽度百分比
            widthPercent = ExtrasParser.parseFloat(bundle.get("widthPercent"), 1);

            // 读取弹窗高度百分比
            heightPercent = ExtrasParser.parseFloat(bundle.get("heightPercent"), 1);

            // 读取自定义宽度
            customWidth = ExtrasParser.parseInt(bundle.get("customWidth"), 0);

            // 读取自定义高度
            customHeight = ExtrasParser.parseInt(bundle.get("customHeight"), 0);

            // 读取弹窗展示位置
            customPosition = intent.getStringExtra("customPosition") == null ? PositionType.bottom.name() : intent.getStringExtra("customPosition");

            // 读取页面跳转
            pageTransition = intent.getStringExtra("pageTransition");

            // 读取唯一标记
            uniqueSign = intent.getStringExtra("uniqueSign") == null ? "" : intent.getStringExtra("uniqueSign");

            // 读取标题
            title = intent.getStringExtra("title");

            // 是否隐藏标题
            hiddenTitle = ExtrasParser.parseInt(bundle.get("hiddenTitle"), 0);

            // 是否禁用左划
            forbiddenLeftSlid = ExtrasParser.parseInt(bundle.get("forbiddenLeftSlid"), 0);

            // 是否隐藏顶部导航栏
            hideTopView = ExtrasParser.parseInt(bundle.get("hideTopView"), 0);

            // 是否隐藏全屏按钮
            hiddenFullButton = ExtrasParser.parseInt(bundle.get("hiddenFullButton"), 1);

            // 是否显示分享按钮
            showShareButton = ExtrasParser.parseInt(bundle.get("showShareButton"), 0);
            showOutlinkMenu = ExtrasParser.parseInt(bundle.get("showOutlinkMenu"), 0);

            // 是否显示进度条
            showProgress = ExtrasParser.parseInt(bundle.get("showProgress"), 1);

            // 读取进度条颜色
            progressColor = intent.getStringExtra("progressColor") == null ? "#4E6EF3" : intent.getStringExtra("progressColor");

            // 读取分享标题
            shareTitle = intent.getStringExtra("hgWebShareTitle");

            // 读取分享内容url
            shareContentUrl = intent.getStringExtra("hgWebShareContentUrl");

            // 读取分享图片url
            shareImgUrl = intent.getStringExtra("hgWebShareImgUrl");

            // 读取分享摘要
            shareBrief = intent.getStringExtra("hgWebShareBrief");

            // 读取导航栏颜色
            navBarColor = intent.getStringExtra("navBarColor") == null ? "#FFFFFFFF" : intent.getStringExtra("navBarColor");

            // 读取是否展示状态栏
            showStatusBar = ExtrasParser.parseInt(bundle.get("showStatusBar"), 1);

            // 读取是否开启拖拽
            enableDrag = ExtrasParser.parseInt(bundle.get("enableDrag"), 0);

            //读取拖拽阈值
            dragThreshold = ExtrasParser.parseInt(bundle.get("dragThreshold"), 50);

            // 屏幕方向
            screen = intent.getStringExtra("screen");

        }

        // Runs even when there are no extras, and then screen is still "portrait". Any value other
        // than "landscape" or "all", including null, locks portrait.
        if (TextUtils.equals(screen, "landscape")) {
            // 横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (TextUtils.equals(screen, "all")) {
            //跟随系统
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            // 竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Offers shooting a photo or picking an image. The dialog reports "option1", "option2" or
     * "cancel" to handleImageChoice along with the page's accept type.
     */
    public void showImageOptionsDialog(String Type) {
        // 弹出对话框方法
        String option_take_photo = ResourceUtil.getString(R.string.hmas_photo_shoot);
        String option_select_photo =  ResourceUtil.getString(R.string.hmas_select_picture);
        // 使用自定义的两项选择对话框
        DialogFragment dialogFragment = new TwoOptionsDialog(
                option_take_photo,
                option_select_photo,
                (String choice) -> {
                    // 处理用户选择
                    this.handleImageChoice(Type, choice);
                }
        );
        // show throws IllegalStateException when the fragment manager cannot commit, for example
        // after the activity state is saved. The exception is dropped and no dialog appears.
        try {
            dialogFragment.show(getSupportFragmentManager(), "TwoOptions");
        } catch (IllegalStateException e) {

        }

    }

    /**
     * Same flow as showImageOptionsDialog, with record and pick-video labels that route to
     * handleVideoChoice.
     */
    public void showVideoOptionsDialog(String Type) {
        // 弹出对话框方法
        String option_take_video = ResourceUtil.getString(R.string.hmas_take_video);
        String option_select_video =  ResourceUtil.getString(R.string.hmas_select_video);
        // 使用自定义的两项选择对话框
        DialogFragment dialogFragment = new TwoOptionsDialog(
                option_take_video,
                option_select_video,
                (String choice) -> {
                    // 处理用户选择
                    this.handleVideoChoice(Type, choice);
                }
        );
        try {
            dialogFragment.show(getSupportFragmentManager(), "TwoOptions");
        } catch (IllegalStateException e) {

        }
    }

    /**
     * option1 records with the camera app, and option2 opens the picker filtered to the page's
     * type. cancel answers the page with an empty array so its file input is released; any other
     * string does nothing.
     */
    private void handleVideoChoice(String Type, String choice) {
        switch (choice) {
            case "option1":
                // 处理选项1
                openVideoCapture();
                break;
            case "option2":
                // 处理选项2
                startFileChooser(Type);
                break;
            case "cancel": {
                if(filePathCallback != null){
                    filePathCallback.onReceiveValue(new Uri[]{});
                    filePathCallback = null;
                }

            }
        }
    }

    /**
     * Image counterpart of handleVideoChoice. option1 takes a photo into cameraImageUri, option2
     * picks a file of the given type, and cancel answers with an empty array.
     */
    private void handleImageChoice(String Type, String choice) {
        switch (choice) {
            case "option1":
                // 处理选项1
                openImageCapture();
                break;
            case "option2":
                // 打开文件选择器
                startFileChooser(Type);
                break;
            case "cancel": {
                if(filePathCallback != null){
                    filePathCallback.onReceiveValue(new Uri[]{});
                    filePathCallback = null;
                }

            }
        }
    }

    /**
     * Request codes: 0 for camera, 4 for camera plus microphone, 3 for microphone. When the grant
     * came from a capture flow, where no web request is pending, capture starts. When it came from
     * a page's permission request, pendingPermissionRequest is set and handlePermissionResult
     * answers it instead. Unknown codes are ignored.
     */
    public void onPermissionGranted(int requestCode, boolean hasGranted) {
        switch (requestCode) {
            case 0:
                // Example: a page asking only for video capture comes through code 0 with
                // pendingPermissionRequest set. openImageCapture is skipped and the request is
                // granted in handlePermissionResult.
                if (hasGranted && pendingPermissionRequest == null) {
                    openImageCapture();
                }
                handlePermissionResult(hasGranted);
                break;

            case 4:
                if (hasGranted && pendingPermissionRequest == null) {
                    openVideoCapture();
                }
                handlePermissionResult(hasGranted);
                break;

            case 3:
                handlePermissionResult(hasGranted);
                break;
        }
    }

    /**
     * Answers the page request kept in pendingPermissionRequest. On grant it grants all resources
     * and records each in permissionStore, so later requests from the same origin skip the prompt;
     * otherwise it denies. The field is cleared on every call so a request is answered once, and
     * with nothing pending only the clearing happens.
     */
    public void handlePermissionResult(boolean hasGranted) {
        if (hasGranted) {
            try {
                PermissionRequest request = pendingPermissionRequest;
                if (request != null) {
                    pendingPermissionRequest.grant(request.getResources());
                    for (String source : pendingPermissionRequest.getResources()) {
                        permissionStore.setGranted(permissionKey(request, source), true);
                    }
                }
            } catch (Exception e) {
                // Exceptions from grant, deny or the store are logged and swallowed, and the field
                // is still cleared below.
                LogUtil.i("HooWebActivity", e.getMessage());
            }
        } else {
            try {
                PermissionRequest request = pendingPermissionRequest;
                if (request != null) {
                    pendingPermissionRequest.deny();
                }
            } catch (Exception e) {
                LogUtil.i("HooWebActivity", e.getMessage());
            }
        }
        pendingPermissionRequest = null;
    }

    /**
     * Joins origin and resource with a bar, so origin O with resource R gives "O|R".
     * String.valueOf turns a null origin into "null".
     */
    private static String permissionKey(PermissionRequest request, String resource) {
        // 按页面来源与资源分别记录授权
        return String.valueOf(request.getOrigin()) + "|" + resource;
    }


    /**
     * Reverses showCustomView. It notifies HooWebManager's callback, forces portrait, removes the
     * holder from the decor and then tells the web view through the saved callback. It does
     * nothing when no custom view is shown.
     */
    public void hideCustomView() {

        if (customView == null) {
            return;
        }

        HooWebCallBack hooWebCallBack = HooWebManager.hooWebCallBack;
        if (null != hooWebCallBack) {
            hooWebCallBack.HooWebPageHideCustomView();
        }
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        // Portrait is set whatever the screen extra says, so a page configured for landscape also
        // returns to portrait here.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (customView != null){
            customView.removeAllViews();
        }
        decor.removeView(customView);
        customView = null;
        if (customViewCallback != null){
            customViewCallback.onCustomViewHidden();
        }

        customViewCallback = null;
    }


    /**
     * 初始化布局
     */
    public void initViews() {
        // 初始化view
        rootLayout = findViewById(R.id.root);
        container = findViewById(R.id.container);
        statusBarView = findViewById(R.id.status_bar_view);
        actionBar = findViewById(R.id.action_bar);
        progressBar = findViewById(R.id.web_progress_bar);
        hogeWebView = findViewById(R.id.web_view);

        // Sizing comes first. computeLayoutSize sets presentFloat, widthFull, heightFull,
        // fullScreen and leftSecondSelected, which updateStatusBar, applyNavBar and
        // createBackground read. initViews runs again from onConfigurationChanged, so every step
        // here repeats on rotation.
        computeLayoutSize();
        updateStatusBar();
        applyNavBar();

        // 处理网址
        webLink = url = UrlHelper.normalize(url);

        // 保存默认标题
        defaultTitle = title == null ? "" : title;


        // 记录原状态栏样式，关闭时还原
        statusBarHeight = SystemUtil.getStatusBarFontColor(this);

        // 获取关闭按钮
        closeDrawable = ResourcesCompat.getDrawable(
                getResources(),
                R.drawable.common_close,
                null
        );

        WebViewHelper.init(this);

        // Initial visibility follows the showProgress flag; onProgressChanged then hides the bar
        // at 100.
        progressBar.setVisibility(showProgress == 1 ? View.VISIBLE : View.GONE);
        progressBar.setProgressTintList(ColorStateList.valueOf(ColorUtil.parseColor(progressColor)));

        // The nav bar color fills the root only for full pages or a full-screen floating panel. A
        // smaller floating panel leaves the root free for the mask color.
        if (!isPresentFloat() || fullScreen) {
            rootLayout.setBackgroundColor(ColorUtil.parseColor(navBarColor));
        }

        // Dragging is enabled only when enableDrag is exactly 1, and dragThreshold is passed as
        // given (default 50).
        container.setDragConfig(enableDrag == 1, dragThreshold);

        // History checks, header loads and reloads elsewhere go through this DefaultWebView, not
        // through hogeWebView.
        defaultWebView = (DefaultWebView) hogeWebView.getIWebView();
        // 启用当前view的拖拽与滚动功能
        container.setWebView(defaultWebView);
        // Only floating panels get a 20 dp rounded clip on the container.
        if (presentFloat) UrlHelper.setCornerRadius(container, DensityUtil.dp2px(20));

        hogeWebView.setBackgroundColor(Color.WHITE);

        // Downloads are not handled in the page: onDownloadStart hands the URL to the system
        // browser and closes this activity.
        hogeWebView.setDownloadListener((String url, String userAgent, String contentDisposition, String mimetype, long contentLength) -> onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength));
        // 先清空webview历史，防止加载历史网址
        if (defaultWebView.copyBackForwardList().getSize() != 0) {
            defaultWebView.clearHistory();
        }

        hideCenterGrows();
    }

    public void hideCenterGrows() {
        // 居中放大弹出：先隐藏容器，延迟后以缩放动画显示
        if (isPresentFloat() && PositionType.center_grows.name().equals(customPosition)) {
            overridePendingTransition(-1, -1);
            rootLayout.setBackgroundColor(Color.TRANSPARENT);
            container.setVisibility(View.GONE);
            // The 200 ms delay lets the activity appear with the container hidden before
            // showContainerAnimated scales it up.
            container.postDelayed(this::showContainerAnimated, 200);
        }
    }

    /**
     * Scales the container from zero to full size with the default animation duration, and puts
     * the mask behind it.
     */
    private void showContainerAnimated() {
        // 显示半透明遮罩层
        rootLayout.setBackgroundColor(maskColor);
        // 恢复显示
        container.setVisibility(View.VISIBLE);
        // 初始缩放为0
        container.setScaleX(0f);
        container.setScaleY(0f);

        // 缩放动画
        container.animate()
                .scaleX(1f)
                .scaleY(1f)
                .start();
    }


    /**
     * Styles the action bar from the launch flags. The background comes from createBackground and
     * visibility from hideTopView. The share button shows when either share flag is on; otherwise
     * it is INVISIBLE, which keeps its space. The second left button shows only for floating
     * panels.
     */
    public void applyNavBar() {

        Drawable leftIcon = null;
        if (presentFloat) {
            // 悬浮窗左侧按钮使用关闭图标
            leftIcon = closeDrawable;
        }

        // 顶部导航栏图标颜色，白色
        SystemUtil.setStatusBarFontColor(this, SystemUtil.StatusBarFontColor.WHITE.getValue());

        actionBar.setBackground(createBackground(ColorUtil.parseColor(navBarColor), true));

        actionBar.setTitleTextSize(17f);
        actionBar.setVisibility(hideTopView == 1 ? View.GONE : View.VISIBLE);
        actionBar.setRightButtonVisibility(showShareButton == 0 && showOutlinkMenu == 0 ? View.INVISIBLE : View.VISIBLE);
        actionBar.setLeftSecondVisibility(presentFloat ? View.VISIBLE : View.GONE);


        // On full pages leftIcon stays null, so the bar keeps whatever left icon it already has.
        if (leftIcon != null) {
            actionBar.setBtnLeftDrawable(leftIcon);
        }

        actionBar.setTitleTextVisibility(hiddenTitle == 0 ? View.VISIBLE : View.GONE);
        actionBar.setTitle(title == null ? "" : title);

    }

    /**
     * Writes the size from computeLayoutSize into the container's FrameLayout params in place.
     * Either dimension can be MATCH_PARENT when computeLayoutSize fell back to it.
     */
    public void applyLayoutParams() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();

        params.width = floatWidth;
        params.height = floatHeight;

        // Only these names set gravity; any other value keeps the gravity from the layout.
        // "centerGrows" and "center_grows" are both matched here; hideCenterGrows compares against
        // PositionType.center_grows.name().
        switch (customPosition) {
            case "top":
                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                break;
            case "bottom":
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                break;
            case "left":
                params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                break;
            case "right":
                params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                break;
            case "center":
            case "centerGrows":
            case "center_grows":
                params.gravity = Gravity.CENTER;
                break;
        }
    }


    public void computeLayoutSize() {
        int screenHeight;
        // Height base: without a translucent status bar, the reported screen height. With one, a
        // page already marked floating or one with a partial height adds the status and navigation
        // bar heights. Otherwise it is MATCH_PARENT (-1), so the layout fills the window.
        if (!ScreenSize.isTranslucentStatusBar()) {
            screenHeight = ScreenSize.getScreenHeight();
        } else if (presentFloat || ((heightPercent != 1f || customHeight != 0) && isPresentFloat())) {
            screenHeight = ScreenSize.getScreenHeight() + ScreenUtil.getStatusBarHeight() + ScreenUtil.getNavigationBarHeight();
        } else {
            screenHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        int screenWidth = ScreenSize.getScreenWidth();

        // 根据界面跳转动画方式来设置大小
        if (!isPresentFloat()) {
            // 全屏界面跳转尺寸为满屏
            floatWidth = screenWidth;
            floatHeight = screenHeight;
            presentFloat = false;
        } else {
            // 展示弹窗
            presentFloat = true;
            // Example: a width of 1080 px with widthPercent 0.8 and customWidth 0 gives floatWidth
            // 864 and widthFull false. Percentages above 1 are capped at the screen width.
            if (customWidth == 0) {
                floatWidth = (int) ((float) screenWidth * Math.min(widthPercent, 1));
                widthFull = widthPercent >= 1;
            } else {
                // The percent scales a dp width too. If dp2px(300) gives 900 and widthPercent is 1
                // on a 1080 screen, floatWidth is 900 and widthFull is false. A result wider than
                // the screen is clipped to it and counts as full.
                int realW = (int) ((float) DensityUtil.dp2px(customWidth) * widthPercent);
                floatWidth = Math.min(screenWidth, realW);
                widthFull = realW >= screenWidth;
            }

            if (customHeight == 0) {
                // In this branch screenHeight is MATCH_PARENT only when heightPercent is 1 and
                // customHeight is 0. floatHeight then stays -1 (fill) and heightFull is true.
                floatHeight = (int) ((float) screenHeight * Math.min(heightPercent, 1));
                heightFull = heightPercent >= 1;
            } else {
                int realH = (int) ((float) DensityUtil.dp2px(customHeight) * heightPercent);
                floatHeight = Math.min(screenHeight, realH);
                heightFull = realH >= screenHeight;
            }
            // A floating panel starts collapsed. fullScreen is true only when the panel covers
            // both axes, which turns off rounded corners in createBackground.
            leftSecondSelected = false;
            fullScreen = widthFull && heightFull;
        }

        applyLayoutParams();
    }

    /**
     * Wires taps, slide gestures and web client callbacks. It runs after initViews because each
     * listener uses views found there.
     */
    public void bindListeners() {
        rootLayout.setOnClickListener(this::onCloseClicked);

        actionBar.setClickListener((WebActionBar.NavAction action, View view) -> onActionBarClicked(action, view));

        // An empty listener makes the container take its own taps, so touches inside the panel do
        // not reach rootLayout's close listener.
        container.setOnClickListener(v -> {
        });

        container.setSlideListener(new DragConstraintLayout.SlideListener() {
            @Override
            public void onClose() {
                // Inside this anonymous class, this is the SlideListener itself, so SlideCallbacks
                // receives the listener rather than the activity.
                SlideCallbacks.onClose(this);
                finish();
            }

            @Override
            public void onExpand() {
                leftSecondSelected = true;
                SlideCallbacks.onExpand(this);
                actionBar.setLeftSecondSelected(true);
                // 展开动画
                getWindow().getDecorView().postDelayed(this::refreshBars, 200);
            }

            @Override
            public void onCollapse() {
                leftSecondSelected = false;
                SlideCallbacks.onCollapse(this);
                actionBar.setLeftSecondSelected(false);
                // Collapsing returns at once to the masked look with rounded corners.
                // updateStatusBar now sees leftSecondSelected false and paints the strip
                // transparent unless heightFull.
                rootLayout.setBackgroundColor(maskColor);
                updateStatusBar();
                actionBar.setBackground(createBackground(ColorUtil.parseColor(navBarColor), true));
            }

            @Override
            public void onSlide(float progress) {
                SlideCallbacks.onSlide(this, progress);
                // 如果可以向下拉动
                if (progress > 0) {
                    // 显示遮罩层
                    rootLayout.setBackgroundColor(maskColor);
                }
            }

            private void refreshBars() {
                actionBar.setBackground(createBackground(ColorUtil.parseColor(navBarColor), true));
                updateStatusBar();
            }

        });

        // Forwards page events to the activity. The overrides call super first where shown, so
        // IWebClientListenerImpl still runs its own handling.
        hogeWebView.setIWebClientListener(new IWebClientListenerImpl() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Grants at once when every requested resource was stored as granted for this
                // origin; a request with no resources also passes. Otherwise it maps audio plus
                // video to code 4, audio to code 3 and video to code 0 with matching app
                // permissions, and shows a tip before asking. Other resource types get no dialog
                // here.
                if (request != null) {
                    try {
                        boolean hasGranted = true;
                        for (String source : request.getResources()) {
                            hasGranted = permissionStore.isGranted(permissionKey(request, source), false);
                            if (!hasGranted) {
                                break;
                            }
                        }
                        if (hasGranted) {
                            request.grant(request.getResources());
                        } else {
                            String[] permissionGroup = null;
                            int permissionRequestCode = 0;
                            if (Arrays.asList(request.getResources()).contains(PermissionRequest.RESOURCE_AUDIO_CAPTURE) && Arrays.asList(request.getResources()).contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
                                permissionGroup = PermissionGroups.getCameraAudioPermissions();
                                permissionRequestCode = 4;
                            } else if (Arrays.asList(request.getResources()).contains(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
                                permissionGroup = PermissionGroups.getAudioPermissions();
                                permissionRequestCode = 3;
                            } else if (Arrays.asList(request.getResources()).contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
                                permissionGroup = PermissionGroups.getCameraPermissions();
                            }

                            if (permissionGroup != null) {
                                // The app lacks the OS permissions. The request is parked in
                                // pendingPermissionRequest only after the user confirms the tip,
                                // and the system result goes through onPermissionGranted, which
                                // grants and records it or denies it.
                                if (!PermissionGroups.hasPermissions(HooWebBackupActivity.this, permissionGroup)) {
                                    // APP尚未获得权限，先提示再申请
                                    String[] finalPermissionGroup = permissionGroup;
                                    int finalPermissionRequestCode = permissionRequestCode;
                                    PermissionDialogs.showPermissionTip(HooWebBackupActivity.this, permissionGroup, new PermissionDialogs.PermissionCallback() {
                                        @Override
                                        public void confirm() {
                                            pendingPermissionRequest = request;
                                            PermissionUtils.permission(finalPermissionGroup).callback((allGranted, grantedList, deniedList, permanentDeniedList) -> handleResult(finalPermissionRequestCode, finalPermissionGroup, allGranted, grantedList, deniedList, permanentDeniedList)).request();
                                        }

                                        @Override
                                        public void onCancel() {
                                            request.deny();
                                            pendingPermissionRequest = null;
                                        }

                                        // When all permissions are granted the page request is
                                        // granted. When some are denied, a toast is shown, app
                                        // settings are opened and the page request is denied.
                                        private void handleResult(int requestCode, String[] permissions, boolean allGranted, List<String> grantedList, List<String> deniedList, List<String> permanentDeniedList) {
                                            if (allGranted) {
                                                onPermissionGranted(requestCode, true);
                                            } else if (!deniedList.isEmpty()) {
                                                ToastUtils.showShort(PermissionDialogs.getNoPermissionTip(HooWebBackupActivity.this, permissions));
                                                PermissionUtils.launchAppDetailsSettings();
                                                onPermissionGranted(requestCode, false);
                                            }
                                        }
                                    });
                                } else {
                                    // The app already holds the OS permissions, so the tip alone
                                    // decides. This grant is not written to permissionStore, so
                                    // the same origin sees the tip again next time.
                                    PermissionDialogs.showPermissionTip(HooWebBackupActivity.this, permissionGroup, new PermissionDialogs.PermissionCallback() {
                                        @Override
                                        public void confirm() {
                                            request.grant(request.getResources());
                                        }

                                        @Override
                                        public void onCancel() {
                                            request.deny();
                                        }
                                    });
                                }
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.i("HooWebActivity", e.getMessage());
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The back and close buttons are updated once the page finishes, when the history
                // list holds its new entry.
                updateBackButton();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (showProgress == 1) {
                    // The bar is hidden at 100 and shown again when the next load reports a lower
                    // value.
                    progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }

            }

            @Override
            public void onReceivedTitle(WebView view, String newTitle) {
                // A launch title, when given, pins the header. Otherwise the page title is cut at
                // the first underscore and also becomes the default share title, e.g.
                // "News_Portal" becomes "News".
                updateBackButton();
                // 如果title存在，不展示view的title
                if (title != null) {
                    return;
                }
                if (newTitle != null) {
                    newTitle = newTitle.split("_")[0];
                    defaultTitle = newTitle;
                    actionBar.setTitle(newTitle);
                }
            }


            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                showCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                hideCustomView();
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true claims the page's file request. filePathCallback is answered
                // later by onActivityResult or one of the cancel paths.
                String[] acceptTypes = fileChooserParams != null ? fileChooserParams.getAcceptTypes() : null;
                openFileChooser(filePathCallback, acceptTypes);
                return true;
            }

            @Override
            public Boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request != null ? request.getUrl().toString() : "";
                //yy 协议
                if (url.startsWith("yy://")) {
                    return super.shouldOverrideUrlLoading(view, request);
                }
                if (url.isEmpty()) {
                    return true;
                }
                webLink = url;
                //微信协议
                if (url.startsWith("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb")) {
                    String referer = (String) UrlUtils.parseQuery(url).get("referer");
                    if (referer != null) {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Referer", referer);
                        defaultWebView.loadUrl(url, headers);
                        return true;
                    }
                    return false;

                }
                HooWebCallBack callBack = HooWebManager.hooWebCallBack;
                if (null != callBack) {
                    if (callBack.HooWebCustomLoadUrl(url)) {
                        //如果外部处理返回true,表示客户端处理，返回true
                        return true;
                    }
                }
                //如果当前是APP内部链接
                if (UrlUtils.handleAppLink(HooWebBackupActivity.this, url)) {
                    return true;
                }
                //继续走
                return !UrlValidator.isWebUrl(url);
            }
        });

    }

    public void loadInitialUrl() {
        hogeWebView.loadUrl(url);
    }


    /**
     * Only full pages change the second left button; floating panels keep the collapse and expand
     * button from applyNavBar. With history, it shows as a close button, which onActionBarClicked
     * maps to finish.
     */
    public void updateBackButton() {
        if (!presentFloat) {
            // 可返回上一页时显示关闭按钮
            cannotGoBack = !canGoBack();

            if (canGoBack()) {
                actionBar.setLeftSecondVisibility(View.VISIBLE);
                actionBar.setBtnLeftSecondDrawable(closeDrawable);
            } else {
                actionBar.setLeftSecondVisibility(View.GONE);
            }
        }
    }

    /**
     * Treats an about:blank entry just before the current page as the start of history, so back
     * never lands on a blank page. Example: history [about:blank, A] at current index 1 returns
     * false, even though the WebView itself could go back.
     */
    public boolean canGoBack() {
        // 在回退前检查上一条历史是否为 about:blank
        WebBackForwardList browsingHistory = defaultWebView.copyBackForwardList();
        int indexToCheck = browsingHistory.getCurrentIndex() - 1;
        // 指定要检查的历史索引
        // 如果索引在当前历史的有效范围内
        if (indexToCheck >= 0) {
            // 获取指定索引处的历史项
            WebHistoryItem item = browsingHistory.getItemAtIndex(indexToCheck);
            // 检查记录为 about:blank 页面
            boolean isAboutBlankPage = item != null && "about:blank".equals(item.getUrl());
            // 存在时不可返回上一级
            if (isAboutBlankPage) {
                return false;
            }
        }
        return defaultWebView.canGoBack();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With forbiddenLeftSlid set to 1 the back key is swallowed entirely. Otherwise it walks
        // web history first, closes when there is none, and still passes the key to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (forbiddenLeftSlid == 1) {
                return true;
            }
            if (canGoBack()) {
                hogeWebView.getIWebView().webViewGoBack();
                return true;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Only the URL is used; user agent, disposition, MIME type and length are ignored.
     */
    private void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        SystemUtil.openBrowser(this, url);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both the file picker and video capture results end up here, and both
        // report through the single pending filePathCallback. That callback is always cleared
        // afterwards, so a later chooser request starts fresh.
        if (requestCode == HooWebFragment.FILE_CHOOSER_RESULT_CODE || requestCode == HooWebFragment.TAKE_VIDEO_BY_CAMERA) {
            if (resultCode == RESULT_OK) {
                Uri[] uris = null;

                // Only the single Uri from getData is passed on. A null data Intent or a missing
                // Uri gives an empty array.
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        uris = new Uri[]{uri};
                    }
                }

                if (uris == null || uris.length == 0) {
                    uris = new Uri[]{};
                }

                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(uris);
                }

            } else {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(new Uri[]{});
                }
            }

            filePathCallback = null;
        } else if (requestCode == HooWebFragment.TAKE_PHOTO_BY_CAMERA) {
            // 拍照成功
            if (resultCode == RESULT_OK) {
                // The camera writes to the file behind cameraImageUri, set in openImageCapture, so
                // the returned Intent is not read. Success sends that one Uri.
                Uri[] uris = cameraImageUri != null ? new Uri[]{cameraImageUri} : new Uri[]{};
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(uris);
                }
            } else {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(new Uri[]{});
                }
            }
            filePathCallback = null;
        }

    }

    /**
     * Without camera permission, it shows the tip and requests the permission. The grant comes
     * back as onPermissionGranted(0, true), which calls this method again now that the permission
     * is held. With permission, it prepares the output file and starts the camera under
     * TAKE_PHOTO_BY_CAMERA.
     */
    public void openImageCapture() {

        if (!PermissionGroups.hasPermissions(this, PermissionGroups.getCameraPermissions())) {
            PermissionDialogs.showPermissionTip(this, PermissionGroups.getCameraPermissions(), new PermissionDialogs.PermissionCallback() {
                @Override
                public void confirm() {
                    String[] permissionGroup = PermissionGroups.getCameraPermissions();
                    PermissionUtils.permission(permissionGroup).callback((allGranted, grantedList, deniedList, permanentDeniedList) -> handleResult(permissionGroup, allGranted, grantedList, deniedList, permanentDeniedList)).request();
                }

                @Override
                public void onCancel() {
                    // Cancelling the permission tip answers the callback with an empty array.
                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(new Uri[]{});
                    }
                    filePathCallback = null;
                }

                private void handleResult(String[] permissions, boolean allGranted, List<String> grantedList, List<String> deniedList, List<String> permanentDeniedList) {
                    if (allGranted) {
                        onPermissionGranted(0, true);
                    } else if (!deniedList.isEmpty()) {
                        ToastUtils.showShort(PermissionDialogs.getNoPermissionTip(HooWebBackupActivity.this, permissions));
                        PermissionUtils.launchAppDetailsSettings();
                        onPermissionGranted(0, false);
                    }
                }
            });
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // 创建一个文件用于存储照片
            File imageFile = new File(getExternalCacheDir(), "output_image.jpg");
            try {
                if (imageFile.exists()) {
                    imageFile.delete();
                }
                imageFile.createNewFile();
            } catch (IOException ignored) {
            }

            // 获取 FileProvider URI
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 使用 FileProvider 生成 URI
                cameraImageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imageFile);
            } else {
                // Android 7.0 以下直接使用 file://
                cameraImageUri = Uri.fromFile(imageFile);
            }

            // 设置输出文件
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

            startActivityForResult(intent, HooWebFragment.TAKE_PHOTO_BY_CAMERA);
        }
    }

    /**
     * Same permission flow as openImageCapture, but it needs camera plus microphone and uses code
     * 4. The camera app chooses where to store the video, and its Uri comes back in the result
     * Intent under TAKE_VIDEO_BY_CAMERA.
     */
    public void openVideoCapture() {

        if (!PermissionGroups.hasPermissions(this, PermissionGroups.getCameraAudioPermissions())) {
            PermissionDialogs.showPermissionTip(this, PermissionGroups.getCameraAudioPermissions(), new PermissionDialogs.PermissionCallback() {
                @Override
                public void confirm() {
                    String[] permissionGroup = PermissionGroups.getCameraAudioPermissions();
                    PermissionUtils.permission(permissionGroup).callback((allGranted, grantedList, deniedList, permanentDeniedList) -> handleResult(permissionGroup, allGranted, grantedList, deniedList, permanentDeniedList)).request();
                }

                @Override
                public void onCancel() {
                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(new Uri[]{});
                    }
                    filePathCallback = null;
                }

                private void handleResult(String[] permissions, boolean allGranted, List<String> grantedList, List<String> deniedList, List<String> permanentDeniedList) {
                    if (allGranted) {
                        onPermissionGranted(4, true);
                    } else if (!deniedList.isEmpty()) {
                        Toast.makeText(HooWebBackupActivity.this, PermissionDialogs.getNoPermissionTip(HooWebBackupActivity.this, permissions), Toast.LENGTH_SHORT).show();
                        PermissionUtils.launchAppDetailsSettings();
                        onPermissionGranted(4, false);
                    }
                }
            });
        } else {
            try {
                Intent cameraIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                // If no app can handle the capture intent, the exception is dropped.
                startActivityForResult(cameraIntent, HooWebFragment.TAKE_VIDEO_BY_CAMERA);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * With a translucent status bar and showStatusBar set to 1, the strip view covers the status
     * bar area. It is painted with the nav bar color when the panel is expanded or full height,
     * and transparent otherwise. In every other case the window's status bar color is set to 0 and
     * the strip is hidden.
     */
    public void updateStatusBar() {
        if (showStatusBar == 1) {
            if (ScreenSize.isTranslucentStatusBar()) {
                // 状态栏全屏填充
                statusBarView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                statusBarView.getLayoutParams().height = ScreenUtil.getStatusBarHeight();
                statusBarView.setVisibility(View.VISIBLE);
                int color = leftSecondSelected || heightFull ? ColorUtil.parseColor(navBarColor) : Color.TRANSPARENT;
                statusBarView.setBackground(createBackground(color, false));
                return;
            } else {
                ScreenUtil.setStatusBarColor(this, 0);
            }
        } else {
            ScreenUtil.setStatusBarColor(this, 0);
            statusBarView.setBackgroundColor(Color.TRANSPARENT);
        }
        statusBarView.setVisibility(View.GONE);
    }


    /**
     * Order: extras come first (orientation and sizes), then the layout, event bus and
     * permissionStore. A floating page is then pushed onto WebActivityStackManager under
     * uniqueSign, followed by views, URL and listeners.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 读取配置参数
        readIntentExtras();

        setContentView(R.layout.layout_web);
        EventBusHelper.getInstance().register(this);
        permissionStore = PermissionStore.getInstance(this);

        if (isPresentFloat()) {
            WebActivityStackManager.Companion.getInstance().pushActivity(this, uniqueSign);
        }
        //初始化View
        initViews();

        //加载页面
        loadInitialUrl();

        //绑定监听
        bindListeners();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // removeActivity is called for every page, including full pages that were never pushed.
        WebActivityStackManager.Companion.getInstance().removeActivity(this);
        EventBusHelper.getInstance().unregister(this);
    }

    /**
     * The close work happens here. The web view is destroyed, the mask is cleared, the saved
     * status bar font color is restored and the closing animation for pageTransition is applied.
     * Buttons, the back key, slide close and downloads all end here.
     */
    @Override
    public void finish() {
        super.finish();
        hogeWebView.destroy();
        if (presentFloat) {
            // 弹窗关闭时背景透明
            rootLayout.setBackgroundColor(Color.TRANSPARENT);
        }
        // 还原状态栏
        SystemUtil.setStatusBarFontColor(HooWebBackupActivity.this, statusBarHeight);
        // 根据界面跳转动画方式来设置界面关闭动画
        Map<String, Integer> animResIdMap = PageTransitionType.getAnimations(pageTransition, false);
        // The animation map is looked up from pageTransition with the second argument false. Its
        // enterAnim and exitAnim ids replace the default close animation.
        overridePendingTransition(animResIdMap.get("enterAnim"), animResIdMap.get("exitAnim"));
    }

    /**
     * Landscape enters full screen and portrait exits it. When the screen extra allows landscape,
     * initViews reruns so sizes come from the new screen dimensions; listeners stay bound because
     * the same views are found again.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            SystemUtil.exitFullScreen(HooWebBackupActivity.this);
        } else {
            SystemUtil.enterFullScreen(this);
        }
        if (TextUtils.equals(screen, "landscape") || TextUtils.equals(screen, "all")) {
            // 初始化View
            initViews();
        }
    }


    /**
     * Reads pageTransition directly, so it gives the right answer before computeLayoutSize has set
     * presentFloat; onCreate relies on this for the stack push.
     */
    public boolean isPresentFloat() {
        return PageTransitionType.presentFloat.name().equals(pageTransition);
    }

    /**
     * Reloads the launch url rather than webLink, so after a login change the page returns to
     * where it started.
     */
    public void reloadWebViewAfterLogin() {
        //登录状态改变，重新加载页面
        defaultWebView.loadUrl(url);
        LogUtil.log("HooWebActivity", "登录状态改成，重新加载webview url：" + url);
    }

    /**
     * Handles events tagged "hoo". A login event reloads the page, webShareButtonVisible toggles
     * the share button, webUpdateShareData replaces shareExtras for the next share tap, and
     * webTopNavigationVisible changes the top bar.
     */
    @Override
    public void onEventMainThread(HooEvent event) {
        super.onEventMainThread(event);
        if (EventBusHelper.isEvent(event, "hoo", "hooLoginEvent")) {
            reloadWebViewAfterLogin();
        }
        else if (EventBusHelper.isEvent(event, "hoo", "webShareButtonVisible")) {
            //是否显示分享按钮
            Object visibleValue = event.data;

            if (visibleValue != null) {
                boolean visible = ExtrasParser.parseBoolean(visibleValue);
                actionBar.setRightButtonVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        } else if (EventBusHelper.isEvent(event, "hoo", "webUpdateShareData")) {
            //更新分享数据
            Object updateData = event.data;

            if (updateData instanceof Map) {
                // The map is stored as is and read in onActionBarClicked when the share button is
                // pressed.
                shareExtras = (Map) updateData;
            }
        } else if (EventBusHelper.isEvent(event, "hoo", "webTopNavigationVisible")) {
            // h5控制顶部导航栏的显示与隐藏的api
            Object visibleValue = event.data;

            if(visibleValue instanceof Bundle){
                // Every open page receives this event, so comparing hash codes limits the change
                // to the page whose web view hash was sent.
                int currentHashCode = hogeWebView.hashCode();

                // 获取传递的数据
                Bundle bundle = (Bundle) event.data;
                boolean hideTopView = bundle.getBoolean("hideTopView");
                // 看事件接收方是否是当前的webview
                int webViewHashCode = bundle.getInt("webViewHashCode");
                if (currentHashCode == webViewHashCode) {
                    if(hideTopView){
                        actionBar.setVisibility(View.VISIBLE);
                    }else{
                        actionBar.setVisibility(View.GONE);
                    }
                }
            }


        }
    }
}
