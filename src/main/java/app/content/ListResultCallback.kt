/*
 * Receives a list load's outcome: the mapped items, or a code and a message.
 */
package app.content

import com.zenbefen.android.hogewasutv.bean.TheatreBean

/**
 * 影视列表的结果回调
 */
interface ListResultCallback {
    fun onSuccess(list: List<TheatreBean>?)

    fun onFailure(code: Int, message: String?)
}
