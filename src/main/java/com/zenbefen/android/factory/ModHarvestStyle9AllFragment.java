/*
 * Loads a list of subscription categories from the network into a left-hand column and hosts one
 * child content fragment on the right for the chosen category. After the view is inflated, loading
 * is scheduled 100 ms later on a thread pool. A successful response picks a start position, fills
 * the adapter, adds the child fragment and highlights the selection. Later clicks, login success
 * and the "SUB_ACTION_SUCCESS" event do not replace the child; they post
 * "SUB_ACTION_REFRESH_CONTENT" with the new id, title and extra flag under this fragment's sign.
 * showPosition and leftBeans are the state shared by these paths.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.adapter.ModHarvestStyle9AllSubscribeLeftAdapter;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.Harvest9SubscribeSortBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.constants.ModHarvestApi;
import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.interfaces.OnItemClickListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.manager.FixedLinearLayoutManager;
import com.zenbefen.android.factory.modharveststyle9.R;
import com.zenbefen.android.factory.util.Harvest9JsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ThreadPoolUtil;

import java.util.ArrayList;

public class ModHarvestStyle9AllFragment extends BaseFragment {

    /**
     * Index into leftBeans of the category shown on the right; showData and item clicks set it,
     * and refreshContent reads it.
     */
    private int showPosition = 0;
    /**
     * Stays null until the first successful load, and refreshContent indexes into it, so
     * refreshing depends on data having arrived.
     */
    private ArrayList<Harvest9SubscribeSortBean> leftBeans;
    private RecyclerView leftRecycleView;
    private ModHarvestStyle9AllSubscribeLeftAdapter leftAdapter;
    /**
     * Used for the delayed retry after a load failure; it is cleared in onDestroy.
     */
    private Handler mHandler=new Handler();

    /**
     * Handles events from the content side: a request to log in, or a success that should reload
     * the current category.
     */
    @Override
    public void onEventMainThread(EventBean eventBean) {
        super.onEventMainThread(eventBean);
        if (TextUtils.equals("SUB_ACTION_GO_LOGIN", eventBean.action)) {
            goLogin();
        } else if (TextUtils.equals("SUB_ACTION_SUCCESS", eventBean.action)) {
            refreshContent();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration with EventUtil here is undone in onDestroy, so events arrive only while the
        // fragment exists.
        mContentView = inflater.inflate(R.layout.fragment_mod_harvest_style9_all, null);
        EventUtil.getInstance().register(this);
        initBaseViews();
        initViews();
        setListener();

        // Column loading runs as a scheduled thread-pool task with a 100 ms delay rather than
        // directly in onCreateView.
        ThreadPoolUtil.executeScheduledThread(new Runnable() {
            @Override
            public void run() {
                loadLeftColumn();
            }
        },100);
        return mContentView;
    }


    private void initViews() {
        // 左侧栏目
        leftRecycleView = mContentView.findViewById(R.id.list_left_rcy);
        leftRecycleView.setLayoutManager(new FixedLinearLayoutManager(mContext));
        leftAdapter = new ModHarvestStyle9AllSubscribeLeftAdapter(mContext, sign);
        leftRecycleView.setAdapter(leftAdapter);
        leftRecycleView.setBackgroundColor(ModuleData.getListBgColor(module_data));
    }


    private void setListener() {
        leftAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void setOnItemClickListener(int pos) {
                leftBeans.get(pos);
                // A click stores the position, moves the highlight and asks the existing content
                // fragment to reload instead of adding a new one.
                showPosition = pos;
                leftAdapter.setSelected(showPosition);
                refreshContent();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtil.getInstance().unregister(this);
        if(mHandler!=null){
            // Dropping pending callbacks stops a queued retry from calling loadLeftColumn after
            // the fragment is destroyed.
            mHandler.removeCallbacksAndMessages(null);
            mHandler=null;
        }
    }

    private void goLogin() {
        // On login success the current category is refreshed so the right side can reload.
        showToast(Util.getString(R.string.login_first));
        LoginUtil.getInstance(mContext).goLogin(sign, getClass().getName(), new ILoginListener() {
            @Override
            public void onLoginSuccess(Context context) {
                refreshContent();
            }
        });
    }

    /**
     * 栏目数据
     */
    private void loadLeftColumn() {
        String mUrl = ModHarvestApi.getSubscribeSortList(api_data);
        mDataRequestUtil.request(mUrl, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String json) {
                // An empty body, a parse result that is null or empty, and a network error all
                // lead to the same failure view.
                if (TextUtils.isEmpty(json)) {
                    showError();
                    return;
                }
                ArrayList<Harvest9SubscribeSortBean> left = Harvest9JsonUtil.getSubscribeSortList(json);
                if (left == null || left.size() == 0) {
                    showError();
                    return;
                }
                showData(left);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String content) {
                showError();
            }
        });
    }

    /**
     * 显示数据
     */
    private void showData(ArrayList<Harvest9SubscribeSortBean> left) {
        leftBeans = left;
        boolean extra = false;
        // Example: ids ["0","12"] start at position 1. A list holding only "0" stays at 0, and if
        // no user token is set, login is started and extra becomes true. Any other first id starts
        // at 0.
        if (TextUtils.equals(left.get(0).getId(), "0")) {
            if (left.size() > 1) {
                showPosition = 1;
            } else {
                showPosition = 0;
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    goLogin();
                    extra = true;
                }
            }
        } else {
            showPosition = 0;
        }
        leftAdapter.appendData(left);

        try {
            // The child receives sign, id, title, the extra flag and "isFromListContainer" through
            // its arguments, and is added into list_right_container on each successful load.
            FragmentManager manager = getChildFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            ModHarvestStyle9SubscribeListContentFragment contentFragment = new ModHarvestStyle9SubscribeListContentFragment();
            Bundle data = new Bundle();
            data.putString("sign", sign);
            data.putString("id", left.get(showPosition).getId());
            data.putString(Constants.Title, left.get(showPosition).getName());
            data.putBoolean("extra", extra);
            data.putString("isFromListContainer", "1");
            contentFragment.setArguments(data);
            transaction.add(R.id.list_right_container, contentFragment);
            transaction.commit();
        } catch (Exception e) {
        }
        // The highlight is set after appendData, so the adapter already holds the items.
        leftAdapter.setSelected(showPosition);
        showContentView(false, null);
    }

    private void refreshContent() {
        Bundle data = new Bundle();
        data.putString("id", leftBeans.get(showPosition).getId());
        data.putString(Constants.Title, leftBeans.get(showPosition).getName());
        // extra is true exactly when the selected category id is "0".
        data.putBoolean("extra", TextUtils.equals(leftBeans.get(showPosition).getId(), "0"));
        // Posted under sign so the content fragment created in showData picks up the new category.
        EventUtil.getInstance().post(sign, "SUB_ACTION_REFRESH_CONTENT", data);
    }


    private void showError() {
        showLoadingFailureContainer(false, mContentView);
        // Tapping the failure layout shows the request layout and retries loading after 500 ms
        // through mHandler.
        mLoadingFailureLayout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                Util.setVisibility(mRequestLayout, View.VISIBLE);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadLeftColumn();
                    }
                },500);
            }
        });
    }
}
