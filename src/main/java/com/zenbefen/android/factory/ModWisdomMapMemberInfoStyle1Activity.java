/*
 * Shows the signed-in member's map page: avatar and name, quick rows for the home and company
 * addresses, a list of saved sites, and a popup for searching new sites. onCreate builds the views
 * through initBaseViews, which also starts the server requests for the addresses and the
 * saved-site list. Their success callbacks fill the SiteBean fields and adapters that the click
 * handlers later read. Tapping a set address or a saved site posts a jump2Navigation event and
 * closes the screen, while unset rows and edit icons open the ModMapAlwaysUsedSite detail screen.
 * Events registered in onCreate refresh either part of the page until onDestroy unregisters them.
 */
package com.zenbefen.android.factory;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.zenbefen.android.factory.adapter.AddSiteAdapter;
import com.zenbefen.android.factory.adapter.HasFavouriteSiteAdapter;
import com.zenbefen.android.factory.bean.SiteBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmap.R;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.FavorSiteUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.WisdomUtils;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ToastUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout1;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerDataLoadListener;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerListener;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.baidumap.BaiduSearchUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员信息模块：包括头像、称呼、家庭地址收藏、经常去场所等收藏功能
 */
public class ModWisdomMapMemberInfoStyle1Activity extends ModWisdomMapBaseStyle1Activity implements SmartRecyclerDataLoadListener, BaiduSearchUtil.SuggestionResultListener {
    private CircleImageView ivMemberHeadIcon;
    private TextView tvHomeLocation, tvMemberName, mapTvCompanyLocation, tv_home_location;
    private TextView tv_map_tip_text, tv_add_favorite, tv_favourite_site_count;
    private RelativeLayout rlSettingHomeAddress, rlSettingCompanyAddress, modMapRlAllFavourite;
    /**
     * Belongs to the add-site popup and is replaced by a fresh view each time the popup opens, so
     * the key listener always reads the field of the current popup.
     */
    private EditText mod_map_add_site_search_edittext;
    private ImageView mod_map_iv_edit;//编辑图标
    /**
     * smlAddSite and addSiteAdapter stay null until the add-favourite popup has been opened once;
     * server search results and Baidu suggestions are both written into them.
     */
    private SmartRecyclerViewLayout1 smlAddSite;
    private AddSiteAdapter addSiteAdapter;
    private BaiduSearchUtil baiduSearchUtil;
    /**
     * Read once from the launch bundle in onCreate; when it is absent, store searches are sent
     * without coordinates.
     */
    private BDLocation currentLocationInfo;

    private SmartRecyclerViewLayout1 sml_favourite_site_list;
    private HasFavouriteSiteAdapter hasFavouriteSiteAdapter;

    /**
     * Set only by convertHomeAndCompanyAddress when the server returns an address object. A null
     * bean, or one marked as placeholder, makes the matching row open the address settings screen
     * instead of navigating.
     */
    private SiteBean companySiteBean, homeSiteBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initBaseViews runs right after the layout is attached because it looks up views from it.
        // It runs before the bundle and search utility below are set, which holds up because those
        // are used only from later user actions and callbacks.
        setContentView(R.layout.map_member_info_layout, false);
        initBaseViews();
        if (bundle != null) {
            currentLocationInfo = bundle.getParcelable("currentLocationInfo");
        }
        // Registers this activity as the suggestion listener, so Baidu suggestion results arrive
        // in getSuggestionResult.
        baiduSearchUtil = BaiduSearchUtil.getInstance(mContext);
        baiduSearchUtil.initSuggestionSearchEngine(this);
        //注册事件监听
        EventUtil.getInstance().register(this);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("我的");
    }

    /**
     * 初始化：标题栏、设置家和公司的地址、我收藏的和已收藏的站点列表
     */
    @Override
    public void initBaseViews() {
        super.initBaseViews();
        tv_map_tip_text = findViewById(R.id.tv_map_tip_text);
        tv_home_location = findViewById(R.id.tv_home_location);
        //设置公司的地址
        rlSettingCompanyAddress = findViewById(R.id.rl_setting_company_address);
        rlSettingCompanyAddress.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // A bean that exists and is not a placeholder holds a named address, so the tap
                // navigates; otherwise the user is sent to set the address.
                if (companySiteBean != null && !companySiteBean.isPlaceholder()) {//导航
                    go2NavigationActivity(companySiteBean);
                } else {//设置地址
                    Go2Util.startDetailActivity(mContext, "wisdomMap", "ModMapAlwaysUsedSite", null, null);
                }
            }
        });
        //设置家的地址
        rlSettingHomeAddress = findViewById(R.id.rl_setting_home_address);
        rlSettingHomeAddress.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (homeSiteBean != null && !homeSiteBean.isPlaceholder()) {//导航
                    go2NavigationActivity(homeSiteBean);
                } else {//设置地址
                    Go2Util.startDetailActivity(mContext, "wisdomMap", "ModMapAlwaysUsedSite", null, null);
                }
            }
        });
        //全部收藏
        modMapRlAllFavourite = findViewById(R.id.mod_map_rl_all_favourite);
        modMapRlAllFavourite.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Go2Util.startDetailActivity(mContext, "wisdomMap", "ModMapAlwaysUsedSite", null, null);
            }
        });
        //跳转到地图的经常用地点设置
        mod_map_iv_edit = findViewById(R.id.mod_map_iv_edit);
        mod_map_iv_edit.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                LogUtil.e("hoge", "mod_map_iv_edit");
                Go2Util.startDetailActivity(mContext, "wisdomMap", "ModMapAlwaysUsedSite", null, null);
            }
        });
        // A second edit icon in the layout opens the same settings screen as the first.
        findViewById(R.id.mod_map_iv_edit1).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                LogUtil.e("hoge", "mod_map_iv_edit");
                Go2Util.startDetailActivity(mContext, "wisdomMap", "ModMapAlwaysUsedSite", null, null);
            }
        });
        //头像
        ivMemberHeadIcon = findViewById(R.id.map_iv_headIcon);
        // The white circle background plus 2dp padding on every side leaves a ring around the 37dp
        // avatar loaded below.
        ivMemberHeadIcon.setBackground(getDrawable(R.drawable.mod_map_white_round_circle_bg));
        ivMemberHeadIcon.setPadding(Util.toDip(2), Util.toDip(2), Util.toDip(2), Util.toDip(2));
        ImageLoaderUtil.loadingImg(mContext, Variable.SETTING_USER_AVATAR, ivMemberHeadIcon, ImageLoaderUtil.loading_50, Util.toDip(37), Util.toDip(37));
        //称呼
        tvMemberName = findViewById(R.id.map_iv_member_name);
        tvMemberName.setText(Variable.SETTING_USER_NAME);
        //公司地址
        mapTvCompanyLocation = findViewById(R.id.map_tv_company_location);
        // 家地址
        tvHomeLocation = findViewById(R.id.tv_home_location);
        //添加一个新的收藏
        tv_add_favorite = findViewById(R.id.tv_add_favorite);
        tv_favourite_site_count = findViewById(R.id.tv_favourite_site_count);
        tv_add_favorite.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Each tap inflates a new popup layout and builds a new adapter, so earlier search
                // results are not kept between openings.
                View addSite = LayoutInflater.from(mContext).inflate(R.layout.mod_map_add_site, null);
                // The last argument makes the popup focusable, which the search EditText needs to
                // receive keyboard input.
                PopupWindow popupWindow = new PopupWindow(addSite, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                // Only the top two corners are rounded by 10dp; the bottom radii are 0.
                addSite.setBackground(getRoundRectDrawable(0xfff6f7f9, SizeUtils.dp2px(10),
                        SizeUtils.dp2px(10), 0, 0));
                addSite.findViewById(R.id.iv_mod_map_add_site_back).setOnClickListener(new OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View v) {
                        popupWindow.dismiss();
                    }
                });
                mod_map_add_site_search_edittext = addSite.findViewById(R.id.mod_map_add_site_search_edittext);
                mod_map_add_site_search_edittext.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                        LogUtil.e("hoge", "keyCOde:" + keyCode + "keyEvnet:" + keyEvent);
                        // Key code 66 is KeyEvent.KEYCODE_ENTER. Checking ACTION_UP runs the
                        // search once per press instead of on both the down and up events.
                        // Returning false below lets the EditText keep its default handling of the
                        // key.
                        if (keyEvent.getAction() == KeyEvent.ACTION_UP && keyEvent.getKeyCode() == 66) {
                            String keyWord = mod_map_add_site_search_edittext.getText().toString().trim();
                            if (TextUtils.isEmpty(keyWord)) {
                                showToast(R.string.map_search_tip_nodata);
                            } else {
                                getNetRecommendStoreData(keyWord);
                            }
                        }
                        return false;
                    }
                });
                mod_map_add_site_search_edittext.setBackground(getRoundRectDrawable(0xffffffff, SizeUtils.dp2px(10),
                        SizeUtils.dp2px(10), SizeUtils.dp2px(10), SizeUtils.dp2px(10)));
                smlAddSite = addSite.findViewById(R.id.sml_add_site_list);
                smlAddSite.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                // sign and module_data are inherited from the base activity and passed to the
                // adapter.
                addSiteAdapter = new AddSiteAdapter(mContext, sign, module_data);
                smlAddSite.setAdapter(addSiteAdapter);
                // The list starts in its empty state with pull refresh and load-more turned off;
                // results come only from the Enter-key search.
                smlAddSite.showEmpty();
                smlAddSite.setPullLoadEnable(false);
                smlAddSite.setPullRefreshEnable(false);
                // Anchored below the action bar, so the title bar stays visible above the popup.
                popupWindow.showAsDropDown(actionBar);
            }
        });
        // The home and company request is issued here and again after the favourite list is set
        // up, so two requests go out on each initBaseViews call; each success overwrites the same
        // fields and labels.
        getUserHomeAndCompanyAddressInfo();
        //收藏站点列表
        sml_favourite_site_list = findViewById(R.id.sml_favourite_site_list);
        sml_favourite_site_list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        hasFavouriteSiteAdapter = new HasFavouriteSiteAdapter(mContext, 1);
        sml_favourite_site_list.setAdapter(hasFavouriteSiteAdapter);
        hasFavouriteSiteAdapter.setOnItemClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The listener exposes the clicked item through getObject(), which is cast to
                // SiteBean here and used as the navigation target.
                SiteBean siteBean = (SiteBean) getObject();
                go2NavigationActivity(siteBean);
            }
        });
        // Load-more callbacks from this list go to onLoadMore, which reloads the whole list.
        sml_favourite_site_list.setSmartRecycleDataLoadListener(this);
        getUserHomeAndCompanyAddressInfo();
        getUserFavourSiteList();
    }

    /**
     * 请求站点搜索结果
     *
     * @param keyword 关键字
     */
    private void getNetRecommendStoreData(String keyword) {
        // member_id is always sent, while keyword and the Baidu coordinates are added only when
        // present. With no location passed in, for example, the server receives only member_id and
        // keyword.
        HashMap<String, String> map = new HashMap<>();
        map.put("member_id", Variable.SETTING_USER_ID);
        if (!TextUtils.isEmpty(keyword)) {
            map.put("keyword", keyword);
        }
        if (currentLocationInfo != null) {
            map.put("baidu_longitude", currentLocationInfo.getLongitude() + "");//经度
            map.put("baidu_latitude", currentLocationInfo.getLatitude() + "");//纬度
        }
        String url = ConfigureUtils.getUrl(api_data, "get_store_list_url", map);

        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    // isValidData is called with false. When it rejects the response, the adapter
                    // keeps its previous results, and the finally block decides visibility from
                    // those.
                    if (ValidateHelper.isValidData(mContext, response, false)) {
                        ArrayList<SiteBean> siteBeans = WisdomUtils.convertFavouriteStoreData(WisdomUtils.getResponseDate(response));
                        // The adapter is cleared only after conversion succeeds, so an exception
                        // while parsing leaves the earlier results in place.
                        addSiteAdapter.clearData();
                        if (siteBeans.size() > 0) {
                            addSiteAdapter.appendData(siteBeans);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("hoge", "显示商家数据失败：" + e);
                } finally {
                    // Runs whether parsing succeeded or not: with items the list is shown, and
                    // with none it is hidden and a no-data toast appears. For example, a valid
                    // reply with zero stores clears the adapter, the count becomes 0, and the
                    // toast is shown.
                    if (addSiteAdapter.getAdapterItemCount() > 0) {
                        smlAddSite.setVisibility(View.VISIBLE);
                        smlAddSite.showData(true);
                    } else {
                        smlAddSite.showSuccess();
                        smlAddSite.setVisibility(View.GONE);
                        ToastUtil.showToast(mContext, "暂无数据");
                    }
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // On a failed request, old results stay visible if any exist; otherwise the
                // failure state is shown. The connection toast appears only when the device is
                // offline, so server errors on a live connection show no toast.
                if (addSiteAdapter.getAdapterItemCount() > 0) {
                    smlAddSite.showData(true);
                } else {
                    smlAddSite.showFailure();
                }
                if (!Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }

    /**
     * 导航到指定地址
     */
    private void go2NavigationActivity(SiteBean siteBean) {
        // The bean travels in an event tagged with sign and the action jump2Navigation. The screen
        // is closed right after posting, so navigation is left to whatever receives that event.
        EventUtil.getInstance().post(sign, "jump2Navigation", siteBean);
        finish();
    }

    /**
     * 转换家和公司的站点信息
     */
    private ArrayList<SiteBean> convertHomeAndCompanyAddress(String response) {
        // Its output is the side effects on homeSiteBean, companySiteBean and the row labels; the
        // list it returns is created empty here and nothing is added to it.
        ArrayList<SiteBean> arrayList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // The home label is set before any parsing, so it appears even if parsing fails later.
            tv_map_tip_text.setText("家");
            // The server marks an unset address with a boolean home_addr. getBoolean succeeds only
            // in that case; an object value makes it throw, and the catch branch parses the object
            // instead. If home_addr is missing altogether, getJSONObject in the catch throws a
            // JSONException that reaches the outer handler, so the company entry is not processed.
            try {
                //未设置家的地址
                boolean home_addr = jsonObject.getBoolean("home_addr");
                tvHomeLocation.setText("去设置");
            } catch (Exception e) {
                //家的地址
                JSONObject home_addr = jsonObject.getJSONObject("home_addr");
                homeSiteBean = new SiteBean();
                homeSiteBean.setSiteName(home_addr.optString("title"));
                homeSiteBean.setSiteAddress(home_addr.optString("address"));
                // An address object whose title and address are both empty is kept as a
                // placeholder bean. The row then shows the prompt to set it, and tapping it opens
                // the settings screen rather than navigating.
                if (!TextUtils.isEmpty(homeSiteBean.getSiteName()) || !TextUtils.isEmpty(homeSiteBean.getSiteAddress())) {
                    tvHomeLocation.setText(home_addr.getString("title"));
                } else {
                    tvHomeLocation.setText("去设置");
                    homeSiteBean.setPlaceholder(true);
                }
                // Both coordinates are required. A missing baidu_latitude or baidu_longitude
                // throws, and the outer catch ends parsing before the company fields are touched.
                homeSiteBean.setSiteLatitude(home_addr.getString("baidu_latitude"));
                homeSiteBean.setSiteLongitude(home_addr.getString("baidu_longitude"));
            }
            // Uses the same boolean-or-object test as for home_addr.
            try {
                //未设置公司的地址
                boolean company_addr = jsonObject.getBoolean("company_addr");
                mapTvCompanyLocation.setText("去设置");
            } catch (Exception e) {
                //公司的地址
                JSONObject company_addr = jsonObject.getJSONObject("company_addr");
                // The title is written first and then rewritten by the check below, which replaces
                // it with the prompt when both title and address are empty.
                mapTvCompanyLocation.setText(company_addr.getString("title"));
                companySiteBean = new SiteBean();
                companySiteBean.setSiteName(company_addr.optString("title"));
                companySiteBean.setSiteAddress(company_addr.optString("address"));
                companySiteBean.setSiteLatitude(company_addr.getString("baidu_latitude"));
                companySiteBean.setSiteLongitude(company_addr.getString("baidu_longitude"));
                if (!TextUtils.isEmpty(companySiteBean.getSiteName()) || !TextUtils.isEmpty(companySiteBean.getSiteAddress())) {
                    mapTvCompanyLocation.setText(company_addr.getString("title"));
                } else {
                    mapTvCompanyLocation.setText("去设置");
                    companySiteBean.setPlaceholder(true);
                }
            }
        } catch (JSONException jsonException) {
            LogUtil.e("hoge", "convertHomeAndCompanyAddress:" + jsonException);
        }
        return arrayList;
    }


    /**
     * 获取用户公司和家地址
     */
    private void getUserHomeAndCompanyAddressInfo() {
        HashMap<String, String> map = new HashMap<>();
        map.put("member_id", Variable.SETTING_USER_ID);
        String url = ConfigureUtils.getUrl(api_data, "get_user_home_and_company_address", map);

        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    // Parsing only writes the bean fields and labels; no list view depends on this
                    // response.
                    boolean isValidData = ValidateHelper.isValidData(mContext, response, false);
                    if (isValidData) {
                        convertHomeAndCompanyAddress(WisdomUtils.getResponseDate(response));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                if (!Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }

    /**
     * 获取用户已收藏的站点列表
     */
    private void getUserFavourSiteList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("member_id", Variable.SETTING_USER_ID);
        String url = ConfigureUtils.getUrl(api_data, "get_user_collect_site_address", map);

        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    boolean isValidData = ValidateHelper.isValidData(mContext, response, false);
                    if (isValidData) {
                        // Cleared inside the validity check, so an invalid response keeps the list
                        // shown before.
                        hasFavouriteSiteAdapter.clearData();
                        // The converted list fills the adapter and, even when empty, is also
                        // handed with fdb to FavorSiteUtil.updateAllFavored below.
                        ArrayList<SiteBean> siteBeans = WisdomUtils.convertFavouriteStoreData(WisdomUtils.getResponseDate(response));
                        if (siteBeans.size() > 0) {
                            hasFavouriteSiteAdapter.appendData(siteBeans);
                            // The count label shows the number of sites, for example "3" for three
                            // items. It is blanked rather than showing 0 when the list is empty.
                            tv_favourite_site_count.setText(String.valueOf(siteBeans.size()));
                        } else {
                            tv_favourite_site_count.setText("");
                        }
                        // 同步更新站点收藏信息
                        FavorSiteUtil.updateAllFavored(fdb, siteBeans);
                        LogUtil.e("设置已收藏的站点数量：" + siteBeans.size());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Decided after any outcome of the success path: items give the data view, and
                    // none give the empty view.
                    if (hasFavouriteSiteAdapter.getAdapterItemCount() > 0) {
                        sml_favourite_site_list.showData(true);
                    } else {
                        sml_favourite_site_list.showEmpty();
                    }
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // Keeps the current list on failure and shows the failure view only when there is
                // nothing to display. The offline toast follows the same rule as in the store
                // search.
                if (hasFavouriteSiteAdapter.getAdapterItemCount() > 0) {
                    sml_favourite_site_list.showData(true);
                } else {
                    sml_favourite_site_list.showFailure();
                }
                if (!Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }

    /**
     * 设置圆角
     *
     * @param topLeftCorner     左上角
     * @param topRigthCorner    右上角
     * @param bottomLeftCorner  左下角
     * @param bottomRightCorner 右下角
     */
    public static Drawable getRoundRectDrawable(int color, int topLeftCorner, int topRigthCorner, int bottomLeftCorner,
                                                int bottomRightCorner) {
        // Each radius is written twice because setCornerRadii takes an x and a y radius per
        // corner, which gives circular corners. Radii go into the array in argument order; for
        // example, (color, 10dp, 10dp, 0, 0) rounds the top two corners and leaves the bottom
        // square.
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(color);
        float fi[] =
                new float[]{topLeftCorner, topLeftCorner, topRigthCorner, topRigthCorner, bottomLeftCorner, bottomLeftCorner,
                        bottomRightCorner, bottomRightCorner};
        gd.setCornerRadii(fi);
        return gd;
    }

    @Override
    public void onLoadMore(SmartRecyclerListener smartRecycleListener, boolean b) {
        // The flag b is only logged. Both refresh and load-more refetch the full list, and the
        // success path clears the adapter first, so items are not doubled.
        LogUtil.e("hoge", "isRefresh:" + b);
        getUserFavourSiteList();
    }


    @Override
    public void getSuggestionResult(SuggestionResult suggestionResult) {
        // Replaces whatever the popup list holds with the converted suggestions. An empty
        // suggestion list leaves the adapter empty and still calls showSuccess.
        ArrayList<SiteBean> siteBeans = convertSuggestionSiteInfo(suggestionResult.getAllSuggestions());
        addSiteAdapter.clearData();
        addSiteAdapter.appendData(siteBeans);
        smlAddSite.showSuccess();
    }


    /**
     * 将推荐地点结果转化为站点列表数据
     */
    public ArrayList<SiteBean> convertSuggestionSiteInfo(List<SuggestionResult.SuggestionInfo> suggestionInfoList) {
        ArrayList<SiteBean> siteBeans = new ArrayList<>();
        // Each suggestion becomes one SiteBean, in the same order. Coordinates are filled only
        // when the suggestion carries a point; other beans keep their default values.
        for (SuggestionResult.SuggestionInfo suggestionInfo : suggestionInfoList) {
            SiteBean siteBean = new SiteBean();
            siteBean.setSiteCity(suggestionInfo.getCity());
            siteBean.setSiteDistrict(suggestionInfo.getDistrict());
            //推荐地点标签
            siteBean.setSiteTag(suggestionInfo.getTag());
            //相关地点名称
            siteBean.setSiteName(suggestionInfo.getKey());
            siteBean.setSiteAddress(suggestionInfo.getAddress());
            if (suggestionInfo.getPt() != null) {
                siteBean.setSiteLatitude(suggestionInfo.getPt().latitude + "");
                siteBean.setSiteLongitude(suggestionInfo.getPt().longitude + "");
            }
            // The geocoder listener is installed again for every suggestion and its callbacks only
            // log, so the lookup started below does not change the returned beans.
            baiduSearchUtil.initGeoCoderEngine(new BaiduSearchUtil.GeoCoderResultListener() {

                @Override
                public void getGeoCodeResult(GeoCodeResult geoCodeResult) {
                    //根据关键字检索经度纬度等信息
                    LogUtil.e("hoge", "getGeoCodeResult:" + geoCodeResult.toString());
                }

                @Override
                public void getReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                    //根据经度和纬度获取关键字或者地址信息
                    LogUtil.e("hoge", "getReverseGeoCodeResult" + reverseGeoCodeResult.toString());
                }
            });
            if (suggestionInfo.getPt() != null) {
                // A reverse lookup is started only for suggestions that have a point.
                baiduSearchUtil.getGeoInfoSearchResult(new LatLng(suggestionInfo.getPt().latitude, suggestionInfo.getPt().longitude));
            }

            siteBeans.add(siteBean);
        }
        LogUtil.e("hoge", "转化推荐地点结果：" + siteBeans);
        return siteBeans;
    }

    @Override
    public void onEventMainThread(EventBean eventBean) {
        super.onEventMainThread(eventBean);
        // update_home_and_company_address reloads the two address rows, and refreshStoreList
        // reloads the saved-site list; other actions get only the base class handling above.
        if (eventBean.action.equals("update_home_and_company_address")) {
            getUserHomeAndCompanyAddressInfo();
        } else if (eventBean.action.equals("refreshStoreList")) {
            getUserFavourSiteList();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering pairs with the register call in onCreate, so events stop reaching this
        // activity once it is destroyed.
        super.onDestroy();
        //解注册事件监听
        EventUtil.getInstance().unregister(this);
    }


}
