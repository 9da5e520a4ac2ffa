/*
 * Shows the signed-in user's saved places (home, company and others) in a list and lets them add,
 * edit, delete and filter those places. startRefresh on the list leads to onLoadMore, which
 * fetches the list from the server; convertHomeAndCompanyAddress turns the JSON into SiteBeans,
 * adds home and company placeholders where missing, and stores the result in hasHadSiteBean. The
 * search box filters that stored list by name. Add and edit popups send a POST to one shared
 * endpoint, with a type code that selects home, company or other. Each successful change triggers
 * another startRefresh and posts an "update_home_and_company_address" event.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenbefen.android.factory.adapter.AlwaysUsedSiteAdapter;
import com.zenbefen.android.factory.bean.SiteBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmap.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.PopViewUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ToastUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerDataLoadListener;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerListener;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModMapAlwaysUsedSiteActivity extends ModWisdomMapBaseStyle1Activity implements SmartRecyclerDataLoadListener {
    private SmartRecyclerViewLayout modMapSmlAlwaysSite;
    private AlwaysUsedSiteAdapter alwaysUsedSiteAdapter;
    private PopupWindow bottomEditPopWindow;
    /**
     * Last full list from the server, placeholders included; the search filter reads it. It stays
     * null until the first successful load, so filtering before then shows an empty list.
     */
    private ArrayList<SiteBean> hasHadSiteBean;// 已经存在的地址如 公司、家和其他日常地址项目

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mod_map_activity_always_used_site);
        initViews();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("常去地点");
    }

    private void initViews() {
        super.initBaseViews();
        ((EditText) findViewById(R.id.search_edittext)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Rebuilds the adapter from hasHadSiteBean on each edit. String.contains("") is true,
            // so clearing the box (or typing only spaces, which trim removes) shows every stored
            // item again, placeholders included.
            @Override
            public void afterTextChanged(Editable s) {
                // 按名称过滤已有地点
                ArrayList<SiteBean> findCollection = new ArrayList<>();
                if (hasHadSiteBean != null) {
                    for (SiteBean siteBean : hasHadSiteBean) {
                        if (siteBean.getSiteName().contains(s.toString().trim())) {
                            findCollection.add(siteBean);
                        }
                    }
                }
                alwaysUsedSiteAdapter.clearData();
                alwaysUsedSiteAdapter.appendData(findCollection);
            }
        });

        modMapSmlAlwaysSite = (SmartRecyclerViewLayout) findViewById(R.id.mod_map_sml_always_site);
        findViewById(R.id.mod_wisdom_map_tv_add_site).setOnClickListener(addOtherUsedSiteListener);
        findViewById(R.id.always_add_site_style1_search_top).setOnClickListener(addOtherUsedSiteListener);

        alwaysUsedSiteAdapter = new AlwaysUsedSiteAdapter(mContext);
        alwaysUsedSiteAdapter.setOnItemClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The adapter supplies the clicked row through getObject; this listener only ever
                // sees SiteBeans.
                final SiteBean siteBean = (SiteBean) getObject();
                if (siteBean.isPlaceholder()) {
                    // 占位项：弹出添加地点框，按家或公司设置地址
                    PopViewUtils.showAddSitePopView(mContext, actionBar, new OnClickEffectiveListener() {
                        @Override
                        public void onClickEffective(View v) {

                            // Placeholders are only ever created with remark "家" or "公司", so a
                            // placeholder click always reaches one of these two branches.
                            if (siteBean.getSiteRemarkName().equals("公司")) {
                                setNetCompanyAddress(siteBean, (SiteBean) getObject());
                            } else if (siteBean.getSiteRemarkName().equals("家")) {
                                setNetHomeAddress(siteBean, (SiteBean) getObject());
                            }
                        }
                    });
                } else {
                    // 已设置过家 公司 等需要编辑修改的地址
                    showBottomEditCommonUseSite(siteBean);
                }
            }
        });
        modMapSmlAlwaysSite.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        modMapSmlAlwaysSite.setAdapter(alwaysUsedSiteAdapter);
        modMapSmlAlwaysSite.setSmartRecycleDataLoadListener(this);
        // The initial load is started before pull gestures are turned off. After that, the list
        // reloads only through the explicit startRefresh calls that follow successful changes.
        modMapSmlAlwaysSite.startRefresh();
        modMapSmlAlwaysSite.setPullLoadEnable(false);// 禁用加载
        modMapSmlAlwaysSite.setPullRefreshEnable(false);// 禁用刷新

    }

    /**
     * 设置用户家的地址
     *
     * @param clickedSite 目前选中的站点
     * @param searchSiteB 搜索到的站点
     */
    private void setNetHomeAddress(SiteBean clickedSite, SiteBean searchSiteB) {
        // The request body for a home address: the picked place supplies name, address and
        // coordinates, and the clicked row supplies only the id. A placeholder has no id, so the
        // server is asked to create the address rather than update it.
        final HashMap<String, Object> params = new HashMap<>();
        params.put("member_id", Variable.SETTING_USER_ID);
        params.put("title", searchSiteB.getSiteName());
        params.put("address", searchSiteB.getSiteAddress());
        params.put("baidu_latitude", searchSiteB.getSiteLatitude());
        params.put("baidu_longitude", searchSiteB.getSiteLongitude());
        params.put("type", "1");// 地址类型：1为家庭地址，2为公司地址，3为其他地址
        // clickedSite is dereferenced without a null check here, so callers must pass a real row
        // (a placeholder or a saved home).
        if (!Util.isEmpty(clickedSite.getId())) {
            params.put("id", clickedSite.getId());// 修改地址时传该地址的id
        }
        params.put("remark", "家");// 备注名称
        String url = ConfigureUtils.getUrl(api_data, "user_set_home_and_company_address");
        mDataRequestUtil.post(url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String s) {
                try {
                    // A response that fails validation ends the handler silently, with no refresh
                    // and no event.
                    if (!ValidateHelper.isValidData(mContext, s, false)) {
                        return;
                    }
                    ToastUtil.showToast(mContext, "家庭地址设置成功");

                    modMapSmlAlwaysSite.startRefresh();
                    // Other screens that listen for this key can react to the changed address set.
                    EventUtil.getInstance().post(sign, "update_home_and_company_address", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String s) {
                // Errors are reported only when the device is offline; server errors while online
                // show nothing.
                if (!Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        }, params);
    }

    /**
     * 设置公司的地址
     *
     * @param clickedSite 目前选中的站点
     * @param searchSiteB 搜索到的站点
     */
    private void setNetCompanyAddress(SiteBean clickedSite, SiteBean searchSiteB) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("member_id", Variable.SETTING_USER_ID);
        // Unlike the home variant, a null clickedSite is accepted and simply creates a new company
        // address.
        if (clickedSite != null && !Util.isEmpty(clickedSite.getId())) {
            params.put("id", clickedSite.getId());// 修改地址时传该地址的id
        }
        params.put("title", searchSiteB.getSiteName());
        params.put("address", searchSiteB.getSiteAddress());
        params.put("baidu_latitude", searchSiteB.getSiteLatitude());
        params.put("baidu_longitude", searchSiteB.getSiteLongitude());
        params.put("type", "2");// 地址类型：1为家庭地址，2为公司地址，3为其他地址
        params.put("remark", "公司");// 备注名称
        String url = ConfigureUtils.getUrl(api_data, "user_set_home_and_company_address");
        mDataRequestUtil.post(url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String s) {
                try {
                    if (!ValidateHelper.isValidData(mContext, s, false)) {
                        return;
                    }
                    ToastUtil.showToast(mContext, "公司地址设置成功");
                    modMapSmlAlwaysSite.startRefresh();
                    EventUtil.getInstance().post(sign, "update_home_and_company_address", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String s) {
                if (!Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        }, params);
    }

    /**
     * 设置常去其他地点
     *
     * @param clickedSite 目前选中的站点
     * @param searchSite  搜索到的站点
     */
    private void setNetOtherAddress(SiteBean clickedSite, SiteBean searchSite) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("member_id", Variable.SETTING_USER_ID);
        params.put("title", searchSite.getSiteName());
        params.put("address", searchSite.getSiteAddress());
        params.put("baidu_latitude", searchSite.getSiteLatitude());
        params.put("baidu_longitude", searchSite.getSiteLongitude());
        // Other addresses send their label under "remarks", not "remark".
        // convertHomeAndCompanyAddress reads the same "remarks" key back for types other than 1
        // and 2.
        params.put("type", "3");// 地址类型：1为家庭地址，2为公司地址，3为其他地址
        // 若点击的点不为空，说明是编辑状态，要传 clickedSite 对应的id
        if (clickedSite != null && !Util.isEmpty(clickedSite.getId())) {
            params.put("id", clickedSite.getId());// 修改地址时传该地址的id
        }
        // The label comes from the place picked in the popup, not from the row being edited.
        params.put("remarks", searchSite.getSiteRemarkName());// 备注名称
        String url = ConfigureUtils.getUrl(api_data, "user_set_home_and_company_address");
        mDataRequestUtil.post(url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String s) {
                try {
                    if (!ValidateHelper.isValidData(mContext, s, false)) {
                        return;
                    }
                    ToastUtil.showToast(mContext, "常用地址设置成功");
                    modMapSmlAlwaysSite.startRefresh();
                    EventUtil.getInstance().post(sign, "update_home_and_company_address", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String s) {
                if (!Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        }, params);
    }

    /**
     * 编辑、修改、 删除、其他地址
     */
    private void showBottomEditCommonUseSite(final SiteBean siteBean) {
        // A new view and PopupWindow are created on every call and replace the field. The dismiss
        // calls below and in deleteAddress act on the most recent window.
        View mView = LayoutInflater.from(mContext).inflate(R.layout.mod_wisdom_map_bottom_pop, null);
        // MATCH_PARENT in both directions makes the window cover the screen, so the background
        // click handler below catches taps outside the menu.
        bottomEditPopWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Home and company rows have fixed labels, so the rename option is hidden for them.
        if (siteBean.getSiteRemarkName().equals("家") || siteBean.getSiteRemarkName().equals("公司")) {
            mView.findViewById(R.id.mod_map_tv_set_remark_name).setVisibility(View.GONE);
        }
        // 点击背景关闭弹窗
        mView.findViewById(R.id.mod_wisdom_rl_manage_main).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                bottomEditPopWindow.dismiss();
            }
        });

        // 修改地址
        mView.findViewById(R.id.mod_map_tv_amend_site).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {

                // The sheet is closed before the add-site popup opens, so the two popups never
                // show at once.
                bottomEditPopWindow.dismiss();
                // 弹出添加地点框修改地址
                PopViewUtils.showAddSitePopView(mContext, actionBar, new OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View v) {

                        // Routing is by the row's remark: "公司" and "家" go to their fixed
                        // endpoints, and any other label is saved as type 3 with the row's id, so
                        // the existing entry is updated.
                        if (siteBean.getSiteRemarkName().equals("公司")) {
                            setNetCompanyAddress(siteBean, (SiteBean) getObject());
                        } else if (siteBean.getSiteRemarkName().equals("家")) {
                            setNetHomeAddress(siteBean, (SiteBean) getObject());
                        } else {
                            setNetOtherAddress(siteBean, (SiteBean) getObject());
                        }
                    }
                });
            }
        });
        Util.setVisibility((TextView) mView.findViewById(R.id.mod_map_tv_set_remark_name),View.GONE);
        // 删除地址
        mView.findViewById(R.id.mod_map_tv_delete_site).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                bottomEditPopWindow.dismiss();
                // This toast appears as soon as deletion is requested, before the server answers.
                ToastUtil.showToast(mContext, "删除地点");
                deleteAddress(siteBean);
            }
        });
        // 在底部显示
        bottomEditPopWindow.showAtLocation(screenRoot, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 删除家 公司  常去地点
     */
    private void deleteAddress(final SiteBean siteBean) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("member_id", Variable.SETTING_USER_ID);
        // Only the id identifies the entry. A placeholder row never reaches this method, because
        // placeholder clicks open the add popup instead of this sheet.
        params.put("id", siteBean.getId());
        String url = ConfigureUtils.getUrl(api_data, "delete_used_address", null);
        mDataRequestUtil.post(url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String s) {
                try {
                    if (!ValidateHelper.isValidData(mContext, s, false)) {
                        return;
                    }
                    // Uses contains, so any label holding "家" or "公司" gets the matching message.
                    // Other places are deleted without a success toast.
                    if (siteBean != null && siteBean.getSiteRemarkName().contains("家")) {
                        ToastUtil.showToast(mContext, "家庭地址删除成功");
                    } else if (siteBean != null && siteBean.getSiteRemarkName().contains("公司")) {
                        ToastUtil.showToast(mContext, "公司地址删除成功");
                    }
                    modMapSmlAlwaysSite.startRefresh();
                    bottomEditPopWindow.dismiss();
                    EventUtil.getInstance().post(sign, "update_home_and_company_address", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String s) {
                if (!Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        }, params);
    }

    /**
     * Created during construction as a field initializer, so it already exists when initViews
     * attaches it to both add buttons. It always creates a new type-3 address.
     */
    private OnClickEffectiveListener addOtherUsedSiteListener = new OnClickEffectiveListener() {
        @Override
        public void onClickEffective(View v) {
            PopViewUtils.showAddSitePopView(mContext, actionBar, new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    SiteBean siteBean = (SiteBean) getObject();
                    setNetOtherAddress(null, siteBean);
                }
            });
        }
    };

    @Override
    public void onLoadMore(SmartRecyclerListener smartRecycleListener, boolean isRefresh) {
        getUserHomeAndCompanyAddressInfo();
    }

    /**
     * 获取用户家庭地址、公司地址、其他地址列表
     */
    private void getUserHomeAndCompanyAddressInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("member_id", Variable.SETTING_USER_ID);
        // The member id is passed as URL parameters for this request, while the write calls send
        // it in the POST body.
        String url = ConfigureUtils.getUrl(api_data, "get_user_home_and_company_address", params);
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String s) {
                try {
                    if (!ValidateHelper.isValidData(mContext, s, false)) {
                        return;
                    }
                    // The adapter is cleared only after validation passes, so a rejected response
                    // keeps the rows already shown.
                    alwaysUsedSiteAdapter.clearData();
                    hasHadSiteBean = convertHomeAndCompanyAddress(JsonUtil.getResponseDate(s));
                    alwaysUsedSiteAdapter.appendData(hasHadSiteBean);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (alwaysUsedSiteAdapter.getAdapterItemCount() > 0) {
                        modMapSmlAlwaysSite.showData(true);
                    } else {
                        modMapSmlAlwaysSite.showEmpty();
                    }
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String s) {
                // Rows from an earlier successful load stay visible on failure; the failure view
                // appears only when there is nothing to show.
                if (alwaysUsedSiteAdapter.getAdapterItemCount() > 0) {
                    modMapSmlAlwaysSite.showData(true);
                } else {
                    modMapSmlAlwaysSite.showFailure();
                }
                if (!Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });

    }

    /**
     * 解析地址列表，并补齐家和公司的占位项
     */
    private ArrayList<SiteBean> convertHomeAndCompanyAddress(String responseDate) {
        ArrayList<SiteBean> siteBeans = new ArrayList<>();
        try {
            // A response that is not a JSON array, or an item missing any of the keys read with
            // getString, throws JSONException. Items parsed before that point are kept, and the
            // placeholder checks below still run.
            JSONArray jsonArray = new JSONArray(responseDate);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    SiteBean siteBean = new SiteBean();
                    siteBean.setId(jsonObject.getString("id"));
                    siteBean.setSiteAddress(jsonObject.getString("address"));
                    siteBean.setSiteLatitude(jsonObject.getString("baidu_latitude"));
                    siteBean.setSiteLongitude(jsonObject.getString("baidu_longitude"));
                    siteBean.setSiteName(jsonObject.getString("title"));
                    siteBean.setPlaceholder(false);// 服务端返回的真实数据
                    // The type is read with optString, so a missing or unknown type falls into the
                    // "other" branch and takes its label from "remarks" (an empty string if that
                    // key is absent).
                    if (jsonObject.optString("type").equals("1")) {
                        siteBean.setSiteIcon(R.drawable.mod_map_icon_home);
                        siteBean.setSiteRemarkName("家");
                        siteBeans.add(siteBean);
                    } else if (jsonObject.optString("type").equals("2")) {
                        siteBean.setSiteRemarkName("公司");
                        siteBean.setSiteIcon(R.drawable.mod_map_icon_company);
                        siteBeans.add(siteBean);
                    } else {
                        siteBean.setSiteRemarkName(jsonObject.optString("remarks"));
                        siteBean.setSiteIcon(R.drawable.mod_map_icon_location);
                        siteBeans.add(siteBean);
                    }
                }
            } else {
                // 默认显示添加地点
                SiteBean siteBean = new SiteBean();
                siteBean.setSiteRemarkName("家");
                siteBean.setSiteName("添加家庭地点");
                siteBean.setSiteIcon(R.drawable.mod_map_icon_home);
                siteBean.setPlaceholder(true);// 假数据
                siteBeans.add(siteBean);
                SiteBean siteBean1 = new SiteBean();
                siteBean1.setSiteRemarkName("公司");
                siteBean1.setPlaceholder(true);// 假数据
                siteBean1.setSiteName("添加公司地点");
                siteBean1.setSiteIcon(R.drawable.mod_map_icon_company);
                siteBeans.add(siteBean1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 判断siteBeans是否存在家和公司的数据
        if (!isContainedHome(siteBeans)) {
            // 默认显示添加地点
            SiteBean siteBean = new SiteBean();
            siteBean.setSiteRemarkName("家");
            siteBean.setSiteName("去设置家庭地址");
            siteBean.setSiteIcon(R.drawable.mod_map_icon_home);
            siteBean.setPlaceholder(true);
            // Placeholders from this path are named "去设置…", unlike the empty-array placeholders
            // above.
            siteBeans.add(0, siteBean);
        }
        if (!isContainedCompany(siteBeans)) {
            // 默认显示添加地点
            SiteBean siteBean1 = new SiteBean();
            siteBean1.setSiteRemarkName("公司");
            siteBean1.setPlaceholder(true);
            siteBean1.setSiteName("去设置公司地址");
            siteBean1.setSiteIcon(R.drawable.mod_map_icon_company);
            // Index 1 is always valid: if home was missing it was just inserted at 0, and
            // otherwise a home entry already exists, so the list has at least one item.
            siteBeans.add(1, siteBean1);
        }
        return siteBeans;
    }

    /**
     * Matches on the remark label, not the server type, so a type-3 place whose "remarks" is
     * exactly "家" also counts as home and no home placeholder is added.
     */
    private boolean isContainedHome(ArrayList<SiteBean> siteBeans) {
        for (SiteBean siteBean : siteBeans) {
            if (siteBean.getSiteRemarkName().equals("家")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same label rule as isContainedHome, applied to "公司". Every SiteBean built above has a
     * non-null remark, so equals is never called on null here.
     */
    private boolean isContainedCompany(ArrayList<SiteBean> siteBeans) {
        for (SiteBean siteBean : siteBeans) {
            if (siteBean.getSiteRemarkName().equals("公司")) {
                return true;
            }
        }
        return false;
    }
}
