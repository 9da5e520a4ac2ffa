/*
 * Shows stored scan records in a list and lets the user reopen, delete or clear them. initView
 * reads all records once from ScanRecordsManager and hands that one mutable list to
 * ScanRecordListAdapter. The delete and clear handlers update storage, then update that list,
 * notify the adapter and show the empty view once nothing is left.
 */
package com.zenbefen.android.comp_scan

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.dialog.DialogFactory
import app.router.AppRouter
import com.idlefish.flutterboost.FlutterBoost
import app.util.StringResources
import app.util.SystemUtil2
import app.util.ToastUtils2
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbefen.android.comp_scan.adapter.ScanRecordListAdapter
import com.zenbefen.android.comp_scan.databinding.ActivityScanRecordsBinding
import com.zenbefen.android.comp_scan.view_model.ScanRecordsViewModel
import com.zenbefen.android.lib_architecture.base.BaseMvvmActivity
import com.zenbefen.android.lib_room.manager.ScanRecordsManager

@Route(path = "/scan/records")
class HogeScanRecordsActivity : BaseMvvmActivity<ActivityScanRecordsBinding, ScanRecordsViewModel>() {

    override fun initView() {
        // Moves the action bar down by the status bar height so it sits below the status bar.
        val actionParams = binding.scanRecordsAction.layoutParams as ViewGroup.MarginLayoutParams
        actionParams.topMargin = SystemUtil2.getStatusBarHeight()

        // 初始化RecyclerView
        val scanRecordsListAdapter = ScanRecordListAdapter()
        // Null entries are dropped, and the list stays mutable because the delete and clear
        // handlers below remove from it.
        val dataList = ScanRecordsManager.getAllRecords().filterNotNull().toMutableList()
        binding.rvScanRecordsList.apply {
            adapter = scanRecordsListAdapter
            layoutManager = LinearLayoutManager(this@HogeScanRecordsActivity)
        }
        scanRecordsListAdapter.submitList(dataList)
        // The empty view is hidden only when records exist; with none it keeps the visibility the
        // layout gives it.
        if (!dataList.isNullOrEmpty()) {
            binding.clEmptyView.visibility = View.GONE
        }

        // 点击监听
        scanRecordsListAdapter.setOnItemClickListener { _, item, _ ->
            if (item.recordContent == "/scan/ScanStyle1" || item.recordContent == "/scan/ScanStyle1".replace("/", "")) {
                finish()
            } else if (!AppRouter.navigate(item.recordContent, this@HogeScanRecordsActivity)) {
                // When AppRouter.navigate returns false, the content is offered for copying in a
                // dialog shown on FlutterBoost's current activity.
                val activity = FlutterBoost.instance().getCurrentActivity()
                DialogTipUtil.showCopyContentTipDialog(activity, content = item.recordContent)
            }
        }
        // 删除监听
        scanRecordsListAdapter.setOnDeleteClickListener { adapter, item, position ->
            val id = item.timestamp
            // The record's timestamp serves as its id in storage.
            ScanRecordsManager.deleteById(id)
            dataList?.remove(item)
            if (dataList != null && dataList.isEmpty()) {
                binding.clEmptyView.visibility = View.VISIBLE
            }
            // Only the removed row is notified, at the position the adapter read when the button
            // was tapped.
            adapter.notifyItemRemoved(position)
        }
        binding.scanRecordsQuit.setOnClickListener { onBackPressed() }
        // 显示确认弹框
        binding.scanRecordsClear.setOnClickListener {
            // Storage is cleared only after the user confirms, and the screen updates inside
            // clearScanRecordList's callback.
            showConfirmDialog(this) {
                ScanRecordsManager.clearScanRecordList {
                    // The shared list is emptied and the adapter notified, so visible rows go at once.
                    dataList?.removeAll(dataList)
                    scanRecordsListAdapter.notifyDataSetChanged()
                    binding.clEmptyView.visibility = View.VISIBLE
                    ToastUtils2.showTextAt(it, Gravity.CENTER)
                }
            }
        }
    }

    /**
     * Shows a two-button dialog whose texts default to the confirm-deletion, confirm and cancel
     * strings. Confirm dismisses the dialog and then runs onResult; cancel only dismisses it.
     */
    fun showConfirmDialog(
        activity: Activity,
        message: String = StringResources.getString(com.zenbefen.android.lib_base.R.string.hmas_confirm_deletion),
        confirmText: String = StringResources.getString(com.zenbefen.android.lib_base.R.string.hmas_confirm),
        cancelText: String = StringResources.getString(com.zenbefen.android.lib_base.R.string.hmas_cancel),
        onResult: () -> Unit
    ) {
        DialogFactory.Builder(activity)
            .setMessage(message)
            .setPositiveButton(
                confirmText,
                { dialog, _ ->
                    dialog.dismiss()
                    onResult()
                }
            )
            .setNegativeButton(
                cancelText,
                { dialog, _ -> dialog.dismiss() }
            )
            .create()
            .show()
    }

    override fun getViewModelClass(): Class<ScanRecordsViewModel> = ScanRecordsViewModel::class.java
    override val layoutId: Int = R.layout.activity_scan_records
}
