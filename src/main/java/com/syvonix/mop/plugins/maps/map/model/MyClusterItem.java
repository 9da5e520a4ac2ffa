/*
 * Pairs a fixed map position with its marker model so the clustering code can read both from one
 * item; both are set once in the constructor.
 */
package com.syvonix.mop.plugins.maps.map.model;

import com.syvonix.mop.plugins.maps.map.clustering.ClusterItem;

public class MyClusterItem implements ClusterItem {

    private final LatLng mPosition;

    private final Marker mModel;

    public MyClusterItem(LatLng latLng, Marker model) {
        this.mPosition = latLng;
        this.mModel = model;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    @Override
    public Marker getModel() {
        return mModel;
    }
}
