/*
 * Builds the map module's popup windows: a bottom action sheet with one delete-style action, a
 * full-screen add-site panel with a search box and result list, and the rounded backgrounds they
 * use. In the add-site panel, releasing Enter runs a search whose results are loaded into an
 * AddSiteAdapter inside a SmartRecyclerViewLayout1. Tapping a row closes the popup and hands the
 * row's object to the caller's listener through setObject before onClickEffective. Searches go to
 * the Baidu suggestion service for the city of ModWisdomMapStyle1Activity.currentLocationInfo or,
 * for input type 1, to the configured store-list API. Each call inflates its own layout and
 * PopupWindow.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.zenbefen.android.factory.ModWisdomMapStyle1Activity;
import com.zenbefen.android.factory.adapter.AddSiteAdapter;
import com.zenbefen.android.factory.bean.SiteBean;
import com.zenbefen.android.factory.bean.WisdomMapApi;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmap.R;
import com.zenbefen.android.factory.util.ui.ToastUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout1;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;
import com.zenbefen.android.library.baidumap.BaiduSearchUtil;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PopViewUtils {
    /**
     * 展示底部编辑常用地址弹窗
     */
    public static void showBottomEditCommonUseSite(Context mContext, View anchorView, OnClickEffectiveListener onClickEffectiveListener) {
        // Unlike the add-site popups, this window is created without the focusable flag.
        View popview = LayoutInflater.from(mContext).inflate(R.layout.mod_wisdom_map_bottom_pop, null);
        final PopupWindow bottomEditPopWindow = new PopupWindow(popview, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The amend and remark rows of the shared layout are hidden, leaving the delete row and
        // cancel.
        Util.setVisibility(popview.findViewById(R.id.mod_map_tv_amend_site), View.GONE);
        Util.setVisibility(popview.findViewById(R.id.mod_map_tv_set_remark_name), View.GONE);
        Util.setClickListener(popview.findViewById(R.id.manage_button_cancel), new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                bottomEditPopWindow.dismiss();
            }
        });
        TextView deleteBtn = popview.findViewById(R.id.mod_map_tv_delete_site);
        // If the layout has no delete button, the sheet still shows, with cancel as its only
        // action.
        if (null != deleteBtn) {
            deleteBtn.setText("删除收藏");
            deleteBtn.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    // The sheet is dismissed before the caller's listener runs.
                    bottomEditPopWindow.dismiss();
                    if (null != onClickEffectiveListener) {
                        onClickEffectiveListener.onClickEffective(v);
                    }
                }
            });
        }
        // Gravity.BOTTOM with zero offsets places the window at the bottom of the window that
        // anchorView belongs to.
        bottomEditPopWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 新增地址弹窗，包含搜索
     */
    public static void showAddSitePopView(Context mContext, View anchorView, OnClickEffectiveListener onSearchResultItemClick) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.mod_map_add_site, null);
        // 参数2,3：指明popupwindow的宽度和高度
        final PopupWindow popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        // Only the top two corners get a 10dp radius; the bottom corners stay square.
        view.setBackground(getRoundRectDrawable(0xFFF6F7F9, SizeUtils.dp2px(10), SizeUtils.dp2px(10), 0, 0));
        Util.setClickListener(view.findViewById(R.id.iv_mod_map_add_site_back), new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                popupWindow.dismiss();
            }
        });
        final EditText editText = view.findViewById(R.id.mod_map_add_site_search_edittext);
        // The search box is rounded by 10dp on all four corners.
        editText.setBackground(getRoundRectDrawable(0xFFFFFFFF, SizeUtils.dp2px(10), SizeUtils.dp2px(10), SizeUtils.dp2px(10), SizeUtils.dp2px(10)));
        SmartRecyclerViewLayout1 siteListLayout = view.findViewById(R.id.sml_add_site_list);
        siteListLayout.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        final AddSiteAdapter hasFavouriteSiteAdapter = new AddSiteAdapter(mContext, true);
        siteListLayout.setAdapter(hasFavouriteSiteAdapter);
        // The list is put in its success state and pull-to-refresh is turned off, so it only
        // changes when a search runs.
        siteListLayout.showSuccess();
        siteListLayout.setPullRefreshEnable(false);
        hasFavouriteSiteAdapter.setItemClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                popupWindow.dismiss();
                if (onSearchResultItemClick != null) {
                    // getObject() is this anonymous listener's own object, the row set by the
                    // adapter; it is copied onto the caller's listener before that listener is
                    // invoked.
                    onSearchResultItemClick.setObject(getObject());
                    onSearchResultItemClick.onClickEffective(v);
                }
            }
        });
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Enter starts a search, so one press sends one request instead
                // of one each for down and up.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        String aimSite = editText.getText().toString().trim();
                        // Blank or whitespace-only text shows a hint toast and sends no request.
                        if (TextUtils.isEmpty(aimSite)) {
                            ToastUtil.showToast(mContext, Util.getString(R.string.map_search_tip_nodata));
                            return false;
                        }
                        BaiduSearchUtil instance = BaiduSearchUtil.getInstance(mContext);
                        // The result callback is registered before the request is sent. It clears
                        // the list first, so a failed search shows the empty state rather than
                        // rows from an earlier search.
                        instance.initSuggestionSearchEngine(new BaiduSearchUtil.SuggestionResultListener() {
                            @Override
                            public void getSuggestionResult(SuggestionResult suggestionResult) {
                                hasFavouriteSiteAdapter.clearData();
                                if (null != suggestionResult && suggestionResult.error == SearchResult.ERRORNO.NO_ERROR) {
                                    hasFavouriteSiteAdapter.appendData(WisdomUtils.convertSuggestionSiteInfo(suggestionResult.getAllSuggestions()));
                                    siteListLayout.showData(true);
                                } else {
                                    siteListLayout.showEmpty();
                                }
                            }
                        });
                        // Suggestions are requested for the typed text within the city taken from
                        // the activity's current location.
                        instance.getSuggestSearchResult(aimSite, WisdomMapApi.getLocationCity(ModWisdomMapStyle1Activity.currentLocationInfo));
                    }
                }
                // Returning false leaves every key, Enter included, to the EditText's normal
                // handling.
                return false;
            }
        });
        popupWindow.showAsDropDown(anchorView);
    }

    /**
     * 新增地址弹窗，包含搜索
     */
    public static void showAddSitePopView(Context mContext, String sign, Map<String, String> moduleData, View anchorView, int INPUT_TYPE, Map<String, String> api_data, OnClickEffectiveListener onSearchResultItemClick) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.mod_map_add_site, null);
        // 参数2,3：指明popupwindow的宽度和高度
        final PopupWindow popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        view.setBackground(getRoundRectDrawable(0xFFF6F7F9, SizeUtils.dp2px(10), SizeUtils.dp2px(10), 0, 0));
        Util.setClickListener(view.findViewById(R.id.iv_mod_map_add_site_back), new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                popupWindow.dismiss();
            }
        });
        final EditText editText = view.findViewById(R.id.mod_map_add_site_search_edittext);
        editText.setBackground(getRoundRectDrawable(0xFFFFFFFF, SizeUtils.dp2px(10), SizeUtils.dp2px(10), SizeUtils.dp2px(10), SizeUtils.dp2px(10)));
        SmartRecyclerViewLayout1 siteListLayout = view.findViewById(R.id.sml_add_site_list);
        siteListLayout.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // This adapter is built with the module sign and data, unlike the boolean flag used by the
        // simpler overload.
        final AddSiteAdapter hasFavouriteSiteAdapter = new AddSiteAdapter(mContext, sign, moduleData);
        siteListLayout.setAdapter(hasFavouriteSiteAdapter);
        siteListLayout.showSuccess();
        siteListLayout.setPullRefreshEnable(false);
        hasFavouriteSiteAdapter.setItemClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // A row whose object is a favoured SiteBean is ignored: the popup stays open and
                // the caller is not told. Any other object, SiteBean or not, closes the popup and
                // is forwarded.
                Object obj = getObject();
                if (obj instanceof SiteBean) {
                    SiteBean siteBean = (SiteBean) obj;
                    //已经收藏了的站点不作处理
                    if (!siteBean.isFavoured()) {
                        popupWindow.dismiss();
                        if (onSearchResultItemClick != null) {
                            onSearchResultItemClick.setObject(obj);
                            onSearchResultItemClick.onClickEffective(v);
                        }
                    }
                } else {
                    popupWindow.dismiss();
                    if (onSearchResultItemClick != null) {
                        onSearchResultItemClick.setObject(obj);
                        onSearchResultItemClick.onClickEffective(v);
                    }
                }
            }
        });
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        String aimSite = editText.getText().toString().trim();
                        if (TextUtils.isEmpty(aimSite)) {
                            ToastUtil.showToast(mContext, Util.getString(R.string.map_search_tip_nodata));
                            return false;
                        }
                        // 类型1：搜索门店接口，其余：百度地点建议搜索
                        if (INPUT_TYPE == 1) {
                            // The store search fills the same adapter and list, so both search
                            // kinds share one result view.
                            getNetRecommendStoreData(mContext, api_data, aimSite, siteListLayout, hasFavouriteSiteAdapter);
                        } else {
                            BaiduSearchUtil instance = BaiduSearchUtil.getInstance(mContext);
                            instance.initSuggestionSearchEngine(new BaiduSearchUtil.SuggestionResultListener() {
                                @Override
                                public void getSuggestionResult(SuggestionResult suggestionResult) {
                                    // Same flow as the simpler overload: clear, then fill or show
                                    // the empty state.
                                    hasFavouriteSiteAdapter.clearData();
                                    if (null != suggestionResult && suggestionResult.error == SearchResult.ERRORNO.NO_ERROR) {
                                        hasFavouriteSiteAdapter.appendData(WisdomUtils.convertSuggestionSiteInfo(suggestionResult.getAllSuggestions()));
                                        siteListLayout.showData(true);
                                    } else {
                                        siteListLayout.showEmpty();
                                    }
                                }
                            });
                            instance.getSuggestSearchResult(aimSite, WisdomMapApi.getLocationCity(ModWisdomMapStyle1Activity.currentLocationInfo));
                        }
                    }
                }
                return false;
            }
        });
        popupWindow.showAsDropDown(anchorView);
    }

    /**
     * Store search with zero coordinates. The list is replaced on every valid reply, even an
     * empty one, so only an invalid reply leaves earlier rows. The finally block sets the data or
     * empty state even when parsing throws.
     */
    private static void getNetRecommendStoreData(Context context, Map<String, String> api_data, String aimSite,
                                                 SmartRecyclerViewLayout1 siteListLayout,
                                                 BaseSimpleSmartRecyclerAdapter recommendSiteAdapter) {
        Map<String, String> params = new HashMap<>();
        // member_id is the logged-in user's id from Variable; the keyword is the trimmed search
        // text.
        params.put("member_id", Variable.SETTING_USER_ID);
        params.put("keyword", aimSite);
        params.put("baidu_longitude", "0.000");
        params.put("baidu_latitude", "0.000");
        // ConfigureUtils.getUrl joins the configured "get_store_list_url" with these params to
        // make the request URL.
        String api_save_favourite_store = ConfigureUtils.getUrl(api_data, "get_store_list_url", params);
        DataRequestUtil.getInstance(context).request(api_save_favourite_store, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    // When the reply fails validation nothing is cleared, and the finally block
                    // shows whatever rows remain.
                    if (ValidateHelper.isValidData(context, response, false)) {
                        ArrayList<SiteBean> favouriteStoreList = WisdomUtils.convertFavouriteStoreData1(WisdomUtils.getResponseDate(response));
                        if (null != recommendSiteAdapter) {
                            recommendSiteAdapter.clearData();
                            // An empty store list leaves the adapter cleared, which makes the
                            // finally block show the empty state.
                            if (favouriteStoreList.size() > 0) {
                                recommendSiteAdapter.appendData(favouriteStoreList);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (null != recommendSiteAdapter) {
                        // The state is chosen from the adapter's item count, not from the parsed
                        // list, so old rows kept after an invalid reply still count as data.
                        if (recommendSiteAdapter.getAdapterItemCount() > 0) {
                            siteListLayout.showData(true);
                        } else {
                            siteListLayout.showEmpty();
                        }
                    }
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String response) {
                // On a request error, rows from an earlier search are kept and shown; only an
                // empty list switches to the failure state.
                if (null != recommendSiteAdapter) {
                    if (recommendSiteAdapter.getAdapterItemCount() > 0) {
                        siteListLayout.showData(true);
                    } else {
                        siteListLayout.showFailure();
                    }
                    // The connection toast appears only when the device has no network, not for
                    // other request errors.
                    if (!Util.isConnected()) {
                        ToastUtil.showToast(context, R.string.error_connection);
                    }
                }
            }
        });
    }

    public static void showBottomEditCommonUseSite(Context mContext, View contentView,
                                                   SiteBean siteBean, String showText,
                                                   OnClickEffectiveListener onClickEffectiveListenerArrayList) {
        View popview = LayoutInflater.from(mContext).inflate(R.layout.mod_wisdom_map_bottom_pop, null);
        final PopupWindow bottomEditPopWindow = new PopupWindow(popview, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Tapping the layout's root view closes the sheet; this overload sets no handler on the
        // cancel button.
        Util.setClickListener(popview.findViewById(R.id.mod_wisdom_rl_manage_main), new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                bottomEditPopWindow.dismiss();
            }
        });
        TextView tv_amend = popview.findViewById(R.id.mod_map_tv_amend_site);
        // The amend and remark rows are hidden, so only the relabelled delete row acts.
        Util.setVisibility(tv_amend, View.GONE);
        TextView tv_delete = popview.findViewById(R.id.mod_map_tv_delete_site);
        // The delete row's label comes from showText, letting each caller name the action.
        Util.setText(tv_delete, showText);
        TextView tv_name = popview.findViewById(R.id.mod_map_tv_set_remark_name);
        Util.setVisibility(tv_name, View.GONE);
        Util.setClickListener(tv_delete, new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The sheet closes before the caller's listener runs, as in the other overload.
                bottomEditPopWindow.dismiss();
                if (null != onClickEffectiveListenerArrayList) {
                    onClickEffectiveListenerArrayList.onClickEffective(v);
                }
            }
        });
        // The sheet is shown at the bottom of the window that contentView belongs to.
        bottomEditPopWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 获得一个圆角的drawable
     *
     * @param backcolor          背景颜色
     * @param topLeftCorner      左上角
     * @param topRightCorner     右上角
     * @param bottomLeftCorner   左下角
     * @param bottomRightCorner  右下角
     */
    public static Drawable getRoundRectDrawable(int backcolor, int topLeftCorner, int topRightCorner, int bottomLeftCorner, int bottomRightCorner) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backcolor);
        // Each radius is given twice, as the x and y radius of its corner, which makes circular
        // corners; e.g. (10, 10, 0, 0) in px rounds only the top two corners.
        drawable.setCornerRadii(new float[]{topLeftCorner, topLeftCorner, topRightCorner, topRightCorner,
                bottomLeftCorner, bottomLeftCorner, bottomRightCorner, bottomRightCorner});
        return drawable;
    }
}
