/*
 * Hosts a four-tab screen in one fragment: tab buttons swap child fragments inside a content
 * frame, and a separate image opens a publish flow. getContentView wires the views and reads
 * module config for tab labels and options. It builds one child fragment per tab into fragmentMap,
 * keyed by index string, then simulates clicks to select the start tab. MyHotLineTabClickListener
 * restyles the tabs and calls replaceFragment, which hides the previous child and shows the chosen
 * one. While resumed, a Handler polls a notice-count URL every minute and rebroadcasts the raw
 * result locally under ACTION_UPDATEUI. Publishing needs a user token; without one, login starts
 * and the action resumes on success.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.HotLineDepartmentBean;
import com.zenbefen.android.factory.constants.HotLineConstants;
import com.zenbefen.android.factory.constants.MainUI;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modhotlinestyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.HotLineJsonParse;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.GuideDialog;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 问政Style1
 */
public class ModHotLineStyle1Fragment extends BaseSimpleFragment  {
    private RelativeLayout hotline_ll;
    private FrameLayout hotline_content;
    /**
     * Read from the fragment arguments in initArguments; only the value 1 makes replaceFragment
     * pass HIDE_ACTIONBAR on to the child fragments.
     */
    private int isFromListContainer;// 是否从listContainer界面跳转过来
    private LinearLayout hotline_life_btn, hotline_bbs_btn, hotline_msg_btn, hotline_mine_btn;
    private TextView hotline_life_text, hotline_bbs_text, hotline_msg_text, hotline_mine_text;
    private ImageView hotline_img, hotline_life_img, hotline_bbs_img, hotline_msg_img, hotline_mine_img;
    private FrameLayout msg_tip_fl;

    /**
     * The child currently shown; replaceFragment hides it before showing the next one and then
     * stores the new child here.
     */
    Fragment lastfragment;
    /**
     * A single Intent instance reused for every broadcast; each poll overwrites its action and
     * msgState extra.
     */
    final Intent intent = new Intent();
    /**
     * 消息刷新接口
     */
    Handler handler;
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // With no user token the request is skipped, but the loop keeps running so polling
            // begins once the user logs in.
            if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)){
                getMSGState();
            }
            // 每分钟轮询一次消息状态
            if (handler!=null){
                handler.postDelayed(this, 60000);
            }

        }
    };
    public static final String ACTION_UPDATEUI = "msg.action.updateUI";

    private List<TextView> mTabTexts = null;
    private List<ImageView> mTabImgs = null;
    /**
     * Keys "hotline", "case", "info" and "my" map to tabs 0 to 3, as initTag reads them.
     */
    private Map<String, String> tag_columns = new HashMap<>();//表示Tab栏文字，在loadTab()中初始化它
    /**
     * Indexed by tab position 0 to 3; the fifth entry lies outside the four-tab styling loop in
     * the click listener, which never reads it.
     */
    private int[] mTabCommon = {R.drawable.hotline_life_tab_icon00, R.drawable.hotline_bbs_tab_icon00,
            R.drawable.hotline_msg_tab_icon00, R.drawable.hotline_mine_tab_icon00, R.drawable.hotline_camera};
    private int[] mTabClicked = {R.drawable.hotline_life_tab_icon01, R.drawable.hotline_bbs_tab_icon01,
            R.drawable.hotline_msg_tab_icon01, R.drawable.hotline_mine_tab_icon01, R.drawable.hotline_camera};
    /**
     * Keys are the tab index as a string, "0" to "3", filled by getfragment and looked up by the
     * click listener.
     */
    private HashMap<String, Fragment> fragmentMap = new HashMap<String, Fragment>();
    private boolean showPostCategorySelectionMenu;
    /**
     * Stays null until getCreateModules gets a non-empty response; showMoreMenu falls back to the
     * default editor while it is null or empty.
     */
    private ArrayList<HotLineDepartmentBean> createContentList;//可发布的内容模块列表

    @Override
    protected View getContentView(LayoutInflater mInflater) {
        this.mContentView = mInflater.inflate(R.layout.hotline, null);

        initViews(mContentView);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        int bottomHeight = 0;
        // Bottom padding is reserved only in the tabbed main UI when this module is not shown
        // under "more". The height uses menuActualHeight, then menuHeight, then 0.
        if (ConfigureUtils.getMainUI() == MainUI.tabbed && !ConfigureUtils.isMoreModule(sign)) {
            bottomHeight = ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuActualHeight", ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuHeight", 0));
        }
        mContentView.setPadding(0, 0, 0,
                Util.toDip(bottomHeight));

        // The base action bar is hidden; hotline_ll provides this screen's own header instead.
        actionBar.setHide_actionBar(true);
        Util.setVisibility(actionBar, View.GONE);
        Util.setVisibility(hotline_ll, View.VISIBLE);

        checkDensity();
        //是否允许自定义发布内容
        this.showPostCategorySelectionMenu = ConvertUtils.toBoolean(ConfigureUtils
                .getMultiValue(module_data, "attrs/showPostCategorySelectionMenu", "0"));

        // The order matters: loadTab fills tag_columns, initTag writes the labels, and
        // collectViews then builds the fragments using those label texts as moduleTitle. Swapping
        // them would give children the layout's default titles.
        initArguments();
        setListeners();
        if (showPostCategorySelectionMenu) {
            getCreateModules();
        }

        loadTab();
        initTag();
        collectViews();
        // Clicking the message tab first adds its fragment at once. For index 2 no second click is
        // needed, and the listener would ignore a repeat click on the same tab anyway.
        hotline_msg_btn.performClick();
        switch (this.index) {
            case 0:
                hotline_life_btn.performClick();
                break;
            case 1:
                hotline_bbs_btn.performClick();
                break;
            case 2:
                break;
            case 3:
                hotline_mine_btn.performClick();
                break;
            default:
                hotline_life_btn.performClick();
                break;

        }

        // Paired with the unregister in onDestroy.
        LoginUtil.getInstance(mContext).register(this);

        return mContentView;
    }

    private void initArguments() {
        // getArguments() must be non-null here, so this fragment expects arguments to be set
        // before it is shown.
        isFromListContainer = getArguments().getInt("isFromListContainer");
    }

    private void checkDensity() {
        // Compares the screen aspect ratio to 16:9. For example, 2160/1080 = 2.0 exceeds 1.777…,
        // so the tall-screen guide key is used; 1920/1080 is not greater and gets the standard
        // key.
        if (Variable.HEIGHT * 1.0f / Variable.WIDTH > 1920f / 1080f) {
            GuideDialog.checkNeedGuide(sign, module_data, mContext, "guide_1080_2160_hotline1");
        } else {
            GuideDialog.checkNeedGuide(sign, module_data, mContext, "guide_1080_1920_hotline1");
        }
    }

    private void initViews(View view) {
        hotline_content = (FrameLayout) view.findViewById(R.id.hotline_content);
        hotline_ll = (RelativeLayout) view.findViewById(R.id.hotline_ll);
        hotline_img = (ImageView) view.findViewById(R.id.hotline_img);
        hotline_life_btn = (LinearLayout) view.findViewById(R.id.hotline_life_btn);
        hotline_life_img = (ImageView) view.findViewById(R.id.hotline_life_img);
        hotline_life_text = (TextView) view.findViewById(R.id.hotline_life_text);

        hotline_bbs_btn = (LinearLayout) view.findViewById(R.id.hotline_bbs_btn);
        hotline_bbs_img = (ImageView) view.findViewById(R.id.hotline_bbs_img);
        hotline_bbs_text = (TextView) view.findViewById(R.id.hotline_bbs_text);

        hotline_msg_btn = (LinearLayout) view.findViewById(R.id.hotline_msg_btn);
        hotline_msg_img = (ImageView) view.findViewById(R.id.hotline_msg_img);
        msg_tip_fl = (FrameLayout) view.findViewById(R.id.msg_tip_fl);
        hotline_msg_text = (TextView) view.findViewById(R.id.hotline_msg_text);

        hotline_mine_btn = (LinearLayout) view.findViewById(R.id.hotline_mine_btn);
        hotline_mine_img = (ImageView) view.findViewById(R.id.hotline_mine_img);
        hotline_mine_text = (TextView) view.findViewById(R.id.hotline_mine_text);
    }

    @Override
    public void onResume() {
        super.onResume();
        handler = new Handler();
        // post runs the first check immediately; later runs come from the runnable's own 60-second
        // postDelayed.
        handler.post(runnable);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (handler!=null) {
            handler.removeCallbacks(runnable);
            // Clears any pending runnable before the handler is dropped, so no poll fires after
            // the fragment stops.
            handler.removeCallbacksAndMessages(null);
            handler=null;
        }
    }

    private void getMSGState() {
        if (!Util.isConnected()) {
            return;
        }
        // Failures and offline state are silent; the next poll a minute later tries again.
        String url = ConfigureUtils.getUrl(api_data, "bbs_notice_allcount");
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
                    @Override
                    public void successResponse(String result) {
                        compareLocalData(result);
                    }
                },
                new HGLNet.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {

                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These static values are cleared when the screen is destroyed, so the next instance
        // starts with empty values.
        HotLineConstants.CAN_DELETE_MY_POST = "";
        HotLineConstants.CAN_DELETE_MY_COMMENT = "";
        HotLineConstants.SHARE_NOTICE = "";
        LoginUtil.getInstance(mContext).unregister(this);
        fragmentMap.clear();
        tag_columns.clear();
    }

    //将消息状态广播给各界面更新
    protected void compareLocalData(String remote_res) {
        // Receivers get the raw response string unparsed, under the extra "msgState".
        intent.setAction(ACTION_UPDATEUI);
        intent.putExtra("msgState", remote_res);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    public boolean MsgState() {
        // Reports whether the unread-message dot on the message tab is shown.
        return (msg_tip_fl.getVisibility() == View.VISIBLE);
    }

    public void setMsgState(boolean msgState) {
        if (msgState) {
            Util.setVisibility(msg_tip_fl, View.VISIBLE);
        } else {
            Util.setVisibility(msg_tip_fl, View.GONE);
        }
    }

    private void initTag() {
        // With an empty map the layout's own label texts stay. Otherwise any key missing from the
        // map falls back to its default string resource.
        if (tag_columns.isEmpty())
            return;
        hotline_life_text.setText(tag_columns.get("hotline") == null ? getResources().getString(R.string.hotline_life_default) : tag_columns.get("hotline"));
        hotline_bbs_text.setText(tag_columns.get("case") == null ? getResources().getString(R.string.hotline_hotline_default) : tag_columns.get("case"));
        hotline_msg_text.setText(tag_columns.get("info") == null ? getResources().getString(R.string.hotline_message_default) : tag_columns.get("info"));
        hotline_mine_text.setText(tag_columns.get("my") == null ? getResources().getString(R.string.hotline_mine_default) : tag_columns.get("my"));
    }

    private void loadTab() {
        try {
            // Expects "key=label" pairs separated by commas. An entry with no '=' makes temp[1]
            // throw, and that includes the single empty piece when the attribute is absent. The
            // catch then adds all four defaults, and any pairs parsed before the failure stay in
            // the map.
            String[] tab_array = ConfigureUtils.getMultiValue(module_data, "attrs/columnSet", "").split(",");
            for (String tab : tab_array) {
                String[] temp = tab.split("=");
                tag_columns.put(temp[0], temp[1]);
            }
        } catch (Exception e) {
            tag_columns.put("hotline", getResources().getString(R.string.hotline_life_default));
            tag_columns.put("case", getResources().getString(R.string.hotline_hotline_default));
            tag_columns.put("info", getResources().getString(R.string.hotline_message_default));
            tag_columns.put("my", getResources().getString(R.string.hotline_mine_default));
        }
    }

    private void setListeners() {
        MyHotLineTabClickListener listener = new MyHotLineTabClickListener();
        hotline_life_btn.setOnClickListener(listener);
        hotline_bbs_btn.setOnClickListener(listener);
        hotline_msg_btn.setOnClickListener(listener);
        hotline_mine_btn.setOnClickListener(listener);
        // The plus image shares the listener but does not switch tabs; it only opens a publish
        // menu.
        hotline_img.setOnClickListener(listener);
    }

    private void collectViews() {
        mTabTexts = new ArrayList<>();
        mTabTexts.add(hotline_life_text);
        mTabTexts.add(hotline_bbs_text);
        mTabTexts.add(hotline_msg_text);
        mTabTexts.add(hotline_mine_text);
        mTabImgs = new ArrayList<>();
        mTabImgs.add(hotline_life_img);
        mTabImgs.add(hotline_bbs_img);
        mTabImgs.add(hotline_msg_img);
        mTabImgs.add(hotline_mine_img);
        // Creates the four child fragments up front; each only reaches the FragmentManager when
        // its tab is first shown.
        for (int i = 0; i < mTabTexts.size(); i++) {
            getfragment(i);
        }
    }

    private void replaceFragment(Fragment fragment, String clsTag) {

        Bundle extras = new Bundle();
        extras.putString("sign", sign);
        if (isFromListContainer == 1) {// 是否来自列表的内容聚合界面
            extras.putString("HIDE_ACTIONBAR", getArguments()
                    .getString("HIDE_ACTIONBAR"));
        }

        // Existing arguments are kept, so fragments built by getfragment keep their moduleTitle
        // bundle and this one is ignored for them.
        if (fragment.getArguments() == null) {
            fragment.setArguments(extras);
        }


        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (lastfragment != null) {
            transaction.hide(lastfragment);
        }
        // A fragment with this tag can already exist in the child manager, for example after state
        // restore. In that case the existing instance is reused and put back in the map, and every
        // other tagged child is hidden so only one stays visible.
        Fragment added = getChildFragmentManager().findFragmentByTag(clsTag);
        if (added == null) {
            transaction.add(R.id.hotline_content, fragment, clsTag);
        } else {
            fragment = added;
            fragmentMap.put(clsTag, added);
            for (String tag : fragmentMap.keySet()) {
                Fragment other = getChildFragmentManager().findFragmentByTag(tag);
                if (other != null && other != added) {
                    transaction.hide(other);
                }
            }
        }
        transaction.show(fragment);
        // The commit runs even after state has been saved instead of throwing, at the cost of
        // possibly losing this transaction on restore.
        transaction.commitAllowingStateLoss();
        lastfragment = fragment;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field childManField = Fragment.class.getDeclaredField("mChildFragmentManager");
            childManField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 获取发布权限列表
     */
    private void getCreateModules() {
        String url = ConfigureUtils.getUrl(api_data, "hotline_create_content_list");
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
                    @Override
                    public void successResponse(String result) {
                        // Empty, "[]", a quoted empty string and "null" responses leave
                        // createContentList unchanged.
                        if (TextUtils.isEmpty(result) || result.equals("[]") || result.equals("\"\"") || result.equalsIgnoreCase("null")) {
                            return;
                        }

                        if (TextUtils.isEmpty(result)) {
                            return;
                        }
                        createContentList = HotLineJsonParse.getIndexModuleData(result);
                    }
                },
                new HGLNet.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {

                    }
                });
    }

    private class MyHotLineTabClickListener implements View.OnClickListener {
        /**
         * Starts at -1 so the first click on any tab is handled. Later clicks on the
         * already-selected tab return early without restyling or swapping.
         */
        private int index = -1;

        @Override
        public void onClick(View v) {
            int tab_index;
            if (v == hotline_life_btn) {
                tab_index = 0;
            } else if (v == hotline_bbs_btn) {
                tab_index = 1;
            } else if (v == hotline_msg_btn) {
                tab_index = 2;
            } else if (v == hotline_mine_btn) {
                tab_index = 3;
            } else if (v == hotline_img) {
                if (showPostCategorySelectionMenu) {
                    showMoreMenu();
                } else {
                    showMenu();
                }
                return;
            } else {
                return;
            }
            if (tab_index == index)
                return;
            index = tab_index;

            // The selected tab gets the module's button color and its clicked icon; the other
            // three get gray #999999 and their normal icon.
            for (int i = 0; i < 4; i++) {
                if (i == index) {
                    mTabTexts.get(i).setTextColor(HotLineConstants.getButtonBg(module_data));
                    ThemeUtil.setImageResource(mContext, mTabImgs.get(i), mTabClicked[i]);
                } else {
                    mTabTexts.get(i).setTextColor(Color.parseColor("#999999"));
                    ThemeUtil.setImageResource(mContext, mTabImgs.get(i), mTabCommon[i]);
                }
            }

            // The map key is the index as a string, e.g. tab 1 looks up "1" and shows
            // ModHotLineStyle1DepartmentFragment.
            if (fragmentMap.get(index + "") != null) {
                replaceFragment(fragmentMap.get(index + ""), index + "");
            }

        }
    }

    /**
     * 进入问政发布界面
     */
    public void showMenu() {
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            CustomToast.showToast(mContext, "请先登录", 100);
            // The login screen opens after a 500 ms delay through a one-off Handler; on success
            // the edit page opens directly.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {

                        @Override
                        public void onLoginSuccess(Context mContext) {
                            Go2Util.startDetailActivity(mContext, sign, "ModHotLineStyle1Edit", null, null);
                        }
                    });
                }
            }.sendEmptyMessageDelayed(0, 500);
            return;
        }

        Go2Util.startDetailActivity(mContext, sign, "ModHotLineStyle1Edit", null, null);
    }

    //点击加号的发布提示框
    public void showMoreMenu() {
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            CustomToast.showToast(mContext, "请先登录", 100);
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {

                        @Override
                        public void onLoginSuccess(Context mContext) {
                            // Calling itself again after login reruns the check with the token now
                            // set, so the user reaches the category menu.
                            showMoreMenu();
                        }
                    });
                }
            }.sendEmptyMessageDelayed(0, 500);
            return;
        }

        /*
         * 判断是否有“发布”权限 创建内容模块不为空 可以发布 为空跳转默认界面
         */
        if (createContentList != null && createContentList.size() > 0) {
            String[] contents = null;
            // At most the first two categories are offered, even if the list has more.
            if (createContentList.size() >= 2) {
                contents = new String[2];
                contents[0] = createContentList.get(0).getTitle();
                contents[1] = createContentList.get(1).getTitle();
            } else {
                contents = new String[1];
                contents[0] = createContentList.get(0).getTitle();
            }
            MMAlert.showAlert(mContext, null, contents, null,
                    new MMAlert.OnAlertSelectId() {
                        @Override
                        public void onClick(int which) {
                            // The chosen row index matches the list position, and that category's
                            // outLink is opened. Any other value does nothing.
                            switch (which) {
                                case 0:
                                    Go2Util.goTo(mContext, Go2Util.join(sign, "",
                                                    null), createContentList.get(0).getOutLink(),
                                            "", null);
                                    break;
                                case 1:
                                    Go2Util.goTo(mContext, Go2Util.join(sign, "",
                                                    null), createContentList.get(1).getOutLink(),
                                            "", null);
                                    break;
                            }
                        }
                    });
        } else {
            Go2Util.startDetailActivity(mContext, sign, "ModHotLineStyle1Edit", null, null);
        }
    }

    private void getfragment(int index) {
        Bundle bundle = new Bundle();
        bundle.putString("sign", sign);
        // Uses the label text already set by initTag, so getfragment must run after it.
        bundle.putString("moduleTitle", mTabTexts.get(index).getText().toString());
        switch (index) {
            case 0:
                fragmentMap.put(index + "", new ModHotLineStyle1SpotFragment(bundle));
                break;
            case 1:
                fragmentMap.put(index + "", new ModHotLineStyle1DepartmentFragment(bundle));
                break;
            case 2:
                fragmentMap.put(index + "", new ModHotLineStyle1NewsFragment(bundle));
                break;
            case 3:
                fragmentMap.put(index + "", new ModHotLineStyle1MineFragment(bundle));
                break;
            // Only indexes 0 to 3 are passed in from collectViews; the default case mirrors tab 0.
            default:
                fragmentMap.put(index + "", new ModHotLineStyle1SpotFragment(bundle));
                break;
        }
    }
}
