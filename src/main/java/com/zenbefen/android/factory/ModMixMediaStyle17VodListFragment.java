/*
 * Builds a video-on-demand screen with a vertical channel list, a horizontal strip of recommended
 * columns and an optional search icon. onCreateView inflates the view once and keeps it for later
 * calls. assignView sets up the views and adapters, and then the channel and recommendation
 * loaders each show cached data first and refresh it from the network. Picking a channel, or the
 * first channel loaded, goes through replaceFragment. It keeps one MixMedia17SubVodChannelFragment
 * per channel id in fragmentMap and skips the switch when that channel is already shown.
 */
package com.zenbefen.android.factory;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.adapter.MixMedia17VodChannelAdapter;
import com.zenbefen.android.factory.adapter.MixMedia17VodRecommendColumnAdapter;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.fragment.MixMedia17SubVodChannelFragment;
import com.zenbefen.android.factory.interfaces.OnItemClickListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmixmediastyle17.R;
import com.zenbefen.android.factory.parse.MixMediaJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.HashMap;

public class ModMixMediaStyle17VodListFragment extends BaseFragment {
    private RecyclerView mRecyclerView;

    /**
     * Maps a channel id to its sub-fragment, so going back to a channel reuses the same fragment
     * instance.
     */
    private HashMap<String, MixMedia17SubVodChannelFragment> fragmentMap;
    private MixMedia17VodChannelAdapter mVodChannelAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once, and assignView has to run before the two loaders because
        // they fill adapters created there.
        if (null == mContentView) {
            mContentView = (RelativeLayout) mLayoutInflater.inflate(R.layout.mixmedia17_vod_main_layout, null);
            assignView();
            getVodChannelList();
            getVodRecommendList();
        }
        // A view can have only one parent, so the kept view is removed from its previous container
        // before it is returned again.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        return mContentView;
    }

    private ImageView img_search;
    private RecyclerView rv_recommend_column;
    private LinearLayout ll_recommend_column;

    private MixMedia17VodRecommendColumnAdapter mVodRecommendColumnAdapter;

    /**
     * Set to the clicked channel, or to the first channel whenever a list is loaded.
     */
    private VodBean currentBean;
    /**
     * Id of the channel whose fragment is in the container; replaceFragment compares against it to
     * skip the same channel.
     */
    private String currentId;

    private void assignView() {
        initBaseViews();
        fragmentMap = new HashMap<>();
        img_search = mContentView.findViewById(R.id.img_search);

        rv_recommend_column = mContentView.findViewById(R.id.rv_recommend_column);
        ll_recommend_column = mContentView.findViewById(R.id.ll_recommend_column);

        mRecyclerView = mContentView.findViewById(R.id.channel_recycler);

        LinearLayoutManager recommendColumnLayoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        rv_recommend_column.setLayoutManager(recommendColumnLayoutManager);
        rv_recommend_column.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // spacing after every item except the last one
                int position = parent.getChildAdapterPosition(view);
                // With 4 items, positions 0 to 2 get Util.toDip(10) of right spacing and position
                // 3 gets none.
                if (position != parent.getAdapter().getItemCount() - 1) {
                    outRect.right = Util.toDip(10);
                }
            }
        });
        mVodRecommendColumnAdapter = new MixMedia17VodRecommendColumnAdapter(mContext, sign);
        rv_recommend_column.setAdapter(mVodRecommendColumnAdapter);

        LinearLayoutManager channelLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(channelLayoutManager);
        mVodChannelAdapter = new MixMedia17VodChannelAdapter();
        mRecyclerView.setAdapter(mVodChannelAdapter);
        mVodChannelAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void setOnItemClickListener(Object object) {
                // Clicking the channel already shown changes currentBean but makes no transaction,
                // because the ids match in replaceFragment.
                currentBean = (VodBean) object;
                replaceFragment(currentBean);
            }
        });

        // The search icon is shown only when the module config gives a non-empty vodSearchLink,
        // and a click opens that link through Go2Util.
        final String vodSearchLink = ConfigureUtils.getMultiValue(module_data, "attrs/vodSearchLink", "");
        if (TextUtils.isEmpty(vodSearchLink)) {
            Util.setVisibility(img_search, View.GONE);
        } else {
            Util.setVisibility(img_search, View.VISIBLE);
            img_search.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View view) {
                    Go2Util.goTo(mContext, vodSearchLink, "", "", null);
                }
            });
        }

    }

    private void getVodChannelList() {
        final String url = ConfigureUtils.getUrl(api_data, "ccolumn");
        // Any cached channel list is shown before the request, so the screen has content while
        // waiting for the network.
        DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
        if (null != dbListBean) {
            ArrayList<VodBean> vodBeans = MixMediaJsonParse.getVodList(dbListBean.getData());
            if (null != vodBeans && vodBeans.size() > 0) {
                currentBean = vodBeans.get(0);
                mVodChannelAdapter.setList(vodBeans);
                replaceFragment(currentBean);
            }
        }

        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        Util.setVisibility(mRequestLayout, View.GONE);
                        // The request layout is hidden before validation. An invalid response then
                        // leaves the cached list and the selected channel unchanged.
                        if (!ValidateHelper.isValidData(mContext, response)) {
                            return;
                        }

                        ArrayList<VodBean> vodBeans = MixMediaJsonParse.getVodList(response);
                        if (null != vodBeans && vodBeans.size() > 0) {
                            // Only non-empty valid responses are cached, so an empty reply never
                            // overwrites a working cached list.
                            Util.save(fdb, DBListBean.class, response, url);
                            currentBean = vodBeans.get(0);
                            mVodChannelAdapter.setList(vodBeans);
                            // If the cache already selected the same first channel,
                            // replaceFragment returns early and the shown fragment is kept.
                            replaceFragment(currentBean);
                        }
                    }
                }, new HGLNet.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String response) {
                        // The failure layout appears only when neither the cache nor an earlier
                        // load filled the channel list.
                        if (mVodChannelAdapter.getItemCount() == 0) {
                            Util.setVisibility(mLoadingFailureLayout, View.VISIBLE);
                        }
                    }
                }
        );
    }

    private void getVodRecommendList() {
        final String url = ConfigureUtils.getUrl(api_data, "gb_tuijian_column");
        // Cached columns fill the adapter but leave the strip's visibility as the layout sets it;
        // only the network reply changes visibility.
        DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
        if (null != dbListBean) {
            ArrayList<VodBean> vodBeans = MixMediaJsonParse.getVodList(dbListBean.getData());
            if (null != vodBeans && vodBeans.size() > 0) {
                mVodRecommendColumnAdapter.setList(vodBeans);
            }
        }

        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        Util.setVisibility(mRequestLayout, View.GONE);
                        // An invalid or empty reply hides the whole recommendation strip,
                        // including any cached items shown in it.
                        if (!ValidateHelper.isValidData(mContext, response)) {
                            Util.setVisibility(ll_recommend_column, View.GONE);
                            return;
                        }

                        ArrayList<VodBean> vodBeans = MixMediaJsonParse.getVodList(response);
                        if (null != vodBeans && vodBeans.size() > 0) {
                            Util.save(fdb, DBListBean.class, response, url);
                            mVodRecommendColumnAdapter.setList(vodBeans);
                            Util.setVisibility(ll_recommend_column, View.VISIBLE);
                        } else {
                            Util.setVisibility(ll_recommend_column, View.GONE);
                        }
                    }
                }, new HGLNet.ErrorResponseListener() {
                    // Errors change nothing, so cached recommendations stay as they were.
                    @Override
                    public void errorResponse(String response) {


                    }
                }
        );
    }

    private void replaceFragment(VodBean vodBean) {
        // TextUtils.equals also handles null: on the first call currentId is null, so any non-null
        // id goes on to the switch.
        if (TextUtils.equals(currentId, vodBean.getId())) {
            return;
        }
        currentId = vodBean.getId();
        MixMedia17SubVodChannelFragment fragment = fragmentMap.get(vodBean.getId());
        if (fragment == null) {
            fragment = new MixMedia17SubVodChannelFragment();
            fragmentMap.put(vodBean.getId(), fragment);
        }
        Bundle bundle = new Bundle();
        bundle.putString("id", vodBean.getId());
        bundle.putString("sign", sign);
        // Arguments are set again on each switch, even for a fragment reused from fragmentMap.
        fragment.setArguments(bundle);
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace removes the fragment in the container, but fragmentMap still holds it for the
        // next time that channel is picked.
        transaction.replace(R.id.container, fragment);
        transaction.commitAllowingStateLoss();
    }
}
