/*
 * Lets the user pick a point of interest near their current position and returns it to the caller
 * as a "poi" extra. After the location permission is granted, a location client chosen by the
 * "sdk" extra gets a position fix. That fix feeds paged nearby searches into one list and keyword
 * searches into a second list, which sits in a separate panel. Both searches go through one shared
 * provider and keep separate page counters and in-flight flags, which the provider's callbacks
 * reset. Picking a row in either list sets RESULT_OK and finishes the activity.
 */
package com.syvonix.mop.plugins.maps.location.poi

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.maps.MapsInitializer
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.modules.base.BaseActivity
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.permission.askForPermissions
import com.syvonix.lib.applet.page.view.NavigationBar
import com.syvonix.lib.applet.sdk.location.CoordType
import com.syvonix.lib.applet.sdk.location.ILocationClient
import com.syvonix.lib.applet.sdk.location.LocationCallback
import com.syvonix.lib.applet.sdk.location.model.Location
import com.syvonix.lib.applet.utils.OrientationUtil
import com.syvonix.lib.applet.utils.ThemeModeUtil
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.location.clients.AMapClient
import com.syvonix.mop.plugins.maps.location.clients.BaiduClient
import com.syvonix.mop.plugins.maps.location.clients.TencentLocationClient
import com.syvonix.mop.plugins.maps.location.model.Poi2
import com.syvonix.mop.plugins.maps.location.poi.search.AmapPoiProvider
import com.syvonix.mop.plugins.maps.location.poi.search.BaiduPoiProvider
import com.syvonix.mop.plugins.maps.location.poi.search.BasePoiProvider
import com.syvonix.mop.plugins.maps.location.poi.search.PoiCallback
import com.syvonix.mop.plugins.maps.location.poi.search.TencentPoiSearcher
import com.syvonix.mop.plugins.maps.map.model.LatLng
import com.syvonix.mop.plugins.maps.map.navigation.InitializerUtils
import com.syvonix.mop.plugins.maps.utils.KeyboardUtils
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer

import kotlinx.android.synthetic.main.fin_mop_plugins_activity_choose_poi.*

import java.util.ArrayList
import java.util.Locale

class ChoosePoiActivity : BaseActivity() {

    /**
     * Read lazily from the launch intent under the same key that newIntent writes, so it is fixed
     * for the life of the activity.
     */
    private val sdk: String? by lazy { intent.getStringExtra("sdk") }
    /**
     * Any value other than "baidu" or "amap", including a missing extra, falls through to the
     * Tencent searcher; both lists share this one provider instance.
     */
    private val poiSearcher: BasePoiProvider by lazy {
        when (sdk) {
            "baidu" -> BaiduPoiProvider()
            "amap" -> AmapPoiProvider(this)
            else -> TencentPoiSearcher(this)
        }
    }

    /**
     * Created only after the location permission is granted, so it stays null when permission is
     * denied or blocked.
     */
    private var locationClient: ILocationClient? = null
    /**
     * Set on each location fix; the adapters' second callbacks, the location scroll listener and
     * searchNearPoi all read it, the first two through !!, so they need a fix to have arrived
     * first.
     */
    private var lastLocation: Location? = null
    /**
     * Page counter for the nearby list; page 1 is the first page, and the callback reads it at
     * result time to tell a first load from a load-more.
     */
    private var pageNum = 0
    /**
     * Guards the nearby list so that only one nearby request is in flight; it is cleared only when
     * the provider reports back.
     */
    private var searching = false
    /**
     * Page counter for keyword results, reset to 0 before each fresh search and then incremented,
     * so a fresh search always asks for page 1.
     */
    private var nearPageNum = 0
    /**
     * Keyword-list counterpart of searching; it stops the scroll listener from firing the same
     * load-more again while a page is pending.
     */
    private var loadingMore = false
    /**
     * Filled from the first page of nearby results; it becomes the header row's text and appears
     * in the keyword-search log line.
     */
    private var city = ""
    private var keyword = ""

    private val locationAdapter: PoiAdapter by lazy {
        // The first lambda returns the tapped Poi2 under "poi", which is the key parsePoiResult
        // reads.
        PoiAdapter({
            val intent = Intent().putExtra("poi", it)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }, {
            // After onError has stepped pageNum back, this call requests the page that failed
            // again.
            loadLocationPoi(LatLng(lastLocation!!.latitude, lastLocation!!.longitude))
        })
    }
    private val searchAdapter: PoiAdapter by lazy {
        PoiAdapter({
            val intent = Intent().putExtra("poi", it)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }, {
            // Continues the current keyword at the next page rather than starting over at page 1.
            searchNearPoi(true)
        })
    }

    override fun onBackPressed() {
        // While the search panel is showing, back returns to the nearby list instead of closing;
        // closing this way sets no "poi" data, so parsePoiResult gives null.
        if (searchLayout.visibility == View.VISIBLE) {
            showLocationPanel()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the dark-mode setting is in place while the activity is
        // being created.
        ThemeModeUtil.configActivityDarkMode(this, FinAppEnv.finAppConfig.uiConfig)
        super.onCreate(savedInstanceState)
        OrientationUtil.configOrientation(this)
        setContentView(R.layout.fin_mop_plugins_activity_choose_poi)
        initLocationList()
        initSearchList()
        // Privacy flags are pushed to the map SDK before any location or search call. A null or
        // unknown sdk still gets the Tencent client and searcher but skips this Tencent step.
        when (sdk) {
            "tencent" -> {
                val isAgree = InitializerUtils.getTencentMapAgreePrivacy(this)
                // Any Throwable from the SDK is swallowed so that a failed privacy call does not
                // stop the page from opening.
                try {
                    TencentMapInitializer.setAgreePrivacy(isAgree)
                } catch (e : Throwable) {
                }
            }
            "amap" -> {
                // Destructures three flags; the first two go to updatePrivacyShow and the third to
                // updatePrivacyAgree, each call in its own try.
                val (isProtocolShow, isCollect, isAgree) = InitializerUtils.getAmapAgreePrivacy(this)
                try {
                    MapsInitializer.updatePrivacyShow(this, isProtocolShow, isCollect)
                } catch (e : Throwable) {
                }
                try {
                    MapsInitializer.updatePrivacyAgree(this, isAgree)
                } catch (e : Throwable) {
                }
            }
            "baidu" -> {
            }
        }
        requestLocationPermission()
    }

    override fun onDestroy() {
        super.onDestroy()
        locationClient?.destroy()
        // poiSearcher is lazy, so if no search ever ran, this line builds the provider just to
        // reset it.
        poiSearcher.reset()
    }

    private fun initLocationList() {
        locationNavigationBar.setTitle(getString(R.string.fin_mop_plugins_choose_poi_title))
        locationNavigationBar.setRightButtonIcon(R.drawable.fin_mop_plugins_nav_search)
        locationNavigationBar.setOnRightButtonClickListener(View.OnClickListener {
            showSearchPanel()
        })

        val divider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.fin_mop_plugins_divider))
        locationRv.addItemDecoration(divider)
        locationRv.layoutManager = LinearLayoutManager(this)
        locationRv.setHasFixedSize(true)
        locationRv.adapter = locationAdapter
        locationRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // onScrolled fires many times per gesture, so the searching flag keeps the list to
                // one request per page. The hasLoadMore check stops paging once a page came back
                // with fewer than 20 items.
                if (!searching && layoutManager.findLastVisibleItemPosition() == locationAdapter.itemCount - 1 && locationAdapter.hasLoadMore()) {
                    loadLocationPoi(LatLng(lastLocation!!.latitude, lastLocation!!.longitude))
                }
            }
        })
    }

    private fun initSearchList() {
        cancelTv.setOnClickListener {
            showLocationPanel()
            // Clearing the text fires afterTextChanged, which cancels any pending keyword search
            // and empties the search list.
            searchEdt.setText("")
        }
        searchEdt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s == null || s.isEmpty()) {
                    clearIv.visibility = View.GONE
                } else {
                    clearIv.visibility = View.VISIBLE
                }

                // Each edit starts a fresh page-1 search, and searchNearPoi cancels the previous
                // one first. Text of only spaces shows the clear icon but is handled here as
                // blank.
                if (s != null && !s.isNullOrBlank()) {
                    keyword = s.toString()
                    searchNearPoi(loadMore = false)
                } else {
                    keyword = ""
                    poiSearcher.cancelKeywordSearch()
                    loadingMore = false
                    // Passing null with no load-more empties the list and turns off paging until
                    // the next search.
                    searchAdapter.setPois(null, false)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        searchEdt.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Every editor action is reported as consumed; only IME_ACTION_SEARCH re-runs the
                // page-1 search for the current keyword.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return true
                }
                searchNearPoi(loadMore = false)
                return true
            }
        })
        clearIv.setOnClickListener {
            searchEdt.setText("")
        }

        val divider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.fin_mop_plugins_divider))
        searchRv.addItemDecoration(divider)
        searchRv.layoutManager = LinearLayoutManager(this)
        searchRv.setHasFixedSize(true)
        searchRv.adapter = searchAdapter
        searchRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                if (!loadingMore && layoutManager.findLastVisibleItemPosition() == searchAdapter.itemCount - 1 && searchAdapter.hasLoadMore()) {
                    searchNearPoi(loadMore = true)
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Hides the keyboard as soon as the user starts dragging the results, so it
                    // does not cover them.
                    KeyboardUtils.hideKeyboard(this@ChoosePoiActivity)
                }
            }
        })
    }

    private fun showLocationPanel() {
        KeyboardUtils.hideKeyboard(this)
        locationLayout.visibility = View.VISIBLE
        searchLayout.visibility = View.GONE
        supportActionBar?.show()
    }

    private fun showSearchPanel() {
        locationLayout.visibility = View.GONE
        searchLayout.visibility = View.VISIBLE
        supportActionBar?.hide()
        // Resets the hidden nearby list to its top, so it starts there when the user returns.
        locationRv.scrollToPosition(0)
        KeyboardUtils.showKeyboard(searchEdt)
    }

    private fun requestLocationPermission() {
        askForPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .onGranted {
                // On success, the progress bar stays up until the first nearby page or an error
                // comes back from loadLocationPoi. Each failure path below hides it right away and
                // only shows a toast.
                locationClient = createLocationClient(object : LocationCallback {
                    override fun onStartLocation() {
                    }

                    override fun onLocationResult(location: Location) {
                        lastLocation = location
                        loadLocationPoi(LatLng(location.latitude, location.longitude))
                    }

                    override fun onFailure(error: String?) {
                        locationPb.visibility = View.GONE
                        Toast.makeText(
                            this@ChoosePoiActivity,
                            R.string.fin_mop_plugins_msg_location_failure,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                })
                locationClient!!.startLocation()
            }
            .onDenied {
                locationPb.visibility = View.GONE
                Toast.makeText(
                    this@ChoosePoiActivity,
                    R.string.fin_mop_plugins_msg_location_failure_permission_denied,
                    Toast.LENGTH_SHORT
                ).show()
            }
            .onDisallowByApplet {
                locationPb.visibility = View.GONE
                Toast.makeText(
                    this@ChoosePoiActivity,
                    R.string.fin_mop_plugins_msg_location_failure_permission_disallow_by_applet,
                    Toast.LENGTH_LONG
                ).show()
            }
            .go()
    }

    private fun createLocationClient(callback: LocationCallback): ILocationClient {
        // The client type matches the poiSearcher choice, so coordinates from the fix are in the
        // system the provider expects.
        return when (sdk) {
            "baidu" -> BaiduClient(
                this,
                true,
                allowBackground = false,
                highAccuracy = false,
                coordType = CoordType.valueOf(
                    InitializerUtils.getCoordType(this)
                        .uppercase(Locale.getDefault())
                ),
                callback = callback
            )
            "amap" -> AMapClient(
                this,
                true,
                false,
                false,
                CoordType.GCJ02,
                callback
            )
            else -> TencentLocationClient(
                this,
                true,
                allowBackground = false,
                highAccuracy = false,
                coordType = CoordType.GCJ02,
                callback = callback
            )
        }
    }

    /**
     * A page of 20 or more items is taken to mean more may follow: 20 results keep paging on,
     * while 7 turn it off.
     */
    private fun applySearchResults(pois: List<Poi2>?, loadMore: Boolean) {
        val size = pois?.size ?: 0
        if (loadMore) {
            searchAdapter.addPois(pois, size >= 20)
        } else {
            // A fresh search replaces the list and jumps to the top; a load-more appends below
            // what is already there.
            searchAdapter.setPois(pois, size >= 20)
            searchRv.scrollToPosition(0)
        }
    }

    private fun loadLocationPoi(location: LatLng) {
        // Drops the call while a nearby request is pending, so scroll events and a new fix cannot
        // request the same page twice.
        if (searching) {
            return
        }
        searching = true
        // Incremented before the request; onError steps it back. For example, if page 2 fails,
        // pageNum returns to 1, and the next call asks for page 2 again.
        pageNum++
        if (poiSearcher.getCallback() == null) {
            poiSearcher.setCallback(object : PoiCallback {
                override fun onResult(list: List<Poi2>?, city: String?) {
                    if (!this@ChoosePoiActivity.isFinishing && !this@ChoosePoiActivity.isDestroyed) {
                        FLog.d("ChoosePoiActivity", "getLocationPoi size=${list?.size}")
                        val loadMore = pageNum != 1
                        if (!loadMore) {
                            // Only the first page sets city: the provider's value is used if
                            // present, otherwise the first POI's city, otherwise an empty string.
                            this@ChoosePoiActivity.city = city ?: (list?.firstOrNull()?.city ?: "")
                        }
                        updateLocationList(list, loadMore)
                        locationPb.visibility = View.GONE
                        searching = false
                    }
                }

                override fun onError(error: String) {
                    if (!this@ChoosePoiActivity.isFinishing && !this@ChoosePoiActivity.isDestroyed) {
                        FLog.d("ChoosePoiActivity", "getLocationPoi failed error $error")
                        pageNum--
                        locationAdapter.markLastLoadFailure()
                        locationPb.visibility = View.GONE
                        searching = false
                    }
                }
            })
        }
        FLog.d("ChoosePoiActivity", "getLocationPoi location=$location, pageNum=$pageNum")
        poiSearcher.searchNearby(location, pageNum)
    }

    /**
     * Builds the rows for the nearby list from one page of provider results.
     */
    private fun updateLocationList(pois: List<Poi2>?, loadMore: Boolean) {
        val poiCount = pois?.size ?: 0
        if (loadMore) {
            locationAdapter.addPois(pois, poiCount >= 20)
        } else if (poiCount > 0) {
            val data = ArrayList<Poi2>()
            // Two header rows go first: type 0 with no data, then type 1 carrying the city. A
            // 20-item page therefore shows 22 rows, and paging stays on because only the provider
            // items are counted.
            data.add(0, Poi2(type = 0))
            data.add(1, Poi2(city = city, type = 1))
            data.addAll(pois!!)
            locationAdapter.setPois(data, poiCount >= 20)
        }
    }

    private fun searchNearPoi(loadMore: Boolean) {
        // Nothing happens without a keyword and a fix, because the search is centred on
        // lastLocation.
        if (keyword.isBlank()) {
            return
        }
        if (lastLocation == null) {
            return
        }
        // The earlier keyword request is cancelled before a new one starts, so a stale page cannot
        // land in the list.
        poiSearcher.cancelKeywordSearch()
        loadingMore = loadMore
        if (!loadMore) {
            nearPageNum = 0
        }
        nearPageNum++
        poiSearcher.setFallbackCallback(object : PoiCallback {
            override fun onResult(list: List<Poi2>?, city: String?) {
                if (!this@ChoosePoiActivity.isFinishing && !this@ChoosePoiActivity.isDestroyed) {
                    FLog.d("ChoosePoiActivity", "searchNearPoi size=${list?.size}")
                    applySearchResults(list, loadMore)
                    loadingMore = false
                }
            }

            override fun onError(error: String) {
                if (!this@ChoosePoiActivity.isFinishing && !this@ChoosePoiActivity.isDestroyed) {
                    FLog.d("ChoosePoiActivity", "searchNearPoi failed error $error")
                    // Stepping the counter back makes the next load-more request the failed page
                    // again.
                    nearPageNum--
                    searchAdapter.markLastLoadFailure()
                    loadingMore = false
                }
            }
        })
        val location = LatLng(lastLocation!!.latitude, lastLocation!!.longitude)
        FLog.d("ChoosePoiActivity", "searchNearPoi keyword=$keyword, location=$location, city=$city, pageNum=$nearPageNum")
        poiSearcher.searchByKeyword(keyword, location, nearPageNum)
    }

    companion object IntentHelper {
        private const val KEY_POI = "poi"
        private const val KEY_SDK = "sdk"
        private const val KEY_APP_ID = "EXTRA_APP_ID"

        /**
         * The sdk extra picks the location client and POI provider; the app id goes under
         * EXTRA_APP_ID.
         */
        fun newIntent(context: Context, sdk: String, appId: String): Intent {
            val intent = Intent(context, ChoosePoiActivity::class.java)
            intent.putExtra(KEY_APP_ID, appId)
            intent.putExtra(KEY_SDK, sdk)
            return intent
        }

        /**
         * Returns null for a null intent, and also for one without a "poi" extra, which is the
         * case when the user left without picking.
         */
        fun parsePoiResult(data: Intent?): Poi2? {
            return data?.getParcelableExtra(KEY_POI)
        }
    }
}
