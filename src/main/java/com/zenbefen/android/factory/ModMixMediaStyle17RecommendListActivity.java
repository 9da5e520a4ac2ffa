/*
 * Shows a pull-to-refresh list of VodBean items for the column whose id arrives in the launching
 * bundle under "id". onCreate builds the layout and adapter, registers this activity as the load
 * listener and then starts a refresh. onLoadMore serves both refresh and load-more. It can first
 * fill an empty list from a cached response, then requests one page from the network and updates
 * the adapter, the cache and the load-more switch. The adapter's item count is shared state: it
 * sets the paging offset and decides whether a network error shows the failure view.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;

import com.zenbefen.android.factory.adapter.MixMedia17RecommendListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.VodBean;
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

public class ModMixMediaStyle17RecommendListActivity extends BaseSimpleActivity implements SmartRecyclerDataLoadListener {

    /**
     * The layout is the activity's whole content view, and every load callback talks to it through
     * the listener it passes in.
     */
    private SmartRecyclerViewLayout smartRecyclerViewLayout;
    /**
     * Holds every page loaded so far, so its item count is also the offset of the next page.
     */
    private MixMedia17RecommendListAdapter adapter;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        smartRecyclerViewLayout = new SmartRecyclerViewLayout(mContext);
        setContentView(smartRecyclerViewLayout);
        // Read once here and reused in every request as the fid parameter and in setColumnId.
        id = bundle.getString("id");
        // Load-more stays off until a valid response switches it on in the success callback.
        smartRecyclerViewLayout.setPullLoadEnable(false);
        adapter = new MixMedia17RecommendListAdapter(mContext, sign);
        smartRecyclerViewLayout.setAdapter(adapter);
        smartRecyclerViewLayout.setSmartRecycleDataLoadListener(this);
        smartRecyclerViewLayout.setPullLoadEnable(false);
        smartRecyclerViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        // Called last, after the adapter, listener and background are in place, so the first load
        // finds everything ready.
        smartRecyclerViewLayout.startRefresh();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("节目推荐");
    }

    @Override
    public void onLoadMore(SmartRecyclerListener smartRecycleListener, boolean isRefresh) {
        // A refresh always restarts at offset 0. Load-more continues after what is shown, e.g.
        // with 20 items in the adapter the next request uses offset=20.
        final int offset;
        if (!isRefresh) {
            offset = adapter.getAdapterItemCount();
        } else {
            offset = 0;
        }

        // The full URL, offset included, is also the cache key. Refresh requests always use offset
        // 0, so their key matches what the success callback saves.
        final String url = ConfigureUtils.getUrl(api_data, "sub_column") + "&count=" + Variable.DEFAULT_COUNT + "&offset=" + offset + "&fid=" + id;
        // Cached data is shown only on a refresh while the list is still empty, so it never
        // replaces items already on screen; the network request below runs either way.
        if (isRefresh && adapter.getAdapterItemCount() == 0) {
            DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
            if (dbListBean != null) {
                if (null != dbListBean) {
                    ArrayList<VodBean> vodList = MixMediaJsonParse.getVodList(dbListBean.getData());
                    if (null != vodList && vodList.size() > 0) {
                        adapter.clearData();
                        adapter.appendData(vodList);
                        adapter.setColumnId(id, offset + "");
                        smartRecycleListener.showData(false);
                    }
                }
            }
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        try {
                            if (ValidateHelper.isHogeValidData(mContext, response, false)) {
                                if (isRefresh) {
                                    // Only refresh responses are cached, which keeps the stored
                                    // entry equal to the first page read back above.
                                    Util.save(fdb, DBListBean.class, response, url);
                                }

                                ArrayList<VodBean> responseList = MixMediaJsonParse.getVodList(response);
                                // An empty page empties the list on refresh; on load-more it
                                // leaves the list as it is and shows the no-more-data toast.
                                if (responseList.size() == 0) {
                                    if (isRefresh) {
                                        adapter.clearData();
                                    }
                                    if (!isRefresh) {
                                        CustomToast.showToast(mContext,
                                                getResources().getString(R.string.no_more_data), 0);
                                    }
                                } else {
                                    // A refresh replaces the list, while load-more appends, e.g.
                                    // 20 items plus a page of 20 gives 40 and a next offset of 40.
                                    if (isRefresh) {
                                        adapter.clearData();
                                    }
                                    adapter.appendData(responseList);
                                    adapter.setColumnId(id, offset + "");
                                }

                                // Any valid response turns load-more back on, even an empty page.
                                smartRecycleListener.setPullLoadEnable(true);
                            } else {
                                // When validation fails, a refresh empties the list, and a
                                // load-more shows the toast and turns load-more off until a later
                                // valid response.
                                if (isRefresh) {
                                    adapter.clearData();
                                }
                                if (!isRefresh) {
                                    CustomToast.showToast(mContext,
                                            getResources().getString(R.string.no_more_data), 0);
                                    smartRecycleListener.setPullLoadEnable(false);
                                }
                                if (isRefresh) {
                                    Util.save(fdb, DBListBean.class, response, url);
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // In finally, so the list is told to show its data after every success
                            // callback, even when parsing throws.
                            smartRecycleListener.showData(false);
                        }
                    }
                }, new HGLNet.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String response) {
                        smartRecycleListener.stopRefresh();
                        // The failure view appears only when nothing is listed, so cached or
                        // earlier pages stay visible after a network error.
                        if (adapter.getAdapterItemCount() == 0) {
                            smartRecycleListener.showFailure();
                        }
                    }
                }
        );
    }


}
