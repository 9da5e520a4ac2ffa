/*
 * Shows a user's moments profile page: a header with avatar, name, follow, fan and post counts and
 * action buttons, above a paged list of that user's posts. getContentView reads the user_id and
 * is_back arguments and builds the views. It then attaches a Moments2Adapter to a ListViewLayout
 * and requests the header data and the first page. Each onLoadMore call also re-requests the
 * header. The moments2DataBean filled by getUserInfoData is shared state: the chat, note and
 * follow handlers read it, and the note and follow requests update it in place. A "success" event
 * for this module's sign reloads the list, and the EventUtil registration made in getContentView
 * is released in onDestroy.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adpter.Moments2Adapter;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.Moments2Bean;
import com.zenbefen.android.factory.bean.Moments2DataBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modmomentsstyle2.R;
import com.zenbefen.android.factory.parse.Moments2JsonParse;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.MomentsStyle2Util;
import com.zenbefen.android.factory.util.UserNoteDialog;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Implements DataLoadListener so the ListViewLayout calls back into onLoadMore, both for
 * pull-to-refresh and for the next page.
 */
public class ModMomentsStyle2HomepageFragment extends BaseSimpleFragment implements DataLoadListener {
    private ListViewLayout listViewLayout;
    private RelativeLayout mRootLayout;

    private ImageView img_header_bg;
    private RelativeLayout rl_user_top;
    private ImageView moments_back_up;
    private CircleImageView img_user_icon;
    private TextView txt_user_name;


    private TextView txt_user_subscribe;
    private TextView txt_care_num;
    private TextView txt_fans_num;
    private TextView txt_trends_num;
    private TextView txt_care_label;
    private TextView txt_fans_label;
    private TextView txt_trends_label;
    private TextView homepage_bottom_chat;
    private LinearLayout moments2_edit_notes;
    private TextView moments_modify_notes;


    private String user_id;
    /**
     * First element of the header response. It stays null until a valid header response arrives,
     * and the click handlers read it directly.
     */
    private Moments2DataBean moments2DataBean;
    /**
     * Holds only the items from the latest refresh; pages loaded later go to the adapter alone.
     */
    private ArrayList<Moments2Bean> momentList = new ArrayList<>();

    /**
     * Optional argument sent with the header request as is_back, with "0" used when it is empty or
     * absent.
     */
    private String is_back;
    /**
     * Module sign used to build the chat route; when it is empty, setUserInfo hides the chat
     * button.
     */
    private String moduleSignForCommunity;
     private LinearLayout header_base_layout;
    /**
     * Page size sent as count in the list request; onLoadMore also compares it with the returned
     * size to decide whether another page may exist.
     */
    private int count = 10;
    /**
     * Copied into count before each list request and set back to 10 after every list response, so
     * each page currently asks for 10 items.
     */
    private int itempostion = 10;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        mRootLayout = (RelativeLayout) inflater.inflate(R.layout.moments2_home_page_layout, null);
        // Registers before any load starts, so a "success" event that arrives during loading still
        // reaches onEventMainThread.
        EventUtil.getInstance().register(this);
        // Must run before initView and the requests, because it fills user_id and is_back, which
        // the URLs are built from.
        getModuleData();
        initView();
        // listViewLayout exists only after initView, so this call and the adapter setup must
        // follow it.
        listViewLayout.setListLoadCall(this);
        Moments2Adapter adapter = new Moments2Adapter(mContext, sign);
        adapter.setAvatarClickable(false);
        listViewLayout.setAdapter(adapter);
        // Paging stays off until a list response returns a full page (see the end of onLoadMore).
        listViewLayout.setPullLoadEnable(false);
        getUserInfoData();
        // Loads the first page as a refresh, which requests the header data again through
        // onLoadMore.
        onLoadMore(listViewLayout, true);
        setListener();
        return mRootLayout;
    }

    private void initView() {
        int topHeight = 0;
        // The bottom-menu height is read from the configuration only when
        // ConfigureUtils.isMoreModule(sign) is false; otherwise topHeight stays 0. When read,
        // menuActualHeight is used, falling back to menuHeight and then to 0.
        if (!ConfigureUtils.isMoreModule(sign)) {
            topHeight = ConfigureUtils.getMultiNum(ConfigureUtils.config_map,
                    "attrs/menuActualHeight", ConfigureUtils.getMultiNum
                            (ConfigureUtils.config_map, "attrs/menuHeight", 0));
        }

        img_header_bg = mRootLayout.findViewById(R.id.img_header_bg);
        ViewGroup.LayoutParams params = img_header_bg.getLayoutParams();
        // The header background is half the screen width tall; for example, a width of 1080 gives
        // 540.
        int img_header_bg_height = (int) (Variable.WIDTH * 0.5F);
        params.height = img_header_bg_height;
        rl_user_top = mRootLayout.findViewById(R.id.rl_user_top);
        // With that 1080 example the user block's top margin becomes 270, so it overlaps the lower
        // half of the 540 tall background.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_user_top.getLayoutParams();
        //头部信息可以上拉一部分
        layoutParams.topMargin = (int) (0.5F * img_header_bg_height);
        moments_back_up = mRootLayout.findViewById(R.id.moments_back_up);
        img_user_icon = mRootLayout.findViewById(R.id.img_user_icon);
        txt_user_name = mRootLayout.findViewById(R.id.txt_user_name);
        txt_user_subscribe = mRootLayout.findViewById(R.id.txt_user_subscribe);
        txt_care_num = mRootLayout.findViewById(R.id.txt_subscribe_num);
        txt_care_label = mRootLayout.findViewById(R.id.txt_subscribe_label);
        txt_fans_num = mRootLayout.findViewById(R.id.txt_fans_num);
        txt_fans_label = mRootLayout.findViewById(R.id.txt_fans_label);
        txt_trends_num = mRootLayout.findViewById(R.id.txt_trends_num);
        txt_trends_label = mRootLayout.findViewById(R.id.txt_trends_label);
        homepage_bottom_chat = mRootLayout.findViewById(R.id.homepage_bottom_chat);

        moments2_edit_notes = mRootLayout.findViewById(R.id.moments2_edit_notes);
        moments_modify_notes = mRootLayout.findViewById(R.id.moments_modify_notes);

        //回到顶部按钮和列表底部留出底部菜单的高度
        RelativeLayout rl_listview = mRootLayout.findViewById(R.id.rl_listview);
        RelativeLayout.LayoutParams layoutParamsMe = (RelativeLayout.LayoutParams) moments_back_up.getLayoutParams();
        // The back-to-top button sits 30 plus topHeight above the bottom, so the bottom menu does
        // not cover it.
        layoutParamsMe.bottomMargin = Util.dip2px(30 + topHeight);
        // The list is created in code and added into rl_listview rather than inflated, and it
        // receives the converted menu height and module_data.
        listViewLayout = new ListViewLayout(mContext, null, 0, Util.toDip(topHeight), true, module_data);
        rl_listview.addView(listViewLayout);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setBackView(R.drawable.nav_back_2x);
        // The bar is made transparent and its title views are removed, so only the back icon shows
        // over the header image.
        actionBar.setBackgroundColor(Color.TRANSPARENT);//背景色
        actionBar.hideDivider();
        actionBar.removeTitleViews();
    }

    @Override
    protected void getModuleData() {
        super.getModuleData();
        // Without arguments, user_id and is_back stay null.
        if (getArguments() != null) {
            user_id = getArguments().getString(Constants.user_id);
            is_back = getArguments().getString("is_back");
        }
        moduleSignForCommunity = ConfigureUtils.getMultiValue(module_data, "attrs/modulSignForCommunity", "");
    }

    //获取头部信息
    private void getUserInfoData() {
        // The configured momentsOtherInfo URL gets user_id and is_back appended.
        String url = ConfigureUtils.getUrl(api_data, "momentsOtherInfo") + "&user_id=" + user_id +
                "&is_back=" + (!TextUtils.isEmpty(is_back) ? is_back : "0");
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // Only a response that passes isHogeValidData is parsed, and only the first parsed
                // item is used.
                if (ValidateHelper.isHogeValidData(mContext, response)) {
                    ArrayList<Moments2DataBean> moments2DataBeans = Moments2JsonParse.getHomePageDataList(response);
                    if (moments2DataBeans != null && !moments2DataBeans.isEmpty()) {
                        moments2DataBean = moments2DataBeans.get(0);
                        if (moments2DataBean != null) {
                            setUserInfo();
                        }
                    }
                    // The loading layout is hidden after a valid response or an error; an invalid
                    // response leaves it as it is.
                    Util.setVisibility(mRequestLayout, View.GONE);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                Util.setVisibility(mRequestLayout, View.GONE);
                // The connection toast appears only when the device is offline; other errors are
                // silent here.
                if (!Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }

    private void setUserInfo() {
        // Falls back to the default avatar drawable while loading or when the image is missing.
        ImageLoaderUtil.loadingImg(mContext, moments2DataBean.getAvatar().getUrl(), img_user_icon, R.drawable.moments2_avatar_default_icon);
        Util.setText(txt_user_name, moments2DataBean.getUsername());
        // The note button shows "昵称：" plus the real nickname only when a note exists and the real
        // nickname is not empty; every other case shows "修改备注".
        if (TextUtils.equals("1", moments2DataBean.getIs_have_note())) {
            moments_modify_notes.setText(!TextUtils.isEmpty(moments2DataBean.getReal_nick_name()) ? "昵称：" + moments2DataBean.getReal_nick_name() : "修改备注");
        } else {
            moments_modify_notes.setText("修改备注");
        }
        String strNum = moments2DataBean.getCares_num();
        // Counts above 10000 are shown in units of 万 with one decimal, rounded half up. For
        // example, "12345" gives 12345 / 10000 = 1.2345, which becomes "1.2万". Exactly 10000 is
        // not above the limit, so it is shown as "10000". The division is done in float, and the
        // BigDecimal is built from the float's decimal text, so 10500 gives "1.1万".
        if (ConvertUtils.toInt(strNum) > 10000) {
            BigDecimal divide = new BigDecimal(String.valueOf(ConvertUtils.toFloat(strNum) / 10000));
            divide = divide.setScale(1, BigDecimal.ROUND_HALF_UP);
            float floatValue = divide.floatValue();
            Util.setText(txt_care_num, floatValue + "万");
        } else {
            Util.setText(txt_care_num, strNum);
        }

        String fansNum = moments2DataBean.getFans_num();
        // Same 万 formatting as the follow count above, applied to the fan count.
        if (ConvertUtils.toInt(fansNum) > 10000) {
            BigDecimal divide = new BigDecimal(String.valueOf(ConvertUtils.toFloat(fansNum) / 10000));
            divide = divide.setScale(1, BigDecimal.ROUND_HALF_UP);
            float floatValue = divide.floatValue();
            Util.setText(txt_fans_num, floatValue + "万");
        } else {
            Util.setText(txt_fans_num, fansNum);
        }

        String trendsNum = moments2DataBean.getPost_num();
        // Same 万 formatting, applied to the post count.
        if (ConvertUtils.toInt(trendsNum) > 10000) {
            BigDecimal divide = new BigDecimal(String.valueOf(ConvertUtils.toFloat(trendsNum) / 10000));
            divide = divide.setScale(1, BigDecimal.ROUND_HALF_UP);
            float floatValue = divide.floatValue();
            Util.setText(txt_trends_num, floatValue + "万");
        } else {
            Util.setText(txt_trends_num, trendsNum);
        }

        // is_care is read as a boolean; true shows "已关注", and anything else shows "+ 关注".
        if (ConvertUtils.toBoolean(moments2DataBean.getIs_care())) {
            Util.setText(txt_user_subscribe, "已关注");
        } else {
            Util.setText(txt_user_subscribe, "+ 关注");
        }

        // Treated as another user's page when nobody is logged in or the ids differ. On your own
        // page the follow, chat and note buttons are hidden.
        if (TextUtils.isEmpty(Variable.SETTING_USER_ID) || !TextUtils.equals(user_id, Variable.SETTING_USER_ID)) {
            Util.setVisibility(txt_user_subscribe, View.VISIBLE);
            Util.setVisibility(homepage_bottom_chat, View.VISIBLE);
            Util.setVisibility(moments2_edit_notes, View.VISIBLE);
        } else {
            //若是本人的信息则隐藏添加为朋友以及私信按钮
            Util.setVisibility(txt_user_subscribe, View.GONE);
            Util.setVisibility(homepage_bottom_chat, View.GONE);
            Util.setVisibility(moments2_edit_notes, View.GONE);
        }
        // This runs after the branch above, so the chat button's visibility ends up depending only
        // on whether moduleSignForCommunity is empty.
        homepage_bottom_chat.setVisibility(Util.isEmpty(moduleSignForCommunity) ? View.GONE : View.VISIBLE);
    }

    private void setListener() {
        listViewLayout.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {


            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // The back-to-top button is hidden only while the first list row is the top
                // visible item.
                if (firstVisibleItem == 0) {
                    moments_back_up.setVisibility(View.GONE);
                } else {
                    moments_back_up.setVisibility(View.VISIBLE);
                }


            }
        });


        homepage_bottom_chat.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // With no token the user is sent to log in; after a successful login the chat
                // opens with the same user_id and nickname as the logged-in path below.
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    CustomToast.showToast(mContext, "请先登录", 100);
                    LoginUtil loginUtil = LoginUtil.getInstance(mContext);
                    loginUtil.goLogin(sign, new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context mContext) {
                            Bundle bundle = new Bundle();
                            bundle.putString("user_id", user_id);
                            bundle.putString("nickname", moments2DataBean.getUsername());
                            Go2Util.goTo(mContext, Go2Util.join(moduleSignForCommunity, "CommunityChat", null), "", "", bundle);
                        }
                    });
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("user_id", user_id);
                    bundle.putString("nickname", moments2DataBean.getUsername());
                    Go2Util.goTo(mContext, Go2Util.join(moduleSignForCommunity, "CommunityChat", null), "", "", bundle);
                }
            }
        });

        moments2_edit_notes.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Editing a note also needs a token; after login the note dialog opens.
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    CustomToast.showToast(mContext, "请先登录", 100);
                    LoginUtil loginUtil = LoginUtil.getInstance(mContext);
                    loginUtil.goLogin(sign, new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context mContext) {
                            setUserNote();
                        }
                    });
                } else {
                    setUserNote();
                }
            }
        });

        moments_back_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listViewLayout == null)
                    return;
                // Uses smooth scrolling from API level 8 (FROYO) on and jumps straight to the top
                // below it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    //2.2以上
                    listViewLayout.getListView().smoothScrollToPosition(0);
                } else {
                    //2.2以下
                    listViewLayout.getListView().setSelection(0);
                }


            }
        });

        txt_user_subscribe.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // When logged out, a successful login either hides the follow button (the page is
                // the user's own) or reloads the header, so is_care reflects the new session
                // before any toggle.
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    LoginUtil loginUtil = LoginUtil.getInstance(mContext);
                    loginUtil.goLogin(sign, new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context mContext) {
                            if (TextUtils.equals(user_id, Variable.SETTING_USER_ID)) {
                                Util.setVisibility(txt_user_subscribe, View.GONE);
                            } else {
                                getUserInfoData();
                            }
                        }
                    });
                } else {
                    // Sends an unfollow when is_care is currently true and a follow otherwise.
                    careAttention(user_id, ConvertUtils.toBoolean(moments2DataBean.getIs_care()));
                }
            }
        });

        txt_care_num.setOnClickListener(careListener);
        txt_care_label.setOnClickListener(careListener);



        txt_fans_num.setOnClickListener(fansListener);
        txt_fans_label.setOnClickListener(fansListener);

    }


    /**
     * Opens the follow list: listType "0" for this user_id.
     */
    OnClickEffectiveListener careListener = new OnClickEffectiveListener() {
        @Override
        public void onClickEffective(View v) {
            Bundle bundle = new Bundle();
            bundle.putString(Constants.user_id, user_id);
            bundle.putString("listType", "0");
            MomentsStyle2Util.goToCareList(mContext, sign, bundle);
        }
    };
    /**
     * Opens the fan list: listType "1" for the same user.
     */
    OnClickEffectiveListener fansListener = new OnClickEffectiveListener() {
        @Override
        public void onClickEffective(View v) {
            Bundle bundle = new Bundle();
            bundle.putString(Constants.user_id, user_id);
            bundle.putString("listType", "1");
            MomentsStyle2Util.goToCareList(mContext, sign, bundle);
        }
    };


    /**
     * 初始化头部新鲜视图
     */
    private void initHeader(ListViewLayout refreshRecycleView) {
        // The header is inflated, given a solid background with radius Util.toDip(3.0F), attached
        // to the list, and then hidden straight away. A tap hides it again and opens the
        // ModMomentsStyle2News page of this module.
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.moments2_list_header_layout, null);
        LinearLayout header_layout = headerView.findViewById(R.id.header_layout);
        header_base_layout = headerView.findViewById(R.id.header_base_layout);

        ThemeUtil.setSolideBg(header_layout, 0xb2393939, Util.toDip(3.0F));
        refreshRecycleView.setHeaderView(headerView);
        if (refreshRecycleView.getHeaderView() != null) {
            Util.setVisibility(header_base_layout, View.GONE);
            refreshRecycleView.getHeaderView().setVisibility(View.GONE);
        }

        header_base_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                hideHeaderLayout();
                Go2Util.goTo(mContext, Go2Util.join(sign, "ModMomentsStyle2News", null), "", "", null);
            }
        });
    }

    private void hideHeaderLayout() {
        // Does nothing when the list has no header view attached.
        if (listViewLayout.getHeaderView() != null) {
            listViewLayout.getHeaderView().setVisibility(View.GONE);
            Util.setVisibility(header_base_layout, View.GONE);
        }
    }

    /**
     * 设置备注信息弹框
     */
    private void setUserNote() {
        UserNoteDialog.showInputDialog(mContext, new UserNoteDialog.OnNoteDialogClick() {
            @Override
            public void onCancelListener(EditText et) {


            }

            @Override
            public void onOkListener(String text, Dialog dialog) {
                // A blank or whitespace-only note is rejected with a toast, and the dialog stays
                // open; the untrimmed text is what gets sent.
                if (TextUtils.isEmpty(text.trim())) {
                    showToast("备注不能为空");
                    return;
                }
                updateUserNote(text, dialog);
            }

            @Override
            public void onClickPreListener(EditText et) {
                // Prefill: if a note exists, the username (which holds the note after
                // updateUserNote) is shown; otherwise the real nickname is shown. The cursor is
                // placed at the end of the text.
                if (moments2DataBean != null) {
                    if (TextUtils.equals("1", moments2DataBean.getIs_have_note())) {//有备注
                        et.setText(moments2DataBean.getUsername());
                        et.setSelection(moments2DataBean.getUsername().length());
                    } else {
                        et.setText(moments2DataBean.getReal_nick_name());
                        et.setSelection(moments2DataBean.getReal_nick_name().length());
                    }


                } else {
                    // With no header data loaded, only a hint is set.
                    et.setHint("修改备注");
                }
            }
        });
        // The keyboard is requested after the dialog call returns, so the input field can receive
        // it.
        showWindowSoft();

    }

    /**
     * 软键盘输入法
     */
    private void showWindowSoft() {
        // Runs 100 ms later on the thread that created the Handler, and then force-toggles the
        // soft keyboard.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                // 强制显示键盘
                imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
            }
        }, 100);
    }

    /**
     * 修改备注请求（post）
     *
     * @param name   备注名
     * @param dialog 备注弹框
     */
    private void updateUserNote(final String name, final Dialog dialog) {
        String usernote_url = ConfigureUtils.getUrl(api_data, "edit_usernote");
        // The POST body carries the profile's user_id and the new note as name.
        HashMap<String, Object> map_note = new HashMap<>();
        map_note.put("user_id", user_id);
        map_note.put("name", name);
        mDataRequestUtil.post(usernote_url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // getString throws when either key is missing; the catch below only prints it,
                    // so the dialog stays open with no toast.
                    String ErrorCode = obj.getString("ErrorCode");
                    String ErrorText = obj.getString("ErrorText");
                    // ErrorCode "0" means success. The note then replaces the shown name and the
                    // cached username, is_have_note is set to "1", and the note button label is
                    // recomputed by the same rule as setUserInfo.
                    if (TextUtils.equals("0", ErrorCode)) {
                        txt_user_name.setText(name);
                        moments2DataBean.setUsername(name);
                        moments2DataBean.setIs_have_note("1");

                        moments_modify_notes.setText(!TextUtils.isEmpty(moments2DataBean.getReal_nick_name()) ? "昵称：" + moments2DataBean.getReal_nick_name() : "修改备注");
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        CustomToast.showToast(mContext, "备注成功");
                    } else {
                        // Shows the server's ErrorText when present, otherwise a generic failure
                        // message.
                        CustomToast.showToast(mContext, TextUtils.isEmpty(ErrorText) ? "备注失败" : ErrorText);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // Casts mContext to Activity for the failure display.
                ValidateHelper.showFailureError((Activity) mContext, error);

            }
        }, map_note);
    }


    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        // Each list load, refresh or next page, also refreshes the header.
        getUserInfoData();
        xListLayout.showRefreshProgress(60);
        final DataListAdapter adapter = xListLayout.getAdapter();
        // A refresh starts from 0; a next-page load starts at the number of items already shown,
        // for example 20 after two pages.
        int offset = 0;
        if (!isRefresh) {
            offset = adapter.getCount();
        }
        count = itempostion;
        String all_status = "";
        // On your own page, show_my and all_status are added so that posts in every status are
        // listed.
        if (!TextUtils.isEmpty(Variable.SETTING_USER_ID) && TextUtils.equals(user_id, Variable.SETTING_USER_ID)) {
            all_status = "&show_my=1&all_status=1";//查看自己的主页时显示全部状态的动态
        }
        // The full URL is also the key for the local cache in fdb.
        final String url = ConfigureUtils.getUrl(api_data, "momentsNewList") + "&user_id=" + user_id + "&offset=" + offset + "&count=" + count + all_status;

        // On the first refresh into an empty adapter, the cached first page for this exact URL is
        // shown before the network answers.
        if (isRefresh && adapter.getCount() == 0) {
            DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
            if (dbListBean != null) {
                ArrayList<Moments2Bean> moments2Beans = Moments2JsonParse.getMomentsList(dbListBean.getData());
                if (moments2Beans != null) {
                    try {
                        if (moments2Beans.size() > 0) {
                            adapter.clearData();
                            adapter.appendData(moments2Beans);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        DataRequestUtil.getInstance(BaseApplication.getInstance()).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    // An invalid response clears the list on refresh. On a next-page load it shows
                    // the no-more-data toast and turns paging off.
                    if (!ValidateHelper.isValidData(mActivity, response, false)) {
                        if (isRefresh) {
                            adapter.clearData();
                            momentList.clear();
                        }
                        if (!isRefresh) {
                            CustomToast.showToast(mContext, getResources().getString(R.string.no_more_data), 0);
                            xListLayout.setPullLoadEnable(false);
                        }
                        return;
                    }
                    if (isRefresh) {
                        // Only refresh responses are cached, so the cache always holds a first
                        // page.
                        Util.save(fdb, DBListBean.class, response, url);
                    }
                    ArrayList<Moments2Bean> beans = Moments2JsonParse.getMomentsList(response);
                    // An empty page on refresh clears the list and shows the empty view; on a
                    // next-page load it only shows the toast.
                    if (beans.size() == 0) {
                        if (isRefresh) {
                            adapter.clearData();
                            if (xListLayout instanceof ListViewLayout) {
                                ((ListViewLayout) xListLayout).showEmpty();
                            }
                        }
                        if (!isRefresh) {
                            CustomToast.showToast(mContext, getResources().getString(R.string.no_more_data), 0);
                        }
                    } else {
                        if (isRefresh) {
                            adapter.clearData();
                            momentList.clear();
                            momentList.addAll(beans);
                        }
                        adapter.appendData(beans);
                    }
                    // Paging stays on only when a full page came back; for example, with count 10,
                    // a reply of 7 items turns it off.
                    xListLayout.setPullLoadEnable(beans.size() >= count);
                } catch (Exception e) {
                    e.printStackTrace();
                }  finally {
                    // The finally block always runs: itempostion goes back to 10, a refresh posts
                    // hideTabPoint, and the list leaves its loading state.
                    itempostion = 10;
                    if (isRefresh) {
                        EventUtil.getInstance().post(sign, "hideTabPoint", true);
                    }
                    xListLayout.showData(true);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // A network error shows the list's failure view and the error message.
                xListLayout.showFailure();
                ValidateHelper.showFailureError(mActivity, error);
            }
        });
    }

    /**
     * 关注、取消关注
     *
     * @param user_id
     * @param isCare   是否关注
     */
    private void careAttention(String user_id, final boolean isCare) {
        String url;
        // Following picks momentsDeleteCare when the user is already followed and momentsCare
        // otherwise; both send uorf_id and care_type=2.
        if (isCare) {
            url = ConfigureUtils.getUrl(api_data, "momentsDeleteCare") + "&uorf_id=" + user_id + "&care_type=2";
        } else {
            url = ConfigureUtils.getUrl(api_data, "momentsCare") + "&uorf_id=" + user_id + "&care_type=2";
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // The success toasts appear only when the response passes isHogeValidData.
                if (ValidateHelper.isHogeValidData(mContext, response)) {
                    if (isCare) {
                        showToast("取消关注成功");
                    } else {
                        showToast("关注成功");
                    }
                }
                // The cached flag and the button text are flipped for any response that reaches
                // this listener. refreshFriends is then posted so other pages of this module can
                // reload.
                if (moments2DataBean != null) {
                    moments2DataBean.setIs_care(!isCare ? "1" : "0");
                }
                if (ConvertUtils.toBoolean(moments2DataBean.getIs_care())) {
                    Util.setText(txt_user_subscribe, "已关注");
                } else {
                    Util.setText(txt_user_subscribe, "+ 关注");
                }
                EventUtil.getInstance().post(sign, "refreshFriends", "refresh");
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                showToast(error, 100);
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in getContentView.
        EventUtil.getInstance().unregister(this);
    }

    @Override
    public void onEventMainThread(EventBean eventBean) {
        super.onEventMainThread(eventBean);
        // A "success" event for this module's sign reloads the list and the header as a refresh.
        if (EventUtil.isEvent(eventBean, sign, "success")) {
            onLoadMore(listViewLayout, true);
        }
    }

    @Override
    protected boolean isBelowActionBar() {
        // Returns false, which goes with the transparent action bar set in initActionBar.
        return false;
    }
}
