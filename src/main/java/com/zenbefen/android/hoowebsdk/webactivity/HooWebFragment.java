/*
 * Hosts a configurable web page inside a fragment, either full screen or as a floating panel whose
 * size, position, drag behaviour and navigation bar come from the arguments bundle. onCreate
 * registers for EventBus and gets the PermissionStore, then onCreateView runs initArguments,
 * initView, setData and initListener once, in that order, because each step reads fields the
 * previous one filled. The web client listener feeds page titles, progress, URL routing, file
 * choosers and media permission requests back into this fragment. Pending work is held in shared
 * fields between calls: mFilePathCallback until onActivityResult or a cancel, and
 * webPermissionRequest until dealWebPermissionRequest.
 */
package com.zenbefen.android.hoowebsdk.webactivity;

import hoo.web.popup.window.layout.position.PositionType;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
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
import android.view.LayoutInflater;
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
import androidx.fragment.app.Fragment;

import helper.UrlHelper;
import helper.UrlUtils;
import helper.WebViewHelper;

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
import com.zenbefen.android.lib_base.constants.PageTransitionType;
import com.zenbefen.android.hoowebsdk.R;
import com.zenbefen.android.hoowebsdk.webactivity.interfaces.HooWebCallBack;
import com.zenbefen.android.hoowebsdk.webactivity.view.DragConstraintLayout;
import com.zenbefen.android.hoowebsdk.webactivity.view.WebActionBar;
import com.zenbefen.android.hoowebsdk.webview.DefaultWebView;
import com.zenbefen.android.hoowebsdk.webview.framework.external.HogeWebView;

import org.greenrobot.eventbus.Subscribe;

import eventbus.EventBusHelper;
import event.HooEvent;
import app.privacy.PermissionDialogs;
import app.privacy.PermissionGroups;
import permission.PermissionStore;
import drag.SlideCallbacks;
import hoo.web.support.page.container.statusbar.StatusBarHelper;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Every configuration field keeps the default shown here when getArguments() is null; otherwise
 * initArguments overwrites each one from its bundle key.
 */
public class HooWebFragment extends Fragment {
    public static final String TAG = "HooWebActivity";
    /**
     * These three request codes are distinct so that onActivityResult can tell a generic file
     * pick, a photo capture and a video capture apart and answer mFilePathCallback accordingly.
     */
    public static final int FILE_CHOOSER_RESULT_CODE = 1357;
    public static final int TAKE_PHOTO_BY_CAMERA = 2468;
    public static final int TAKE_VIDEO_BY_CAMERA = 2589;
    //传递参数
    private String url = "";
    public View mContentView;
    /**
     * Fraction of the screen (or of the custom dp size) the floating container takes;
     * initScreenParams caps the screen-based values at 1, so 1.5 behaves like 1.
     */
    private float widthPercent = 1f;
    private float heightPercent = 1f;
    /**
     * Custom size in dp; 0 means "use the percentage of the screen", any other value is converted
     * to px, multiplied by the percentage and capped at the screen size.
     */
    private int customWidth = 0;
    private int customHeight = 0;
    /**
     * Read by setContainerLayoutParams as a gravity name; a string it does not recognise leaves
     * the container gravity untouched.
     */
    private String customPosition = PositionType.bottom.name();
    /**
     * Compared with PageTransitionType.presentFloat to switch on floating mode, and passed to
     * PageTransitionType.getAnimations in destroy for the exit animation.
     */
    private String pageTransition = null;
    private String title = null;
    /**
     * These int flags are tested against one exact value (1, or 0 for hiddenTitle and the
     * share/menu pair), so any other number falls into the same branch as the default.
     */
    private int hiddenTitle = 0;
    private int enableDrag = 0;             //0-不可滑动，1-可滑动
    private int dragThreshold = 50;         //滑动生效阈值
    private int forbiddenLeftSlid = 0;      //0-可左滑返回，1-不可
    private int hideTopView = 0;            //头部nav bar  0-显示，1-隐藏
    private int hiddenFullButton = 1;       //0-显示全屏按钮，1-不显示
    private int showShareButton = 0;        //0-不显示，1-显示
    private int showOutlinkMenu = 0;
    private int showProgress = 1;           //0-不显示，1-显示
    private String progressColor = "#4E6EF3";
    /**
     * Share overrides from the arguments; in the MENU click a null value falls back to the live
     * shareTitle or shareLink.
     */
    private String hgWebShareTitle = null;
    private String hgWebShareContentUrl = null;
    private String hgWebShareImgUrl = null;
    private String hgWebShareBrief = null;
    /**
     * One colour string drives the action bar, the status bar placeholder and, in some states, the
     * root background.
     */
    private String navBarColor = "#FFFFFFFF";
    private int showStatusBar = 1;
    private String screen = "portrait";
    /**
     * When true the left button is hidden on the first page and webGoBack returns false instead of
     * finishing the activity, leaving the caller to handle back.
     */
    private boolean onRootAction = false;
    /**
     * Status bar font colour read in initView and written back in destroy.
     */
    private int oldStatusBarColor = 0;
    private Drawable backDrawable = null;
    private Drawable quitDrawable = null;

    public HogeWebView webView;
    /**
     * Live share values: shareTitle follows the page title when no title argument was given,
     * shareLink follows every URL that passes the early checks in shouldOverrideUrlLoading.
     */
    private String shareTitle = "";
    private String shareLink = "";
    /**
     * Non-null only while a web custom view (for example fullscreen video) is attached to the
     * decor view; showCustomView uses it to refuse a second one.
     */
    private FrameLayout fullscreenContainer = null;
    private WebChromeClient.CustomViewCallback customViewCallback = null;

    /**
     * Callback handed over by onShowFileChooser; it is answered with the picked URIs or an empty
     * array and then set to null once onActivityResult or a cancel path handles it.
     */
    private ValueCallback<Uri[]> mFilePathCallback = null;

    /**
     * Recomputed in updateLeftSecondBtn as "no usable back history".
     */
    public boolean isHomePage = true;

    /**
     * Computed in initScreenParams for floating mode only; isParamsFullScreen is true when both
     * width and height reach the screen size.
     */
    public boolean isParamsFullWidth = true;
    public boolean isParamsFullHeight = true;
    public boolean isParamsFullScreen = true;
    /**
     * Current expanded state of the floating panel: starts true, set false when floating mode is
     * sized, then toggled by onExpand and onCollapse.
     */
    private boolean _isFullScreen = true;
    /**
     * Only initScreenParams turns this on, and only in floating mode; it gates the scale toggle
     * button, the rounded container and the float branch of updateLeftSecondBtn.
     */
    private boolean showScaleButton = false;

    public FrameLayout rootView;
    public DragConstraintLayout container;
    public TextView statusBarView;
    public WebActionBar actionBar;
    public DefaultWebView innerWebView;
    public ProgressBar webProgressBar;

    /**
     * Needs initView to have run, since actionBar is dereferenced; the action bar is invalidated
     * only when the value actually changes.
     */
    public void setHomePage(boolean homePage) {
        if (this.isHomePage != homePage) {
            this.isHomePage = homePage;
            actionBar.invalidate();
        }
    }

    /**
     * Container size in pixels written into its layout params; a height of -1 is the MATCH_PARENT
     * value and comes from the translucent, non-sized branch of initScreenParams.
     */
    public int oriWidth = 0;
    public int oriHeight = 0;

    /**
     * Filled by the webUpdateShareData event; merged over the default share map on MENU, except
     * webLink, which is put afterwards and always wins.
     */
    public Map<String, Object> updateShareParamsMap = null;

    /**
     * Destination of the camera photo; onActivityResult returns it for TAKE_PHOTO_BY_CAMERA
     * because the capture writes to this URI rather than returning data.
     */
    public Uri imageUri = null;

    /**
     * Web permission request kept while the system permission prompt is open;
     * dealWebPermissionRequest answers it and sets it back to null.
     */
    public PermissionRequest webPermissionRequest = null;

    /**
     * Stores per-origin grants keyed by permissionKey; obtained in onCreate, before any web
     * permission request can arrive.
     */
    private PermissionStore preferenceUtil = null;

    /**
     * Dim overlay shown behind a floating panel while it is collapsed, sliding or growing in.
     */
    public final int semiTransparentColor = ColorUtil.parseColor("#80000000");

    /**
     * Keys with an explicit null check (customPosition, progressColor, navBarColor) get their
     * literal default when absent; the rest rely on the default passed to ExtrasParser. The
     * orientation is applied even without a bundle: "landscape" locks landscape, "all" leaves it
     * unspecified, and any other value, including a missing one, locks portrait. getActivity()
     * must be non-null here.
     */
    public void initArguments() {

        Bundle bundle = getArguments();
        if (bundle != null) {
            url = ExtrasParser.parseString(bundle.get("url"));
            widthPercent = ExtrasParser.parseFloat(bundle.get("widthPercent"), 1f);
            heightPercent = ExtrasParser.parseFloat(bundle.get("heightPercent"), 1f);
            customWidth = ExtrasParser.parseInt(bundle.get("customWidth"), 0);
            customHeight = ExtrasParser.parseInt(bundle.get("customHeight"), 0);
            customPosition = bundle.get("customPosition") == null ? PositionType.bottom.name() : ExtrasParser.parseString(bundle.get("customPosition"));
            pageTransition = ExtrasParser.parseString(bundle.get("pageTransition"));
            title = ExtrasParser.parseString(bundle.get("title"));
            hiddenTitle = ExtrasParser.parseInt(bundle.get("hiddenTitle"), 0);
            forbiddenLeftSlid = ExtrasParser.parseInt(bundle.get("forbiddenLeftSlid"), 0);
            hideTopView = ExtrasParser.parseInt(bundle.get("hideTopView"), 0);
            hiddenFullButton = ExtrasParser.parseInt(bundle.get("hiddenFullButton"), 1);
            showShareButton = ExtrasParser.parseInt(bundle.get("showShareButton"), 0);
            showOutlinkMenu = ExtrasParser.parseInt(bundle.get("showOutlinkMenu"), 0);
            showProgress = ExtrasParser.parseInt(bundle.get("showProgress"), 1);
            progressColor = bundle.get("progressColor") == null ? "#4E6EF3" : ExtrasParser.parseString(bundle.get("progressColor"));
            hgWebShareTitle = ExtrasParser.parseString(bundle.get("hgWebShareTitle"));
            hgWebShareContentUrl =ExtrasParser.parseString(bundle.get("hgWebShareContentUrl"));
            hgWebShareImgUrl =ExtrasParser.parseString(bundle.get("hgWebShareImgUrl"));
            hgWebShareBrief =ExtrasParser.parseString(bundle.get("hgWebShareBrief"));
            navBarColor = bundle.get("navBarColor") == null ? "#FFFFFFFF" : ExtrasParser.parseString(bundle.get("navBarColor"));
            showStatusBar = ExtrasParser.parseInt(bundle.get("showStatusBar"), 1);
            enableDrag = ExtrasParser.parseInt(bundle.get("enableDrag"), 0);
            dragThreshold = ExtrasParser.parseInt(bundle.get("dragThreshold"), 50);
            screen = ExtrasParser.parseString(bundle.get("screen"));
            onRootAction = ExtrasParser.parseBoolean(bundle.get("onRootAction"));
        }

        //设置屏幕方向
        if (TextUtils.equals(screen, "landscape")) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (TextUtils.equals(screen, "all")) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Both icons must be loaded before initView, since initActionBar and later
        // updateLeftSecondBtn swap them onto the action bar buttons.
        this.quitDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.common_close,null);
        this.backDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.back, null);
    }

    /**
     * initScreenParams has to run before initStatusBarView and initActionBar because it sets
     * showScaleButton, _isFullScreen and the isParamsFull flags that both read.
     */
    public void initView() {
        rootView = mContentView.findViewById(R.id.root);
        container = mContentView.findViewById(R.id.container);
        statusBarView = mContentView.findViewById(R.id.status_bar_view);
        actionBar = mContentView.findViewById(R.id.action_bar);
        webProgressBar = mContentView.findViewById(R.id.web_progress_bar);
        webView = mContentView.findViewById(R.id.web_view);

        WebViewHelper.init(getActivity());

        //计算容器宽高
        initScreenParams();

        //初始化状态栏
        initStatusBarView();

        //根据参数初始化导航栏
        initActionBar();

        //其他参数
        url = UrlHelper.normalize(url);
        // The share link starts as the normalised URL, which is also what setData loads.
        shareLink = url;
        shareTitle = title == null ? "" : title;
        // The colour read here is the one destroy restores when the page closes.
        oldStatusBarColor = SystemUtil.getStatusBarFontColor(getActivity());
        webProgressBar.setVisibility(showProgress == 1 ? View.VISIBLE : View.GONE);
        // The progress colour string is parsed once here; the bar is only made visible when
        // showProgress is 1.
        webProgressBar.setProgressTintList(ColorStateList.valueOf(ColorUtil.parseColor(progressColor)));

        if (!isPresentFloatTransition() || isParamsFullScreen) {
            rootView.setBackgroundColor(ColorUtil.parseColor(navBarColor));
        }
        // This second if/else settles the root background: the dim colour for a floating panel
        // smaller than the screen, transparent in every other case.
        if (isPresentFloatTransition() && !isParamsFullScreen) {
            rootView.setBackgroundColor(ColorUtil.parseColor("#80000000"));
        } else {
            rootView.setBackgroundColor(Color.TRANSPARENT);
        }

        // Drag is enabled only when enableDrag is exactly 1; the threshold is passed through as
        // given (default 50).
        container.setDragConfig(enableDrag == 1, dragThreshold);

        // The wrapper is expected to hold a DefaultWebView; this inner view is used for history
        // checks and for loads that need extra headers.
        innerWebView = (DefaultWebView) webView.getIWebView();
        container.setWebView(innerWebView);

        if (showScaleButton) {
            // Floating mode gives the container 20dp rounded corners.
            UrlHelper.setCornerRadius(container, DensityUtil.dp2px(20));
        }

        //webview 设置
        webView.setBackgroundColor(Color.WHITE);
        // Any download is handed to the external browser and this page is closed right after.
        webView.setDownloadListener((downloadUrl, userAgent, contentDisposition, mimetype, contentLength) -> {
            SystemUtil.openBrowser(getContext(), downloadUrl);
            finish();
        });
        // Any history already in the inner web view is cleared, so canGoBack starts from the page
        // loaded next; this also runs when initView is called again from onConfigurationChanged.
        int size = innerWebView.copyBackForwardList().getSize();
        if (size != 0) {
            innerWebView.clearHistory();
        }

        // 容器显示动画
        handleContainerDisplayAnim();
    }

    /**
     * Tears down in this order: web view, floating background, status bar font colour, then the
     * exit transition picked from pageTransition with isEnter false.
     */
    public void destroy() {
        webView.destroy();
        if (showScaleButton) {
            rootView.setBackgroundColor(Color.TRANSPARENT);
        }
        SystemUtil.setStatusBarFontColor(getActivity(), oldStatusBarColor);
        Map<String, Integer> map = PageTransitionType.getAnimations(pageTransition, false);
        getActivity().overridePendingTransition(map.get("enterAnim"), map.get("exitAnim"));
    }

    /**
     * Does nothing when the fragment is no longer attached to an activity.
     */
    public void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    // 初始化屏幕参数
    public void initScreenParams() {

        boolean status = ScreenSize.isTranslucentStatusBar();
        //获取屏幕高度
        int screenHeight;
        int statusBarHeight;

        if (status) {
            // On the first call showScaleButton is still false, so only the
            // floating-with-custom-height test decides; on a later call from
            // onConfigurationChanged the value set by the previous pass also counts.
            if (showScaleButton || (isPresentFloatTransition() && (heightPercent != 1 || customHeight != 0))) {
                //计算状态栏高度
                int statusBar = SystemUtil.hasNavigationBar(getContext()) ? ScreenUtil.getNavigationBarHeight() : 0;
                statusBarHeight = showStatusBar == 1 ? ScreenUtil.getStatusBarHeight() : 0;
                screenHeight = ScreenSize.getScreenHeight() - statusBar - statusBarHeight;
                LogUtil.log(TAG, "root.screenHeight = " + screenHeight);
                if (SystemUtil.hasNavigationBar(getContext())) StatusBarHelper.fitSystemWindow(rootView);
            } else {
                // -1 becomes MATCH_PARENT once copied into the layout params, letting the
                // container fill the root.
                screenHeight = -1;
                if (SystemUtil.hasNavigationBar(getContext()))StatusBarHelper.fitSystemWindow(rootView);
            }
        } else {
            // Without a translucent status bar the full screen height is used with nothing
            // subtracted.
            screenHeight = ScreenSize.getScreenHeight();
        }
        int width = ScreenSize.getScreenWidth();

        if (!isPresentFloatTransition()) {
            oriWidth = width;
            oriHeight = screenHeight;
            showScaleButton = false;
        } else {
            showScaleButton = true;
            // With a custom width, for example 300dp at density 3 and widthPercent 1: customValue
            // = 900, oriWidth = min(1080, 900) = 900 and isParamsFullWidth is false.
            if (customWidth == 0) {
                oriWidth = (int) (width * Math.min(widthPercent, 1f));
                isParamsFullWidth = widthPercent >= 1f;
            } else {
                int customValue = (int) (DensityUtil.dp2px(customWidth) * widthPercent);
                oriWidth = Math.min(width, customValue);
                isParamsFullWidth = customValue >= width;
            }
            if (customHeight == 0) {
                oriHeight = (int) (screenHeight * Math.min(heightPercent, 1f));
                isParamsFullHeight = heightPercent >= 1f;
            } else {
                int customValue = (int) (DensityUtil.dp2px(customHeight) * heightPercent);
                oriHeight = Math.min(screenHeight, customValue);
                isParamsFullHeight = customValue >= screenHeight;
            }

            // A floating panel always starts collapsed, whatever its size.
            _isFullScreen = false;
            isParamsFullScreen = isParamsFullWidth && isParamsFullHeight;
        }

        //设置容器宽高
        setContainerLayoutParams();
    }

    /**
     * With showStatusBar 1 and a translucent status bar, the placeholder view is sized to the
     * status bar height, shown when expanded or not floating, coloured with navBarColor when
     * expanded or full height (transparent otherwise) and returns early. Every other case zeroes
     * the status bar colour and hides the placeholder. It is called again from onExpand and
     * onCollapse to follow the panel state.
     */
    public void initStatusBarView() {
        if (showStatusBar == 1) {
            if (ScreenSize.isTranslucentStatusBar()) {
                statusBarView.getLayoutParams().width = -1;
                statusBarView.getLayoutParams().height = ScreenUtil.getStatusBarHeight();
                statusBarView.setVisibility(_isFullScreen || !isPresentFloatTransition() ? View.VISIBLE : View.GONE);
                statusBarView.setBackground(getNavBarDrawable(
                        _isFullScreen || isParamsFullHeight ? ColorUtil.parseColor(navBarColor) : Color.TRANSPARENT,
                        false
                ));
                return;
            } else {
                ScreenUtil.setStatusBarColor(getActivity(), 0);
            }
        } else {
            ScreenUtil.setStatusBarColor(getActivity(), 0);
            statusBarView.setBackgroundColor(Color.TRANSPARENT);
        }
        statusBarView.setVisibility(View.GONE);
    }

    public void initActionBar() {
        // The font colour is forced to white first; initView reads the colour after this call.
        SystemUtil.setStatusBarFontColor(getActivity(), SystemUtil.StatusBarFontColor.WHITE.getValue());
        actionBar.setBackground(getNavBarDrawable(ColorUtil.parseColor(navBarColor), true));
        actionBar.setTitleTextSize(17);
        actionBar.setVisibility(hideTopView == 1 ? View.GONE : View.VISIBLE);
        // The right button is kept INVISIBLE rather than GONE when neither share nor out-link menu
        // is wanted, so it still takes up its space.
        actionBar.setRightButtonVisibility(showShareButton == 0 && showOutlinkMenu == 0 ? View.INVISIBLE : View.VISIBLE);
        actionBar.setLeftSecondVisibility(showScaleButton ? View.VISIBLE : View.GONE);
        // At the root-action level the left button is hidden here and only shown by
        // updateLeftSecondBtn once back history exists; in floating mode the left button gets the
        // close icon.
        if (onRootAction) {
            actionBar.setLeftButtonVisibility(View.GONE);
        } else {
            Drawable leadDrawable = showScaleButton ? quitDrawable : null;
            if (leadDrawable != null) {
                actionBar.setBtnLeftDrawable(leadDrawable);
            }
        }
        actionBar.setTitleTextVisibility(hiddenTitle == 0 ? View.VISIBLE : View.GONE);
        actionBar.setTitle(title == null ? "" : title);
    }

    public void initListener() {

        // Tapping the dimmed area around a floating container closes the page.
        rootView.setOnClickListener(v -> {
            finish();
        });

        actionBar.setClickListener((actionClick, view) -> {
            switch (actionClick) {
                case BACK:
                    // Goes back in web history when canGoBack allows it, otherwise closes the
                    // activity.
                    if (showScaleButton ? isPresentFloatTransition() && canGoBack() : canGoBack()) {
                        webView.getIWebView().webViewGoBack();
                    } else {
                        finish();
                    }
                    break;
                case MENU:
                    //生成分享参数
                    Map<String, Object> map = new HashMap<>();
                    map.put("title", hgWebShareTitle == null ? shareTitle : hgWebShareTitle);
                    map.put("brief", hgWebShareBrief);
                    map.put("contentURL", hgWebShareContentUrl == null ? shareLink : hgWebShareContentUrl);
                    map.put("imageLink", hgWebShareImgUrl);
                    if (updateShareParamsMap != null) map.putAll(updateShareParamsMap);
                    map.put("webLink", shareLink);

                    if (HooWebManager.hooWebCallBack != null) {
                        HooWebManager.hooWebCallBack.HooWebNavShareBtnClick(getActivity(), map);
                    }
                    break;
                case LEFT_SECOND:
                    // In floating mode this button toggles between expand and collapse using
                    // _isFullScreen; otherwise it carries the close icon and finishes the page.
                    if (showScaleButton) {
                        if (_isFullScreen) {
                            container.collapse();
                        } else {
                            container.expand();
                        }
                    } else {
                        finish();
                    }
                    break;
            }
        });

        // An empty listener makes the container consume its own clicks, so taps inside it never
        // reach the rootView listener that closes the page.
        container.setOnClickListener(v -> {
            //阻止从容器空白区域的点击穿透事件
        });

        container.setSlideListener(new DragConstraintLayout.SlideListener() {
            @Override
            public void onClose() {
                // SlideCallbacks is told about each slide event before this fragment reacts to it.
                SlideCallbacks.onClose(this);
                finish();
            }

            @Override
            public void onSlide(float f) {
                SlideCallbacks.onSlide(this, f);
                // The root is dimmed as soon as the slide offset is positive.
                if (f > 0) {
                    rootView.setBackgroundColor(semiTransparentColor);
                }
            }

            @Override
            public void onExpand() {
                // The state is set before the delayed refreshes so getNavBarDrawable and
                // initStatusBarView see the expanded panel and drop the rounded corners; the
                // navigation bar refresh runs at 200ms and the root background change at 300ms.
                _isFullScreen = true;
                SlideCallbacks.onExpand(this);
                actionBar.setLeftSecondSelected(true);
                getActivity().getWindow().getDecorView().postDelayed(() -> refreshNavBar(), 200);
                getActivity().getWindow().getDecorView().postDelayed(() -> whiteRootIfStatusBar(), 300);
            }

            @Override
            public void onCollapse() {
                // Collapse refreshes immediately: the state goes back to false, the root is dimmed
                // again and the bars are redrawn with their rounded corners.
                _isFullScreen = false;
                SlideCallbacks.onCollapse(this);
                actionBar.setLeftSecondSelected(false);
                rootView.setBackgroundColor(semiTransparentColor);
                initStatusBarView();
                actionBar.setBackground(getNavBarDrawable(ColorUtil.parseColor(navBarColor), true));
            }

            private void refreshNavBar() {
                actionBar.setBackground(getNavBarDrawable(ColorUtil.parseColor(navBarColor), true));
                initStatusBarView();
            }

            private void whiteRootIfStatusBar() {
                // 全屏白色背景
                if (SystemUtil.hasNavigationBar(getContext())) {
                    rootView.setBackgroundColor(Color.WHITE);
                }
            }
        });

        //使用IWebClientListenerImpl类
        webView.setIWebClientListener(new IWebClientListenerImpl() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (showProgress == 1) {
                    // The bar hides itself at 100 and reappears for any lower value, so each new
                    // load shows it again.
                    webProgressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                    webProgressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                updateLeftSecondBtn();
                // The page title is used only when no non-blank title argument was given; the text
                // before the first underscore is kept, so "News_Site" becomes "News". The
                // parameter shadows the field, which is why the field is reached through
                // HooWebFragment.this.
                if (HooWebFragment.this.title == null || HooWebFragment.this.title.trim().isEmpty()) {
                    if (title != null) {
                        title = title.split("_")[0];
                        shareTitle = title;
                        actionBar.setTitle(title);
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                updateLeftSecondBtn();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                hideCustomView();
            }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                showCustomView(view,callback);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

                String[] acceptValues = null;
                if (fileChooserParams != null) {
                    acceptValues = fileChooserParams.getAcceptTypes();
                }
                // Returning true tells the web view this fragment now owns filePathCallback and
                // will answer it; accept types stay null when no params were passed.
                openFileChooserOfSystem5(filePathCallback, acceptValues);
                return true;
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                if (request != null) {
                    try {
                        // Each requested resource is looked up in the store under origin|resource,
                        // stopping at the first one not stored; when all are stored the request is
                        // granted at once without any dialog. An empty resources array leaves flag
                        // true and grants it.
                        String[] resources = request.getResources();
                        boolean flag = true;
                        for (String s : resources) {
                            flag = preferenceUtil.isGranted(permissionKey(request, s), false);
                            if (!flag) break;
                        }
                        if (flag) {
                            request.grant(resources);
                        } else {
                            final String[] permissions;
                            final int requestCode;

                            // Audio and video together map to request code 4, audio alone to 3,
                            // video alone to 0; these codes come back through
                            // onPermissionCallback.
                            if (Arrays.asList(resources).contains(PermissionRequest.RESOURCE_AUDIO_CAPTURE) && Arrays.asList(resources).contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
                                permissions = PermissionGroups.getCameraAudioPermissions();
                                requestCode = 4;
                            } else if (Arrays.asList(resources).contains(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
                                permissions = PermissionGroups.getAudioPermissions();
                                requestCode = 3;
                            } else if (Arrays.asList(resources).contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
                                permissions = PermissionGroups.getCameraPermissions();
                                requestCode = 0;
                            } else {
                                permissions = null;
                                requestCode = 0;
                            }

                            if (permissions != null) {
                                // When the system permissions are missing, confirming stores the
                                // request and asks the system; a full grant goes through
                                // onPermissionCallback to dealWebPermissionRequest, which grants
                                // and stores it. A permanent denial shows a toast, opens app
                                // settings and denies; a plain denial returns without answering.
                                if (!PermissionGroups.hasPermissions(getActivity(), permissions)) {
                                    PermissionDialogs.showPermissionTip(getActivity(), permissions, new PermissionDialogs.PermissionCallback() {
                                        @Override
                                        public void onCancel() {
                                            request.deny();
                                            webPermissionRequest = null;
                                        }

                                        @Override
                                        public void confirm() {
                                            webPermissionRequest = request;
                                            PermissionUtils.permission(permissions).callback((isAllGranted, granted, deniedForever, denied) -> {
                                                if (isAllGranted) {
                                                    onPermissionCallback(requestCode, true);
                                                } else {
                                                    if (deniedForever.isEmpty()) {
                                                        return;
                                                    }
                                                    ToastUtils.showShort(PermissionDialogs.getNoPermissionTip(getActivity(), permissions));
                                                    PermissionUtils.launchAppDetailsSettings();
                                                    onPermissionCallback(requestCode, false);
                                                }
                                            }).request();
                                        }
                                    });
                                } else {
                                    // System permissions are already held but this origin has no
                                    // stored grant: confirm grants the request directly without
                                    // writing to preferenceUtil, so the same origin sees this tip
                                    // again on its next request.
                                    PermissionDialogs.showPermissionTip(getActivity(), permissions, new PermissionDialogs.PermissionCallback() {
                                        @Override
                                        public void onCancel() {
                                            request.deny();
                                        }

                                        @Override
                                        public void confirm() {
                                            request.grant(resources);
                                        }
                                    });
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while handling the request is only logged.
                        LogUtil.i(TAG, e.getMessage());
                    }
                }
            }

            @Override
            public Boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request != null ? request.getUrl().toString() : "";

                if (url.startsWith("yy://")) return super.shouldOverrideUrlLoading(view, request);
                if (url.isEmpty()) return true;
                if (url.startsWith("baiduboxapp:")) return true;

                shareLink = url;
                // This checkout page is reloaded by hand with a Referer header copied from its
                // referer query parameter; without that parameter false lets the web view load it
                // normally.
                if (url.startsWith("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb")) {
                    Map queryParams = UrlUtils.parseQuery(url);
                    String refererUrl = (String) queryParams.get("referer");
                    if (refererUrl != null) {
                        HashMap<String, String> header = new HashMap<>();
                        header.put("Referer", refererUrl);
                        innerWebView.loadUrl(url, header);
                        return true;
                    } else {
                        return false;
                    }
                }

                //自定义跳转
                if (HooWebManager.hooWebCallBack != null && HooWebManager.hooWebCallBack.HooWebCustomLoadUrl(url)) {
                    return true;
                }

                if (UrlUtils.handleAppLink(getActivity(), url)) return true;

                // A URL that UrlValidator does not accept as a web URL is consumed here and not
                // loaded.
                return !UrlValidator.isWebUrl(url);
            }

        });
    }

    /**
     * Called when a title arrives and when a page finishes, so the buttons follow history. Outside
     * floating mode, root-action pages show a back icon on the left button once history exists,
     * other pages show the close icon on the second button; in floating mode the left button swaps
     * between close (no history) and back.
     */
    public void updateLeftSecondBtn() {
        if (!showScaleButton) {
            isHomePage = !canGoBack();
            if (onRootAction) {
                if (canGoBack()) {
                    actionBar.setLeftButtonVisibility(View.VISIBLE);
                    actionBar.setBtnLeftDrawable(backDrawable);
                } else {
                    actionBar.setLeftButtonVisibility(View.GONE);
                }
            } else {
                if (canGoBack()) {
                    actionBar.setLeftSecondVisibility(View.VISIBLE);
                    actionBar.setBtnLeftSecondDrawable(quitDrawable);
                } else {
                    actionBar.setLeftSecondVisibility(View.GONE);
                }
            }
        } else {
            if(isPresentFloatTransition()){
                isHomePage = !canGoBack();
                if (!canGoBack()) {
                    actionBar.setBtnLeftDrawable(quitDrawable);
                } else {
                    actionBar.setBtnLeftDrawable(backDrawable);
                }
            }
        }
    }

    public void setData() {
        // Loads the URL normalised in initView; it must run after initView has set up webView.
        webView.loadUrl(url);
    }

    /**
     * The params are changed in place before the first layout. "centerGrows" and "center_grows"
     * both centre the container, but only "center_grows" matches PositionType.center_grows in
     * handleContainerDisplayAnim and gets the grow animation.
     */
    public void setContainerLayoutParams() {

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        params.width = oriWidth;
        params.height = oriHeight;

        switch (customPosition) {
            case "center":
            case "centerGrows":
            case "center_grows":
                params.gravity = Gravity.CENTER;
                break;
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
        }
    }

    /**
     * For a floating "center_grows" panel the activity transition is overridden, the container is
     * hidden, and 200ms later the root is dimmed and the container scales from 0 to 1 with the
     * animator's default duration.
     */
    public void handleContainerDisplayAnim() {
        if (isPresentFloatTransition() && PositionType.center_grows.name().equals(customPosition)) {
            getActivity().overridePendingTransition(-1, -1);
            rootView.setBackgroundColor(Color.TRANSPARENT);
            container.setVisibility(View.GONE);
            container.postDelayed(() -> {
                rootView.setBackgroundColor(semiTransparentColor);
                container.setVisibility(View.VISIBLE);
                container.setScaleX(0f);
                container.setScaleY(0f);
                container.animate().scaleX(1f).scaleY(1f).start();
            }, 200);
        }
    }

    /**
     * Rounds only the top corners (the first four radii are the top-left and top-right x/y pairs)
     * by 15dp, and only for a collapsed panel smaller than the screen. Example collapsed at 100%
     * width and 60% height: the action bar is rounded (full width) while the status bar is square;
     * at 80% width and 100% height the status bar is rounded and the action bar square.
     */
    public Drawable getNavBarDrawable(int color, boolean isActionBar) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setShape(GradientDrawable.RECTANGLE);
        boolean isPresentAsFullWidth = isActionBar ? (isParamsFullWidth || !isParamsFullHeight) : (!isParamsFullWidth && isParamsFullHeight);
        boolean needCorner = !_isFullScreen && !isParamsFullScreen && isPresentAsFullWidth;
        if (needCorner) {
            drawable.setCornerRadii(new float[]{
                    DensityUtil.dp2px(15), DensityUtil.dp2px(15),
                    DensityUtil.dp2px(15), DensityUtil.dp2px(15),
                    0, 0, 0, 0});
        }
        return drawable;
    }

    public boolean isPresentFloatTransition() {
        // A null pageTransition simply gives false.
        return PageTransitionType.presentFloat.name().equals(pageTransition);
    }

    /**
     * Reports no history when the previous entry is about:blank, even though the web view would go
     * back to it. Example: history [about:blank, page A] with index 1 gives false; any other
     * previous entry defers to the web view.
     */
    public boolean canGoBack() {
        boolean realCanGoBack;
        WebBackForwardList backForwardList = innerWebView.copyBackForwardList();
        int idx = backForwardList.getCurrentIndex();
        WebHistoryItem item = idx - 1 >= 0 ? backForwardList.getItemAtIndex(idx - 1) : null;
        String url = item != null ? item.getUrl() : null;
        if (url != null && "about:blank".equals(url)) {
            realCanGoBack = false;
        } else {
            realCanGoBack = innerWebView.canGoBack();
        }
        return realCanGoBack;
    }

    /**
     * Returns true when the back press was handled. forbiddenLeftSlid 1 consumes every back press
     * without navigating; with no history it returns false and also finishes the activity unless
     * onRootAction is set.
     */
    public boolean webGoBack() {
        boolean consume = true;
        if (forbiddenLeftSlid == 1) {
            consume = true;
        } else {
            if (canGoBack()) {
                webView.getIWebView().webViewGoBack();
            } else {
                consume = false;      //执行返回后没有下一个页面
                if (!onRootAction) {
                    finish();
                }
            }
        }
        return consume;
    }

    /**
     * A second custom view while one is showing is turned down by calling its callback's
     * onCustomViewHidden at once. Otherwise the host is notified, the view is wrapped in a black
     * FrameLayout, the orientation is locked to landscape and the wrapper is added on top of the
     * decor view.
     */
    public void showCustomView(View view, WebChromeClient.CustomViewCallback callback){
        if (fullscreenContainer != null) {
            if (callback != null) {
                callback.onCustomViewHidden();
            }
            return;
        }

        if (HooWebManager.hooWebCallBack != null) {
            HooWebManager.hooWebCallBack.HooWebPageShowCustomView();
        }

        // 设置黑色背景
        fullscreenContainer = new FrameLayout(getContext());
        fullscreenContainer.setBackgroundColor(Color.BLACK);
        customViewCallback = callback;

        // 显示全屏容器
        fullscreenContainer.addView(view);
        FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
        // 设置屏幕方向为横屏
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        decor.addView(fullscreenContainer);
    }

    /**
     * Undoes showCustomView: notifies the host, locks portrait whatever the screen argument was,
     * removes the wrapper, then tells the web view through the saved callback that the view is
     * gone.
     */
    public void hideCustomView(){
        if (fullscreenContainer == null) {
            return;
        }

        if (HooWebManager.hooWebCallBack != null) {
            HooWebManager.hooWebCallBack.HooWebPageHideCustomView();
        }

        FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
        // 设置屏幕方向为竖屏
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // 移除并清理全屏视图容器
        if (fullscreenContainer != null) {
            fullscreenContainer.removeAllViews();
        }
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        // 通知 WebView 自定义视图已隐藏，以便其能够适当处理状态变化
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        }
        customViewCallback = null;
    }

    /**
     * Reloads the URL from the arguments, not the current page; triggered by the login event.
     */
    public void reload(){
        innerWebView.loadUrl(url);
        LogUtil.log(TAG, "登录状态改成，重新加载webview url："+url);
    }

    //处理网页权限请求回调
    public void dealWebPermissionRequest(boolean allow){
        if (allow) {
            try {
                if (webPermissionRequest != null) {
                    webPermissionRequest.grant(webPermissionRequest.getResources());
                    for (String s : webPermissionRequest.getResources()) {
                        preferenceUtil.setGranted(permissionKey(webPermissionRequest, s), true);
                    }
                }
            } catch (Exception e) {
                LogUtil.i(TAG, e.getMessage());
            }
        } else {
            try {
                if (webPermissionRequest != null) {
                    webPermissionRequest.deny();
                }
            } catch (Exception e) {
                LogUtil.i(TAG, e.getMessage());
            }
        }
        webPermissionRequest = null;
    }

    /**
     * The key is the origin string, or "" when there is none, then "|" and the resource name.
     */
    private static String permissionKey(PermissionRequest request, String resource) {
        Uri origin = request.getOrigin();
        return (origin == null ? "" : origin.toString()) + "|" + resource;
    }

    //权限结果回调
    public void onPermissionCallback(int requestCode, boolean allow){
        switch (requestCode) {
            case 0:
                if (allow && webPermissionRequest == null) {
                    openCameraFileChooser();
                }
                break;
            case 3:
                break;
            case 4:
                if (allow && webPermissionRequest == null) {
                    openCameraAndAudioFileChooser();
                }
                break;
            default:
                return;
        }
        dealWebPermissionRequest(allow);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 注销EventBus事件监听
        EventBusHelper.getInstance().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HooEvent event) {
        if (EventBusHelper.isEvent(event, "hoo", "hooLoginEvent")) {
            reload();
        } else if (EventBusHelper.isEvent(event, "hoo", "webShareButtonVisible")) {
            if (event.data != null) {
                boolean shareVisible = ExtrasParser.parseBoolean(event.data);
                actionBar.setRightButtonVisibility(shareVisible ? View.VISIBLE : View.INVISIBLE);
            }
        } else if (EventBusHelper.isEvent(event, "hoo", "webUpdateShareData")) {
            if (event.data instanceof Map) {
                updateShareParamsMap = ((Map<String, Object>) event.data);
            }
        } else if (EventBusHelper.isEvent(event, "hoo", "webTopNavigationVisible")) {
            if (event.data instanceof Bundle) {
                Bundle bundle = (Bundle) event.data;
                if (webView.hashCode() == bundle.getInt("webViewHashCode")) {
                    if (bundle.getBoolean("hideTopView")) {
                        actionBar.setVisibility(View.VISIBLE);
                    } else {
                        actionBar.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册EventBus事件监听
        EventBusHelper.getInstance().register(this);
        preferenceUtil = PermissionStore.getInstance(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.layout_web, null);
            initArguments();
            initView();
            setData();
            initListener();
        }

        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (null != parent) {
            parent.removeView(mContentView);
        }

        return mContentView;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            SystemUtil.exitFullScreen(getActivity());
        } else {
            SystemUtil.enterFullScreen(getActivity());
        }

        if (TextUtils.equals(screen, "landscape") || TextUtils.equals(screen, "all")) {
            initView();
        }
    }

    public void openFileChooserOfSystem5(ValueCallback<Uri[]> filePathCallback, String[] acceptTypes) {
        mFilePathCallback = filePathCallback;
        if (acceptTypes != null) {
            if (acceptTypes.length == 1) {
                if (acceptTypes[0].contains("video") || acceptTypes[0].contains("audio") || acceptTypes[0].contains("image")) {
                    if (acceptTypes[0].contains("video")) {
                        //上传视频或拍摄视频
                        showSystemVideoDialog(acceptTypes[0]);
                        return;
                    } else if (acceptTypes[0].contains("image")) {
                        //上传照片或拍摄照片
                        showSystemPicDialog(acceptTypes[0]);
                        return;
                    }
                }
            }
            openFileChooser(null);
        }
    }

    public void openFileChooser(String acceptType) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        if (acceptType == null || acceptType.isEmpty()) {
            i.setType("*/*");
        } else {
            i.setType(acceptType);
        }
        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * Missing camera permission leads to the tip dialog first; cancelling answers the web view
     * with an empty array, and a grant comes back through onPermissionCallback(0) and into this
     * method again. The same cache file is deleted and recreated each time, and from Android N on
     * it is shared through a FileProvider URI with authority package name plus ".fileprovider",
     * since plain file URIs cannot be handed to other apps there.
     */
    public void openCameraFileChooser() {
        if(!PermissionGroups.hasPermissions(getActivity(), PermissionGroups.getCameraPermissions())){
            PermissionDialogs.showPermissionTip(getActivity(), PermissionGroups.getCameraPermissions(), new PermissionDialogs.PermissionCallback() {
                @Override
                public void onCancel() {
                    if (mFilePathCallback != null) {
                        mFilePathCallback.onReceiveValue(new Uri[]{});
                    }
                    mFilePathCallback = null;
                }

                @Override
                public void confirm() {
                    String[] permissions = PermissionGroups.getCameraPermissions();
                    PermissionUtils.permission(permissions).callback((isAllGranted, granted, deniedForever, denied) -> {
                        if (isAllGranted) {
                            onPermissionCallback(0, true);
                        } else {
                            if (deniedForever.isEmpty()) {
                                return;
                            }
                            ToastUtils.showShort(PermissionDialogs.getNoPermissionTip(getActivity(), permissions));
                            PermissionUtils.launchAppDetailsSettings();
                            onPermissionCallback(0, false);
                        }
                    }).request();
                }
            });
            return;
        }

        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = new File(getActivity().getExternalCacheDir(),"output_image.jpg");
        try {
            if (photoFile.exists()) {
                photoFile.delete();
            }
            photoFile.createNewFile();
        }catch (IOException e){
        }

        Uri photoUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = getActivity().getPackageName() + ".fileprovider";
            photoUri = FileProvider.getUriForFile(getActivity(), authority, photoFile);
        } else {
            photoUri = Uri.fromFile(photoFile);
        }
        imageUri = photoUri;

        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(takePhotoIntent, TAKE_PHOTO_BY_CAMERA);
    }

    /**
     * Same permission flow as the photo path with code 4; the recorded video URI comes back
     * through intent.getData() in onActivityResult, and a failure to start the capture is caught.
     */
    public void openCameraAndAudioFileChooser() {
        if (!PermissionGroups.hasPermissions(getActivity(), PermissionGroups.getCameraAudioPermissions())) {
            PermissionDialogs.showPermissionTip(getActivity(), PermissionGroups.getCameraAudioPermissions(), new PermissionDialogs.PermissionCallback() {
                @Override
                public void onCancel() {
                    if (mFilePathCallback != null) {
                        mFilePathCallback.onReceiveValue(new Uri[]{});
                    }
                    mFilePathCallback = null;
                }

                @Override
                public void confirm() {
                    String[] permissions = PermissionGroups.getCameraAudioPermissions();
                    PermissionUtils.permission(permissions).callback((isAllGranted, granted, deniedForever, denied) -> {
                        if (isAllGranted) {
                            onPermissionCallback(4, true);
                        } else {
                            if (deniedForever.isEmpty()) {
                                return;
                            }
                            Toast.makeText(getActivity(), PermissionDialogs.getNoPermissionTip(getActivity(), permissions), Toast.LENGTH_SHORT).show();
                            PermissionUtils.launchAppDetailsSettings();
                            onPermissionCallback(4, false);
                        }
                    }).request();
                }
            });
            return;
        }

        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        try {
            startActivityForResult(intent, TAKE_VIDEO_BY_CAMERA);
        } catch (Exception e) {
        }
    }

    /**
     * Camera, gallery or cancel; cancel answers the web view with an empty array so the page can
     * open a chooser again. An IllegalStateException from showing the dialog is ignored.
     */
    public void showSystemPicDialog(String finalAcceptType) {
        String option1Text = ResourceUtil.getString(R.string.hmas_photo_shoot);
        String option2Text = ResourceUtil.getString(R.string.hmas_select_picture);
        TwoOptionsDialog twoOptionsDialog = new TwoOptionsDialog(option1Text, option2Text, result -> {
            switch (result) {
                case "option1":
                    openCameraFileChooser();
                    break;
                case "option2":
                    openFileChooser(finalAcceptType);
                    break;
                case "cancel":
                    if (mFilePathCallback != null) {
                        mFilePathCallback.onReceiveValue(new Uri[]{});
                        mFilePathCallback = null;
                    }
                    break;
            }
        });
        try {
            twoOptionsDialog.show(getActivity().getSupportFragmentManager(), "TwoOptions");
        } catch (IllegalStateException ignored) {
        }
    }

    /**
     * Mirrors showSystemPicDialog, with video capture as the first option.
     */
    public void showSystemVideoDialog(String finalAcceptType) {
        String option1Text = ResourceUtil.getString(R.string.hmas_take_video);
        String option2Text = ResourceUtil.getString(R.string.hmas_select_video);
        TwoOptionsDialog twoOptionsDialog = new TwoOptionsDialog(option1Text, option2Text, result -> {
            switch (result) {
                case "option1":
                    openCameraAndAudioFileChooser();
                    break;
                case "option2":
                    openFileChooser(finalAcceptType);
                    break;
                case "cancel":
                    if (mFilePathCallback != null) {
                        mFilePathCallback.onReceiveValue(new Uri[]{});
                        mFilePathCallback = null;
                    }
                    break;
            }
        });
        try {
            twoOptionsDialog.show(getActivity().getSupportFragmentManager(), "TwoOptions");
        } catch (IllegalStateException ignored) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == FILE_CHOOSER_RESULT_CODE || requestCode == TAKE_VIDEO_BY_CAMERA) {
            if (resultCode == getActivity().RESULT_OK) {
                Uri result = intent != null ? intent.getData() : null;
                Uri[] uris = result != null ? new Uri[]{result} : new Uri[]{};
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(uris);
                }
            } else {
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(new Uri[]{});
                }
            }
            mFilePathCallback = null;
        } else if (requestCode == TAKE_PHOTO_BY_CAMERA) {
            if (resultCode == getActivity().RESULT_OK) {
                Uri[] uris = imageUri != null ? new Uri[]{imageUri} : new Uri[]{};
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(uris);
                }
            } else {
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(new Uri[]{});
                }
            }
            mFilePathCallback = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // allow takes the value of the last grant result, stays false for an empty array, and is
        // then routed by request code through onPermissionCallback.
        boolean allow = false;
        for (int grantResult : grantResults) {
            allow = grantResult == PackageManager.PERMISSION_GRANTED;
        }
        onPermissionCallback(requestCode, allow);
    }
}
