/*
 * Extension functions that turn a request's ResultStatus into screen updates for a Fragment. One
 * handleEvent drives a list adapter, an optional progress dialog and a SmartRefreshLayout,
 * swapping in placeholder views on failure or empty data. The overload on WasuBaseFragment
 * switches LoadSir page states through showContent instead. Both dispatch on requestStatus, finish
 * a pull-to-refresh on failure and success, and pass the payload to onSuccess only when data is
 * present.
 */
package com.nornezo.cbn.base.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.kingja.loadsir.callback.EmptyNetCallback
import com.kingja.loadsir.callback.LoadingCallback
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.nornezo.cbn.common.logger.Logger
import com.nornezo.cbn.common.utilcode.util.StringUtils
import com.nornezo.cbn.common.utilcode.util.ToastUtils
import com.nornezo.cbn.network.base.ApiException
import com.nornezo.cbn.network.base.entity.RequestStatus
import com.nornezo.cbn.network.base.entity.ResultStatus
import com.nornezo.cshd.R
import com.nornezo.cshd.databinding.WasuLibBaseWidgetEmptyDataBinding
import com.nornezo.cshd.databinding.WasuLibBaseWidgetEmptyNetBinding
import com.nornezo.library.adapter.base.BaseQuickAdapter
import com.nornezo.library.adapter.base.viewholder.BaseViewHolder
import com.nornezo.cbn.base.error.ErrorCode

/**
 * Both placeholder views are inflated on every call, whatever the status, and both refresh buttons
 * route to onRefresh.
 */
fun <T> Fragment.handleEvent(
    result: ResultStatus<T>,
    dialog: Dialog? = null,
    refreshLayout: SmartRefreshLayout? = null,
    adapter: BaseQuickAdapter<out Any?, out BaseViewHolder>? = null,
    onRefresh: () -> Unit = {},
    onError: (ApiException) -> Unit = { e -> showError(e)},
    onSuccess: (T) -> Unit
) {
    //网络错误
    val emptyView = LayoutInflater.from(context).inflate(R.layout.wasu_lib_base_widget_empty_net, null)
    val binding = WasuLibBaseWidgetEmptyNetBinding.bind(emptyView)

    binding.btnRefresh.setOnClickListener {
        onRefresh()
    }
    //空数据
    val errorView =
        LayoutInflater.from(context).inflate(R.layout.wasu_lib_base_widget_empty_data, null)
    val errorBinding = WasuLibBaseWidgetEmptyDataBinding.bind(errorView)
    errorBinding.btnRefresh.setOnClickListener {
        onRefresh()
    }
    when (result.requestStatus) {
        RequestStatus.LOADING -> {
            dialog?.show()
            // Without an adapter there is no list to hold a loading placeholder, so only the
            // dialog is shown.
            adapter ?: return
            adapter.setEmptyView(R.layout.wasu_lib_base_widget_empty_loading)
        }

        RequestStatus.FAILED -> {
            dialog?.dismiss()
            // Clearing the rows first lets the adapter display the network-error placeholder
            // instead of stale items. With statusCode 500, the second code part becomes "EPG500".
            // result.error is asserted non-null, so a FAILED result without an error throws.
            adapter?.setList(null)
            adapter?.setEmptyView(emptyView)
            showErrorCodeMsg(
                ErrorCode.build("0101", "EPG" + result.error!!.statusCode),
                emptyView
            )
            refreshLayout?.finishRefresh()
            onError.invoke(result.error!!)
            Logger.e("异常: " +result.error!!.statusDesc.toString() + " --- " + result.error!!.statusCode)
        }

        RequestStatus.SUCCESS -> {
            dialog?.dismiss()
            refreshLayout?.finishRefresh()
            // A null payload shows the no-data placeholder and returns at the next line, so
            // onSuccess is not called.
            if (result.value == null) {
                adapter?.data?.clear()
                adapter?.setEmptyView(errorView)
                showErrorCodeMsg(ErrorCode.build("0101", "EPG0002"), emptyView)
            }
            val value = result.value ?: return
            // An empty list never reaches onSuccess.
            if (value is List<*>) {
                if (value.isEmpty()) {
                    Logger.d("fragment is list empty")
                    adapter ?: return
                    // Adapters without a load-more module return here, with the placeholder left
                    // unchanged.
                    val loadMoreModule = adapter.loadMoreModule ?: return
                    // While a load-more page is in flight, an empty page means no further data, so
                    // loadMoreEnd(true) ends paging and keeps the rows already shown. Otherwise it
                    // is a first page with nothing in it, so the list is cleared and the no-data
                    // placeholder is shown.
                    if (loadMoreModule.isLoading() ) {
                        Logger.d("fragment is list empty adapter.loadMoreModule.loadMoreEnd(true)")
                        adapter.loadMoreModule.loadMoreEnd(true)
                    } else {
                        Logger.d("fragment is list empty adapter.loadMoreModule.loadMoreEnd(true)")
                        adapter.data.clear()
                        adapter.setEmptyView(errorView)
                        showErrorCodeMsg(ErrorCode.build("0101", "EPG0002"), emptyView)
                    }
                } else {
                    Logger.d("fragment is list not empty")
                    onSuccess.invoke(value)
                }
            }else {
                Logger.d("fragment is not list")
                onSuccess.invoke(value)
            }
        }

        else -> ""
    }
}

/**
 * Creates T through its no-argument constructor by reflection, made accessible so non-public
 * constructors also work. It stores reqUrl under the "REQ_URL" argument key. A T without such a
 * constructor throws.
 */
inline fun <reified T : Fragment> Fragment.newInstance(reqUrl: String): T {
    val constructor = T::class.java.getDeclaredConstructor()
    constructor.isAccessible = true
    val fragment = constructor.newInstance()
    val bundle = Bundle()
    bundle.putString("REQ_URL", reqUrl)
    fragment.arguments = bundle
    return fragment
}

fun Fragment.showErrorCodeMsg(errorCodeMsg: String, view: View) {
    // An empty code leaves the view's text unchanged.
    if (errorCodeMsg.isNullOrEmpty()) {
        return
    }
    // The safe call makes this a no-op for views that lack tv_empty_code.
    view.findViewById<TextView>(R.id.tv_empty_code)?.text = StringUtils.format(
        getString(
            R.string.lib_base_error_code_message_format,
            errorCodeMsg
        )
    )
}

/**
 * Passing updateState as false leaves the LoadSir page state as it is and only finishes refreshing
 * and runs the callbacks.
 */
fun <T> WasuBaseFragment<out ViewBinding>.handleEvent(
    result: ResultStatus<T>,
    updateState: Boolean = true,
    refreshLayout: SmartRefreshLayout? = null,  //刷新控件
    onError: (ApiException) -> Unit = { e -> showError(e) },
    onSuccess: (T) -> Unit
) {
    when (result.requestStatus) {
        RequestStatus.LOADING -> {
            if (updateState) {
                showContent(LoadingCallback::class.java)
            }
        }

        RequestStatus.FAILED -> {
            onError.invoke(result.error!!)
            //刷新失败后立即终止动画
            refreshLayout?.finishRefresh()
            if (updateState) {
                showContent(EmptyNetCallback::class.java, R.id.btn_refresh)
            }
            Logger.e("异常: " + result.error!!.statusDesc.toString() + " --- " + result.error!!.statusCode)
        }

        RequestStatus.SUCCESS -> {
            //数据返回后立即终止动画
            refreshLayout?.finishRefresh()
            if (updateState) {
                showContent()
            }
            // A SUCCESS result with a null value throws here, because the payload is asserted
            // non-null.
            onSuccess.invoke(result.value!!)
        }

        else -> {}
    }
}

fun Fragment.showError(error: ApiException) {
}

fun Fragment.showErrorMsg(messageId: Int) {
    // Shows the given string resource as a long-duration toast.
    ToastUtils.showLong(messageId)
}
