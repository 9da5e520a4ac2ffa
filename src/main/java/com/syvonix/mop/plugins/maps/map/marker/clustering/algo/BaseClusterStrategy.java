/*
 * Groups a de-duplicated, insertion-ordered item set into StaticClusters for one zoom level, by
 * seeding clusters greedily in the unit Web Mercator square. Mutators mark the strategy dirty only
 * when the set really changed, while clear and the distance setter always do, and getClusters
 * clears the flag as it starts. CachingClusterStrategy reads that flag to tell whether its cached
 * sets are stale.
 */
package com.syvonix.mop.plugins.maps.map.marker.clustering.algo;

import com.syvonix.mop.plugins.maps.map.clustering.Cluster;
import com.syvonix.mop.plugins.maps.map.clustering.ClusterItem;
import com.syvonix.mop.plugins.maps.map.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Distance-based clustering on the Web Mercator plane: taking the items in the order they were
 * added, each item not yet taken starts a cluster that takes every free item within
 * maxDistance points (at 256-point tiles) around it; an item in reach of several clusters goes to
 * the nearest.
 */
public class BaseClusterStrategy<T extends ClusterItem> implements ClusterStrategy<T> {
    public static final int DEFAULT_MAX_DISTANCE_AT_ZOOM = 100;

    private final Set<T> items = new LinkedHashSet<>();
    private int maxDistance = DEFAULT_MAX_DISTANCE_AT_ZOOM;
    private Object key;
    /**
     * Starts true so that the first getClusters call after construction counts as a change.
     */
    private boolean dirty = true;

    @Override
    public boolean addItem(T item) {
        boolean added = items.add(item);
        // The |= keeps an earlier change that has not been consumed yet; only getClusters resets
        // the flag.
        dirty |= added;
        return added;
    }

    @Override
    public boolean addItems(Collection<T> more) {
        boolean added = items.addAll(more);
        dirty |= added;
        return added;
    }

    @Override
    public boolean removeItem(T item) {
        boolean removed = items.remove(item);
        dirty |= removed;
        return removed;
    }

    @Override
    public boolean removeItems(Collection<T> less) {
        boolean removed = items.removeAll(less);
        dirty |= removed;
        return removed;
    }

    @Override
    public void clear() {
        items.clear();
        dirty = true;
    }

    @Override
    public Collection<T> getItems() {
        return new ArrayList<>(items);
    }

    public void setMaxDistanceBetweenClusteredItems(int maxDistance) {
        this.maxDistance = maxDistance;
        dirty = true;
    }

    public int getMaxDistanceBetweenClusteredItems() {
        return maxDistance;
    }

    @Override
    public Set<? extends Cluster<T>> getClusters(float zoom) {
        dirty = false;
        // Side of the search box as a fraction of the world width: 100 points at zoom 3 gives 100
        // / 8 / 256 ≈ 0.0488, and the fractional part of zoom is dropped.
        double zoomSpecificSpan = maxDistance / Math.pow(2, (int) zoom) / 256;
        List<T> order = new ArrayList<>(items);
        Map<T, double[]> points = new HashMap<>();
        for (T item : order) {
            points.put(item, toPoint(item.getPosition()));
        }
        // An item taken by any cluster can no longer seed one, though a later seed may still pull
        // it away if it lies nearer.
        Set<T> visited = new HashSet<>();
        Map<T, Double> distanceToCluster = new HashMap<>();
        Map<T, StaticCluster<T>> itemToCluster = new HashMap<>();
        Set<StaticCluster<T>> results = new LinkedHashSet<>();
        for (T candidate : order) {
            if (visited.contains(candidate)) {
                continue;
            }
            double[] p = points.get(candidate);
            StaticCluster<T> cluster = new StaticCluster<>(candidate.getPosition());
            results.add(cluster);
            for (T item : order) {
                double[] q = points.get(item);
                // Square box test with half-side span / 2 around the seed; x is compared as is, so
                // points near x 0 and x 1 count as far apart.
                if (Math.abs(q[0] - p[0]) > zoomSpecificSpan / 2 || Math.abs(q[1] - p[1]) > zoomSpecificSpan / 2) {
                    continue;
                }
                // The squared distance is enough for comparing nearness; the seed itself gets 0.
                double distance = (q[0] - p[0]) * (q[0] - p[0]) + (q[1] - p[1]) * (q[1] - p[1]);
                Double existing = distanceToCluster.get(item);
                if (existing != null) {
                    // An item stays in its earlier cluster only when that one is strictly nearer;
                    // on a tie or a nearer seed it is removed from the old cluster's live item
                    // list and moves here.
                    if (existing < distance) {
                        continue;
                    }
                    itemToCluster.get(item).getItems().remove(item);
                }
                distanceToCluster.put(item, distance);
                cluster.add(item);
                itemToCluster.put(item, cluster);
            }
            visited.addAll(cluster.getItems());
        }
        // A cluster can lose every item to later seeds, so empty ones are dropped before
        // returning.
        results.removeIf(cluster -> cluster.getCount() == 0);
        return results;
    }

    private static double[] toPoint(LatLng latLng) {
        // Normalised Mercator: longitude 0 maps to x 0.5 and 180 to x 1, and the equator maps to y
        // 0.5, with northern latitudes giving smaller y.
        double x = latLng.getLongitude() / 360 + 0.5;
        double siny = Math.sin(Math.toRadians(latLng.getLatitude()));
        double y = 0.5 * Math.log((1 + siny) / (1 - siny)) / -(2 * Math.PI) + 0.5;
        return new double[]{x, y};
    }

    @Override
    public void setKey(Object key) {
        this.key = key;
    }

    public Object getKey() {
        return key;
    }

    @Override
    public boolean isDirty() {
        return dirty;
    }

    /**
     * The lock calls do nothing in this class.
     */
    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }
}
