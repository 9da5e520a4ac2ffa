/*
 * Extension functions that turn a request's ResultStatus into UI state. Each handler branches on
 * requestStatus: LOADING, FAILED or SUCCESS. Each branch updates the UI, then passes the
 * ApiException to onError or the value to onSuccess. The AppCompatActivity version drives an
 * optional dialog, refresh layout and adapter empty view. The WasuBaseActivity versions switch the
 * page through showContent unless all is false. By default, errors go to showError, which shows a
 * centered dark toast.
 */
package com.nornezo.cbn.base.activity

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

import com.kingja.loadsir.callback.EmptyNetCallback
import com.kingja.loadsir.callback.LoadingCallback
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.nornezo.cbn.common.logger.Logger
import com.nornezo.cbn.common.utilcode.util.ColorUtils
import com.nornezo.cbn.common.utilcode.util.ToastUtils
import com.nornezo.cbn.network.base.ApiException
import com.nornezo.cbn.network.base.entity.RequestStatus
import com.nornezo.cbn.network.base.entity.ResultStatus
import com.nornezo.cshd.R
import com.nornezo.library.adapter.base.BaseQuickAdapter
import com.nornezo.library.adapter.base.viewholder.BaseViewHolder

import com.nornezo.cbn.base.error.ErrorCode

/**
 * 处理请求结果，可能有数据更新，Loading，异常三中场景
 * @param onError 错误处理
 */
fun <T> AppCompatActivity.handleEvent(
    result: ResultStatus<T>,
    dialog: Dialog? = null,
    refreshLayout: SmartRefreshLayout? = null,
    adapter: BaseQuickAdapter<*, out BaseViewHolder>? = null,
    onError: (ApiException) -> Unit = { showError(it) },
    onSuccess: (T) -> Unit
) {
    when (result.requestStatus) {
        RequestStatus.LOADING -> {
            dialog?.show()
            adapter?.setEmptyView(R.layout.wasu_lib_base_widget_empty_loading)
        }
        RequestStatus.FAILED -> {
            dialog?.dismiss()
            // The adapter's rows are cleared before the network empty view is set, so stale rows
            // are dropped.
            adapter?.data?.clear()
            adapter?.setEmptyView(R.layout.wasu_lib_base_widget_empty_net)
            refreshLayout?.finishRefresh()
            // A FAILED status with a null error throws NullPointerException here. The log line
            // runs only after onError returns.
            onError(result.error!!)
            Logger.e("异常: ${result.error!!.statusDesc} --- ${result.error!!.statusCode}")
        }
        RequestStatus.SUCCESS -> {
            dialog?.dismiss()
            refreshLayout?.finishRefresh()
            // A null value clears the rows and shows the empty-data view. onSuccess is not called,
            // because the let below is skipped.
            if (result.value == null) {
                adapter?.data?.clear()
                adapter?.setEmptyView(R.layout.wasu_lib_base_widget_empty_data)
            }
            result.value?.let {
                // An empty list never reaches onSuccess. With no adapter or no load-more module,
                // the function returns at once. While a load-more is running, paging ends through
                // loadMoreEnd(true) and the existing rows are kept. Otherwise the rows are cleared
                // and the empty-data view is shown.
                if (it is List<*>) {
                    if (it.isEmpty()) {
                        adapter ?: return
                        adapter.loadMoreModule ?: return
                        if (adapter.loadMoreModule.isLoading()) {
                            adapter.loadMoreModule.loadMoreEnd(true)
                        }
                        else {
                            adapter.data.clear()
                            adapter.setEmptyView(R.layout.wasu_lib_base_widget_empty_data)
                        }
                    }
                    else {
                        onSuccess(it)
                    }
                }
                else {
                    onSuccess(it)
                }
            }
        }
    }
}

/**
 * 处理请求结果，可能有数据更新，Loading，异常三中场景
 * @param onError 错误处理
 */
fun <T> WasuBaseActivity<out ViewBinding>.handleNullEvent(
    result: ResultStatus<T>,
    all: Boolean = true,
    onError: (ApiException) -> Unit = { showError(it) },
    onSuccess: (T?) -> Unit
) {
    when (result.requestStatus) {
        // With all false, loading, failure and success leave the current page state unchanged.
        RequestStatus.LOADING -> if (all) {
            showContent(LoadingCallback::class.java)
        }
        RequestStatus.FAILED -> {
            // onError runs before the page switches to EmptyNetCallback. The btn_refresh id and an
            // ErrorCode are passed along; the ErrorCode is built from "0101" and "EPG" plus the
            // status code, so statusCode 500 gives "EPG500".
            onError(result.error!!)
            if (all) {
                showContent(EmptyNetCallback::class.java, R.id.btn_refresh, ErrorCode.build("0101", "EPG${result.error!!.statusCode}"))
            }
            Logger.e("异常: ${result.error!!.statusDesc} --- ${result.error!!.statusCode}")
        }
        RequestStatus.SUCCESS -> {
            if (all) {
                showContent()
            }
            // Unlike handleEvent, this passes the value to onSuccess even when it is null, so
            // callers must handle that case.
            onSuccess(result.value)
        }
    }
}

/** 隐藏输入法键盘 */
fun AppCompatActivity.hideKeyboard() {
    val inputManager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputManager.hideSoftInputFromWindow(currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
}

fun AppCompatActivity.showError(error: ApiException) {
    ToastUtils.make()
            .setBgColor(ColorUtils.getColor(R.color.lib_base_black_alpha_80))
            .setGravity(Gravity.CENTER, 0, 0)
            .setMode("dark")
            .show(error.statusDesc)
}

fun AppCompatActivity.showMessage(msg: String) {
    ToastUtils.make()
            .setBgColor(ColorUtils.getColor(R.color.lib_base_black_alpha_80))
            .setGravity(Gravity.CENTER, 0, 0)
            .setMode("dark")
            .show(msg)
}

/**
 * 处理请求结果，可能有数据更新，Loading，异常三中场景
 * @param onError 错误处理
 */
fun <T> WasuBaseActivity<out ViewBinding>.handleEvent(
    result: ResultStatus<T>,
    all: Boolean = true,
    onError: (ApiException) -> Unit = { showError(it) },
    onSuccess: (T) -> Unit
) {
    when (result.requestStatus) {
        // With all false, loading changes nothing; only the callbacks of the other branches run.
        RequestStatus.LOADING -> if (all) {
            showContent(LoadingCallback::class.java)
        }
        RequestStatus.FAILED -> {
            onError(result.error!!)
            if (all) {
                // Unlike handleNullEvent, no ErrorCode is passed to showContent here.
                showContent(EmptyNetCallback::class.java, R.id.btn_refresh)
            }
            Logger.e("异常: ${result.error!!.statusDesc} --- ${result.error!!.statusCode}")
        }
        RequestStatus.SUCCESS -> {
            if (all) {
                showContent()
            }
            // The value is asserted non-null. A SUCCESS with a null value throws
            // NullPointerException after the content is already shown.
            onSuccess(result.value!!)
        }
    }
}
