// Stand-in for com.google.android.gms.maps.LocationSource (Google Maps SDK, not served): where the map gets the user's position from.
package com.google.android.gms.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
