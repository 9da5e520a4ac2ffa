/*
 * Manages keyboard accessory views for a page. It parses JSON params with Gson, keeps one view per
 * input id in an insertion-ordered map, and attaches each view to the bottom of a shared
 * touch-tracking layout. Insert, update and remove each check and parse the JSON, change the map
 * and layout together, and then report through pageCore with an ok or fail string. Showing an
 * accessory hides all the others and reveals the container only in portrait, while hiding and
 * destroying collapse the container.
 */
package com.syvonix.lib.applet.keyboardaccessory

import android.content.Context
import android.content.res.Configuration
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.syvonix.lib.applet.api.apiFailString
import com.syvonix.lib.applet.api.apiOkString
import com.syvonix.lib.applet.model.KeyboardAccessoryParams
import com.syvonix.lib.applet.modules.ext.orZero
import com.syvonix.lib.applet.modules.ext.screenOrientation
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.page.PageCore
import com.google.gson.Gson

internal class KeyboardAccessoryController(
        private val pageCore: PageCore,
        private val keyboardAccessoryLayout: TouchTrackingLayout
) : KeyboardAccessoryHandler {
    companion object {
        const val TAG = "KeyboardAccessory"
    }

    private val context: Context by lazy {
        pageCore.context
    }

    private val gSon: Gson by lazy {
        Gson()
    }

    /**
     * Being a LinkedHashMap, iteration follows insertion order, so when getMaxVisibleHeight finds
     * a tie it keeps the earliest inserted entry.
     */
    private val keyboardAccessories: MutableMap<Long, KeyboardAccessoryView> by lazy {
        LinkedHashMap<Long, KeyboardAccessoryView>()
    }

    override fun updateKeyboardAccessory(paramsJson: String?, callbackId: String?) {
        FLog.d(TAG, "updateKeyboardAccessory $paramsJson, $callbackId")
        // Null or blank input fails at once, and the raw value goes into the message, such as
        // "Params is null".
        if (paramsJson == null || paramsJson.isBlank()) {
            notifyFailure(callbackId, "updateKeyboardAccessory", "Params is $paramsJson")
            return
        }
        // A parse exception sends the failure callback and yields null, so the branch below is
        // skipped and no second callback is sent.
        val params = try {
            gSon.fromJson(paramsJson, KeyboardAccessoryParams::class.java)
        } catch (e: Exception) {
            notifyFailure(callbackId, "updateKeyboardAccessory", e.localizedMessage)
            null
        }
        if (params != null) {
            // A match needs both the inputId key and the params id to agree.
            val keyboardAccessory = findKeyboardAccessory(params)
            if (keyboardAccessory != null) {
                // Visibility is worked out from the new params before they are applied to the
                // view.
                updateVisibility(params, keyboardAccessory)
                keyboardAccessory.updateParams(params)
                notifySuccess(callbackId, "updateKeyboardAccessory")
            } else {
                notifyFailure(callbackId, "updateKeyboardAccessory", "The keyboard-accessory was not found")
            }
        }
    }

    override fun removeKeyboardAccessory(paramsJson: String?, callbackId: String?) {
        FLog.d(TAG, "removeKeyboardAccessory $paramsJson, $callbackId")
        if (paramsJson == null || paramsJson.isBlank()) {
            notifyFailure(callbackId, "removeKeyboardAccessory", "Params is $paramsJson")
            return
        }
        val params = try {
            gSon.fromJson(paramsJson, KeyboardAccessoryParams::class.java)
        } catch (e: Exception) {
            notifyFailure(callbackId, "removeKeyboardAccessory", e.localizedMessage)
            null
        }
        if (params != null) {
            val keyboardAccessory = findKeyboardAccessory(params)
            if (keyboardAccessory != null) {
                keyboardAccessoryLayout.removeView(keyboardAccessory)
                keyboardAccessories.remove(params.inputId)
                // Removing the last accessory also collapses the container, so the empty layout
                // takes no space.
                if (keyboardAccessories.isEmpty()) {
                    keyboardAccessoryLayout.visibility = View.GONE
                }
                notifySuccess(callbackId, "removeKeyboardAccessory")
            } else {
                notifyFailure(callbackId, "removeKeyboardAccessory", "The keyboard-accessory was not found")
            }
        }
    }

    override fun insertKeyboardAccessory(bottomOffset: Int, paramsJson: String?, callbackId: String?) {
        FLog.d(TAG, "insertKeyboardAccessory $bottomOffset, $paramsJson, $callbackId")
        if (paramsJson == null || paramsJson.isBlank()) {
            notifyFailure(callbackId, "insertKeyboardAccessory", "Params is $paramsJson")
            return
        }
        val params = try {
            gSon.fromJson(paramsJson, KeyboardAccessoryParams::class.java)
        } catch (e: Exception) {
            notifyFailure(callbackId, "insertKeyboardAccessory", e.localizedMessage)
            null
        }
        if (params != null) {
            // An existing accessory for the same input is replaced rather than duplicated,
            // keeping one view per input id in the map and layout.
            val remove = getKeyboardAccessory(params.inputId)
            if (remove != null) {
                keyboardAccessoryLayout.removeView(remove)
                keyboardAccessories.remove(params.inputId)
            }
            // The new view starts GONE unless hide is false and its input is the page's current
            // input.
            val keyboardAccessory = KeyboardAccessoryView(context, params)
            updateVisibility(params, keyboardAccessory)
            keyboardAccessoryLayout.addView(keyboardAccessory, FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM
            ))
            keyboardAccessories[params.inputId] = keyboardAccessory
            notifySuccess(callbackId, "insertKeyboardAccessory")

            // A positive offset shows the new accessory at once and hides those of other inputs.
            // An offset of zero or less leaves the visibility that updateVisibility set.
            if (bottomOffset > 0) {
                showKeyboardAccessory(params.inputId, bottomOffset)
            }
        }
    }

    fun findKeyboardAccessory(params: KeyboardAccessoryParams): KeyboardAccessoryView? {
        // If an accessory exists for the inputId but with a different id, this returns null, so
        // update and remove report not found and leave that view untouched.
        return getKeyboardAccessory(params.inputId)?.takeIf { it.params.id == params.id }
    }

    private fun updateVisibility(
        params: KeyboardAccessoryParams,
        keyboardAccessory: KeyboardAccessoryView
    ) {
        // For example, with hide false, a current input of 5 and params.inputId of 7, the view
        // becomes GONE.
        keyboardAccessory.visibility = if (!params.hide && pageCore.getCurrentInputId() == params.inputId)
            View.VISIBLE
        else
            View.GONE
    }

    override fun showKeyboardAccessory(inputId: Long, bottomOffset: Int): Boolean {
        // Every other input's accessory is hidden first, even when the requested one is missing or
        // the screen is in landscape.
        keyboardAccessories.filter {
            it.key != inputId
        }.forEach {
            it.value.hide()
        }

        val keyboardAccessory = keyboardAccessories[inputId]
        if (keyboardAccessory != null) {
            // Accessories are only shown in portrait orientation
            if (context.screenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                keyboardAccessoryLayout.visibility = View.VISIBLE
                keyboardAccessory.setBottomOffset(bottomOffset)
                return true
            }
        }
        // Returns false when no accessory exists for inputId or when the screen is not in
        // portrait. In that case the container's visibility is left as it was.
        return false
    }

    override fun hideKeyboardAccessory(inputId: Long) {
        // The container is collapsed even when no accessory is registered for inputId.
        keyboardAccessoryLayout.visibility = View.GONE
        val keyboardAccessory = keyboardAccessories[inputId]
        keyboardAccessory?.hide()
    }

    override fun getKeyboardAccessory(
        inputId: Long
    ): KeyboardAccessoryView? {
        return keyboardAccessories[inputId]
    }

    /**
     * Reports the height of the tallest visible accessory. For example, visible heights of 40 and
     * 60 plus a hidden view of 80 give 60.
     */
    override fun getMaxVisibleHeight(): Int {
        if (keyboardAccessoryLayout.visibility != View.VISIBLE) {
            return 0
        }
        if (keyboardAccessories.isEmpty()) {
            return 0
        }
        // The entry is chosen by visible height, with hidden views counted as 0, and a hidden
        // entry reports 0 as well.
        val keyboardAccessoryEntry = keyboardAccessories.maxByOrNull {
            if (it.value.visibility == View.VISIBLE) {
                it.value.height
            } else {
                0
            }
        }
        // If the chosen entry is hidden, or every entry is hidden, the null height becomes 0
        // through orZero.
        return (keyboardAccessoryEntry?.value?.takeIf { it.visibility == View.VISIBLE }?.height.orZero().toInt())
    }

    /**
     * The container is collapsed, its children are removed and the map is cleared, so later
     * lookups find nothing until a new insert.
     */
    override fun onDestroy() {
        keyboardAccessoryLayout.visibility = View.GONE
        keyboardAccessoryLayout.removeAllViews()
        keyboardAccessories.clear()
    }

    fun notifySuccess(
        callbackId: String?,
        apiName: String
    ) {
        pageCore.invokeCallback(callbackId, apiName.apiOkString())
    }

    fun notifyFailure(
        callbackId: String?,
        apiName: String,
        msg: String?
    ) {
        // A null message is replaced by an empty string before the fail string is built.
        pageCore.invokeCallback(callbackId, apiName.apiFailString(msg ?: ""))
    }
}
