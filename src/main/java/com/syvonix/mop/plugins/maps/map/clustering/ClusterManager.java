/*
 * Holds a set of clusterable items, reclusters them off the main thread when the camera zoom
 * changes or the strategy reports itself dirty, and hands the resulting clusters to a renderer.
 * Items live in a strategy chain (the base algorithm wrapped in caching, then synchronisation),
 * and every access here is bracketed by its lock() and unlock(). Each recluster cancels the
 * pending AsyncTask and starts a fresh one with the current zoom; its onPostExecute then calls
 * renderer.render on the main thread. Subclasses supply the camera key and the zoom for a key.
 */
package com.syvonix.mop.plugins.maps.map.clustering;

import android.os.AsyncTask;

import com.syvonix.mop.plugins.maps.map.marker.clustering.algo.BaseClusterStrategy;
import com.syvonix.mop.plugins.maps.map.marker.clustering.algo.CachingClusterStrategy;
import com.syvonix.mop.plugins.maps.map.marker.clustering.algo.ClusterAlgorithm;
import com.syvonix.mop.plugins.maps.map.marker.clustering.algo.ClusterStrategy;
import com.syvonix.mop.plugins.maps.map.marker.clustering.algo.SynchronizedClusterStrategy;
import com.syvonix.mop.plugins.maps.map.cluster.renderer.ClusterRenderer;
import com.syvonix.mop.plugins.maps.map.marker.provider.BaseMarkerProvider;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class ClusterManager<T extends ClusterItem, M, O> {

    /**
     * The constructor leaves this null, so it must be assigned before reset, the cluster and item
     * setters, or a finishing ClusterTask dereference it.
     */
    public ClusterRenderer<T, M, O, ?> renderer;

    public BaseMarkerProvider<M, O> markerLayer;

    /**
     * Camera key of the last zoom-triggered recluster. It stays null until the first one, and that
     * null forces the first recluster.
     */
    private Object lastKey;
    private final BaseMarkerProvider<M, O>.MarkerCache primaryCache;
    private final BaseMarkerProvider<M, O>.MarkerCache secondaryCache;

    private ClusterStrategy<T> strategy;

    /**
     * Guards only the swap of task in rescheduleCluster; the strategy is guarded by its own lock.
     */
    private final ReadWriteLock lock = new ReentrantReadWriteLock();

    private boolean enabled = true;

    private ClusterTask task;

    /**
     * Both caches are created once from the marker layer and kept final. An initial task is
     * created here so rescheduleCluster always has one to cancel.
     */
    public ClusterManager(BaseMarkerProvider<M, O> markerLayer) {
        this.markerLayer = markerLayer;
        this.primaryCache = markerLayer.createCache();
        this.secondaryCache = markerLayer.createCache();
        BaseClusterStrategy<T> base = new BaseClusterStrategy<>();
        this.strategy = new SynchronizedClusterStrategy<>(new CachingClusterStrategy<>(base));
        this.task = new ClusterTask();
    }

    public void clear() {
        ClusterAlgorithm<T> strategy = getStrategy();
        strategy.lock();
        try {
            strategy.clear();
        } finally {
            strategy.unlock();
        }
    }

    /**
     * An AsyncTask instance can execute only once, so every call needs a new ClusterTask. The old
     * task is cancelled with interruption allowed, and if that cancellation lands first its
     * onPostExecute does not run. The zoom is read now, on the calling thread, and passed in as
     * the task's single parameter.
     */
    public void rescheduleCluster() {
        Lock writeLock = this.lock.writeLock();
        writeLock.lock();
        try {
            task.cancel(true);
            task = new ClusterTask();
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this.getZoom(this.getCameraPosition()));
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * The strategy's key is set to the current camera first, so isDirty reflects it. A dirty
     * strategy reclusters immediately; otherwise only a zoom change does. Example: if the last key
     * was at zoom 12 and the camera is still at 12 after a pan, nothing runs; at 13, lastKey moves
     * to the new position and a recluster starts.
     */
    public void onCameraChanged() {
        if (this.renderer instanceof CameraIdleListener) {
            ((CameraIdleListener) this.renderer).onCameraIdle();
        }

        this.strategy.setKey(this.getCameraPosition());
        if (strategy.isDirty()) {
            this.rescheduleCluster();
        } else {
            // Re-cluster only when the zoom level changed since the last run
            if (this.lastKey == null || this.getZoom(lastKey) != this.getZoom(this.getCameraPosition())) {
                this.lastKey = this.getCameraPosition();

                this.rescheduleCluster();
            }
        }
    }

    /**
     * Clears what is on screen first, then empties the strategy's items.
     */
    public void reset() {
        this.renderer.clear();
        this.clear();
    }

    /**
     * Returns whatever the strategy's addItems reports. Adding items does not start a recluster by
     * itself; that waits for the next onCameraChanged or rescheduleCluster.
     */
    public boolean addItems(Collection<T> items) {
        ClusterAlgorithm<T> strategy = getStrategy();
        strategy.lock();
        try {
            return strategy.addItems(items);
        } finally {
            strategy.unlock();
        }
    }

    public void setMarkerFilter(ClusterManager.OnMarkerClickListener<M> markerFilter) {
        this.markerLayer.setMarkerFilter(markerFilter);
    }

    public void setMarkerListener(ClusterManager.ItemListener<M> markerListener) {
        this.markerLayer.setMarkerListener(markerListener);
    }

    public void setClusterFilter(ClusterManager.OnClusterClickListener<M, T> clusterFilter) {
        this.renderer.setClusterFilter(clusterFilter);
    }

    public void setClusterListener(ClusterManager.ClusterAtConsumer<T> clusterListener) {
        this.renderer.setClusterListener(clusterListener);
    }

    public void setClusterConsumer(ClusterManager.ClusterConsumer<M, T> clusterConsumer) {
        this.renderer.setClusterConsumer(clusterConsumer);
    }

    public void setItemFilter(ClusterManager.OnSingleClickListener<M> itemFilter) {
        this.renderer.setItemFilter(itemFilter);
    }

    public void setItemListener(ClusterManager.ItemConsumer<T> itemListener) {
        this.renderer.setItemListener(itemListener);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public abstract Object getCameraPosition();

    public abstract float getZoom(Object key);

    public BaseMarkerProvider<M, O>.MarkerCache getPrimaryCache() {
        return primaryCache;
    }

    public BaseMarkerProvider<M, O>.MarkerCache getSecondaryCache() {
        return secondaryCache;
    }

    public ClusterAlgorithm<T> getStrategy() {
        return strategy;
    }

    public BaseMarkerProvider<M, O> getMarkerLayer() {
        return markerLayer;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public class ClusterTask extends AsyncTask<Float, Void, Set<? extends Cluster<T>>> {
        private ClusterTask() {
        }

        /**
         * Runs on a pool thread. Holding the strategy lock stops addItems and clear from changing
         * items mid-clustering. params[0] is the zoom passed in by rescheduleCluster.
         */
        @Override
        public Set<? extends Cluster<T>> doInBackground(Float... params) {
            ClusterAlgorithm<T> strategy = ClusterManager.this.getStrategy();
            strategy.lock();
            try {
                return strategy.getClusters(params[0]);
            } finally {
                strategy.unlock();
            }
        }

        @Override
        public void onPostExecute(Set<? extends Cluster<T>> clusters) {
            ClusterManager.this.renderer.render(clusters);
        }
    }

    public interface ClusterAtConsumer<T extends ClusterItem> {
        void onClusterAt(int position, Cluster<T> cluster);
    }

    public interface OnClusterClickListener<M, T extends ClusterItem> {

        boolean test(M o, Cluster<T> cluster);
    }

    public interface ClusterConsumer<M, T extends ClusterItem> {
        void accept(M m, Cluster<T> clusters);
    }

    public interface OnMarkerClickListener<T> {
        boolean test(T m);
    }

    public interface OnSingleClickListener<M> {
        boolean test(M m);
    }

    public interface CameraIdleListener {
        void onCameraIdle();
    }

    public interface ItemListener<T> {
        void onItem(T t);
    }

    public interface ItemConsumer<T extends ClusterItem> {
        void accept(T t);
    }

}
