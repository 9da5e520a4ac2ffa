/*
 * Keeps the set of engine markers that one provider has placed and routes clicks on them. Markers
 * enter the set only through BaseMarkerAdder.recordMarker. They leave through remove or clear,
 * which also call the engine-specific removeMarker. The first getAdder call installs the engine's
 * listeners and creates the single adder that is reused afterwards. A marker click goes first to
 * the marker filter, then to the click handlers in the order they were added, while an info-window
 * click goes to the item listener. MarkerCache is a separate two-way table of keys and markers
 * that callers get from createCache.
 */
package com.syvonix.mop.plugins.maps.map.marker.provider

import com.syvonix.mop.plugins.maps.map.clustering.ClusterManager
import com.syvonix.mop.plugins.maps.map.model.Marker as FinMarker

/**
 * The markers one map engine shows for the plug-in: each engine's provider adds and removes its
 * own marker type M built from options O, and forwards the engine's marker clicks here, where the
 * filters and listeners set through the cluster manager decide what a click does.
 */
abstract class BaseMarkerProvider<M, O> {

    /**
     * Insertion-ordered and free of duplicates, so recording the same marker twice keeps one entry
     * and getMarkers lists markers in the order they were first added.
     */
    private val markers = LinkedHashSet<M>()

    private var markerFilter: ClusterManager.OnMarkerClickListener<M>? = null

    private var markerListener: ClusterManager.ItemListener<M>? = null

    private val clickHandlers = ArrayList<(M) -> Boolean>()

    private var adder: BaseMarkerAdder? = null

    private var listenersAdded = false

    abstract fun addMapListeners()

    abstract fun createAdder(): BaseMarkerAdder

    abstract fun removeMarker(marker: M)

    /**
     * The engine's listeners are installed on first use, so a provider built before its map is
     * ready does not touch it.
     */
    fun getAdder(): BaseMarkerAdder {
        if (!listenersAdded) {
            // Set before addMapListeners runs, so a getAdder call made from inside addMapListeners
            // does not install the listeners a second time.
            listenersAdded = true
            addMapListeners()
        }
        // The adder is created on the first call, and later calls return that same instance.
        return adder ?: createAdder().also { adder = it }
    }

    /**
     * Returns the live set, not a copy, so the result changes as markers are recorded or removed.
     */
    fun getMarkers(): Collection<M> = markers

    fun contains(marker: M): Boolean = markers.contains(marker)

    /**
     * Removes a marker this provider added; markers it does not know are left alone.
     */
    fun remove(marker: M): Boolean {
        if (!markers.remove(marker)) {
            return false
        }
        // Reached only for markers the set held, so a second remove of the same marker returns
        // false without asking the engine again.
        removeMarker(marker)
        return true
    }

    fun clear() {
        // The set is copied first so it can be emptied before any engine removal runs. By then
        // contains() is already false for every marker being removed.
        val all = ArrayList(markers)
        markers.clear()
        all.forEach { removeMarker(it) }
    }

    fun setMarkerFilter(filter: ClusterManager.OnMarkerClickListener<M>?) {
        markerFilter = filter
    }

    fun setMarkerListener(listener: ClusterManager.ItemListener<M>?) {
        markerListener = listener
    }

    /**
     * Lets the cluster renderer take clicks on the markers it placed.
     */
    fun addClickHandler(handler: (M) -> Boolean) {
        clickHandlers.add(handler)
    }

    /**
     * A marker filter that accepts the click consumes it; otherwise the first click handler that
     * takes it does. False lets the engine run its default behaviour (showing the info window).
     */
    fun handleMarkerClick(marker: M): Boolean {
        // With no filter this gives null, and null == true is false, so the click falls through to
        // the handlers.
        if (markerFilter?.test(marker) == true) {
            return true
        }
        // Handlers run in the order they were added, and the first one returning true ends the
        // loop. For example, with A returning false and B returning true, both run, and a third
        // handler would not.
        for (handler in clickHandlers) {
            if (handler(marker)) {
                return true
            }
        }
        return false
    }

    fun handleInfoWindowClick(marker: M) {
        // Does nothing when no listener is set.
        markerListener?.onItem(marker)
    }

    /**
     * Each call gives a new, empty cache, and caches share no entries.
     */
    fun createCache(): MarkerCache = MarkerCache()

    abstract inner class BaseMarkerAdder {

        abstract fun addMarker(opts: O, marker: FinMarker?): M

        /**
         * Engines return their own overlay types, so whatever was added is recorded as a marker.
         */
        @Suppress("UNCHECKED_CAST")
        open fun recordMarker(marker: Any?) {
            // Null results from an engine are skipped, so the set never holds null.
            if (marker != null) {
                markers.add(marker as M)
            }
        }
    }

    /**
     * Which marker stands for which key (a cluster item or a cluster), both ways.
     */
    inner class MarkerCache {
        /**
         * put, remove and clear change both maps together, so a lookup in either direction finds
         * the same pair.
         */
        private val byKey = HashMap<Any, M>()
        private val byMarker = HashMap<M, Any>()

        operator fun get(key: Any): M? = byKey[key]

        fun getKey(marker: M): Any? = byMarker[marker]

        fun put(key: Any, marker: M) {
            byKey[key] = marker
            byMarker[marker] = key
        }

        fun remove(marker: M) {
            // Removal starts from the marker: its key is taken out of byMarker and then dropped
            // from byKey. A marker the cache does not hold changes nothing.
            byMarker.remove(marker)?.let { byKey.remove(it) }
        }

        /**
         * Returns copies, so callers can put or remove entries while going through the result.
         */
        fun markers(): Collection<M> = ArrayList(byKey.values)

        fun keys(): Collection<Any> = ArrayList(byKey.keys)

        fun clear() {
            byKey.clear()
            byMarker.clear()
        }
    }
}
