package com.syvonix.mop.plugins.maps.map.clustering;

import androidx.annotation.NonNull;

import com.syvonix.mop.plugins.maps.map.model.LatLng;
import com.syvonix.mop.plugins.maps.map.model.Marker;

/**
 * ClusterItem represents a clustered marker.
 */
public interface ClusterItem {
    /**
     * The position of this marker.
     */
    @NonNull
    LatLng getPosition();

    /**
     * The marker model this item stands for; must not be null.
     */
    @NonNull
    Marker getModel();
}
