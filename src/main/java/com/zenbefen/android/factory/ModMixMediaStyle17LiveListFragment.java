/*
 * Shows a live channel list, loaded in pages from the guangbo_list API and filtered by an is_audio
 * flag. onCreate works out that flag from the arguments. onCreateView builds the
 * SmartRecyclerViewLayout once and starts a refresh, and the layout then calls onLoadMore both for
 * refresh and for paging. On a refresh of an empty list, a cached response for the same URL is
 * shown first; the network response then replaces it and is saved as the new cache.
 */
package com.zenbefen.android.factory;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.zenbefen.android.factory.adapter.MixMedia17LiveChannelAdapter;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.MixMediaBean;
import com.zenbefen.android.factory.modmixmediastyle17.R;
import com.zenbefen.android.factory.parse.MixMediaJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerDataLoadListener;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerListener;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;

public class ModMixMediaStyle17LiveListFragment extends BaseFragment implements SmartRecyclerDataLoadListener {
    private SmartRecyclerViewLayout mRecyclerView;
    private MixMedia17LiveChannelAdapter mAdapter;
    /**
     * Appended to every request URL.
     */
    private String is_audio;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() == null) {
            return;
        }
        // A non-empty is_audio argument takes precedence. Otherwise mxu_params is searched:
        // "id=5&is_audio=1" gives "1", and a string without that substring gives "0". With neither
        // argument, the flag is "0".
        is_audio = getArguments().getString("is_audio", "");
        if (TextUtils.isEmpty(is_audio) && getArguments().containsKey("mxu_params")) {
            String param = getArguments().getString("mxu_params");
            if (param.contains("is_audio=1")) {
                is_audio = "1";
            } else {
                is_audio = "0";
            }
        } else if(TextUtils.isEmpty(is_audio)){
            is_audio = "0";
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The list view is built and refreshed only on the first call; later calls reuse it after
        // detaching it from its old parent.
        if (mRecyclerView == null) {
            initView();
            mRecyclerView.startRefresh();
        }
        ViewGroup parent = (ViewGroup) mRecyclerView.getParent();
        if (parent != null) {
            parent.removeView(mRecyclerView);
        }
        return mRecyclerView;
    }

    private void initView() {
        mRecyclerView = new SmartRecyclerViewLayout(mContext);
        mRecyclerView.setViewBackGround(0xfff6f6f6);
        mRecyclerView.setEmptyLayoutBackgroundColor(Color.TRANSPARENT);
        mRecyclerView.setSmartRecycleDataLoadListener(this);
        // Paging stays off until a valid response turns it on.
        mRecyclerView.setPullLoadEnable(false);
        mAdapter = new MixMedia17LiveChannelAdapter(mContext, sign);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onLoadMore(final SmartRecyclerListener smartRecycleListener, final boolean isRefresh) {
        // A refresh starts at offset 0, and paging continues after the rows already shown, so 20
        // rows give offset=20.
        int offset = isRefresh ? 0 : mAdapter.getAdapterItemCount();
        final String url = ConfigureUtils.getUrl(api_data, "guangbo_list") + "&count=" + Variable.DEFAULT_COUNT + "&offset=" + offset + "&is_audio=" + is_audio;
        // The cache is read only when refreshing an empty list, so the lookup key is always the
        // offset-0 URL.
        if (isRefresh && mAdapter.getAdapterItemCount() == 0) {
            DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
            if (dbListBean != null && dbListBean != null) {
                ArrayList<MixMediaBean> cachedData = MixMediaJsonParse.getLiveData(dbListBean.getData());
                if (cachedData != null && cachedData.size() > 0) {
                    mAdapter.clearData();
                    mAdapter.appendData(cachedData);
                    smartRecycleListener.showData(false);
                }
            }
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String json) {
                try{
                    // A valid response is cached on refresh. An empty result clears the list on
                    // refresh and shows a no-more-data toast when paging.
                    if (ValidateHelper.isHogeValidData(mContext, json, false)) {
                        if (isRefresh) {
                            Util.save(fdb,DBListBean.class,json,url);
                        }
                        ArrayList<MixMediaBean> data = MixMediaJsonParse.getLiveData(json);
                        if (data.size() == 0) {
                            if (isRefresh) {
                                mAdapter.clearData();
                            }
                            if (!isRefresh) {
                                CustomToast.showToast(mContext, getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                            }
                        } else {
                            if (isRefresh) {
                                mAdapter.clearData();
                            }
                            mAdapter.appendData(data);
                        }
                        smartRecycleListener.setPullLoadEnable(true);
                    } else {
                        if (isRefresh) {
                            mAdapter.clearData();
                        }
                        if (!isRefresh) {
                            CustomToast.showToast(mContext, getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                            smartRecycleListener.setPullLoadEnable(false);
                        }
                        if (isRefresh) {
                            Util.save(fdb,DBListBean.class,json,url);
                        }
                    }
                }catch (Exception e){
                    // Parse exceptions are only printed, and the finally block still calls
                    // showData.
                    e.printStackTrace();
                }finally {
                    smartRecycleListener.showData(false);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String message) {
                // The failure view appears only when the list is empty, so rows shown from the
                // cache or from earlier pages stay visible after an error.
                mRecyclerView.stopRefresh();
                if (mAdapter.getAdapterItemCount() == 0) {
                    mRecyclerView.showFailure();
                }
            }
        });
    }
}
