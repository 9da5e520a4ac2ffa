// Stand-in for Flutter's io.flutter.plugin.platform.PlatformView.
package io.flutter.plugin.platform;

import android.view.View;

/**
 * Flutter's interface also has default hooks such as onFlutterViewAttached and
 * onInputConnectionLocked.
 */
public interface PlatformView {
    View getView();

    void dispose();
}
