package com.syvonix.mop.plugins.maps.location.chooseopen.search

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.adapter.AnyAdapter
import com.syvonix.mop.plugins.maps.adapter.search.SearchItem
import com.syvonix.mop.plugins.maps.location.chooseopen.LocationActivity
import com.syvonix.mop.plugins.maps.location.chooseopen.MapController
import com.syvonix.mop.plugins.maps.location.model.LocationInfo
import com.syvonix.mop.plugins.maps.utils.keyboard.hideKeyboard
import com.syvonix.mop.plugins.maps.widget.SearchEditText
import com.google.android.material.bottomsheet.BottomSheetBehavior

internal class ChooseController : AbstractLocationController() {
    inner class SearchListenerBackClick : View.OnClickListener {
        override fun onClick(v: View?) {
            resetToMap()
        }
    }

    inner class ResetSearchClickListener(private val activity: LocationActivity) :
        View.OnClickListener {

        override fun onClick(v: View?) {
            // Setting null clears the field and fires SearchTextWatcher, which hides the clear
            // icon and empties the results.
            activity.findViewById<SearchEditText>(R.id.searchEdt).text = null
            startMarkerAnimation()
        }
    }

    inner class ClearSearchClickListener(private val activity: LocationActivity) :
        View.OnClickListener {

        override fun onClick(v: View?) {
            activity.findViewById<SearchEditText>(R.id.searchEdt).text = null
            hideKeyboard(activity.findViewById<SearchEditText>(R.id.searchEdt))
            // Clearing the text already empties the adapter through SearchTextWatcher; this
            // repeats it directly.
            searchAdapter.clear()
        }
    }

    inner class SearchTextWatcher(private val activity: LocationActivity) : TextWatcher {

        override fun afterTextChanged(s: Editable?) {
            // A null Editable makes this comparison false, so the clear icon is shown rather than
            // hidden.
            if (s?.length == 0) {
                activity.findViewById<ImageView>(R.id.clearIv).visibility = View.GONE
                // Emptying the field also drops stale results, so a later submit with the same
                // text cannot reselect them.
                searchAdapter.clear()
            } else {
                activity.findViewById<ImageView>(R.id.clearIv).visibility = View.VISIBLE
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    }

    inner class SearchSubmitHandler(private val activity: LocationActivity) :
        (String) -> Unit {

        override fun invoke(text: String) {
            val selectHistory = HistoryItemSelector()
            // Same keyword with results already shown: reselect instead of searching again
            if (activity.findViewById<SearchEditText>(R.id.searchEdt).text.toString() == keyword.text
                && searchAdapter.dataCount > 0
            ) {
                // A selectedPosition below zero (nothing selected) falls back to the first result,
                // so reselecting never passes a negative index.
                val position = maxOf(0, searchAdapter.selector().selectedPosition)
                selectHistory.selectHistory(position)
                runWhenPresent(ScrollToHistoryPosition(position))
            } else if (searchAdapter.isLoading()) {
                // A search already in flight: wait for it to settle, then select its first result
                // instead of issuing a second request.
                runWhenReady(RunSelectHistory(selectHistory))
            } else {
                // Fresh search: hide the keyboard and select the first result once results arrive.
                searchTextHandler(text, true, RunSelectHistoryAlt(selectHistory))
            }
            // Runs on every branch, after the selection or deferred work has been queued.
            refreshSearch()
        }
    }

    inner class SearchTextHandler(
        private val mapController: MapController<*>
    ) : (String, Boolean, (() -> Unit)?) -> Unit {

        fun submitQuery(query: String, hideKeyboard: Boolean = true, then: (() -> Unit)? = null) {
            // A cached center is preferred over the live map center; with neither, the query is
            // dropped and the keyboard stays open.
            val center = cachedCenter() ?: mapController.center
            if (center != null) {
                searchPoiAt(query, center, then)
                if (hideKeyboard) {
                    runWhenPresent(HideKeyboard)
                }
            }
        }

        override fun invoke(query: String, hideKeyboard: Boolean, then: (() -> Unit)?) {
            submitQuery(query, hideKeyboard, then)
        }
    }

    inner class HistoryItemSelector {

        internal fun selectHistory(position: Int) {
            // Out-of-range positions and items that are not SearchItem are ignored, so an empty
            // list selects nothing.
            searchAdapter.getItem(position)?.let {
                if (it is SearchItem) {
                    val location = it.data
                    // The marker uses the history drawable, unlike ShowLocationSheet, which uses
                    // the default marker.
                    runWhenAvailable(ShowHistoryItemLambda(location))
                    moveMapTo(location.latitude, location.longitude, null, true)
                }
            }
        }

    }

    private class ShowLocationSheet(
        private val info: LocationInfo
    ) : (MapController<*>) -> Unit {
        override fun invoke(map: MapController<*>) {
            with(map) {
                selectMarker(info.latitude, info.longitude)
            }
        }
    }

    private class ShowHistoryItemLambda(
        private val item: LocationInfo
    ) : (MapController<*>) -> Unit {
        override fun invoke(map: MapController<*>) {
            with(map) {
                selectMarker(
                    item.latitude,
                    item.longitude,
                    R.drawable.fin_mop_plugins_map_poi_history_item
                )
            }
        }
    }

    object ClearSearchResults : (MapController<*>) -> Unit {
        override fun invoke(map: MapController<*>) {
            with(map) {
                // Clearing results recentres the map on the user's position; ClearSheetResults and
                // ClearSheetItems do the same.
                locateMe()
            }
        }
    }

    object ClearSheetResults : (MapController<*>) -> Unit {
        override fun invoke(map: MapController<*>) {
            with(map) {
                locateMe()
            }
        }
    }

    object ClearSheetItems : (MapController<*>) -> Unit {
        override fun invoke(map: MapController<*>) {
            with(map) {
                locateMe()
            }
        }
    }

    object PoiItemMapper : AnyAdapter.ItemFactory<LocationInfo, SearchItem> {
        /**
         * Every search item is built with an empty second argument; only the LocationInfo varies.
         */
        override fun create(t: LocationInfo): SearchItem = SearchItem(
            t,
            ("")
        )
    }

    object ReturnSelectedLocation : (LocationActivity) -> Unit {
        override fun invoke(activity: LocationActivity) {
            with(activity) {
                findViewById<RecyclerView>(R.id.searchRv).run {
                    // Unchecked cast: assumes searchRv is always backed by an AnyAdapter of
                    // SearchItem.
                    with((adapter as AnyAdapter<SearchItem>)) {
                        // Nothing is returned and the screen stays open when no SearchItem is
                        // selected.
                        val selected = selector().selected as? SearchItem
                        if (selected != null) {
                            // The caller reads the chosen location from the "location_info" extra
                            // with RESULT_OK.
                            val intent = Intent().putExtra("location_info", selected.data)
                            setResult(android.app.Activity.RESULT_OK, intent)
                            finish()
                        }
                    }
                }
            }
        }
    }

    object ScrollSearchToTopOnSelect : (LocationActivity) -> Unit {
        override fun invoke(activity: LocationActivity) {
            with(activity) {
                findViewById<RecyclerView>(R.id.searchRv).run {
                    scrollToPosition(0)
                }
            }
        }
    }

    object HideKeyboard : (LocationActivity) -> Unit {
        override fun invoke(activity: LocationActivity) {
            with(activity) {
                hideKeyboard()
            }
        }
    }

    object ScrollSearchToTop : (LocationActivity) -> Unit {
        override fun invoke(activity: LocationActivity) {
            with(activity) {
                findViewById<RecyclerView>(R.id.searchRv).run {
                    scrollToPosition(0)
                }
            }
        }
    }

    object BottomSheetFinder : (LocationActivity) -> BottomSheetBehavior<LinearLayout> {
        override fun invoke(activity: LocationActivity): BottomSheetBehavior<LinearLayout> {
            with(activity) {
                // BottomSheetBehavior.from throws if bottomSheet has no BottomSheetBehavior
                // attached in its layout params.
                return BottomSheetBehavior.from(findViewById<LinearLayout>(R.id.bottomSheet))
            }
        }
    }

    private object HasCoordinateExtras : (LocationActivity) -> Boolean {
        override fun invoke(activity: LocationActivity): Boolean {
            with(activity) {
                // Both coordinates must be present; one extra alone counts as absent.
                return intent.hasExtra("latitude") && intent.hasExtra("longitude")
            }
        }
    }

    private class ScrollToHistoryPosition(
        private val position: Int
    ) : (LocationActivity) -> Unit {
        override fun invoke(activity: LocationActivity) {
            with(activity) {
                findViewById<RecyclerView>(R.id.searchRv).run {
                    scrollToPosition(position)
                }
            }
        }
    }

    private inner class RunSelectHistory(
        private val selector: HistoryItemSelector
    ) : () -> Unit {
        override fun invoke() {
            with(selector) {
                // Always the first result, the same as RunSelectHistoryAlt; they differ only by
                // the path that queues them.
                selectHistory(0)
            }
        }
    }

    private inner class RunSelectHistoryAlt(
        private val selector: HistoryItemSelector
    ) : () -> Unit {
        override fun invoke() {
            with(selector) {
                selectHistory(0)
            }
        }
    }

    private object ShortAnimDuration : (LocationActivity) -> Long {
        override fun invoke(activity: LocationActivity): Long {
            with(activity) {
                // Platform short animation duration in milliseconds, widened to Long for animator
                // APIs.
                return resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
            }
        }
    }

    private object MediumAnimDuration : (LocationActivity) -> Long {
        override fun invoke(activity: LocationActivity): Long {
            with(activity) {
                // Platform medium animation duration in milliseconds, widened to Long for animator
                // APIs.
                return resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
            }
        }
    }
}
