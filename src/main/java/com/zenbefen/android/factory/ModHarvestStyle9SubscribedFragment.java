/*
 * Shows the user's subscribed list, or a login prompt while no user token is set. showLayout makes
 * that choice and starts a refresh whenever a token exists; it runs on view creation, on resume,
 * when the fragment becomes visible and on login events. A refresh stores the current time as
 * "harvest_time", posts "update_harvest_data", shows the cached first page and then requests the
 * network. Both responses and cached copies may be a bare array or an object that wraps a "data"
 * array. Events also clear one item's unread count and trigger scroll-to-top refreshes while the
 * fragment is visible.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.adapter.ModHarvestStyle9HomeSubscribeAdapter;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.Harvest9ItemBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.constants.ModHarvestApi;
import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modharveststyle9.R;
import com.zenbefen.android.factory.ui.theme.util.ListUtils;
import com.zenbefen.android.factory.util.Harvest9JsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerDataLoadListener;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerListener;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModHarvestStyle9SubscribedFragment extends BaseFragment implements SmartRecyclerDataLoadListener {

    private ModHarvestStyle9HomeSubscribeAdapter adapter;
    private SmartRecyclerViewLayout smartRecyclerViewLayout;
    private Button submit_login_btn;
    private LinearLayout login_layout;

    /**
     * A 5dp radius in pixels; the array repeats it eight times because each of the four corners
     * takes an x and a y radius.
     */
    private int corner = Util.dip2px(5.0F);
    private float[] cornors = new float[]{corner, corner, corner, corner, corner, corner, corner, corner};

    @Override
    public void onEventMainThread(EventBean eventBean) {
        // A null event is dropped before the switch reads its action.
        if (eventBean == null) {
            return;
        }
        switch (eventBean.action) {
            case "AUTHORITY_LOGIN_SUCCESS":
            case "AUTHORITY_PRMS_FAIL":
                showLayout();
                break;
            case "harvest9_cur_pos":
                try {
                    // The event carries an item position, and its unread total is reset only when
                    // that position is inside the list; with 5 items, position 5 is ignored.
                    int position = (Integer) eventBean.object;
                    if (adapter != null && adapter.getItems().size() > position) {
                        ((Harvest9ItemBean) adapter.getItem(position)).setUnread_total("0");
                        adapter.notifyItemChanged(position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        // This check runs apart from the switch, and only the visible fragment scrolls to the top
        // and refreshes.
        if (EventUtil.isEvent(eventBean, "sign", Constants.RefreshData)) {
            if (getUserVisibleHint()) {
                smartRecyclerViewLayout.getRecyclerView().smoothScrollToPosition(0);
                smartRecyclerViewLayout.autoRefresh();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built and registered only once and then reused, so later calls do not
        // register the fragment twice.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.fragment_mod_harvest_style9_subscribed, null);
            initView();
            setListener();
            showLayout();
            LoginUtil.getInstance(mContext).register(this);
            EventUtil.getInstance().register(this);
        }
        // The reused view is detached from its old parent first, because a view can have only one
        // parent.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        return mContentView;
    }

    private void initView() {
        submit_login_btn = (Button) mContentView.findViewById(R.id.submit_login_btn);
        submit_login_btn.setBackgroundDrawable(getModuleIconSelector());
        login_layout = (LinearLayout) mContentView.findViewById(R.id.login_layout);
        smartRecyclerViewLayout = (SmartRecyclerViewLayout) mContentView.findViewById(R.id.smartRecyclerViewLayout);
        smartRecyclerViewLayout.setSmartRecycleDataLoadListener(this);
        adapter = new ModHarvestStyle9HomeSubscribeAdapter(mContext, sign, module_data);
        smartRecyclerViewLayout.setAdapter(adapter);
        smartRecyclerViewLayout.setPullLoadEnable(false);
        smartRecyclerViewLayout.getRecyclerView().setBackgroundColor(ModuleData.getListBgColor(module_data, "#f5f5f5"));
        smartRecyclerViewLayout.startRefresh();
    }

    /**
     * Builds the login button background, which is gray while pressed and in the module's button
     * color otherwise.
     */
    private StateListDrawable getModuleIconSelector() {
        // 正常状态
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setCornerRadii(cornors);
        normalDrawable.setShape(GradientDrawable.RECTANGLE);
        normalDrawable.setColor(ModuleData.getButtonBgColor(module_data, "#FD5056"));
        // 点击状态
        GradientDrawable pushedDrawable = new GradientDrawable();
        pushedDrawable.setCornerRadii(cornors);
        pushedDrawable.setShape(GradientDrawable.RECTANGLE);
        pushedDrawable.setColor(Color.parseColor("#dddddd"));
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable picks the first matching entry, so a view that is focused and pressed
        // at once shows the normal color.
        drawable.addState(new int[]{android.R.attr.state_focused},
                normalDrawable);
        drawable.addState(new int[]{android.R.attr.state_pressed},
                pushedDrawable);
        drawable.addState(new int[]{android.R.attr.state_selected},
                normalDrawable);
        // The empty state set matches everything, so it must come last as the fallback.
        drawable.addState(new int[]{}, normalDrawable);
        return drawable;
    }

    private void setListener() {
        submit_login_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The success callback does nothing; the list reappears when the login event
                // reaches onEventMainThread and calls showLayout.
                LoginUtil.getInstance(mContext).goLogin(sign, mActivity.getClass().getName(), new ILoginListener() {
                    @Override
                    public void onLoginSuccess(Context context) {
                    }
                });
            }
        });
    }

    private void showLayout() {
        // setUserVisibleHint can run before onCreateView, when these views are still null.
        if (login_layout == null || smartRecyclerViewLayout == null) {
            return;
        }
        // With a token the list is shown and reloaded from offset 0 on every call; without one,
        // the login prompt replaces it.
        if (!Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
            login_layout.setVisibility(View.GONE);
            smartRecyclerViewLayout.setVisibility(View.VISIBLE);
            onLoadMore(smartRecyclerViewLayout, true);
        } else {
            login_layout.setVisibility(View.VISIBLE);
            smartRecyclerViewLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            showLayout();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showLayout();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            LoginUtil.getInstance(mContext).unregister(this);
            EventUtil.getInstance().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore(final SmartRecyclerListener smartRecycleListener, final boolean isRefresh) {
        int offset;
        if (isRefresh) {
            offset = 0;
            // Stores the refresh time in seconds as a string, then tells listeners on this sign
            // that the harvest data changed.
            mSharedPreferenceService.put("harvest_time", String.valueOf(System.currentTimeMillis() / 1000));
            EventUtil.getInstance().post(sign, "update_harvest_data", "");
        } else {
            // A load-more continues from the number of items already shown.
            offset = adapter.getAdapterItemCount();
        }
        Map<String, String> map = new HashMap<>();
        map.put("offset", String.valueOf(offset));
        String url = ModHarvestApi.getMySubscribedList(api_data, map);
        if (isRefresh) {
            // The cached first page, keyed by this offset-0 URL, appears before the network
            // answers.
            loadDataFromDB(url);
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    JSONArray mJsonArray = null;
                    // The response may be an object wrapping a "data" array or a bare array; this
                    // checks whether the text starts as an object.
                    if (response.trim().startsWith("{")) {
                        JSONObject jsonObject = new JSONObject(response);
                        mJsonArray = jsonObject.optJSONArray("data");
                    } else {
                        mJsonArray = new JSONArray(response);
                    }
                    ArrayList<Harvest9ItemBean> subscribeList = Harvest9JsonUtil.getSubscribeList(mJsonArray);
                    if (isRefresh) {
                        // The raw response is cached under the same URL before the list is
                        // replaced.
                        Util.save(fdb, DBListBean.class, response, url);
                        adapter.clearData();
                    }
                    if (!ListUtils.isEmpty(subscribeList)) {
                        adapter.appendData(subscribeList);
                    } else {
                        // An empty first page shows the empty state and returns, leaving
                        // pull-to-load unchanged.
                        if (isRefresh) {
                            adapter.clearData();
                            smartRecyclerViewLayout.showData(false);
                            return;
                        } else {
                            showToast(ResourceUtils.getString(mContext, R.string.no_more_data));
                        }
                    }
                    // Pull-to-load is switched on after any non-empty page and also after an empty
                    // load-more.
                    smartRecyclerViewLayout.setPullLoadEnable(true);
                    smartRecyclerViewLayout.showData(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // The failure view appears only over an empty list; cached rows stay visible on
                // error.
                if (adapter.getAdapterItemCount() == 0) {
                    smartRecyclerViewLayout.showFailure();
                }
                smartRecyclerViewLayout.stopRefresh();
                if (!Util.isConnected()) {
                    showToast(ResourceUtils.getString(R.string.error_connection));
                }
            }
        });
    }

    /**
     * Shows the cached first page at once; the cached copy is read with the same object check as a
     * live response.
     */
    private void loadDataFromDB(String url) {
        try {
            DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
            if (dbListBean != null) {
                JSONArray mJsonArray;
                if (dbListBean.getData().trim().startsWith("{")) {
                    JSONObject jsonObject = new JSONObject(dbListBean.getData());
                    mJsonArray = jsonObject.optJSONArray("data");
                } else {
                    mJsonArray = new JSONArray(dbListBean.getData());
                }
                ArrayList<Harvest9ItemBean> subscribeList = Harvest9JsonUtil.getSubscribeList(mJsonArray);
                // An empty cached list leaves the current rows untouched, but showData still runs
                // to leave the loading state.
                if (!ListUtils.isEmpty(subscribeList)) {
                    adapter.clearData();
                    adapter.appendData(subscribeList);
                }
                smartRecyclerViewLayout.showData(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
