/*
 * Shows a scrollable list of on-demand programs for one column and, on the first successful load,
 * selects the first program and passes the list to a click listener to start playback. A host
 * calls setProgramParams to choose the column and title. If the view already exists, that call
 * starts a refresh at once; otherwise onCreateView starts it. Each refresh or load-more goes
 * through onLoadMore, which first fills an empty list from the cached response for the same URL
 * and then requests the network. The success callback replaces or appends rows, updates the cache
 * and enables paging.
 */
package com.zenbefen.android.factory.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.factory.adapter.Media17VodProgramAdapter;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.interfaces.MixMedia17VodProgramClickListener;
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
import java.util.Map;

public class MediaStyle17VodProgramFragment extends BaseFragment implements SmartRecyclerDataLoadListener {

    private SmartRecyclerViewLayout mRecyclerView;
    private TextView top_layout;
    private View view_line;
    private Media17VodProgramAdapter mAdapter;
    private MixMedia17VodProgramClickListener programClickListener;
    /**
     * Stays true until setProgramParams runs before the view exists; it then becomes false so that
     * onCreateView starts the deferred refresh.
     */
    private boolean isLoad = true;
    /**
     * When true, a refresh that arrives after data is already shown still passes the new list to
     * loadVideoHandler from index 0.
     */
    private boolean isChangeChannel = false;

    private String channel_id = "";
    private String column_name = "相关推荐";
    /**
     * False until the first response has been handled, whatever its outcome; it decides whether a
     * refresh auto-selects the first program.
     */
    private boolean dataIsInView;
    /**
     * Page size override from setRequestCount; 0 means use Variable.DEFAULT_COUNT.
     */
    private int lastCount;

    public MediaStyle17VodProgramFragment() {
    }

    public MediaStyle17VodProgramFragment(Map<String, String> module_data) {
        this.module_data = module_data;
    }

    /**
     * Stores the column id and header title used by the next onLoadMore; the header text is only
     * applied when a load runs.
     */
    public void setProgramParams(String channel_id, String name, boolean isChangeChannel) {
        this.channel_id = channel_id;
        this.column_name = name;
        this.isChangeChannel = isChangeChannel;
        // view not created yet: refresh later in onCreateView
        if (mRecyclerView == null) {
            isLoad = false;
            return;
        }
        mRecyclerView.startRefresh();
    }

    /**
     * ItemView的点击事件
     *
     * @param programClickListener
     */
    public void setMixMedia17VodProgramClickListener(final MixMedia17VodProgramClickListener programClickListener) {
        this.programClickListener = programClickListener;
    }

    /**
     * If setProgramParams has not been called yet, no request starts here and the list stays empty
     * until it is called.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.mixmedia17_vod_program_layout, null);
        initView();
        if (!isLoad) {
            mRecyclerView.startRefresh();
        }
        return mContentView;
    }

    private void initView() {

        mRecyclerView = (SmartRecyclerViewLayout) mContentView.findViewById(R.id.vod_program_recycler);
        view_line = mContentView.findViewById(R.id.view_line);
        top_layout = (TextView) mContentView.findViewById(R.id.top_layout);
        mRecyclerView.setViewBackGround(Color.WHITE);
        mRecyclerView.setSmartRecycleDataLoadListener(this);
        // Load-more stays off until a valid response turns it on in the success callback.
        mRecyclerView.setPullLoadEnable(false);
        mAdapter = new Media17VodProgramAdapter(mContext, module_data);
        // The adapter only receives the listener here, so setMixMedia17VodProgramClickListener
        // must run before the view is created for item clicks to reach it.
        mAdapter.setMixMedia17VodProgramClickListener(programClickListener);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onLoadMore(final SmartRecyclerListener smartRecycleListener, final boolean isRefresh) {

        top_layout.setText(column_name);
        // A refresh always asks from the start; a load-more continues after the rows shown, e.g.
        // 20 rows gives offset=20.
        int offset = isRefresh ? 0 : mAdapter.getAdapterItemCount();
        // For example, lastCount 0 requests Variable.DEFAULT_COUNT rows, while setRequestCount(30)
        // requests 30.
        int count = (lastCount == 0) ? Variable.DEFAULT_COUNT : lastCount;
        final String url = ConfigureUtils.getUrl(api_data, "vod") + "&count=" + count + "&offset=" + offset + "&column_id=" + channel_id;
        // The cache is keyed by the full URL and only fills an empty list on refresh, so the user
        // sees stored rows while the network request runs.
        if (isRefresh && mAdapter.getAdapterItemCount() == 0) {
            DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
            if (dbListBean != null && dbListBean != null) {
                ArrayList<VodBean> list = MixMediaJsonParse.getVodList(dbListBean.getData());
                if (list != null && list.size() > 0) {
                    mAdapter.clearData();
                    mAdapter.appendData(list);
                    smartRecycleListener.showData(false);
                }
            }
        }

        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    if (ValidateHelper.isHogeValidData(mContext, response, false)) {
                        if (isRefresh) {
                            // Only refresh responses are cached, so the cache holds only offset-0
                            // pages, which match the URL looked up above.
                            Util.save(fdb, DBListBean.class, response, url);
                        }
                        view_line.setVisibility(View.VISIBLE);
                        ArrayList<VodBean> list = MixMediaJsonParse.getVodList(response);

                        // If parsing throws, the catch below swallows it and the finally block
                        // still hides the loading state.
                        if (list.size() == 0) {
                            if (isRefresh) {
                                // The divider line is hidden only when a refresh yields no
                                // programs; any other valid response makes it visible.
                                view_line.setVisibility(View.GONE);
                                mAdapter.clearData();
                            }

                            if (!isRefresh) {
                                CustomToast.showToast(mContext,
                                        getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                            }
                        } else {
                            if (isRefresh) {
                                mAdapter.clearData();
                            }
                            mAdapter.appendData(list);

                            // The first refresh selects row 0 and starts its video; later
                            // refreshes restart playback only when the channel was changed through
                            // setProgramParams.
                            if (isRefresh) {
                                if (!dataIsInView) {
                                    mAdapter.setSelected(0);
                                    if (programClickListener != null) {
                                        programClickListener.loadVideoHandler(list, 0);
                                    }
                                } else {
                                    if (isChangeChannel) {
                                        programClickListener.loadVideoHandler(list, 0);
                                    }
                                }
                            }

                        }
                        // Load-more is enabled after any valid response, even an empty one.
                        smartRecycleListener.setPullLoadEnable(true);
                    } else {
                        // An invalid response on refresh empties the list and still overwrites the
                        // cached entry for this URL.
                        if (isRefresh) {
                            mAdapter.clearData();
                        }

                        if (!isRefresh) {//refresh的时候，如果没数据，不弹出toast。
                            CustomToast.showToast(mContext, getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                            smartRecycleListener.setPullLoadEnable(false);
                        }
                        if (isRefresh) {
                            Util.save(fdb, DBListBean.class, response, url);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every success callback, including when an exception was caught, so
                    // the loading indicator always ends and later refreshes no longer auto-select.
                    smartRecycleListener.showData(false);
                    dataIsInView = true;
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // A failure view is shown only when nothing, not even cached rows, is on screen.
                mRecyclerView.stopRefresh();
                if (mAdapter.getAdapterItemCount() == 0) {
                    mRecyclerView.showFailure();
                }
            }
        });
    }

    /**
     * Lets the host move the highlighted row; it does nothing before the view and adapter exist.
     */
    public void setUpdatePosition(int position) {
        if (mAdapter != null) {
            mAdapter.setSelected(position);
        }
    }

    /**
     * Affects only requests made after this call, through the count computed in onLoadMore.
     */
    public void setRequestCount(int count) {
        lastCount = count;
    }
}
