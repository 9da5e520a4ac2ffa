/*
 * Shows a list of VOD columns and, in a container, one child fragment for the selected column.
 * getVodChannelList fills the list from the cached database copy and then from the network, and
 * each time selects the first column. Tapping an item selects that column. replaceFragment keeps
 * one MixMedia18SubVodChannelFragment per column id in fragmentMap and swaps it into the container
 * through the child fragment manager. currentId skips the swap when the column is already shown. A
 * search icon opens a configured link and is shown only when that link exists and the config does
 * not hide it.
 */
package com.zenbefen.android.factory.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.adapter.MixMedia18VodChannelAdapter;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.interfaces.OnItemClickListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmixmediastyle18.R;
import com.zenbefen.android.factory.parse.MixMediaJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.HashMap;

/***********点播Fragment**************/
public class ModMixMediaStyle18VodFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private MixMedia18VodChannelAdapter adapter;
    /**
     * Child fragments keyed by column id, reused when a column is selected again.
     */
    private HashMap<String, MixMedia18SubVodChannelFragment> fragmentMap;
    /**
     * Id of the column currently in the container; replaceFragment compares against it to skip
     * redundant swaps.
     */
    private String currentId;
    private VodBean currentBean;
    private boolean hiddenSearchBtn;
    private ImageView img_search;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built only once; later calls reuse the same view and its child fragment state.
        if (mContentView == null) {
            mContentView = (RelativeLayout) mLayoutInflater.inflate(R.layout.mixmedia18_vod_main_layout, null);
            // Read before assignView, which uses it to decide the search icon's visibility.
            hiddenSearchBtn = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/hiddenSearchBtn", "0"));

            assignView();
            getVodChannelList();
        }
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }

        return mContentView;
    }

    private void assignView() {
        initBaseViews();
        fragmentMap = new HashMap<>();

        mRecyclerView = (RecyclerView) mContentView.findViewById(R.id.channel_recycler);
        img_search = (ImageView) mContentView.findViewById(R.id.img_search);

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(manager);

        adapter = new MixMedia18VodChannelAdapter();
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void setOnItemClickListener(Object object) {
                currentBean = (VodBean) object;
                replaceFragment(currentBean);
            }
        });

        final String vodSearchLink = ConfigureUtils.getMultiValue(module_data, "attrs/vodSearchLink", "");
        // Without a search link the icon is hidden whatever hiddenSearchBtn says; with a link the
        // config flag decides.
        if (TextUtils.isEmpty(vodSearchLink)) {
            Util.setVisibility(img_search, View.GONE);
        } else {
            img_search.setVisibility(hiddenSearchBtn ? View.GONE : View.VISIBLE);
            img_search.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    Go2Util.goTo(mContext, vodSearchLink, "", "", null);
                }
            });
        }

    }

    private void getVodChannelList() {
        final String url = ConfigureUtils.getUrl(api_data, "ccolumn");
        // Cached columns are shown before the request. If nothing is cached, the list stays empty
        // until the request succeeds.
        DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
        if (dbListBean != null) {
            ArrayList<VodBean> dbList = MixMediaJsonParse.getVodList(dbListBean.getData());
            if (dbList != null && dbList.size() > 0) {
                currentBean = dbList.get(0);
                adapter.setList(dbList);
                replaceFragment(currentBean);
            }
        }

        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String info) {
                Util.setVisibility(mRequestLayout, View.GONE);
                // Invalid or empty responses return early, leaving the cached list and current
                // child fragment in place. The cache is overwritten only by a non-empty list.
                if (!ValidateHelper.isValidData(mContext, info)) {
                    return;
                }
                ArrayList<VodBean> list = MixMediaJsonParse.getVodList(info);
                if (list == null || list.size() <= 0) {
                    return;
                }
                //存入数据库
                Util.save(fdb, DBListBean.class, info, url);
                // Reselects the first column. If it has the same id as the cached first column,
                // replaceFragment returns early and no second swap happens.
                currentBean = list.get(0);
                adapter.setList(list);
                replaceFragment(currentBean);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // The failure layout appears only if no columns came from the cache.
                if (adapter.getItemCount() == 0) {
                    Util.setVisibility(mLoadingFailureLayout, View.VISIBLE);
                }
            }
        });
    }

    private void replaceFragment(VodBean bean) {
        // currentId starts null, so the first call always proceeds for a non-null id; re-tapping
        // the shown column does nothing.
        if (TextUtils.equals(currentId, bean.getId())) {
            return;
        }
        currentId = bean.getId();

        MixMedia18SubVodChannelFragment fragment = fragmentMap.get(bean.getId());
        if (fragment == null) {
            fragment = new MixMedia18SubVodChannelFragment();
            fragmentMap.put(bean.getId(), fragment);
        }
        Bundle bundle = new Bundle();
        // The child reads its column id and sign from these arguments.
        bundle.putString("id", bean.getId());
        bundle.putString("sign", sign);
        fragment.setArguments(bundle);

        // getChildFragmentManager needs the fragment attached. When it is not attached, currentId
        // and the map are still updated but no transaction is made.
        if (!isAdded()) {
            return;
        }
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment);
        // commitAllowingStateLoss lets a swap triggered by a late network reply go through after
        // state is saved, where commit() would throw.
        fragmentTransaction.commitAllowingStateLoss();
    }


}
