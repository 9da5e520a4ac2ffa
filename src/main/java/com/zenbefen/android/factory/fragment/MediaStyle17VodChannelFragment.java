/*
 * Lists the VOD columns of a module and shows the chosen column's content in a child fragment.
 * onCreateView builds the view once and fills the list from the cached column response, then from
 * the network. Each fill selects either the column saved through setLastData or the first column.
 * replaceFragment swaps the child MixMedia17ChannelSubFragment into R.id.container, keeps one
 * instance per column id, and passes the id, saved channel id, load count and sign as arguments.
 * The saved data and the click listener are read when replaceFragment runs, so they should be set
 * before onCreateView, whose cached fill can call it at once.
 */
package com.zenbefen.android.factory.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.adapter.MixMedia17NameAdapter;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.interfaces.MixMedia17VodChannelClickListener;
import com.zenbefen.android.factory.interfaces.OnItemClickListener;
import com.zenbefen.android.factory.modmixmediastyle17.R;
import com.zenbefen.android.factory.parse.MixMediaJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MediaStyle17VodChannelFragment extends BaseFragment {
    public MediaStyle17VodChannelFragment() {
    }

    public MediaStyle17VodChannelFragment(Map<String, String> module_data) {
        this.module_data = module_data;
    }

    /**
     * The column last clicked, or the first column of the latest list.
     */
    private VodBean currentBean;
    private String currentId;
    private RecyclerView mRecyclerView;
    private MixMedia17NameAdapter adapter;

    private MixMedia17VodChannelClickListener channelClickListener;

    public void setMixMedia17VodChannelClickListener(MixMedia17VodChannelClickListener channelClickListener) {
        this.channelClickListener = channelClickListener;
    }

    private String last_channel_id;
    private String last_column_id;
    /**
     * Passed to the child fragment under Constants.MixMediaLoadDataCount.
     */
    private String last_load_data_count;

    public void setLastData(String channel_id, String column_id, String column_count) {
        this.last_channel_id = channel_id;
        this.last_column_id = column_id;
        this.last_load_data_count = column_count;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContentView == null) {
            mContentView = (RelativeLayout) mLayoutInflater.inflate(R.layout.mixmedia17_vod_channel_layout, null);
            assignView();
            getSubscribeTypeList();
        }

        ViewGroup p = (ViewGroup) mContentView.getParent();
        if (p != null) {
            p.removeView(mContentView);
        }
        return mContentView;
    }

    /**
     * One child fragment per column id, kept as long as this view exists, so returning to a column
     * reuses its instance.
     */
    private HashMap<String, MixMedia17ChannelSubFragment> fragmentMap;

    private void assignView() {
        initBaseViews();
        fragmentMap = new HashMap<>();
        mRecyclerView = (RecyclerView) mContentView.findViewById(R.id.channel_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new MixMedia17NameAdapter();
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void setOnItemClickListener(Object object) {
                currentBean = (VodBean) object;
                replaceFragment(currentBean);
            }
        });
    }

    /**
     * The cached list is shown synchronously before the request is made, so the screen has content
     * while the network answer is pending or fails.
     */
    private void getSubscribeTypeList() {
        final String url = ConfigureUtils.getUrl(api_data, "ccolumn");
        DBListBean db = Util.find(fdb, DBListBean.class, url);
        if (db != null) {
            ArrayList<VodBean> mList = MixMediaJsonParse.getVodList(db.getData());
            if (mList != null && mList.size() > 0) {
                currentBean = mList.get(0);
                adapter.setList(mList);
                getSelectPos(mList);
            }
        }

        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // The request layout is hidden before validation, so it disappears even when the
                // response is rejected.
                Util.setVisibility(mRequestLayout, View.GONE);
                if (!ValidateHelper.isValidData(mContext, response)) {
                    return;
                }
                ArrayList<VodBean> dataBeanList = MixMediaJsonParse.getVodList(response);
                if (dataBeanList != null && dataBeanList.size() > 0) {
                    // Only a response with at least one column overwrites the cache.
                    Util.save(fdb, DBListBean.class, response, url);
                    currentBean = dataBeanList.get(0);
                    adapter.setList(dataBeanList);
                    getSelectPos(dataBeanList);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String message) {
                // The failure layout appears only when neither the cache nor an earlier response
                // filled the list.
                if (adapter.getItemCount() == 0) {
                    Util.setVisibility(mLoadingFailureLayout, View.VISIBLE);
                }
            }
        });
    }

    /**
     * With a saved column id, the matching row is highlighted and shown, and if no row matches,
     * nothing is replaced. Without a saved id, currentBean (the first column) is shown.
     */
    private void getSelectPos(ArrayList<VodBean> mList) {
        if (!TextUtils.isEmpty(last_column_id)) {
            for (int i = 0; i < mList.size(); i++) {
                if (TextUtils.equals(mList.get(i).getId(), last_column_id)) {
                    adapter.setSelected(i);
                    replaceFragment(mList.get(i));
                    break;
                }
            }
        } else {
            replaceFragment(currentBean);
        }
    }

    private void replaceFragment(VodBean bean) {
        // Skipping the current id avoids a second transaction when the network list repeats the
        // cached selection.
        if (TextUtils.equals(currentId, bean.getId())) {
            return;
        }
        currentId = bean.getId();

        MixMedia17ChannelSubFragment channelSubFragment = fragmentMap.get(bean.getId());
        if (channelSubFragment == null) {
            channelSubFragment = new MixMedia17ChannelSubFragment();
            fragmentMap.put(bean.getId(), channelSubFragment);
        }
        channelSubFragment.setMixMedia17VodChannelClickListener(channelClickListener);
        // Arguments are rebuilt on every switch, so a reused fragment gets the current saved
        // channel id and count.
        Bundle bundle = new Bundle();
        bundle.putString("id", bean.getId());
        bundle.putString(Constants.MixMediaLoadDataCount, last_load_data_count);
        bundle.putString("gb_channel_id", last_channel_id);
        bundle.putString("sign", sign);
        channelSubFragment.setArguments(bundle);

        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, channelSubFragment);
        // commitAllowingStateLoss lets the switch run even after the activity state was saved,
        // though the change is lost if that state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }


}
