/*
 * Contract for a group of clustered items: one position, its members and their count.
 */
package com.syvonix.mop.plugins.maps.map.clustering;

import com.syvonix.mop.plugins.maps.map.model.LatLng;

import java.util.Collection;

public interface Cluster<T extends ClusterItem> {
    LatLng getPosition();

    Collection<T> getItems();

    int getCount();
}
