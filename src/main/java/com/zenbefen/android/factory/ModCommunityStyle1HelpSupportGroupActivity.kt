/*
 * Shows a four-column, pull-to-refresh grid of support-group entries fetched from the
 * "bbs_index_list" API with an offset parameter. onCreate builds the SmartRecyclerViewLayout with
 * its GridLayoutManager, spacing decoration and CommunityBackUpAdapter, registers the activity as
 * the data-load listener and then starts a refresh. onLoadMore takes the paging offset kept in
 * CommunityJsonParse, sends the request through mDataRequestUtil, and its callbacks fill or clear
 * the adapter and tell the listener how to update the list state. The lateinit fields can be used
 * only after onCreate has assigned them.
 */
package com.zenbefen.android.factory

import android.os.Bundle

import androidx.recyclerview.widget.GridLayoutManager

import com.zenbefen.android.factory.base.BaseSimpleActivity
import com.zenbefen.android.factory.helpNewViews.CommunityBackUpAdapter
import com.zenbefen.android.factory.helpNewViews.CommunitybackUptemDecoration
import com.zenbefen.android.factory.modcommunitystyle1.R
import com.zenbefen.android.factory.util.CommunityJsonParse
import com.zenbefen.android.factory.util.ConfigureUtils
import com.zenbefen.android.factory.util.ValidateHelper
import com.zenbefen.android.factory.variable.Variable
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerDataLoadListener
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerListener
import com.zenbefen.android.util.CustomToast
import com.zenbefen.android.util.SizeUtils

class ModCommunityStyle1HelpSupportGroupActivity : BaseSimpleActivity(), SmartRecyclerDataLoadListener {

    lateinit var smartRecyclerViewLayout: SmartRecyclerViewLayout
    lateinit var adapter: CommunityBackUpAdapter
    lateinit var gridLayoutManager: GridLayoutManager
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        smartRecyclerViewLayout = SmartRecyclerViewLayout(mContext)
        setContentView(smartRecyclerViewLayout)
        smartRecyclerViewLayout.setPullLoadEnable(false)
        // Each cell gets Variable.WIDTH minus 50dp, split over four columns by integer division.
        // For example, 1080 px minus 150 px (50dp at density 3) gives 930 / 4 = 232 px.
        adapter = CommunityBackUpAdapter(mContext, (Variable.WIDTH - SizeUtils.dp2px(50f)) / 4)
        gridLayoutManager = GridLayoutManager(this, 4)
        smartRecyclerViewLayout.setLayoutManager(gridLayoutManager)
        // The column count of 4 appears here, in the GridLayoutManager span count and in the
        // cell-width divisor. Change all three together so the cells still fit one row.
        smartRecyclerViewLayout.recyclerView.addItemDecoration(CommunitybackUptemDecoration(SizeUtils.dp2px(10f), 4))
        smartRecyclerViewLayout.setAdapter(adapter)
        smartRecyclerViewLayout.setSmartRecycleDataLoadListener(this)
        smartRecyclerViewLayout.setPullLoadEnable(false)
        smartRecyclerViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"))
        // This call comes last, after the adapter and the listener are in place, so any data that
        // loads has somewhere to go.
        smartRecyclerViewLayout.startRefresh()
    }

    override fun initActionBar() {
        super.initActionBar()
        actionBar!!.setTitle("帮忙后援团")
    }

    override fun onLoadMore(smartRecycleListener: SmartRecyclerListener?, isRefresh: Boolean) {
        // A refresh resets the stored offset to 0 and reads it back. A load-more reuses whatever
        // offset CommunityJsonParse currently holds, and this method never advances it itself.
        var offset = 0
        if (isRefresh) {
            CommunityJsonParse.setBackOffset(offset)
            offset = CommunityJsonParse.getBackOffset()
        } else {
            offset = CommunityJsonParse.getBackOffset()
        }
        val url = ConfigureUtils.getUrl(api_data, "bbs_index_list") + "&offset=" + offset
        mDataRequestUtil.request(url,
                { response ->
                    if (ValidateHelper.isHogeValidData(mContext, response, false)) {
                        val list = CommunityJsonParse.getBackupList(response)
                        if (list.size == 0) {
                            if (isRefresh) {
                                adapter.clearData()
                            }
                            if (!isRefresh) {
                                CustomToast.showToast(mContext, resources.getString(R.string.no_more_data), 0)
                            }
                        } else {
                            if (isRefresh) {
                                adapter.clearData()
                            }
                            adapter.appendData(list)
                        }
                        // Pull-up loading is switched off after every valid response, so this
                        // screen does not offer it once a response has been handled.
                        if (smartRecycleListener != null) {
                            smartRecycleListener.setPullLoadEnable(false)
                        }
                        if (smartRecycleListener != null) {
                            smartRecycleListener.showData(false)
                        }
                    } else {
                        // An invalid response is handled like an empty page: the grid is cleared
                        // on refresh, and on load-more a toast is shown and pull-up loading is
                        // turned off.
                        if (isRefresh) {
                            adapter.clearData()
                        }
                        if (!isRefresh) {
                            CustomToast.showToast(mContext, resources.getString(R.string.no_more_data), 0)
                            smartRecycleListener!!.setPullLoadEnable(false)
                        }
                        if (smartRecycleListener != null) {
                            smartRecycleListener.showData(false)
                        }
                    }
                },
                { error ->
                    smartRecycleListener!!.stopRefresh()
                    ValidateHelper.showFailureError(mActivity, error)
                })
    }
}
