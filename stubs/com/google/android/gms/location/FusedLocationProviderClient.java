// Stand-in for com.google.android.gms.location.FusedLocationProviderClient (Play services, not served). This host has no Google Play
// services, so every call fails as the API does there: API_UNAVAILABLE, and updates report no location.
package com.google.android.gms.location;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

public class FusedLocationProviderClient {
    static final String UNAVAILABLE = "17: API: LocationServices.API is not available on this device. Connection failed with: ConnectionResult{statusCode=SERVICE_MISSING}";

    FusedLocationProviderClient() {
    }

    public Task<Location> getLastLocation() {
        return Task.forException(new IllegalStateException(UNAVAILABLE));
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        // A null looper posts to the main thread here; the API uses the calling thread's looper.
        new Handler(looper != null ? looper : Looper.getMainLooper())
                .post(() -> callback.onLocationAvailability(new LocationAvailability(false)));
        return Task.forException(new IllegalStateException(UNAVAILABLE));
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        return Task.forException(new IllegalStateException(UNAVAILABLE));
    }
}
