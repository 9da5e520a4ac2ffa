/*
 * Wires the location screen's search controls to a ChooseController when applied to a
 * LocationActivity. It covers text watching on the search field, the clear icon, the cancel
 * button, search submit and clicks on the field. The field gets two text watchers, the
 * controller's own and an inline one, and both run on each edit in the order they were added. The
 * inline watcher wipes results, search state and sheet items on every change. Then it either
 * cancels keyword search for empty text or passes the new text to the handler.
 */
package com.syvonix.mop.plugins.maps.location.chooseopen.search

import android.text.Editable
import android.text.TextWatcher
import android.widget.ImageView
import android.widget.TextView
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.location.chooseopen.LocationActivity
import com.syvonix.mop.plugins.maps.widget.SearchEditText

/**
 * Click listeners replace earlier ones, but text watchers are added. Invoking this twice on one
 * activity therefore runs each text change through both watchers twice.
 */
internal class SearchListenerSetup(
    internal val controller: ChooseController,
    internal val handler: ChooseController.SearchTextHandler
) : (LocationActivity) -> Unit {
    override fun invoke(receiver: LocationActivity) {
        with(receiver) {
            with(findViewById<android.view.View>(R.id.searchEdt) as SearchEditText) {
                addTextChangedListener(controller.SearchTextWatcher(receiver))
            }
            with(findViewById<android.view.View>(R.id.clearIv) as ImageView) {
                setOnClickListener(controller.ClearSearchClickListener(receiver))
            }
            with(findViewById<android.view.View>(R.id.searchCancelBtn) as TextView) {
                setOnClickListener(
                    controller.ResetSearchClickListener(receiver)
                )
            }
            with(findViewById<android.view.View>(R.id.searchEdt) as SearchEditText) {
                setOnSearchListener(controller.SearchSubmitHandler(receiver))
            }
            with(findViewById<android.view.View>(R.id.searchEdt) as SearchEditText) {
                setOnClickListener(controller.SearchListenerBackClick())
            }
            with(findViewById<android.view.View>(R.id.searchEdt) as SearchEditText) {
                // Works in afterTextChanged, so the full edited text is read once the change is
                // applied.
                addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        s?.let {
                            val keyword = s.toString()
                            keyword?.run {
                                // The reset comes before the empty check. A cleared field then
                                // leaves no stale results, state or sheet items behind.
                                controller.searchAdapter.clearItems()
                                controller.searchState.reset()
                                controller.withMapFragment(ChooseController.ClearSheetItems)
                                // For empty text, the footer is hidden and any keyword search in
                                // progress is cancelled. If poiSearch is null, nothing is
                                // cancelled, and no query is sent either way.
                                if (keyword.isEmpty()) {
                                    controller.searchAdapter.hideFooter()
                                    controller.poiSearch?.cancelKeywordSearch()
                                    return@afterTextChanged
                                }
                                // For example, typing "ca" after "c" first drops the results for
                                // "c", then submits "ca" with false as the second argument.
                                this@SearchListenerSetup.handler.submitQuery(keyword, false)
                            }
                        }
                    }

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }
                })
            }
        }
    }
}
