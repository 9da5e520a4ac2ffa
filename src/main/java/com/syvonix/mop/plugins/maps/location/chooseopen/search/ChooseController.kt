/*
 * Drives a map screen where the user picks a place: a center marker over the map, a bottom sheet
 * listing places near the map center, and a keyword search mode that puts keyword results in the
 * same list. Camera and marker events from the MapController feed searchPoi, which pages nearby
 * results into poiAdapter. Typed queries go through SearchTextHandler to searchPoiAt, which pages
 * results into searchAdapter. One PoiProvider, chosen by SDK name, serves both kinds of search,
 * and two SearchState objects keep the location, keyword and page of each. bindMapFragment must
 * run first, since it creates the marker and wires every listener.
 */
package com.syvonix.mop.plugins.maps.location.chooseopen.search

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.adapter.EndlessScrollListener
import com.syvonix.mop.plugins.maps.adapter.FooterAdapter
import com.syvonix.mop.plugins.maps.adapter.MultiTypeAdapter
import com.syvonix.mop.plugins.maps.adapter.search.SearchItem
import com.syvonix.mop.plugins.maps.location.chooseopen.LocationActivity
import com.syvonix.mop.plugins.maps.location.chooseopen.MapController
import com.syvonix.mop.plugins.maps.location.model.LocationInfo
import com.syvonix.mop.plugins.maps.location.model.Poi2
import com.syvonix.mop.plugins.maps.location.poi.search.AmapPoiProvider
import com.syvonix.mop.plugins.maps.location.poi.search.BaiduPoiProvider
import com.syvonix.mop.plugins.maps.location.poi.search.PoiCallback
import com.syvonix.mop.plugins.maps.location.poi.search.PoiProvider
import com.syvonix.mop.plugins.maps.location.poi.search.TencentPoiSearcher
import com.syvonix.mop.plugins.maps.map.model.LatLng
import com.syvonix.mop.plugins.maps.utils.KeyboardUtils
import com.syvonix.mop.plugins.maps.utils.KeyboardUtils as MapUtils
import com.syvonix.mop.plugins.maps.widget.SearchEditText
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Which list is shown and which state pages is decided by isInSearchMode, which is read from the
 * activity each time rather than stored here.
 */
internal class ChooseController(appId: String, sdk: String) :
    AbstractLocationController(appId, sdk) {

    /**
     * Paging state of the nearby search around the map center. The page is 1 for a new location
     * and grows by one on each scroll to the end of the list.
     */
    private val poiState = SearchState()
    /**
     * Paging state of the keyword search. The keyword and the location together decide whether a
     * query starts over at page 1.
     */
    internal val searchState = SearchState()

    /**
     * Created and added to the map layout in bindMapFragment, so touching it earlier throws. Its
     * height stays 0 until the first layout, and both animation methods check for that.
     */
    private lateinit var centerMarker: ImageView
    /**
     * Last position reported by the marker callback. enterSearchMode copies it into
     * currentLocation.
     */
    private var selectedLocation: LatLng? = null
    /**
     * Center used for keyword searches, and the point the map returns to when search mode closes.
     * It stays null until search mode is entered while a marker position is known.
     */
    private var currentLocation: LatLng? = null

    /**
     * At most one of these two animations runs, because starting either one cancels and clears
     * both.
     */
    private var upAnimator: ObjectAnimator? = null
    private var downAnimator: ObjectAnimator? = null

    /**
     * One provider serves both nearby and keyword searches. It is built on first use, and each
     * search cancels only a running request of its own kind.
     */
    internal var poiSearch: PoiProvider? = null

    /**
     * One-shot action that runs after the next keyword result arrives and is then cleared. It is
     * set when a submit comes in while results are still loading.
     */
    private var pendingAction: (() -> Unit)? = null

    /**
     * Nearby results list. A tap selects the row and moves the map to it, but does not dismiss
     * anything or record the place.
     */
    private val poiAdapter = FooterAdapter().apply {
        setClickListener(SearchItem::class.java, object : MultiTypeAdapter.OnItemClickListener<SearchItem> {
            override fun onClick2(
                adapter: MultiTypeAdapter,
                itemView: View,
                delegate: SearchItem,
                position: Int
            ) {
                adapter.selection.select(delegate)

                val locationInfo = delegate.data
                with(locationInfo) {
                    moveMapTo(latitude, longitude, null, true)
                    hideSearchProgress()
                }
            }
        })
    }

    /**
     * Keyword results list. A tap selects the row, moves the map, highlights the marker and
     * records the place in searchItems.
     */
    internal val searchAdapter = FooterAdapter().apply {
        setClickListener(SearchItem::class.java, object : MultiTypeAdapter.OnItemClickListener<SearchItem> {
            override fun onClick2(
                adapter: MultiTypeAdapter,
                itemView: View,
                delegate: SearchItem,
                position: Int
            ) {
                val locationInfo = delegate.data
                with(locationInfo) {
                    adapter.selection.select(delegate)
                    hideSearchProgress()
                    moveMapTo(latitude, longitude, null, true)
                    withMapFragment(ShowLocationSheet(locationInfo))
                    // searchItems is empty only on the first pick since the last keyword change,
                    // so the sheet collapses on that first pick to show the map.
                    if (searchItems.isEmpty()) {
                        collapseBottomSheet()
                    }

                    withActivity(LocationActivity::dismiss)

                    // contains keeps duplicates out, going by LocationInfo equality.
                    if (!searchItems.contains(locationInfo)) {
                        searchItems.add(locationInfo)
                    }
                }
            }
        })
    }

    /**
     * Places picked from the keyword results. The list is cleared when a different keyword is
     * searched and when search mode exits.
     */
    private val searchItems = arrayListOf<LocationInfo>()

    /**
     * Reads the fine-location grant on each access. It is false when withActivity yields null.
     */
    private val hasLocationPermission: Boolean
        get() = withActivity {
            checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                android.content.pm.PackageManager.PERMISSION_GRANTED
        } ?: false

    /**
     * Keyword of the last keyword search sent. SearchSubmitHandler compares the field text with it
     * to tell a repeat submit from a new one.
     */
    private var keyword = ""
    private lateinit var searchTextHandler: SearchTextHandler
    /**
     * True until the first map click, so only that first click may move the camera.
     */
    private var followLocation = true

    /**
     * Evaluated once on first access and then cached. A null from withActivity at that moment
     * leaves it false for the rest of the controller's life.
     */
    private val selectModelHasLocationParam by lazy {
        withActivity(HasCoordinateExtras) ?: false
    }

    /**
     * Pages whichever list is shown. When the user scrolls to the end, it bumps the page of the
     * active state and repeats that state's search. Nothing happens before a first search has set
     * a location, or while the adapter is still loading, so one scroll to the end sends at most
     * one extra request.
     */
    private val locationListener = object : EndlessScrollListener() {
        override fun onLoadMore() {
            withActivity {
                if (isInSearchMode()) {
                    // 正在做 poi 搜索
                    if (searchState.location != null && !searchAdapter.isLoading) {
                        searchState.incrementPage()
                        searchPoiAt(searchState.keyword, searchState.location!!)
                    }
                } else {
                    // The location matches poiState.location, so searchPoi keeps the bumped page
                    // and appends it rather than clearing the list. For example, page 2 is added
                    // after page 1.
                    if (poiState.location != null && !poiAdapter.isLoading) {
                        poiState.incrementPage()
                        searchPoi(poiState.location!!)
                    }
                }
            }
        }
    }

    /**
     * Looked up on first use. The !! throws if no activity is available at that moment.
     */
    internal val bottomSheetBehavior: BottomSheetBehavior<LinearLayout> by lazy {
        withActivity(BottomSheetFinder)!!
    }

    override fun getLayoutId(): Int = R.layout.fin_mop_plugins_activity_location_choose

    @SuppressLint("CheckResult")
    private fun setupMapFragment(fragment: MapController<*>) {
        // searchTextHandler is lateinit and is set only here, so submitting a query before
        // bindMapFragment throws.
        searchTextHandler = SearchTextHandler(fragment)
        withActivity(SearchListenerSetup(this, searchTextHandler))
    }

    /**
     * Loads one page of places near latLng into poiAdapter. A new location resets the page to 1,
     * and on page 1 the list is cleared before the request. For example, the first call at point A
     * sets page 1 and clears the list. A scroll to the end then makes page 2 with A unchanged, so
     * page 2 is appended. A later call at point B drops back to page 1.
     */
    private fun searchPoi(latLng: LatLng) {
        poiSearch?.cancelNearbySearch()
        poiSearch = poiSearch ?: createPoiSearch()
        // The callback is installed only when the provider has none, so it is set once and then
        // reused. At result time it reads poiState and poiAdapter rather than this call's
        // arguments.
        poiSearch!!.takeIf { it.getCallback() == null }?.setCallback(object : PoiCallback {
            override fun onResult(pois: List<Poi2>?, searchedKeyword: String?) {
                animateMarkerDown()
                val items = pois?.run {
                    map {
                        LocationInfo(it.latitude, it.longitude, null, it.name, it.address)
                    }
                }
                (items ?: emptyList())
                    .also {
                        poiAdapter.addMappedItems(
                            it,
                            PoiItemMapper
                        )
                        poiAdapter.hideFooter()
                        // On a first page the list scrolls to the top and the first place is
                        // selected, so the complete button has something to return.
                        if (poiState.page == 1) {
                            withActivity(ScrollSearchToTopOnSelect)
                            poiAdapter.selection.selectPosition(0)
                        }
                        hideSearchProgress()
                    }
            }

            // Stops the bounce and shows the failed footer. Rows already added from earlier pages
            // stay in the list.
            override fun onError(msg: String) {
                animateMarkerDown()
                poiAdapter.showLoadFailed()
                FLog.d(TAG, "getLocationPoi failed error $msg")
            }
        })
        if (poiState.location == null || latLng != poiState.location) {
            poiState.location = latLng
            poiState.page = 1
        }
        if (poiState.page == 1) {
            poiAdapter.clearItems()
        }
        poiSearch!!.searchNearby(poiState.location!!, poiState.page)
        poiAdapter.showLoading()
        // The center marker bounces until animateMarkerDown runs from this search's result or
        // error.
        startMarkerAnimation()
    }

    /**
     * Loads one page of places matching keyword around location into searchAdapter. onComplete and
     * any pendingAction run after the items are added, and the submit handlers use this to select
     * the first result. For example, submitting "cafe" sets page 1, clears the list and runs
     * ClearSheetResults. Scrolling then keeps "cafe" and the location, so page 2 is appended.
     * Submitting "tea" starts over at page 1.
     */
    private fun searchPoiAt(
        keyword: String,
        location: LatLng,
        onComplete: (() -> Unit)? = null
    ) {
        poiSearch?.cancelKeywordSearch()
        poiSearch = poiSearch ?: createPoiSearch()
        // The callback is replaced on every call so that it holds this call's onComplete.
        poiSearch!!.setFallbackCallback(object : PoiCallback {
            override fun onError(errMsg: String) {
                searchAdapter.showLoadFailed()
            }

            override fun onResult(pois: List<Poi2>?, searchedKeyword: String?) {
                val items = pois?.run {
                    map {
                        LocationInfo(it.latitude, it.longitude, null, it.name, it.address)
                    }
                }
                (items ?: emptyList())
                    .also {
                        // Each row gets the controller's keyword as it is when the result arrives,
                        // which is the keyword of the latest request sent.
                        searchAdapter.addMappedItems(it) { data ->
                            SearchItem(data, this@ChooseController.keyword)
                        }

                        searchAdapter.hideFooter()
                        if (searchState.page == 1) {
                            withActivity(ScrollSearchToTop)
                        }
                        // onComplete runs before pendingAction, and pendingAction is cleared
                        // afterwards so it fires only once.
                        onComplete?.invoke()
                        pendingAction?.invoke()
                        pendingAction = null
                    }
            }
        })
        // Compares with the previous request's keyword, before the end of this method overwrites
        // it.
        if (this.keyword != keyword) {
            searchItems.clear()
        }
        // Any change of location or keyword starts over. searchState.location is null after reset,
        // so the first search after leaving search mode also starts over.
        if (searchState.location == null
            || location != searchState.location
            || keyword != searchState.keyword
        ) {
            searchState.location = location
            searchState.page = 1
            searchState.keyword = keyword
            searchAdapter.clearItems()
            withMapFragment(ClearSheetResults)
        }
        poiSearch!!.searchByKeyword(searchState.keyword, searchState.location!!, searchState.page)
        searchAdapter.showLoading()
        // Stored last, because the comparisons above need the old value.
        this.keyword = keyword
    }

    override fun onCreate(activity: LocationActivity, savedInstanceState: Bundle?) {
        super.onCreate(activity, savedInstanceState)
        // The complete button returns the selected row of whichever list is shown. With nothing
        // selected, the activity stays open.
        activity.findViewById<View>(R.id.completeBtn).setOnClickListener {
            resetSearchState()
        }
    }

    override fun bindMapFragment(
        mapFragment: MapController<*>
    ) {
        super.bindMapFragment(mapFragment)
        setupMapFragment(mapFragment)
        withActivity {
            centerMarker = ImageView(this).apply {
                setImageResource(R.drawable.fin_mop_plugins_map_marker)
            }
            findViewById<FrameLayout>(R.id.mapLayout).also { parent ->
                parent.addView(
                    centerMarker,
                    FrameLayout.LayoutParams(
                        WRAP_CONTENT,
                        WRAP_CONTENT,
                        Gravity.CENTER
                    )
                )
                // Runs after the first layout and lifts the marker by half its height, so its
                // lower edge rather than its middle sits on the map center. For example, a height
                // of 80 px gives a translationY of -40. The marker animations use this -height/2
                // as the rest position. The listener then removes itself, so it runs only once.
                parent.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        centerMarker.translationY = -centerMarker.height / 2f
                        findViewById<FrameLayout>(R.id.mapLayout).viewTreeObserver
                            .removeOnGlobalLayoutListener(this)
                    }
                })
            }
            findViewById<LinearLayout>(R.id.bottomSheet).apply {
                layoutParams.apply {
                    val dm = this@withActivity.resources.displayMetrics
                    // The sheet height is the screen height minus 170 dp. For example, 2000 px at
                    // density 3 gives 2000 - 510 = 1490 px.
                    height = (dm.heightPixels - 170 * dm.density).toInt()
                }
                requestLayout()
            }
            // Anchors the location layout to the end edge of the bottom sheet, so the layout
            // follows the sheet.
            attachToAnchor(findViewById<FrameLayout>(R.id.locationLayout), findViewById<LinearLayout>(R.id.bottomSheet).id)
            findViewById<RecyclerView>(R.id.searchRv).apply {
                addItemDecoration(DividerDecoration(this))
                layoutManager = LinearLayoutManager(context)
                setHasFixedSize(true)
                // The list starts on nearby results. enterSearchMode and exitSearchMode swap
                // adapters on this same view, so locationListener serves both lists.
                adapter = poiAdapter
                addOnScrollListener(locationListener)
            }
            // When the caller passed both coordinates, the map jumps there at zoom 16 and the
            // nearby list loads for that point.
            if (selectModelHasLocationParam) {
                val latitude = intent.getDoubleExtra("latitude", 0.0)
                val longitude = intent.getDoubleExtra("longitude", 0.0)
                moveMapTo(latitude, longitude, 16f, true)
                searchPoi(LatLng(latitude, longitude))
            }
            findViewById<LinearLayout>(R.id.searchEntrance).setOnClickListener {
                expandBottomSheet()
                enterSearchMode()
            }
            // Lifts the map by half the sheet's peek height. For example, a peek of 300 px gives
            // -150.
            findViewById<FrameLayout>(R.id.mapLayout).translationY = -bottomSheetBehavior.peekHeight / 2f
        }
        // When the camera settles outside search mode, the new center becomes the point for the
        // nearby list. In search mode, only the search panel is hidden.
        mapFragment.setOnCameraIdle { latitude, longitude ->
            withActivity(LocationActivity::hideSearchPanel)
            if (!isInSearchMode()) {
                moveMapTo(latitude, longitude, null, true)
                searchPoi(LatLng(latitude, longitude))
            }
        }
        // Only the first map click can move the camera, and only when no coordinates were passed
        // in. Every click clears followLocation.
        mapFragment.setOnMapClick { latitude, longitude ->
            if (followLocation && !selectModelHasLocationParam) {
                mapFragment.moveCamera(latitude, longitude, 16f)
            }
            followLocation = false
        }
        mapFragment.setOnCancel {
            withActivity(LocationActivity::collapse)
            collapseBottomSheet()
        }
        mapFragment.setMarkerListener(object : MapController.MarkerCallback {
            override fun onPositionChanged(position: LatLng) {
                selectedLocation = position
                // With the fine-location grant present, this handler only turns off the
                // my-location layer and returns. The nearby search below runs only without the
                // grant.
                if (hasLocationPermission) {
                    mapFragment.setMyLocationEnabled(false)
                    return
                }
                //让选中的位置作为中心点去搜索附近地点
                if (!isInSearchMode()) {
                    // Reset leaves the location null, so searchPoi treats the position as new and
                    // starts at page 1.
                    poiState.reset()
                    searchPoi(position)
                }
            }

            override fun onPositionFinished(position: LatLng) {
                selectedLocation = position
            }

            override fun onCancel() {}
        })
        // Passes half the sheet's peek height, the same offset used to lift the map layout.
        mapFragment.setMapType(bottomSheetBehavior.peekHeight / 2)
        // In search mode, an immediate camera change onto a marker moves the map there and
        // highlights the marker. It then selects and scrolls to the first result at those
        // coordinates.
        mapFragment.setOnCameraChange { marker: LatLng, immediate: Boolean ->
            if (isInSearchMode()) {
                if (immediate) {
                    withMapFragment {
                        this@ChooseController.moveMapTo(marker.latitude, marker.longitude, null, true)
                        it.selectMarker(marker.latitude, marker.longitude)
                    }
                    // Coordinates are compared with ==, so only a result at exactly the marker's
                    // double values matches.
                    val index = searchAdapter.selection.selectFirstMatching { item ->
                        item is SearchItem && marker.latitude == item.data.latitude && marker.longitude == item.data.longitude
                    }
                    withActivity(ScrollToItemAction(index))
                    hideSearchProgress()
                }
            }
        }
        bottomSheetBehavior.setBottomSheetCallback(SheetCallback(this, mapFragment))
    }

    override fun onLocationSelected(location: LatLng) {
        withActivity(LocationActivity::scrollToTop)
    }

    /**
     * In search mode, Back leaves search mode and is consumed. Outside search mode, it is left to
     * the caller.
     */
    override fun onBackPressed(): Boolean {
        if (isInSearchMode()) {
            exitSearchMode()
            return true
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        // Coming back to a screen that is still in search mode brings the results sheet up again.
        if (isInSearchMode()) {
            expandBottomSheet()
            withActivity(LocationActivity::clearSearch)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        poiSearch?.reset()
        // The cancelled search never answers, so the repeating marker bounce is stopped here.
        upAnimator?.cancel()
    }

    /**
     * Acts only from the expanded state and leaves any other state as it is.
     */
    private fun collapseBottomSheet() {
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    /**
     * Acts only from the collapsed state and leaves any other state as it is.
     */
    private fun expandBottomSheet() {
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * Starts an endless up-and-down bounce of the marker between its current offset and -height/4.
     * For example, a height of 80 px bounces between -40 and -20. Nothing happens before layout
     * has given the marker a height.
     */
    private fun startMarkerAnimation() {
        if (centerMarker.height == 0)
            return
        upAnimator?.cancel()
        upAnimator = null
        downAnimator?.cancel()
        downAnimator = null
        val y = -centerMarker.height / 4f
        upAnimator = ObjectAnimator.ofFloat(centerMarker, "translationY", centerMarker.translationY, y).also {
            it.repeatCount = ObjectAnimator.INFINITE
            it.repeatMode = ObjectAnimator.REVERSE
            it.duration = withActivity(MediumAnimDuration) ?: 0L
            it.start()
        }
    }

    /**
     * Settles the marker back to its rest offset of -height/2 with a short animation. This happens
     * only while a bounce is running; with no bounce, the marker stays where it is.
     */
    private fun animateMarkerDown() {
        if (centerMarker.height == 0) return
        upAnimator?.also { upAnim ->
            upAnim.cancel()
            upAnimator = null
            downAnimator?.cancel()
            downAnimator = null
            val y = -centerMarker.height / 2f
            downAnimator = ObjectAnimator.ofFloat(centerMarker, "translationY", centerMarker.translationY, y).also {
                it.duration = withActivity(ShortAnimDuration) ?: 0L
                it.start()
            }
        }
    }

    private fun resetSearchState() {
        // Returns the selected row of the list currently on the recycler view as the activity
        // result.
        withActivity(ReturnSelectedLocation)
    }

    /**
     * The parent must have CoordinatorLayout params; any other kind makes the cast throw.
     */
    private fun attachToAnchor(parent: ViewGroup, anchorId: Int) {
        (parent.layoutParams as CoordinatorLayout.LayoutParams).apply {
            setAnchorId(anchorId)
            anchorGravity = Gravity.END
            parent.layoutParams = this
        }
    }

    /**
     * "amap" and "baidu" get their own providers, and any other SDK name falls back to the Tencent
     * searcher. The !! throws if no activity is available.
     */
    private fun createPoiSearch(): PoiProvider {
        return withActivity {
            when (getSdk()) {
                "amap" -> AmapPoiProvider(this)
                "baidu" -> BaiduPoiProvider()
                else -> TencentPoiSearcher(this)
            }
        }!!
    }

    /**
     * Switches the shared list and header to keyword search. poiState is cleared, so nearby paging
     * starts over when search mode ends. The marker position is saved in currentLocation, to
     * center keyword searches and to return to on exit.
     */
    private fun enterSearchMode() {
        if (isInSearchMode()) return

        withActivity {
            poiState.reset()
            centerMarker.visibility = GONE
            findViewById<SearchEditText>(R.id.searchEdt).also {
                MapUtils.showKeyboard(it)
            }
            findViewById<LinearLayout>(R.id.searchEntrance).visibility = GONE
            findViewById<LinearLayout>(R.id.searchLayout).visibility = VISIBLE
            findViewById<RecyclerView>(R.id.searchRv).also {
                it.adapter = searchAdapter
                searchAdapter.hideFooter()
            }
            // The collapse button leaves search mode when the field is empty. Otherwise it only
            // lowers the sheet and the keyboard and keeps the results.
            findViewById<ImageView>(R.id.collapseBtn).setOnClickListener {
                findViewById<SearchEditText>(R.id.searchEdt).text.also {
                    if (it.isNullOrEmpty()) {
                        exitSearchMode()
                    } else {
                        collapseBottomSheet()
                        MapUtils.hideKeyboard(this)
                    }
                }
            }
            hideSearchProgress()
            currentLocation = selectedLocation
        }
    }

    /**
     * Undoes enterSearchMode and clears all keyword search state, so the next search mode starts
     * fresh. The map returns to currentLocation when one was saved.
     */
    private fun exitSearchMode() {
        if (!isInSearchMode()) return

        withActivity {
            MapUtils.hideKeyboard(this)
            collapseBottomSheet()
            findViewById<SearchEditText>(R.id.searchEdt).also {
                it.setText(null)
            }
            centerMarker.visibility = VISIBLE
            findViewById<LinearLayout>(R.id.searchEntrance).visibility = VISIBLE
            findViewById<LinearLayout>(R.id.searchLayout).visibility = GONE
            findViewById<RecyclerView>(R.id.searchRv).also {
                it.adapter = poiAdapter
                searchAdapter.hideFooter()
            }
            hideSearchProgress()
            withMapFragment(ClearSearchResults)
            currentLocation?.also {
                moveMapTo(it.latitude, it.longitude, null, true)
            }
            // Clearing the keyword and searchState together makes the next submit, even of the
            // same text, a new page-1 search.
            searchItems.clear()
            keyword = ""
            searchState.reset()
        }
    }

    /**
     * Search mode is whatever the activity reports. It is false when withActivity yields null.
     */
    private fun isInSearchMode(): Boolean = withActivity(LocationActivity::isSearchVisible) ?: false

    private fun hideSearchProgress() {
        withActivity(LocationActivity::updateCompleteButton)
    }

    /**
     * Shared shape of poiState and searchState. The page starts at 0, but reset and a first search
     * both set it to 1.
     */
    data class SearchState(
        var page: Int = 0,
        var keyword: String = "",
        var location: LatLng? = null
    ) {

        fun incrementPage() {
            page += 1
        }

        /**
         * Sets the page to 1, not 0, and clears the location so the next search counts as new.
         */
        fun reset() {
            page = 1
            keyword = ""
            location = null
        }
    }

    companion object {
        private const val TAG = "ChooseController"
    }

    inner class SearchListenerBackClick : View.OnClickListener {
        override fun onClick(v: View?) {
            // A tap on the search field brings the collapsed result sheet back up.
            expandBottomSheet()
        }
    }

    /**
     * Clears the field and starts the marker bounce. The bounce settles when a nearby search
     * answers.
     */
    inner class ResetSearchClickListener(private val activity: LocationActivity) :
        View.OnClickListener {

        override fun onClick(v: View?) {
            activity.findViewById<SearchEditText>(R.id.searchEdt).text = null
            startMarkerAnimation()
        }
    }

    inner class ClearSearchClickListener(private val activity: LocationActivity) :
        View.OnClickListener {

        override fun onClick(v: View?) {
            activity.findViewById<SearchEditText>(R.id.searchEdt).text = null
            KeyboardUtils.hideKeyboard(activity.findViewById<SearchEditText>(R.id.searchEdt))
            searchAdapter.clearItems()
        }
    }

    /**
     * Shows the clear icon while the field has text. When the text is emptied, it hides the icon
     * and empties the keyword results.
     */
    inner class SearchTextWatcher(private val activity: LocationActivity) : TextWatcher {

        override fun afterTextChanged(s: Editable?) {
            // A null Editable gives a null length, which is not 0, so it takes the visible branch.
            if (s?.length == 0) {
                activity.findViewById<ImageView>(R.id.clearIv).visibility = View.GONE
                searchAdapter.clearItems()
            } else {
                activity.findViewById<ImageView>(R.id.clearIv).visibility = View.VISIBLE
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    }

    /**
     * Called with the submitted text. It either reselects the results already shown, waits for a
     * running search, or sends a new search.
     */
    inner class SearchSubmitHandler(private val activity: LocationActivity) :
        (String) -> Unit {

        override fun invoke(text: String) {
            val selectHistory = HistoryItemSelector()
            // Same keyword with results already shown: reselect instead of searching again
            if (activity.findViewById<SearchEditText>(R.id.searchEdt).text.toString() == keyword
                && searchAdapter.dataCount > 0
            ) {
                // A negative selected position, as when nothing is selected, is clamped to row 0.
                val position = maxOf(0, searchAdapter.selection.selectedPosition)
                selectHistory.selectHistory(position)
                withActivity(ScrollToHistoryPosition(position))
            } else if (searchAdapter.isLoading()) {
                // A search is still loading, so row 0 is selected when its result arrives. A
                // second submit in this state replaces the waiting action.
                pendingAction = RunSelectHistory(selectHistory)
            } else {
                // Sends the query with the keyboard hidden, and selects row 0 once the first page
                // arrives.
                searchTextHandler(text, true, RunSelectHistoryAlt(selectHistory))
            }
            hideSearchProgress()
        }
    }

    /**
     * Turns a query into a keyword search centered on the saved location, or on the map center
     * when none is saved.
     */
    inner class SearchTextHandler(
        private val mapController: MapController<*>
    ) : (String, Boolean, (() -> Unit)?) -> Unit {

        fun submitQuery(query: String, hideKeyboard: Boolean = true, then: (() -> Unit)? = null) {
            // With no saved location and no map center, nothing happens: no search is sent and the
            // keyboard stays up.
            val center = currentLocation ?: mapController.getCenter()
            if (center != null) {
                searchPoiAt(query, center, then)
                if (hideKeyboard) {
                    withActivity(HideKeyboard)
                }
            }
        }

        override fun invoke(query: String, hideKeyboard: Boolean, then: (() -> Unit)?) {
            submitQuery(query, hideKeyboard, then)
        }
    }

    /**
     * Highlights a result on the map with the history icon and moves the map to it.
     */
    inner class HistoryItemSelector {

        internal fun selectHistory(position: Int) {
            // A null item, or a row that is not a SearchItem, leaves the map unchanged.
            searchAdapter.getItem(position)?.let {
                if (it is SearchItem) {
                    val location = it.data
                    withMapFragment(ShowHistoryItemLambda(location))
                    moveMapTo(location.latitude, location.longitude, null, true)
                }
            }
        }

    }

    /**
     * Highlights the marker at a tapped result's coordinates.
     */
    private class ShowLocationSheet(
        private val info: LocationInfo
    ) : (MapController<*>) -> Unit {
        override fun invoke(map: MapController<*>) {
            with(map) {
                selectMarker(info.latitude, info.longitude)
            }
        }
    }

    /**
     * Like ShowLocationSheet, but uses the history item drawable as the marker icon.
     */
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

    /**
     * Each of these three objects calls locateMe on the map. ClearSearchResults runs on leaving
     * search mode, and ClearSheetResults runs when a keyword search starts over.
     */
    object ClearSearchResults : (MapController<*>) -> Unit {
        override fun invoke(map: MapController<*>) {
            with(map) {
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

    /**
     * Factory that searchPoi passes to addMappedItems, turning each LocationInfo into a SearchItem
     * row.
     */
    object PoiItemMapper : MultiTypeAdapter.ItemFactory<LocationInfo, SearchItem> {
        override fun create(t: LocationInfo): SearchItem = SearchItem(
            t,
            ("")
        )
    }

    /**
     * Reads the selection from whichever adapter is on the recycler view, so it returns a nearby
     * or a keyword result depending on the mode. Nothing happens unless the selection is a
     * SearchItem.
     */
    object ReturnSelectedLocation : (LocationActivity) -> Unit {
        override fun invoke(activity: LocationActivity) {
            with(activity) {
                findViewById<RecyclerView>(R.id.searchRv).run {
                    // The cast throws if the recycler view's adapter is not a MultiTypeAdapter.
                    with((adapter as MultiTypeAdapter)) {
                        val selected = selection.selected as? SearchItem
                        if (selected != null) {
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
                KeyboardUtils.hideKeyboard(this)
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

    /**
     * BottomSheetBehavior.from throws if the view's layout params carry no BottomSheetBehavior.
     */
    object BottomSheetFinder : (LocationActivity) -> BottomSheetBehavior<LinearLayout> {
        override fun invoke(activity: LocationActivity): BottomSheetBehavior<LinearLayout> {
            with(activity) {
                return BottomSheetBehavior.from(findViewById<LinearLayout>(R.id.bottomSheet))
            }
        }
    }

    /**
     * True only when both extras are present, so a latitude alone gives false.
     */
    private object HasCoordinateExtras : (LocationActivity) -> Boolean {
        override fun invoke(activity: LocationActivity): Boolean {
            with(activity) {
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

    /**
     * Selects row 0 through the selector. It serves as the waiting pendingAction when a submit
     * arrives during loading.
     */
    private inner class RunSelectHistory(
        private val selector: HistoryItemSelector
    ) : () -> Unit {
        override fun invoke() {
            with(selector) {
                selectHistory(0)
            }
        }
    }

    /**
     * Selects row 0 through the selector. It serves as the onComplete of a newly sent search.
     */
    private inner class RunSelectHistoryAlt(
        private val selector: HistoryItemSelector
    ) : () -> Unit {
        override fun invoke() {
            with(selector) {
                selectHistory(0)
            }
        }
    }

    /**
     * Reads the platform's short animation time resource, in milliseconds.
     */
    private object ShortAnimDuration : (LocationActivity) -> Long {
        override fun invoke(activity: LocationActivity): Long {
            with(activity) {
                return resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
            }
        }
    }

    /**
     * Reads the platform's medium animation time resource, in milliseconds. It sets the length of
     * each half of the marker bounce.
     */
    private object MediumAnimDuration : (LocationActivity) -> Long {
        override fun invoke(activity: LocationActivity): Long {
            with(activity) {
                return resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
            }
        }
    }
}
