// Stand-in for com.tencent.tencentmap.mapsdk.maps.LocationSource (Tencent map SDK, not served): where the map gets the user's position from.
package com.tencent.tencentmap.mapsdk.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
