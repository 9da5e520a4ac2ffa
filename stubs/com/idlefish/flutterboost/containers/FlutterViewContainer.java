// Stand-in for FlutterBoost's com.idlefish.flutterboost.containers.FlutterViewContainer.
package com.idlefish.flutterboost.containers;

import android.app.Activity;

import java.util.Map;

public interface FlutterViewContainer {
    Activity getContextActivity();

    /** The activity that hosts the container. */
    default Activity activity() {
        return getContextActivity();
    }

    String getUrl();

    Map<String, Object> getUrlParams();

    String getUniqueId();

    void finishContainer(Map<String, Object> result);

    /** Detaches the container from the shared engine when another one comes on top. */
    void deactivate();
}
