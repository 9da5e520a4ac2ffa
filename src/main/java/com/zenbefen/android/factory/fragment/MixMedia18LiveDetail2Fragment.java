/*
 * Shows a horizontal strip of live channels above a two-column, pull-to-refresh grid of TV items,
 * and hands the chosen channel's current program to a MixMedia18Listener for playback.
 * onCreateView builds the view once, then getChannelData fetches the channel list, falling back to
 * a cached copy keyed by the request URL, and setAdapterPoition selects the channel matching
 * channel_id or the first one. Selecting a channel records it in channleBean and channel_id and,
 * after a 500 ms delay through mLoadDataHandler, loads its program data from cache and network.
 * Only a fresh network result for zone 0 triggers playback. The grid is filled by onLoadMore,
 * which pages by offset and caches the first page.
 */
package com.zenbefen.android.factory.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.adapter.MixMedia18LiveDetailChannelAdapter;
import com.zenbefen.android.factory.adapter.MixMedia18VodColumnTVAdapter;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.MixMediaBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.interfaces.OnItemClickListener;
import com.zenbefen.android.factory.modmixmediastyle18.R;
import com.zenbefen.android.factory.parse.MixMediaJsonParse;
import com.zenbefen.android.factory.player.bean.PlayBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.MixMedia18JsonUtil;
import com.zenbefen.android.factory.util.ModMedia18VodDecoration;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.credit.CCMemberCreditUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.view.MixMedia18Listener;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerDataLoadListener;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerListener;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;
import java.util.Map;

public class MixMedia18LiveDetail2Fragment extends BaseFragment implements SmartRecyclerDataLoadListener {
    /**
     * Id of the channel to select. It is set by the constructor, then overwritten with each
     * selected channel's id and used in the program URLs. When empty, the first channel is
     * selected.
     */
    private String channel_id;
    private SmartRecyclerViewLayout list_recycler;
    private RecyclerView channel_recycler;
    private MixMedia18VodColumnTVAdapter mVodColumnTVAdapter;
    private MixMedia18LiveDetailChannelAdapter channelAdapter;
    /**
     * Most recently selected channel, passed to the listener together with the program to play.
     */
    private MixMediaBean channleBean;
    private MixMedia18Listener mixMediaListener;
    /**
     * Read from the "is_visual" argument, defaulting to "0" when arguments exist. A true value
     * switches the channel request to the "guangbo_list" endpoint with "&is_audio=0" appended.
     */
    private String is_visual;
    private int nowPosition = 0;//当前位置

    public MixMedia18LiveDetail2Fragment() {
    }

    /**
     * module_data is the inherited field that both adapters receive in initView.
     */
    public MixMedia18LiveDetail2Fragment(Map<String, String> module_data, String channel_id) {
        this.module_data = module_data;
        this.channel_id = channel_id;

    }

    /**
     * Needs to be set before program data for zone 0 arrives from the network, because
     * setProgramData then calls it to start playback.
     */
    public void setMixMediaListener(MixMedia18Listener mixMediaListener) {
        this.mixMediaListener = mixMediaListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is built and data requested only on the first call. Later calls reuse
        // mContentView, so the loaded lists are kept.
        if (mContentView == null) {
            mContentView = mLayoutInflater.inflate(R.layout.mixmedia18_live_detail2_container_layout, null);
            if (getArguments() != null) {
                is_visual = getArguments().getString("is_visual", "0");
            }
            initBaseViews();
            initView();
            getChannelData();
        }

        // A reused view may still be attached to its previous container, and adding a view that
        // already has a parent throws, so it is detached first.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        return mContentView;
    }

    private void initView() {

        channel_recycler = mContentView.findViewById(R.id.channel_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        channel_recycler.setLayoutManager(layoutManager);
        channelAdapter = new MixMedia18LiveDetailChannelAdapter(module_data);
        channel_recycler.setAdapter(channelAdapter);
        // Tapping a channel runs the same selection path as the initial selection and reloads that
        // channel's programs.
        channelAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void setOnItemClickListener(Object object) {
                super.setOnItemClickListener(object);
                setProgramView((MixMediaBean) object);
            }
        });

        list_recycler = mContentView.findViewById(R.id.list_recycler);
        // The grid uses two columns with 12 dp spacing. Pull-to-refresh is on, while load-more
        // stays off until onLoadMore sees a full page.
        list_recycler.getRecyclerView().setBackgroundColor(0xFFF6F6F6);
        list_recycler.setSmartRecycleDataLoadListener(this);
        list_recycler.getRecyclerView().setLayoutManager(new GridLayoutManager(mContext, 2));
        ModMedia18VodDecoration decoration = new ModMedia18VodDecoration(SizeUtils.dp2px(12));
        list_recycler.getRecyclerView().addItemDecoration(decoration);
        list_recycler.setPullRefreshEnable(true);
        list_recycler.setPullLoadEnable(false);
        mVodColumnTVAdapter = new MixMedia18VodColumnTVAdapter(mContext, sign, module_data);
        list_recycler.setAdapter(mVodColumnTVAdapter);

    }

    private void getChannelData() {

        String url;
        if (ConvertUtils.toBoolean(is_visual)) {
            url = ConfigureUtils.getUrl(api_data, "guangbo_list") + "&is_audio=0";
        } else {
            url = ConfigureUtils.getUrl(api_data, "channel");
        }

        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String responseInfo) {
                // An invalid response shows the failure layout only when no channels are displayed
                // yet, so a previously loaded list stays visible.
                if (!ValidateHelper.isValidData(mContext, responseInfo)) {
                    if (channelAdapter.getItemCount() == 0) {
                        Util.setVisibility(mLoadingFailureLayout, View.VISIBLE);
                    }
                    return;
                }
                //积分项
                CCMemberCreditUtil.creditOpration("live", null);

                ArrayList<MixMediaBean> channelList = MixMediaJsonParse.getLiveData(responseInfo);
                if (channelList != null && channelList.size() > 0) {
                    // The raw response is cached under the request URL only when it parsed to at
                    // least one channel. errorResponse reads it back with the same key.
                    Util.save(fdb, DBListBean.class, responseInfo, url);
                    channelAdapter.setList(channelList);
                    setAdapterPoition(channelList);
                }

            }
        }, new HGLNet.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                // On a network error the last cached channel list is used. The failure layout
                // appears when there is no cache or the cache parses to no channels.
                DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
                if (dbListBean != null) {
                    ArrayList<MixMediaBean> channelList = MixMediaJsonParse.getLiveData(dbListBean.getData());
                    if (channelList != null && channelList.size() > 0) {
                        channelAdapter.setList(channelList);
                        setAdapterPoition(channelList);
                    } else {
                        Util.setVisibility(mLoadingFailureLayout, View.VISIBLE);
                    }
                } else {
                    Util.setVisibility(mLoadingFailureLayout, View.VISIBLE);
                }
            }
        });
    }

    /**
     * Selects the channel whose id equals channel_id. If none matches, nothing is selected and no
     * programs load. Without a channel_id, index 0 is used, which both callers guarantee exists by
     * checking size > 0.
     */
    private void setAdapterPoition(ArrayList<MixMediaBean> mList) {
        if (!TextUtils.isEmpty(channel_id)) {
            for (int i = 0; i < mList.size(); i++) {
                if (TextUtils.equals(channel_id, mList.get(i).getId())) {
                    channelAdapter.setSelected(i);
                    setProgramView(mList.get(i));
                    break;
                }
            }
        } else {
            channelAdapter.setSelected(0);
            setProgramView(mList.get(0));
        }

    }

    //频道单击事件
    private void setProgramView(MixMediaBean program) {
        // Each selection queues its own delayed message, and every message reads channel_id when
        // it runs. Quick repeated taps therefore load the last tapped channel more than once.
        channleBean = program;
        showContentView(false, mContentView);
        channel_id = program.getId();
        mLoadDataHandler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * The zone is carried in msg.what, and sendEmptyMessageDelayed(0, ...) always sends zone 0.
     * The handler runs on the looper of the thread that constructs the fragment.
     */
    private Handler mLoadDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            getProgramDataFromDB(msg.what);
        }
    };

    /**
     * Cached program data is applied first with isDB true, so it never starts playback. A network
     * request for the same URL follows, and then the grid refresh starts.
     */
    private void getProgramDataFromDB(int zone) {
        String programUrl = ConfigureUtils.getUrl(api_data, "program") + "&channel_id=" + channel_id + "&zone=" + zone;
        DBListBean dbProgramBean = Util.find(fdb, DBListBean.class, programUrl);
        if (dbProgramBean != null) {
            setProgramData(dbProgramBean.getData(), zone, true);
        }
        getProgramData(zone);
        list_recycler.startRefresh();
    }

    //获取节目集合
    private void getProgramData(final int zone) {
        // This URL must match the one in getProgramDataFromDB, because it is the cache key both
        // methods use.
        String programUrl = ConfigureUtils.getUrl(api_data, "program") + "&channel_id=" + channel_id + "&zone=" + zone;
        mDataRequestUtil.request(programUrl, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String responseInfo) {
                // A non-empty response is cached and applied without further validation. An empty
                // one leaves the earlier display as it was.
                if (!Util.isEmpty(responseInfo)) {
                    Util.save(fdb, DBListBean.class, responseInfo, programUrl);
                    setProgramData(responseInfo, zone, false);
                }

            }
        }, new HGLNet.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {

                // The toast is shown only when Util.isConnected() reports a connection. In either
                // case, cached program data is applied without starting playback.
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
                DBListBean dbProgramBean = Util.find(fdb, DBListBean.class, programUrl);
                if (dbProgramBean != null) {
                    setProgramData(dbProgramBean.getData(), zone, true);
                }
            }
        });
    }

    //节目数据加载
    private void setProgramData(String data, final int zone, boolean isDB) {
        // The static parser state is shared across callers, so it is reset here to stop an index
        // from an earlier parse from being reused.
        MixMediaJsonParse.nowPosition = -1;
        ArrayList<PlayBean> mProgramList = MixMediaJsonParse.parseProgramData(data);
        if (mProgramList != null && mProgramList.size() > 0) {
            // MixMediaJsonParse.nowPosition was reset to -1 just before parsing, so if the parser
            // sets no position it stays -1 and playback is not started. The chosen index is also
            // kept in this fragment's nowPosition.
            int position = nowPosition = MixMediaJsonParse.nowPosition;
            // Playback starts only for fresh network data in zone 0 with a valid index. For
            // example, cached data or zone 1 only updates nowPosition.
            if (!isDB && zone == 0 && position >= 0) {
                mixMediaListener.loadVideoHandler(channleBean, mProgramList.get(position));
            }

        }
    }

    @Override
    public void onLoadMore(SmartRecyclerListener smartRecycleListener, boolean isRefresh) {
        // A refresh requests from offset 0, while load-more continues after the items already
        // shown. For example, with 40 items in the grid the next request uses offset=40.
        int offset = isRefresh ? 0 : mVodColumnTVAdapter.getAdapterItemCount();
        String dataUrl = ConfigureUtils.getUrl(api_data, "get_tv_list_main") + "&count=" + Variable.DEFAULT_COUNT + "&offset=" + offset;

        // On a refresh with an empty grid, the cached first page, keyed by the offset-0 URL, is
        // shown at once while the network request runs.
        if (isRefresh && mVodColumnTVAdapter.getAdapterItemCount() == 0) {

            DBListBean cacheBean = Util.find(fdb, DBListBean.class, dataUrl);
            if (cacheBean != null && cacheBean != null) {
                ArrayList<VodBean> styleVodList = MixMedia18JsonUtil.getStyleTVList(cacheBean.getData());
                if (styleVodList != null && styleVodList.size() > 0) {
                    mVodColumnTVAdapter.clearData();
                    mVodColumnTVAdapter.appendData(styleVodList);
                    smartRecycleListener.showData(false);
                }
            }
        }

        mDataRequestUtil.request(dataUrl, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String responseInfo) {
                try {
                    // On refresh, an invalid response clears the grid and still overwrites the
                    // cached first page. On load-more it shows the "no more data" toast and
                    // disables further loading.
                    if (!ValidateHelper.isHogeValidData(mContext, responseInfo,
                            false)) {
                        if (isRefresh) {
                            mVodColumnTVAdapter.clearData();
                        }
                        if (!isRefresh) {
                            CustomToast.showToast(mContext, getResources().getString(R.string.no_more_data), 0);
                            smartRecycleListener.setPullLoadEnable(false);
                        }
                        if (isRefresh) {
                            Util.save(fdb, DBListBean.class, responseInfo, dataUrl);
                        }
                        return;
                    }
                    if (isRefresh) {
                        Util.save(fdb, DBListBean.class, responseInfo, dataUrl);
                    }

                    ArrayList<VodBean> response = MixMedia18JsonUtil.getStyleTVList(responseInfo);
                    if (response.size() == 0) {
                        if (isRefresh) {
                            mVodColumnTVAdapter.clearData();
                        }
                        if (!isRefresh) {
                            CustomToast.showToast(mContext, getResources().getString(R.string.no_more_data), 0);
                        }

                    } else {
                        if (isRefresh) {
                            mVodColumnTVAdapter.clearData();
                        }
                        mVodColumnTVAdapter.appendData(response);
                    }
                    // A full page of at least DEFAULT_COUNT items keeps load-more enabled, and a
                    // shorter page turns it off.
                    smartRecycleListener.setPullLoadEnable(response.size() >= Variable.DEFAULT_COUNT);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // showData runs after every success path, including the early return and a
                    // caught exception.
                    smartRecycleListener.showData(false);
                }
            }
        }, new HGLNet.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                // The refresh is stopped on error. The failure view is shown only when the grid is
                // empty, so existing items stay visible.
                smartRecycleListener.stopRefresh();
                if (mVodColumnTVAdapter.getAdapterItemCount() == 0) {
                    smartRecycleListener.showFailure();
                }
            }
        });
    }
}
